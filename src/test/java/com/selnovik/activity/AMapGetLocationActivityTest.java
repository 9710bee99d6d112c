/*
 * Drives AMapGetLocationActivity, which takes a destination from intent extras and marks it on the
 * map. It plans a drive route from the current location and offers navigation in the installed map
 * apps. The first test has location granted from the start. The second covers the permission
 * prompt and the alerts shown when the start or the end is missing.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Menu;

import com.amap.api.maps.model.CameraPosition;
import com.selnovik.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class AMapGetLocationActivityTest {

    /**
     * The order matters: the second test compares the requested permissions with this array
     * element by element, and AMapSelectLocationActivityTest reuses the array.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    Application app = RuntimeEnvironment.getApplication();
    // as AppUtils.openMapLocation opens it for a contract
    Intent destination = new Intent(app, AMapGetLocationActivity.class)
            .putExtra("latitude", 31.2397).putExtra("longitude", 121.4998).putExtra("address", "浦东新区世纪大道1号");

    @Before
    public void setUp() {
        freshStart();
    }

    @Test
    public void showsTheDestinationDrivesThereFromHereAndOffersTheInstalledMapApps() {
        // Granted before the activity is built, so it can locate at once instead of asking.
        shadowOf(app).grantPermissions(LOCATION);
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Only this package is installed, so the navigation menu shows item_amap alone.
        shadowOf(app.getPackageManager()).installPackage(amap);
        AMapGetLocationActivity activity = Robolectric.buildActivity(AMapGetLocationActivity.class, destination).setup().get();
        assertEquals("浦东新区世纪大道1号", activity.addressText.getText().toString());
        // Both values come back asynchronously; waitFor idles the main looper until both are set.
        waitFor("marker and route", () -> activity.locationMarker != null && activity.driveResult != null);
        assertEquals(31.2397, activity.locationMarker.getPosition().latitude, 1e-9);
        assertEquals(121.4998, activity.locationMarker.getPosition().longitude, 1e-9);
        // the route runs from the stand-in location to the destination
        assertEquals(31.2304, activity.driveResult.getStartPos().getLatitude(), 1e-9);
        assertEquals(121.4737, activity.driveResult.getStartPos().getLongitude(), 1e-9);
        assertEquals(121.4998, activity.driveResult.getTargetPos().getLongitude(), 1e-9);
        // planned again (as on a fix in another city), the route overlay frames both ends
        activity.searchRoute(activity.routeTypeDrive, 0);
        // The camera centres on the midpoint of the two ends: (31.2304 + 31.2397) / 2 = 31.23505
        // and (121.4737 + 121.4998) / 2 = 121.48675.
        waitFor("route framed", () -> Math.abs(activity.aMap.getCameraPosition().target.latitude - 31.23505) < 1e-9);
        CameraPosition camera = activity.aMap.getCameraPosition();
        assertEquals(121.48675, camera.target.longitude, 1e-9);
        // Framing both ends leaves the zoom below 18.
        assertTrue(camera.zoom < 18);

        activity.navButton.performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.item_amap).isVisible());
        assertFalse(menu.findItem(R.id.item_bmap).isVisible());
        assertFalse(menu.findItem(R.id.item_qqmap).isVisible());
        // Acts as a tap on item_amap, which starts a VIEW intent carrying the route URI.
        menu.performIdentifierAction(R.id.item_amap, 0);
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("androidamap://route?"));
        // The destination extras go in unchanged as dlat and dlon, and the address is
        // percent-encoded. The ampersands on both sides make sure the name is a whole parameter.
        assertTrue(nav.getDataString(), nav.getDataString().contains("&dlat=31.2397&dlon=121.4998&dname=" + Uri.encode("浦东新区世纪大道1号") + "&"));
    }

    @Test
    public void asksForLocationAndNeedsAStartAnEndAndAPath() {
        AMapGetLocationActivity asking = Robolectric.buildActivity(AMapGetLocationActivity.class, destination).setup().get();
        // Without a grant, the activity asks for both location permissions as soon as it is set
        // up.
        assertArrayEquals(LOCATION, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        // no location yet: no start point
        asking.searchRoute(asking.routeTypeDrive, 0);
        // Planning a route before any location fix stops with an alert.
        assertEquals("起点未设置", alertMessage());
        // granted at the prompt: the destination marker shows too
        shadowOf(app).grantPermissions(LOCATION);
        // Both entries of new int[2] are 0, which is PackageManager.PERMISSION_GRANTED, as if the
        // user allowed both at the prompt.
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode, LOCATION, new int[2]);
        waitFor("marker after the grant", () -> asking.locationMarker != null);
        assertEquals(31.2397, asking.locationMarker.getPosition().latitude, 1e-9);

        // Built without extras, so there is no destination. The alert appears only after setup,
        // hence the wait.
        AMapGetLocationActivity noEnd = Robolectric.buildActivity(AMapGetLocationActivity.class).setup().get();
        waitFor("no end point", () -> "终点未设置".equals(alertMessage()));
        assertNull(noEnd.driveResult);
        // Calls the route callback directly with no result, to reach the message for an empty
        // route.
        noEnd.onDriveRouteSearched(null, 1000);
        assertEquals("没有搜索到路径信息！", alertMessage());
    }
}
