/*
 * Shows a paged, searchable list of lease contracts for the logged-in customer or sub-account.
 * loadContracts is the single fetch path. Pull-to-refresh, search, results from other screens and
 * the first open all reset pageNo to 1 before calling it, while load-more increments pageNo first.
 * The contracts list is shared with LeaseExtinguisherAdapter: a first page clears it and later
 * pages append to it. The adapter's item count holds the server's total, which decides whether
 * more pages exist. Row taps open the contract detail, and the icons on each row open a popup
 * menu, a map location or a phone menu.
 */
package com.selnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import app.adapter.LeaseExtinguisherAdapter;
import app.extinguisher.LeaseApplication;
import app.extinguisher.LeaseExtinguisherSubForm;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import widget.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractListActivity extends ToolbarActivity {

    private ListView listView;
    private ImageView emptyView;
    private LeaseExtinguisherAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page index. loadContracts turns it into a start offset, and a failed fetch of a
     * later page steps it back.
     */
    private Integer pageNo = 1;

    /**
     * Search text sent with every request. It is empty until a search is submitted, and it is kept
     * across refresh and paging.
     */
    private String keyword = "";
    /**
     * Raw list shared by reference with the adapter. It holds LeaseApplication items, which are
     * cast on each read.
     */
    private List contracts;
    private SearchBar searchBar;

    private ActivityResultLauncher<Intent> activityLauncher;

    private void onSearchClicked(View view) {
        showSearch();
    }

    private void onStatisticsClicked(View view) {
        startActivity(new Intent(this, ContractTongjiActivity.class));
    }

    /**
     * Requests one page, then in the callback either merges the rows or undoes the page step. It
     * never sets pageNo itself, so callers must choose the page first.
     */
    private void loadContracts() {
        showProgressDialog(R.string.dialog_posting);
        Map<String, String> params = new HashMap<>();
        // The page size is ResultCode.CODE_TIMEOUT and start is the offset of the page's first
        // row. For pageNo 3, start is 2 times that size.
        params.put("start", "" + (pageNo - 1) * ResultCode.CODE_TIMEOUT);
        params.put("limit", "" + ResultCode.CODE_TIMEOUT);
        // Rows are sorted by id, newest first, so paging moves from the latest contract back to
        // older ones.
        params.put("sort", "[{property:\"id\",direction:\"DESC\"}]");
        params.put("param_keyword", keyword);
        // Customers and their sub-accounts use different list endpoints
        String url = "";
        // loginUser is checked first, so it decides the endpoint when both it and company are set.
        if (AppUtils.loginUser != null)
            url = "/mall/customer/getContractList";
        else if (AppUtils.company != null)
            url = "/miniCustomerUser/customerUser/getContractList";

        HttpHelper.sendRequest(getHttpClient(), "https://www.shop.example" + url, params, this, result -> {
            dismissProgressDialog();
            // Only a JSON response with a data array updates the list. Any other ends the pull,
            // takes back the page it asked for and shows the failure.
            if (StringUtils.isJsonString(result) && JSONObject.parseObject(result).getJSONArray("data") != null) {
                JSONObject json = JSONObject.parseObject(result);
                Long totalRecord = json.getLong("totalRecord");
                JSONArray dataArray = json.getJSONArray("data");
                // Dates in the rows are parsed with the pattern yyyy-MM-dd HH:mm, so dates in any
                // other format fail to parse.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();
                TypeToken<List<LeaseApplication>> typeToken = new ContractListTypeToken(this);
                List<LeaseApplication> rows = gson.fromJson(dataArray.toString(), typeToken.getType());
                // A first page replaces everything shown, so a refresh or a new search starts from
                // an empty list. Later pages append.
                if (pageNo == 1)
                    contracts.clear();
                contracts.addAll(rows);
                // The load-more check compares against the total from the server, not the number
                // of rows held.
                adapter.setItemCount(totalRecord);
                setToolbarTitle("服务合同(" + totalRecord + ")");

                if (pageNo == 1)
                    adapter.notifyDataSetInvalidated();
                else
                    adapter.notifyDataSetChanged();
                // Both finish calls run because the same callback serves a refresh and a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                emptyView.setVisibility(contracts.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                listView.setVisibility(!contracts.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            } else {
                // Undoing the increment from load-more lets the next pull ask for the same page
                // again. For example, a failed fetch of page 3 leaves pageNo at 2.
                if (pageNo > 1)
                    pageNo--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                showMessageDialog(StringUtils.parseResult(result).getMessage());
            }
        });
    }

    /**
     * The tapped icon carries its row position as its tag. The menu offers reporting and dialing
     * for that row's contract.
     */
    private void showItemMenu(View view) {
        int selPos = (int) view.getTag();
        final LeaseApplication item = (LeaseApplication) contracts.get(selPos);

        PopupMenu menu = new PopupMenu(this, view);
        menu.setGravity(Gravity.RIGHT);
        menu.getMenuInflater().inflate(R.menu.popup_menu_smartbaozhang, menu.getMenu());
        menu.show();
        // Reporting is only offered for contracts in the "fwz" state
        menu.getMenu().findItem(R.id.menu_baozhang).setVisible(item.getActId().equals("fwz"));
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_baozhang:
                        openBaozhang(item);
                        break;
                    case R.id.menu_dial_phone:
                        AppUtils.showPhoneMenu(ContractListActivity.this, view, item.getLeaseExtinguisherSubForm().getCustomerUserNames());
                        break;
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    /**
     * Launched through activityLauncher so that the report screen's result reaches
     * handleLaunchResult.
     */
    public void openBaozhang(LeaseApplication baseForm) {
        Intent intent = new Intent(this, BaozhangActivity.class);
        intent.putExtra("leaseExtinguisherBaseForm", baseForm);
        activityLauncher.launch(intent);
    }

    public void showSearch() {
        searchBar.open();
    }

    /**
     * A result of ResultCode.CODE_PARAM_ERROR reloads the list from the first page. Any other
     * result leaves the list as it is.
     */
    private void handleLaunchResult(ActivityResult result) {
        int code = result.getResultCode();
        if (code == ResultCode.CODE_PARAM_ERROR) {
            pageNo = 1;
            loadContracts();
        }
    }

    /**
     * Submitting a search stores the new keyword and restarts from page 1, so the old rows are
     * cleared.
     */
    private void onSearchSubmitted() {
        keyword = searchBar.getInput().getText().toString();
        searchBar.hide();
        pageNo = 1;
        loadContracts();
    }

    private void openMap(View view) {
        startActivity(new Intent(this, ContractMapViewActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("actResult", "requestCode:" + requestCode + " resultCode:" + resultCode);
        // Reloads when a screen started with request code ResultCode.CODE_SUCCESS returns
        // ResultCode.CODE_PARAM_ERROR. Otherwise AppUtils.loginFlag is read and cleared, so a
        // pending login triggers only one reload.
        if (requestCode == ResultCode.CODE_SUCCESS && resultCode == ResultCode.CODE_PARAM_ERROR) {
            pageNo = 1;
            loadContracts();
        } else if (AppUtils.loginFlag) {
            AppUtils.loginFlag = false;
            pageNo = 1;
            loadContracts();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guardian_list);
        setToolbarTitle("服务合同");

        // The launcher has to be registered here in onCreate, before the activity starts, for
        // launching to work.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            handleLaunchResult(result);
        });

        emptyView = findViewById(R.id.imgEmpty);
        listView = findViewById(R.id.list_data);
        refreshLayout = findViewById(R.id.refreshLayout);

        // The adapter keeps this same list, so later clear and addAll calls appear in the view
        // once the adapter is notified.
        contracts = new ArrayList();
        adapter = new LeaseExtinguisherAdapter(contracts, this);
        adapter.setClickListener(new LeaseExtinguisherAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each clickable child view carries its row position as its tag, and its view id
                // picks the action.
                int position = (int) view.getTag();
                LeaseApplication item = (LeaseApplication) contracts.get(position);
                LeaseExtinguisherSubForm leaseExtinguisherSubForm = item.getLeaseExtinguisherSubForm();

                switch (view.getId()) {
                    case R.id.detail_icon:
                        showItemMenu(view);
                        break;
                    case R.id.location_icon:
                        // The map opens only when the contract has a latitude.
                        if (leaseExtinguisherSubForm.getLatitude() != null)
                            AppUtils.openMapLocation(ContractListActivity.this, leaseExtinguisherSubForm.getLatitude(), leaseExtinguisherSubForm.getLongitude(), leaseExtinguisherSubForm.getAddress());
                        break;
                    case R.id.customer_names:
                        AppUtils.showPhoneMenu(ContractListActivity.this, view, item.getLeaseExtinguisherSubForm().getCustomerUserNames());
                        break;
                }
            }
        });
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // Here the position comes from the list view itself, so it indexes contracts
                // directly.
                LeaseApplication item = (LeaseApplication) contracts.get(position);
                Intent intent = new Intent(ContractListActivity.this, LeaseExtinguisherBaseFormInProcessPanel.class);
                intent.putExtra("leaseExtinguisherBaseForm", item);
                startActivity(intent);
            }
        });

        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new BallPulseFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                pageNo = 1;
                loadContracts();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // More pages are fetched only while the adapter's count is below the total set
                // from totalRecord. Otherwise the footer is closed at once, because no request
                // will be made to close it.
                if (adapter.getCount() < adapter.getItemCount()) {
                    pageNo++;
                    loadContracts();
                } else {
                    showToast(R.string.tip_no_more_data);
                    refreshLayout.finishLoadMore();
                }
            }
        });

        searchBar = new SearchBar(this);
        searchBar.setOnSearchListener(() -> onSearchSubmitted());

        ImageButton searchImage = findViewById(R.id.searchImage);
        searchImage.setOnClickListener(view -> onSearchClicked(view));

        ImageButton btnStatistics = findViewById(R.id.btnStatistics);
        // Statistics are offered only when a main customer is logged in.
        btnStatistics.setVisibility(AppUtils.loginUser == null ? View.INVISIBLE : View.VISIBLE);
        btnStatistics.setOnClickListener(view -> onStatisticsClicked(view));

        ImageButton mapImage = findViewById(R.id.mapImage);
        // Visibility of the map button follows AppUtils.isMapEnabled.
        mapImage.setVisibility(!AppUtils.isMapEnabled ? View.INVISIBLE : View.VISIBLE);
        mapImage.setOnClickListener(view -> openMap(view));

        // The first load runs with pageNo 1 and an empty keyword.
        loadContracts();
    }
}
