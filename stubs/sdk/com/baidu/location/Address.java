// Stand-in for the Baidu Location SDK (com.baidu.location): the address of a fix, as the app reads
// it (public fields).
package com.baidu.location;

public class Address {
    public final String address;
    public final String country;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String cityCode;

    Address(String country, String province, String city, String district, String street,
            String cityCode) {
        this.address = country + province + city + district + street;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.cityCode = cityCode;
    }
}
