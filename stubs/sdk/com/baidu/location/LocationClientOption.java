// Stand-in for the Baidu Location SDK (com.baidu.location): request options. Only the scan span
// changes what the stand-in client does; the other options are accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
    }
}
