/*
 * Drives checkout from the cart for a signed-in customer and checks what the backend holds
 * afterwards. checkout adds products through the cart helper, presses settle and builds the
 * settlement screen from the intent the cart started; pick and submit act on that screen and drain
 * the main looper. post calls the backend directly over the app's own HTTP client with the current
 * token, so a test can change or read server data outside the UI. The first test places an order
 * and follows it into the contract count; the second walks the submit checks.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.CUSTOMER_PHONE;
import static com.selnovik.AppTestSupport.alertMessage;
import static com.selnovik.AppTestSupport.confirmAlert;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.serverAnswers;
import static com.selnovik.AppTestSupport.signIn;
import static com.selnovik.AppTestSupport.waitFor;
import static com.selnovik.fragments.CartFragmentTest.add;
import static com.selnovik.fragments.CartFragmentTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.ResultCode;

import app.extinguisher.CategoryItem;
import app.extinguisher.Department;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
        signIn(CUSTOMER_PHONE);
    }

    /** Puts products in the cart, settles, and opens checkout with the cart's intent. */
    private static SettlementActivity checkout(MainActivity main, int... products) {
        // Product indexes may repeat, and each repeat adds one more of that product: 0, 0, 5 gives
        // two of one product and one of another, as the items text shows.
        for (int i : products) {
            add(main, i);
        }
        main.cartFragment.settleButton.performClick();
        // peekNextStartedActivity leaves the intent queued, so the first test can later take it
        // with getNextStartedActivity and hand the result back to main.
        SettlementActivity s = Robolectric.buildActivity(SettlementActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get();
        // Waits until at least one person is loaded and each has a row view, since pick reads
        // child views by position.
        waitFor("responsible persons", () -> s.customerUserListView.getChildCount() == s.customerUsers.size() && s.customerUsers.size() > 0);
        return s;
    }

    private static void pick(SettlementActivity s, int row) {
        ListView list = s.customerUserListView;
        // Both the child view and the position are passed, as a tap would. Picking the same row
        // twice unselects it: rows 0, 4, 2, 2 leave two selected.
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String submit(SettlementActivity s) {
        s.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return alertMessage();
    }

    /** A form POST to the backend as the signed-in customer. */
    private static String post(MainActivity main, String path, String... pairs) throws Exception {
        // The token goes first, then the pairs two at a time as name and value, so pairs must come
        // in an even number.
        FormBody.Builder form = new FormBody.Builder().add("authToken", AppUtils.authToken);
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url("https://www.shop.example" + path).post(form.build()).build();
        // The call runs on the test thread and returns the raw JSON body.
        try (Response response = main.getHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void placesTheOrderAsANewContractOfTheCustomerAndEmptiesTheCart() throws Exception {
        MainActivity main = start();
        SettlementActivity s = checkout(main, 0, 0, 5);
        // The department and payment spinners start preselected, and the two items total 85.
        assertEquals("浦东服务站", ((Department) s.departmentSpinner.getSelectedItem()).getName());
        assertEquals("货到付款", ((Department) s.paymentSpinner.getSelectedItem()).getName());
        assertEquals("手提式干粉灭火器MFZ/ABC4 × 2\n灭火器箱XMDF8×2 × 1", s.itemsText.getText().toString());
        assertEquals("总金额：￥85元", s.totalText.getText().toString());
        // The count reads selected over total persons.
        assertEquals("负责人列表(0/4)", s.customerUsersText.getText().toString());

        // "add" opens the person editor; a person saved there comes back as a reload
        s.addCustomerUserButton.performClick();
        Intent editor = shadowOf(s).getNextStartedActivity();
        assertEquals(CustomerUserEditActivity.class.getName(), editor.getComponent().getClassName());
        // The person is saved through the backend directly, while the editor intent is only
        // checked. CODE_SERVER_ERROR is then handed back as the editor's result, and the list
        // reloads to five.
        post(main, "/mall/customerUser/saveOrUpdate", "id", "0", "name", "赵敏", "mphone", "13700000009", "certificateType", "1");
        shadowOf(s).receiveResult(editor, ResultCode.CODE_SERVER_ERROR, null);
        waitFor("five persons", () -> s.customerUsers.size() == 5 && s.customerUserListView.getChildCount() == 5);
        assertEquals("负责人列表(0/5)", s.customerUsersText.getText().toString());

        // the location picker answers with the chosen place
        s.locationButton.performClick();
        // The picker's result, with code 1, carries address, alias, lat and lng; the address and
        // alias fill the two inputs.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), 1, new Intent().putExtra("address", "上海市浦东新区世纪大道100号")
                .putExtra("addressAlias", "环球金融中心").putExtra("lat", 31.235).putExtra("lng", 121.505));
        assertEquals("上海市浦东新区世纪大道100号", s.addressInput.getText().toString());
        assertEquals("环球金融中心", s.addressAliasInput.getText().toString());
        pick(s, 0);
        pick(s, 4);
        pick(s, 2);
        pick(s, 2);
        assertEquals("负责人列表(2/5)", s.customerUsersText.getText().toString());

        assertEquals("确认提交？", submit(s));
        confirmAlert();
        waitFor("submitted", () -> "提交成功！".equals(alertMessage()));
        confirmAlert();
        assertTrue(s.isFinishing());
        // The settlement's result code and intent go back to main through the cart's queued
        // intent. After that the cart list, its badge and the stored cart are all empty.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(0, main.cartFragment.listView.getCount());
        assertEquals(View.GONE, main.cartBadge.getVisibility());
        assertEquals("", PreferencesUtils.getValue(main, "cart", ""));

        // the backend now holds the order as the customer's 37th contract, awaiting review; back on
        // the main screen the My tab counts it
        main.onResume();
        waitFor("My tab count", () -> ((List<CategoryItem>) main.myFragment.menuItems).stream()
                .anyMatch(item -> item.getName().equals("服务合同") && Integer.valueOf(37).equals(item.getBadge())));
        assertEquals(37, JSON.parseObject(post(main, "/mall/customer/getOrderAndContractCount")).getIntValue("contractCount"));
        // Searching by part of the address finds exactly one contract, awaiting review, with the
        // alias and the total of 85.
        String contracts = post(main, "/mall/customer/getContractList", "param_keyword", "世纪大道100号");
        assertEquals(1, JSON.parseObject(contracts).getIntValue("totalRecord"));
        assertTrue(contracts, contracts.contains("\"actName\":\"待审核\"") && contracts.contains("环球金融中心") && contracts.contains("\"priceTotalAllBusiness\":85"));
    }

    @Test
    public void submitChecksDepartmentAddressAndPersons() throws Exception {
        MainActivity main = start();
        SettlementActivity s = checkout(main, 0);
        // Department position 0 counts as none chosen. Each submit fails at the first missing
        // field, and each alert is closed before the next try.
        s.departmentSpinner.setSelection(0);
        assertEquals("请选择网点！", submit(s));
        confirmAlert();
        s.departmentSpinner.setSelection(2);
        assertEquals("请输入地址！", submit(s));
        confirmAlert();
        s.addressInput.setText("上海市黄浦区中山东一路1号");
        assertEquals("请选择负责人！", submit(s));
        confirmAlert();
        pick(s, 1);
        // All checks pass, but the confirmation is left unanswered, so nothing is sent and the
        // contract count stays 36.
        assertEquals("确认提交？", submit(s));
        assertFalse(s.isFinishing());
        assertEquals(36, JSON.parseObject(post(main, "/mall/customer/getOrderAndContractCount")).getIntValue("contractCount"));
        // persons reloaded with an error answer that has no data: the list and its count are emptied
        serverAnswers("{\"success\":false,\"message\":\"请先登录！\"}");
        s.addCustomerUserButton.performClick();
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), ResultCode.CODE_SERVER_ERROR, null);
        waitFor("emptied", () -> s.customerUserListView.getChildCount() == 0);
        assertEquals("负责人列表(0/0)", s.customerUsersText.getText().toString());
    }
}
