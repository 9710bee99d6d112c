/*
 * Robolectric tests of ContractListActivity, the paged list of service contracts. open signs in,
 * builds the screen, keeps its list and refresh layout in fields and waits for an exact first row
 * count. pull drives a SmartRefreshLayout and is shared with ContractDetailTest. The tests cover
 * paging by 30 with refresh and search, the actions on a row's popup and icons, a sub-account's
 * single page with the statistics button hidden, and the settlement type label.
 */
package com.selnovik.activity;

import static com.selnovik.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selnovik.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.extinguisher.LeaseApplication;
import widget.SearchBar;

@RunWith(RobolectricTestRunner.class)
public class ContractListActivityTest {

    /**
     * Filled by open, which every test calls first; row and text read list.
     */
    ContractListActivity activity;
    ListView list;
    SmartRefreshLayout refresh;

    @Before
    public void setUp() {
        freshStart();
    }

    void open(String phone, int rows) throws Exception {
        signIn(phone);
        activity = Robolectric.buildActivity(ContractListActivity.class).setup().get();
        list = activity.findViewById(R.id.list_data);
        refresh = activity.findViewById(R.id.refreshLayout);
        // Waits for exactly the given count, so a screen that loads more or fewer rows keeps this
        // wait from being met.
        waitFor("contracts", () -> list.getAdapter().getCount() == rows);
    }

    /** Pulls down (refresh) or up (load more) as the user's gesture does; the layout's animations run on the looper's clock. */
    static void pull(SmartRefreshLayout layout, boolean more) {
        // assertTrue requires the layout to accept the gesture; the idle before lets earlier
        // animations end, and the idle after runs the load and its closing animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(more ? layout.autoLoadMore() : layout.autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void customerPagesByThirtyRefreshesAndSearches() throws Exception {
        // 36 contracts at 30 per page: row 0 is numbered 36, and the second page adds 6 rows, the
        // last numbered 1.
        open(CUSTOMER_PHONE, 30);
        assertEquals("服务合同(36)", activity.getTitle().toString());
        assertEquals("36", text(row(0), R.id.index_text));
        pull(refresh, true);
        waitFor("page 2", () -> list.getAdapter().getCount() == 36);
        assertEquals("1", text(row(35), R.id.index_text));
        // every row is loaded: the next pull asks nothing and says so
        ShadowToast.reset();
        pull(refresh, true);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(36, list.getAdapter().getCount());
        // A pull down reloads page 1 only, so the count falls from 36 back to 30.
        pull(refresh, false);
        waitFor("page 1 again", () -> list.getAdapter().getCount() == 30);

        activity.findViewById(R.id.searchImage).performClick();
        // The search icon opens a SearchBar dialog; the search action on its input runs the search
        // and closes the dialog.
        SearchBar bar = (SearchBar) ShadowDialog.getLatestDialog();
        bar.getInput().setText("静安区");
        bar.getInput().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search", () -> list.getAdapter().getCount() == 6);
        assertFalse(bar.isShowing());
        assertEquals("服务合同(6)", activity.getTitle().toString());
        assertTrue(text(row(5), R.id.address).startsWith("静安区"));
        // imgEmpty is INVISIBLE while there are rows and VISIBLE once a search returns none.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgEmpty).getVisibility());
        activity.findViewById(R.id.searchImage).performClick();
        bar.getInput().setText("长江路");
        bar.getInput().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("no match", () -> list.getAdapter().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgEmpty).getVisibility());
    }

    @Test
    public void rowActionsAndButtons() throws Exception {
        open(CUSTOMER_PHONE, 30);
        // contract 36 is in service: its popup offers the fault report
        row(0).findViewById(R.id.detail_icon).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(R.id.menu_baozhang).isVisible());
        // The listener is called directly with the menu item, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_baozhang));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaozhangActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fwz", ((LeaseApplication) intent.getSerializableExtra("leaseExtinguisherBaseForm")).getActId());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_dial_phone));
        assertEquals("确认要拨打电话：13900000002 ？", alertMessage());
        confirmAlert();
        // After the confirmation, the started intent carries the number as a tel: URI.
        assertEquals("tel:13900000002", shadowOf(activity).getNextStartedActivity().getDataString());
        // contract 35 has ended: no fault report; its three persons' numbers come in a menu
        View ended = row(1);
        ended.findViewById(R.id.detail_icon).performClick();
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_baozhang).isVisible());
        ended.findViewById(R.id.customer_names).performClick();
        // customer_names opens a menu with one item per person, three for this contract.
        assertEquals(3, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());

        ended.findViewById(R.id.location_icon).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AMapGetLocationActivity.class.getName(), intent.getComponent().getClassName());
        LeaseApplication k = (LeaseApplication) list.getAdapter().getItem(1);
        // The coordinates must match those of the row's sub-form exactly, with a delta of 0.
        assertEquals(k.getLeaseExtinguisherSubForm().getLatitude(), intent.getDoubleExtra("latitude", 0), 0);
        assertEquals(k.getLeaseExtinguisherSubForm().getLongitude(), intent.getDoubleExtra("longitude", 0), 0);
        assertEquals(k.getLeaseExtinguisherSubForm().getAddress(), intent.getStringExtra("address"));

        // The click passes on the very LeaseApplication object from the adapter, which assertSame
        // checks below.
        list.performItemClick(ended, 1, 1);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaseExtinguisherBaseFormInProcessPanel.class.getName(), intent.getComponent().getClassName());
        assertSame(k, intent.getSerializableExtra("leaseExtinguisherBaseForm"));
        activity.findViewById(R.id.btnStatistics).performClick();
        assertEquals(ContractTongjiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.mapImage).performClick();
        assertEquals(ContractMapViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subAccountSeesItsTwentyTwoContractsInOnePageWithoutStatistics() throws Exception {
        open(SUB_ACCOUNT_PHONE, 22);
        assertEquals("服务合同(22)", activity.getTitle().toString());
        // The statistics button is INVISIBLE for a sub-account.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnStatistics).getVisibility());
        pull(refresh, true);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(22, list.getAdapter().getCount());
    }

    @Test
    public void settlementTypeLabels() throws Exception {
        open(CUSTOMER_PHONE, 30);
        // labels[type - 1] is the text for types 2, 3 and 4; index 0 is unused because type 1
        // shows no label.
        String[] labels = {null, "年结", "试用", "公益"};
        View recycled = null;
        // Types run from 4 down to 1 and the returned view is passed back in for reuse, so the
        // label shown for type 2 must be hidden again for type 1; type 3, for example, gives
        // labels[2], 试用.
        for (int type = 4; type >= 1; type--) {
            LeaseApplication k = (LeaseApplication) list.getAdapter().getItem(0);
            // The type is changed on the adapter's own item, so the next getView shows it.
            k.getLeaseExtinguisherSubForm().setSettlementType(type);
            recycled = list.getAdapter().getView(0, recycled, list);
            TextView label = recycled.findViewById(R.id.settlement_label);
            assertEquals(type == 1 ? View.GONE : View.VISIBLE, label.getVisibility());
            if (type > 1) assertEquals(labels[type - 1], label.getText().toString());
        }
    }
}
