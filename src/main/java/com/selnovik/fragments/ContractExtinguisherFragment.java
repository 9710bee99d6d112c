/*
 * Shows the Extinguisher records of a LeaseApplication's sub-form in a paged list with
 * pull-to-refresh, and reports the total to the host activity. onCreateView sets up the list,
 * adapter and gestures and makes the first loadPage call. The gestures and reloadAll change page
 * before calling loadPage again. When onActivityResult sees one code pair, reloadAll refreshes
 * this list. It then also has the items, in-out log and Diushi fragments of the host
 * LeaseExtinguisherBaseFormInProcessPanel reload, so those views must already exist.
 */
package com.selnovik.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.selnovik.activity.LeaseExtinguisherBaseFormInProcessPanel;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.adapter.ExtinguisherRecordAdapter;
import app.extinguisher.Extinguisher;
import app.extinguisher.LeaseApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractExtinguisherFragment extends BaseFragment{

    /**
     * Set in onAttach and cleared in onDetach; after each successful load it receives the total.
     */
    public ExtinguisherCountListener listener;
    /**
     * Must be set before onCreateView. Unlike the other contract lists, this one reads the id of
     * form.getLeaseExtinguisherSubForm(), so that sub-form must also be non-null.
     */
    public LeaseApplication form;
    public List records;
    public ExtinguisherRecordAdapter adapter;
    public ListView listView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Page number of the latest request, starting at 1. The refresh, load-more and reloadAll paths
     * change it, and a failed load lowers it.
     */
    public Integer page=1;

    public ContractExtinguisherFragment() {
        // Required empty public constructor
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A full reload happens only when requestCode equals ResultCode.CODE_SUCCESS and
        // resultCode equals ResultCode.CODE_PARAM_ERROR. Any other pair is ignored.
        if(requestCode==ResultCode.CODE_SUCCESS&&resultCode==ResultCode.CODE_PARAM_ERROR){
            reloadAll();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ExtinguisherCountListener makes attach throw.
        if (context instanceof ExtinguisherCountListener) {
            listener = (ExtinguisherCountListener) context;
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
        View view = inflater.inflate(R.layout.fragment_contract_extinguisher, container, false);
        listView=(ListView)view.findViewById(R.id.listView1);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        records=new ArrayList();
        // Passes true as the adapter's second argument, where ContractDiushiFragment passes false
        // with the same adapter class.
        adapter =new ExtinguisherRecordAdapter(records, true, getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        //下拉加载有关
        //设置 Header 为 MaterialHeader
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        //设置 Footer 为普通样式
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes the callback clear the list before adding rows.
                page=1;
                loadPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more fetches only while fewer rows are shown than the last total. For
                // example, 30 of 31 loads page 4 (assuming a page size of 10 rows), while 31 of 31
                // shows load_over and closes the footer.
                if(adapter.getCount()<adapter.getTotalCount()){
                    page++;
                    loadPage();
                }else{
                    showToastRes(R.string.load_over);
                    refreshLayout.finishLoadMore();
                }
            }
        });
        // The first load runs with page at 1 for a new fragment.
        loadPage();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The isAdded check in the callback keeps this null listener from being used.
        listener = null;
    }




    public void loadPage(){
        Map<String,String> params=new HashMap<>();
        String id = String.valueOf(form.getLeaseExtinguisherSubForm().getId());
        String url="";
        // The id goes out as param_formId, not the param_base_form_id used by the Diushi and
        // business-record lists.
        params.put("param_formId", id + "");
        // Page 2 sends start equal to one page of ResultCode.CODE_TIMEOUT rows, and limit is that
        // same count.
        params.put("start", (page-1)* ResultCode.CODE_TIMEOUT+"");
        params.put("limit", ResultCode.CODE_TIMEOUT+"");
        // A logged-in user takes the mall path, otherwise a company takes the customer path. With
        // neither set, url is empty.
        if(AppUtils.loginUser!=null){
            url="/mall/contract/getExtinguisherFuyiList";
        }else if(AppUtils.company!=null){
            url="/miniCustomerUser/contract/getExtinguisherFuyiList";
        }
        // getActivity() is passed here without the BaseActivity cast that the sibling fragments
        // apply.
        HttpHelper.sendRequest(getHttpClient(),"https://www.mall.example"+url,params,getActivity(),
                res->{
                    // Nothing is shown once the fragment has left its screen.
                    if(!isAdded()){
                        return;
                    }
                    // A response that is not JSON or has no data array shows the error alert,
                    // ends the pull and takes back the page it asked for. The list stays.
                    if(StringUtils.isJsonString(res)&&JSON.parseObject(res).getJSONArray("data")!=null){
                        JSONObject json= JSON.parseObject(res);
                        GsonBuilder builder = new GsonBuilder();
                        builder.setDateFormat("yyyy-MM-dd HH:mm");
                        final Gson gson=builder.create();
                        // totalRecord is the count of all matching rows, which the load-more test
                        // compares against the rows shown.
                        Long count=json.getLong("totalRecord");
                        Type type=new TypeToken<List<Extinguisher>>(){
                        }.getType();
                        List content=gson.fromJson(json.getJSONArray("data").toString(),type);
                        // A page-1 response replaces the whole list; later pages are appended to
                        // it.
                        if(page==1){
                            records.clear();
                        }
                        records.addAll(content);
                        adapter.setTotalCount(count);
                        adapter.notifyDataSetChanged();
                        // Both indicators are closed so that neither spinner stays open, whichever
                        // path started the request.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        listener.onLogCountChanged(Uri.parse("setExtinguisherCount://"+count));
                    }else{
                        // For example, a failed request for page 4 sets page back to 3, so the
                        // next load-more retries page 4.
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
     * Implemented by the host activity to receive this list's total after each successful load.
     */
    public interface ExtinguisherCountListener{
        void onLogCountChanged(Uri number);
    }

    /**
     * Each list is set back to page 1 before loading, so each response replaces its rows rather
     * than appending. The host must be a LeaseExtinguisherBaseFormInProcessPanel or the casts
     * throw ClassCastException.
     */
    public final void reloadAll(){
        page = 1;
        loadPage();
        ((LeaseExtinguisherBaseFormInProcessPanel)getActivity()).getItemsFragment().reload();
        // The in-out log fragment is reset through its public page field and requestLog. Its
        // response then replaces the log from the first page.
        ContractInOutLogFragment contractInOutLogFragment = ((LeaseExtinguisherBaseFormInProcessPanel)getActivity()).getInOutLogFragment();
        contractInOutLogFragment.page = 1;
        contractInOutLogFragment.requestLog();
        // The Diushi list is reset the same way, with page = 1 followed by loadPage.
        ContractDiushiFragment diushiFragment = ((LeaseExtinguisherBaseFormInProcessPanel)getActivity()).getDiushiFragment();
        diushiFragment.page=1;
        diushiFragment.loadPage();
    }


}
