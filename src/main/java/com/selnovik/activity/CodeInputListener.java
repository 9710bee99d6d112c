/*
 * Completes the code login that CodeLoginActivity starts. When the code view reports a full entry,
 * it posts the phone, the code and the account type to the phone-login endpoint. The account type
 * it sends is the one CodeLoginActivity.sendLoginCode stored in AppUtils after asking for a code,
 * so that request decides which branch runs here. On success the token goes into AppUtils and
 * preferences, the user record is parsed into AppUtils.loginUser or AppUtils.company, and the
 * activity closes. On failure the server's message is shown.
 */
package com.selnovik.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuo.customview.VerificationCodeView;
import com.selnovik.core.AccountType;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.extinguisher.ApiResult;
import app.extinguisher.Customer;
import app.extinguisher.CustomerUser;

import java.util.HashMap;
import java.util.Map;

public class CodeInputListener implements VerificationCodeView.InputCompleteListener {

    private final CodeLoginActivity activity;

    public CodeInputListener(CodeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deleteContent() {

    }

    @Override
    public void inputComplete() {
        // Log in once all four digits have been entered
        if (activity.codeInput.getInputContent().length() == 4) {
            String code = activity.codeInput.getInputContent();
            activity.showProgressDialog("正在登录…");
            Map<String, String> params = new HashMap<>();
            params.put("mphone", activity.phone);
            params.put("code", code);
            // The session type is sent as the enum ordinal, so reordering the AccountType
            // constants changes what the server receives. The same string is saved to preferences
            // after success.
            params.put("sessionType", "" + AppUtils.accountType.ordinal());
            params.put("mobileType", "Android");
            // The push token is optional. Only a non-empty stored value is sent, together with the
            // fixed device type "-1".
            String pushToken = (String) PreferencesUtils.getValue(activity, "pushToken", "");
            if (!pushToken.isEmpty()) {
                params.put("pushToken", pushToken);
                params.put("deviceType", "-1");
            }

            HttpHelper.sendRequest(activity.getHttpClient(), "https://www.shop.example/mall/customer/phoneLogin", params, activity, result -> {
                activity.dismissProgressDialog();
                ApiResult apiResult = StringUtils.parseResult(result);
                if (apiResult.getSuccess()) {
                    // The auth token arrives in the data field, while the user record arrives as
                    // JSON text in the message field.
                    AppUtils.authToken = apiResult.getData();
                    PreferencesUtils.putValue(activity, "authToken", AppUtils.authToken);
                    PreferencesUtils.putValue(activity, "sessionType", "" + AppUtils.accountType.ordinal());
                    String data = apiResult.getMessage();
                    // Only the customer and customerUser types are handled. For any other type the
                    // token is still saved, but the screen stays open.
                    if (AppUtils.accountType == AccountType.customer) {
                        //用户登录
                        Gson gson = new Gson();
                        TypeToken<Customer> typeToken = new CustomerTypeToken(this);
                        AppUtils.loginUser = gson.fromJson(data, typeToken.getType());
                        activity.setResult(ResultCode.CODE_ACCOUNT_ERROR);
                        activity.finish();
                    } else if (AppUtils.accountType == AccountType.customerUser) {
                        //子账号登录
                        Gson gson = new Gson();
                        TypeToken<CustomerUser> typeToken = new CustomerUserTypeToken(this);
                        AppUtils.company = gson.fromJson(data, typeToken.getType());
                        activity.setResult(ResultCode.CODE_ACCOUNT_ERROR);
                        activity.finish();
                    }
                } else {
                    activity.showMessageDialog(apiResult.getMessage());
                }
            });
        }
    }
}
