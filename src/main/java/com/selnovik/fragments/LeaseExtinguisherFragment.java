/*
 * Shows one lease sub-form taken from dataHolder, together with the extinguisher items that belong
 * to it. onCreateView looks up the views and calls bindSubForm. bindSubForm fills the header
 * fields from the sub-form, then starts loadItemList and, for a changed contract,
 * loadPreviousItemList. Each request passes its JSON reply to onItemListLoaded or
 * onPreviousItemListLoaded, which render one line per item. The first of these also reports the
 * item count to the host activity through ItemCountListener, so the host must implement that
 * interface and must set dataHolder before the view is created.
 */
package com.selnovik.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.extinguisher.LeaseApplication;
import app.extinguisher.LeaseExtinguisherSubForm;

import java.util.HashMap;
import java.util.Map;

public class LeaseExtinguisherFragment extends BaseFragment {

    /**
     * Supplies the current sub-form and the previous sub-form id; bindSubForm and both loaders
     * read it without a null check, so it must be assigned before onCreateView runs.
     */
    public LeaseApplication dataHolder;

    public TextView memoLabel;
    public TextView memoText;
    public TextView numText;
    public TextView addressText;
    public TextView addressAliasLabel;
    public TextView addressAliasText;
    public TextView settlementTypeText;
    public TextView customerText;
    public TextView priceText;
    public TextView serviceDateLabel;
    public TextView serviceDateText;
    public TextView startDateText;
    public TextView endDateText;
    public TextView previousItemsText;
    public View previousContainer;
    public ImageButton mapButton;

