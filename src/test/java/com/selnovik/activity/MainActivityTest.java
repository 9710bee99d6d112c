/*
 * Checks the main screen without signing in. The bottom bar holds three tabs whose selection moves
 * the view pager, and the configuration fetched at start fills the application's user list. The
 * back key closes the screen only after a confirmation.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.confirmAlert;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.Menu;

import com.selnovik.R;
import com.selnovik.core.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        freshStart();
    }

    @Test
    public void startsWithHomeCartAndMyOnTheBottomBarWhichSwitchesPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = activity.bottomNavigation.getMenu();
        assertEquals(3, menu.size());
        assertEquals("首页", menu.getItem(0).getTitle().toString());
        assertEquals("购物车", menu.getItem(1).getTitle().toString());
        assertEquals("我的", menu.getItem(2).getTitle().toString());
        // Selecting by menu id moves the pager to the matching page: My is page 2 and the cart is
        // page 1, in the same order as the menu.
        activity.bottomNavigation.setSelectedItemId(R.id.myNav);
        assertEquals(2, activity.viewPager.getCurrentItem());
        activity.bottomNavigation.setSelectedItemId(R.id.cartNav);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // the config fetched at start gives registration and checkout their departments
        waitFor("departments", () -> !((MyApplication) activity.getApplication()).getUserList().isEmpty());
    }

    @Test
    public void backKeyAsksBeforeClosing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The back key is sent through onKeyDown. The screen must still be running while the
        // confirmation shows, and it finishes once the confirmation is accepted.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("确认退出？", alertMessage());
        assertFalse(activity.isFinishing());
        confirmAlert();
        assertTrue(activity.isFinishing());
    }
}
