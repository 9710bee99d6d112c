/*
 * Screen for logging in with a code sent to the phone number passed in the "mphone" extra. It
 * shows where the code went, hands the code view to CodeInputListener, and lets the user request a
 * new code. Requesting a code also learns from the server whether the number belongs to a customer
 * or a sub-account. That answer is stored in AppUtils.accountType, which the login request later
 * sends. A 60-second countdown locks the resend button when the screen opens with a number and
 * after each successful request, and it is cancelled when the screen is destroyed.
 */
package com.selnovik.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.extinguisher.ApiResult;

import com.tuo.customview.VerificationCodeView;
import com.selnovik.R;
import com.selnovik.core.AccountType;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.raphets.roundimageview.RoundImageView;

public class CodeLoginActivity extends ToolbarActivity {

    /**
     * Phone number from the launching intent, read by CodeInputListener and sent with both the
     * code request and the login request. It stays null when no extras are given.
     */
    public String phone;

    public Button getCodeButton;
    public SendCodeTimer codeTimer;
    public TextView sentToText;
    /**
     * These views are public so that CodeInputListener can read codeInput directly.
     */
    public VerificationCodeView codeInput;
    public RoundImageView avatarView;

    /**
     * Counts down the resend lock on getCodeButton. Each tick disables the button and shows the
     * seconds left, and finishing restores the label and makes the button clickable again.
     */
    public class SendCodeTimer extends CountDownTimer {
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            // Integer division truncates the time left: 45,300 ms shows as 45.
            getCodeButton.setText("重新发送(" + millisUntilFinished / 1000 + "S)");
        }
    }

    private void sendLoginCode(View view) {
        showProgressDialog("正在提交…");
        Map<String, String> params = new HashMap<>();
        params.put("mphone", phone);
        HttpHelper.sendRequest(getHttpClient(), "https://www.shop.example/mall/customer/getLoginCode", params, this, result -> {
            dismissProgressDialog();
            ApiResult apiResult = StringUtils.parseResult(result);
            if (apiResult.getSuccess()) {
                // The server answers "1" for a customer sub-account
                if (apiResult.getData().equals("1")) {
                    AppUtils.accountType = AccountType.customerUser;
                } else {
                    AppUtils.accountType = AccountType.customer;
                }
                showToast("验证码已发送！");
                // 1 * 60 * 1000 = 60,000 ms with a tick every 1,000 ms, so the label counts down
                // for about 60 seconds.
                codeTimer = new SendCodeTimer(1 * 60 * 1000, 1000);
                codeTimer.start();
            } else {
                showMessageDialog(apiResult.getMessage());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        setToolbarTitle("验证码登录");

        sentToText = findViewById(R.id.send_to_text);
        codeInput = findViewById(R.id.vc_input);
        getCodeButton = findViewById(R.id.btn_sendCode);
        avatarView = findViewById(R.id.avatar);

        avatarView.setImageResource(R.mipmap.logo_radius_64px);
        codeInput.setInputCompleteListener(new CodeInputListener(this));
        getCodeButton.setOnClickListener(view -> sendLoginCode(view));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("mphone");
            sentToText.setText("已发送至 " + phone);
            // Opening with a number assumes a code was just sent, so the resend lock starts at
            // once.
            codeTimer = new SendCodeTimer(1 * 60 * 1000, 1000);
            codeTimer.start();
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
