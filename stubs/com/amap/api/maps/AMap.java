package com.amap.api.maps;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers, polylines and camera of one MapView. Camera moves take effect at once; their
 * listener hears onCameraChange at once and onCameraChangeFinish on the main looper, as does the
 * map-loaded listener, once, also when it is set after the map has loaded. The location layer
 * activates the LocationSource when enabled and on resume.
 */
public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final MapView view;
    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private OnMapLoadedListener loadedListener;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private LocationSource locationSource;
    private boolean loaded, myLocationEnabled;
    MyLocationStyle myLocationStyle;
    Location myLocation;
    private final LocationSource.OnLocationChangedListener locationLayer = location -> myLocation = location;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition c = update.change.apply(camera, view.getWidth(), view.getHeight());
        final CameraPosition p = camera = new CameraPosition(c.target, Math.max(3f, Math.min(20f, c.zoom)), c.tilt, c.bearing);
        if (cameraListener != null) cameraListener.onCameraChange(p);
        main.post(() -> {
            if (cameraListener != null) cameraListener.onCameraChangeFinish(p);
        });
    }

    // Nothing is drawn, so an animated move is a move.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, projection);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    // The real map keeps its my-location dot only with true; nothing here draws one.
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) locationSource.activate(locationLayer);
            else locationSource.deactivate();
        }
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
        if (loaded && listener != null) main.post(() -> {
            if (loadedListener == listener) listener.onMapLoaded();
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    void resume() {
        if (myLocationEnabled && locationSource != null) locationSource.activate(locationLayer);
    }

    void loaded() {
        if (loaded) return;
        loaded = true;
        main.post(() -> {
            if (loadedListener != null) loadedListener.onMapLoaded();
        });
    }

    void panBy(float dx, float dy) {
        LatLng target = projection.fromScreenLocation(new Point(Math.round(view.getWidth() / 2f + dx), Math.round(view.getHeight() / 2f + dy)));
        moveCamera(new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing)));
    }

    /**
     * A tap at view pixels x, y: inside a shown info window (300 x 100 px just above its marker's
     * 80 x 80 px box) it clicks the window; inside a marker's box it clicks the marker, whose info
     * window shows unless the listener consumes the click; elsewhere it hides the info windows.
     */
    void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (!m.isVisible() || m.getPosition() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            if (m.isInfoWindowShown() && Math.abs(x - p.x) <= 150 && y < p.y - 40 && y >= p.y - 140) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(m);
                return;
            }
            if (Math.abs(x - p.x) <= 40 && Math.abs(y - p.y) <= 40) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) m.showInfoWindow();
                return;
            }
        }
        for (Marker m : markers) m.hideInfoWindow();
    }
}
