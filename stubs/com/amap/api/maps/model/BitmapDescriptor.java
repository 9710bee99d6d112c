package com.amap.api.maps.model;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
