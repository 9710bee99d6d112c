/*
 * Shows the ReturnVisit entries of a LeaseApplication's sub-form in a single unpaged list with
 * pull-to-refresh, and reports the server's total to the host activity. onCreateView builds the
 * list and adapter, wires the gestures and makes the first loadLogs call. Refresh calls loadLogs
 * again, and each successful response replaces the whole list. Unlike the paged contract lists,
 * this one keeps no page counter, and load-more never sends a request. form must be set before the
 * view is created.
 */
package com.selnovik.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.selnovik.activity.BaseActivity;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.StringUtils;

import app.adapter.InspectionRecordAdapter;
import app.extinguisher.LeaseApplication;
import app.extinguisher.ReturnVisit;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractHuifangLogFragment extends BaseFragment {

    /**
     * Taken from the host in onAttach and cleared in onDetach; after each successful load it
     * receives the total.
     */
    public HuifangLogCountListener listener;
    /**
     * Must be assigned before onCreateView, and its sub-form must be non-null, since loadLogs
     * reads form.getLeaseExtinguisherSubForm().getId() at once.
     */
    public LeaseApplication form;
    /**
     * Shared with the adapter, which is notified after each load refills this list.
     */
    public List records;
    public InspectionRecordAdapter adapter;
    public ListView listView;
    /**
     * There is no page field here; each request asks for the full list.
     */
    public SmartRefreshLayout refreshLayout;

    public ContractHuifangLogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching throws unless the host implements HuifangLogCountListener.
        if (context instanceof HuifangLogCountListener) {
            listener = (HuifangLogCountListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contract_huifang_log, container, false);
        listView=(ListView)view.findViewById(R.id.listViewHuifangLog);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        records=new ArrayList();
        // Each new view gets an empty list, filled by the loadLogs call below.
        adapter =new InspectionRecordAdapter(records, getContext());
        listView.setAdapter(adapter);

        //下拉加载有关
        //设置 Header 为 MaterialHeader
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        //设置 Footer 为普通样式
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh sends the same request as the first load and replaces every row.
                loadLogs();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Nothing more to fetch because the request is unpaged. Load-more only calls
                // refreshLayout.finishLoadMore().
                refreshLayout.finishLoadMore();
            }
        });
        // First load when the view is built.
        loadLogs();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Once the fragment is detached, the callback returns early through isAdded, before it
        // could reach this null listener.
        listener = null;
    }


    /**
     * Sends no start, limit or sort, and takes whatever the server returns.
     */
    public final void loadLogs(){
        Map<String,String> params=new HashMap<>();
        String id = String.valueOf(form.getLeaseExtinguisherSubForm().getId());
        String url="";
        // The sub-form id goes out as param_formId; this is the only parameter in the request.
        params.put("param_formId", id + "");

        // The mall path is used for a logged-in user, and the customer path only for a company
        // with no user; with neither, url stays empty.
        if(AppUtils.loginUser!=null){
            url="/mall/contract/getLeaseExtinguisherHuifangLogList";
        }else if(AppUtils.company!=null){
            url="/miniCustomerUser/contract/getLeaseExtinguisherHuifangLogList";
        }
        HttpHelper.sendRequest(getHttpClient(),"https://www.mall.example"+url,params,(BaseActivity)getActivity(),
                res->{
                    // Nothing is shown once the fragment has left its screen.
                    if(!isAdded()){
                        return;
                    }
                    // A response that is not JSON or has no data array shows the error alert,
                    // ends the pull and keeps the previous list.
                    if(StringUtils.isJsonString(res)&&JSON.parseObject(res).getJSONArray("data")!=null){
                        JSONObject json= JSON.parseObject(res);
                        GsonBuilder builder = new GsonBuilder();
                        builder.setDateFormat("yyyy-MM-dd HH:mm");
                        final Gson gson=builder.create();
                        // totalRecord is stored on the adapter and sent to the listener, even
                        // though the list itself is never paged.
                        Long count=json.getLong("totalRecord");
                        Type type=new TypeToken<List<ReturnVisit>>(){
                        }.getType();
                        List content=gson.fromJson(json.getJSONArray("data").toString(),type);
                        // The list is cleared on every success, so a refresh never shows duplicate
                        // rows.
                        records.clear();
                        records.addAll(content);
                        adapter.setTotalCount(count);
                        adapter.notifyDataSetChanged();
                        // Both indicators are closed, since a refresh or the first load can
                        // trigger this request.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        listener.onLogCountChanged(Uri.parse("setHuifangLogCount://"+count));
                    }else{
                        // With no page to step back, a failed load only closes the indicators and
                        // alerts, leaving the rows as they were.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        showErrorAlert();
                    }
                });
    }



    /**
     * Implemented by the host activity to receive the total from each successful load.
     */
    public interface HuifangLogCountListener{
        void onLogCountChanged(Uri number);
    }

}
