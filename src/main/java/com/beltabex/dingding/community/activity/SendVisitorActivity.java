package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;

/**
 * 访客通行证：显示二维码页面并发送给访客
 */
public class SendVisitorActivity extends BaseOnlyActivity {

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private WebView webView;
	private Button btn_commit;
	/** 通行证页面地址 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_visitor_activity);
		// 相对路径，如 qr/42.htm
		url = "http://zhsq.community.example/" + getIntent().getStringExtra("SendVisitorActivity");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		webView = (WebView) findViewById(R.id.webView);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		jzfw_top_layout_02.setText("访客通行证");
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		jzfw_top_layout_01.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		case R.id.btn_commit:// 短信发送通行证给访客
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", "您的访客通行证，请到访时出示二维码：" + url);
			startActivity(intent);
			break;
		}
	}
}
