/*
 * Shows one product's web page in a WebView and lets that page call back into the app. The screen
 * opens in one of two ways: with a goodsUrl extra the page loads at once; otherwise the goods id
 * extra is sent to the server, and the reply (message id 1 in dealResult) supplies the page path
 * to load. Each page gets a JavaScript bridge named goodsDetail, whose cart, purchase, favourite,
 * history and share calls post requests that return to dealResult under ids 2 to 4. appPageShown,
 * set at every page start, limits the bridge to pages on the app's own host.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GoodsDetailBean;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.beltabex.dingding.community.view.ShareView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.sso.UMSsoHandler;

public class GoodDetailWeb extends BaseOnlyActivity implements View.OnClickListener {
	public static final String TAG = GoodDetailWeb.class.getSimpleName();
	private WebView webview;
	private ShareView shareview;	//分享
	private ImageView back;
	private String goodsId; //商品id

	private GoodsDetailBean detailBeanRs_01;
	private String goodsUrl;
	/**
	 * The WebView client writes this on the UI thread, and the bridge methods read it on the
	 * thread the WebView uses for JavaScript calls, hence volatile.
	 */
	private volatile boolean appPageShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_web);
		// The extra key is the class's simple name, held in TAG.
		goodsId = getIntent().getStringExtra(GoodDetailWeb.TAG);
		goodsUrl = getIntent().getStringExtra("goodsUrl");
		initView();
		// Without a goodsUrl the page address is unknown until the detail reply arrives, so
		// loading waits for dealResult.
		if (goodsUrl == null) {
			goodsDetail();
		} else {
			Dialog mDialog = UiUtil.createLoadingDialog(GoodDetailWeb.this, "");
			// The current owner id is passed to the page as a query parameter.
			loadUrl(mDialog, "http://zhsq.community.example" + goodsUrl + "?ownerId=" + BaseApplication.getInstance().getOwnerId(),
					null);
		}

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		webview = (WebView) findViewById(R.id.webview);
		// 分享
		shareview = (ShareView) findViewById(R.id.shareview);
		shareview.setEnabled(true);
		back.setOnClickListener(this);
	}

	// 商品详情
	private void goodsDetail() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("goods.id", goodsId);
		PublicMethod.post(this,
				"http://cps.community.example/client/goods!findGoodsById.action", params,
				this, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				this.finish();
			}
			break;

		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl(Dialog d, String url, String id) {
		WebSettings browserSettings = webview.getSettings();
		// JavaScript must be enabled for the goodsDetail bridge to be reachable, and LOAD_NO_CACHE
		// makes every visit fetch fresh content.
		browserSettings.setJavaScriptEnabled(true);
		browserSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webview.addJavascriptInterface(new JsToJava(), "goodsDetail");
		webview.loadUrl(url);
		webview.setWebViewClient(new webViewClient(d));
	}

	/**
	 * Only the host is compared, case-insensitively, so any path or query on the app's host
	 * counts; null, or a string with no host, yields false.
	 */
	private static boolean isAppPage(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return "zhsq.community.example".equalsIgnoreCase(uri.getHost());
	}

	/**
	 * 网页JS回调
	 */
	private class JsToJava {
		/**
		 * Saves the product to the server cart under message id 3; only productId, productCnt and
		 * productImgUrls are sent, and the name, price and stock arguments go nowhere.
		 */
		@JavascriptInterface
		public void addCart(String productName, String productId,
				String productPrice, String productStock, String productImgUrls,
				String productCnt) {
			if (!appPageShown) {
				return;
			}
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");
			params.put("shopping.ownerId", BaseApplication.getInstance().getOwnerId());
			params.put("shopping.productId", productId);
			params.put("shopping.num", productCnt);
			params.put("shopping.url", productImgUrls);
			PublicMethod
					.post(GoodDetailWeb.this,
							"http://zhsq.community.example/client/shopping!save.action",
							params,
							GoodDetailWeb.this, 3);
		}

		/**
		 * Sends the same save request as addCart but tagged 4, so a successful reply opens the
		 * cart instead of showing a toast.
		 */
		@JavascriptInterface
		public void buyNow(String productName, String productId,
				String productPrice, String productStock, String productImgUrls,
				String productCnt) {
			if (!appPageShown) {
				return;
			}
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");
			params.put("shopping.ownerId", BaseApplication.getInstance().getOwnerId());
			params.put("shopping.productId", productId);
			params.put("shopping.num", productCnt);
			params.put("shopping.url", productImgUrls);
			PublicMethod.post(GoodDetailWeb.this,
					"http://zhsq.community.example/client/shopping!save.action", params, GoodDetailWeb.this, 4);
		}

		@JavascriptInterface
		public void goCart() {
			if (!appPageShown) {
				return;
			}
			startActivity(new Intent(GoodDetailWeb.this, GoodsCartActivity.class));
		}

		@JavascriptInterface
		public void foot() {
			if (!appPageShown) {
				return;
			}
			startActivity(new Intent(GoodDetailWeb.this, MyHistoryActivity.class));
		}

		/**
		 * 收藏
		 */
		@JavascriptInterface
		public void collection(String goods_id) {
			if (!appPageShown) {
				return;
			}
			PublicMethod.showLog("collection====>");
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");
			params.put("ownerId", BaseApplication.getInstance().getOwnerId());
			params.put("goodsId", goods_id);
			PublicMethod
					.post(GoodDetailWeb.this,
							"http://zhsq.community.example/client/owner_collection!save.action",
							params, GoodDetailWeb.this, 2);
		}

		@JavascriptInterface
		public void share(final String goods_id) {
			if (!appPageShown) {
				return;
			}
			// 图文分享
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (detailBeanRs_01 == null) {// 由商品地址打开时先取商品详情，取到后再分享
						// Replacing goodsId makes the fetched detail belong to the product the
						// page asked to share; when it arrives, dealResult's goodsUrl branch calls
						// share again, and this time detailBeanRs_01 is set.
						goodsId = goods_id;
						goodsDetail();
						return;
					}
					// The share text embeds the product name, while the link and thumbnail are the
					// detail's html path and small image path prefixed with the app's host.
					shareview.show(
							"我在" + getResources().getString(R.string.app_name)
									+ "APP中看到" + detailBeanRs_01.getName()
									+ "很便宜", "正在限时抢购中,点击进入", "http://zhsq.community.example"
									+ detailBeanRs_01.getHtmlPath(), "http://zhsq.community.example"
									+ detailBeanRs_01
											.getDefaultSmallGoodsImagePath());

				}
			});

		}

	}

	private class webViewClient extends WebViewClient {
		private Dialog mDialog;

		private webViewClient(Dialog d) {
			mDialog = d;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 当加载一个超链接时， 跳转下一个页面时， 使用WebView的内部显示
			view.loadUrl(url);
			// 表示这个WebView加载这个事件
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// This is decided per page before it loads, so following a link to another host turns
			// the bridge off until an app page loads again.
			appPageShown = isAppPage(url);
			// One loading dialog serves every page: it is shown at each page start and hidden on
			// finish or on error.
			mDialog.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mDialog.dismiss();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mDialog.dismiss();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share panel, then walks back through the page history, and
		// only finishes the activity when neither applies; returning true stops the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareview.isShow){
				shareview.dismiss();
			}else if (webview.canGoBack()){
				webview.goBack();
			}else{
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(shareview != null){
        	// The result is forwarded to the Umeng SSO handler registered for this request code,
        	// so a third-party login started from the share panel can complete.
        	UMSsoHandler ssoHandler = shareview.mController.getConfig().getSsoHandler(requestCode) ;
	        if(ssoHandler != null){
	           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
        }
    }
	 @Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		switch (messageid) {
		case 1:
			Gson gson = new Gson();
			if (result != null) {
				try {
					detailBeanRs_01 = gson.fromJson(result,
							GoodsDetailBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					PublicMethod.showJsonError(this);
				}
				// With goodsUrl set the page is already showing, so this reply only serves a
				// pending share; without it the reply supplies the page to load. A parse failure
				// on the first fetch leaves the detail null and falls through to the not-found
				// toast.
				if (detailBeanRs_01 != null && goodsUrl != null) {
					new JsToJava().share(goodsId);
				} else if (detailBeanRs_01 != null) {
					String html = "http://zhsq.community.example"
							+ detailBeanRs_01.getHtmlPath();
					Dialog mDialog = UiUtil.createLoadingDialog(GoodDetailWeb.this, "");
					loadUrl(mDialog, html + "?ownerId="
							+ BaseApplication.getInstance().getOwnerId(),
							detailBeanRs_01.getId());
				}else{
					PublicMethod.showToast(this, "商品不存在或已下架");
				}
			}
			break;
		// 添加收藏
		case 2:
			// The server answers with a status code string in which "0" means success; any other
			// code goes to HttpUtil.showErrorMsg.
			if ("0".equals(result)) {
				PublicMethod.showToast(this, "收藏成功");
			} else {
				HttpUtil.showErrorMsg(this, result);
			}
			break;
		// 添加购物车
		case 3:
			if ("0".equals(result)) {
				PublicMethod.showToast(this, "添加购物车成功");
			} else if ("131".equals(result)) {
				PublicMethod.showToast(this, "该商品库存不足!");
			} else {
				HttpUtil.showErrorMsg(this, result);
			}
			break;
		// 立即购买
		case 4:
			if ("0".equals(result)) {
				// Buy now saves the item to the cart, then goes straight to the cart screen.
				startActivity(new Intent(GoodDetailWeb.this, GoodsCartActivity.class));
			} else {
				HttpUtil.showErrorMsg(this, result);
			}
			break;
		default:
			break;
		}
	}
}
