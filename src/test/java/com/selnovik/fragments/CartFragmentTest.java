/*
 * Robolectric tests of the cart page inside MainActivity. Products added from the home grid become
 * cart lines, and their quantity, selection and deletion drive the summary total and the tab
 * badge. Lines survive a restart through stored preferences. The settle button either opens
 * checkout or explains in an alert why it won't. The public static helpers are shared with
 * HomeFragmentTest, and those that tap views idle the main looper afterwards so posted work has
 * run before the next assertion reads the screen.
 */
package com.selnovik.fragments;

import static com.selnovik.AppTestSupport.CUSTOMER_PHONE;
import static com.selnovik.AppTestSupport.SUB_ACCOUNT_PHONE;
import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.AppTestSupport.signIn;
import static com.selnovik.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnovik.R;
import com.selnovik.activity.MainActivity;
import com.selnovik.activity.SettlementActivity;
import com.selnovik.core.AppUtils;
import com.selnovik.core.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CartFragmentTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /** waitFor with the clock moving, so that delayed posts (image loads) come due. */
    public static void tick(String what, BooleanSupplier condition) {
        // Each poll first moves the main looper's clock 100 ms, so tasks posted with a delay get
        // to run between checks.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Starts the app; waits for the home grid's six products and the departments of the config. */
    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six grid cells and a non-empty user list on the application show that both loads have
        // finished. Tests that tap add depend on the cells existing.
        waitFor("products and departments", () -> main.homeFragment.gridView.getChildCount() == 6
                && !((MyApplication) main.getApplication()).getUserList().isEmpty());
        return main;
    }

    /** Makes the fragment's view again, as when its page comes back, keeping the fragment. */
    static void recreateView(MainActivity main, Fragment fragment) {
        // Detaching and then attaching with commitNow destroys the fragment's view and builds a
        // new one, while the same fragment instance and its fields stay.
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Idling runs the work the new view posted, so the caller can check that nothing now shows
        // twice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps "add" on the home grid's product cell i. */
    public static void add(MainActivity main, int i) {
        // The cell must already exist, which start ensures by waiting for all six.
        click(main.homeFragment.gridView.getChildAt(i), R.id.type_item_action_button);
    }

    public static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        // Idling after the click runs whatever the handler posted, such as a list refresh, before
        // the caller reads any views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the view under root showing this text. */
    static boolean clickText(View root, String text) {
        // The search is depth-first and clicks the first match. It returns performClick's result,
        // which is true when a listener handled the tap.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        // A view that is not a ViewGroup skips the loop. The search stops at the first child
        // subtree that reports a click.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The message of the fragment's alert showing now, or null. */
    public static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that is still showing counts, so an alert dismissed in an earlier step
        // gives null.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    static View row(CartFragment cart, int i) {
        // Idling first lets the list lay out its rows after the last change. getChildAt counts
        // on-screen children, so i is a visible row.
        shadowOf(Looper.getMainLooper()).idle();
        return cart.listView.getChildAt(i);
    }

    static String summary(CartFragment cart) {
        return cart.summaryText.getText().toString();
    }

    @Test
    public void linesKeptAcrossRestartsDriveTotalsAndSettleOpensCheckout() throws Exception {
        // The customer signs in before start, so the settle step at the end is allowed.
        signIn(CUSTOMER_PHONE);
        MainActivity main = start();
        add(main, 0);
        // Cells 0 and 4 become rows 0 and 1, priced 30 and 20, so one of each totals 50.
        add(main, 4);
        main.bottomNavigation.setSelectedItemId(R.id.cartNav);
        CartFragment cart = main.cartFragment;
        assertEquals("已选择2件商品 总价：￥50元", summary(cart));
        // Plus makes row 0 quantity 2, giving three items at 2×30 + 20 = 80.
        click(row(cart, 0), R.id.item_plus_button);
        assertEquals("2", text(row(cart, 0), R.id.item_quantity_edit));
        assertEquals("已选择3件商品 总价：￥80元", summary(cart));
        click(row(cart, 0), R.id.item_minus_button);
        assertEquals("已选择2件商品 总价：￥50元", summary(cart));
        click(row(cart, 0), R.id.item_quantity_edit);
        assertTrue(cart.quantityDialog.isShowing());
        // Entering 4 in the dialog sets row 0's price to 4×30 = 120.
        cart.quantityDialog.getInputView().setText("4");
        clickText(cart.quantityDialog.getWindow().getDecorView(), "确定");
        assertEquals("￥120元", text(row(cart, 0), R.id.item_price_text));
        // Unchecking row 1 removes its item and its 20, leaving four items at 120.
        click(row(cart, 1), R.id.item_checkBox);
        assertEquals("已选择4件商品 总价：￥120元", summary(cart));
        // row 0's view, recycled for the unchecked line 1, changes neither line
        cart.cartAdapter.getView(1, row(cart, 0), cart.listView);
        assertEquals("已选择4件商品 总价：￥120元", summary(cart));

        // restart: the lines come back from prefs as they were left
        main = start();
        cart = main.cartFragment;
        // The badge counts lines, not items: two lines, although five items are in the cart.
        assertEquals("2", main.cartBadge.getText().toString());
        assertEquals(View.VISIBLE, main.cartBadge.getVisibility());
        assertEquals("手提式干粉灭火器MFZ/ABC4", text(row(cart, 0), R.id.item_name_text));
        assertEquals("已选择4件商品 总价：￥120元", summary(cart));
        cart.selectAllCheckBox.performClick();
        assertEquals("已选择5件商品 总价：￥140元", summary(cart));
        click(row(cart, 1), R.id.item_delete_button);
        assertEquals("确认删除？", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cart.listView.getCount());
        assertEquals("1", main.cartBadge.getText().toString());
        assertEquals("已选择4件商品 总价：￥120元", summary(cart));

        click(cart.getView(), R.id.settleButton);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettlementActivity.class.getName(), next.getComponent().getClassName());
        // The selected lines reach SettlementActivity as JSON in the "ret" extra, and the kept
        // line carries quantity 4.
        assertTrue(next.getStringExtra("ret").contains("\"quantity\":4"));
    }

    @Test
    public void quantityStaysAtLeastOneAndASecondAddMergesIntoTheLine() {
        // No sign-in here: a guest can still fill the cart.
        MainActivity main = start();
        add(main, 0);
        // Adding the same product twice merges into one line of quantity 2, priced 2×30 = 60, and
        // the badge still counts one line.
        add(main, 0);
        CartFragment cart = main.cartFragment;
        assertEquals(1, cart.listView.getCount());
        assertEquals("1", main.cartBadge.getText().toString());
        assertEquals("2", text(row(cart, 0), R.id.item_quantity_edit));
        assertEquals("￥60元", text(row(cart, 0), R.id.item_price_text));
        click(row(cart, 0), R.id.item_minus_button);
        // Two minuses from quantity 2 stop at 1 rather than reaching 0.
        click(row(cart, 0), R.id.item_minus_button);
        assertEquals("1", text(row(cart, 0), R.id.item_quantity_edit));
        assertEquals("已选择1件商品 总价：￥30元", summary(cart));
        click(row(cart, 0), R.id.item_quantity_edit);
        cart.quantityDialog.getInputView().setText("0");
        clickText(cart.quantityDialog.getWindow().getDecorView(), "确定");
        // A typed 0 is refused, and the line keeps quantity 1.
        assertEquals("1", text(row(cart, 0), R.id.item_quantity_edit));
        // a number past the int range keeps the line's quantity
        click(row(cart, 0), R.id.item_quantity_edit);
        cart.quantityDialog.getInputView().setText("99999999999");
        clickText(cart.quantityDialog.getWindow().getDecorView(), "确定");
        assertEquals("1", text(row(cart, 0), R.id.item_quantity_edit));

        // the page made again (its fragment kept) shows the stored line once
        recreateView(main, cart);
        assertEquals(1, cart.listView.getCount());
        assertEquals("1", main.cartBadge.getText().toString());
    }

    @Test
    public void settleRefusesAGuestAnEmptySelectionAndASubAccount() throws Exception {
        MainActivity main = start();
        add(main, 0);
        View page = main.cartFragment.getView();
        // A guest who taps settle gets the sign-in alert.
        click(page, R.id.settleButton);
        assertEquals("请先登录，才能进行结算！", alert());
        signIn(CUSTOMER_PHONE);
        click(page, R.id.selectAllCheckBox);
        // Two taps on select-all clear every check, so the summary shows 0 items at ¥0.
        click(page, R.id.selectAllCheckBox);
        assertEquals("已选择0件商品 总价：￥0元", summary(main.cartFragment));
        click(page, R.id.settleButton);
        assertEquals("请选择需要结算的产品！", alert());
        // This matches what SignInTest shows for a sub-account session, where loginUser is null.
        AppUtils.loginUser = null;
        signIn(SUB_ACCOUNT_PHONE);
        click(page, R.id.selectAllCheckBox);
        click(page, R.id.settleButton);
        assertEquals("当前登录身份为客户：上海示例餐饮管理有限公司的负责人，没有权限提交订单，如有需求，请联系您的客户主体。", alert());
        // With a line selected the sub-account is still refused, and no screen was started at any
        // point in the test.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
