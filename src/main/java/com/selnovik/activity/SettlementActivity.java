/*
 * Builds the order confirmation screen from the cart items passed as JSON in the "ret" extra.
 * Checked items are summed into a text summary, a total quantity and a total price. Department
 * options come from the application's user list behind a placeholder with id -1, and payment has
 * one fixed option. The responsible-person list is loaded from the server, and selections are
 * capped at ten and counted by updateCustomerUserCount. One launcher returns both location picks
 * and customer-user edits to handleResult. submitOrder validates the form and, after confirmation,
 * saveOrder posts it. On success, finishWithSuccess marks the contract count stale for
 * MainActivity and closes the screen.
 */
package com.selnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnovik.R;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.MyApplication;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;
import com.selnovik.plugins.MyListView;

import app.adapter.OptionSpinnerAdapter;
import app.adapter.SelectionAdapter;

import app.extinguisher.ApiResult;
import app.extinguisher.CustomerUser;
import app.extinguisher.Department;
import app.extinguisher.ExtinguisherTypeSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SettlementActivity类，继承自ToolbarActivity类
 */
public class SettlementActivity extends ToolbarActivity {

    public Button backButton, submitButton, addCustomerUserButton;
    public Spinner departmentSpinner, paymentSpinner;
    public MyListView customerUserListView;
    public EditText addressInput,detailAddressInput, addressAliasInput;
    public TextView itemsText, quantityText, totalText, customerUsersText;

    /**
     * Holds every cart entry, unchecked ones included. The summary loop skips unchecked entries,
     * but saveOrder serializes the whole list.
     */
    public List<ExtinguisherTypeSummary> cartItems;
    /**
     * Department serves as a generic id-and-label option for all three lists. Entries in
     * customerUsers also carry the selection state toggled in onItemClick.
     */
    public List<Department> departments, paymentTypes, customerUsers;

    /**
     * Cached number of selected customer users, recomputed by updateCustomerUserCount. onItemClick
     * reads it to enforce the limit of ten, and submitOrder reads it to require at least one.
     */
    public int selectedUserCount = 0;
    /**
     * Starts at 0.0 and is only increased in the onCreate loop. It is rounded for display and
     * again for submission.
     */
    public Double totalPrice = 0.0;
    public ImageButton locationButton; // 定位按钮变量
    /**
     * Both coordinates stay null until a location result provides them. While null, saveOrder
     * sends empty strings for them.
     */
    public Double latitude;    //纬度
    public Double longitude; // 经度
    public ActivityResultLauncher<Intent> resultLauncher;

