/*
 * Static helpers shared across screens: click debouncing, dp and sp to pixel conversion, logging,
 * toasts, screen transition animations, money formatting, decimal arithmetic through BigDecimal,
 * and network checks. The post overloads all hand the request to HttpUtil.post and route the
 * asynchronous reply. The calling BaseActivity's loading dialog is shown and dismissed around the
 * request, in some overloads only when asked. A successful body is decoded to a String and passed
 * to the DealResponseCallback, tagged with messageid. A failure shows a toast and forwards any
 * body to HttpUtil.showErrorMsg. Those overloads cast the Context to BaseActivity, so they must be
 * called with one.
 */
package com.beltabex.dingding.community.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.callback.DealResponseCallback;
import com.beltabex.dingding.community.view.zlistview.ZListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apache.http.Header;

/**
 * 公共方法类
 */
public class PublicMethod {

	/**
	 * Time of the last click accepted by isFastDoubleClick; it is static, so it is shared by every
	 * caller in the process, and a click on one button can block a quick click on another.
	 */
	private static long lastClickTime;

	/**
	 * 判断两次点击的时间间隔是否小于2秒
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Only an accepted click updates lastClickTime, so the 2000 ms window runs from the last
		// accepted click, not the last attempt: clicks at 1000, 2500 and 3100 ms give false, true
		// (gap 1500) and false (gap 2100). A gap of 0, or a negative gap from a clock set back,
		// counts as a new click.
		if (0 < timeD && timeD < 2000) {
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

	/**
	 * 转换dp与px
	 * 
	 * @param dp
	 * @param context
	 * @return
	 */
	public static int getPixel(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11 dp at
		// density 1.5 is 16.5, which becomes 17.
		return (int) (dp * density + 0.5);
	}

