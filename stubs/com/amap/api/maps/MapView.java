package com.amap.api.maps;

// Stand-in for the AMap map SDK (com.amap.api.maps), whose map is a native renderer that can't run here.

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A plain view holding one {@link AMap}; nothing is drawn. The map counts as loaded once the view
 * first has a size. Touches act on the map: a drag pans the camera by the distance moved, a tap goes
 * to {@link AMap#tap}.
 */
public class MapView extends FrameLayout {
    private AMap map;
    private float downX, downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    // No renderer to create, pause or release: onResume only restarts the location layer.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        getMap().resume();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) getMap().loaded();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = downX - e.getX(), dy = downY - e.getY();
            if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) getMap().panBy(dx, dy);
            else getMap().tap(e.getX(), e.getY());
        }
        return true;
    }
}
