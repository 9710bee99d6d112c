/*
 * Robolectric tests of the contract detail screen LeaseExtinguisherBaseFormInProcessPanel, reached
 * the way a user reaches it. The helpers sign in, load ContractListActivity, tap the row whose
 * LeaseApplication has the wanted id, and build the panel from the intent that tap starts. The
 * panel's tab strip has seven tabs, each with a title and a count badge, above a view pager of
 * fragments with their own lists and SmartRefreshLayouts. The tests read badge text, freshly built
 * list rows, dialogs and toasts, and check that pulls end, that failed loads keep the page and
 * that late answers leave the lists empty.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selnovik.R;
import com.selnovik.fragments.CartFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import app.extinguisher.LeaseApplication;
import backend.Backend;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ContractDetailTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /** Opens the contract with the given id from the list, as a tap on its row does. */
    static LeaseExtinguisherBaseFormInProcessPanel openFromList(String phone, int id) throws Exception {
        LeaseExtinguisherBaseFormInProcessPanel p = Robolectric.buildActivity(LeaseExtinguisherBaseFormInProcessPanel.class, fromList(phone, id)).setup().get();
        // The panel is returned only once no badge reads -, that is once every tab's count has
        // arrived.
        waitFor("counts", () -> !badges(p).contains("-"));
        return p;
    }

    /** The intent a tap on the contract's row in the list starts. */
    static Intent fromList(String phone, int id) throws Exception {
        signIn(phone);
        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.list_data);
        // Waits for the first page; the search below runs only over rows already loaded, so the id
        // must be among them.
        waitFor("contracts", () -> rows.getAdapter().getCount() > 0);
        // Walks the adapter from row 0 until the item's id matches, with no bound on the position.
        int position = 0;
        while (((LeaseApplication) rows.getAdapter().getItem(position)).getId() != id) position++;
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // passed as both position and id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    static TextView tab(LeaseExtinguisherBaseFormInProcessPanel p, int i, int child) {
        // The tab strip is the first child of tabLayout; within tab i, child 0 is the title and
        // child 1 the badge.
        return (TextView) ((ViewGroup) ((ViewGroup) p.tabLayout.getChildAt(0)).getChildAt(i)).getChildAt(child);
    }

    /** Each tab's title and count badge ("-" while it has none). */
    static String badges(LeaseExtinguisherBaseFormInProcessPanel p) {
        StringBuilder s = new StringBuilder();
        // Joins the seven tabs as title plus badge text, or title plus - while the badge is not
        // VISIBLE; for example 条目 with badge 2 and 丢失 with a hidden badge give 条目2 丢失-.
        for (int i = 0; i < 7; i++) s.append(tab(p, i, 0).getText()).append(tab(p, i, 1).getVisibility() == View.VISIBLE ? tab(p, i, 1).getText() : "-").append(' ');
        return s.toString().trim();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        // No view is passed for reuse, so each call builds a new row from the adapter's current
        // data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void customerOpensAContractWithSevenTabsAndTheirCounts() throws Exception {
        LeaseExtinguisherBaseFormInProcessPanel p = openFromList(CUSTOMER_PHONE, 18);
        assertEquals("条目2 业务记录1 灭火器6 附件3 回访/报障2 出入库7 丢失1", badges(p));
        View items = p.itemsFragment.getView();
        assertEquals("手提式干粉灭火器MFZ/ABC8:6/7\n灭火器箱XMDF8×2:2/2", text(items, R.id.itemsText));
        assertEquals(View.VISIBLE, items.findViewById(R.id.previousContainer).getVisibility());
        assertEquals("存在业务变更，上一份合同条目为：\n手提式水基型灭火器MSWZ/6 × 4\n手提式二氧化碳灭火器MT/3 × 3", text(items, R.id.previousItemsText));
        assertEquals(View.GONE, items.findViewById(R.id.settlementTypeText).getVisibility());
        View r = row(p.businessRecordFragment.listView, 0);
        assertEquals("YW20240210018", text(r, R.id.record_num_text));
        // Record lines are joined with \r\n, so an exact match needs that separator.
        assertEquals("◆手提式干粉灭火器MFZ/ABC8 : [+7] × 1.00年 = 315元\r\n◆灭火器箱XMDF8×2 : [+2] × 1.00年 = 50元", text(r, R.id.record_items_text));
        r = row(p.extinguisherFragment.listView, 0);
        assertEquals("6 MHQ018007 手提式干粉灭火器MFZ/ABC8", text(r, R.id.rowNumber) + " " + text(r, R.id.serialNumber) + " " + text(r, R.id.typeName));
        r = row(p.huifangLogFragment.listView, 0);
        assertEquals("报障 异常", text(r, R.id.item_type_text_view) + " " + text(r, R.id.item_result_text_view));
        r = row(p.inOutLogFragment.listView, 0);
        assertEquals("出库 MHQ018007", text(r, R.id.movementType) + " " + text(r, R.id.movementSerialNumber));
        assertEquals("MHQ018001", text(row(p.diushiFragment.listView, 0), R.id.serialNumber));
        r = row(p.attachmentFragment.listView, 0);
        assertEquals("周师傅 上传于 2024-02-13 15:00", text(r, R.id.upload_info_text));

        // attachments: a tap on the image previews it, the save button keeps it in the gallery
        r.findViewById(R.id.upload_image).performClick();
        // The tap opens the fragment's preview dialog; the first child of its content root is the
        // image view the picture loads into.
        assertTrue(p.attachmentFragment.previewDialog.isShowing());
        ImageView preview = (ImageView) ((ViewGroup) p.attachmentFragment.previewDialog.findViewById(android.R.id.content)).getChildAt(0);
        // Picasso hands results over in batches after a short delay of the looper's clock
        waitFor("preview", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return preview.getDrawable() != null;
        });
        // A tap on the preview image closes the dialog again.
        preview.performClick();
        assertFalse(p.attachmentFragment.previewDialog.isShowing());
        r.findViewById(R.id.upload_delete_button).performClick();
        assertEquals("确认保存？", alertMessage());
        confirmAlert();
        waitFor("saved", () -> "已保存到相册！".equals(ShadowToast.getTextOfLatestToast()));
        // The save is checked through the first insert the content resolver recorded: a JPEG row
        // in the external images table.
        ShadowContentResolver.InsertStatement insert = shadowOf(p.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    @Test
    public void pagedTabsStopAtTheirTotalsAndPullToRefreshShowsNewReports() throws Exception {
        LeaseExtinguisherBaseFormInProcessPanel p = openFromList(CUSTOMER_PHONE, 18);
        // Tab 2 is the extinguisher tab with badge 6; its adapter already holds all 6, so a pull
        // up loads nothing and shows the all-loaded toast.
        p.viewPager.setCurrentItem(2);
        ContractListActivityTest.pull(p.extinguisherFragment.refreshLayout, true);
        assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
        assertEquals(6, p.extinguisherFragment.listView.getAdapter().getCount());
        // Posts a new fault report for sub-form 18 straight to the backend, so the visits tab has
        // a third entry when it is refreshed.
        BaozhangActivityTest.post("/mall/customer/baozhang", "leaseExtinguisherSubFormId", "18", "param_modifiedData_abnormal_item",
                "[{\"extinguisherTypeName\":\"手提式干粉灭火器MFZ/ABC8\",\"abnormalTypeName\":\"灭火器已喷射\",\"quantity\":1}]");
        p.viewPager.setCurrentItem(4);
        // The visits tab is refreshed with a pull down; its badge must go from 2 to 3, and the new
        // report sits in row 0.
        ContractListActivityTest.pull(p.huifangLogFragment.refreshLayout, false);
        waitFor("new report", () -> tab(p, 4, 1).getText().toString().equals("3"));
        assertEquals("手提式干粉灭火器MFZ/ABC8：灭火器已喷射 × 1", text(row(p.huifangLogFragment.listView, 0), R.id.item_abnormal_items_text_view));
    }

    @Test
    public void failedLoadsEndThePullShowTheErrorAndKeepThePage() throws Exception {
        LeaseExtinguisherBaseFormInProcessPanel p = openFromList(CUSTOMER_PHONE, 18);
        // as if the server held more rows, so that a pull up asks for page 2
        p.businessRecordFragment.adapter.setTotal(100L);
        p.extinguisherFragment.adapter.setTotalCount(100L);
        p.attachmentFragment.attachmentAdapter.setTotal(100L);
        p.inOutLogFragment.adapter.setTotalCount(100L);
        p.diushiFragment.adapter.setTotalCount(100L);
        // From here on every request is answered with an HTML error page instead of JSON.
        serverAnswers("<html><body>502 Bad Gateway</body></html>");
        SmartRefreshLayout[] layouts = {p.businessRecordFragment.refreshLayout, p.extinguisherFragment.refreshLayout, p.attachmentFragment.refreshLayout,
                p.huifangLogFragment.refreshLayout, p.inOutLogFragment.refreshLayout, p.diushiFragment.refreshLayout};
        // The layouts start with tab 1, so tab i+1 is shown before layouts[i] is pulled.
        for (int i = 0; i < layouts.length; i++) {
            p.viewPager.setCurrentItem(i + 1);
            // the visits tab is one unpaged list: it is pulled down
            ContractListActivityTest.pull(layouts[i], i != 3);
            waitFor("error", () -> "加载失败，请稍后重试！".equals(CartFragmentTest.alert()));
            // Dismissing the alert makes sure the next tab's error alert is the one that gets
            // read.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // Two seconds on the looper let the layout finish closing, after which its state must
            // be back to None.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(RefreshState.None, layouts[i].getState());
        }
        // A failed page-2 load must leave every paged fragment's page counter at 1;
        // extinguisherFragment.page, for example, must not have moved to 2.
        assertEquals("1 1 1 1 1", p.businessRecordFragment.page + " " + p.extinguisherFragment.page + " " + p.attachmentFragment.pageNo
                + " " + p.inOutLogFragment.page + " " + p.diushiFragment.page);
        // an error answer without a data array ends the same way
        serverAnswers("{\"success\":false,\"message\":\"服务器异常\",\"data\":\"\"}");
        ContractListActivityTest.pull(p.inOutLogFragment.refreshLayout, false);
        waitFor("error", () -> "加载失败，请稍后重试！".equals(CartFragmentTest.alert()));
        // The in/out log is refreshed by a pull down this time, and the 7 rows from the first load
        // must still be there after the failure.
        assertEquals(7, p.inOutLogFragment.listView.getAdapter().getCount());
    }

    @Test
    public void answersComingAfterTheContractIsLeftAreDropped() throws Exception {
        // The intent is taken before the lock, so the list screen's own load is answered normally.
        Intent intent = fromList(CUSTOMER_PHONE, 18);
        // the backend holds its answers until every tab has asked and the screen is gone
        LeaseExtinguisherBaseFormInProcessPanel p;
        synchronized (Backend.class) {
            // While Backend.class is locked the panel goes through create, pause, stop and
            // destroy, so every tab has asked and the screen is gone before any answer can arrive.
            p = Robolectric.buildActivity(LeaseExtinguisherBaseFormInProcessPanel.class, intent).setup().pause().stop().destroy().get();
        }
        // settle is called only after the lock is released, and only then are the lists checked.
        settle();
        // Adding the two counts checks both lists at once: the sum is 0 only if neither got a row.
        assertEquals(0, p.businessRecordFragment.listView.getAdapter().getCount() + p.diushiFragment.listView.getAdapter().getCount());
    }

    @Test
    public void subAccountOpensItsContract() throws Exception {
        LeaseExtinguisherBaseFormInProcessPanel p = openFromList(SUB_ACCOUNT_PHONE, 36);
        // The sub-account's contract 36 has no visits and no losses, and those badges still show 0
        // rather than -.
        assertEquals("条目2 业务记录1 灭火器7 附件3 回访/报障0 出入库7 丢失0", badges(p));
    }
}
