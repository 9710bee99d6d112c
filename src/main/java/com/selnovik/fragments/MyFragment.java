/*
 * Account tab showing the signed-in customer or company account, or a guest prompt, above a menu
 * whose entries depend on who is signed in. On view creation it shows the guest state, builds the
 * guest menu and, if not yet signed in, fetches the profile for the saved account type; a
 * successful reply stores the account and token in AppUtils and calls refreshProfile.
 * refreshProfile fills the header, rebuilds the menu and requests contract counts, which
 * onContractCountLoaded puts on menu items found by name. Screens opened through launcher report
 * back with result codes that handleActivityResult turns into a profile, avatar or count refresh.
 */
package com.selnovik.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selnovik.R;
import com.selnovik.activity.ContractListActivity;
import com.selnovik.activity.CustomerInfoActivity;
import com.selnovik.activity.CustomerUserInfoActivity;
import com.selnovik.activity.CustomerUserListActivity;
import com.selnovik.activity.LoginActivity;
import com.selnovik.activity.WebViewActivity;
import com.selnovik.core.AccountType;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.adapter.CategoryItemAdapter;

import app.extinguisher.CategoryItem;
import app.extinguisher.Customer;
import app.extinguisher.CustomerUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.raphets.roundimageview.RoundImageView;

/**
 * 我的Fragment
 */
public class MyFragment extends BaseFragment {
    public ActivityResultLauncher<Intent> launcher;
    /**
     * Set once a profile has loaded or refreshProfile found a signed-in account; while true,
     * loadCustomer sends nothing.
     */
    public boolean loggedIn = false;
    public ConstraintLayout profileLayout;
    public RoundImageView avatar;
    public TextView nameText;
    public TextView subtitleText;
    public TextView guestHint;
    public TextView roleText;
    public ListView menuList;
    /**
     * Menu rows are built by buildMenu and found again by name, so the click handler and badge
     * updates depend on those exact strings.
     */
    public List menuItems;
    public CategoryItemAdapter menuAdapter;

    private void handleActivityResult(ActivityResult result) {
        // Each result code triggers a different refresh: the two account codes rebuild the whole
        // profile, CODE_NO_PERMISSION only reloads the avatar, CODE_SERVER_ERROR only refetches
        // the counts, and any other code does nothing.
        if (result.getResultCode() == ResultCode.CODE_ACCOUNT_ERROR.intValue() || result.getResultCode() == ResultCode.CODE_ACCOUNT_LOCKED.intValue()) {

            this.refreshProfile();

        } else if (result.getResultCode() == ResultCode.CODE_NO_PERMISSION.intValue()) {

            // 头像
            if (AppUtils.loginUser != null) {
                AppUtils.loadUserHead(getContext(), AppUtils.loginUser, avatar);
            } else if (AppUtils.company != null) {
                AppUtils.loadCompanyHead(getContext(), AppUtils.company, avatar);
            }

        } else if (result.getResultCode() == ResultCode.CODE_SERVER_ERROR.intValue()) {
            this.loadContractCount();
        }
    }

    /**
     * 登录
     */
    public void launchLogin() {
        Intent intent = new Intent(this.getContext(), LoginActivity.class);
        // Launched through launcher so the login screen's result code comes back to
        // handleActivityResult.
        launcher.launch(intent);
    }

    /**
     * 构造菜单
     */
    public void buildMenu() {
        // Cleared first so repeated calls do not stack duplicate entries; the new items start
        // without badges, so counts must be fetched again after each rebuild.
        menuItems.clear();
        // A customer gets the contract and 负责人 entries, a company account only the contract entry
        // and a guest neither; the three fixed entries follow in every case, giving five rows,
        // four and three.
        if (AppUtils.loginUser != null) {
            // 客户
            CategoryItem contractItem = new CategoryItem();
            contractItem.setName("服务合同");
            contractItem.setImg(R.mipmap.icon_contract);
            menuItems.add(contractItem);
            CategoryItem adminItem = new CategoryItem();
            adminItem.setName("负责人");
            adminItem.setImg(R.mipmap.icon_admin);
            menuItems.add(adminItem);
        } else if (AppUtils.company != null) {
            // 客户账户
            CategoryItem contractItem = new CategoryItem();
            contractItem.setName("服务合同");
            contractItem.setImg(R.mipmap.icon_contract);
            menuItems.add(contractItem);
        }
        CategoryItem protocolItem = new CategoryItem();
        protocolItem.setName("服务协议");
        protocolItem.setImg(R.mipmap.icon_protocol);
        menuItems.add(protocolItem);
        CategoryItem privacyItem = new CategoryItem();
        privacyItem.setName("隐私政策");
        privacyItem.setImg(R.mipmap.icon_privacy);
        menuItems.add(privacyItem);
        CategoryItem phoneItem = new CategoryItem();
        phoneItem.setName("客服电话");
        // The phone number is kept in the item's description, which is what the click handler
        // dials.
        phoneItem.setDesc("0000-1234567");
        phoneItem.setImg(R.mipmap.icon_phone);
        menuItems.add(phoneItem);

        menuAdapter.notifyDataSetChanged();
    }

