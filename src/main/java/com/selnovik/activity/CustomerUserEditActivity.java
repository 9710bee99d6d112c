/*
 * The editing screen for a customer's responsible person, including an ID-card photo that can be
 * recognised and uploaded. The screen loads a CustomerUser from the intent extras, fills in the
 * inputs, and shows any stored card image with Picasso. A photo comes from the camera (request
 * 10002, written to photoFile through a FileProvider URI) or from the gallery (request 10001).
 * Either source is passed to UCrop, which writes its result to cropFile. The cropped image is
 * displayed and posted for recognition; on success the recognised number and name are filled in
 * and uploaded is set. Saving runs the checks, asks for confirmation and posts a multipart form
 * that carries cropFile only when uploaded is true. OkHttp callbacks switch to the main thread
 * before they touch any view. Camera permission goes through EasyPermissions, and a denial that is
 * not permanent closes the screen.
 */
package com.selnovik.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.FileUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.extinguisher.CustomerUser;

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

public class CustomerUserEditActivity extends ToolbarActivity implements  EasyPermissions.PermissionCallbacks {

    /**
     * This field is set from the "customerUser" intent extra; its id and stored certificateImage
     * are sent again on save.
     */
    public CustomerUser customerUser;
    /**
     * Each crop writes to this one file, which is created once per screen, so a new crop
     * overwrites the previous one.
     */
    public File cropFile;
    /**
     * openCamera sets this content URI for photoFile, and it is read when the camera result
     * (10002) comes back, since that result carries no data.
     */
    public Uri photoUri;
    public File photoFile;
    public String[] cameraPermissions = {Manifest.permission.CAMERA};
    public String permissionRationale = "需要开启相机权限，以便进行拍照";
    public ImageView certificateView;
    /**
     * The flag becomes true only after a recognition upload succeeds, and the save step attaches
     * cropFile only while it holds.
     */
    public Boolean uploaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_user_edit);
        setToolbarTitle("负责人信息");
        certificateView = (ImageView) findViewById(R.id.uploadIdCardImg);

        setTextView(R.id.tipText, getResources().getString(R.string.identityTips));
        // One UUID per screen instance gives a matching file pair in the app's external files
        // directory: "<uuid>.jpg" and "crop_<uuid>.jpg".
        String uuid = UUID.randomUUID().toString();
        photoFile = new File(getExternalFilesDir(null), uuid + ".jpg");
        cropFile = new File(getExternalFilesDir(null),"crop_"+ uuid + ".jpg");

        ((Button) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerUserEditActivity.this.onBackPressed();
            }
        });

        ((Button) findViewById(R.id.uploadIdCard)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });
        ((Button) findViewById(R.id.saveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCustomerUser();
            }
        });

        AppUtils.setDigitsInput((EditText)findViewById(R.id.idCardNumInput));

        // Permission is requested as soon as the screen opens; the answer returns through
        // onRequestPermissionsResult, which hands it to EasyPermissions and then to
        // onPermissionsGranted or onPermissionsDenied.
        if (!EasyPermissions.hasPermissions(this, cameraPermissions)) {
            EasyPermissions.requestPermissions(this, permissionRationale, ResultCode.CODE_FAILED, cameraPermissions);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customerUser = (CustomerUser) bundle.get("customerUser");
            setEditText(R.id.idCardNumInput, customerUser.getCertificateNum());
            setEditText(R.id.nameInput, customerUser.getName());
            setEditText(R.id.phoneInput, customerUser.getMphone());
            // The stored image path is appended as a query value to build the URL, and the image
            // is loaded only when that path is not blank.
            if(!StringUtils.isBlank(customerUser.getCertificateImage())) {
                String fullUrl = "https://shop.example/static/uploadFile?filePath=" + customerUser.getCertificateImage();
                Picasso.with(this).load(fullUrl).into(certificateView);
            }
        }
    }

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean isSdCardMounted() {
        // The check compares the external storage state string with MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void saveCustomerUser() {
        String idCardNum = getEditText(R.id.idCardNumInput);
        String name = getEditText(R.id.nameInput);
        String phone = getEditText(R.id.phoneInput);

        // The checks run in this order: empty name, empty phone, ID-card format, phone format; the
        // first one that fails shows its message and stops.
        if (name.equals("")){
            showMessageDialog("姓名不能为空！");
            return;
        }
        if (phone.equals("")){
            showMessageDialog("手机号不能为空！");
            return;
        }
        if (!StringUtils.isValidIdCard(idCardNum)) {
            showMessageDialog("身份证号不合法！");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            showMessageDialog("手机号不合法！");
            return;
        }

        showConfirmDialog(R.string.customer_user_save, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                showProgressDialog("正在提交…");
                String urlCustomerUser = "https://shop.example/mall/customerUser/saveOrUpdate";
                Log.i("TAG", customerUser.toString());
                // The boundary is a random UUID, and certificateImage falls back to an empty
                // string when the user has none stored.
                MultipartBody.Builder partBody = new MultipartBody.Builder(UUID.randomUUID().toString())
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("authToken", AppUtils.authToken)
                        .addFormDataPart("id", customerUser.getId() + "")
                        .addFormDataPart("name", name)
                        .addFormDataPart("mphone", phone)
                        .addFormDataPart("certificateNum", idCardNum)
                        .addFormDataPart("certificateType", "1")
                        .addFormDataPart("certificateImage", customerUser.getCertificateImage() != null? customerUser.getCertificateImage() : "")
                ;
                // 判断是否需要上传图片
                if (cropFile.exists() && cropFile.length() > 0 && uploaded) {
                    Log.i("tag", "存在文件，需要进行上传");
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), cropFile);
                    partBody.addFormDataPart("file", cropFile.getName(), fileBody);
                }
                MultipartBody requestBody = partBody.build();
                Request request = new Request.Builder()
                        .header("Authorization", "Client-ID " + "...")
                        .url(urlCustomerUser)
                        .post(requestBody)
                        .build();
                getHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on OkHttp's background thread, and all view and dialog
                        // work is then posted to the main thread.
                        String responseBody = response.body().string();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // An empty body only dismisses the progress dialog; nothing else
                                // is shown.
                                if (responseBody == null || responseBody.equals("")) {
                                    return;
                                }
                                JSONObject jsonObject = JSON.parseObject(responseBody);
                                // A response without a "success" key is ignored once the progress
                                // dialog is gone.
                                if (jsonObject.containsKey("success")) {
                                    if (jsonObject.getBoolean("success")) {
                                        showActionDialog(jsonObject.getString("message"), new ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                // The result is set and the screen finishes only
                                                // after the user acknowledges the server's message.
                                                setResult(ResultCode.CODE_SERVER_ERROR);
                                                finish();
                                            }
                                        });
                                    } else {
                                        showMessageDialog(jsonObject.getString("message"));
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                showMessageDialog("提交失败！");
                            }
                        });
                    }
                });

            }
        });
    }

    private void pickFromGallery(){
        // The gallery path checks the camera permission list. If it is missing, the method only
        // requests it and returns, so the gallery opens on a later tap.
        if (!EasyPermissions.hasPermissions(this, cameraPermissions)) {
            EasyPermissions.requestPermissions(this, permissionRationale, ResultCode.CODE_FAILED, cameraPermissions);
        }else{
            Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            // Request code 10001 sends the picked image to cropping in onActivityResult.
            startActivityForResult(intent,10001);
        }

    }

    public void cropIdCardImage(Uri srcUri) {

        UCrop.Options options = new UCrop.Options();
        options.setToolbarTitle("身份证裁切");
        options.setToolbarColor(getResources().getColor(R.color.c_23, getTheme()));
        options.setToolbarCancelDrawable(R.mipmap.cc);
        options.setToolbarWidgetColor(getResources().getColor(R.color.routing_preference_text_selector_night, getTheme()));
        options.setStatusBarColor(getResources().getColor(R.color.c_23, getTheme()));
        options.setHideBottomControls(true);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setFreeStyleCropEnabled(true);
        options.setCompressionQuality(100);
        options.setCircleDimmedLayer(false);
        options.setShowCropGrid(false);
        // The crop is written to cropFile at a 100:63 ratio, at most 800 by 800, as PNG at quality
        // 100 with free-style cropping; its result comes back under UCrop.REQUEST_CROP.
        UCrop.of(srcUri, Uri.fromFile(cropFile))
                .withAspectRatio(100, 63)
                .withMaxResultSize(800, 800)
                .withOptions(options)
                .start(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("用户授权失败");
        // A permanent denial shows the settings dialog, whose return reaches onActivityResult with
        // DEFAULT_SETTINGS_REQ_CODE; any other denial closes the screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("授权说明").setRationale(permissionRationale).build().show();
        }else{
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showToast("用户授权成功");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen, the screen closes if the camera permission is still
        // missing.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE)
            if (!EasyPermissions.hasPermissions(this, cameraPermissions))
                finish();
        // A crop error ends handling here; only RESULT_OK goes on to the switch below.
        if (resultCode == UCrop.RESULT_ERROR)
            return;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    // The gallery returns the picked image's URI in the intent data.
                    cropIdCardImage(data.getData());
                    break;
                case 10002:
                    // The camera result carries no URI, so the photoUri prepared before launch is
                    // cropped instead.
                    cropIdCardImage(photoUri);
                    break;

                // 处理UCrop裁切图片的回调
                case UCrop.REQUEST_CROP:
                    Uri resultUri = UCrop.getOutput(data);
                    // Decoded anew each time, as every crop lands on the same file.
                    certificateView.setImageBitmap(android.graphics.BitmapFactory.decodeFile(FileUtils.getPath(this, resultUri)));
                    // Recognition starts right after the crop is shown, and its outcome decides
                    // the uploaded flag.
                    uploadIdCardImage(new File(FileUtils.getPath(this, resultUri)));
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void openCamera() {
        PackageManager pm = getPackageManager();
        //判断是否有相机
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);

        if (!hasCamera) {
            showMessageDialog("您的设备没有摄像头，不能进行拍照！");
            return;
        }

        if (isSdCardMounted()) {
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws.
            photoUri = FileProvider.getUriForFile(this, "com.selnovik.fileprovider", photoFile);
            Intent intent = new Intent();
            // The read grant lets the camera app open the URI passed as EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 10002);
        } else {
            Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
            Log.e("asd", "设备没有SD卡");
        }
    }

    public final void showImageSourceDialog() {
        // Item 0 (camera) and item 1 (gallery) match the switch cases below by position.
        final CharSequence[] items = { "拍照", "图库" };
        new AlertDialog.Builder(CustomerUserEditActivity.this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 拍照
                                openCamera();
                                break;
                            case 1:
                                // 图库
                                pickFromGallery();
                                break;
                        }
                    }
                }).show();
    }

    /**
     * The method posts the image with the auth token. On success, the inputs are filled from the
     * "idnum" and "name" fields of the response data and uploaded is set, which lets the save step
     * attach the crop.
     */
    public void uploadIdCardImage(File file) {

        showProgressDialog("正在识别…");
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody requestBody = new MultipartBody.Builder(UUID.randomUUID().toString())
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("authToken", AppUtils.authToken)
                .build();
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + "...")
                .url("https://shop.example/mall/customerUser/uploadIdCardImage")
                .post(requestBody)
                .build();
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (responseBody == null || responseBody.equals("")) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(responseBody);
                        if (jsonObject.containsKey("success")) {
                            if (jsonObject.getBoolean("success")) {
                                // "data" arrives as a string that holds JSON, so it is parsed a
                                // second time.
                                JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
                                setEditText(R.id.idCardNumInput, jsonData.getString("idnum"));
                                setEditText(R.id.nameInput, jsonData.getString("name"));
                                uploaded = true;
                            } else {
                                // A failed recognition clears the flag so that the save step does
                                // not send this crop.
                                uploaded = false;
                                showMessageDialog(jsonObject.getString("message"));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // A network failure shows an error but leaves uploaded as it was before.
                        showMessageDialog("发生了异常！");
                    }
                });
            }
        });
    }

}
