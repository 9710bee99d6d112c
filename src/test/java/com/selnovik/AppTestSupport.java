package com.selnovik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selnovik.core.AccountType;
import com.selnovik.core.AppUtils;
import com.selnovik.core.MyApplication;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.StringUtils;
import com.google.gson.Gson;

import app.extinguisher.ApiResult;
import app.extinguisher.Customer;
import app.extinguisher.CustomerUser;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import java.util.function.BooleanSupplier;

import backend.Backend;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the screen tests share: the backend stand-in at its seed state, a signed-out app, and
 * waiting on the main looper for answers that OkHttp delivers on its own threads.
 */
public final class AppTestSupport {

    public static final String CUSTOMER_PHONE = "13800000001";
    public static final String SUB_ACCOUNT_PHONE = "13900000002";

    private AppTestSupport() {
    }

    /** The backend at its seed state; nothing stored in the app's prefs; nobody signed in. */
    public static void freshStart() {
        Backend.start();
        Backend.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("userData", 0).edit().clear().commit();
        AppUtils.authToken = "";
        AppUtils.loginUser = null;
        AppUtils.company = null;
        AppUtils.accountType = AccountType.customer;
        AppUtils.isContractCountStale = false;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the requests in flight come back. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last alert shown, if it is still showing. */
    public static AlertDialog shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** The message of the alert showing now, or null. */
    public static String alertMessage() {
        AlertDialog alert = shownAlert();
        return alert == null ? null : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Signs in as the app does after an SMS code (getLoginCode, phoneLogin with the code), keeping
     * the token and session type in prefs and the profile in AppUtils. For tests of the screens
     * behind the sign-in.
     */
    public static void signIn(String phone) throws IOException {
        OkHttpClient client = new OkHttpClient();
        ApiResult codeResult = StringUtils.parseResult(post(client, "getLoginCode", new FormBody.Builder().add("mphone", phone)));
        String sessionType = codeResult.getData();
        ApiResult login = StringUtils.parseResult(post(client, "phoneLogin", new FormBody.Builder()
                .add("mphone", phone).add("code", Backend.smsCode(phone)).add("sessionType", sessionType)));
        if (!login.getSuccess()) {
            throw new AssertionError(login.getMessage());
        }
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.loginUser = null;
        AppUtils.company = null;
        AppUtils.authToken = login.getData();
        PreferencesUtils.putValue(context, "authToken", login.getData());
        PreferencesUtils.putValue(context, "sessionType", sessionType);
        if (sessionType.equals("0")) {
            AppUtils.accountType = AccountType.customer;
            AppUtils.loginUser = new Gson().fromJson(login.getMessage(), Customer.class);
        } else {
            AppUtils.accountType = AccountType.customerUser;
            AppUtils.company = new Gson().fromJson(login.getMessage(), CustomerUser.class);
        }
    }

    private static String post(OkHttpClient client, String action, FormBody.Builder form) throws IOException {
        Request request = new Request.Builder().url("https://www.shop.example/mall/customer/" + action).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** From now on every request of the app gets this body, as from a failing server. */
    public static void serverAnswers(String body) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.httpClient = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(500).message("Server Error")
                .body(ResponseBody.create(MediaType.parse("text/html"), body)).build()).build();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE...) of the alert showing now. */
    public static void pressAlert(int which) {
        shownAlert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void confirmAlert() {
        pressAlert(DialogInterface.BUTTON_POSITIVE);
    }
}
