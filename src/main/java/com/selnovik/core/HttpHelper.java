/*
 * Posts form-encoded requests with OkHttp and hands the result to the callback on the given
 * activity's UI thread. Each entry in params becomes a form field, and the shared
 * AppUtils.authToken is added when it is set. The callback receives the raw body text. A transport
 * failure calls onFailure, which does nothing unless it is overridden.
 */
package com.selnovik.core;

import android.app.Activity;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

public abstract class HttpHelper {

    public interface HttpCallback {
        void onSuccess(String response);

        /**
         * No-op by default, so a caller can implement only onSuccess.
         */
        default void onFailure() {
        }
    }

    public static void sendRequest(OkHttpClient httpClient, String url, Map<String, String> params, Activity activity, HttpCallback callback) {
        final FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                bodyBuilder.add(key, params.get(key));
            }
        }
        if (AppUtils.authToken != null && !AppUtils.authToken.equals("")) {
            bodyBuilder.add("authToken", AppUtils.authToken);
        }
        Request request = new Request.Builder()
                .url(url)
                .post(bodyBuilder.build())
                .build();
        // enqueue runs the call on OkHttp's worker thread, so sendRequest returns right away.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //很重要，这是在子线程里更新UI的一个方法
                final String body = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }
}
