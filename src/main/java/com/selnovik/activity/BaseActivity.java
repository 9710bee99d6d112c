/*
 * Base for the app's screens. It offers the OkHttp client held by the application object, short
 * toasts, a single loading dialog, and message, alert, confirm and action dialogs built on one
 * themed builder. Each int overload resolves a string resource and forwards to the String version.
 * progressDialog holds at most one LoadingDialog: showing a new one dismisses the old one first,
 * and onDestroy dismisses any that is still open.
 */
package com.selnovik.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selnovik.R;
import com.selnovik.core.MyApplication;

import dialog.LoadingDialog;
import okhttp3.OkHttpClient;
import android.view.ContextThemeWrapper;

/**
 * 所有页面的基类：HTTP客户端、提示、进度框和各类对话框
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null whenever no loading dialog is up. It is set only in showProgressDialog and cleared only
     * in dismissProgressDialog.
     */
    public LoadingDialog progressDialog;

    // 确认操作回调
    public interface ConfirmCallback {
        void onConfirm();
    }

    public OkHttpClient getHttpClient() {
        // The cast holds only when the application class is MyApplication. Every activity gets its
        // client from that one application object rather than building its own.
        return ((MyApplication) getApplication()).getHttpClient();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.dialog_posting);
    }

    public void showProgressDialog(int messageId) {
        showProgressDialog(getString(messageId));
    }

    public void showProgressDialog(String message) {
        // Dismissing first keeps a repeated call from leaving the earlier dialog on screen with no
        // reference left to close it.
        dismissProgressDialog();
        progressDialog = new LoadingDialog(this, message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private AlertDialog.Builder dialogBuilder(String message, int iconId) {
        // The themed wrapper applies AlertDialogTheme to every show*Dialog method. They all share
        // the app alert title and differ only in icon and buttons.
        return new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogTheme))
                .setTitle(getString(R.string.app_alert_title))   // 标题
                .setIcon(iconId)                                 // 图标
                .setMessage(message);                            // 文本
    }

    public void showMessageDialog(int messageId) {
        showMessageDialog(getString(messageId));
    }

    public void showMessageDialog(String message) {
        // A null listener means the button just closes the dialog.
        dialogBuilder(message, R.mipmap.ic_launcher).setPositiveButton(getString(R.string.confirm), null).show();
    }

    public void showAlertDialog(int messageId) {
        showAlertDialog(getString(messageId));
    }

    public void showAlertDialog(String message) {
        dialogBuilder(message, R.drawable.ic_alert).setPositiveButton(getString(R.string.confirm), null).show();
    }

    public void showConfirmDialog(int messageId, ConfirmCallback callback) {
        showConfirmDialog(getString(messageId), callback);
    }

    /**
     * 确定时回调，取消时只关闭对话框
     */
    public void showConfirmDialog(String message, ConfirmCallback callback) {
        // callback must not be null, because confirm calls it without a check. Back or an outside
        // tap closes the dialog without calling it.
        dialogBuilder(message, R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.confirm), (DialogInterface dialog, int which) -> callback.onConfirm())
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    public void showActionDialog(int messageId, ConfirmCallback callback) {
        showActionDialog(getString(messageId), callback);
    }

    /**
     * 只有一个确定按钮，关闭后执行回调
     */
    public void showActionDialog(String message, ConfirmCallback callback) {
        // Not cancellable, so back and outside taps do nothing and confirm is the only way out.
        // The callback therefore runs whenever the user closes this dialog.
        dialogBuilder(message, R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.confirm), (DialogInterface dialog, int which) -> callback.onConfirm())
                .setCancelable(false)
                .show();
    }

    /**
     * null shows as empty text. The view with this id must be a TextView, or the cast throws.
     */
    public void setTextView(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text == null ? "" : text);
    }

    public void setEditText(int viewId, String text) {
        ((EditText) findViewById(viewId)).setText(text == null ? "" : text);
    }

    public String getEditText(int viewId) {
        // Trimmed, so input of only spaces returns an empty string.
        return ((EditText) findViewById(viewId)).getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the superclass tears down, so the dialog is not left attached to a
        // destroyed window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
