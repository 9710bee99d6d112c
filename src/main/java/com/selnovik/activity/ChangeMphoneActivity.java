package com.selnovik.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import app.extinguisher.ApiResult;
import app.extinguisher.Customer;
import app.extinguisher.CustomerUser;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import java.util.HashMap;

/**
 * Lets the logged-in customer or company user change the account phone number using an SMS
 * verification code.
 */
public class ChangeMphoneActivity extends ToolbarActivity {
    public Button codeButton;
    public CodeTimer codeTimer;

    /**
     * Drives the code button's countdown. The button stays unclickable while ticking and is
     * re-enabled with its original label on finish.
     */
    public class CodeTimer extends CountDownTimer {
        public CodeTimer(long j, long j2) {
            super(j, j2);
        }

        @Override
        public void onFinish() {
            ChangeMphoneActivity.this.codeButton.setText("获取验证码");
            ChangeMphoneActivity.this.codeButton.setClickable(true);
        }

        @Override
        public void onTick(long j) {
            ChangeMphoneActivity.this.codeButton.setClickable(false);
            Button button = ChangeMphoneActivity.this.codeButton;
            StringBuilder sb = new StringBuilder();
            String str = "";
            sb.append(str);
            // Integer division truncates, so 59,980 ms remaining shows as "59S".
            sb.append(j / 1000);
            sb.append("S");
            button.setText(sb.toString());
        }
    }

    private void submitPhoneChange() {
        String editText = getEditText(2131231489);
        String editText2 = getEditText(2131231476);
        // The phone number is validated before the code, so a bad number is reported even when the
        // code is also blank.
        if (!StringUtils.isPhoneNumber(editText)) {
            showAlertDialog(2131755048);
        } else if (StringUtils.isBlank(editText2)) {
            showAlertDialog(2131755024);
        } else {
            // The initializer copies both inputs when the dialog opens, so edits made while it is
            // showing do not change what is sent.
            showConfirmDialog("确认要修改手机号为：" + editText + "？", new BaseActivity.ConfirmCallback() {
                String code;
                String mphone;

                {
                    this.mphone = editText;
                    this.code = editText2;
                }

                public void finishWithSuccess() {
                    ChangeMphoneActivity.this.setResult(ResultCode.CODE_NOT_FOUND.intValue());
                    ChangeMphoneActivity.this.finish();
                }

                // The cached session object is updated only on success, and always with the number
                // that was submitted, not the field's current text.
                public void updatePhone(String str, String str2) {
                    ChangeMphoneActivity.this.dismissProgressDialog();
                    ApiResult parseResult = StringUtils.parseResult(str2);
                    if (parseResult.getSuccess()) {
                        if (AppUtils.loginUser != null) {
                            AppUtils.loginUser.setMphone(str);
                        } else if (AppUtils.company != null) {
                            AppUtils.company.setMphone(str);
                        }
                        ChangeMphoneActivity.this.showActionDialog(2131755060, new BaseActivity.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                finishWithSuccess();
                            }
                        });
                        return;
                    }
                    ChangeMphoneActivity.this.showMessageDialog(parseResult.getMessage());
                }

                @Override
                public void onConfirm() {
                    ChangeMphoneActivity.this.showProgressDialog(2131755059);
                    HashMap hashMap = new HashMap();
                    hashMap.put("mphone", this.mphone);
                    hashMap.put("vcode", this.code);
                    String str = "";
                    if (AppUtils.loginUser != null) {
                        str = "/mall/customer/changeMphone";
                    } else if (AppUtils.company != null) {
                        str = "/miniCustomerUser/customerUser/changeMphone";
                    }
                    // The submitted number is captured for the callback so updatePhone stores
                    // exactly what the server accepted.
                    final String str2 = this.mphone;
                    HttpHelper.sendRequest(ChangeMphoneActivity.this.getHttpClient(), "https://www.shop.example" + str, hashMap, ChangeMphoneActivity.this,
                            result -> updatePhone(str2, result));
                }
            });
        }
    }

    public void requestCode() {
        String editText = getEditText(2131231489);
        if (!StringUtils.isPhoneNumber(editText)) {
            showAlertDialog(2131755048);
            return;
        }
        // The code endpoint differs between customer and company sessions, but both take only the
        // phone number.
        showProgressDialog(2131755054);
        HashMap hashMap = new HashMap();
        hashMap.put("mphone", editText);
        String str = "";
        if (AppUtils.loginUser != null) {
            str = "/mall/customer/getcodeByChangeMphone";
        } else if (AppUtils.company != null) {
            str = "/miniCustomerUser/customerUser/getCode";
        }
        HttpHelper.sendRequest(getHttpClient(), "https://www.shop.example" + str, hashMap, this,
                result -> this.handleCodeResult(result));
    }

    public void handleCodeResult(String str) {
        dismissProgressDialog();
        ApiResult parseResult = StringUtils.parseResult(str);
        if (parseResult.getSuccess()) {
            // The 60 s countdown starts only after the server confirms sending. A failed request
            // leaves the button clickable for an immediate retry.
            codeTimer = new CodeTimer(60000, 1000);
            codeTimer.start();
            showAlertDialog("已发送验证码！");
            return;
        }
        showMessageDialog(parseResult.getMessage());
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
    public void onCreate(Bundle bundle) {
        String str;
        super.onCreate(bundle);
        setContentView(2131427360);
        setToolbarTitle("更改手机号");
        this.codeButton = (Button) findViewById(2131230852);
        Customer customer = AppUtils.loginUser;
        if (customer != null) {
            str = customer.getMphone();
        } else {
            CustomerUser customerUser = AppUtils.company;
            str = customerUser != null ? customerUser.getMphone() : "";
        }
        // The current number is read once here, so it does not refresh after a change until the
        // screen is reopened.
        setTextView(2131231135, "更换手机后，下次登录可使用新的手机号登录。\r\n当前手机号：\r\n" + str);
        ((Button) findViewById(2131230852)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeMphoneActivity.this.onCodeClick(view);
            }
        });
        ((Button) findViewById(2131230866)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeMphoneActivity.this.onSubmitClick(view);
            }
        });
        ((Button) findViewById(2131230845)).setOnClickListener(new View.OnClickListener() {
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
