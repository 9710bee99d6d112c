/*
 * Activity whose title is set through setToolbarTitle, which forwards to setTitle.
 */
package com.selnovik.activity;

/**
 * 带标题栏的页面
 */
public class ToolbarActivity extends BaseActivity {

    public void setToolbarTitle(String title) {
        setTitle(title);
    }
}
