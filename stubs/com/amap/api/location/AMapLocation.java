package com.amap.api.location;

// Stand-in for the AMap location SDK (com.amap.api.location), which needs a device's positioning that can't run here.

import android.location.Location;

/**
 * A fix. The stand-in device always has one, so the error code is 0.
 */
public class AMapLocation extends Location {
    String city = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getLocationDetail() {
        return "";
    }

    public String getCity() {
        return city;
    }
}
