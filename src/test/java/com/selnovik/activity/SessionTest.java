/*
 * Covers sessions kept across restarts and how they end. restart clears the in-memory login state
 * in AppUtils but keeps preferences, rebuilds the main screen and waits for the My tab header, so
 * the stored token alone has to sign the user back in. The tests check the customer and
 * sub-account headers, sign-out from the customer info screen, and account deletion, after which
 * the backend no longer knows the number.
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
import android.view.View;

import com.selnovik.R;
import com.selnovik.core.AccountType;
import com.selnovik.core.AppUtils;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.fragments.MyFragment;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * Set by restart; the tests use it to start the info screen and to receive that screen's
     * result.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        freshStart();
    }

    /** The app started anew (only prefs kept) and its My tab shown, once it shows the header named. */
    private MyFragment restart(String name) {
        // These four fields are reset as at a cold start. accountType goes back to customer, so a
        // sub-account has to be recognised again from what is stored.
        AppUtils.authToken = "";
        AppUtils.loginUser = null;
        AppUtils.company = null;
        AppUtils.accountType = AccountType.customer;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.myNav);
        MyFragment my = main.myFragment;
        // The header counts as shown only when the name view is visible and holds the expected
        // name, which covers the delay of the token sign-in.
        waitFor("header", () -> my.nameText.getVisibility() == View.VISIBLE && name.equals(my.nameText.getText().toString()));
        return my;
    }

    @Test
    public void myTabSignsInFromTheStoredTokenForCustomerAndSubAccount() throws IOException {
        signIn(CUSTOMER_PHONE);
        MyFragment my = restart("上海示例餐饮管理有限公司");
        assertEquals("营业场所", my.subtitleText.getText().toString());
        // For a customer the role view stays invisible. For a sub-account the subtitle is the
        // person's name, the role is visible, the account type is customerUser and loginUser stays
        // null.
        assertEquals(View.INVISIBLE, my.roleText.getVisibility());
        assertEquals(CUSTOMER_PHONE, AppUtils.loginUser.getMphone());
        // State is reset before the sub-account signs in, so the second check does not see the
        // customer's session.
        freshStart();
        signIn(SUB_ACCOUNT_PHONE);
        my = restart("上海示例餐饮管理有限公司");
        assertEquals("王建国", my.subtitleText.getText().toString());
        assertEquals(View.VISIBLE, my.roleText.getVisibility());
        assertEquals(AccountType.customerUser, AppUtils.accountType);
        assertNull(AppUtils.loginUser);
    }

    @Test
    public void customerSignsOutThenDeletesTheAccount() throws IOException {
        signIn(CUSTOMER_PHONE);
        MyFragment my = restart("上海示例餐饮管理有限公司");
        my.profileLayout.performClick();
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class, toInfo).setup().get();
        assertEquals(CUSTOMER_PHONE, info.phoneView.getText().toString());
        assertEquals("浦东服务站", info.departmentView.getText().toString());
        info.logoutButton.performClick();
        assertEquals("确认退出登录？", alertMessage());
        confirmAlert();
        assertTrue(info.isFinishing());
        shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
        assertEquals(View.VISIBLE, my.guestHint.getVisibility());
        assertEquals("", PreferencesUtils.getValue(main, "authToken", ""));
        assertNull(AppUtils.loginUser);

        // The second part signs in again and builds the info screen directly, without the My tab.
        signIn(CUSTOMER_PHONE);
        info = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
        info.clearAccountView.performClick();
        // Accepting the prompt starts the deletion. Once 注销成功 is confirmed, the screen finishes,
        // loginUser is null and the stored sessionType is empty.
        confirmAlert();
        waitFor("deleted", () -> "注销成功".equals(alertMessage()));
        confirmAlert();
        assertTrue(info.isFinishing());
        assertNull(AppUtils.loginUser);
        assertEquals("", PreferencesUtils.getValue(main, "sessionType", ""));
        // the backend no longer knows the number
        LoginActivity login = SignInTest.login(null, CUSTOMER_PHONE, true);
        // On the login screen, sending a code to the deleted number is refused as unregistered.
        login.sendCodeButton.performClick();
        waitFor("unknown number", () -> "该手机号尚未注册！".equals(alertMessage()));
    }
}
