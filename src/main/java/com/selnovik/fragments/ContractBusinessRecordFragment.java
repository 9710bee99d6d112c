/*
 * Shows one LeaseApplication's BusinessRecord entries as a paged list with pull-to-refresh, and
 * reports the server's total to the host activity. onCreateView builds the list and adapter, sends
 * the refresh and load-more gestures to onRefresh and onLoadMore, and makes the first loadRecords
 * call. Both gestures change the shared page field and then call loadRecords. Its callback either
 * replaces the rows or appends to them, depending on page. The caller must set form before the
 * view is created, and the host must implement BusinessRecordCountListener.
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
import com.selnovik.R;
import com.selnovik.activity.BaseActivity;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.adapter.RecordAdapter;
import app.extinguisher.BusinessRecord;
import app.extinguisher.LeaseApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractBusinessRecordFragment extends BaseFragment {

    /**
     * Set in onAttach from the host and cleared in onDetach; after each successful load it
     * receives the total.
     */
    public BusinessRecordCountListener listener;
    /**
     * Must be assigned before onCreateView, because loadRecords reads its id at once and throws
     * NullPointerException if it is null.
     */
    public LeaseApplication form;
    public SmartRefreshLayout refreshLayout;
    /**
     * The adapter is given this same list; each load changes it in place and then calls
     * notifyDataSetChanged.
     */
    public List records;
    public RecordAdapter adapter;
    public ListView listView;
    /**
     * Page number of the latest request, starting at 1. onRefresh sets it back to 1, onLoadMore
     * raises it, and a failed load lowers it again.
     */
    public Integer page=1;

    public ContractBusinessRecordFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching throws for any host that does not implement BusinessRecordCountListener, so
        // the fragment can only live in such an activity.
        if (context instanceof BusinessRecordCountListener) {
            listener = (BusinessRecordCountListener) context;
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
        View view = inflater.inflate(R.layout.fragment_business_record, container, false);
        listView=(ListView)view.findViewById(R.id.listViewBusinessRecord);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        // Each new view gets an empty list and a new adapter, and it stays empty until the first
        // response arrives.
        records=new ArrayList();
        adapter =new RecordAdapter(records, getContext());
        listView.setAdapter(adapter);
        //下拉加载有关
        //设置 Header 为 MaterialHeader
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        //设置 Footer 为普通样式
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
        refreshLayout.setOnRefreshListener(refreshlayout -> onRefresh(refreshlayout));
        refreshLayout.setOnLoadMoreListener(refreshlayout -> onLoadMore(refreshlayout));
        // The first load uses the current page, which is 1 for a new fragment.
        loadRecords();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The callback returns early once the fragment is not added, so it never reaches this null
        // listener.
        listener = null;
    }

    public final void onRefresh(RefreshLayout refreshlayout){
        // A refresh always goes back to page 1, so the response replaces the list rather than
        // appending to it.
        page=1;
        loadRecords();
    }

    public final void onLoadMore(RefreshLayout refreshlayout){
        // More pages exist only while fewer rows are shown than the last reported total. For
        // example, 20 shown of 45 asks for the next page, while 45 of 45 shows the load_over toast
        // and only closes the footer.
        if(adapter.getCount()<adapter.getTotal()){
            page++;
            loadRecords();
        }else{
            showToastRes(R.string.load_over);
            refreshLayout.finishLoadMore();
        }
    }

    public void loadRecords(){
        Map<String,String> params=new HashMap<>();
        String id = String.valueOf(form.getId());
        String url="";
        params.put("param_base_form_id", id + "");
        // start is a row offset, not a page number. Page 3 sends start = 2 ×
        // ResultCode.CODE_TIMEOUT, and limit sends that same constant.
        params.put("start", (page-1)* ResultCode.CODE_TIMEOUT+"");
        params.put("limit", ResultCode.CODE_TIMEOUT+"");
        // Asks for rows ordered by id, highest first, so the offsets index into one fixed order.
        params.put("sort", "[{property:\"id\",direction:\"DESC\"}]");
        // A logged-in user gets the mall path, otherwise a company session gets the customer path.
        // loginUser wins when both are set; with neither, url stays empty.
        if(AppUtils.loginUser!=null){
            url="/mall/contract/getBusinessRecordList";
        }else if(AppUtils.company!=null){
            url="/miniCustomerUser/contract/getBusinessRecordList";
        }
        HttpHelper.sendRequest(getHttpClient(),"https://www.mall.example"+url,params,(BaseActivity)getActivity(),
                res->{
                    // Nothing is shown once the fragment has left its screen.
                    if(!isAdded()){
                        return;
                    }
                    // A response that is not JSON or has no data array shows the error alert,
                    // ends the pull and takes back the page it asked for. The list and total stay.
                    if(StringUtils.isJsonString(res)&&JSON.parseObject(res).getJSONArray("data")!=null){
                        JSONObject json= JSON.parseObject(res);
                        // totalRecord is the server's full count, not the size of this page. It
                        // drives both the load-more test and the listener.
                        Long count=json.getLong("totalRecord");
                        GsonBuilder builder = new GsonBuilder();
                        // Date fields in each BusinessRecord are parsed with this year-month-day
                        // hour:minute pattern.
                        builder.setDateFormat("yyyy-MM-dd HH:mm");
                        final Gson gson=builder.create();
                        Type type=new TypeToken<List<BusinessRecord>>(){
                        }.getType();
                        List content=gson.fromJson(json.getJSONArray("data").toString(),type);
                        // Page 1 replaces the list; later pages are appended, so each successful
                        // load-more adds up to one page of rows.
                        if(page==1){
                            records.clear();
                        }
                        records.addAll(content);
                        adapter.setTotal(count);
                        adapter.notifyDataSetChanged();
                        // Both indicators are closed because one callback serves refresh,
                        // load-more and the first load alike.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        listener.onLogCountChanged(Uri.parse("setBusinessRecordCount://"+count));
                    }else{
                        // For example, a failed request for page 3 sets page back to 2, so the
                        // next load-more asks for page 3 again; page 1 is never lowered to 0.
                        if(page>1){
                            page--;
                        }
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        showErrorAlert();
                    }
                });
    }

    /**
     * Implemented by the host activity to receive the business-record total after each successful
     * load.
     */
    public interface BusinessRecordCountListener{
        void onLogCountChanged(Uri number);
    }


}
