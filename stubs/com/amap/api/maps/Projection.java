package com.amap.api.maps;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Linear mapping between lat/lng and view pixels: the camera target is the view's centre, and one
 * degree (of either) is 256 * 2^zoom / 360 pixels.
 */
public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    private double scale() {
        return 256 * Math.pow(2, map.camera.zoom) / 360;
    }

    public Point toScreenLocation(LatLng p) {
        LatLng t = map.camera.target;
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + (p.longitude - t.longitude) * scale()),
                (int) Math.round(map.view.getHeight() / 2.0 - (p.latitude - t.latitude) * scale()));
    }

    public LatLng fromScreenLocation(Point p) {
        LatLng t = map.camera.target;
        return new LatLng(t.latitude - (p.y - map.view.getHeight() / 2.0) / scale(),
                t.longitude + (p.x - map.view.getWidth() / 2.0) / scale());
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, map.view.getHeight())),
                fromScreenLocation(new Point(map.view.getWidth(), 0))));
    }
}