	/**
	 * 转换sp与px
	 * 
	 * @param sp
	 * @param context
	 * @return
	 */
	public static int sp2pix(int sp, Context context) {
		// scaledDensity also includes the user's font size setting, so the result follows text
		// scaling; rounding works as in getPixel.
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * density + 0.5);
	}

	/**
	 * 统一打印日志的方法
	 * 
	 */
	public static void showLog(String content) {
		Log.i("PublicMethod", content);
	}

	/**
	 * 统一打印日志的方法
	 * 
	 */
	public static void showLog(String tag, String content) {
		Log.i(tag, content);
	}

	/**
	 * 统一的Toast方法
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToast(final Context context, final String message) {
		// The cast requires an Activity and throws ClassCastException for any other Context, such
		// as the application context. Posting through runOnUiThread lets this be called from
		// background threads, such as network callbacks.
		Activity activity = (Activity) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * post方式访问服务器,可以标示不同的post请求
	 * 
	 * @param context
	 * @param urlString
	 * @param params
	 * @param callback
	 */
	public static void post(final Context context, String urlString,
			RequestParams params, final DealResponseCallback callback,
			final int messageid) {
		// params.toString() is evaluated before anything else, so params must not be null.
		showLog("urlString==" + urlString + "  params==" + params.toString());
		// The cast fails unless the caller is a BaseActivity; the dialog is shown with null text
		// before the request is queued.
		final BaseActivity baseActivity = (BaseActivity) context;
		baseActivity.showLoadingDialog(null);
		HttpUtil.post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				baseActivity.dismissLoadingDialog();
				if (responseBody != null) {
					// new String decodes the body with the platform default charset.
					String result = new String(responseBody);
					callback.dealResult(messageid, result);
				} else {
					// A success with no body still reaches the callback, with null, so the
					// callback must handle a null result.
					callback.dealResult(messageid, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the callback is never invoked; the caller learns of it only through
				// the toast and the error message.
				baseActivity.dismissLoadingDialog();
				showToast(context, "请求 服务器失败");
				if (responseBody != null) {
					showLog("failure result==" + new String(responseBody));
					HttpUtil.showErrorMsg(context, new String(responseBody));
				}
			}
		});
	}

	/**
	 * post方式访问服务器,可以标示不同的post请求
	 * 
	 * @param context
	 * @param urlString
	 * @param params
	 * @param callback
	 */
	public static void post(final Context context, String urlString,
			RequestParams params, final DealResponseCallback callback,
			final int messageid, final boolean showdialog,
			final boolean dismissdialog, String dialogText) {
		showLog("urlString==" + urlString + "  params==" + params.toString());
		final BaseActivity baseActivity = (BaseActivity) context;
		// Showing and dismissing are controlled separately. With showdialog true and dismissdialog
		// false, the dialog stays up after the reply and must be closed elsewhere, for example by
		// a later request that passes dismissdialog true.
		if (showdialog) {
			baseActivity.showLoadingDialog(dialogText);
		}
		HttpUtil.post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (dismissdialog) {
					baseActivity.dismissLoadingDialog();
				}
				// Unlike the five-argument overload, a success with a null body does not call the
				// callback at all.
				if (responseBody != null) {
					String result = new String(responseBody);
					callback.dealResult(messageid, result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dismissdialog) {
					baseActivity.dismissLoadingDialog();
				}
				showToast(context, "请求 服务器失败");
				if (responseBody != null) {
					showLog("failure result==" + new String(responseBody));
					HttpUtil.showErrorMsg(context, new String(responseBody));
				}
			}
		});
	}

	/**
	 * post方式访问服务器,可以标示不同的post请求
	 * 
	 * @param context
	 * @param urlString
	 * @param params
	 * @param callback
	 */
	public static void postWithBackParam(final Context context,
			String urlString, RequestParams params,
			final DealResponseCallback callback, final int messageid,
			final String param) {
		showLog("urlString==" + urlString + "  params==" + params.toString());
		final BaseActivity baseActivity = (BaseActivity) context;
		baseActivity.showLoadingDialog(null);
		HttpUtil.post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				baseActivity.dismissLoadingDialog();
				// param is passed back unchanged with the result, so callers can tell apart
				// requests that share a messageid; a null body still reaches the callback with a
				// null result.
				if (responseBody != null) {
					String result = new String(responseBody);
					showLog("result==" + result);
					callback.dealResultWithStringParam(messageid, param, result);
				} else {
					callback.dealResultWithStringParam(messageid, param, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				baseActivity.dismissLoadingDialog();
				showToast(context, "请求 服务器失败");
				if (responseBody != null) {
					showLog("failure result==" + new String(responseBody));
					HttpUtil.showErrorMsg(context, new String(responseBody));
				}
			}
		});
	}

	/**
	 * post方式访问服务器,可以标示不同的post请求
	 * 
	 * @param context
	 * @param urlString
	 * @param params
	 * @param callback
	 */
	public static void post(final Context context, String urlString,
			RequestParams params, final DealResponseCallback callback,
			final int messageid, final boolean showdialog,
			final boolean dismissdialog, String dialogText,
			final PullToRefreshListView refreshListView) {
		showLog("urlString==" + urlString + "  params==" + params.toString());
		final BaseActivity baseActivity = (BaseActivity) context;
		if (showdialog) {
			baseActivity.showLoadingDialog(dialogText);
		}
		HttpUtil.post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (dismissdialog) {
					baseActivity.dismissLoadingDialog();
				}
				// The pull-to-refresh indicator is stopped on both success and failure, before the
				// result is handed on, so the list leaves its refreshing state after any reply.
				refreshListView.onRefreshComplete();
				if (responseBody != null) {
					String result = new String(responseBody);
					showLog("result==" + result);
					callback.dealResult(messageid, result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dismissdialog) {
					baseActivity.dismissLoadingDialog();
				}
				refreshListView.onRefreshComplete();
				showToast(context, "请求 服务器失败");
				if (responseBody != null) {
					showLog("failure result==" + new String(responseBody));
					HttpUtil.showErrorMsg(context, new String(responseBody));
				}
			}
		});
	}

	/**
	 * post方式访问服务器,可以标示不同的post请求
	 * 
	 * @param context
	 * @param urlString
	 * @param params
	 * @param callback
	 */
	public static void post(final Context context, String urlString,
			RequestParams params, final DealResponseCallback callback,
			final int messageid, final boolean showdialog,
			final boolean dismissdialog, String dialogText,
			final ZListView refreshListView, final boolean refreshFlag) {
		showLog("urlString==" + urlString + "  params==" + params.toString());
		final BaseActivity baseActivity = (BaseActivity) context;
		if (showdialog) {
			baseActivity.showLoadingDialog(dialogText);
		}
		HttpUtil.post(urlString, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (dismissdialog) {
					baseActivity.dismissLoadingDialog();
				}
				// refreshFlag must match the gesture that started the request: true stops the
				// pull-down refresh and false stops the load-more footer; the failure path makes
				// the same choice.
				if (refreshFlag) {
					refreshListView.stopRefresh();
				} else {
					refreshListView.stopLoadMore();
				}
				if (responseBody != null) {
					String result = new String(responseBody);
					showLog("result==" + result);
					callback.dealResult(messageid, result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dismissdialog) {
					baseActivity.dismissLoadingDialog();
				}
				if (refreshFlag) {
					refreshListView.stopRefresh();
				} else {
					refreshListView.stopLoadMore();
				}
				showToast(context, "请求 服务器失败");
				if (responseBody != null) {
					showLog("failure result==" + new String(responseBody));
					HttpUtil.showErrorMsg(context, new String(responseBody));
				}
			}
		});
	}

	/**
	 * 为Activity的切换设置动画
	 * 
	 * @param activity
	 */
	public static void showAnimaForActivity(Activity activity, int index) {
		// overridePendingTransition affects the transition just started or finished, so call this
		// right after startActivity or finish. Index 0 slides, 1 fades, and 2 and every other
		// value use the zoom animations.
		switch (index) {
		case 0:
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case 1:
			activity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case 2:
			activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		default:
			activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		}
	}

	/**
	 * 为fragmentMananger中为fragment的切换设置动画
	 * 
	 * @param transaction
	 */
	public static void showAnimaForFragment(FragmentTransaction transaction,
			int index) {
		// Uses the same index mapping as showAnimaForActivity; it must run before the transaction
		// is committed for the animations to apply.
		switch (index) {
		case 0:
			transaction.setCustomAnimations(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case 1:
			transaction.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case 2:
			transaction.setCustomAnimations(R.anim.zoomin, R.anim.zoomout);
			break;
		default:
			transaction.setCustomAnimations(R.anim.zoomin, R.anim.zoomout);
			break;
		}
		// A standard open transition is set on top of the custom animations, whatever the index.
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
	}

	/**
	 * 将一个double类型的钱数显示在控件上
	 * 
	 * @param textview
	 * @param value
	 */
	public static void showJinEString(TextView textview, double value) {
		// The pattern always prints two decimals: 5 shows as "¥ 5.00" and 0.1 as "¥ 0.10";
		// rounding uses DecimalFormat's default half-even mode.
		DecimalFormat df = new DecimalFormat("0.00");
		textview.setText("¥ " + df.format(value));
	}

	/**
	 * 两个Double数相加
	 * 
	 * @param v1
	 * @param v2
	 * @return Double
	 */
	public static double addForDouble(double v1, double v2) {
		// Going through Double.toString makes BigDecimal use the short decimal form (0.1 rather
		// than its exact binary value), so 0.1 + 0.2 returns 0.3 instead of 0.30000000000000004
		// before the sum is turned back into a double. NaN or infinite inputs make the BigDecimal
		// constructor throw NumberFormatException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 两个Float数相加
	 * 
	 * @param v1
	 * @param v2
	 * @return Float
	 */
	public static float addForFloat(float v1, float v2) {
		// Same approach with Float.toString, so inputs are read in their shortest float form; NaN
		// or infinite inputs throw as in addForDouble.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.add(b2).floatValue();
	}

	/**
	 * 一个Double和一个int相乘
	 * 
	 * @param v1
	 * @param v2
	 * @return Double
	 */
	public static double multiplyForDoubleAndInt(double v1, int v2) {
		// The exact decimal product is turned back into a double: 1.1 × 3 gives 3.3 rather than
		// the 3.3000000000000003 of plain double arithmetic.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Integer.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 两个Double相乘
	 * 
	 * @param v1
	 * @param v2
	 * @return Double
	 */
	public static double multiplyForDouble(double v1, double v2) {
		// The exact product of two doubles can carry more digits than a double holds, so the final
		// doubleValue rounds it.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 一个Float和一个int相乘
	 * 
	 * @param v1
	 * @param v2
	 * @return Float
	 */
	public static float multiplyForFloatAndInt(float v1, int v2) {
		// The float variants follow the same scheme and round the exact product to the nearest
		// float at the end.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Integer.toString(v2));
		return b1.multiply(b2).floatValue();
	}

	/**
	 * 两个Float相乘
	 * 
	 * @param v1
	 * @param v2
	 * @return Float
	 */
	public static float multiplyForFloat(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.multiply(b2).floatValue();
	}

	/**
	 * 验证手机是否联网
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean checkNet(Context context) {
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// 手机网络或WiFi是否连接上
		return(info != null && info.isConnected());
	}

	/**
	 * 获取http图片地址
	 * 
	 * @return String
	 */
	public static String getImgurl(boolean HTTP_HOST_flag, String url) {
		// A null or empty url gives null; otherwise the host string is prepended with no separator
		// added between host and url.
		if (TextUtils.isEmpty(url))
			return null;
		return HTTP_HOST_flag ? "http://zhsq.example" + url 
						: "http://zhsq.example" + url;
	}
	
	public static void showJsonError(final Context context) {
		// Goes through showToast, so the context must be an Activity.
		showToast(context, "解析服务端数据出错");
	}

	public static void checkVisibility(View v, int visibility) {
		// Null views are ignored, and setVisibility is called only when the visibility actually
		// changes.
		if (v != null && v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}
}
