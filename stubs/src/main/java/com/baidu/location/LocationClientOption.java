/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings LocationClient reads (scan span,
 * address); GPS and coordinate type change nothing here.
 */
package com.baidu.location;

public class LocationClientOption {
    private int scanSpan;
    private boolean needAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    int getScanSpan() {
        return scanSpan;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
