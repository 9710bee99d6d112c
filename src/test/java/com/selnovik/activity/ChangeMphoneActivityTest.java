/*
 * Robolectric tests of the screen that changes a signed-in account's mobile number. Each test
 * starts from freshStart, signs in a demo account, builds ChangeMphoneActivity and drives it
 * through the type and requestCode helpers. Results are read from the alert the screen shows. The
 * success path reaches the screen from the customer info screen's phone row and hands the result
 * back, so that row's text can be checked. The refusal path opens the screen directly and checks
 * that the stored company number stays unchanged.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.ResultCode;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeMphoneActivityTest {

    /**
     * Set by each test before the helpers run; type and requestCode read their views from it.
     */
    private ChangeMphoneActivity screen;

    @Before
    public void setUp() {
        freshStart();
    }

    private void type(String phone, String code) {
        ((EditText) screen.findViewById(R.id.phoneInput)).setText(phone);
        ((EditText) screen.findViewById(R.id.codeInput)).setText(code);
    }

    /**
     * Requests a code for the given number with the code field emptied, then waits for the
     * sent-code alert; the assertion requires the code button to be unclickable after a successful
     * request.
     */
    private void requestCode(String phone) {
        type(phone, "");
        screen.codeButton.performClick();
        waitFor("code sent", () -> "已发送验证码！".equals(alertMessage()));
        assertFalse(screen.codeButton.isClickable());
    }

    @Test
    public void customerGetsACodeOnTheNewNumberAndChangesIt() throws Exception {
        signIn(CUSTOMER_PHONE);
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
        info.phoneView.performClick();
        // The intent the info screen starts on a tap of its phone row is reused, so the tested
        // screen gets the same extras and its result can be returned to info.
        Intent toChange = shadowOf(info).getNextStartedActivity();
        screen = Robolectric.buildActivity(ChangeMphoneActivity.class, toChange).setup().get();
        requestCode("13800000099");
        // Backend.smsCode gives the code the backend issued for that number, so the right code can
        // be typed after requesting it.
        type("13800000099", Backend.smsCode("13800000099"));
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("确认要修改手机号为：13800000099？", alertMessage());
        confirmAlert();
        waitFor("changed", () -> "提交成功！".equals(alertMessage()));
        confirmAlert();
        assertTrue(screen.isFinishing());
        // Delivers the screen's result code to info as a finished child screen would; info is then
        // expected to show the new number in its phone row.
        shadowOf(info).receiveResult(toChange, shadowOf(screen).getResultCode(), null);
        assertEquals("13800000099", info.phoneView.getText().toString());
        // the backend signs the customer in with the new number
        signIn("13800000099");
        assertEquals("上海示例餐饮管理有限公司", AppUtils.loginUser.getName());
    }

    @Test
    public void refusesBadPhoneEmptyCodeAndAWrongCode() throws Exception {
        signIn(SUB_ACCOUNT_PHONE);
        screen = Robolectric.buildActivity(ChangeMphoneActivity.class).setup().get();
        // A seven-digit number is refused both by the code button and by submit, with the same
        // alert each time.
        type("1390000", "1234");
        screen.codeButton.performClick();
        assertEquals("请输入有效的手机号！", alertMessage());
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("请输入有效的手机号！", alertMessage());
        requestCode("13900000099");
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals("请输入验证码！", alertMessage());
        // Prefixing x makes the code wrong while the number stays valid, so the confirm dialog
        // still appears and the refusal comes back from the backend.
        type("13900000099", "x" + Backend.smsCode("13900000099"));
        screen.findViewById(R.id.submitButton).performClick();
        confirmAlert();
        waitFor("refused", () -> "验证码错误！".equals(alertMessage()));
        assertFalse(screen.isFinishing());
        // After the refusal the stored company number must still be the sub-account's original
        // one.
        assertEquals(SUB_ACCOUNT_PHONE, AppUtils.company.getMphone());
    }
}
