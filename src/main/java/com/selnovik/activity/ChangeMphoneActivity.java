/*
 * Changes the account's mobile number in two server calls. requestCode sends the new number to get
 * a verification code, and on success a 60-second CodeTimer locks the code button.
 * submitPhoneChange validates the number and code, asks for confirmation and posts both values.
 * Its callback then writes the new number into whichever of AppUtils.loginUser or AppUtils.company
 * is set and finishes with a result code. Both calls choose their endpoint by checking loginUser
 * first, then company, and use an empty path when neither is set.
 */
package com.selnovik.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import app.extinguisher.ApiResult;
import app.extinguisher.Customer;
import app.extinguisher.CustomerUser;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import java.util.HashMap;

public class ChangeMphoneActivity extends ToolbarActivity {
    public Button codeButton;
    /**
     * Created fresh in handleCodeResult on each successful code request. It is cancelled in
     * onDestroy.
     */
    public CodeTimer codeTimer;

    /**
     * Each tick disables the code button and shows whole seconds left, truncated by integer
     * division: 59,999 ms displays "59S". onFinish restores the label and clickability.
     */
    public class CodeTimer extends CountDownTimer {
        public CodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            ChangeMphoneActivity.this.codeButton.setText("获取验证码");
            ChangeMphoneActivity.this.codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ChangeMphoneActivity.this.codeButton.setClickable(false);
            ChangeMphoneActivity.this.codeButton.setText(millisUntilFinished / 1000 + "S");
        }
    }

    /**
     * Checks run in this order: phone format, then a non-blank code. The first failure shows an
     * alert, and nothing is sent.
     */
    private void submitPhoneChange() {
        String newPhone = getEditText(R.id.phoneInput);
        String verifyCode = getEditText(R.id.codeInput);
        if (!StringUtils.isPhoneNumber(newPhone)) {
            showAlertDialog(R.string.phone_error);
        } else if (StringUtils.isBlank(verifyCode)) {
            showAlertDialog(R.string.code_error);
        } else {
            showConfirmDialog("确认要修改手机号为：" + newPhone + "？", new BaseActivity.ConfirmCallback() {
                String code;
                String mphone;

                {
                    this.mphone = newPhone;
                    this.code = verifyCode;
                }

                public void finishWithSuccess() {
                    ChangeMphoneActivity.this.setResult(ResultCode.CODE_NOT_FOUND.intValue());
                    ChangeMphoneActivity.this.finish();
                }

                // Closes the progress dialog, then updates the in-memory account only when the
                // server reports success. On failure it shows the server message and keeps the
                // screen open.
                public void updatePhone(String phone, String result) {
                    ChangeMphoneActivity.this.dismissProgressDialog();
                    ApiResult apiResult = StringUtils.parseResult(result);
                    if (apiResult.getSuccess()) {
                        // loginUser takes precedence, matching the endpoint choice in onConfirm.
                        if (AppUtils.loginUser != null) {
                            AppUtils.loginUser.setMphone(phone);
                        } else if (AppUtils.company != null) {
                            AppUtils.company.setMphone(phone);
                        }
                        ChangeMphoneActivity.this.showActionDialog(R.string.submit_success, new BaseActivity.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithSuccess();
                            }
                        });
                        return;
                    }
                    ChangeMphoneActivity.this.showMessageDialog(apiResult.getMessage());
                }

                @Override
                public void onConfirm() {
                    ChangeMphoneActivity.this.showProgressDialog(R.string.submitting);
                    HashMap params = new HashMap();
                    params.put("mphone", this.mphone);
                    params.put("vcode", this.code);
                    String path = "";
                    if (AppUtils.loginUser != null) {
                        path = "/mall/customer/changeMphone";
                    } else if (AppUtils.company != null) {
                        path = "/miniCustomerUser/customerUser/changeMphone";
                    }
                    // Captured so the response handler stores exactly the number that was
                    // submitted.
                    final String submittedPhone = this.mphone;
                    HttpHelper.sendRequest(ChangeMphoneActivity.this.getHttpClient(), "https://www.shop.example" + path, params, ChangeMphoneActivity.this,
                            result -> updatePhone(submittedPhone, result));
                }
            });
        }
    }

    /**
     * Only the phone format is checked here. The code button stays clickable until a successful
     * reply starts the timer.
     */
    public void requestCode() {
        String phone = getEditText(R.id.phoneInput);
        if (!StringUtils.isPhoneNumber(phone)) {
            showAlertDialog(R.string.phone_error);
            return;
        }
        showProgressDialog(R.string.sending);
        HashMap params = new HashMap();
        params.put("mphone", phone);
        String path = "";
        if (AppUtils.loginUser != null) {
            path = "/mall/customer/getcodeByChangeMphone";
        } else if (AppUtils.company != null) {
            path = "/miniCustomerUser/customerUser/getCode";
        }
        HttpHelper.sendRequest(getHttpClient(), "https://www.shop.example" + path, params, this,
                result -> this.handleCodeResult(result));
    }

    public void handleCodeResult(String result) {
        dismissProgressDialog();
        ApiResult apiResult = StringUtils.parseResult(result);
        if (apiResult.getSuccess()) {
            // 60,000 ms total with 1,000 ms ticks, so the label counts down from about 59S before
            // onFinish resets it.
            codeTimer = new CodeTimer(60000, 1000);
            codeTimer.start();
            showAlertDialog("已发送验证码！");
            return;
        }
        showMessageDialog(apiResult.getMessage());
    }

    public void onCodeClick(View view) {
        requestCode();
    }

    public void onSubmitClick(View view) {
        submitPhoneChange();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Falls back to an empty string when neither a customer nor a company user is logged in.
        String currentPhone;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mphone);
        setToolbarTitle("更改手机号");
        this.codeButton = (Button) findViewById(R.id.codeButton);
        Customer customer = AppUtils.loginUser;
        if (customer != null) {
            currentPhone = customer.getMphone();
        } else {
            CustomerUser customerUser = AppUtils.company;
            currentPhone = customerUser != null ? customerUser.getMphone() : "";
        }
        setTextView(R.id.tipText, "更换手机后，下次登录可使用新的手机号登录。\r\n当前手机号：\r\n" + currentPhone);
        ((Button) findViewById(R.id.codeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeMphoneActivity.this.onCodeClick(view);
            }
        });
        ((Button) findViewById(R.id.submitButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeMphoneActivity.this.onSubmitClick(view);
            }
        });
        ((Button) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeMphoneActivity.this.onBackClick(view);
            }
        });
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
