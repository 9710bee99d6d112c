/*
 * Phone-number login screen. It checks the number and the agreement checkbox, asks the server for
 * a login code, sets the shared account type from the reply, and opens the code-entry screen.
 * Registration and code entry are both started through one launcher. A CODE_ACCOUNT_ERROR result
 * from either screen closes this screen and passes the same code to its caller. The privacy policy
 * page uses plain startActivity because its result is not used.
 */
package com.selnovik.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selnovik.R;
import com.selnovik.core.AccountType;
import com.selnovik.core.AppUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.extinguisher.ApiResult;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends ToolbarActivity {

    public EditText mphoneInput;
    public CheckBox agreeCheckBox;
    public Button sendCodeButton;
    public TextView agreementLink;
    public TextView registerText;
    public ActivityResultLauncher<Intent> launcher;

    /**
     * Any other result code leaves the login screen open.
     */
    private void handleResult(ActivityResult result) {
        if (result.getResultCode() == ResultCode.CODE_ACCOUNT_ERROR) {
            setResult(ResultCode.CODE_ACCOUNT_ERROR);
            finish();
        }
    }

    private void openPrivacyPolicy(View v) {
        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        intent.putExtra("url", "https://www.shop.example/privacy/");
        intent.putExtra("title", "《安和隐私政策》");
        intent.putExtra("refresh", false);
        startActivity(intent);
    }

    /**
     * The checks run in order, phone format first and then the agreement box. Either failure
     * returns before any request is sent.
     */
    private void requestLoginCode(View v) {

        String mphone = mphoneInput.getText().toString();
        if (!StringUtils.isPhoneNumber(mphone)) {
            showToast("不是有效的手机号！");
            return;
        }

        if (!agreeCheckBox.isChecked()) {
            showAlertDialog("请先阅读并同意《安和隐私政策》！");
            return;
        }

        showProgressDialog("正在提交…");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("mphone", mphone);
        com.selnovik.core.HttpHelper.sendRequest(getHttpClient(),
                "https://www.shop.example/mall/customer/getLoginCode", parameters, this,
                response -> handleLoginCodeResponse(mphone, response));
    }

    private void openRegister(View v) {
        // Registration is gated on the same agreement checkbox as sending a code.
        if (!agreeCheckBox.isChecked()) {
            showAlertDialog("请先阅读并同意《安和隐私政策》！");
            return;
        }

        Intent intent = new Intent(LoginActivity.this, CustomerRegistActivity.class);
        launcher.launch(intent);
    }

    public final void handleLoginCodeResponse(String mphone, String resp) {
        dismissProgressDialog();
        ApiResult result = StringUtils.parseResult(resp);
        if (result.getSuccess()) {
            // A data value of "1" selects customerUser, and any other value selects customer. The
            // shared field is set before the code screen opens.
            if (result.getData().equals("1")) {
                AppUtils.accountType = AccountType.customerUser;
            } else {
                AppUtils.accountType = AccountType.customer;
            }
            Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
            intent.putExtra("mphone", mphone);
            launcher.launch(intent);
        } else {
            showMessageDialog(result.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setToolbarTitle("登录");

        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleResult);

        agreementLink = findViewById(R.id.agreementLink);
        // setFlags replaces every paint flag, so anti-aliasing has to be turned back on
        // afterwards.
        agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementLink.getPaint().setAntiAlias(true);//抗锯齿
        agreementLink.setOnClickListener(this::openPrivacyPolicy);

        registerText = findViewById(R.id.registerText);
        mphoneInput = findViewById(R.id.mphoneInput);
        agreeCheckBox = findViewById(R.id.agreeCheckBox);
        sendCodeButton = findViewById(R.id.sendCodeButton);
        sendCodeButton.setOnClickListener(this::requestLoginCode);
        registerText.setOnClickListener(this::openRegister);
    }
}
