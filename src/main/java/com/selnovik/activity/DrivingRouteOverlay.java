/*
 * Draws one driving path on an AMap map through the RouteOverlay base. The constructor converts
 * the start and end points to map coordinates. addToMap builds a single polyline from the start
 * through every point of every step to the end, can mark the first point of each step, adds start
 * and end markers, and moves the camera when pathAnimation is set. getBounds includes the same
 * points as the polyline.
 */
package com.selnovik.activity;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.selnovik.core.LatLngConverter;

import java.util.List;

/**
 * 驾车路线图层：起点、各路段的点、终点连成一条折线，加起点和终点图标
 */
public class DrivingRouteOverlay extends RouteOverlay {
    public DrivePath drivePath;
    public boolean nodeIconVisible = true;
    public boolean pathAnimation;

    /**
     * throughPoints (途经点) are not marked by this overlay.
     */
    public DrivingRouteOverlay(Context context, AMap map, DrivePath drivePath, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        super(context);
        this.map = map;
        this.drivePath = drivePath;
        startPoint = LatLngConverter.toLatLng(start);
        endPoint = LatLngConverter.toLatLng(end);
    }

    /**
     * 是否在每个路段的起点加节点图标
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * 为true时，addToMap后以动画移动镜头显示整条路线
     */
    public void setPathAnimation(boolean animation) {
        pathAnimation = animation;
    }

    /**
     * 去掉起点、终点图标
     */
    public void removeRouteMarkers() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
    }

    /**
     * 移除路线图层
     */
    public void removeFromMap() {
        clear();
    }

    /**
     * 把路线加到地图上
     */
    public void addToMap() {
        // The start point goes in first and the end point last, so the line reaches both markers
        // even where the step polylines stop short of them.
        PolylineOptions options = new PolylineOptions().color(getLineColor()).width(18).add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> points = step.getPolyline();
            for (LatLonPoint point : points) {
                options.add(LatLngConverter.toLatLng(point));
            }
            // A step with no points adds nothing to the line and gets no node icon, so
            // points.get(0) is reached only for non-empty steps.
            if (nodeIconVisible && !points.isEmpty()) {
                addMarker(new MarkerOptions().position(LatLngConverter.toLatLng(points.get(0))).icon(getPolylineIcon()));
            }
        }
        addPolyline(options.add(endPoint));
        addStartEndMarkers();
        // Read at this moment, so setPathAnimation has to be called before addToMap to have any
        // effect.
        if (pathAnimation) {
            zoomToBounds();
        }
    }

    @Override
    public LatLngBounds getBounds() {
        // Seeded with start and end, so the bounds hold at least two points even when every step
        // is empty.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(startPoint).include(endPoint);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                builder.include(LatLngConverter.toLatLng(point));
            }
        }
        return builder.build();
    }
}
