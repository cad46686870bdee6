/*
 * Shows one announcement or post, whose id is read from the "HomeDetailsActivity" intent extra.
 * queryDetailPage posts the id and owner id with message id 1. dealResult parses the reply into a
 * HomeDetailPageBeanRs and fills in the author name, creation time and avatar. It then loads the
 * article's HTML page into the WebView and attaches the image list when the bean has images.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.GongGaoImgListAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.HomeDetailPageBeanRs;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

/**
 * 首页详细页
 * 
 *
 */
public class HomeDetailsActivity extends BaseOnlyActivity implements
		View.OnClickListener {

	public static final String TAG = "HomeDetailsActivity";

	private ImageView jzfw_top_layout_01;// 左边返回键
	private TextView jzfw_top_layout_02;// 标题

	/**
	 * Taken from the intent extra and sent as is; it is null when the extra is missing.
	 */
	private String articleId;// 发帖编号

	private HomeDetailPageBeanRs beanRs;

	private ImageView person_photo;// 头像
	private TextView tv_name;// 姓名
	private TextView tv_start_time;// 发贴时间
	private WebView tv_content;// 发帖内容
	private MyListView image_listview;// 图片列表

	private GongGaoImgListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_details);
		articleId = getIntent().getStringExtra("HomeDetailsActivity");
		initView();// 初始化组件
		initEvent();// 初始化事件

		// Without a network no request is made, so the views keep their layout defaults.
		if (!PublicMethod.checkNet(this)) {
			// 网络连接错误
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		} else {
			queryDetailPage();
		}

	}

	private void initView() {
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("公告详情");

		person_photo = (ImageView) findViewById(R.id.person_photo);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_content = (WebView) findViewById(R.id.tv_content);
		image_listview = (MyListView) findViewById(R.id.image_listview);

		jzfw_top_layout_01.setOnClickListener(this);
	}

	private void initEvent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:// 返回键
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询发帖详细资料
	 */
	private void queryDetailPage() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("articleId", articleId);
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		// Message id 1 sends the reply to case 1 of dealResult.
		PublicMethod
				.post(this,
						"http://cps.community.example/client/article!getArticleDetail.action",
						params, this, 1);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		switch (messageid) {
		case 1:
			if (!TextUtils.isEmpty(result)) {
				// Lets Gson read date fields written as "yyyy-MM-dd HH:mm:ss"; the display below
				// drops the seconds.
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				try {
					beanRs = gson.fromJson(result,
							HomeDetailPageBeanRs.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					PublicMethod.showJsonError(HomeDetailsActivity.this);
				}

				if (beanRs != null) {
					// An empty or null author falls back to a fixed property-management label.
					if (TextUtils.isEmpty(beanRs.getAuthor())) {
						tv_name.setText("社区物业");
					} else {
						tv_name.setText(beanRs.getAuthor());
					}
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					tv_start_time.setText(dateFormat
							.format(beanRs.getCreateDate()));

					// Entries that are not posts, and posts with a null author, show the admin
					// icon; otherwise the author image is loaded with the default avatar as its
					// fallback.
					if (!beanRs.getIsPosts()) {
						person_photo.setImageResource(R.drawable.guanliyuan);
					} else {
						if (beanRs.getAuthor() == null) {
							person_photo.setImageResource(R.drawable.guanliyuan);
						} else {
							ImageLoader.getInstance().displayImage(
									PublicMethod.getImgurl(false,
											beanRs.getAuthorImg()),
									person_photo,
									BitmapHelp
											.getDisplayImageOptions(
													R.drawable.img_touxiangdefault,
													R.drawable.img_touxiangdefault),
									new AnimateFirstDisplayListener(null),
									new JinduListentner(null));
						}
					}
					// Links tapped in the content load inside the same WebView, and returning true
					// stops the system from handling them elsewhere.
					tv_content.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							view.loadUrl(url);
							return true;
						}
					});
					// The HTML path from the bean is appended to the content host.
					tv_content.loadUrl("http://zhsq.community.example"
							+ beanRs.getHtmlPath());
				}
				// The adapter is attached only for a non-empty image list; otherwise the list view
				// gets no adapter.
				if (beanRs != null && beanRs.getImgList() != null && beanRs.getImgList().size() > 0) {
					adapter = new GongGaoImgListAdapter(HomeDetailsActivity.this,
							beanRs.getImgList());
					image_listview.setAdapter(adapter);
				}
			}
			break;
		}
	}

}