    /**
     * The host activity, set in onAttach and cleared in onDetach; it receives the item count after
     * each successful item load.
     */
    public ItemCountListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ItemCountListener fails here at attach time, not later
        // when the item count is reported.
        if (context instanceof ItemCountListener) {
            listener = (ItemCountListener) context;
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

        View view= inflater.inflate(R.layout.fragment_lease_extinguisher, container, false);
        memoLabel = (TextView) view.findViewById(R.id.memoLabel);
        memoText = (TextView) view.findViewById(R.id.memoText);

        numText = (TextView) view.findViewById(R.id.numText);
        addressText = (TextView) view.findViewById(R.id.addressText);
        addressAliasLabel = (TextView) view.findViewById(R.id.addressAliasLabel);
        addressAliasText = (TextView) view.findViewById(R.id.addressAliasText);
        settlementTypeText = (TextView) view.findViewById(R.id.settlementTypeText);
        customerText = (TextView) view.findViewById(R.id.customerText);
        priceText = (TextView) view.findViewById(R.id.priceText);
        serviceDateLabel = (TextView) view.findViewById(R.id.serviceDateLabel);
        serviceDateText = (TextView) view.findViewById(R.id.serviceDateText);

        startDateText = (TextView) view.findViewById(R.id.startDateText);
        endDateText = (TextView) view.findViewById(R.id.endDateText);

        mapButton = (ImageButton) view.findViewById(R.id.mapButton);

        previousItemsText = (TextView) view.findViewById(R.id.previousItemsText);
        previousContainer = view.findViewById(R.id.previousContainer);

        // Binding runs only after every view has been looked up, because it writes to all of them
        // and starts the network loads.
        bindSubForm();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public final void onCustomerNamesClick(LeaseExtinguisherSubForm subform, View view){
        AppUtils.showPhoneMenu(getContext(), view, subform.getCustomerUserNames());
    }

    /**
     * Parses an item-list reply; anything that is not JSON, or that lacks totalRecord, is ignored
     * and leaves the items text and the count unchanged.
     */
    public final void onItemListLoaded(String response){
        // Nothing is shown once the fragment has left its screen.
        if(!isAdded()){
            // listener is null after onDetach, so this early return also keeps the count report
            // below from running on a detached fragment.
            return;
        }
        if(StringUtils.isJsonString(response)){
            JSONObject json= JSON.parseObject(response);

            //如果有totalRecord，则该json为操作成功的响应结果
            if(json.containsKey("totalRecord")){
                //获取到数据
                JSONArray list= json.getJSONArray("data");

                //逐行显示
                String text= "";
                // Each item becomes name:quantityNow/quantity, with a newline only between rows,
                // e.g. A:3/5 and B:2/2 joined by one newline; an empty list gives an empty string.
                for(int i=0; i<list.size(); i++){
                    JSONObject item= list.getJSONObject(i);
                    text+= item.getString("extinguisherTypeName")+":"
                            +item.getInteger("quantityNow")+"/"
                            +item.getInteger("quantity");
                    if(i!=list.size()-1){
                        text+= "\n";
                    }
                }
                setViewText(R.id.itemsText, text);
                listener.onLogCountChanged(Uri.parse("setItemCount://"+list.size()));
            }
        }
    }

    public interface ItemCountListener{
        void onLogCountChanged(Uri uri);
    }

    /**
     * Uses the same parsing and guards as onItemListLoaded, but each row reads name × quantity
     * under a fixed heading line. It writes straight into previousItemsText and reports no count.
     */
    public final void onPreviousItemListLoaded(String response){
        // Nothing is shown once the fragment has left its screen.
        if(!isAdded()){
            return;
        }
        if(StringUtils.isJsonString(response)){
            JSONObject json= JSON.parseObject(response);

            //如果有totalRecord，则该json为操作成功的响应结果
            if(json.containsKey("totalRecord")){
                //获取到数据
                JSONArray list= json.getJSONArray("data");

                //逐行显示
                String text= "存在业务变更，上一份合同条目为：\n";
                for(int i=0; i<list.size(); i++){
                    JSONObject item= list.getJSONObject(i);
                    text+= item.getString("extinguisherTypeName")+" × "
                            +item.getInteger("quantity");
                    if(i!=list.size()-1){
                        text+= "\n";
                    }
                }
                previousItemsText.setText(text);
            }
        }
    }

    /**
     * Fills the header views from the current sub-form and hides optional rows whose value is
     * blank, then starts the list requests. The total price must be non-null; it is rounded half
     * up to a whole number, so 1234.5 shows as 1235.
     */
    public void bindSubForm(){
        final LeaseExtinguisherSubForm subForm= dataHolder.getLeaseExtinguisherSubForm();
        numText.setText(subForm.getNum());
        addressText.setText(subForm.getAddress());
        // The alias label and its value are hidden together, so no empty label is left on screen.
        if(!StringUtils.isBlank(subForm.getAddressAlias())){
            addressAliasText.setText(subForm.getAddressAlias());
        }else{
            addressAliasText.setVisibility(View.GONE);
            addressAliasLabel.setVisibility(View.GONE);
        }
        //结算方式
        if(subForm.getSettlementType()!=null && subForm.getSettlementType()!= ResultCode.CODE_TYPE_BUSINESS_SITE){
            settlementTypeText.setVisibility(View.VISIBLE);
            // A null settlement type or CODE_TYPE_BUSINESS_SITE hides the text. The three other
            // known codes each get a fixed label, and any other code leaves the view visible with
            // whatever text it already had.
            if(subForm.getSettlementType()==ResultCode.CODE_TYPE_PERSONAL_USER) {
                settlementTypeText.setText("年结");
            }else if(subForm.getSettlementType()==ResultCode.CODE_TYPE_HIGH_RISK) {
                settlementTypeText.setText("试用");
            }else if(subForm.getSettlementType()==ResultCode.CODE_TYPE_PUBLIC_INTEREST) {
                settlementTypeText.setText("公益");
            }
        }else{
            settlementTypeText.setVisibility(View.GONE);
        }

        //经纬度
        if(subForm.getLatitude()!=null && subForm.getLongitude()!=null && AppUtils.isMapEnabled) {
            // The map opens only when both coordinates are present and maps are enabled app-wide;
            // in that case the button and the address text both open the same location.
            mapButton.setVisibility(View.VISIBLE);
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openMapLocation(getContext(), subForm.getLatitude(), subForm.getLongitude(), subForm.getAddress());
                }
            });
            addressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openMapLocation(getContext(), subForm.getLatitude(), subForm.getLongitude(), subForm.getAddress());
                }
            });
        }else{
            mapButton.setVisibility(View.GONE);
        }

        customerText.setText(subForm.getCustomerUserNames());
        // Tapping the customer names opens a phone menu built from the same name string.
        customerText.setOnClickListener(view -> onCustomerNamesClick(subForm, view));

        startDateText.setText(subForm.getStartDate());
        endDateText.setText(subForm.getEndDate());

        if(!StringUtils.isBlank(subForm.getServiceDateProjected())) {
            serviceDateText.setText(subForm.getServiceDateProjected());
        }else{
            serviceDateLabel.setVisibility(View.GONE);
            serviceDateText.setVisibility(View.GONE);
        }

        //价格
        priceText.setText("￥"+Math.round(subForm.getPriceTotalAllBusiness().doubleValue())+"元");

        //备注
        if(!StringUtils.isBlank(subForm.getMemo())) {
            memoLabel.setVisibility(View.VISIBLE);
            memoText.setVisibility(View.VISIBLE);
            String text= subForm.getMemo();
            // A memo time, when present, is appended in brackets after the memo text, e.g. memo
            // [time].
            if(subForm.getMemoTime()!=null){
                text+= " [";
                text+= subForm.getMemoTime()+"]";
            }
            memoText.setText(text);
        }else{
            memoLabel.setVisibility(View.GONE);
            memoText.setVisibility(View.GONE);
        }
        // The item list loads on every bind; the previous list is requested only for a changed
        // contract, which loadPreviousItemList checks itself.
        loadItemList();

        //如果有前序条目，则加载
        loadPreviousItemList();
    }

    /**
     * Requests the items of the current sub-form, passing its id as param_formId. The path depends
     * on whether a staff login user or a customer company is signed in, and the user is checked
     * first.
     */
    public void loadItemList(){
        final Map<String, String> params= new HashMap<>();
        String subformId= String.valueOf(dataHolder.getLeaseExtinguisherSubForm().getId());

        String path= "";
        params.put("param_formId", ""+subformId);
        if(AppUtils.loginUser!=null) {
            path = "/mall/contract/getLeaseExtinguisherItemMixList";
        }else if(AppUtils.company!=null){
            path = "/miniCustomerUser/contract/getLeaseExtinguisherItemMixList";
        }
        HttpHelper.sendRequest(getHttpClient(), "https://www.backend.example"+path,
                params, getActivity(), response -> onItemListLoaded(response));
    }

    /**
     * Reloads the items, e.g. after ContractExtinguisherFragment saw a change.
     */
    public void reload(){
        // Only the current items are fetched again; the header fields and the previous-contract
        // list keep what they already show.
        loadItemList();
    }

    public final void loadPreviousItemList(){
        // The flag is a nullable Boolean, so the null test comes first to avoid unboxing null. The
        // request uses the previous sub-form id, not the current one, and the container and its
        // text are made visible before the reply arrives.
        if(dataHolder.getLeaseExtinguisherSubForm().getYwbgFlag()!=null &&
                dataHolder.getLeaseExtinguisherSubForm().getYwbgFlag() &&
                dataHolder.getPreviousLeaseExtinguisherSubFormId()!=null){
            previousContainer.setVisibility(View.VISIBLE);
            previousItemsText.setVisibility(View.VISIBLE);
            final Map<String, String> params= new HashMap<>();
            String subformId= String.valueOf(dataHolder.getPreviousLeaseExtinguisherSubFormId());
            String path= "";
            params.put("param_formId", ""+subformId);
            if(AppUtils.loginUser!=null) {
                path = "/mall/contract/getLeaseExtinguisherItemMixList";
            }else if(AppUtils.company!=null){
                path = "/miniCustomerUser/contract/getLeaseExtinguisherItemMixList";
            }
            HttpHelper.sendRequest(getHttpClient(), "https://www.backend.example"+path,
                            params, getActivity(), response -> onPreviousItemListLoaded(response));
        }
    }
}
