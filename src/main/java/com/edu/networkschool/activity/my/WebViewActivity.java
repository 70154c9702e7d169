/*
 * Shows one of two fixed help web pages in a portrait, title-less screen with tinted system bars,
 * chosen by the type string passed in the Intent. Links clicked inside the page load in the same
 * WebView. Both the hardware back key and the title back button step back through its history
 * before closing the screen. The customer-service page also shows the ll_bottom view, and the
 * hotline and consult buttons hand off to the phone dialer or to an app that handles a chat link.
 */
package com.edu.networkschool.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.networkschool.R;
import com.edu.networkschool.help.SystemBarTintManager;

public class WebViewActivity extends Activity implements OnClickListener {
	private WebView web;
	private String type;
	private String url;
	/**
	 * These are the extra keys and type values a caller uses to pick the page; the INTENT_URL
	 * extra is read into url.
	 */
	public static String INTENT_TYPE = "intent_type";
	public static String INTENT_URL = "intent_url";
	public static String TYPE_FIND_CUSTOMER = "find_customer_url";
	public static String TYPE_COUPONHELP = "couponhelp";

	private Button btn_hotline, btn_consult;
	private LinearLayout iv_topicBack;
	private TextView tv_topicLeft, tv_topicRight;
	private TextView tv_topic;
	private SystemBarTintManager mTintManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, so this call has to come before
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setNavigationBarTintEnabled(true);
		mTintManager.setTintResource(R.color.lm2_bgcolor);

		setContentView(R.layout.activity_webview);

		tv_topicLeft = (TextView) findViewById(R.id.tv_topicLeft);
		tv_topic = (TextView) findViewById(R.id.tv_topic);
		tv_topicRight = (TextView) findViewById(R.id.tv_topicRight);
		iv_topicBack = (LinearLayout) findViewById(R.id.iv_topicBack);

		tv_topicLeft.setVisibility(View.INVISIBLE);
		iv_topicBack.setVisibility(View.VISIBLE);
		tv_topicRight.setVisibility(View.INVISIBLE);
		iv_topicBack.setOnClickListener(this);

		Intent i = getIntent();

		type = i.getStringExtra(INTENT_TYPE);
		url = i.getStringExtra(INTENT_URL);

		System.out.println("============" + type);

		web = (WebView) findViewById(R.id.webview);
		btn_hotline = (Button) findViewById(R.id.btn_hotline);
		btn_consult = (Button) findViewById(R.id.btn_consult);
		btn_hotline.setOnClickListener(this);
		btn_consult.setOnClickListener(this);

		// 得到设置属性的类
		WebSettings webSettings = web.getSettings();
		// 允许使用js
		webSettings.setJavaScriptEnabled(true);
		// 是否允许访问文件
		webSettings.setAllowFileAccess(true);
		// 设置是否显示缩放按钮
		webSettings.setBuiltInZoomControls(true);

		// type must be non-null here. A value matching neither constant leaves the WebView empty
		// and the title unset.
		if (type.equals(TYPE_FIND_CUSTOMER)) {
			web.loadUrl("http://m.school.example/help.html");
			tv_topic.setText("客服中心");
			findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
		} else if (type.equals("***")) {

		} else if (type.equals(TYPE_COUPONHELP)) {
			web.loadUrl("http://m.school.example/couponhelp.html");
			tv_topic.setText("使用规则");
		}
		web.setWebViewClient(new webViewClient());
	}

	private class webViewClient extends WebViewClient {
		// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the app has handled the navigation, and loading the
			// URL here keeps every link inside this view instead of an outside browser.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 设置回退 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is page history; otherwise the default handling closes
		// the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) { // 表示按返回键
			web.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topicBack:
			if (web.canGoBack()) // 表示按返回键
				web.goBack(); // 后退
			else
				finish();

			break;
		case R.id.btn_hotline:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:4001234567"));
			// NEW_TASK starts the dialer in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.btn_consult:
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=4001234567";
			// Opens whichever installed app handles the mqqwpa chat scheme, passing the same
			// number as uin.
			Intent intent2 = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			startActivity(intent2);
			break;
		}
	}

}
