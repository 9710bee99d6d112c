/*
 * Shows the logged-in customer's profile and offers avatar and phone changes, logout and account
 * deletion. onCreate reads every field from AppUtils.loginUser, so a user must be set before this
 * screen opens. The avatar and phone screens are both started through headerLauncher, so their
 * results share one handler, onHeaderResult. Logout and successful deletion both wipe the
 * in-memory session and the stored token, then close the screen with CODE_ACCOUNT_LOCKED for the
 * caller.
 */
package com.selnovik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.selnovik.R;
import com.selnovik.core.AccountType;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.extinguisher.ApiResult;

import org.raphets.roundimageview.RoundImageView;

public class CustomerInfoActivity extends ToolbarActivity {

    public RoundImageView avatarView;
    /**
     * Shared by the avatar and phone screens; whichever one returns, its result goes through
     * onHeaderResult.
     */
    public ActivityResultLauncher<Intent> headerLauncher;
    public TextView departmentView;
    public TextView nameView;
    public TextView customerTypeView;
    public TextView phoneView;
    public TextView beianView;
    public TextView clearAccountView;
    public Button logoutButton;
    public Button backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setToolbarTitle("用户信息");

        // 选择头像
        headerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    onHeaderResult(result);
                });
        // 头像
        avatarView = (RoundImageView) findViewById(R.id.id_header);
        // The avatar is loaded from the current user, and onHeaderResult loads it again on
        // CODE_NO_PERMISSION.
        AppUtils.loadUserHead(this, AppUtils.loginUser, avatarView);
        avatarView.setOnClickListener(this::onAvatarClick);

        departmentView = (TextView) findViewById(R.id.id_department);
        nameView = (TextView) findViewById(R.id.id_name);
        customerTypeView = (TextView) findViewById(R.id.id_customer_type);
        phoneView = (TextView) findViewById(R.id.id_phone);
        beianView = (TextView) findViewById(R.id.id_beian);
        clearAccountView = (TextView) findViewById(R.id.id_clear_account);

        logoutButton = (Button) findViewById(R.id.id_logout);
        backButton = (Button) findViewById(R.id.id_btn_back2);

        // Requires a logged-in user whose department is set.
        departmentView.setText(AppUtils.loginUser.getDepartment().getName());
        nameView.setText(AppUtils.loginUser.getName());
        customerTypeView.setText(AppUtils.getSiteTypeName(AppUtils.loginUser.getCustomerType()));
        phoneView.setText(AppUtils.loginUser.getMphone());

        logoutButton.setOnClickListener(this::onLogoutClick);
        backButton.setOnClickListener(this::onBackClick);
        phoneView.setOnClickListener(this::onPhoneClick);
        beianView.setOnClickListener(this::onBeianClick);

        clearAccountView.setOnClickListener(this::onClearAccountClick);
    }

    private void onHeaderResult(ActivityResult result) {
        // The result code is compared with three ResultCode values. CODE_ACCOUNT_ERROR
        // is passed on to this screen's caller and the screen closes. CODE_NO_PERMISSION reloads
        // the avatar and is passed on without closing. CODE_NOT_FOUND only refreshes the phone
        // text. Any other value changes nothing.
        if (result.getResultCode() == ResultCode.CODE_ACCOUNT_ERROR) {
            setResult(ResultCode.CODE_ACCOUNT_ERROR);
            onBackPressed();
        } else if (result.getResultCode() == ResultCode.CODE_NO_PERMISSION) {
            AppUtils.loadUserHead(CustomerInfoActivity.this, AppUtils.loginUser, avatarView);
            setResult(ResultCode.CODE_NO_PERMISSION);
        } else if (result.getResultCode() == ResultCode.CODE_NOT_FOUND) {
            phoneView.setText(AppUtils.loginUser.getMphone());
        }
    }

    private void onAvatarClick(View v) {
        Intent intent = new Intent(this, ChooseHeaderActivity.class);
        headerLauncher.launch(intent);
    }

    private void onLogoutClick(View v) {
        showConfirmDialog("确认退出登录？", () -> {
            logout();
        });
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    public final void logout() {
        // The token is replaced with a fresh UUID rather than cleared, the in-memory user and
        // company are dropped, and the stored token and session type are removed so no session
        // remains.
        AppUtils.authToken = StringUtils.generateUuid();
        AppUtils.loginUser = null;
        AppUtils.company = null;
        AppUtils.accountType = AccountType.customer;
        PreferencesUtils.removeValue(this, "authToken");
        PreferencesUtils.removeValue(this, "sessionType");

        // Set before onBackPressed so the caller receives CODE_ACCOUNT_LOCKED when this screen
        // closes.
        setResult(ResultCode.CODE_ACCOUNT_LOCKED);
        onBackPressed();
    }

    public final void onPhoneClick(View view) {
        Intent intent = new Intent(CustomerInfoActivity.this, ChangeMphoneActivity.class);
        // Uses the same launcher as the avatar screen, so its result is handled by onHeaderResult,
        // where CODE_NOT_FOUND refreshes the phone number shown.
        headerLauncher.launch(intent);
    }

    public final void onBeianClick(View view) {
        Uri uri = Uri.parse("https://beian.miit.gov.cn");
        // ACTION_VIEW lets the system choose an app to open the address.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public final void onClearAccountClick(View view) {
        // Deletion starts only after the user confirms the warning dialog.
        showConfirmDialog("注销账号将清空与该账号关联的所有数据，确认注销？", ()->{
            clearAccount();
        });
    }

    /**
     * Performs the same session wipe as logout; it runs only after the server reports that the
     * account was deleted.
     */
    public final void clearSessionAndExit() {
        AppUtils.authToken = StringUtils.generateUuid();
        AppUtils.loginUser = null;
        AppUtils.company = null;
        AppUtils.accountType = AccountType.customer;
        PreferencesUtils.removeValue(this, "authToken");
        PreferencesUtils.removeValue(this, "sessionType");

        setResult(ResultCode.CODE_ACCOUNT_LOCKED);
        onBackPressed();
    }

    public final void handleClearAccountResponse(String response) {
        // Closes the indicator from clearAccount before either outcome is shown.
        dismissProgressDialog();
        ApiResult result = StringUtils.parseResult(response);
        if (result.getSuccess()) {
            // The session is cleared only after the success message is dismissed. On failure the
            // user stays logged in and the server's message is shown.
            showActionDialog("注销成功", () -> {
                clearSessionAndExit();
            });
        } else {
            showMessageDialog(result.getMessage());
        }

    }

    public final void clearAccount() {
        showProgressDialog("正在注销…");
        // Sends no parameters; the reply goes to handleClearAccountResponse.
        HttpHelper.sendRequest(getHttpClient(), "https://server.example/mall/customer/clearAccount", null, this, (String response) -> {
            handleClearAccountResponse(response);
        });
    }

}
