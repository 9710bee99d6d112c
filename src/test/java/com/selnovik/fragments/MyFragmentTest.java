/*
 * Tests the profile tab of MainActivity for a customer, a sub-account and a guest. Each sees its
 * own header and a menu whose items, with any count badges, menu flattens into a comma-joined
 * string for comparison. tap clicks an item by name and returns the intent it started. open stores
 * the activity in main, which tap and the profile checks read, so open must run before them.
 */
package com.selnovik.fragments;

import static com.selnovik.AppTestSupport.CUSTOMER_PHONE;
import static com.selnovik.AppTestSupport.SUB_ACCOUNT_PHONE;
import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.settle;
import static com.selnovik.AppTestSupport.signIn;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selnovik.R;
import com.selnovik.activity.ContractListActivity;
import com.selnovik.activity.CustomerInfoActivity;
import com.selnovik.activity.CustomerUserInfoActivity;
import com.selnovik.activity.CustomerUserListActivity;
import com.selnovik.activity.LoginActivity;
import com.selnovik.activity.MainActivity;
import com.selnovik.activity.WebViewActivity;

import app.extinguisher.CategoryItem;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Set by open and null until it runs; a second open replaces it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        freshStart();
    }

    private MyFragment open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.myNav);
        return main.myFragment;
    }

    private static List<CategoryItem> items(MyFragment my) {
        // The unchecked cast only fails if an element of another type is read as a CategoryItem.
        return (List<CategoryItem>) my.menuItems;
    }

    private static String menu(MyFragment my) {
        // The badge follows the name directly, so a contract item with badge 36 reads as its name
        // plus "36". Items without a badge show the name alone.
        return items(my).stream().map(i -> i.getName() + (i.getBadge() == null ? "" : i.getBadge())).collect(Collectors.joining(","));
    }

    /** Taps the menu item and returns the screen it started. */
    private Intent tap(MyFragment my, String name) {
        // The position is found by name, so an unknown name gives -1. performItemClick gets the
        // index as both position and id.
        int i = items(my).stream().map(CategoryItem::getName).collect(Collectors.toList()).indexOf(name);
        my.menuList.performItemClick(my.menuList.getChildAt(i), i, i);
        // This is null when the item started nothing, as with the phone item.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void customerSeesHeaderMenuWithCountsAndOpensEachItem() throws Exception {
        signIn(CUSTOMER_PHONE);
        MyFragment my = open();
        // The counts arrive from the backend after the tab opens, so the test waits until both
        // badges are in the menu.
        waitFor("counts", () -> menu(my).equals("服务合同36,负责人4,服务协议,隐私政策,客服电话"));
        assertEquals("上海示例餐饮管理有限公司", my.nameText.getText().toString());
        assertEquals("营业场所", my.subtitleText.getText().toString());
        assertEquals(View.INVISIBLE, my.guestHint.getVisibility());
        // There is one list row per menu item.
        assertEquals(5, my.menuList.getChildCount());
        assertEquals(ContractListActivity.class.getName(), tap(my, "服务合同").getComponent().getClassName());
        assertEquals(CustomerUserListActivity.class.getName(), tap(my, "负责人").getComponent().getClassName());
        // Both document items open the web screen with matching url and title extras.
        for (String[] page : new String[][]{{"服务协议", "https://www.app.example/serviceProtocal/", "《示例服务协议》"},
                {"隐私政策", "https://www.app.example/privacy/", "《示例隐私政策》"}}) {
            Intent web = tap(my, page[0]);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(Arrays.asList(page[1], page[2]), Arrays.asList(web.getStringExtra("url"), web.getStringExtra("title")));
        }
        assertNull(tap(my, "客服电话"));
        // The phone item starts nothing directly but asks to confirm a dial, as showPhoneMenu
        // does.
        assertEquals("确认要拨打电话：0000-1234567 ？", alertMessage());
        my.profileLayout.performClick();
        // A signed-in customer's header opens the customer info screen, while the guest's header
        // opens login.
        assertEquals(CustomerInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subAccountAndGuestSeeTheirHeadersAndMenus() throws Exception {
        signIn(SUB_ACCOUNT_PHONE);
        MyFragment my = open();
        // The sub-account menu has no responsible-persons item and shows a smaller contract count.
        waitFor("count", () -> menu(my).equals("服务合同22,服务协议,隐私政策,客服电话"));
        assertEquals("上海示例餐饮管理有限公司", my.nameText.getText().toString());
        assertEquals("王建国", my.subtitleText.getText().toString());
        assertEquals(View.VISIBLE, my.roleText.getVisibility());
        my.profileLayout.performClick();
        assertEquals(CustomerUserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // freshStart in mid-test returns to a guest session, and the next open builds a new
        // MainActivity.
        freshStart();
        MyFragment guest = open();
        // settle stands in for waitFor here, since the guest menu has no counts to wait for.
        settle();
        assertEquals("服务协议,隐私政策,客服电话", menu(guest));
        assertEquals(View.VISIBLE, guest.guestHint.getVisibility());
        // A guest sees the hint in place of the name.
        assertEquals(View.INVISIBLE, guest.nameText.getVisibility());
        guest.profileLayout.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
