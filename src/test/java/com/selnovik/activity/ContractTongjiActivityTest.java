/*
 * Drives the statistics screen as a signed-in customer. The screen is reached by clicking the
 * statistics button on the contract list, built from the intent that click started, and checked
 * once the backend's figures are shown.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selnovik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContractTongjiActivityTest {

    @Test
    public void customerOpensStatisticsFromTheContractList() throws Exception {
        freshStart();
        signIn(CUSTOMER_PHONE);
        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        list.findViewById(R.id.btnStatistics).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ContractTongjiActivity a = Robolectric.buildActivity(ContractTongjiActivity.class, intent).setup().get();
        // An empty contract count means the answer has not been shown yet, so the test waits on it
        // before reading the other views.
        waitFor("statistics", () -> a.contractCountView.getText().length() > 0);
        int[] ids = {R.id.id_contract_count, R.id.id_service_count, R.id.id_repair_count, R.id.id_other_count,
                R.id.id_order_price_all, R.id.id_order_price_paid, R.id.id_order_price_unpaid, R.id.id_extinguisher_count};
        StringBuilder shown = new StringBuilder();
        // Each view's text is followed by '|', so eight ids give eight separators; the
        // extinguisher view carries its own newlines, one per model plus the total.
        for (int id : ids) shown.append(((TextView) a.findViewById(id)).getText()).append('|');
        assertEquals("合同数：36|服务中：18|检修中：6|其它：12|总金额：￥12480元|已支付：￥8430元|待支付：￥4050元|"
                + "手提式干粉灭火器MFZ/ABC8 × 99\n手提式水基型灭火器MSWZ/6 × 21\n手提式二氧化碳灭火器MT/3 × 18\n"
                + "手提式干粉灭火器MFZ/ABC4 × 24\n灭火器总数：162|", shown.toString());
        // The progress dialog is expected to be cleared once the answer is handled.
        assertNull(a.progressDialog);
    }
}
