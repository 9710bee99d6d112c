/*
 * Checks the profile screens for a customer and for a sub-account. The customer's info screen
 * shows the stored department, name, type and phone, and loads the stored avatar. The sub-account
 * reaches its info screen from the My tab's profile row. Signing out there clears the company and
 * the stored token, and returns the My tab to its guest state.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.CUSTOMER_PHONE;
import static com.selnovik.AppTestSupport.SUB_ACCOUNT_PHONE;
import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.confirmAlert;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.signIn;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.fragments.MyFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /**
     * Collects the views' texts in argument order, so each assertion lists its expected values in
     * the same order as the views it passes.
     */
    private static List<String> texts(TextView... views) {
        return Arrays.stream(views).map(v -> v.getText().toString()).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void customerProfileShowsTheStoredData() throws Exception {
        signIn(CUSTOMER_PHONE);
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
        assertEquals(Arrays.asList("浦东服务站", "上海示例餐饮管理有限公司", "营业场所", CUSTOMER_PHONE),
                texts(info.departmentView, info.nameView, info.customerTypeView, info.phoneView));
        // the stored avatar, loaded from the backend
        ChooseHeaderActivityTest.waitShown("avatar", () -> info.avatarView.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) info.avatarView.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void subAccountProfileShowsItsDataAndSignsOut() throws Exception {
        signIn(SUB_ACCOUNT_PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.myNav);
        MyFragment my = main.myFragment;
        // The profile row is clicked only after the fragment reports loggedIn, so the click opens
        // the signed-in info screen.
        waitFor("header", () -> my.loggedIn);
        my.profileLayout.performClick();
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        CustomerUserInfoActivity info = Robolectric.buildActivity(CustomerUserInfoActivity.class, toInfo).setup().get();
        assertEquals(Arrays.asList("上海示例餐饮管理有限公司", "王建国", SUB_ACCOUNT_PHONE), texts(info.customerNameText, info.nameText, info.mphoneText));
        info.logoutButton.performClick();
        assertEquals("确认退出登录？", alertMessage());
        confirmAlert();
        assertTrue(info.isFinishing());
        // Sign-out clears the company in AppUtils and leaves an empty token in preferences.
        assertNull(AppUtils.company);
        assertEquals("", PreferencesUtils.getValue(main, "authToken", ""));
        // After the info screen's result is handed back to the main screen, the My tab shows the
        // guest hint and three menu items.
        shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
        assertEquals(View.VISIBLE, my.guestHint.getVisibility());
        assertEquals(3, my.menuItems.size());
    }
}
