package com.amap.api.maps;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

import com.amap.api.maps.model.CameraPosition;

/**
 * A camera change, made by CameraUpdateFactory, from the current position and the view size.
 */
public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