    /**
     * 当活动第一次被创建时调用
     *
     * @param savedInstanceState 保存实例状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        setToolbarTitle("订单详情");

        // Registered in onCreate, before the activity starts, as the result API requires. This one
        // launcher serves both the location picker and the customer-user editor, so
        // handleResult separates them by result code.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> handleResult(result)
        );

        //获取intent
        Intent intent = getIntent();

        //获取包裹
        Bundle bundle = intent.getExtras();

        //按键对应的值
        String cartItemsJson = bundle.getString("ret");

        // The TypeToken keeps the generic element type that erasure would lose, so Gson builds
        // ExtinguisherTypeSummary elements instead of plain maps.
        Type listType = new TypeToken<List<ExtinguisherTypeSummary>>() { }.getType();
        cartItems = new Gson().fromJson(cartItemsJson, listType);

        //创建网点信息对象列表
        this.departments = new ArrayList();

        //创建网点信息对象
        Department department = new Department(-1, "");

        //将网点信息对象存入网点信息对象列表
        this.departments.add(department);

        // Index 0 already holds the placeholder with id -1 and an empty label, so the spinner
        // starts on it. submitOrder rejects that id until a real department is picked, and the
        // application's entries follow from index 1.
        MyApplication app = (MyApplication) getApplication();
        this.departments.addAll(app.getUserList());

        //创建支付信息对象列表
        this.paymentTypes = new ArrayList();

        //创建客户用户列表
        this.customerUsers = new ArrayList();

        //查找网点下拉列表插件
        this.departmentSpinner = (Spinner) findViewById(R.id.settlement_departSpinner);

        //给网点下拉列表绑定数据
        this.departmentSpinner.setAdapter(new OptionSpinnerAdapter(this.departments, this));

        //查找支付方式下拉列表插件
        this.paymentSpinner = (Spinner) findViewById(R.id.settlement_paymentSpinner);

        //给付方式下拉列表绑定数据
        this.paymentSpinner.setAdapter(new OptionSpinnerAdapter(this.paymentTypes, this));

        //查找地址输入编辑框
        this.addressInput = (EditText) findViewById(R.id.settlement_addressInput);

        //查找定位按钮
        this.locationButton = (ImageButton) findViewById(R.id.settlement_locationButton);

        // Uses INVISIBLE rather than GONE, so the button keeps its layout space when maps are
        // disabled.
        this.locationButton.setVisibility(AppUtils.isMapEnabled == true ?
                View.VISIBLE : View.INVISIBLE
        );

        this.detailAddressInput = (EditText) findViewById(R.id.settlement_detailAddressInput);

        //查找地址别名输入编辑框
        this.addressAliasInput = (EditText) findViewById(R.id.settlement_addressAliasInput);

        //查找货物文本视图
        this.itemsText = (TextView) findViewById(R.id.settlement_itemsText);

        //重新查找货物文本视图
        this.itemsText = (TextView) findViewById(R.id.settlement_itemsText);

        //查找数量文本视图
        this.quantityText = (TextView) findViewById(R.id.settlement_quantityText);

        //查找总金额文本视图
        this.totalText = (TextView) findViewById(R.id.settlement_totalText);

        //查找客户用户文本
        this.customerUsersText = (TextView) findViewById(R.id.settlement_customerUsersText);

        //重新查找货物文本视图
        this.itemsText = (TextView) findViewById(R.id.settlement_itemsText);

        //重新查找货物文本视图
        this.itemsText = (TextView) findViewById(R.id.settlement_itemsText);

        //查找提交按钮
        this.submitButton = (Button) findViewById(R.id.settlement_submitButton);

        //查找添加客户用户按钮
        this.addCustomerUserButton = (Button) findViewById(R.id.settlement_addCustomerUserButton);

        //查找回退按钮并为其注册点击事件监听器
        (this.backButton = (Button) findViewById(R.id.settlement_backButton)).setOnClickListener(v -> onBackClick(v));

        // Only checked items are counted. Example: A is checked with quantity 2 and price total
        // 50.4, B is unchecked, and C is checked with quantity 1 and price total 30. The summary
        // becomes "A × 2" and "C × 1" on two lines, the quantity is 3, totalPrice is 80.4, and the
        // screen shows 80.
        int quantity = 0;

        String itemsSummary = "";

        //遍历购物信息对象列表
        for (int i = 0; i < this.cartItems.size(); i++) {
            //从购物信息对象列表中获取购物信息对象
            ExtinguisherTypeSummary cartItem = this.cartItems.get(i);

            //如果不需要到购物车结算
            if (cartItem.getChecked() == false) {
                //继续循环
                continue;
            }

            //如果前面已有选中的购物信息，先换行
            if (!itemsSummary.isEmpty()) {
                // A newline goes only between entries, so the summary has no leading or trailing
                // break.
                itemsSummary += "\n";
            }

            itemsSummary += cartItem.getTypename() + " × " + cartItem.getQuantity();

            this.totalPrice += cartItem.getPriceTotal();

            quantity += cartItem.getQuantity();
        }

        //设置物品文本视图的文本
        this.itemsText.setText(itemsSummary);

        //设置数量文本视图的文本
        this.quantityText.setText("总数量：" + quantity);

        //设置总金额文本视图的文本
        this.totalText.setText("总金额：￥" + Math.round(totalPrice) + "元");

        this.locationButton.setVisibility(AppUtils.isMapEnabled == true ?
                View.VISIBLE : View.INVISIBLE
        );

        //查找客户用户列表
        this.customerUserListView = (MyListView) findViewById(R.id.settlement_customerUserListView);

        //为客户用户列表设置适配器
        this.customerUserListView.setAdapter(new SelectionAdapter(this.customerUsers, this));

        //为客户用户列表添加列表项点击事件侦听器
        this.customerUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Deselecting is always allowed. Selecting is refused with a toast once ten are
            // already selected. Either way the list is redrawn and the count recomputed, so with
            // ten selected, tapping a selected entry drops the count to 9.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //获取点击的数据项
                final Department customerUser = customerUsers.get(position);

                //如果数据项已被选中
                if (customerUser.getSelected()) {
                    //取消选中数据项
                    customerUser.setSelected(!customerUser.getSelected());

                } else {
                    //如果已选择的客户用户已达到了10位
                    if (selectedUserCount >= 10) {
                        showToast("至多选择10名负责人");
                    } else {
                        //选中数据项
                        customerUser.setSelected(!customerUser.getSelected());
                    }
                }

                //通知系统数据源已被改变
                ((SelectionAdapter)SettlementActivity.this.customerUserListView.getAdapter()).notifyDataSetChanged();

                //更新客户用户数量
                updateCustomerUserCount();
            }

        });

        //为定位按钮注册点击事件监听器
        locationButton.setOnClickListener(v -> onLocationClick(v));

        //为添加客户用户按钮添加点击事件监听器
        this.addCustomerUserButton.setOnClickListener(v -> onAddCustomerUserClick(v));

        //为提交按钮添加点击事件监听器
        this.submitButton.setOnClickListener(v -> onSubmitClick(v));

        // Runs after both spinner adapters are set, because refreshData notifies the payment
        // adapter and moves the department selection.
        this.refreshData();
    }

    private void handleResult(ActivityResult result) {

        // The single launcher is split by result code. CODE_SERVER_ERROR reloads the customer-user
        // list, and code 1 carries location data. Any other code, such as a cancel, leaves the
        // form as it is.
        if (result.getResultCode() == ResultCode.CODE_SERVER_ERROR) {
            loadCustomerUsers();

        } else if (result.getResultCode() == 1) {
            Intent data = result.getData();
            Bundle bundle = data.getExtras();

            if (bundle != null) {
                // The address and alias fields are replaced only when their keys are present, so a
                // result without them keeps what the user typed.
                if (bundle.containsKey("address")) {
                    //地址输入框显示地址
                    addressInput.setText(bundle.getString("address"));
                }

                if (bundle.containsKey("addressAlias")) {
                    addressAliasInput.setText(bundle.getString("addressAlias"));
                }

                //如果包含纬度
                if (bundle.containsKey("lat")) {
                    //获取纬度
                    latitude = bundle.getDouble("lat");

                    //获取经度
                    longitude = bundle.getDouble("lng");

                    //显示定位图标
                    locationButton.setImageResource(R.drawable.location);

                } else {
                    // Clearing both coordinates makes saveOrder send empty strings and switches
                    // the icon to no-location.
                    latitude = null;
                    longitude = null;

                    //显示没有定位图标
                    locationButton.setImageResource(R.drawable.no_location);
                }

            } else {
                latitude = null;
                longitude = null;

                //显示没有定位图标
                locationButton.setImageResource(R.drawable.no_location);
            }

        }

    }

    /**
     * 处理回退按钮的点击事件
     *
     * @param view 视图
     */
    private void onBackClick(View view) {
        //调用onBackPressed方法
        this.onBackPressed();
    }

