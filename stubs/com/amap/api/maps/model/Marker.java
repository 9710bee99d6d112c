package com.amap.api.maps.model;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

import android.graphics.Point;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.animation.TranslateAnimation;

import java.util.List;

/**
 * A marker kept in its map's list. One placed by pixels stays at that view spot while the camera
 * moves, so its position is read back through the projection. At most one info window is shown.
 */
public final class Marker {
    private final List<Marker> layer;
    private final Projection projection;
    private LatLng position;
    private Point pixels;
    private String title, snippet;
    private Object object;
    private float zIndex;
    private boolean visible = true, infoWindowShown;
    private TranslateAnimation animation;

    public Marker(MarkerOptions options, List<Marker> layer, Projection projection) {
        this.layer = layer;
        this.projection = projection;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return pixels != null ? projection.fromScreenLocation(pixels) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        for (Marker m : layer) m.infoWindowShown = false;
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void setAnimation(TranslateAnimation animation) {
        this.animation = animation;
    }

    // Nothing is drawn, so there is no motion to play; the marker keeps its place.
    public void startAnimation() {
    }

    public void remove() {
        layer.remove(this);
    }
}
