/*
 * Drives AMapSelectLocationActivity, which lists places near the map centre and searches places by
 * keyword. It returns the chosen place as an activity result. setUp grants location and waits for
 * the nearby list, so each test starts with the centre at the device location and a loaded list.
 * The private map and centerMarker fields are read through ReflectionHelpers.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.confirmAlert;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.pressAlert;
import static com.selnovik.AppTestSupport.settle;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.selnovik.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AMapSelectLocationActivityTest {

    AMapSelectLocationActivity activity;
    ListView nearby;

    @Before
    public void setUp() {
        freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AMapGetLocationActivityTest.LOCATION);
        // as checkout's location button opens it
        activity = Robolectric.buildActivity(AMapSelectLocationActivity.class, new Intent()).setup().get();
        nearby = activity.findViewById(R.id.nearbyList);
        // the places near the map centre, which starts at the stand-in location, nearest first
        waitFor("nearby places", () -> nearby.getCount() > 0);
        // Checked here so that no test starts on an empty or stale list.
        assertEquals("上海市人民政府", title(nearby, 0));
    }

    @Test
    public void picksAPlaceFoundByKeywordAndReturnsItsAddressAliasAndCoordinates() {
        ListView results = activity.findViewById(R.id.searchResultList);
        View map = activity.findViewById(R.id.mapView);
        ((EditText) activity.findViewById(R.id.searchInput)).setText("博物馆");
        // Typing alone starts the search; no button is pressed.
        waitFor("search results", () -> results.getCount() > 0);
        // The map is hidden while search results are listed.
        assertEquals(View.GONE, map.getVisibility());
        assertEquals("上海博物馆", title(results, 0));
        // Picking a result moves the map there, and the nearby list reloads around it. The wait
        // ends once the list's first entry is the pick.
        click(results, 0);
        waitFor("places near the pick", () -> nearby.getCount() > 0 && title(nearby, 0).equals("上海博物馆"));
        // With the pick made, the map shows again.
        assertEquals(View.VISIBLE, map.getVisibility());
        // Selects the nearby entry; without a selection, the confirm returns no address.
        click(nearby, 0);
        activity.findViewById(R.id.confirmButton).performClick();
        assertTrue(activity.isFinishing());
        // what checkout's location button reads
        assertEquals(1, shadowOf(activity).getResultCode());
        Bundle extras = shadowOf(activity).getResultIntent().getExtras();
        // address holds the place's street address followed by its title, while addressAlias holds
        // the title alone.
        assertEquals("黄浦区人民大道201号上海博物馆", extras.getString("address"));
        assertEquals("上海博物馆", extras.getString("addressAlias"));
        // lat and lng are the picked place's coordinates, not the starting centre 31.2304,
        // 121.4737.
        assertEquals(31.2285, extras.getDouble("lat"), 1e-9);
        assertEquals(121.4755, extras.getDouble("lng"), 1e-9);
    }

    @Test
    public void confirmingWithoutASelectionAsksThenReturnsOnlyTheCentre() {
        activity.findViewById(R.id.confirmButton).performClick();
        // With nothing selected, the confirm button asks first instead of finishing.
        assertEquals("您没有选择地址，将仅提交坐标信息，是否仍然提交？", alertMessage());
        pressAlert(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.confirmButton).performClick();
        confirmAlert();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        Bundle extras = shadowOf(activity).getResultIntent().getExtras();
        // Only the centre coordinates come back, with no address key.
        assertFalse(extras.containsKey("address"));
        assertEquals(31.2304, extras.getDouble("lat"), 1e-9);
        assertEquals(121.4737, extras.getDouble("lng"), 1e-9);
    }

    @Test
    public void aPickIsDroppedWhenTheMapMovesWhereNothingIsNear() {
        click(nearby, 0);
        // Lets the requests started by the pick finish before the map moves.
        settle();
        AMap map = ReflectionHelpers.getField(activity, "map");
        // Moves the camera to a point with no places around it. The nearby list hides, and the
        // earlier pick no longer counts.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.30, 121.60), 17));
        waitFor("nothing near", () -> nearby.getVisibility() == View.GONE);
        activity.findViewById(R.id.confirmButton).performClick();
        assertEquals("您没有选择地址，将仅提交坐标信息，是否仍然提交？", alertMessage());
    }

    @Test
    public void asksForLocationThenPinsTheCentreAfterTheGrant() {
        Application app = RuntimeEnvironment.getApplication();
        // Denied first, so setup asks for permission instead of pinning the centre.
        shadowOf(app).denyPermissions(AMapGetLocationActivityTest.LOCATION);
        AMapSelectLocationActivity asking = Robolectric.buildActivity(AMapSelectLocationActivity.class, new Intent()).setup().get();
        assertNull(ReflectionHelpers.getField(asking, "centerMarker"));
        shadowOf(app).grantPermissions(AMapGetLocationActivityTest.LOCATION);
        // The request code is taken from the recorded request, and new int[2] reports both
        // permissions as granted.
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                AMapGetLocationActivityTest.LOCATION, new int[2]);
        waitFor("centre pin", () -> ReflectionHelpers.getField(asking, "centerMarker") != null);
        Marker pin = ReflectionHelpers.getField(asking, "centerMarker");
        // Once located, the pin sits at the device location's latitude.
        assertEquals(31.2304, pin.getPosition().latitude, 1e-6);
    }

    /**
     * Builds the row through the adapter with no view to reuse, so the title comes from a fresh
     * row rather than from the list's children.
     */
    static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.poi_item_title)).getText().toString();
    }

    static void click(ListView list, int position) {
        // Passes the row view, its position, and the position again as the id; these are the
        // values the item click listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
