/*
 * Shows the second step of a product search: it takes the keyword passed in the starting intent,
 * loads matching goods page by page into a pull-to-refresh list and lets the user re-sort or
 * filter them. The sort tabs and the filter window only change the fields orderBy, orderDescOrAsc,
 * hasStore, minMoney, maxMoney and origin and then ask the data controller to refresh. The
 * controller calls back into getRefreshUrlAndParam or getLoadMoreUrlAndParam to build each request
 * from those fields, and hands each raw response to handlerParseData. The list, the adapter and
 * the controller all share the same data list.
 */
package com.beltabex.dingding.community.eshop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseOnlyActivity;
import com.beltabex.dingding.community.activity.GoodDetailWeb;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GoodsDetailBean;
import com.beltabex.dingding.community.eshop.bean.SearchResultBean;
import com.beltabex.dingding.community.eshop.common.DataLoadControler2;
import com.beltabex.dingding.community.eshop.ui.DataStateBox2;
import com.beltabex.dingding.community.eshop.ui.ShaiXuanWindow;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.receiver.MyReceiver;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.beltabex.dingding.community.view.TimeTextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the data source for DataLoadControler2, the submit listener of the filter window and the
 * click handler for the goods list.
 */
public class SearchStepTwo extends BaseOnlyActivity implements DataLoadControler2.DataHolder2<GoodsDetailBean>,ShaiXuanWindow.OnSubmitListener,AdapterView.OnItemClickListener {

	//搜索商品的名字
	private String searchGoodName = "";

	/**
	 * mainTopLayout is the anchor the filter window drops down from; searchResultLayout is shown
	 * when the server reports no result.
	 */
	private LinearLayout mainTopLayout, orderLayoutMain,searchResultLayout;

	private TextView mShaiXuan;
	
	//返回
	private TextView back;
	
	//搜索内容。
	private EditText mSearch;

	private RelativeLayout mOrderXiaoLiang, mOrderPrice, mOrderHaoPing,mOrderXinPin;

	private TextView mOrderXiaoLiangTv, mOrderPriceTv, mOrderHaoPingTv,mOrderXinPinTv;

	private ImageView mOrderXiaoLiangImg, mOrderPriceImg;

	private PullToRefreshListView listview;

	/**
	 * Click count on the sales tab; its parity picks the direction: odd means descending, even
	 * means ascending. It is reset to 0 when another tab is chosen.
	 */
	int xiaoliangClick = 0;

	/**
	 * Click count on the price tab, used the same way as xiaoliangClick.
	 */
	int priceClick = 0;

	/**
	 * One list instance is handed to both the adapter and the data controller, so whatever the
	 * controller puts in it is what the list shows and what onItemClick indexes.
	 */
	List<GoodsDetailBean> data = new ArrayList<GoodsDetailBean>();

	private EshopGoodsListAdapter mAdapter;

	private DataLoadControler2<GoodsDetailBean> mDataControler;

	//筛选弹出窗口对象
	private ShaiXuanWindow shaixuanWindow;

	//参数
	private boolean hasStore = true;// 是否有库存
	/**
	 * A maxMoney of 0 means no upper bound was chosen; the request builders turn it into 999999.
	 */
	private double minMoney;// 价格
	private double maxMoney; // 价格
	private String origin; // 产地
	/**
	 * Null or empty orderBy and orderDescOrAsc fall back to "salesVolume" and "desc" when a
	 * request is built.
	 */
	private String orderBy;// 排序
	private String orderDescOrAsc; // 升序还是降序