    public final void onCustomerLoaded(String body) {

        if (StringUtils.isJsonString(body)) {
            Gson gson = (new GsonBuilder()).create();
            // Gson maps the body straight onto Customer; a reply without an id counts as not
            // signed in and changes nothing.
            Customer customer = gson.fromJson(body, new TypeToken<Customer>() {
            }.getType());
            if (customer.getId() != null) {
                AppUtils.loginUser = customer;
                // The token is stored both in AppUtils and in preferences under the key authToken.
                AppUtils.authToken = customer.getTmpAuthToken();
                PreferencesUtils.putValue(this.getContext(), "authToken", AppUtils.authToken);
                this.loggedIn = true;

                // 登录成功刷新界面
                this.refreshProfile();
            }
        }
    }

    public final void onCustomerUserLoaded(String body) {
        // Closes any progress dialog before parsing, so it also closes when the reply is not JSON.
        this.dismissProgress();

        if (StringUtils.isJsonString(body)) {
            Gson gson = (new GsonBuilder()).create();
            CustomerUser customerUser = gson.fromJson(body, new TypeToken<CustomerUser>() {
            }.getType());
            // 判断是否有id，若有id，则表示登录成功
            if (customerUser.getId() != null) {
                AppUtils.company = customerUser;
                AppUtils.authToken = customerUser.getTmpAuthToken();
                PreferencesUtils.putValue(this.getContext(), "authToken", AppUtils.authToken);
                this.loggedIn = true;

                // 登录成功刷新界面
                this.refreshProfile();
            }
        }
    }

    public final void onContractCountLoaded(String body) {
        if (StringUtils.isJsonString(body)) {
            JSONObject response = JSON.parseObject(body);

            // Each count is applied only when its key is present, to the first item with the
            // matching name; with no such item, for example the 负责人 row for a company account, the
            // count is ignored.
            if (response.containsKey("contractCount")) {
                // 刷新合同数量
                for (CategoryItem item : (List<CategoryItem>) menuItems) {
                    if (item.getName().equals("服务合同")) {
                        item.setBadge(response.getInteger("contractCount"));
                        break;
                    }
                }
            }
            if (response.containsKey("customerUserCount")) {
                // 负责人数量
                for (CategoryItem item : (List<CategoryItem>) menuItems) {
                    if (item.getName().equals("负责人")) {
                        item.setBadge(response.getInteger("customerUserCount"));
                        break;
                    }
                }
            }

            // One notify after both updates redraws the badges.
            menuAdapter.notifyDataSetChanged();

        }
    }

