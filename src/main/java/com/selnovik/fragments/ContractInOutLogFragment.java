/*
 * Lists the stock in/out records of one contract in a pull-to-refresh list, fetched page by page
 * from the server. onCreateView builds the list and refresh layout and requests page 1; pull-down
 * resets page to 1, and pull-up advances it while fewer rows are shown than the server's total.
 * Each reply lands in onLogResponse, which replaces or appends rows by page and reports the total
 * to the host activity through OnFragmentInteractionListener. The contract field must be set
 * before the view is created, since requestLog reads its id.
 */
package com.selnovik.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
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

import app.adapter.StockMovementAdapter;

import app.extinguisher.LeaseApplication;
import app.extinguisher.StockTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合同出入库记录Fragment
 */
public class ContractInOutLogFragment extends BaseFragment {
    public ListView listView;
    public StockMovementAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place, so the adapter sees changes
     * after notifyDataSetChanged.
     */
    public List logList;
    public LeaseApplication contract;
    /**
     * 1-based number of the last page requested; the request offset is derived from it.
     */
    public Integer page = 1;
    public SmartRefreshLayout refreshLayout;
    public OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract_inoutlog, container, false);
        listView = view.findViewById(R.id.listView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        logList = new ArrayList();
        adapter = new StockMovementAdapter(logList, getContext());
        listView.setAdapter(adapter);

        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                requestLog();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Loads more only while the adapter holds fewer rows than the total last reported
                // by the server; otherwise the footer is closed at once so it does not keep
                // spinning.
                if (adapter.getCount() < adapter.getTotalCount()) {
                    page = page + 1;
                    requestLog();
                } else {
                    ContractInOutLogFragment.this.showToastRes(R.string.no_more_data);
                    refreshLayout.finishLoadMore();
                }
            }
        });

        requestLog();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onLogCountChanged(Uri uri);
    }

    /**
     * Handles one page of log records. A body that is not JSON or has no data array shows the
     * error alert, ends the pull and takes back the page it asked for, leaving the list as it was.
     * Nothing is shown once the fragment has left its screen.
     */
    public final void onLogResponse(String body) {
        if (!isAdded()) {
            return;
        }

        if (StringUtils.isJsonString(body) && JSON.parseObject(body).getJSONArray("data") != null) {
            JSONObject response = JSON.parseObject(body);
            Gson gson = (new GsonBuilder()).setDateFormat("yyyy-MM-dd HH:mm").create();
            Long totalCount = response.getLong("totalRecord");
            List goods = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<List<StockTransfer>>() {
            }.getType());
            // Page 1 replaces the list, so a pull-down refresh drops the old rows; later pages are
            // appended after them.
            if (page.equals(1)) {
                logList.clear();
            }
            logList.addAll(goods);
            Log.i("size:", logList.size() + "");
            // totalRecord becomes the adapter's total, which the load-more check compares against
            // the row count.
            adapter.setTotalCount(totalCount);
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();

            // 通知出入库记录数量
            listener.onLogCountChanged(Uri.parse("setInoutLogCount://" + totalCount));

        } else {
            if (page > 1) {
                page--;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            showErrorAlert();
        }
    }

    public void requestLog() {
        Map paramMap = new HashMap();
        String path = "";
        paramMap.put("param_base_form_id", "" + String.valueOf(contract.getId()));
        // Offset-based paging with ResultCode.CODE_TIMEOUT as the page size: page 1 asks from
        // offset 0, page 3 from offset 2 × CODE_TIMEOUT.
        paramMap.put("start", "" + (page - 1) * ResultCode.CODE_TIMEOUT);
        paramMap.put("limit", "" + ResultCode.CODE_TIMEOUT);
        // The endpoint depends on who is signed in; a signed-in user wins over a company when both
        // are set.
        if (AppUtils.loginUser != null) {
            // 用户登录
            path = "/mall/contract/getExtinguisherCrkList";
        } else if (AppUtils.company != null) {
            // 公司登录
            path = "/miniCustomerUser/contract/getExtinguisherCrkList";
        }

        HttpHelper.sendRequest(this.getHttpClient(), "https://www.app.example" + path, paramMap, this.getActivity(), this::onLogResponse);
    }
}
