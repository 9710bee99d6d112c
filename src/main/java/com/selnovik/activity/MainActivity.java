/*
 * Sets up the main screen. It copies the stored account type and auth token into AppUtils, asks
 * the server for app configuration, and stores its sub-department list on the application, where
 * SettlementActivity reads it. It then builds a three-page ViewPager2 that the bottom navigation
 * drives. A badge view is inflated into the cart item and updated through updateCartBadge. The
 * contract count on the third page is reloaded once whenever AppUtils.isContractCountStale is set,
 * either in createFragment or in onResume. The back key finishes the activity only after the user
 * confirms.
 */
package com.selnovik.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.selnovik.R;
import com.selnovik.core.AccountType;
import com.selnovik.core.AppUtils;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.MyApplication;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.StringUtils;
import com.selnovik.fragments.CartFragment;
import com.selnovik.fragments.HomeFragment;
import com.selnovik.fragments.MyFragment;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

import app.extinguisher.ApiResult;
import app.extinguisher.AppConfig;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * MainActivity类，继承自BaseActivity类
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Filled in onCreate when the badge layout is inflated into the cart item, so updateCartBadge
     * can run only after that step.
     */
    public TextView cartBadge;

    /**
     * Any positive count is shown as text. Zero or a negative count resets the text to "0" and
     * uses GONE, so the badge takes no space. For example, 3 shows "3" and 0 hides the badge.
     */
    public void updateCartBadge(int count) {

        if (count > 0) {
            cartBadge.setText(count + "");
            cartBadge.setVisibility(View.VISIBLE);
        } else {
            cartBadge.setText("0");
            cartBadge.setVisibility(View.GONE);
        }
    }

    public boolean sessionChecked = false;
    public ViewPager2 viewPager;
    public BottomNavigationView bottomNavigation;

    /**
     * Raw list of the three pages in navigation order: home at 0, cart at 1, my at 2. The
     * adapter's item count and positions come from it, and the navigation ids map to the same
     * indices.
     */
    public ArrayList fragments;
    public HomeFragment homeFragment;
    public CartFragment cartFragment;
    public MyFragment myFragment;
    public boolean exitPending = false;

    /**
     * 当活动第一次被创建时调用
     *
     * @param savedInstanceState 保存实例状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A stored "0" maps to customer and "1" to customerUser. An empty value or any other value
        // leaves AppUtils.accountType unchanged.
        final String sessionType = (String) PreferencesUtils.getValue(MainActivity.this, "sessionType", "");

        if (!sessionType.isEmpty()) {
            if (sessionType.equals("0")) {
                //设置账户类型为客户用户账户类型
                AppUtils.accountType = AccountType.customer;
            } else if (sessionType.equals("1")) {
                //设置账户类型为客户普通账号账户类型
                AppUtils.accountType = AccountType.customerUser;
            }
        }

        String authToken = (String) PreferencesUtils.getValue(MainActivity.this, "authToken", "");

        // With no stored token, a fresh UUID is used for this run. It is only assigned to AppUtils
        // here and is not written back to preferences.
        if (authToken.isEmpty()) {
            AppUtils.authToken = StringUtils.generateUuid();
        } else {
            AppUtils.authToken = authToken;
        }

        // 启动时从后台载入一次配置：注册和结算的网点列表来自其中的 allSubDepartment
        HttpHelper.sendRequest(getHttpClient(), "https://www.shop.example/api/getAppConfig", null, this, response -> {
            // The config is parsed only when the result reports success. On failure, the
            // application's user list keeps whatever it already held.
            ApiResult result = StringUtils.parseResult(response);
            if (result.getSuccess()) {
                AppConfig config = new Gson().fromJson(result.getData(), AppConfig.class);
                ((MyApplication) getApplication()).setUserList(config.getAllSubDepartment());
            }
        });

        // The pages are built eagerly so that createFragment and onResume can refer to myFragment
        // directly, whether or not its page exists yet.
        homeFragment = new HomeFragment();
        cartFragment = new CartFragment();
        myFragment = new MyFragment();

        // 初始化底部导航视图
        bottomNavigation = findViewById(R.id.bottom_navigation);

        // 设置底部导航栏的监听器
        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            // 当底部导航栏的按钮被点击时调用
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // 判断点击的按钮
                switch (item.getItemId()) {

                    // Each item id selects a fixed page index that matches the order of the
                    // fragments list. Returning true lets the navigation view mark the item as
                    // selected.
                    case R.id.homeNav:
                        viewPager.setCurrentItem(0);
                        return true;

                    case R.id.cartNav:
                        viewPager.setCurrentItem(1);
                        return true;

                    case R.id.myNav:
                        viewPager.setCurrentItem(2);
                        return true;

                }
                // An unknown item id returns false, so the navigation view does not mark it as
                // selected.
                return false;
            }
        });

        // Assumes the menu view is the navigation view's first child and that the cart item sits
        // at index 1. Both casts depend on that child structure.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(1); // 第2个是购物车

        // 加自訂 badge（含 TextView）
        View badge = LayoutInflater.from(this).inflate(R.layout.nav_item_with_badge, menuView, false);
        // The badge was inflated without attaching to menuView, so it is added here to the cart
        // item view only.
        itemView.addView(badge); // 加進 item
        cartBadge = badge.findViewById(R.id.badge); // 找到 badge TextView

        viewPager = findViewById(R.id.viewPager);
        fragments = new ArrayList(3);

        fragments.add(homeFragment);
        fragments.add(cartFragment);
        fragments.add(myFragment);

        // The adapter is tied to this activity's lifecycle and calls createFragment for a position
        // only when that page is first needed.
        viewPager.setAdapter(new FragmentStateAdapter(MainActivity.this) {

            @Override
            public int getItemCount() {
                return fragments.size();
            }

            @Override
            public Fragment createFragment(int position) {

                // Creating page 2 also consumes AppUtils.isContractCountStale, which
                // SettlementActivity.finishWithSuccess sets. The flag is cleared first, then the
                // contract count is reloaded once.
                if (position == 2) {
                    //如果合同数量需重新载入
                    if (AppUtils.isContractCountStale == true) {
                        //清除该标记
                        AppUtils.isContractCountStale = false;

                        //重新载入合同数量
                        myFragment.loadContractCount();
                    }
                }

                // Returns the prebuilt instance for positions 0 to 2 instead of creating a new
                // fragment.
                return (Fragment) fragments.get(position);
            }

        });

        // With three pages and a limit of 3, every page is kept alive beside the current one, so
        // switching tabs does not drop page state.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pages are created once, so an order placed since (SettlementActivity sets
        // AppUtils.isContractCountStale) reloads the contract count here once the My page exists.
        if (AppUtils.isContractCountStale && myFragment.isAdded()) {
            AppUtils.isContractCountStale = false;
            myFragment.loadContractCount();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断用户是否点击了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key never finishes the activity directly. Only confirming the dialog calls
            // finish, and cancelling keeps the screen open.
            showConfirmDialog("确认退出？", new ConfirmCallback() {

                @Override
                public void onConfirm() {
                    finish();
                }

            });

            // 返回true以拦截返回键
            return true;
        }
        // 调用父类的方法
        return super.onKeyDown(keyCode, event);
    }

}
