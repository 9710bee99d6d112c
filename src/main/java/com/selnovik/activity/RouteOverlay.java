/*
 * Base for drawing a route on an AMap map. Subclasses supply getBounds and set map, startPoint and
 * endPoint, then draw through addPolyline, addMarker and addStartEndMarkers, which record what
 * they add so that clear can remove it later. The constructor stores only the context, so map must
 * be assigned before any of the add methods run, because they call it directly. Bitmaps kept in
 * the fields are released by recycleBitmaps, which clear also calls, so they must not be used
 * again after clearing.
 */
package com.selnovik.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.selnovik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于在高德地图上显示路线的图层基类
 *
 */
public abstract class RouteOverlay {
    public AMap map;
    public Context context;
    public LatLng startPoint, endPoint;
    /**
     * Holds only markers added through addMarker; the start and end markers are kept in their own
     * fields.
     */
    public List<Marker> markers = new ArrayList<Marker>();
    public List<Polyline> polylines = new ArrayList<Polyline>();
    public Bitmap startBitmap, endBitmap, highlightBitmap, normalBitmap, lineBitmap;
    public Marker startMarker, endMarker;
    /**
     * Keeps the last value passed to setMarkersVisible, even when there were no markers to update.
     */
    public boolean visible = true;

    /**
     * 通过此构造函数创建路线图层。
     *
     * @param context
     */
    public RouteOverlay(Context context) {
        this.context = context;
    }

    /**
     * 添加驾车路线添加到地图上显示。
     */
    public void addPolyline(PolylineOptions options) {
        if (options == null) {
            return;
        }
        // A polyline is recorded only when the map returns one, so the loop in clear never meets a
        // null entry.
        Polyline polyline = map.addPolyline(options);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    /**
     * 添加路线的起点和终点图标
     */
    public void addStartEndMarkers() {
        // startPoint and endPoint must be set first. These markers are stored in their own fields
        // rather than in markers, so clear removes them but setMarkersVisible leaves them as they
        // are.
        startMarker = map.addMarker(new MarkerOptions()
                .position(startPoint).icon(getStartIcon()).title("起点"));
        endMarker = map.addMarker(new MarkerOptions()
                .position(endPoint).icon(getEndIcon()).title("终点"));
    }

    /**
     * 添加标记点。
     */
    public void addMarker(MarkerOptions options) {
        if (options == null) {
            return;
        }
        Marker marker = map.addMarker(options);
        if (marker != null) {
            markers.add(marker);
        }
    }

    /**
     * 释放图片
     */
    public final void recycleBitmaps() {
        // Each bitmap is set to null after it is recycled, so a second call, for example from
        // clear running twice, skips it instead of recycling it again.
        if (startBitmap != null) {
            startBitmap.recycle();
            startBitmap = null;
        }
        if (endBitmap != null) {
            endBitmap.recycle();
            endBitmap = null;
        }
        if (highlightBitmap != null) {
            highlightBitmap.recycle();
            highlightBitmap = null;
        }
        if (normalBitmap != null) {
            normalBitmap.recycle();
            normalBitmap = null;
        }
        if (lineBitmap != null) {
            lineBitmap.recycle();
            lineBitmap = null;
        }
    }

    /**
     * 返回路线点的Icon
     *
     * @return BitmapDescriptor
     */
    public BitmapDescriptor getPolylineIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_polyline_point);
    }

    /**
     * 返回路线的颜色
     *
     * @return int color
     */
    public int getLineColor() {
        return Color.parseColor("#537edc");
    }

    /**
     * 返回路线的终点Icon
     *
     * @return BitmapDescriptor
     */
    public BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
    }

    /**
     * Subclasses return the area that zoomToBounds moves the camera to.
     */
    public abstract LatLngBounds getBounds();

    /**
     * 返回路线的起点Icon
     *
     * @return BitmapDescriptor
     */
    public BitmapDescriptor getStartIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
    }

    /**
     * 去掉line
     */
    public void clear() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        recycleBitmaps();
    }

    public void setMarkersVisible(boolean visible) {
        try {
            this.visible = visible;
            // Returns early when there is nothing to show or hide; the visible flag above is still
            // updated.
            if (markers == null || markers.size() <= 0) {
                return;
            }
            for (int i = 0; i < this.markers.size(); i++) {
                markers.get(i).setVisible(visible);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToBounds() {
        // With no start point there is no route to frame, so the camera is left alone. Any
        // exception from getBounds or the camera call is caught and printed, not thrown.
        if (startPoint == null)
            return;
        if (this.map == null) {
            return;
        }
        try {
            LatLngBounds bounds = getBounds();
            // The 50 is the padding in pixels kept between the route bounds and the edges of the
            // map view.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
