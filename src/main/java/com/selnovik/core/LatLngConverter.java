/*
 * Converts a search-service LatLonPoint into the map model's LatLng, keeping both coordinates.
 */
package com.selnovik.core;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public abstract class LatLngConverter {

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
