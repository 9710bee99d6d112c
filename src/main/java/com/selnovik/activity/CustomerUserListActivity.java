/*
 * Lists the people attached to the current customer account and lets the user add, edit or delete
 * them, fetching the whole list from the server again after each change. loadCustomerUsers sends
 * the request, and handleListResponse refills customerUsers, the same list the adapter was built
 * on, then updates the adapter, title and empty view. Adding and editing share one launcher. Both
 * a CODE_SERVER_ERROR result from the edit screen and a successful delete reload the list and set
 * that code as this activity's own result. Pull-to-refresh also calls loadCustomerUsers.
 */
package com.selnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selnovik.R;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.adapter.CertificateAdapter;
import app.extinguisher.ApiResult;
import app.extinguisher.CustomerUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class CustomerUserListActivity extends ToolbarActivity {

    public TextView tipText;
    public ImageButton addButton;
    public ImageView emptyView;
    public ListView listView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Created once in onCreate and given to the adapter. Later loads clear and refill it in place,
     * so the adapter keeps reading the same list object.
     */
    public List<CustomerUser> customerUsers;
    public CertificateAdapter adapter;
    public ActivityResultLauncher<Intent> launcher;

    /**
     * Only CODE_SERVER_ERROR from the edit screen counts as a change. Any other code, including a
     * plain back press, leaves the list unchanged.
     */
    private void handleResult(ActivityResult result) {
        if (result.getResultCode() == ResultCode.CODE_SERVER_ERROR) {
            setResult(ResultCode.CODE_SERVER_ERROR);
            loadCustomerUsers();
        }
    }

    /**
     * The adapter stores the row position in the view tag. A view without an Integer tag fails the
     * cast. Only the row button (delete) is handled.
     */
    private void onItemButtonClick(View v) {
        // The tag is unboxed to an int index into customerUsers, which must still hold the rows
        // the adapter drew.
        int position = (Integer)v.getTag();
        CustomerUser customerUser = customerUsers.get(position);
        if (v.getId() == R.id.certificate_contact_button) {
            confirmDelete(customerUser);
        }
    }

    private void openCreateUser(View v) {
        CustomerUser customerUser = new CustomerUser();
        Intent intent = new Intent(CustomerUserListActivity.this, CustomerUserEditActivity.class);
        // A fresh record with id 0 is how this path differs from a row tap, which passes an
        // existing user to the same screen.
        customerUser.setId(0);
        intent.putExtra("customerUser", customerUser);
        launcher.launch(intent);
    }

    private void loadCustomerUsers() {
        showProgressDialog(R.string.wait_data_load);
        String urlString = "https://www.shop.example/mall/customer/getCustomerUserList";
        // No parameters are sent. The response body goes to handleListResponse, which dismisses
        // the progress dialog shown above.
        com.selnovik.core.HttpHelper.sendRequest(getHttpClient(), urlString, null, CustomerUserListActivity.this, resp -> handleListResponse(resp));
    }

    public void confirmDelete(CustomerUser customerUser) {
        showConfirmDialog("确认删除？", () -> deleteCustomerUser(customerUser));
    }

    /**
     * A delete sets the same result code as an edit, so the caller receives one kind of change
     * signal, and then the list is reloaded.
     */
    public final void onDeleteSuccess() {
        setResult(ResultCode.CODE_SERVER_ERROR);
        loadCustomerUsers();
    }

    public final void handleDeleteResponse(String resp) {
        dismissProgressDialog();
        ApiResult result = StringUtils.parseResult(resp);
        if (result.getSuccess()) {
            // onDeleteSuccess is the dialog's action, so the reload starts only after the user
            // closes the success dialog.
            showActionDialog("删除成功！", this::onDeleteSuccess);
        } else {
            showMessageDialog(result.getMessage());
        }
    }

    public final void deleteCustomerUser(CustomerUser customerUser) {
        showProgressDialog(R.string.wait_data_load);
        Map<String, String> map = new HashMap<String, String>();
        // A single id is sent as a string under "ids". For example, id 42 is sent as ids=42.
        map.put("ids", "" + customerUser.getId());
        String urlString = "https://www.shop.example/mall/customerUser/delete";
        com.selnovik.core.HttpHelper.sendRequest(getHttpClient(), urlString, map, CustomerUserListActivity.this, resp -> handleDeleteResponse(resp));
    }

    /**
     * A response that is not JSON or has no data array dismisses the dialog, ends the refresh and
     * shows the failure, leaving the list and title untouched.
     */
    public final void handleListResponse(String resp) {
        dismissProgressDialog();
        // Only a JSON body whose "data" key holds an array takes the success path. The body is
        // parsed again just below.
        if (StringUtils.isJsonString(resp) && com.alibaba.fastjson.JSON.parseObject(resp).getJSONArray("data") != null) {
            com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(resp);
            // The count comes from the top-level totalRecord field, not from the array length. A
            // reply with totalRecord 25 and 10 rows therefore shows 25 in the title while listing
            // 10 rows.
            Long totalRecord = object.getLong("totalRecord");
            com.alibaba.fastjson.JSONArray jsonArray = object.getJSONArray("data");
            // Gson maps the array to CustomerUser objects, and any date fields must match the
            // "yyyy-MM-dd HH:mm" pattern.
            List<CustomerUser> users = new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create()
                    .fromJson(jsonArray.toString(), new com.google.gson.reflect.TypeToken<List<CustomerUser>>(){}.getType());
            customerUsers.clear();
            customerUsers.addAll(users);
            adapter.setTotal(totalRecord);
            setToolbarTitle("负责人(" + totalRecord + ")");
            adapter.notifyDataSetChanged();
            // Both animations are ended because the layout has a refresh header and a load-more
            // footer.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            // Exactly one of the empty image and the list is visible. INVISIBLE keeps each view's
            // layout space.
            emptyView.setVisibility(customerUsers.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            listView.setVisibility(!customerUsers.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        } else {
            refreshLayout.finishRefresh();
            showMessageDialog(StringUtils.parseResult(resp).getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_list);
        setToolbarTitle("负责人");

        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleResult);

        tipText = findViewById(R.id.tipText);
        tipText.setText("温馨提示："
                +"\n1、负责人作为灭火器的直接维护人员，需要定期对灭火器进行检查，以确定灭火器是否处于正常状态。若发现灭火器存在异常情况，请在合同列表页对流程节点为“服务中”的合同使用“报障”功能或电话至我公司客服进行报障。"
                +"\n2、当负责人发生变更时，不必添加新的负责人，修改原负责人信息即可。"
                +"\n3、当负责人手机号发生变更时，请直接修改手机号提交即可。");

        emptyView = findViewById(R.id.emptyview);
        listView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);

        customerUsers = new ArrayList<CustomerUser>();
        adapter = new CertificateAdapter(customerUsers, this);
        // Row buttons report to onItemButtonClick, which reads the row position from the view tag.
        adapter.setListener(this::onItemButtonClick);
        listView.setAdapter(adapter);
        // Tapping a row sends the existing user to the edit screen through the same launcher as
        // the add button, so both paths end in handleResult.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CustomerUser customerUser = customerUsers.get(position);
                Intent intent = new Intent(CustomerUserListActivity.this, CustomerUserEditActivity.class);
                intent.putExtra("customerUser", customerUser);
                launcher.launch(intent);
            }
        });

        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new BallPulseFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadCustomerUsers();
            }
        });

        addButton = findViewById(R.id.addButton);
        addButton.setOnClickListener(this::openCreateUser);

        // The first load runs on every creation, including recreation after a configuration
        // change.
        loadCustomerUsers();
    }

}
