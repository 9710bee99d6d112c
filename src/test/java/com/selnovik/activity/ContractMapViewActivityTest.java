package com.selnovik.activity;

import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.signIn;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.extinguisher.LeaseApplication;

@RunWith(RobolectricTestRunner.class)
public class ContractMapViewActivityTest {

    @Test
    public void showsTheContractsInTheVisibleBoundsAndTheirInfoWindowsOpenTheDetail() throws Exception {
        freshStart();
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AMapGetLocationActivityTest.LOCATION);
        ContractMapViewActivity activity = Robolectric.buildActivity(ContractMapViewActivity.class).setup().get();
        answered(activity);
        // the seed's contract 36 lies near the stand-in location; contract 12 just north of the view
        // has no marker until a drag moves the view north
        assertEquals(36, openByInfoWindow(activity, new LatLng(31.23, 121.478)));
        assertEquals(-1, openByInfoWindow(activity, new LatLng(31.272, 121.474)));
        View map = activity.mapView;
        drag(map, map.getWidth() / 2f, map.getHeight() / 2f, 0, 200);
        answered(activity);
        assertEquals(12, openByInfoWindow(activity, new LatLng(31.272, 121.474)));
    }

    /** Taps the marker at the place, then its info window: the id of the contract opened, or -1. */
    static int openByInfoWindow(ContractMapViewActivity activity, LatLng place) {
        Point p = activity.aMap.getProjection().toScreenLocation(place);
        drag(activity.mapView, p.x, p.y, 0, 0);
        drag(activity.mapView, p.x, p.y - 90, 0, 0);
        answered(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return -1;
        }
        assertEquals(LeaseExtinguisherBaseFormInProcessPanel.class.getName(), intent.getComponent().getClassName());
        return ((LeaseApplication) intent.getSerializableExtra("leaseExtinguisherBaseForm")).getId();
    }

    /** A touch at x, y moved by dx, dy: a tap when it doesn't move. */
    static void drag(View view, float x, float y, float dx, float dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's requests have been answered and handled. */
    static void answered(BaseActivity activity) {
        waitFor("answers", () -> activity.getHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
