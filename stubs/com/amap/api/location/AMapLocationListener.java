package com.amap.api.location;

// Stand-in for the AMap location SDK (com.amap.api.location), which needs a device's positioning that can't run here.

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
