/*
 * Covers customer registration from the login screen. The first test follows the successful path,
 * with an SMS code read back from the backend; the second walks the submit checks in the order
 * they fire. setUp waits for the application's user list before opening the login screen, then
 * reaches the registration screen through the register link.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.CUSTOMER_PHONE;
import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.confirmAlert;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.selnovik.core.AppUtils;
import com.selnovik.core.MyApplication;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.ResultCode;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The registration test succeeds with this number, so the backend does not know it at start.
     */
    private static final String PHONE = "13700000009";
    private CustomerRegistActivity regist;

    /** The app started (its config gives the departments), then 注册新用户 on the login screen. */
    @Before
    public void setUp() {
        freshStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("departments", () -> !((MyApplication) main.getApplication()).getUserList().isEmpty());
        LoginActivity login = SignInTest.login(null, "", true);
        login.registerText.performClick();
        regist = Robolectric.buildActivity(CustomerRegistActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Submits and returns the message shown, closing it. */
    private String submit() {
        regist.submitButton.performClick();
        String message = alertMessage();
        confirmAlert();
        return message;
    }

    @Test
    public void registersWithSmsCodeAndLoadsTheNewProfile() {
        // Spinner positions give the stored values: customer type position 2 becomes type 2, and
        // department position 1 becomes 浦东服务站, as the assertions at the end check.
        regist.departmentSpinner.setSelection(1);
        regist.nameEdit.setText("测试单位");
        regist.customerTypeSpinner.setSelection(2);
        regist.phoneEdit.setText(PHONE);
        regist.sendCodeButton.performClick();
        // Backend.smsCode reads the code the backend holds for the number. It is null until the
        // send request has been handled, hence the wait.
        waitFor("code sent", () -> Backend.smsCode(PHONE) != null);
        regist.codeEdit.setText(Backend.smsCode(PHONE));
        regist.submitButton.performClick();
        assertEquals("确认注册？", alertMessage());
        confirmAlert();
        waitFor("registered", () -> "注册成功！".equals(alertMessage()));
        confirmAlert();
        waitFor("profile loaded", regist::isFinishing);
        // The screen finishes with ResultCode.CODE_ACCOUNT_ERROR as its result. The new user and
        // token are then held in AppUtils, and the same token is stored in preferences.
        assertEquals(ResultCode.CODE_ACCOUNT_ERROR.intValue(), shadowOf(regist).getResultCode());
        assertEquals("测试单位", AppUtils.loginUser.getName());
        assertEquals(PHONE, AppUtils.loginUser.getMphone());
        assertEquals(2, AppUtils.loginUser.getCustomerType().intValue());
        assertEquals("浦东服务站", AppUtils.loginUser.getDepartment().getName());
        assertEquals(AppUtils.authToken, PreferencesUtils.getValue(regist, "authToken", ""));
    }

    @Test
    public void submitChecksEachFieldAndTheCode() {
        // Each submit reports only the first failing check, so fields are filled one at a time in
        // check order: department, name, customer type, phone present, phone format, code present,
        // code format.
        assertEquals("请选择所属区域！", submit());
        regist.departmentSpinner.setSelection(1);
        assertEquals("请输入名称！", submit());
        regist.nameEdit.setText("测试单位");
        assertEquals("请选择客户类型！", submit());
        regist.customerTypeSpinner.setSelection(1);
        assertEquals("请输入有效的手机号！", submit());
        // A seven-digit phone fails the format check, and sending a code for it is refused locally
        // with its own message.
        regist.phoneEdit.setText("1370000");
        assertEquals("手机号格式不正确！", submit());
        regist.sendCodeButton.performClick();
        assertEquals("不是有效的手机号！", alertMessage());
        confirmAlert();
        regist.phoneEdit.setText(PHONE);
        assertEquals("验证码不能为空！", submit());
        regist.codeEdit.setText("abcd");
        assertEquals("验证码不合法", submit());
        // a code never sent is refused by the backend, and nothing is registered
        regist.codeEdit.setText("1234");
        regist.submitButton.performClick();
        confirmAlert();
        waitFor("refused", () -> "验证码错误！".equals(alertMessage()));
        assertFalse(regist.isFinishing());
        assertNull(AppUtils.loginUser);
        // a registered number gets no code
        regist.phoneEdit.setText(CUSTOMER_PHONE);
        // The open refusal alert is closed first. Sending a code to an already registered number
        // is then refused by the backend.
        confirmAlert();
        regist.sendCodeButton.performClick();
        waitFor("refused", () -> "该手机号已注册，请直接登录！".equals(alertMessage()));
    }
}
