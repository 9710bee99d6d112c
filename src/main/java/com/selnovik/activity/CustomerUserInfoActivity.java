/*
 * Shows the current company account's details from the shared AppUtils.company and lets the user
 * change the avatar or phone number, open an external site, or log out. onCreate reads
 * AppUtils.company directly, so it must be set before this screen opens. The avatar and phone
 * screens share one launcher, and handleResult tells their results apart only by result code.
 * Logout resets the shared session fields and the saved preferences, then finishes with a result
 * code that the caller must handle.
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
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import org.raphets.roundimageview.RoundImageView;

public class CustomerUserInfoActivity extends ToolbarActivity {

    public TextView customerNameText;
    public TextView nameText;
    public TextView mphoneText;
    public TextView beianText;
    public org.raphets.roundimageview.RoundImageView avatarView;
    public Button logoutButton;
    public Button backButton;
    public ActivityResultLauncher<Intent> launcher;

    /**
     * This is the one callback for both child screens. CODE_NO_PERMISSION reloads the avatar and
     * passes the same code on to this activity's caller. CODE_NOT_FOUND only re-reads the phone
     * number from AppUtils.company. Every other code is ignored.
     */
    private void handleResult(ActivityResult result) {
        if (result.getResultCode() == ResultCode.CODE_NO_PERMISSION) {
            AppUtils.loadCompanyHead(CustomerUserInfoActivity.this, AppUtils.company, avatarView);
            setResult(ResultCode.CODE_NO_PERMISSION);
        } else if (result.getResultCode() == ResultCode.CODE_NOT_FOUND) {
            mphoneText.setText(AppUtils.company.getMphone());
        }
    }

    private void openChooseHeader(View v) {
        Intent intent = new Intent(CustomerUserInfoActivity.this, ChooseHeaderActivity.class);
        launcher.launch(intent);
    }

    private void logout() {
        // The token is replaced with a new random UUID rather than set to null.
        AppUtils.authToken = StringUtils.generateUuid();
        AppUtils.loginUser = null;
        AppUtils.company = null;
        AppUtils.accountType = AccountType.customer;
        // The saved token and session type are also removed, so storage matches the cleared
        // in-memory fields.
        PreferencesUtils.removeValue(CustomerUserInfoActivity.this, "authToken");
        PreferencesUtils.removeValue(CustomerUserInfoActivity.this, "sessionType");
        // CODE_ACCOUNT_LOCKED is the code this screen returns after a logout, and finish()
        // delivers it to the caller.
        setResult(ResultCode.CODE_ACCOUNT_LOCKED);
        finish();
    }

    private void confirmLogout(View v) {
        // logout runs only if the user confirms the dialog.
        showConfirmDialog("确认退出登录？", this::logout);
    }

    private void goBack(View v) {
        onBackPressed();
    }

    private void openChangeMphone(View v) {
        Intent intent = new Intent(CustomerUserInfoActivity.this, ChangeMphoneActivity.class);
        launcher.launch(intent);
    }

    private void openIcpWebsite(View v) {
        Uri uri = Uri.parse("https://beian.miit.gov.cn");
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_userinfo);
        setToolbarTitle("负责人信息");

        // registerForActivityResult must be called before the activity reaches STARTED, or it
        // throws, so it sits at the top of onCreate.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleResult);

        avatarView = findViewById(R.id.avatarView);
        AppUtils.loadCompanyHead(CustomerUserInfoActivity.this, AppUtils.company, avatarView);
        avatarView.setOnClickListener(this::openChooseHeader);

        customerNameText = findViewById(R.id.customerNameText);
        nameText = findViewById(R.id.nameText);
        mphoneText = findViewById(R.id.mphoneText);
        beianText = findViewById(R.id.beianText);
        logoutButton = findViewById(R.id.logoutButton);
        backButton = findViewById(R.id.backButton4);

        customerNameText.setText(AppUtils.company.getCustomerName());
        nameText.setText(AppUtils.company.getName());
        mphoneText.setText(AppUtils.company.getMphone());
        logoutButton.setOnClickListener(this::confirmLogout);
        backButton.setOnClickListener(this::goBack);
        // Tapping the phone number text itself, not a separate button, opens the phone change
        // screen.
        mphoneText.setOnClickListener(this::openChangeMphone);
        beianText.setOnClickListener(this::openIcpWebsite);
    }

}
