/*
 * The registration screen: it fills two pickers, checks the entered fields, sends a texted code
 * and registers the customer, then logs the new customer in. The number button posts the phone
 * and, once the server says the code was sent, starts a 60-second countdown that keeps the button
 * disabled. The submit button runs the checks, asks for confirmation and posts the form. After the
 * success dialog is acknowledged, the customer record is fetched and its temporary token is stored
 * in AppUtils and in preferences. The screen then sets a result and finishes, and onDestroy
 * cancels any running countdown.
 */
package com.selnovik.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.MyApplication;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.adapter.OptionSpinnerAdapter;

import app.extinguisher.ApiResult;
import app.extinguisher.Customer;
import app.extinguisher.Department;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerRegistActivity extends ToolbarActivity {
    /**
     * 所有控件
     */
    // 单位
    public Spinner departmentSpinner;
    // 名称
    public EditText nameEdit;
    // 单位类型
    public Spinner customerTypeSpinner;
    // 手机号码
    public EditText phoneEdit;
    // 验证码
    public EditText codeEdit;
    // 获取验证码按钮
    public Button sendCodeButton;
    // 验证码倒计时
    public CodeCountdownTimer codeTimer;
    // 注册按钮
    public Button submitButton;
    // 返回按钮
    public Button backButton;

    /**
     * Index 0 holds a placeholder Department with id -1, followed by the application's user list;
     * submitRegistration reads id -1 as "no unit chosen".
     */
    public List departments;
    /**
     * This is the application's site-type list, used as is with no placeholder added here, so the
     * -1 check on it depends on what that list contains.
     */
    public List customerTypes;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_regist);
        setToolbarTitle("注册");
        MyApplication application = (MyApplication) getApplication();

        departments = new ArrayList<>();
        // The placeholder comes first so the picker starts on an empty entry rather than on a real
        // unit.
        departments.add(new Department(-1, ""));
        departments.addAll(application.getUserList());
        customerTypes = application.getSiteTypes();

        // Department数据加载
        departmentSpinner = (Spinner) findViewById(R.id.regist1_spinner_1);
        OptionSpinnerAdapter departmentAdapter = new OptionSpinnerAdapter(this.departments,
                this);
        departmentSpinner.setAdapter(departmentAdapter);

        // CustomerType数据加载
        customerTypeSpinner = (Spinner) findViewById(R.id.regist1_spinner_2);
        OptionSpinnerAdapter customerTypeAdapter = new OptionSpinnerAdapter(this.customerTypes, this);
        customerTypeSpinner.setAdapter(customerTypeAdapter);

        nameEdit = (EditText) findViewById(R.id.nameInput);
        phoneEdit = (EditText) findViewById(R.id.phoneInput);
        codeEdit = (EditText) findViewById(R.id.code);
        sendCodeButton = (Button) findViewById(R.id.send_code);
        sendCodeButton.setOnClickListener(view -> onSendCodeClick(view));

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(view -> onSubmitClick(view));

        backButton = (Button) findViewById(R.id.backButton3);
        backButton.setOnClickListener(view -> onBackClick(view));
    }


    /**
     * 事件方法
     */
    // 发送验证码点击
    private void onSendCodeClick(View view) {
        String phone = phoneEdit.getText().toString();

        // The number is checked before anything else, so an invalid number sends no request and
        // shows no progress dialog.
        if (!StringUtils.isPhoneNumber(phone)) {
            showMessageDialog("不是有效的手机号！");
            return;
        }

        showProgressDialog("正在提交…");

        Map<String, String> form = new HashMap<String, String>();
        form.put("mphone", phone);
        // The button stays unclickable while the request is pending so that a second code request
        // cannot be sent; handleCodeResponse makes it clickable again whatever the outcome.
        sendCodeButton.setClickable(false);
        HttpHelper.sendRequest(getHttpClient(), "https://shop.example/mall/customer/getcodeByRegist", form,
                this, response -> handleCodeResponse(response));
    }

    private void handleCodeResponse(String response) {
        dismissProgressDialog();
        // Clickable and enabled are separate flags, so after a successful send the countdown still
        // blocks the button through setEnabled(false).
        sendCodeButton.setClickable(true);
        ApiResult result = StringUtils.parseResult(response);

        if (result.getSuccess()) {
            showToast("验证码已发送！");
            // The countdown runs 60000 ms with a tick every 1000 ms; onTick divides the remaining
            // time, so 45500 ms left shows "45S".
            codeTimer = new CodeCountdownTimer(60000, 1000);
            codeTimer.start();
        } else {
            showMessageDialog(result.getMessage());
        }
    }

    private void onSubmitClick(View view) {
        submitRegistration();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 辅助方法
     */
    public void submitRegistration() {
        String name = nameEdit.getText().toString();
        // Items from both pickers are cast to Department, and only their ids are used afterwards.
        Department selectedOption = ((Department) departmentSpinner.getSelectedItem());
        Integer departmentId = selectedOption.getId();
        selectedOption = ((Department) customerTypeSpinner.getSelectedItem());
        Integer customerTypeId = selectedOption.getId();
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        // The checks run in a fixed order, and the first one that fails shows its message and
        // stops, so the user sees one error at a time.
        if (departmentId == -1) {
            showMessageDialog(R.string.department_error);
            return;
        }
        if (name.isEmpty()) {
            showMessageDialog(R.string.name_error);
            return;
        }
        if (customerTypeId == -1) {
            showMessageDialog(R.string.customertype_error);
            return;
        }
        if (phone.isEmpty()) {
            showMessageDialog(R.string.phone_error);
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            showMessageDialog(R.string.correct_phone_error);
            return;
        }
        if (code.isEmpty()) {
            showMessageDialog("验证码不能为空！");
            return;
        }
        // The code must be all digits and at most six characters: "123456" passes, "1234567" fails
        // on length and "12a4" fails on digits.
        if (!StringUtils.isDigits(code) || code.length() > 6) {
            showMessageDialog("验证码不合法");
            return;
        }

        // The lambda captures the values as they were when checked, and registration runs only if
        // the user confirms.
        showConfirmDialog("确认注册？", () -> doRegister(name, departmentId, customerTypeId,
                phone, code));
    }

    public void loadCustomerInfo() {
        showProgressDialog("正在登陆…");

        submitButton.setClickable(false);
        // No form fields are sent with this request.
        HttpHelper.sendRequest(getHttpClient(), "https://shop.example/mall/customer/getJsonCustomer", null, this,
                (String response) -> handleLoginResponse(response));
    }

    public final void handleLoginResponse(String response) {
        dismissProgressDialog();

        // The whole response is parsed by Gson as a Customer; its temporary token becomes the
        // shared AppUtils token and is also saved in preferences under "authToken".
        AppUtils.loginUser = new Gson().fromJson(response, new TypeToken<Customer>() { }.getType());
        AppUtils.authToken = AppUtils.loginUser.getTmpAuthToken();
        PreferencesUtils.putValue(this, "authToken", AppUtils.authToken);
        // The result code is set before finish so the launching screen receives it.
        setResult(ResultCode.CODE_ACCOUNT_ERROR);
        finish();
    }

    public final void doRegister(String name, Integer departmentId, Integer customerTypeId,
                            String phone, String code) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("name", name);
        // "" + turns the Integer ids into strings; the unit is sent under the key "department.id".
        form.put("department.id", "" + departmentId);
        form.put("customerType", "" + customerTypeId);
        form.put("mphone", phone);
        form.put("vcode", code);

        showProgressDialog(R.string.sending);
        HttpHelper.sendRequest(getHttpClient(), "https://shop.example/mall/customer/regist", form, this,
                response -> handleRegisterResponse(response));
    }

    public final void handleRegisterResponse(String response) {
        dismissProgressDialog();
        ApiResult result = StringUtils.parseResult(response);

        if (result.getSuccess()) {
            // The customer record is loaded only after the user acknowledges the success dialog.
            showActionDialog("注册成功！", () -> reloadCustomerInfo());
        } else {
            showMessageDialog(result.getMessage());
        }
    }

    public final void reloadCustomerInfo() {
        loadCustomerInfo();
    }

    /**
     * 验证码倒计时
     */
    public class CodeCountdownTimer extends CountDownTimer {
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button's label and enabled state are restored so a new
            // code can be requested.
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick, and its text shows the whole seconds
            // remaining.
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText((millisUntilFinished / 1000) + "S");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }
}
