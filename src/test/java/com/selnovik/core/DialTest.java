/*
 * Tests AppUtils.showPhoneMenu with contacts given as a name followed by a number in parentheses,
 * comma-separated when there are several. A single contact asks for confirmation before a dial
 * intent is started. Several contacts open a popup menu of numbers, and the chosen item leads to
 * the same confirmation.
 */
package com.selnovik.core;

import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.confirmAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.selnovik.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class DialTest {

    @Test
    public void oneNumberDialsAfterConfirmSeveralOpenAMenu() {
        // A bare BaseActivity hosts the dialogs, and a detached View serves as the popup anchor.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View anchor = new View(activity);
        AppUtils.showPhoneMenu(activity, anchor, "王建国(13900000002)");
        assertEquals("确认要拨打电话：13900000002 ？", alertMessage());
        // Nothing is started before the user confirms.
        assertNull(shadowOf(activity).getNextStartedActivity());
        confirmAlert();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());

        AppUtils.showPhoneMenu(activity, anchor, "王建国(13900000002),李秀英(13900000004)");
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(2, menu.size());
        // Items are titled by the number alone, in the order given, so index 1 is the second
        // contact.
        assertEquals("13900000004", menu.getItem(1).getTitle().toString());
        // Calling the menu's click listener with the item acts as a tap and brings up the same
        // confirm step as the single case.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(1));
        assertEquals("确认要拨打电话：13900000004 ？", alertMessage());
        confirmAlert();
        assertEquals("tel:13900000004", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
