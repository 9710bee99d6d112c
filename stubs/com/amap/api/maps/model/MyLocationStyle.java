package com.amap.api.maps.model;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

/**
 * How the location layer would look and follow; kept, nothing is drawn and the camera never follows.
 */
public class MyLocationStyle {
    int type;
    long interval;
    int radiusFillColor;
    float strokeWidth;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