    public void refreshProfile() {
        // A customer takes priority over a company account if both are set; the guest branch runs
        // only when neither is.
        if (AppUtils.loginUser != null) {
            // 客户
            guestHint.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
            roleText.setVisibility(View.INVISIBLE);
            nameText.setText(AppUtils.loginUser.getName());
            subtitleText.setText(AppUtils.getSiteTypeName(AppUtils.loginUser.getCustomerType()));

            // 头像
            AppUtils.loadUserHead(this.getContext(), AppUtils.loginUser, avatar);

            // The header click target follows the account: customer info here, account info for a
            // company, login for a guest; a new listener replaces the previous one on each
            // refresh.
            profileLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyFragment.this.openCustomerInfo();
                }
            });

            // 加载合同数量
            this.loadContractCount();

            this.loggedIn = true;

        } else if (AppUtils.company != null) {
            // 客户账户
            guestHint.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
            // Only the company branch shows roleText.
            roleText.setVisibility(View.VISIBLE);
            nameText.setText(AppUtils.company.getCustomerName());
            // nameText shows the customer's name and subtitleText the account's own name.
            subtitleText.setText(AppUtils.company.getName());

            // 头像
            AppUtils.loadCompanyHead(this.getContext(), AppUtils.company, avatar);

            profileLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyFragment.this.openCustomerUserInfo();
                }
            });

            // 加载合同数量
            this.loadContractCount();

            this.loggedIn = true;

        } else {
            // 游客
            avatar.setImageResource(R.mipmap.icon_avatar);
            guestHint.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.INVISIBLE);
            subtitleText.setVisibility(View.INVISIBLE);
            roleText.setVisibility(View.INVISIBLE);
            profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 登录
                    MyFragment.this.launchLogin();
                }
            });

            // loggedIn follows the branch taken, so after a sign-out and refresh loadCustomer is
            // allowed to fetch again.
            this.loggedIn = false;
        }

        // 构造菜单
        this.buildMenu();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        // Each screen started through launcher reports back to handleActivityResult.
        launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            this.handleActivityResult(result);
        });

        profileLayout = view.findViewById(R.id.profileLayout);
        avatar = view.findViewById(R.id.avatar);
        nameText = view.findViewById(R.id.nameText);
        subtitleText = view.findViewById(R.id.subtitleText);
        guestHint = view.findViewById(R.id.guestHint);
        roleText = view.findViewById(R.id.roleText);

        menuList = view.findViewById(R.id.menuList);
        // 构造菜单项
        menuItems = new ArrayList();
        // The adapter shares menuItems, so buildMenu's in-place changes show after
        // notifyDataSetChanged.
        menuAdapter = new CategoryItemAdapter(menuItems, getContext());
        menuList.setAdapter(menuAdapter);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryItem item = (CategoryItem) menuItems.get(position);
                // Rows are dispatched by name: the contract and 负责人 screens go through launcher so
                // their result codes return here, while the two web pages use startActivity and
                // return nothing.
                if (item.getName().equals("服务合同")) {
                    // 服务合同
                    Intent intent = new Intent(MyFragment.this.getContext(), ContractListActivity.class);
                    launcher.launch(intent);
                } else if (item.getName().equals("负责人")) {
                    // 负责人
                    Intent intent = new Intent(MyFragment.this.getContext(), CustomerUserListActivity.class);
                    launcher.launch(intent);
                } else if (item.getName().equals("服务协议")) {
                    // 服务协议
                    Intent intent = new Intent(MyFragment.this.getContext(), WebViewActivity.class);
                    intent.putExtra("url", "https://www.app.example/serviceProtocal/");
                    intent.putExtra("title", "《示例服务协议》");
                    intent.putExtra("refresh", false);
                    startActivity(intent);
                } else if (item.getName().equals("隐私政策")) {
                    // 隐私政策
                    Intent intent = new Intent(MyFragment.this.getContext(), WebViewActivity.class);
                    intent.putExtra("url", "https://www.app.example/privacy/");
                    intent.putExtra("title", "《示例隐私政策》");
                    intent.putExtra("refresh", false);
                    startActivity(intent);
                } else if (item.getName().equals("客服电话")) {
                    // 客服拨打电话
                    AppUtils.dialPhone(MyFragment.this.getContext(), item.getDesc());
                }
            }
        });

        // 初始显示
        avatar.setImageResource(R.mipmap.icon_avatar);
        // Starts in the guest state; refreshProfile replaces it once a profile loads.
        guestHint.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.INVISIBLE);
        subtitleText.setVisibility(View.INVISIBLE);
        roleText.setVisibility(View.INVISIBLE);
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 登录
                MyFragment.this.launchLogin();
            }
        });

        // 构造菜单
        this.buildMenu();

        // 加载客户资料
        this.loadCustomer();

        return view;
    }

    /**
     * 加载客户资料
     */
    public void loadCustomer() {
        // Skipped once signed in, so re-creating the view does not fetch the profile again.
        if (!this.loggedIn) {
            Map paramMap = new HashMap();
            // An empty default means no push token was saved; the device fields are then left out
            // and the request carries no parameters.
            String pushToken = (String) PreferencesUtils.getValue(this.getContext(), "pushToken", "");
            if (!pushToken.isEmpty()) {
                paramMap.put("deviceType", "-1");
                paramMap.put("pushToken", pushToken);
            }
            // The saved account type selects both endpoint and callback; with neither type no
            // request is made and the screen stays in the guest state.
            if (AppUtils.accountType == AccountType.customer) {
                HttpHelper.sendRequest(this.getHttpClient(), "https://www.app.example/mall/customer/getJsonCustomer", paramMap, this.getActivity(), this::onCustomerLoaded);
            } else if (AppUtils.accountType == AccountType.customerUser) {
                HttpHelper.sendRequest(this.getHttpClient(), "https://www.app.example/miniCustomerUser/customerUser/getJsonCustomerUser", paramMap, this.getActivity(), this::onCustomerUserLoaded);
            }
        }
    }

    /**
     * 加载合同数量
     */
    public void loadContractCount() {
        String path = "";
        if (AppUtils.loginUser != null) {
            // 用户登录
            path = "/mall/customer/getOrderAndContractCount";
        } else if (AppUtils.company != null) {
            // 公司登录
            path = "/miniCustomerUser/customerUser/getContractCount";
        }
        // Returns without a request when no one is signed in, since the path is only set for the
        // two account kinds.
        if (path.isEmpty()) {
            return;
        }
        HttpHelper.sendRequest(this.getHttpClient(), "https://www.app.example" + path, null, this.getActivity(), this::onContractCountLoaded);
    }

    public void openCustomerInfo() {
        Intent intent = new Intent(this.getContext(), CustomerInfoActivity.class);
        // Launched through launcher so result codes from the info screen reach
        // handleActivityResult.
        launcher.launch(intent);
    }

    public void openCustomerUserInfo() {
        Intent intent = new Intent(this.getContext(), CustomerUserInfoActivity.class);
        launcher.launch(intent);
    }

}