    /**
     * handleResult treats result code 1 as a location result and copies the address, alias and
     * coordinates from its extras.
     */
    private void onLocationClick(View view) {
        //创建意图
        Intent intent = new Intent(this, AMapSelectLocationActivity.class);
        // The result of this launch comes back through handleResult.
        resultLauncher.launch(intent);
    }

    /**
     * The editor's result also arrives in handleResult, where ResultCode.CODE_SERVER_ERROR
     * triggers a reload of the list.
     */
    private void onAddCustomerUserClick(View view) {

        //创建客户用户信息对象
        CustomerUser customerUser = new CustomerUser();

        //创建意图
        Intent intent = new Intent(this, CustomerUserEditActivity.class);

        // Only the id is set before the object goes into the extras, so the editor receives an
        // otherwise default CustomerUser.
        customerUser.setId(0);

        //存入客户用户信息对象
        intent.putExtra("customerUser", customerUser);

        //启动新的活动，并要求返回结果
        resultLauncher.launch(intent);
    }

    private void onSubmitClick(View view) {
        //提交订单
        submitOrder();
    }

    /**
     * 提交订单
     */
    public void submitOrder() {

        //获取选择的网点信息对象
        Department selectedDepartment = (Department) departmentSpinner.getSelectedItem();

        //如果没有选择网点
        if (selectedDepartment.getId().equals(-1) == true) {
            // Checks run in order: department, then address, then responsible persons. The first
            // failure shows a dialog and returns before any confirmation.
            showMessageDialog("请选择网点！");
            return;
        }

        //获取收货地址
        String shipToAddress = addressInput.getText().toString().trim();

        //如果收货地址为空
        if(shipToAddress.isEmpty()) {
            showMessageDialog("请输入地址！");
            return;
        }

        // The detail text is appended with no separator. For example, "Main Rd 5" and "Room 2"
        // become "Main Rd 5Room 2".
        String detailShipToAddress = detailAddressInput.getText().toString().trim();

        if(detailShipToAddress.isEmpty() == false) {
            shipToAddress += detailShipToAddress;
        }

        //如果还没选择客户用户
        if(this.selectedUserCount == 0) {
            showMessageDialog("请选择负责人！");
            return;
        }

        // Selected ids are joined with commas and the trailing comma is then removed. For example,
        // ids 4 and 9 give "4,9," and then "4,9".
        String customerUserIds = "";

        //使用新for循环遍历客户用户列表
        for(Department customerUser : customerUsers) {
            //如果选择了客户用户
            if(customerUser.getSelected() == true) {
                customerUserIds += customerUser.getId() + ",";
            }
        }

        //如果负责人客户用户Id串以逗号字符串结束
        if(customerUserIds.endsWith(",")) {
            //删除最后一个逗号字符串
            customerUserIds = customerUserIds.substring(0,customerUserIds.length()-1);
        }

        // The lambda needs effectively final values, and shipToAddress and customerUserIds are
        // reassigned above, so final copies are captured instead.
        Integer departmentId = selectedDepartment.getId();
        String finalShipToAddress = shipToAddress;
        String finalCustomerUserIds = customerUserIds;

        // The order is saved only if the user confirms. Cancelling leaves the form unchanged.
        showConfirmDialog("确认提交？", () -> saveOrder(departmentId, finalShipToAddress, finalCustomerUserIds));
    }

