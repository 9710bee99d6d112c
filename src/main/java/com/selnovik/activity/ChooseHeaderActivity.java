/*
 * Lets the user pick an avatar from the gallery, crop it to a square with UCrop and upload it as a
 * multipart form with OkHttp. The choose button calls pickImage, which either opens the gallery or
 * requests permissions through EasyPermissions. A grant calls pickImage again. onActivityResult
 * routes the gallery result to startCrop and the crop result to uploadHeader. The upload callbacks
 * switch to the UI thread to show the image, store the returned head URL on AppUtils.loginUser or
 * AppUtils.company, and set the result code. cropFile is named in onCreate and must exist before
 * startCrop runs.
 */
package com.selnovik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import app.extinguisher.ApiResult;
import app.extinguisher.Customer;
import app.extinguisher.CustomerUser;
import com.selnovik.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCrop.Options;
import com.selnovik.core.AppUtils;
import com.selnovik.core.FileUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.AppSettingsDialog;

public class ChooseHeaderActivity extends ToolbarActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Both files take their names from one random UUID generated in onCreate.
     */
    public File cameraFile;
    public File cropFile;
    public ImageView headerView;
    /**
     * pickImage opens the gallery only when all three permissions are held.
     */
    public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    public Uri pendingUri;
    public String rationale = "需要开启相册权限，以便选取照片";

    /**
     * Writes the cropped image to cropFile at a 1:1 ratio, at most 800×800, as PNG at quality 100,
     * with free-style cropping and the bottom controls hidden.
     */
    public void startCrop(Uri uri) {
        Options options = new Options();
        options.setToolbarTitle("头像裁切");
        options.setToolbarColor(getResources().getColor(R.color.c_23, getTheme()));
        options.setToolbarCancelDrawable(R.mipmap.icon_crop_cancel);
        options.setToolbarWidgetColor(getResources().getColor(R.color.routing_preference_text_selector_night, getTheme()));
        options.setStatusBarColor(getResources().getColor(R.color.c_23, getTheme()));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setFreeStyleCropEnabled(true);
        options.setCompressionQuality(100);
        options.setCircleDimmedLayer(false);
        options.setShowCropGrid(false);
        UCrop.of(uri, Uri.fromFile(this.cropFile)).withAspectRatio(1.0f, 1.0f).withMaxResultSize(800, 800).withOptions(options).start(this);
    }

    public void pickImage() {
        if (EasyPermissions.hasPermissions(this, this.permissions)) {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 10001);
            return;
        }
        // Without permission, the gallery opens only after onPermissionsGranted calls pickImage
        // again.
        EasyPermissions.requestPermissions(this, this.rationale, ResultCode.CODE_FAILED, this.permissions);
    }

    /**
     * Builds a multipart body with the auth token and the file, using a random UUID as the
     * boundary. The ternary uses the customer path whenever loginUser is set and the company path
     * otherwise.
     */
    public void uploadHeader(final File file) {
        showProgressDialog("正在提交…");
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        String uuid = UUID.randomUUID().toString();
        MultipartBody.Builder builder = new MultipartBody.Builder(uuid);
        builder.setType(MultipartBody.FORM).addFormDataPart("authToken", AppUtils.authToken).addFormDataPart("file", file.getName(), fileBody);
        Request request = new Request.Builder().header("Authorization", "Client-ID ...").url("https://www.shop.example" + (AppUtils.loginUser != null ? "/mall/customer/updateHeader" : "/miniCustomerUser/customerUser/updateHeader")).post(builder.build()).build();
        // OkHttp runs these callbacks off the main thread, so each one posts its dialog and view
        // work through runOnUiThread.
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChooseHeaderActivity.this.dismissProgressDialog();
                        ChooseHeaderActivity.this.showMessageDialog("提交失败！");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread, before switching threads, and only the
                // string is handed over.
                final String responseText = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChooseHeaderActivity.this.dismissProgressDialog();
                        ApiResult apiResult = StringUtils.parseResult(responseText);
                        if (apiResult.getSuccess()) {
                            // On success the view shows the local cropped file, and the head URL
                            // is taken from the result's message field.
                            ChooseHeaderActivity.this.headerView.setImageBitmap(android.graphics.BitmapFactory.decodeFile(file.getPath()));
                            if (AppUtils.loginUser != null) {
                                AppUtils.loginUser.setHeadUrl(apiResult.getMessage());
                            } else if (AppUtils.company != null) {
                                AppUtils.company.setHeadUrl(apiResult.getMessage());
                            }
                            // The result code is set but the screen stays open, so the user sees
                            // the new image.
                            ChooseHeaderActivity.this.setResult(ResultCode.CODE_NO_PERMISSION.intValue());
                            return;
                        }
                        ChooseHeaderActivity.this.showMessageDialog(apiResult.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        showToast("用户授权失败");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("授权说明").setRationale(this.rationale).build().show();
        } else {
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        showToast("用户授权成功");
        pickImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE && !EasyPermissions.hasPermissions(this, this.permissions)) {
            finish();
        }
        if (resultCode != UCrop.RESULT_ERROR) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 10001) {
                    startCrop(data.getData());
                } else if (requestCode == 10002) {
                    startCrop(this.pendingUri);
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    // FileUtils converts the crop output Uri to a file path before uploading.
                    uploadHeader(new File(FileUtils.getPath(this, UCrop.getOutput(data))));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_header);
        setToolbarTitle("选择头像");
        View chooseButton = findViewById(R.id.chooseButton);
        String uuid = UUID.randomUUID().toString();
        this.cameraFile = new File(getExternalFilesDir(null), uuid + ".jpg");
        this.cropFile = new File(getExternalFilesDir(null), "crop_" + uuid + ".jpg");
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseHeaderActivity.this.pickImage();
            }
        });
        this.headerView = (ImageView) findViewById(R.id.headerView);
        // Shows the current head of the customer if one is logged in, otherwise of the company
        // user, and nothing when neither is set.
        Customer customer = AppUtils.loginUser;
        if (customer != null) {
            AppUtils.loadUserHead(this, customer, this.headerView);
        } else {
            CustomerUser customerUser = AppUtils.company;
            if (customerUser != null) {
                AppUtils.loadCompanyHead(this, customerUser, this.headerView);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here lets EasyPermissions call onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
