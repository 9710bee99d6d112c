/*
 * Shows a web page in an in-app WebView with JavaScript and pinch zoom enabled, configured from
 * intent extras. A false "refresh" hides the reload button, "url" is loaded, and "title" sets the
 * toolbar title. Without a title, the toolbar names the URL's host. The back button routes to
 * onBackPressed.
 */
package com.selnovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selnovik.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * WebViewActivity类，继承自ToolbarActivity类
 */
public class WebViewActivity extends ToolbarActivity {

    public java.lang.Boolean refreshEnabled = true;
	public ImageButton refreshButton;
	public WebView webView;

	/**
	 * 当活动第一次被创建时调用
	 *
	 * @param savedInstanceState 保存实例状态
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The title starts empty so nothing stale shows before the "url" and "title" extras are
		// read.
		setToolbarTitle("");

		//查找网页视图
		this.webView = (WebView)findViewById(R.id.webView_webView);

		//设置网页视图的网页视图客户端对象
		this.webView.setWebViewClient(new WebViewClient());

		//启用网页视图的所有JavaScript脚本语言功能
		this.webView.getSettings().setJavaScriptEnabled(true);

		//启用网页视图的内置变焦控制功能
		this.webView.getSettings().setBuiltInZoomControls(true);

		//禁用网页视图的显示变焦控制功能
		this.webView.getSettings().setDisplayZoomControls(false);

		//查找刷新按钮并为其注册点击事件监听器
		(this.refreshButton = (ImageButton)findViewById(R.id.webView_refreshButton)).setOnClickListener(new View.OnClickListener() {

			// Reloads whatever page is current, which can differ from the starting URL after link
			// navigation.
			@Override
			public void onClick(View v) {
				//刷新网页视图
				webView.reload();
			}

		});

		//获取意图对象
		Intent intent = getIntent();

		//从意图对象获取包裹对象
		Bundle bundle = intent.getExtras();

		//如果包裹对象不为空
		if(bundle != null) {
			//如果包裹对象包含刷新
			if(bundle.containsKey("refresh")) {
				//根据需要刷新显示或隐藏刷新按钮
				this.refreshButton.setVisibility(bundle.getBoolean("refresh") == false ? View.INVISIBLE : View.VISIBLE);
			}

			//包含网址
			if(bundle.containsKey("url")) {
				try {
					//本地化网址对象
					URL url = new URL(bundle.getString("url"));

					//如果包裹对象包含标题
					if(bundle.containsKey("title")) {
						//使用标题作为工具栏的标题文本
						this.setToolbarTitle(bundle.getString("title"));
					} else {
						//使用"网页由xxxxxxxxxx提供"作为工具栏的标题文本
						this.setToolbarTitle("网页由"+url.getHost()+"提供");
					}

					//网页视图载入网址
					this.webView.loadUrl(bundle.getString("url"));

				} catch (MalformedURLException e) {
					//格式错误异常
					e.printStackTrace();
				}
			}
		}

		//查找回退按钮并为其注册点击事件监听器
		findViewById(R.id.webView_backButton).setOnClickListener(new View.OnClickListener() {

			// Back goes through onBackPressed rather than finish, so any back handling on this
			// activity still applies.
			@Override
			public void onClick(View v) {
				//调用回退事件方法
				WebViewActivity.this.onBackPressed();
			}

		});

	}
}
