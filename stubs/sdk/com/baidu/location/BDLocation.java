// Stand-in for the Baidu Location SDK (com.baidu.location): one fix, built by LocationClient from
// the "location" system property; without a fix it carries no address.
package com.baidu.location;

public class BDLocation {
    private final Address address;

    BDLocation(Address address) {
        this.address = address;
    }

    /** The address of the fix, or null when there is no fix. */
    public Address getAddress() {
        return address;
    }
}
