/*
 * Fetches Extinguisher records for one LeaseApplication from the getExtinguisherDiushiList
 * endpoint, page by page, and shows them in a list with pull-to-refresh. It also passes the
 * server's total to the host activity. onCreateView builds the list and adapter, wires the
 * gestures and makes the first loadPage call. Refresh sets page to 1 and load-more raises it
 * before calling loadPage, whose callback replaces or appends rows.
 * ContractExtinguisherFragment.reloadAll also sets page and calls loadPage from outside, so both
 * fields are public. form must be set before the view is created.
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
import com.selnovik.R;
import com.selnovik.activity.BaseActivity;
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

public class ContractDiushiFragment extends BaseFragment {

    /**
     * Taken from the host in onAttach and set to null in onDetach; after each successful load it
     * receives the total.
     */
    public DiushiCountListener listener;
    /**
     * Its id is read as soon as loadPage runs, so it must be assigned before onCreateView.
     */
    public LeaseApplication form;
    /**
     * Shared with the adapter; each load clears it or appends to it, then notifies the adapter.
     */
    public List records;
    public ExtinguisherRecordAdapter adapter;
    public ListView listView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Page number of the latest request, starting at 1. It is changed here and by
     * ContractExtinguisherFragment.reloadAll.
     */
    public Integer page=1;

    public ContractDiushiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement DiushiCountListener makes attach throw.
        if (context instanceof ContractDiushiFragment.DiushiCountListener) {
            listener = (ContractDiushiFragment.DiushiCountListener) context;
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
        View view = inflater.inflate(R.layout.fragment_contract_diushi, container, false);
        listView=(ListView)view.findViewById(R.id.listView1);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        records=new ArrayList();
        // This list is built with false as the adapter's second argument, where
        // ContractExtinguisherFragment passes true.
        adapter =new ExtinguisherRecordAdapter(records, false, getContext());
        listView.setAdapter(adapter);
        //下拉加载有关
        //设置 Header 为 MaterialHeader
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        //设置 Footer 为普通样式
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()));
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // Going back to page 1 makes the response clear the list before adding rows.
            page=1;
            loadPage();
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // The next page is asked for only while the shown rows number fewer than the total.
            // For example, 10 of 25 loads more, while 25 of 25 shows load_over and closes the
            // footer without a request.
            if(adapter.getCount()<adapter.getTotalCount()){
                page++;
                loadPage();
            }else{
                showToastRes(R.string.load_over);
                refreshLayout.finishLoadMore();
            }
        });
        // The first request, with page still 1 for a new fragment.
        loadPage();
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void loadPage(){
        Map<String,String> params=new HashMap<>();
        String id = String.valueOf(form.getId());
        String url="";
        params.put("param_base_form_id", id + "");
        // The offset is (page - 1) rows per page, with ResultCode.CODE_TIMEOUT as the page size.
        // Page 2 therefore starts at one full page in.
        params.put("start", (page-1)* ResultCode.CODE_TIMEOUT+"");
        params.put("limit", ResultCode.CODE_TIMEOUT+"");
        // The mall path is used when a user is logged in, and the customer path only when there is
        // no user but a company. Otherwise the path is left empty.
        if(AppUtils.loginUser!=null){
            url="/mall/contract/getExtinguisherDiushiList";
        }else if(AppUtils.company!=null){
            url="/miniCustomerUser/contract/getExtinguisherDiushiList";
        }
        HttpHelper.sendRequest(getHttpClient(),"https://www.mall.example"+url,params,(BaseActivity)getActivity(),
                res->{
                    // Nothing is shown once the fragment has left its screen.
                    if(!isAdded()){
                        return;
                    }
                    // A response that is not JSON or has no data array shows the error alert,
                    // ends the pull and takes back the page it asked for. Records and total stay
                    // as they were.
                    if(StringUtils.isJsonString(res)&&JSON.parseObject(res).getJSONArray("data")!=null){
                        JSONObject json= JSON.parseObject(res);
                        GsonBuilder builder = new GsonBuilder();
                        builder.setDateFormat("yyyy-MM-dd HH:mm");
                        final Gson gson=builder.create();
                        // The full server-side total, not this page's size; both the adapter's
                        // load-more test and the listener use it.
                        Long count=json.getLong("totalRecord");
                        Type type=new TypeToken<List<Extinguisher>>(){
                        }.getType();
                        List content=gson.fromJson(json.getJSONArray("data").toString(),type);
                        // Only page 1 starts from an empty list; a later page adds its rows after
                        // the ones already shown.
                        if(page==1){
                            records.clear();
                        }
                        records.addAll(content);
                        adapter.setTotalCount(count);
                        adapter.notifyDataSetChanged();
                        // Closing both indicators covers whichever gesture, or the first load,
                        // started this request.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        listener.onLogCountChanged(Uri.parse("setDiushiCount://"+count));
                    }else{
                        // For example, a failed page 2 sets page back to 1, so the next pull-up
                        // asks for page 2 again.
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
     * Implemented by the host activity to receive the record total from each successful load.
     */
    public interface DiushiCountListener{
        void onLogCountChanged(Uri number);
    }

}
