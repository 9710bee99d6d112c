/*
 * Application subclass that sets up process-wide state at startup. onCreate gives AppUtils a fresh
 * random authToken and fills the site, review and fault type lookup lists. It also builds the one
 * shared OkHttpClient and applies style settings for the ui library. The getResources override
 * keeps the font scale at its default, so the system font-size setting does not resize the app's
 * text. The user, company and role lists are plain holders that other code replaces through the
 * setters.
 */
package com.selnovik.core;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.extinguisher.Department;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static com.selnovik.core.ResultCode.CODE_TYPE_BUSINESS_SITE;
import static com.selnovik.core.ResultCode.CODE_TYPE_HIGH_RISK;
import static com.selnovik.core.ResultCode.CODE_TYPE_PERSONAL_USER;
import static com.selnovik.core.ResultCode.CODE_TYPE_PUBLIC_INTEREST;

public class MyApplication extends Application {

    /**
     * These three lists have no element type, so callers must cast what they read.
     */
    public List userList = new ArrayList<>();
    public List companyList = new ArrayList<>();
    public List roleList = new ArrayList<>();
    public List<Department> siteTypes = new ArrayList<>();
    public List<Department> reviewTypes = new ArrayList<>();
    public List<Department> faultTypes = new ArrayList<>();
    public OkHttpClient httpClient;

    public List<Department> getFaultTypes() {
        return faultTypes;
    }

    public List<Department> getSiteTypes() {
        return siteTypes;
    }

    public List getUserList() {
        return userList;
    }

    public List getCompanyList() {
        return companyList;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public void setUserList(List userList) {
        this.userList = userList;
    }

    public void setRoleList(List roleList) {
        this.roleList = roleList;
    }

    //处理与系统设置不一致的问题
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 triggers a reset. setToDefaults resets every configuration
        // field, not just fontScale, and updateConfiguration applies that to the shared Resources,
        // so later reads see a scale of 1.
        if(res.getConfiguration().fontScale!=1){//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig,res.getDisplayMetrics());
        }
        return res;
    }

    public void setCompanyList(List companyList) {
        this.companyList = companyList;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale!=1) {//非默认值
            // Called only for its side effect, which resets the scale before the superclass
            // handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A new token is made at each launch, and HttpHelper attaches it to every request.
        AppUtils.authToken = StringUtils.generateUuid();

        siteTypes.clear();
        // Each list starts with an entry of id -1 and an empty name, which gives an empty choice
        // at position 0.
        siteTypes.add(new Department(-1, ""));
        siteTypes.add(new Department(Integer.valueOf(CODE_TYPE_BUSINESS_SITE), "营业场所"));
        siteTypes.add(new Department(Integer.valueOf(CODE_TYPE_PERSONAL_USER), "个人用户"));
        siteTypes.add(new Department(Integer.valueOf(CODE_TYPE_HIGH_RISK), "高危场所"));

        reviewTypes.clear();
        reviewTypes.add(new Department(-1, ""));
        reviewTypes.add(new Department(Integer.valueOf(CODE_TYPE_BUSINESS_SITE), "普通"));
        reviewTypes.add(new Department(Integer.valueOf(CODE_TYPE_PERSONAL_USER), "年度结算"));
        reviewTypes.add(new Department(Integer.valueOf(CODE_TYPE_HIGH_RISK), "试用"));
        reviewTypes.add(new Department(Integer.valueOf(CODE_TYPE_PUBLIC_INTEREST), "公益"));

        // issue,1:喷嘴阻塞或喷嘴老化,2:压力表指针未在绿色区域,3:压力表损坏,4:灭火器锈蚀、损坏，商标脱落,5:灭火器瓶身变形,6:灭火器已喷射,7:灭火器丢失
        faultTypes.clear();
        faultTypes.add(new Department(-1, ""));
        // Fault ids 1 to 4 reuse the numeric values of the site-type constants (1 to 4); ids 5 to
        // 7 are written as literals.
        faultTypes.add(new Department(Integer.valueOf(CODE_TYPE_BUSINESS_SITE), "喷嘴阻塞或喷嘴老化"));
        faultTypes.add(new Department(Integer.valueOf(CODE_TYPE_PERSONAL_USER), "压力表指针未在绿色区域"));
        faultTypes.add(new Department(Integer.valueOf(CODE_TYPE_HIGH_RISK), "压力表损坏"));
        faultTypes.add(new Department(Integer.valueOf(CODE_TYPE_PUBLIC_INTEREST), "灭火器锈蚀、损坏，商标脱落"));
        faultTypes.add(new Department(5, "灭火器瓶身变形"));
        faultTypes.add(new Department(6, "灭火器已喷射"));
        faultTypes.add(new Department(7, "灭火器丢失"));

        // Connect timeout is 10 seconds and read timeout 30 seconds. Every caller shares this
        // client through getHttpClient.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Applies the global ui style configuration once, at startup.
        ui.UiStyle.Config.getInstance()
                .setTextSize(17)
                .setTintIcon(false)
                .setAllowQueue(false)
                .setDarkTheme(false)
                .apply();
    }
}