    /**
     * Sets ResultCode.CODE_PASSWORD_ERROR as this activity's result and sets
     * AppUtils.isContractCountStale, which MainActivity's adapter consumes when it next creates page 2.
     */
    public final void finishWithSuccess() {
        //设置结果
        setResult(ResultCode.CODE_PASSWORD_ERROR);

        //标记合同数量需重新载入
        AppUtils.isContractCountStale = true;

        //关闭当前活动
        finish();
    }

    /**
     * The progress dialog is dismissed first, so the result dialog is not covered. A failure shows
     * the server's message and keeps the screen open for another try.
     */
    public final void handleSubmitResponse(String response) {
        //隐藏进度框
        dismissProgressDialog();

        //解析响应字符串，并获得API接口结果
        ApiResult apiResult = StringUtils.parseResult(response);

        //如果提交成功
        if (apiResult.getSuccess() == true) {
            // The activity finishes only from the action dialog's callback, so the success message
            // is shown before the screen closes.
            showActionDialog("提交成功！", () -> finishWithSuccess());
        } else {
            //显示消息对话框
            showMessageDialog(apiResult.getMessage());
        }

    }

    /**
     * Every value is sent as a string form parameter. paymentType is "2", the id of the single
     * option that refreshData puts in the payment spinner.
     */
    public final void saveOrder(Integer departmentId, String address, String customerUserIds) {

        Map params = new HashMap();
        params.put("department.id", "" + departmentId);
        params.put("address", address);
        params.put("addressAlias", addressAliasInput.getText().toString().trim());
        params.put("param_modifiedData_item", (new Gson()).toJson(this.cartItems));
        params.put("param_customerUserIds", customerUserIds);
        params.put("trialFlag", "false");
        params.put("paymentType", "2");
        params.put("customerInvoiceInfo.id", "-1");
        // A null coordinate becomes an empty string, so the map never holds null values.
        params.put("latitude", this.latitude == null ? "" : this.latitude.toString());
        params.put("longitude", this.longitude == null ? "" : this.longitude.toString());
        params.put("distance", "0");
        params.put("body", "示例公司-灭火器服务");
        // Rounded the same way as the displayed total, so 80.4 is sent as "80".
        params.put("priceTotalAll", "" + Math.round(this.totalPrice));

       //显示进度框
        showProgressDialog(R.string.submitting);

        //发送请求，并处理响应
        HttpHelper.sendRequest(getHttpClient(), "https://www.shop.example/mall/customerOrder/saveWithoutPayment",
                params, this,
                response -> handleSubmitResponse(response));
    }

