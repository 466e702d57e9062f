// Stand-in for the Baidu location SDK's BDLocation: a found location (type 61 = satellite, 161 = network, 62 = none found) with its address.
package com.baidu.location;

public class BDLocation {
    int locType = 62;
    double latitude;
    double longitude;
    float radius;
    String province;
    String city;
    String district;
    String street;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
