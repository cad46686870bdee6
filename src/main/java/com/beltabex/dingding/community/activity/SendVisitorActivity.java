/*
 * Shows a visitor pass page in a WebView, and the button lets the owner text the page address to a
 * visitor.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltabex.dingding.community.R;

/**
 * 访客通行证：显示二维码页面并发送给访客
 */
public class SendVisitorActivity extends BaseOnlyActivity {

	/** 通行证页面地址 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_visitor_activity);
		// 相对路径，如 qr/42.htm
		url = "http://zhsq.community.example/" + getIntent().getStringExtra("SendVisitorActivity");
		initTop("访客通行证");
		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {// 短信发送通行证给访客
		// SENDTO with an empty smsto address opens a messaging app with no recipient, leaving the
		// choice to the user; sms_body prefills the text with the pass address.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", "您的访客通行证，请到访时出示二维码：" + url);
		startActivity(intent);
	}
}
