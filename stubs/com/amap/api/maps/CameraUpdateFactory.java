package com.amap.api.maps;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    /**
     * Centres on the bounds, at the zoom that fits them into the view less padding on each side
     * (the zoom is kept while the view has no room).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            double fit = Math.min((w - 2 * padding) / (ne.longitude - sw.longitude), (h - 2 * padding) / (ne.latitude - sw.latitude));
            float zoom = w > 2 * padding && h > 2 * padding ? (float) (Math.log(fit * 360 / 256) / Math.log(2)) : c.zoom;
            return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), zoom, c.tilt, c.bearing);
        });
    }
}
