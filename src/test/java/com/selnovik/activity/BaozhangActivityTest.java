/*
 * Drives BaozhangActivity, the fault report screen. Lines of quantity, extinguisher type and fault
 * are added through a picker dialog, then listed, deleted and submitted for a contract. addLine
 * fills the picker by finding its spinners, field and button in layout order. reportFromTheList
 * walks from the contract list's popup menu to the submit and back, then checks the backend's
 * visit log for the report.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.core.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import app.extinguisher.AbnormalRecord;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class BaozhangActivityTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /**
     * Walks depth-first, parent before children, so index 0 is the first matching view in layout
     * order.
     */
    static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, out);
        return out;
    }

    /** Opens the picker, enters quantity, type and fault (list positions; 0 = none) and confirms. */
    static void addLine(BaozhangActivity a, String quantity, int type, int fault) {
        a.findViewById(R.id.addButton).performClick();
        View root = a.picker.getWindow().getDecorView();
        List<Spinner> spinners = views(root, Spinner.class, new ArrayList<>());
        // The type list loads asynchronously; the wait ends when its adapter holds 5 entries.
        waitFor("types", () -> spinners.get(0).getAdapter().getCount() == 5);
        // The first EditText is the quantity, the first spinner the type, the second spinner the
        // fault, and the first Button the confirm.
        views(root, EditText.class, new ArrayList<>()).get(0).setText(quantity);
        spinners.get(0).setSelection(type);
        spinners.get(1).setSelection(fault);
        views(root, Button.class, new ArrayList<>()).get(0).performClick();
    }

    static String line(BaozhangActivity a, int i) {
        return ((TextView) a.itemList.getAdapter().getView(i, null, a.itemList).findViewById(R.id.name_text)).getText().toString();
    }

    /** What the backend answers the signed-in account for a form (name, value, ...). */
    static String post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder().add("authToken", AppUtils.authToken);
        // form is read in name, value pairs, so it needs an even length. The signed-in token
        // always goes first.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url("https://www.shop.example" + path).post(body.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** From the list: contract 36's popup opens the fault report; submits one line; the list reloads. */
    void reportFromTheList(String phone, String visitsPath) throws Exception {
        signIn(phone);
        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_data);
        waitFor("contracts", () -> rows.getAdapter().getCount() > 0);
        // The row's detail icon opens a popup menu, and the menu's listener is then called
        // directly with the fault report item.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.detail_icon).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_baozhang));
        // The list starts the screen for a result; the test builds the screen from that same
        // intent, which carries the contract.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        BaozhangActivity a = Robolectric.buildActivity(BaozhangActivity.class, intent).setup().get();
        // Quantity 2, type position 1 and fault position 3 give the type name, the fault name and
        // ×2, as checked next.
        addLine(a, "2", 1, 3);
        assertEquals("手提式干粉灭火器MFZ/ABC4：压力表损坏×2", line(a, 0));
        a.memoInput.setText("前台灭火器");
        a.findViewById(R.id.submitButton).performClick();
        // The confirmation names the contract number from the loaded lease form.
        assertEquals("确认为服务合同：" + a.leaseForm.getLeaseExtinguisherSubForm().getNum() + " 提交报障？", alertMessage());
        confirmAlert();
        waitFor("answer", () -> "提交成功！".equals(alertMessage()));
        confirmAlert();
        // Confirming the success alert closes the screen.
        assertTrue(a.isFinishing());
        String visits = post(visitsPath, "param_formId", "36");
        // The visit log writes the quantity as " × 2" with spaces, unlike the row label.
        assertTrue(visits, visits.contains("手提式干粉灭火器MFZ/ABC4：压力表损坏 × 2") && visits.contains("前台灭火器"));
        // the list loads again when the report comes back
        list.setTitle("");
        // Hands the screen's result code back to the list, which reloads on it.
        shadowOf(list).receiveResult(intent, shadowOf(a).getResultCode(), null);
        waitFor("reload", () -> list.getTitle().toString().startsWith("服务合同("));
    }

    @Test
    public void customerReportsAFaultOnAContractInService() throws Exception {
        reportFromTheList(CUSTOMER_PHONE, "/mall/contract/getLeaseExtinguisherHuifangLogList");
    }

    @Test
    public void subAccountReportsThroughItsOwnEndpoint() throws Exception {
        // A sub-account's report shows up under the miniCustomerUser path instead of the customer
        // one.
        reportFromTheList(SUB_ACCOUNT_PHONE, "/miniCustomerUser/contract/getLeaseExtinguisherHuifangLogList");
    }

    @Test
    public void checksQuantityTypeFaultDuplicatesAndDeletes() throws Exception {
        signIn(CUSTOMER_PHONE);
        BaozhangActivity a = Robolectric.buildActivity(BaozhangActivity.class).setup().get();
        // Submitting with no lines is refused at once. Each rejection below shows an alert that
        // has to be confirmed before the next step.
        a.findViewById(R.id.submitButton).performClick();
        assertEquals("请先添加报障条目！", alertMessage());
        confirmAlert();
        addLine(a, "0", 1, 3);
        assertEquals("数量必须大于0！", alertMessage());
        confirmAlert();
        addLine(a, "1", 0, 3);
        assertEquals("请选择灭火器类型！", alertMessage());
        confirmAlert();
        addLine(a, "1", 1, 0);
        assertEquals("请选择故障类型！", alertMessage());
        confirmAlert();
        // Rejected entries leave the picker open and add nothing.
        assertTrue(a.picker.isShowing());
        assertEquals(0, a.items.size());
        addLine(a, "1", 1, 3);
        assertFalse(a.picker.isShowing());
        // The same type and fault with another quantity counts as a duplicate, because lines are
        // told apart by type and fault only.
        addLine(a, "4", 1, 3);
        assertEquals("手提式干粉灭火器MFZ/ABC4：压力表损坏 条目已经存在，不能重复添加！", alertMessage());
        confirmAlert();
        // A different fault, and on the next line a different type, each make a new line.
        addLine(a, "1", 1, 2);
        addLine(a, "1", 2, 3);
        assertEquals(3, a.items.size());
        View icon = a.itemList.getAdapter().getView(0, null, a.itemList).findViewById(R.id.abnormal_icon);
        icon.performClick();
        assertEquals("确认删除？", alertMessage());
        // Declining keeps the line.
        pressAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, a.items.size());
        icon.performClick();
        confirmAlert();
        assertEquals(2, a.items.size());
        // After the delete, the former second line, with fault position 2, is row 0.
        assertEquals("手提式干粉灭火器MFZ/ABC4：压力表指针未在绿色区域×1", line(a, 0));
        // a recycled row bound to a line without an extinguisher type keeps no earlier label
        a.items.add(new AbnormalRecord());
        // Asks for row 2 and passes row 0's view for reuse, so the label must be overwritten
        // rather than left over.
        View recycled = a.itemList.getAdapter().getView(2, a.itemList.getAdapter().getView(0, null, a.itemList), a.itemList);
        assertEquals("", ((TextView) recycled.findViewById(R.id.name_text)).getText().toString());
        // opened with no contract: the submit names none and shows the server's refusal
        a.findViewById(R.id.submitButton).performClick();
        confirmAlert();
        waitFor("refusal", () -> "只有服务中的合同可以报障！".equals(alertMessage()));
    }
}