    /**
     * 处理客户用户响应
     *
     * @param response 发送http请求后的返回数据
     */
    public final void handleCustomerUsersResponse(String response) {
        //隐藏进度框
        dismissProgressDialog();

        //确认响应是否是JSON字符串
        if (StringUtils.isJsonString(response) == true) {

            //清空客户用户列表
            customerUsers.clear();

            //解析JSON对象
            JSONObject json = JSON.parseObject(response);

            //获取JSON数组对象
            JSONArray array = json.getJSONArray("data");

            //如果JSON对象包含数据数组
            if (array != null) {

                //遍历JSON数组对象
                for (int i = 0; i < array.size(); i++) {
                    //获取JSON对象
                    JSONObject userJson = array.getJSONObject(i);

                    //创建客户用户选项对象
                    Department customerUser = new Department(
                            //存入客户用户id
                            userJson.getInteger("id"),
                            //存入客户用户姓名和手机号
                            userJson.getString("name") + "(" + userJson.getString("mphone")+ ")"
                    );

                    //将客户用户选项对象存入客户用户列表
                    customerUsers.add(customerUser);
                }
            }

            //通知系统数据源已被改变
            ((SelectionAdapter)customerUserListView.getAdapter()).notifyDataSetChanged();

            //更新客户用户个数
            updateCustomerUserCount();
        }
    }

    /**
     * 加载客户用户信息列表
     */
    public void loadCustomerUsers() {
        //发送请求，并处理响应
        HttpHelper.sendRequest(getHttpClient(), "https://www.shop.example/mall/customer/getCustomerUserList",
                null, this,
                response -> handleCustomerUsersResponse(response));
    }

    /**
     * 更新客户用户个数
     */
    public void updateCustomerUserCount() {
        //设置数量为0
        this.selectedUserCount = 0;

        //使用新for循环遍历数据源列表
        for(Department customerUser : customerUsers) {
            //如果选择了客户用户
            if(customerUser.getSelected() == true) {
                //选择数量累加1
                this.selectedUserCount++;
            }
        }

        //设置客户用户文本的文本
        this.customerUsersText.setText("负责人列表("+this.selectedUserCount+"/"+this.customerUsers.size()+")");
    }

    /**
     * 刷新数据
     */
    public void refreshData() {

        // Clearing first keeps repeated refreshData calls from adding the option twice.
        this.paymentTypes.clear();

        this.paymentTypes.add(new Department(2, "货到付款"));

        //通知系统数据源已被改变
        ((OptionSpinnerAdapter)this.paymentSpinner.getAdapter()).notifyDataSetChanged();

        //遍历网点信息对象列表
        for (int i = 0; i < this.departments.size(); i++) {

            //当前网点信息对象
            Department department = this.departments.get(i);

            //如果当前网点信息对象的id跟登录用户信息的网点id相等
            if (AppUtils.loginUser != null && department.getId().equals(AppUtils.loginUser.getDepartment().getId())) {
                //将网点索引值设置为当前网点信息对象的索引值
                this.departmentSpinner.setSelection(i);
                // The first department whose id matches the login user's department is selected
                // and the search stops. With no login user or no match, the spinner stays on the
                // placeholder.
                break;
            }
        }

        // The response handler clears the list and rebuilds it with new objects, so earlier
        // selections are lost and the count is recomputed. A response that is not JSON leaves the
        // list untouched.
        loadCustomerUsers();
    }

}