	//判断是否有搜索结果
	private boolean hasSearchResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_step_two);
		//获取搜索商品的名字
		searchGoodName = getIntent().getStringExtra("goodsName");
		//初始化页面组件
		initViews();
	}

	@Override
	protected void initViews() {

		//获取LinearLayout对象
		mainTopLayout = (LinearLayout) findViewById(R.id.eshop_main_top);
		orderLayoutMain = (LinearLayout) findViewById(R.id.eshop_order_layout_main);
		searchResultLayout = (LinearLayout) findViewById(R.id.eshop_search_step_two_search_result_layout);
		
		mShaiXuan = (TextView) findViewById(R.id.eshop_search_step_two_shaixuan);
		back = (TextView) findViewById(R.id.eshop_search_step_two_back);
		mSearch = (EditText) findViewById(R.id.eshop_search_step_two_search);
		// The keyword extra may be absent, so a null is shown as empty text.
		mSearch.setText(searchGoodName == null ? "" : searchGoodName);
		mShaiXuan.setOnClickListener(this);
		back.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		
		// Returns false so the EditText still gets its usual touch handling; the counter lives in
		// this one anonymous listener, so it counts every event for the lifetime of the screen.
		mSearch.setOnTouchListener(new View.OnTouchListener() {
			
			int touchCount = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchCount++;

				// Each MotionEvent counts, not each tap, so the press and release of a single tap
				// already reach 2 and jump back to the first search step.
				if (touchCount == 2) {
					Intent intent = new Intent(SearchStepTwo.this,SearchStepOne.class);
					intent.putExtra("fromSign", "step2");
					startActivity(intent);
					finish();
				}
				return false;
			}

		});

		mOrderXiaoLiang = (RelativeLayout) findViewById(R.id.eshop_order_layout_xiaoliang);
		mOrderPrice = (RelativeLayout) findViewById(R.id.eshop_order_layout_price);
		mOrderHaoPing = (RelativeLayout) findViewById(R.id.eshop_order_layout_haoping);
		mOrderXinPin = (RelativeLayout) findViewById(R.id.eshop_order_layout_xinpin);
		
		mOrderXiaoLiangTv = (TextView) findViewById(R.id.eshop_order_tv_xiaoliang);
		mOrderPriceTv = (TextView) findViewById(R.id.eshop_order_tv_price);
		mOrderHaoPingTv = (TextView) findViewById(R.id.eshop_order_tv_haoping);
		mOrderXinPinTv = (TextView) findViewById(R.id.eshop_order_tv_xinpin);
		
		mOrderXiaoLiangImg = (ImageView) findViewById(R.id.eshop_order_img_xiaoliang);
		mOrderPriceImg = (ImageView) findViewById(R.id.eshop_order_img_price);

		mOrderXiaoLiang.setOnClickListener(this);
		mOrderPrice.setOnClickListener(this);
		mOrderHaoPing.setOnClickListener(this);
		mOrderXinPin.setOnClickListener(this);

		shaixuanWindow = new ShaiXuanWindow(this);
		shaixuanWindow.setOnSubmitListener(this);

		listview = (PullToRefreshListView) findViewById(R.id.eshop_search_step_two_listview);
		mAdapter = new EshopGoodsListAdapter(this, data);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
		DataStateBox2 stateView = (DataStateBox2)findViewById(R.id.eshop_search_step_two_quick_return_content);

		// Built last because it needs the list view, the state box, the adapter and the shared
		// data list; startLoadData then triggers the first request through getRefreshUrlAndParam.
		mDataControler = new DataLoadControler2<GoodsDetailBean>(listview,
				stateView, mAdapter, data, this,10);
		mDataControler.startLoadData();
	}

	/**
	 * 第一次加载数据或刷新数据时用到的URL及param信息
	 */
	@Override
	public Map<String, Object> getRefreshUrlAndParam() {
		// The defaults are written back into the fields, so later load-more requests keep the same
		// sort as the first page.
		if (orderBy == null || "".equals(orderBy)) {
			orderBy = "salesVolume";
		}
		if (orderDescOrAsc == null || "".equals(orderDescOrAsc)) {
			orderDescOrAsc = "desc";
		}
		// Example: with no price filter chosen both bounds are 0, so the request goes out with
		// minMoney 0 and maxMoney 999999.
		if (maxMoney == 0) {
			maxMoney = 999999;
		}
		String url = "http://shop.example/client/goods!search.action";
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		// A refresh always asks for page 1; later pages come from getLoadMoreUrlAndParam.
		params.put("pager.pageNumber", 1);
		params.put("pager.orderBy", orderBy);
		params.put("pager.order", orderDescOrAsc);
		params.put("pager.keyword", searchGoodName);
		params.put("hasStore", Boolean.valueOf(hasStore));
		params.put("minMoney", Double.valueOf(minMoney));
		params.put("maxMoney", Double.valueOf(maxMoney));
		params.put("origin", origin);
		// The controller reads the result by the keys "url" and "params", so both builders must
		// use these names.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);
		map.put("params", params);
		return map;
	}

	/**
	 * Must send the same filters and sort as getRefreshUrlAndParam, or later pages would not
	 * continue the first page; only the page number differs.
	 */
	@Override
	public Map<String, Object> getLoadMoreUrlAndParam(int pageNum) {
		if (orderBy == null || "".equals(orderBy)) {
			orderBy = "salesVolume";
		}
		if (orderDescOrAsc == null || "".equals(orderDescOrAsc)) {
			orderDescOrAsc = "desc";
		}
		if (maxMoney == 0) {
			maxMoney = 999999;
		}
		String url = "http://shop.example/client/goods!search.action";
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		params.put("pager.pageNumber", pageNum);
		params.put("pager.orderBy", orderBy);
		params.put("pager.order", orderDescOrAsc);
		params.put("pager.keyword", searchGoodName);
		params.put("hasStore", Boolean.valueOf(hasStore));
		params.put("minMoney", Double.valueOf(minMoney));
		params.put("maxMoney", Double.valueOf(maxMoney));
		params.put("origin", origin);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);
		map.put("params", params);
		return map;
	}

	/**
	 * This screen has no hot-goods list, so both hot-goods builders return null.
	 */
	@Override
	public Map<String, Object> getHotGoodsLoadMoreUrlAndParam(int pageNum) {
		return null;
	}

	@Override
	public Map<String, Object> getHotGoodsRefreshUrlAndParam() {
		return null;
	}

	@Override
	public List<GoodsDetailBean> handlerParseData(String rawResp)
			throws DataLoadControler2.BadStateCodeException {
		List<GoodsDetailBean> goodsList = null;
		// An empty or null response, or one that Gson cannot parse, leaves goodsList null, which
		// is what the controller receives.
		if (rawResp != null && !"".equals(rawResp)) {
			// The date pattern lets Gson read date fields of the result in the "yyyy-MM-dd
			// HH:mm:ss" form.
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create();
			try {
				SearchResultBean result = gson.fromJson(rawResp,
						SearchResultBean.class);
				if (result != null) {
					goodsList = result.getList();

					// Status 0 counts as a search with results and hides the no-result layout; any
					// other status shows it, while the returned list is still whatever the result
					// carries.
					if (result.getStatus() == 0) {
						hasSearchResult = true;
						searchResultLayout.setVisibility(View.GONE);
					} else {
						hasSearchResult = false;
						searchResultLayout.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return goodsList;
	}

	/**
	 * 商品列表的点击事件
	 */
	
	//发送广播保存浏览记录，然后打开商品详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Intent intent = new Intent(this, MyReceiver.class);
		intent.setAction("SAVEZUJI");
		// The list's position includes the pull-to-refresh header row, so the item in data sits
		// one place earlier.
		intent.putExtra("id", data.get(position - 1).getId());
		// The broadcast to MyReceiver with action SAVEZUJI carries the goods id for the browsing
		// record before the detail page opens.
		sendBroadcast(intent);
		Intent detailIntent = new Intent(SearchStepTwo.this, GoodDetailWeb.class);
		detailIntent.putExtra("GoodDetailWeb", data.get(position - 1).getId());
		startActivity(detailIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 按销量排序
		case R.id.eshop_order_layout_xiaoliang:
			// changeOrderStyle runs first, so the arrow set below replaces the default down arrow.
			// Example: first click gives count 1, which is odd, so the order is desc with a down
			// arrow; a second click gives 2, so asc with an up arrow.
			changeOrderStyle(1);
			xiaoliangClick++;
			orderBy = "salesVolume";
			if (xiaoliangClick % 2 == 0) {
				mOrderXiaoLiangImg.setImageDrawable(getResources().getDrawable(R.drawable.eshop_order_jiantou_up));
				orderDescOrAsc = "asc";
			} else {
				mOrderXiaoLiangImg.setImageDrawable(getResources().getDrawable(	R.drawable.eshop_order_jiantou_down));
				orderDescOrAsc = "desc";
			}
			mDataControler.refreshLoadData(false);

			break;
		// 按价格排序
		case R.id.eshop_order_layout_price:
			// Choosing price clears the sales counter in changeOrderStyle, so going back to sales
			// starts again at descending.
			changeOrderStyle(2);
			priceClick++;
			orderBy = "price";
			if (priceClick % 2 == 0) {
				mOrderPriceImg.setImageDrawable(getResources().getDrawable(	R.drawable.eshop_order_jiantou_up));
				orderDescOrAsc = "asc";
			} else {
				mOrderPriceImg.setImageDrawable(getResources().getDrawable(	R.drawable.eshop_order_jiantou_down));
				orderDescOrAsc = "desc";
			}
			mDataControler.refreshLoadData(false);
			break;
		// Rating and newest tabs have a fixed descending order and no arrow; changeOrderStyle
		// clears both counters.
		case R.id.eshop_order_layout_haoping:
			changeOrderStyle(3);
			orderBy = "commentSize";
			orderDescOrAsc = "desc";
			mDataControler.refreshLoadData(false);
			break;

		case R.id.eshop_order_layout_xinpin:
			changeOrderStyle(4);
			orderBy = "createDate";
			orderDescOrAsc = "desc";
			mDataControler.refreshLoadData(false);
			break;
		case R.id.eshop_search_step_two_back:
			finish();
			break;	
		case R.id.eshop_search_step_two_shaixuan:
			openShaiXuanWindow();
			break;		
		default:
			break;
		}

	}

	/**
	 * 把所有筛选条件版面全部为未选中状态的样式。
	 */
	@SuppressLint("NewApi")
	private void resetOrderStyle() {
		// The first and last tabs use corner shape drawables while the middle two use flat
		// colours, so each tab is reset with the same kind of background it gets when selected.
		mOrderXiaoLiang.setBackground(getResources().getDrawable(R.drawable.eshop_order_shape_corner3));
		mOrderXiaoLiangTv.setTextColor(Color.parseColor("#AF0202"));
		mOrderXiaoLiangImg.setImageDrawable(getResources().getDrawable(R.drawable.eshop_order_jiantou_up_and_down));

		mOrderPrice.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mOrderPriceTv.setTextColor(Color.parseColor("#AF0202"));
		mOrderPriceImg.setImageDrawable(getResources().getDrawable(R.drawable.eshop_order_jiantou_up_and_down));
		
		mOrderHaoPing.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mOrderHaoPingTv.setTextColor(Color.parseColor("#AF0202"));
		
		mOrderXinPin.setBackground(getResources().getDrawable(R.drawable.eshop_order_shape_corner5));
		mOrderXinPinTv.setTextColor(Color.parseColor("#AF0202"));

	}

	/**
	 * Clears every tab, then styles the chosen one (1 sales, 2 price, 3 rating, 4 newest) and
	 * clears the other direction counters; any other value leaves all tabs unselected.
	 */
	@SuppressLint("NewApi")
	private void changeOrderStyle(int orderType) {
		resetOrderStyle();
		switch (orderType) {
		case 1:
			priceClick = 0;
			mOrderXiaoLiang.setBackground(getResources().getDrawable(R.drawable.eshop_order_shape_corner2));
			mOrderXiaoLiangTv.setTextColor(Color.parseColor("#FFFFFF"));
			mOrderXiaoLiangImg.setImageDrawable(getResources().getDrawable(R.drawable.eshop_order_jiantou_down));
			break;
		case 2:
			xiaoliangClick = 0;
			mOrderPrice.setBackgroundColor(Color.parseColor("#AF0202"));
			mOrderPriceTv.setTextColor(Color.parseColor("#FFFFFF"));
			mOrderPriceImg.setImageDrawable(getResources().getDrawable(R.drawable.eshop_order_jiantou_down));
			break;
		case 3:
			priceClick = 0;
			xiaoliangClick = 0;
			mOrderHaoPing.setBackgroundColor(Color.parseColor("#AF0202"));
			mOrderHaoPingTv.setTextColor(Color.parseColor("#FFFFFF"));
			break;
			
		case 4:
			priceClick = 0;
			xiaoliangClick = 0;
			mOrderXinPin.setBackground(getResources().getDrawable(R.drawable.eshop_order_shape_corner4));
			mOrderXinPinTv.setTextColor(Color.parseColor("#FFFFFF"));
		
		default:
			break;
		}
	}

	/**
	 * Toggles the filter window: opens it below the top bar if hidden, otherwise closes it.
	 */
	private void openShaiXuanWindow() {
		if (!shaixuanWindow.isShowing()) {
			shaixuanWindow.showAsDropDown(mainTopLayout, 10, 10);
		} else {
			shaixuanWindow.dismiss();
		}
	}

	/**
	 * Called when the filter window is submitted; rebuilds the filter fields from its parameter
	 * string and reloads from page 1.
	 */
	@Override
	public void reloadData() {
		// The string is split on ";" into stock flag, price range and origin. Example:
		// "1;50-100;全部" gives hasStore true, a range of 50 to 100 and an empty origin.
		String[] param = shaixuanWindow.getParam().split(";");
		if (param != null && param.length > 0) {
			if (param[0].equals("1")) {
				hasStore = true;
			} else {
				hasStore = false;
			}
			// A range text that matches none of the four cases leaves minMoney and maxMoney as
			// they were.
			if (param[1].equals("0-50")) {
				minMoney = 0;
				maxMoney = 50;
			} else if (param[1].equals("50-100")) {
				minMoney = 50;
				maxMoney = 100;
			} else if (param[1].equals("100-300")) {
				minMoney = 100;
				maxMoney = 300;
			} else if (param[1].equals("300以上")) {
				minMoney = 300;
				maxMoney = 999999;
			}
			// "全部" selects every origin and is sent as an empty origin.
			if (param[2].equals("全部")) {
				origin = "";
			} else {
				origin = param[2];
			}
		}
		mDataControler.refreshLoadData(false);
	}

	
	//计算限时特惠的剩余时间---结束时间减当前时间。
	private long[] getTime(String endTime) {
		// Returns the time left until endTime as {days, hours, minutes, seconds}, or null if a
		// date cannot be parsed.
		long[] times = new long[4];
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long nh = 1000 * 60 * 60;// 一小时的毫秒数
		long nm = 1000 * 60;// 一分钟的毫秒数
		long ns = 1000;// 一秒钟的毫秒数
		try {
			Date endDate = df.parse(endTime);
			// The current time is parsed with the same pattern, so Util.getCurrentTime must return
			// text in that form.
			Date nowDate = df.parse(Util.getCurrentTime());
			long diff = endDate.getTime() - nowDate.getTime();// 获得两个时间的毫秒时间差异
			// Each unit takes the remainder after the larger units. Example: a difference of
			// 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second. A past end time gives
			// negative parts, since Java division truncates toward zero.
			long days = diff / nd;// 计算差多少天
			long hours = diff % nd / nh;// 计算差多少小时
			long minutes = diff % nd % nh / nm;// 计算差多少分钟
			long second = diff % nd % nh % nm / ns;// 计算差多少秒
			times[0] = days;
			times[1] = hours;
			times[2] = minutes;
			times[3] = second;
			
		} catch (Exception e) {
			e.printStackTrace();
			times = null;
		}
		return times;
	}
	
	
	//商品展示信息的适配器
	class EshopGoodsListAdapter extends InnerBaseAdapter<GoodsDetailBean> {
		Context context;

		/**
		 * Uses the same list object as the activity, so the controller's changes to it are what
		 * this adapter displays.
		 */
		public EshopGoodsListAdapter(Context context, List<GoodsDetailBean> data) {
			this.context = context;
			this.setData(data, false);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
			// tag only when there is no view to reuse.
			if(null == convertView){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_eshop_main_list, null);
				vh.img = (ImageView)convertView.findViewById(R.id.eshop_main_list_img);
				vh.goodsName = (TextView)convertView.findViewById(R.id.eshop_main_list_goods_name);
				vh.goodsPrice = (TextView)convertView.findViewById(R.id.eshop_main_list_goods_price);
				vh.goodsAddress =(TextView)convertView.findViewById(R.id.eshop_main_list_goods_address);
				vh.goodsPl = (TextView)convertView.findViewById(R.id.eshop_main_list_goods_pl);
				vh.goodsTgxx = (TimeTextView)convertView.findViewById(R.id.eshop_main_list_goods_tgxx);
				convertView.setTag(vh);
				
			}
			else {
				vh = (ViewHolder) convertView.getTag();
			}
			GoodsDetailBean bean = getData(position);
			vh.goodsName.setText(bean.getName());
			
			// The price is shown as a yen sign followed by the double value of the bean's price.
			vh.goodsPrice.setText("￥"+String.valueOf(bean.getPrice().doubleValue()));
			// 加载图片
			ImageLoader.getInstance().displayImage(
					PublicMethod.getImgurl(true, bean.getDefaultSmallGoodsImagePath()), vh.img,
					BitmapHelp.getDisplayImageOptions(R.drawable.message_pending, R.drawable.message_pending), 
					new AnimateFirstDisplayListener(null),new JinduListentner(null));
			
			vh.goodsAddress.setText(bean.getOrigin());
			vh.goodsPl.setText(bean.getCommentSize() + " 条评论");
			// A recycled row may still show a countdown from an earlier item, so the timer is
			// hidden explicitly when the begin or end time is missing.
			if (bean.getBeginTime() == null || "".equals(bean.getBeginTime())
					|| bean.getEndTime() == null || "".equals(bean.getEndTime())) {
				vh.goodsTgxx.setVisibility(View.GONE);
			}else {
				if (!TextUtils.isEmpty(bean.getEndTime())) {
					vh.goodsTgxx.setTimes(getTime(bean.getEndTime()));
				}
				// The remaining time from getTime is set before the countdown is started.
				vh.goodsTgxx.setStatus(0);
				vh.goodsTgxx.setRun(true);//开始倒计时
				vh.goodsTgxx.run();//开始倒计时
				vh.goodsTgxx.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView goodsName,goodsAddress,goodsPrice,goodsPl;
			TimeTextView goodsTgxx;
		}
	}
	
	
}
