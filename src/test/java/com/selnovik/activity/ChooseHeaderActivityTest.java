/*
 * Robolectric test of choosing a profile picture. The customer goes from the main screen's My tab
 * to the info screen and on to ChooseHeaderActivity, picks an image and crops it, and the uploaded
 * picture must then appear in both headers. Each activity is built from the intent its parent
 * started, and each result is passed back with receiveResult in the order the screens close. The
 * static helpers write a one-colour PNG, run the crop screen, poll while advancing the main
 * looper's clock, and sum up a shown bitmap as width, height and centre colour.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.CUSTOMER_PHONE;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.signIn;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.selnovik.R;
import com.selnovik.core.ResultCode;
import com.selnovik.fragments.MyFragment;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseHeaderActivityTest {

    @Before
    public void setUp() {
        freshStart();
        // The permissions are granted on the application before any screen is built, so the
        // screens find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A 120x80 PNG of one colour, as a gallery or camera hands it over. */
    static File image(int color) throws IOException {
        // Naming the file after the colour gives each colour its own cache file; writing the same
        // colour again overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel keeps the exact colour that shown later compares
            // against; PNG ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the uCrop stand-in the screen started, presses its 确定 and hands its result back. */
    static void crop(Activity screen) {
        Intent request = shadowOf(screen).getNextStartedActivity();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        ArrayList<View> done = new ArrayList<>();
        // Collects every view under the crop screen's window whose text contains 确定; the first is
        // clicked, and get(0) throws if none is found.
        crop.getWindow().getDecorView().findViewsWithText(done, "确定", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        // Both the result code and the result intent are handed back, since uCrop returns the
        // cropped image's output in its result intent.
        shadowOf(screen).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** waitFor with the clock running, as Picasso's dispatcher hands its results over after a delay. */
    static void waitShown(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll advances the main looper by 100 ms, so delayed posts become due before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Width, height and centre colour of the picture a view shows. */
    static Object shown(ImageView view) {
        Bitmap b = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
        // For example a 120x80 picture cropped to a square comes back as [80, 80, color]; a view
        // without a bitmap drawable gives null, which never equals such a list.
        return b == null ? null : Arrays.asList(b.getWidth(), b.getHeight(), b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }

    @Test
    public void pickedImageIsCroppedUploadedAndShownInTheHeader() throws Exception {
        signIn(CUSTOMER_PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyFragment my = main.myFragment;
        // The My tab must have the signed-in user loaded before its profile row is tapped.
        waitFor("header", () -> my.loggedIn);
        my.profileLayout.performClick();
        Intent toInfo = shadowOf(main).getNextStartedActivity();
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class, toInfo).setup().get();
        info.avatarView.performClick();
        Intent toChoose = shadowOf(info).getNextStartedActivity();
        ChooseHeaderActivity choose = Robolectric.buildActivity(ChooseHeaderActivity.class, toChoose).setup().get();
        choose.findViewById(R.id.chooseButton).performClick();
        Intent pick = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        int color = Color.rgb(200, 40, 90);
        // Answers the picker with RESULT_OK and a file URI of a freshly written 120x80 image.
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(color))));
        crop(choose);
        // The upload is taken as finished once the choose screen has set
        // ResultCode.CODE_NO_PERMISSION as its result; that same code is later passed back to the
        // info screen.
        waitFor("upload", () -> shadowOf(choose).getResultCode() == ResultCode.CODE_NO_PERMISSION);
        // cropped to a square
        assertEquals(Arrays.asList(80, 80, color), shown(choose.headerView));
        // Backing out of each screen in turn and passing each result code up lets info and then
        // the My tab react before their headers are checked.
        choose.onBackPressed();
        shadowOf(info).receiveResult(toChoose, shadowOf(choose).getResultCode(), null);
        info.onBackPressed();
        shadowOf(main).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
        // both headers load the image the backend now stores for the customer
        waitShown("headers", () -> Arrays.asList(80, 80, color).equals(shown(my.avatar)) && Arrays.asList(80, 80, color).equals(shown(info.avatarView)));
    }
}
