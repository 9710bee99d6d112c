/*
 * Base class for the app's fragments: it builds themed alert and confirm dialogs and short toasts
 * from plain strings or string resource ids, and exposes the application-wide OkHttpClient held by
 * MyApplication. Subclasses may assign the public LoadingDialog field; dismissProgress and
 * onDestroy both close it, so it is closed when the fragment is destroyed.
 */
package com.selnovik.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selnovik.R;
import com.selnovik.core.MyApplication;

import dialog.LoadingDialog;

import okhttp3.OkHttpClient;

public class BaseFragment extends Fragment {
    /**
     * Progress dialog set by subclasses; it stays null until one assigns it, and each dismiss call
     * here checks for null first.
     */
    public LoadingDialog dialog;

    /**
     * Shows a two-button dialog; only the positive button calls listener.onConfirm, while the
     * negative button has a null listener and just closes the dialog.
     */
    public void showConfirm(String message, final ConfirmListener listener) {
        (new AlertDialog.Builder(new ContextThemeWrapper(this.getContext(), R.style.AlertDialogTheme))).setTitle(this.getResources().getString(R.string.app_alert_title)).setIcon(R.mipmap.ic_launcher).setMessage(message).setPositiveButton(this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        }).setNegativeButton(this.getResources().getString(R.string.cancel), (DialogInterface.OnClickListener) null).create().show();
    }

    public OkHttpClient getHttpClient() {
        // Needs the fragment to be attached, since getActivity() is used, and the application
        // object must be a MyApplication or the cast throws.
        return ((MyApplication) this.getActivity().getApplication()).getHttpClient();
    }

    public void dismissProgress() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public void setViewText(Integer viewId, String text) {
        TextView view = (TextView) this.getView().findViewById(viewId);
        // A null text is shown as an empty string; the view must exist and the id must name a
        // TextView.
        view.setText(text == null ? "" : text);
    }

    public void showAlert(String message) {
        (new AlertDialog.Builder(new ContextThemeWrapper(this.getContext(), R.style.AlertDialogTheme))).setTitle(this.getResources().getString(R.string.app_alert_title)).setIcon(R.drawable.ic_alert).setMessage(message).setPositiveButton(this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    public void showAlertRes(Integer messageId) {
        String message = this.getResources().getString(messageId);
        this.showAlert(message);
    }

    public void showToast(String message) {
        Toast.makeText(this.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(Integer msgId) {
        String message = this.getResources().getString(msgId);
        this.showToast(message);
    }

    public void showErrorAlert() {
        this.showAlertRes(R.string.load_error);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
