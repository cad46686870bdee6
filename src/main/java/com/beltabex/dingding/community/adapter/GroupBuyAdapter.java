/*
 * Binds a list of GoodsDetailBean items to group-buy rows showing name, price, origin, comment
 * count, picture and a countdown. The TimeTextView is driven by goodsStatus: for 0 it receives the
 * remaining days, hours, minutes and seconds from getTime and is set running; for 1 and 2 it
 * receives only the status and is set not to run. The context passed in must be a BaseActivity,
 * which also receives the reply of addCart. updateView swaps in a new list and refreshes.
 */
package com.beltabex.dingding.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GoodsDetailBean;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.beltabex.dingding.community.view.TimeTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class GroupBuyAdapter extends BaseAdapter {

	/**
	 * Replaced wholesale by updateView; getCount and getView index into it directly, so it must
	 * not be null.
	 */
	private List<GoodsDetailBean> detailBeanRsList;
	private Context context;
	private BaseActivity activity;

	public GroupBuyAdapter(Context context, List<GoodsDetailBean> detailBeanRsList) {
		super();
		this.context = context;
		// The cast throws ClassCastException unless the context is a BaseActivity.
		this.activity = (BaseActivity) context;
		this.detailBeanRsList = detailBeanRsList;
	}

	public void updateView(List<GoodsDetailBean> detailBeanRsList) {
		this.detailBeanRsList = detailBeanRsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return detailBeanRsList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailBeanRsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_buy_listview_item, null);

			vh.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
			vh.goodsprice = (TextView) convertView.findViewById(R.id.goodsprice);
			vh.goodscountry = (TextView) convertView.findViewById(R.id.goodscountry);
			vh.goodspinglun = (TextView) convertView.findViewById(R.id.goodspinglun);
			vh.goodstime = (TimeTextView) convertView.findViewById(R.id.goodstime);

			vh.goodpic = (ImageView) convertView.findViewById(R.id.goodpic);

			vh.fengeview = convertView.findViewById(R.id.fengeview);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The separator under the last row is hidden but keeps its space (INVISIBLE, not GONE);
		// both branches are needed because views are recycled.
		if (position == getCount() - 1) {
			vh.fengeview.setVisibility(View.INVISIBLE);
		} else {
			vh.fengeview.setVisibility(View.VISIBLE);
		}
		GoodsDetailBean detailBean = detailBeanRsList.get(position);
		if (detailBean != null) {
			if (!TextUtils.isEmpty(detailBean.getName())) {
				vh.goodsname.setText(detailBean.getName());
			}

			// A missing price is shown as 0.0, and a missing origin as the fixed default text
			// below.
			if (detailBean.getPrice() == null) {
				PublicMethod.showJinEString(vh.goodsprice, 0.0);
			} else {
				PublicMethod.showJinEString(vh.goodsprice, detailBean.getPrice());
			}

			if (detailBean.getOrigin() == null) {
				vh.goodscountry.setText("中国");
			} else {
				vh.goodscountry.setText(detailBean.getOrigin());
			}
			vh.goodspinglun.setText(detailBean.getCommentSize() + "条评论");

			// A null status, or one other than 0, 1 or 2, makes no call on the countdown view.
			if (detailBean.getGoodsStatus() != null) {

				if (detailBean.getGoodsStatus() == 0) {

					// getTime returns null when parsing fails, and that null is passed on to
					// setTimes.
					if (!TextUtils.isEmpty(detailBean.getEndTime())) {
						vh.goodstime.setTimes(getTime(detailBean.getEndTime()));
					}
					vh.goodstime.setStatus(0);
					vh.goodstime.setRun(true);
					vh.goodstime.run();
				} else if (1 == detailBean.getGoodsStatus()) {
					vh.goodstime.setStatus(1);
					vh.goodstime.setRun(false);
					vh.goodstime.run();
				} else if (2 == detailBean.getGoodsStatus()) {
					vh.goodstime.setStatus(2);
					vh.goodstime.setRun(false);
					vh.goodstime.run();
				}
			}

			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, detailBean.getDefaultSmallGoodsImagePath()), vh.goodpic,
					BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty), new AnimateFirstDisplayListener(null),
					new JinduListentner(null));
		}
		return convertView;
	}

	private class ViewHolder {
		View fengeview;
		ImageView goodpic;
		TextView goodsname;
		TextView goodsprice;
		TextView goodscountry;
		TextView goodspinglun;
		private TimeTextView goodstime;
	}

	// 返回距结束时间的剩余天、时、分、秒
	private long[] getTime(String time) {
		// Both times are parsed with the same pattern, the current one taken from
		// Util.getCurrentTime(), and the millisecond difference is split into whole units. For
		// example, 90061000 ms gives 1 day, the remainder 3661000 gives 1 hour, 61000 gives 1
		// minute and 1000 gives 1 second. Once the end time has passed, every part is zero or
		// negative, since Java's / and % keep the dividend's sign.
		long[] times = new long[4];
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式

		// Milliseconds per day, hour, minute and second.
		long nd = 86400000L;
		long nh = 3600000L;
		long nm = 60000L;
		long ns = 1000L;

		try {
			Date endTime = df.parse(time);
			Date nowTime = df.parse(Util.getCurrentTime());
			long diff = endTime.getTime() - nowTime.getTime();// 这样得到的差值是毫秒级别
			long day = diff / nd;
			long hour = diff % nd / nh;
			long min = diff % nd % nh / nm;
			long sec = diff % nd % nh % nm / ns;

			times[0] = day;
			times[1] = hour;
			times[2] = min;
			times[3] = sec;
		} catch (Exception e) {

			e.printStackTrace();
			// Any parse error yields null rather than a partly filled array.
			times = null;
		}
		return times;
	}

	/**
	 * Posts the goods id with the token to the notifyGoodsChange action; the response body is read
	 * as text and compared with "0".
	 */
	private void update(String goodsId) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("id", goodsId);

		HttpUtil.post("http://api.example/client/goods!notifyGoodsChange.action", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					String result = new String(responseBody);
					if ("0".equals(result)) {// 成功

					} else {// 失败

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});

	}

	/**
	 * Posts the owner id from BaseApplication, goodsId as the product id, num and goodsImg as the
	 * picture URL; PublicMethod.post receives the activity and the value 0.
	 */
	public void addCart(String name, String goodsId, String price, String store, String goodsImg, String num) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("shopping.ownerId", BaseApplication.getInstance().getOwnerId());
		params.put("shopping.productId", goodsId);
		params.put("shopping.num", num);
		params.put("shopping.url", goodsImg);

		PublicMethod.post(context, "http://api.example/client/shopping!save.action", params, activity, 0);
	}

}
