package com.amap.api.maps.model;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
