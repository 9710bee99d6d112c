/*
 * Lets the user build a list of abnormal items with an ItemPicker and post them, with a memo, as
 * one report. onCreate wires the list adapter, the picker callback and the three buttons, and
 * reads the lease form from the intent. Picker confirmations append records to items, and delete
 * taps remove them. Each change to items is followed by notifyDataSetChanged on the list's
 * adapter. Submitting runs confirmSubmit, then submitBaozhang, then handleSubmitResult, and the
 * endpoint depends on whether AppUtils.loginUser or AppUtils.company is set.
 */
package com.selnovik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.adapter.AbnormalItemAdapter;
import app.extinguisher.AbnormalRecord;
import app.extinguisher.ApiResult;
import app.extinguisher.Department;
import app.extinguisher.ExtinguisherType;
import app.extinguisher.LeaseApplication;
import picker.ItemPicker;

import com.google.gson.Gson;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;
import com.selnovik.plugins.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Report screen: the user builds a list of abnormal items, each a unique
 * extinguisher-type/fault-type pair, and submits them with a memo against the lease form passed in
 * the intent.
 */
public class BaozhangActivity extends ToolbarActivity {
    /**
     * Holds AbnormalRecord objects. The picker callback appends to it, confirmDeleteItem removes
     * from it, and submitBaozhang serializes the whole list.
     */
    public List items;
    public MyListView itemList;
    public EditText memoInput;
    public ItemPicker picker;
    /**
     * Read from the intent extra at the end of onCreate. It stays null when the extra is absent.
     */
    public LeaseApplication leaseForm;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is created in onCreate, and dismissing it here ends it together with the
        // screen.
        if (this.picker != null) {
            this.picker.dismiss();
        }
    }

    /**
     * Nothing is removed until the user confirms. List.remove(Object) then drops the first element
     * equal to the record passed in.
     */
    public void confirmDeleteItem(final AbnormalRecord abnormalRecord) {
        showConfirmDialog(R.string.confirm_delete, new BaseActivity.ConfirmCallback() {
            @Override
            public void onConfirm() {
                BaozhangActivity.this.items.remove(abnormalRecord);
                ((AbnormalItemAdapter) BaozhangActivity.this.itemList.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void confirmSubmit() {
        // An empty list stops here with a message, so the server never receives an empty item
        // list.
        if (this.items.size() == 0) {
            showMessageDialog(R.string.baozhang_empty);
            return;
        }
        String num = "";
        if (this.leaseForm != null) {
            // With contract number A1, the prompt names A1. Without a lease form, num stays empty
            // and the dialog shows an empty message.
            num = "确认为服务合同：" + this.leaseForm.getLeaseExtinguisherSubForm().getNum() + " 提交报障？";
        }
        showConfirmDialog(num, new BaseActivity.ConfirmCallback() {
            @Override
            public void onConfirm() {
                BaozhangActivity.this.submitBaozhang();
            }
        });
    }

    /**
     * Runs as the HTTP callback, so it first closes the progress dialog opened by submitBaozhang.
     * On failure the screen stays open with items intact, so the user can resubmit.
     */
    public void handleSubmitResult(String result) {
        dismissProgressDialog();
        ApiResult apiResult = StringUtils.parseResult(result);
        if (apiResult.getSuccess()) {
            showActionDialog(R.string.submit_success, new BaseActivity.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // The caller receives this result code only after the user acknowledges the
                    // success dialog.
                    BaozhangActivity.this.setResult(ResultCode.CODE_PARAM_ERROR.intValue());
                    BaozhangActivity.this.finish();
                }
            });
        } else {
            showMessageDialog(apiResult.getMessage());
        }
    }

    public void submitBaozhang() {
        showProgressDialog(R.string.submitting);
        // The first three entries and "result" are fixed values sent with every report.
        HashMap params = new HashMap();
        params.put("id", "-1");
        params.put("param_customer_baozhang_flag", "true");
        params.put("huifangType", "3");
        String path = "";
        // Without a lease form no contract is named, and the server's refusal is shown.
        if (this.leaseForm != null) {
            params.put("phoneNumber", this.leaseForm.getLeaseExtinguisherSubForm().getCustomerUserNames());
            params.put("leaseExtinguisherSubFormId", String.valueOf(this.leaseForm.getLeaseExtinguisherSubForm().getId()));
        }
        params.put("result", "2");
        params.put("memo", this.memoInput.getText().toString());
        // Gson turns the whole list into one JSON string, including each record's nested
        // ExtinguisherType object.
        params.put("param_modifiedData_abnormal_item", new Gson().toJson(this.items));
        // loginUser is checked first, so it decides the endpoint when both are set. When neither
        // is set, path stays empty.
        if (AppUtils.loginUser != null) {
            path = "/mall/customer/baozhang";
        } else if (AppUtils.company != null) {
            path = "/miniCustomerUser/customerUser/baozhang";
        }
        HttpHelper.sendRequest(getHttpClient(), "https://www.shop.example" + path, params, this,
                result -> this.handleSubmitResult(result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baozhang);
        setToolbarTitle("报障");
        this.memoInput = (EditText) findViewById(R.id.memoInput);
        // items must exist before the adapter is built, because the adapter constructor receives
        // this reference.
        this.items = new ArrayList();
        this.itemList = (MyListView) findViewById(R.id.itemList);
        this.itemList.setAdapter(new AbnormalItemAdapter(this.items, this, new AbnormalItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The row position comes from the tapped view's tag as an Integer. Only taps on
                // abnormal_icon lead to a delete prompt.
                int position = ((Integer) view.getTag()).intValue();
                if (view.getId() == R.id.abnormal_icon) {
                    BaozhangActivity.this.confirmDeleteItem((AbnormalRecord) BaozhangActivity.this.items.get(position));
                }
            }
        }));
        this.picker = new ItemPicker(this);
        this.picker.setCallback(new ItemPicker.PickerCallback() {
            @Override
            public void onConfirm() {
                // Checks run in this order: quantity, then type, then fault type. The first
                // failure shows its message and leaves the picker open.
                if (BaozhangActivity.this.picker.getQuantity().intValue() <= 0) {
                    BaozhangActivity.this.showMessageDialog(R.string.quantity_error);
                    return;
                }
                // A -1 id gets its own rejection message, so -1 serves as the no-selection value
                // for type and fault type.
                if (BaozhangActivity.this.picker.getExtinguisherType().getId().intValue() == -1) {
                    BaozhangActivity.this.showMessageDialog(R.string.extinguisher_type_error);
                } else if (BaozhangActivity.this.picker.getFaultType().getId().intValue() == -1) {
                    BaozhangActivity.this.showMessageDialog(R.string.fault_type_error);
                } else {
                    ExtinguisherType extinguisherType = BaozhangActivity.this.picker.getExtinguisherType();
                    Department faultType = BaozhangActivity.this.picker.getFaultType();
                    // A pair is a duplicate when the type is equal and the stored abnormal type id
                    // equals the chosen fault type's id. The fault type id is what gets saved as
                    // abnormalTypeId below.
                    for (AbnormalRecord abnormalRecord : (List<AbnormalRecord>) BaozhangActivity.this.items) {
                        if (abnormalRecord.getExtinguisherType().equals(extinguisherType) && abnormalRecord.getAbnormalTypeId().equals(faultType.getId())) {
                            BaozhangActivity.this.showMessageDialog(extinguisherType.getName() + "：" + faultType.getName() + " 条目已经存在，不能重复添加！");
                            return;
                        }
                    }
                    // Each new record carries id -1. It stores both the type object and its id,
                    // and the fault type's id and name as the abnormal type.
                    AbnormalRecord newRecord = new AbnormalRecord();
                    newRecord.setId(Long.valueOf(-1));
                    newRecord.setExtinguisherType(extinguisherType);
                    newRecord.setExtinguisherTypeId(extinguisherType.getId());
                    newRecord.setAbnormalTypeId(faultType.getId());
                    newRecord.setAbnormalTypeName(faultType.getName());
                    // The quantity has already passed the greater-than-zero check above.
                    newRecord.setQuantity(BaozhangActivity.this.picker.getQuantity());
                    BaozhangActivity.this.items.add(newRecord);
                    ((AbnormalItemAdapter) BaozhangActivity.this.itemList.getAdapter()).notifyDataSetChanged();
                    // The picker closes only after a successful add. Every rejection path returns
                    // with the picker still showing.
                    BaozhangActivity.this.picker.hide();
                }
            }
        });
        ((Button) findViewById(R.id.addButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaozhangActivity.this.picker.showPicker();
            }
        });
        ((Button) findViewById(R.id.submitButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaozhangActivity.this.confirmSubmit();
            }
        });
        ((Button) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaozhangActivity.this.onBackPressed();
            }
        });
        Bundle extras = getIntent().getExtras();
        // leaseForm stays null when the extra is missing. confirmSubmit then shows an empty
        // confirmation message, and submitBaozhang names no contract.
        if (extras != null && extras.containsKey("leaseExtinguisherBaseForm")) {
            this.leaseForm = (LeaseApplication) extras.get("leaseExtinguisherBaseForm");
        }
    }
}
