package com.amap.api.maps.model;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

import java.util.List;

public final class Polyline {
    private final List<Polyline> layer;
    private final PolylineOptions options;

    public Polyline(PolylineOptions options, List<Polyline> layer) {
        this.options = options;
        this.layer = layer;
    }

    public void remove() {
        layer.remove(this);
    }
}
