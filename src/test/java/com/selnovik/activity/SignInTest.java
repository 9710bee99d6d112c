/*
 * Robolectric tests drive SMS-code sign-in end to end against the in-process Backend. The login
 * screen checks the phone number and the agreement box, then starts the code screen. The code
 * screen counts down before it allows a resend, checks the typed code, and on success finishes and
 * stores the session. The static helpers login, requestCode and type build each screen in turn and
 * are chained in that order, because requestCode reads the intent the login screen started. Each
 * test begins with freshStart from the shared support class.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.CUSTOMER_PHONE;
import static com.selnovik.AppTestSupport.SUB_ACCOUNT_PHONE;
import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.confirmAlert;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selnovik.R;
import com.selnovik.core.AccountType;
import com.selnovik.core.AppUtils;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.fragments.MyFragment;

import app.extinguisher.CategoryItem;
import backend.Backend;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /** The login screen with a phone typed in, the agreement ticked as asked. */
    static LoginActivity login(Intent intent, String phone, boolean agree) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // text is set on them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The fields are set directly rather than typed, so the checks made when send is clicked
        // see exactly these values.
        login.mphoneInput.setText(phone);
        login.agreeCheckBox.setChecked(agree);
        return login;
    }

    /** Asks for a code on the login screen and opens the code screen it starts. */
    static CodeLoginActivity requestCode(LoginActivity login) {
        login.sendCodeButton.performClick();
        // The code screen is started after the click rather than during it, so the test polls for
        // a queued intent. peekNextStartedActivity leaves the intent in place for
        // getNextStartedActivity on the next line to take.
        waitFor("code screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        // The code screen is built from the very intent the login screen started, so the extras it
        // was given, such as the phone shown as "sent to", reach it.
        return Robolectric.buildActivity(CodeLoginActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Types a code into the code boxes, one character at a time, after clearing them. */
    static void type(CodeLoginActivity screen, String code) {
        // Only child 1 of codeInput receives text; the test treats it as the field that takes
        // input.
        EditText input = (EditText) screen.codeInput.getChildAt(1);
        // Clearing first lets a second call replace a rejected code instead of appending to it, as
        // the first test does after the wrong code.
        input.setText("");
        // Appending one character at a time fires the text listeners once per keystroke, as a user
        // would; a single setText would fire them once.
        for (char c : code.toCharArray()) {
            input.append(String.valueOf(c));
        }
    }

    @Test
    public void customerSignsInFromMyTabBySmsCodeWithResend() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.myNav);
        MyFragment my = main.myFragment;
        // While signed out, tapping the profile header starts the login screen. Its intent is kept
        // in toLogin so the result can be handed back to MainActivity at the end.
        my.profileLayout.performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginActivity login = login(toLogin, CUSTOMER_PHONE, true);
        CodeLoginActivity code = requestCode(login);
        assertEquals("已发送至 " + CUSTOMER_PHONE, code.sentToText.getText().toString());
        // Backend.smsCode gives the code last issued for a phone; the last test shows it is null
        // when none was asked for.
        String first = Backend.smsCode(CUSTOMER_PHONE);
        // the countdown locks the button for 60 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second into the countdown the label shows a count in the fifties, such as 59, and
        // the regex accepts any of 50 to 59.
        assertTrue(code.getCodeButton.getText().toString().matches("重新发送\\(5\\dS\\)"));
        assertFalse(code.getCodeButton.isClickable());
        // Another 60 s runs out the whole countdown, and the button returns to its idle label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", code.getCodeButton.getText().toString());
        code.getCodeButton.performClick();
        waitFor("resent", () -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        String second = Backend.smsCode(CUSTOMER_PHONE);
        // the first code no longer counts (should both draws agree, any other code is as wrong)
        type(code, first.equals(second) ? String.format("%04d", (Integer.parseInt(first) + 1) % 10000) : first);
        waitFor("wrong code", () -> "验证码错误！".equals(alertMessage()));
        confirmAlert();
        // Dismissing the wrong-code alert leaves the code screen open for another try.
        assertFalse(code.isFinishing());
        type(code, second);
        waitFor("signed in", code::isFinishing);
        // Robolectric does not pass results between activities on its own. The test hands the code
        // screen's result to the login screen, then the login screen's result to MainActivity,
        // which then shows the signed-in header.
        shadowOf(login).receiveResult(code.getIntent(), shadowOf(code).getResultCode(), null);
        assertTrue(login.isFinishing());
        shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        assertEquals("上海示例餐饮管理有限公司", my.nameText.getText().toString());
        assertEquals("营业场所", my.subtitleText.getText().toString());
        assertEquals(AppUtils.authToken, PreferencesUtils.getValue(main, "authToken", ""));
        // A customer session is stored with sessionType "0"; the sub-account test expects "1".
        assertEquals("0", PreferencesUtils.getValue(main, "sessionType", ""));
        // the stored token is a live session: the contract count comes back with it
        waitFor("contract badge", () -> Integer.valueOf(36).equals(((CategoryItem) my.menuItems.get(0)).getBadge()));
    }

    @Test
    public void subAccountSignsInBySmsCode() {
        // A null intent builds the login screen as if it had been launched directly.
        CodeLoginActivity code = requestCode(login(null, SUB_ACCOUNT_PHONE, true));
        type(code, Backend.smsCode(SUB_ACCOUNT_PHONE));
        waitFor("signed in", code::isFinishing);
        assertEquals(AccountType.customerUser, AppUtils.accountType);
        assertEquals("王建国", AppUtils.company.getName());
        // A sub-account session sets the account type and company but leaves loginUser null.
        assertNull(AppUtils.loginUser);
        assertEquals(AppUtils.authToken, PreferencesUtils.getValue(code, "authToken", ""));
        assertEquals("1", PreferencesUtils.getValue(code, "sessionType", ""));
    }

    @Test
    public void badPhoneOrAgreementNotTickedSendsNoCode() {
        // Ten digits is one short of the eleven that isPhoneNumber wants, so a toast appears and
        // no code is requested.
        LoginActivity login = login(null, "1380000000", true);
        login.sendCodeButton.performClick();
        assertEquals("不是有效的手机号！", ShadowToast.getTextOfLatestToast());
        login = login(null, CUSTOMER_PHONE, false);
        login.sendCodeButton.performClick();
        assertEquals("请先阅读并同意《安和隐私政策》！", alertMessage());
        confirmAlert();
        // The register link is guarded by the same agreement check as the send button.
        login.registerText.performClick();
        assertEquals("请先阅读并同意《安和隐私政策》！", alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither path started a screen, and the backend issued no code for the phone.
        assertNull(Backend.smsCode(CUSTOMER_PHONE));
    }
}
