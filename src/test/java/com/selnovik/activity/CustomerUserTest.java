/*
 * Exercises the responsible-person list and editor for a signed-in customer: listing, deleting,
 * adding and editing persons, taking ID-card images from the camera or the gallery, and the
 * editor's input checks. The list field is set by openList and read by rows and row, so those
 * helpers need openList to have run first. Each step waits through waitFor for asynchronous
 * answers before asserting. Alerts are read and confirmed through the shared support helpers.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.CUSTOMER_PHONE;
import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.confirmAlert;
import static com.selnovik.AppTestSupport.serverAnswers;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.shownAlert;
import static com.selnovik.AppTestSupport.signIn;
import static com.selnovik.AppTestSupport.waitFor;
import static com.selnovik.activity.ChooseHeaderActivityTest.crop;
import static com.selnovik.activity.ChooseHeaderActivityTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selnovik.R;
import com.selnovik.fragments.MyFragment;

import app.extinguisher.CategoryItem;
import app.extinguisher.CustomerUser;

import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerUserTest {

    private CustomerUserListActivity list;

    @Before
    public void setUp() {
        freshStart();
        // Camera and storage permissions, the camera feature and mounted storage are granted up
        // front so the ID-card picker in idCard can start its camera and gallery flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The rows as "name mphone certificateNum", and whether each has an ID card image. */
    private String rows() {
        // A person has an image when the certificate image is neither null nor empty. Rows are
        // joined with commas in list order, so a person added last appears after the final comma,
        // e.g. ",赵敏 13900000010 310101199001011234 图".
        return list.customerUsers.stream().map(u -> u.getName() + " " + u.getMphone() + " " + u.getCertificateNum()
                + (u.getCertificateImage() == null || u.getCertificateImage().isEmpty() ? "" : " 图")).collect(Collectors.joining(","));
    }

    private int row(String name) {
        // Gives the index of the first person with that name in list order, or -1 when absent; the
        // tests use it as both adapter position and click position.
        return list.customerUsers.stream().map(CustomerUser::getName).collect(Collectors.toList()).indexOf(name);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks the ID card by camera (0) or gallery (1), crops it and waits for the recognition. */
    private static void idCard(CustomerUserEditActivity edit, int source) throws Exception {
        // The upload button shows a chooser. Clicking item 0 or 1 picks the camera or the gallery,
        // and the activity's next started intent is the resulting request.
        edit.findViewById(R.id.uploadIdCard).performClick();
        shownAlert().getListView().performItemClick(null, source, source);
        Intent request = shadowOf(edit).getNextStartedActivity();
        // The green channel differs by source (90 or 91), so the camera and gallery flows use
        // different images.
        Uri picked = Uri.fromFile(image(Color.rgb(30, 90 + source, 160)));
        if (source == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            // For the camera, the picture is written to the output uri the request named, and the
            // result then comes back with no data intent.
            try (OutputStream out = edit.getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(new java.io.File(picked.getPath()).toPath(), out);
            }
            shadowOf(edit).receiveResult(request, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, request.getAction());
            // For the gallery, the result's data carries the picked uri.
            shadowOf(edit).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
        }
        // After cropping, the test waits for the uploaded flag, then expects the certificate view
        // to show a drawable.
        crop(edit);
        waitFor("recognition", () -> edit.uploaded);
        assertTrue(edit.certificateView.getDrawable() != null);
    }

    /** Fills the form, saves after confirming and returns the backend's answer. */
    private static String save(CustomerUserEditActivity edit, String name, String phone, String idCard) {
        type(edit, R.id.nameInput, name);
        type(edit, R.id.phoneInput, phone);
        type(edit, R.id.idCardNumInput, idCard);
        // Save first asks for confirmation. After confirming, the progress dialog is cleared once
        // the backend answers, and the alert then showing is the answer returned.
        edit.findViewById(R.id.saveButton).performClick();
        assertEquals("确认保存？", alertMessage());
        confirmAlert();
        waitFor("saved", () -> edit.progressDialog == null);
        return alertMessage();
    }

    /**
     * Item 1 of the My tab's menu opens the list. The rows argument is the expected count, which
     * the title also shows in parentheses. Returns the intent so the caller can hand the list's
     * result back to the main screen.
     */
    private Intent openList(MainActivity main, int rows) {
        main.myFragment.menuList.performItemClick(null, 1, 1);
        Intent toList = shadowOf(main).getNextStartedActivity();
        list = Robolectric.buildActivity(CustomerUserListActivity.class, toList).setup().get();
        waitFor("list", () -> list.customerUsers.size() == rows);
        assertEquals("负责人(" + rows + ")", list.getTitle().toString());
        return toList;
    }

    @Test
    public void listsDeletesAddsAndEditsResponsiblePersons() throws Exception {
        signIn(CUSTOMER_PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyFragment my = main.myFragment;
        waitFor("menu", () -> my.loggedIn);
        // The customer starts with four responsible persons.
        Intent toList = openList(main, 4);
        // delete after confirm; the My tab's count follows
        list.adapter.getView(row("张志强"), null, list.listView).findViewById(R.id.certificate_contact_button).performClick();
        assertEquals("确认删除？", alertMessage());
        confirmAlert();
        waitFor("deleted", () -> "删除成功！".equals(alertMessage()));
        confirmAlert();
        waitFor("reloaded", () -> list.customerUsers.size() == 3);
        list.onBackPressed();
        // The list's result is handed back to the main screen, after which item 1's badge is
        // expected to become 3.
        shadowOf(main).receiveResult(toList, shadowOf(list).getResultCode(), null);
        waitFor("count", () -> ((CategoryItem) my.menuItems.get(1)).getBadge().equals(3));

        // add with the ID card from the gallery
        openList(main, 3);
        list.addButton.performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        CustomerUserEditActivity add = Robolectric.buildActivity(CustomerUserEditActivity.class, toAdd).setup().get();
        idCard(add, 1);
        assertEquals("保存成功！", save(add, "赵敏", "13900000010", "310101199001011234"));
        confirmAlert();
        assertTrue(add.isFinishing());
        // The editor's result is handed to the list, which reloads; the new person comes last,
        // with the image marker.
        shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
        waitFor("added", () -> rows().endsWith(",赵敏 13900000010 310101199001011234 图"));

        // edit with the ID card from the camera; pulling the list refreshes it
        list.listView.performItemClick(null, row("李秀英"), row("李秀英"));
        CustomerUserEditActivity edit = Robolectric.buildActivity(CustomerUserEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("13900000004", ((EditText) edit.findViewById(R.id.phoneInput)).getText().toString());
        idCard(edit, 0);
        assertEquals("保存成功！", save(edit, "李秀英", "13900000014", "310104198505052345"));
        list.refreshLayout.autoRefresh();
        ChooseHeaderActivityTest.waitShown("refreshed", () -> rows().contains("李秀英 13900000014 310104198505052345 图"));
        assertEquals(View.VISIBLE, list.listView.getVisibility());

        // a refresh answered with an error: the pull ends, the message shows, the rows stay
        serverAnswers("{\"success\":false,\"message\":\"请先登录！\",\"data\":\"\"}");
        ContractListActivityTest.pull(list.refreshLayout, false);
        waitFor("failure", () -> "请先登录！".equals(alertMessage()));
        // Idling the main looper for two seconds lets delayed work run before the refresh state is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, list.refreshLayout.getState());
        assertTrue(rows().contains("李秀英 13900000014"));
    }

    @Test
    public void saveChecksNamePhoneAndIdCard() throws Exception {
        signIn(CUSTOMER_PHONE);
        CustomerUser user = new CustomerUser();
        user.setId(0);
        CustomerUserEditActivity edit = Robolectric.buildActivity(CustomerUserEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerUserEditActivity.class).putExtra("customerUser", user)).setup().get();
        // Each case is {name, phone, ID card, expected message}, and every case fails a check
        // before any confirmation shows. A 17-digit ID card and a 10-digit phone are refused. An
        // empty ID card passes, as the backend case below shows.
        String[][] cases = {{"", "13900000010", "", "姓名不能为空！"}, {"赵敏", "", "", "手机号不能为空！"},
                {"赵敏", "13900000010", "31010119900101123", "身份证号不合法！"}, {"赵敏", "1390000001", "", "手机号不合法！"}};
        for (String[] c : cases) {
            type(edit, R.id.nameInput, c[0]);
            type(edit, R.id.phoneInput, c[1]);
            type(edit, R.id.idCardNumInput, c[2]);
            edit.findViewById(R.id.saveButton).performClick();
            assertEquals(c[3], alertMessage());
        }
        // a number another responsible person uses is refused by the backend
        assertEquals("该手机号已被其他负责人使用！", save(edit, "赵敏", "13900000004", ""));
        assertFalse(edit.isFinishing());
    }
}
