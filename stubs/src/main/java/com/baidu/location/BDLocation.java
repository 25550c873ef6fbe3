/*
 * Stand-in for the Baidu location SDK's BDLocation: one location report (address part only).
 */
package com.baidu.location;

public class BDLocation {
    private final String province;
    private final String city;
    private final String district;

    BDLocation(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        if (city == null) {
            return null;
        }
        return (province == null ? "" : province) + city + (district == null ? "" : district);
    }
}
