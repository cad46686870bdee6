/*
 * Shows a paged, sortable and filterable goods list with a category popup and a filter popup above
 * it. Creating the view wires the header and sort controls, then requests the category tree, which
 * dealResult stores in listData and dataMap for CategoryWindow2. It hands the list, state box,
 * adapter and the shared data list to DataLoadControler2, which builds requests from the
 * get*UrlAndParam methods and parses replies through handlerParseData. The fields categoryId,
 * orderBy, orderDescOrAsc, hasStore, minMoney, maxMoney and origin form the shared query state.
 * Click handlers and popup callbacks change them and then call refreshLoadData, so each request
 * carries the latest values.
 */
package com.beltabex.dingding.community.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.activity.GoodDetailWeb;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GoodsDetailBean;
import com.beltabex.dingding.community.eshop.activity.SearchStepOne;
import com.beltabex.dingding.community.eshop.bean.EshopCategory;
import com.beltabex.dingding.community.eshop.common.DataLoadControler2;
import com.beltabex.dingding.community.eshop.ui.CategoryWindow2;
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
import com.google.gson.reflect.TypeToken;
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
 *	商城页面
 */
@SuppressLint("InflateParams")
public class Main_Fragment_ShangCheng extends BaseFragment implements CategoryWindow2.OnSelectListener,DataLoadControler2.DataHolder2<GoodsDetailBean>,ShaiXuanWindow.OnSubmitListener, AdapterView.OnItemClickListener{

	private BaseActivity activity;
	private LinearLayout myView,mainTopLayout;
	private TextView mCategory,mShaiXuan;
	private EditText mSearch;
	private CategoryWindow2 categoryWindow2;
	
	private LinearLayout orderLayoutMain;
	private RelativeLayout mOrderXiaoLiang,mOrderPrice,mOrderHaoPing,mOrderXinPin;
	private TextView mOrderXiaoLiangTv,mOrderPriceTv,mOrderHaoPingTv,mOrderXinPinTv;
	private ImageView mOrderXiaoLiangImg,mOrderPriceImg;
	
	/**
	 * Counts taps on the sales sort button: an odd count means descending with a down arrow, an
	 * even count ascending with an up arrow. changeOrderStyle sets it back to 0 when the price,
	 * rating or new-goods sort is chosen.
	 */
	int xiaoliangClick = 0;
	/**
	 * Same toggle counter for the price sort button. It is set back to 0 when any other sort
	 * button is chosen.
	 */
	int priceClick = 0;
	
	private PullToRefreshListView listview;
	private EshopGoodsListAdapter mAdapter;
	private DataLoadControler2<GoodsDetailBean> mDataControler;
	/**
	 * Query state read by every request builder. categoryId stays null until a category is picked
	 * and is cleared again when the fragment is shown; orderBy and orderDescOrAsc start null until
	 * a sort is chosen or a hot-goods builder fills in defaults.
	 */
	private String categoryId,orderBy,orderDescOrAsc;
	private ShaiXuanWindow shaixuanWindow;
	private String origin;
	
	/**
	 * Top-level categories. This same list instance is handed to CategoryWindow2, so refilling it
	 * in dealResult and notifying the adapter updates the popup.
	 */
	private List<EshopCategory> listData = new ArrayList<EshopCategory>();
	/**
	 * Maps a top-level category id to its children for the second column of the category popup.
	 * Entries are added or overwritten but never removed.
	 */
	private Map<String,List<EshopCategory>> dataMap = new HashMap<String, List<EshopCategory>>();
	
	/**
	 * The one list shared by mAdapter and mDataControler, so rows added by the controller are what
	 * the adapter draws and what onItemClick indexes.
	 */
	List<GoodsDetailBean> data = new ArrayList<GoodsDetailBean>();
	private boolean hasStore=true;
	/**
	 * Both stay 0 until a filter is submitted; the hot-goods builders turn a maxMoney of 0 into
	 * 999999.
	 */
	private double minMoney,maxMoney;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The host activity must be a BaseActivity, or this cast throws ClassCastException.
		activity = (BaseActivity) getActivity();
		// Inflated without a parent, so the root's XML layout parameters are not applied; the
		// class-level InflateParams suppression covers this.
		myView = (LinearLayout) inflater.inflate(R.layout.fragment_shangcheng,	null);

		initViews();
        return myView;
	}
	
	protected void initViews() {		
		mainTopLayout=(LinearLayout) myView.findViewById(R.id.eshop_main_top);
		orderLayoutMain=(LinearLayout) myView.findViewById(R.id.eshop_order_layout_main);
		/* 顶部 */
		mCategory = (TextView) myView.findViewById(R.id.eshop_main_top_fenlei);
		mShaiXuan = (TextView) myView.findViewById(R.id.eshop_main_top_shaixuan);
		mSearch = (EditText) myView.findViewById(R.id.eshop_main_top_search);
		mCategory.setOnClickListener(this);
		mShaiXuan.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		// touch_flag counts every MotionEvent and is never reset, so search opens only once, on
		// exactly the second event. Returning false leaves the event unconsumed, so the EditText
		// and its click listener still see it.
		mSearch.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;
				if (touch_flag == 2) {
					getActivity().startActivity(new Intent(getActivity(), SearchStepOne.class));
				}
				return false;
			}
		});
		
		/* 综合排序模块 */
		mOrderXiaoLiang = (RelativeLayout) myView.findViewById(R.id.eshop_order_layout_xiaoliang);
		mOrderPrice = (RelativeLayout) myView.findViewById(R.id.eshop_order_layout_price);
		mOrderHaoPing = (RelativeLayout) myView.findViewById(R.id.eshop_order_layout_haoping);
		mOrderXinPin = (RelativeLayout) myView.findViewById(R.id.eshop_order_layout_xinpin);
		
		mOrderXiaoLiangTv = (TextView) myView.findViewById(R.id.eshop_order_tv_xiaoliang);
		mOrderPriceTv = (TextView) myView.findViewById(R.id.eshop_order_tv_price);
		mOrderHaoPingTv = (TextView) myView.findViewById(R.id.eshop_order_tv_haoping);
		mOrderXinPinTv = (TextView) myView.findViewById(R.id.eshop_order_tv_xinpin);
		
		mOrderXiaoLiangImg = (ImageView) myView.findViewById(R.id.eshop_order_img_xiaoliang);
		mOrderPriceImg = (ImageView) myView.findViewById(R.id.eshop_order_img_price);
		
		mOrderXiaoLiang.setOnClickListener(this);
		mOrderPrice.setOnClickListener(this);
		mOrderHaoPing.setOnClickListener(this);
		mOrderXinPin.setOnClickListener(this);
		
		/*  获取网络数据  */
		getGoodsCategory();
		
		/* 弹出框*/
		categoryWindow2 = new CategoryWindow2(getActivity(),listData,new ArrayList<EshopCategory>());
		categoryWindow2.setOnSelectListener(this);
		shaixuanWindow = new ShaiXuanWindow(getActivity());
		shaixuanWindow.setOnSubmitListener(this);
		
		/*  加载数据  */
		listview = (PullToRefreshListView) myView.findViewById(R.id.eshop_main_list_listview);
		mAdapter = new EshopGoodsListAdapter(getActivity(),  data);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
  		// This fragment is passed as the controller's DataHolder2, so the controller pulls its
  		// URLs and parameters and parses replies through the overrides below; startLoadData begins
  		// the first load.
  		DataStateBox2 stateView = (DataStateBox2) myView.findViewById(R.id.eshop_main_list_quick_return_content);
  		mDataControler = new DataLoadControler2<GoodsDetailBean>(listview, stateView,mAdapter, data, this,10);
  		mDataControler.startLoadData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//保存足迹
		Intent intent=new Intent(getActivity(), MyReceiver.class);
		intent.setAction("SAVEZUJI");
		intent.putExtra("id",data.get(position-1).getId());
		getActivity().sendBroadcast(intent);
		Intent detailIntent = new Intent(getActivity(),GoodDetailWeb.class);
		detailIntent.putExtra("GoodDetailWeb", data.get(position-1).getId());
		startActivity(detailIntent);
	}
	
	//获取全部商品分类
	private void getGoodsCategory() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		PublicMethod.post(getActivity(),"http://cps.shop.example/client/goods!GetAllGoodsCategory.action", params, this, 1, true,true,null);
	}
		
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		switch (messageid) {
		case 1:// 获取全部商品分类
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			try{
				List<EshopCategory> categoryListBean =gson.fromJson(result,new TypeToken<List<EshopCategory>>(){}.getType());
				if (categoryListBean!=null&&categoryListBean.size()>0) {
					listData.clear();
					for (EshopCategory bean : categoryListBean) {
						listData.add(bean);
						dataMap.put(bean.getId(),bean.getChildren());
					}
				}
				((CategoryWindow2.FirstLevelAdapter) categoryWindow2.getFirstListView().getAdapter()).notifyDataSetChanged();
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		default:
			break;
		}
		
	}
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eshop_main_top_fenlei:
			openCategoryWindow2();
			break;
			
		case R.id.eshop_main_top_search:
			getActivity().startActivity(new Intent(getActivity(), SearchStepOne.class));
			break;
			
		case R.id.eshop_main_top_shaixuan:
			openShaiXuanWindow();
			break;
			
		case R.id.eshop_order_layout_xiaoliang:
			changeOrderStyle(1);
			xiaoliangClick ++;
			orderBy="salesVolume";
			if (xiaoliangClick%2==0) {
				// Overrides the down arrow that changeOrderStyle just set, so the icon matches the
				// ascending order.
				mOrderXiaoLiangImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.eshop_order_jiantou_up));
				orderDescOrAsc="asc";
			}else {
				mOrderXiaoLiangImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.eshop_order_jiantou_down));
				orderDescOrAsc="desc";
			}
			mDataControler.refreshLoadData(false);
			break;
			
		case R.id.eshop_order_layout_price:
			changeOrderStyle(2);
			priceClick ++;
			orderBy="price";
			if (priceClick%2==0) {
				mOrderPriceImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.eshop_order_jiantou_up));
				orderDescOrAsc="asc";
			}else {
				mOrderPriceImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.eshop_order_jiantou_down));
				orderDescOrAsc="desc";
			}
			
			mDataControler.refreshLoadData(false);
			break;
			
		case R.id.eshop_order_layout_haoping:
			changeOrderStyle(3);
			orderBy="commentSize";
			orderDescOrAsc="desc";
			mDataControler.refreshLoadData(false);
			break;
			
		case R.id.eshop_order_layout_xinpin:
			changeOrderStyle(4);
			orderBy="createDate";
			orderDescOrAsc="desc";
			mDataControler.refreshLoadData(false);
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void changeOrderStyle(int orderType) {
		resetOrderStyle();
		switch (orderType) {
		case 1:// 点击销量
			priceClick = 0;
			mOrderXiaoLiang.setBackground(getResources().getDrawable(R.drawable.eshop_order_shape_corner2));
			mOrderXiaoLiangTv.setTextColor(Color.parseColor("#FFFFFF"));
			mOrderXiaoLiangImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.eshop_order_jiantou_down));
			break;

		case 2:// 点击价格
			xiaoliangClick = 0;
			mOrderPrice.setBackgroundColor(Color.parseColor("#AF0202"));
			mOrderPriceTv.setTextColor(Color.parseColor("#FFFFFF"));
			mOrderPriceImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.eshop_order_jiantou_down));
			break;

		case 3:// 点击好评
			priceClick = 0;
			xiaoliangClick = 0;
			mOrderHaoPing.setBackgroundColor(Color.parseColor("#AF0202"));
			mOrderHaoPingTv.setTextColor(Color.parseColor("#FFFFFF"));
			break;

		case 4:// 点击新品
			priceClick = 0;
			xiaoliangClick = 0;
			mOrderXinPin.setBackground(getResources().getDrawable(R.drawable.eshop_order_shape_corner4));
			mOrderXinPinTv.setTextColor(Color.parseColor("#FFFFFF"));
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void resetOrderStyle() {
		mOrderXiaoLiang.setBackground(getResources().getDrawable(R.drawable.eshop_order_shape_corner3));
		mOrderXiaoLiangTv.setTextColor(Color.parseColor("#AF0202"));
		mOrderXiaoLiangImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.eshop_order_jiantou_up_and_down));
		
		mOrderPrice.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mOrderPriceTv.setTextColor(Color.parseColor("#AF0202"));
		mOrderPriceImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.eshop_order_jiantou_up_and_down));
		
		mOrderHaoPing.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mOrderHaoPingTv.setTextColor(Color.parseColor("#AF0202"));
		
		mOrderXinPin.setBackground(getResources().getDrawable(R.drawable.eshop_order_shape_corner5));
		mOrderXinPinTv.setTextColor(Color.parseColor("#AF0202"));
	}
	
	/**
	 * 打开筛选弹窗
	 */
	private void openShaiXuanWindow() {
		if (!shaixuanWindow.isShowing()) {
			shaixuanWindow.showAsDropDown(mainTopLayout, 10, 10);
		}else {
			shaixuanWindow.dismiss();
		}
	}
	
	/**
	 * 打开类目弹窗2
	 */
	private void openCategoryWindow2() {
		final ListView listView = categoryWindow2.getFirstListView();
		if (listView != null &&!categoryWindow2.getFirstLevelHasChecked()) {
			listView.postDelayed(new Runnable() {
				public void run() {
					View v = listView.getChildAt(0);
					if (v != null) {
						v.setBackgroundColor(Color.parseColor("#ffffff"));
						List<EshopCategory> children=getSecondDataById(((CategoryWindow2.FirstLevelAdapter) categoryWindow2.getFirstListView().getAdapter()).getData(0).getId());
						((CategoryWindow2.SecondLevelAdapter) categoryWindow2.getSecondListView().getAdapter()).setData(children, true);
					}
				}
			}, 300);
		}
		
		if (!categoryWindow2.isShowing()) {
			categoryWindow2.showAsDropDown(mainTopLayout, 10, 10);
		}else {
			categoryWindow2.dismiss();
		}
	}
	
	
	/*******************************************  类目弹窗所需的用到的方法   *********************************************/
	@Override
	public List<EshopCategory> getSecondDataById(String id) {
		return dataMap.get(id);
	}
	
	/*******************************************  筛选弹窗所需的用到的方法   *********************************************/
	/**
	 * 按筛选条件重新加载列表
	 */
	@Override
	public void reloadData() {
		String[] param =  shaixuanWindow.getParam().split(";");
		if(param!=null&&param.length>0){
			if(param[0].equals("1")){
				hasStore=true;
			}else{
				hasStore=false;
			}
			if(param[1].equals("0-50")){
				minMoney=0;
				maxMoney=50;
			}else if(param[1].equals("50-100")){
				minMoney=50;
				maxMoney=100;
			}else if(param[1].equals("100-300")){
				minMoney=100;
				maxMoney=300;
			}else if(param[1].equals("300以上")){
				minMoney=300;
				maxMoney=999999;
			}
			
			if(param[2].equals("全部")){
				origin="";
			}else{
				origin=param[2];
			}
		   
		}
		mDataControler.refreshLoadData(false);
	}
	
	/*******************************************  类目弹窗所需的用到的方法   *********************************************/
	@Override
	public void reloadDataByCategoryId(String categoryId) {
		this.categoryId = categoryId;
		orderBy="salesVolume";
		orderDescOrAsc="desc";
		changeOrderStyle(1);
		mOrderXiaoLiangImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.eshop_order_jiantou_down));
		mDataControler.refreshLoadData(false);
	}
	
	/*******************************************  加载数据所要重写的方法   *********************************************/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isResumed()) {}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			data.clear();
			mAdapter.setData(data, true);
			categoryId = null;
			minMoney=0;
			mDataControler.startLoadData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public Map<String, Object> getLoadMoreUrlAndParam(int pageNum) {
		String url="http://cps.shop.example/client/goods!GetAllGoodsByCategory.action";
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		params.put("categoryId", categoryId);
		params.put("pager.pageNumber", pageNum);
		params.put("pager.orderBy", orderBy);
		params.put("pager.order", orderDescOrAsc);
		params.put("hasStore", hasStore);
		params.put("minMoney", minMoney);
		params.put("maxMoney", maxMoney);
		params.put("origin", origin);
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("url",url);
		map.put("params",params);
		return map;
	}
	@Override
	public Map<String, Object> getRefreshUrlAndParam() {
		String url="http://cps.shop.example/client/goods!GetAllGoodsByCategory.action";
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		params.put("categoryId", categoryId);
		params.put("pager.pageNumber", 1);
		params.put("pager.orderBy", orderBy);
		params.put("pager.order", orderDescOrAsc);
		params.put("hasStore", hasStore);
		params.put("minMoney",minMoney);
		params.put("maxMoney", maxMoney);
		params.put("origin", origin);
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("url",url);
		map.put("params",params);
		return map;
	}

	@Override
	public Map<String, Object> getHotGoodsLoadMoreUrlAndParam(int pageNum) {
		if (orderBy==null||"".equals(orderBy)) {
			orderBy="salesVolume";
		}
		if (orderDescOrAsc==null||"".equals(orderDescOrAsc)) {
			orderDescOrAsc="desc";
		}
		if(maxMoney==0){
			maxMoney=999999;
		}
		String url="http://cps.shop.example/client/goods!GetAllGoodsByHot.action";
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		params.put("pager.pageNumber", pageNum);
		params.put("pager.orderBy", orderBy);
		params.put("pager.order", orderDescOrAsc);
		params.put("hasStore", hasStore);
		params.put("minMoney", minMoney);
		params.put("maxMoney", maxMoney);
		params.put("origin", origin);
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("url",url);
		map.put("params",params);
		return map;
	}

	@Override
	public Map<String, Object> getHotGoodsRefreshUrlAndParam() {
		if (orderBy==null||"".equals(orderBy)) {
			orderBy="salesVolume";
		}
		if (orderDescOrAsc==null||"".equals(orderDescOrAsc)) {
			orderDescOrAsc="desc";
		}
		if(maxMoney==0){
			maxMoney=999999;
		}
		String url="http://cps.shop.example/client/goods!GetAllGoodsByHot.action";
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		params.put("pager.pageNumber", 1);
		params.put("pager.orderBy", orderBy);
		params.put("pager.order", orderDescOrAsc);
		params.put("hasStore", hasStore);
		params.put("minMoney", minMoney);
		params.put("maxMoney", maxMoney);
		params.put("origin", origin);
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("url",url);
		map.put("params",params);
		return map;
	}

	@Override
	public List<GoodsDetailBean> handlerParseData(String rawResp)throws DataLoadControler2.BadStateCodeException {
		List<GoodsDetailBean> goodsList = null;
		if(rawResp!=null && !"".equals(rawResp)){
			Gson gson= new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
			try {
				goodsList = gson.fromJson(rawResp, new TypeToken<List<GoodsDetailBean>>(){}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return goodsList;
	}

	/**
	 * Draws one goods row per entry of the list passed in; the fragment passes its shared data
	 * list.
	 */
	class EshopGoodsListAdapter extends InnerBaseAdapter<GoodsDetailBean>{

		Context context;
		public EshopGoodsListAdapter(Context context,List<GoodsDetailBean> data) {
			this.context = context;
			this.setData(data, false);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_eshop_main_list ,null);
				
				vh.img=(ImageView) convertView.findViewById(R.id.eshop_main_list_img);
				vh.goodsName=(TextView) convertView.findViewById(R.id.eshop_main_list_goods_name);
				vh.goodsPrice=(TextView) convertView.findViewById(R.id.eshop_main_list_goods_price);
				vh.goodsAddress=(TextView) convertView.findViewById(R.id.eshop_main_list_goods_address);
				vh.goodsPl=(TextView) convertView.findViewById(R.id.eshop_main_list_goods_pl);
				vh.goodsTgxx=(TimeTextView) convertView.findViewById(R.id.eshop_main_list_goods_tgxx);
				
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			GoodsDetailBean bean = getData(position);
			
			vh.goodsName.setText(bean.getName());
			vh.goodsPrice.setText("￥"+bean.getPrice().doubleValue());	
			ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, bean.getDefaultSmallGoodsImagePath()), vh.img,BitmapHelp.getDisplayImageOptions(R.drawable.message_pending, R.drawable.message_pending),	
					new AnimateFirstDisplayListener(null),new JinduListentner(null));
			vh.goodsAddress.setText(bean.getOrigin());
			vh.goodsPl.setText(bean.getCommentSize()+" 条评论");
			if(bean.getBeginTime()==null||"".equals(bean.getBeginTime())||bean.getEndTime()==null||"".equals(bean.getEndTime())){
				
				vh.goodsTgxx.setVisibility(View.GONE);
			}else{
				if (!TextUtils.isEmpty(bean.getEndTime())) {
					vh.goodsTgxx.setTimes(getTime(bean.getEndTime()));
				}
				vh.goodsTgxx.setStatus(0);
				vh.goodsTgxx.setRun(true);
				vh.goodsTgxx.run();
				vh.goodsTgxx.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		class ViewHolder {
			ImageView img;
			TextView goodsName,goodsPrice,goodsAddress,goodsPl;
			TimeTextView goodsTgxx;
			
		}
	}
	/**
	 * Splits the time from now until endTime into {days, hours, minutes, seconds}. Example: a
	 * 90,061,000 ms gap is 1 day (86,400,000), leaving 3,661,000, which is 1 hour, leaving 61,000,
	 * which is 1 minute and 1 second, giving {1,1,1,1}.
	 */
	private long[] getTime(String endTime) {
		long[] times = new long[4];
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long nd = 1000 * 24 * 60 * 60;// 天
		long nh = 1000 * 60 * 60;// 小时数
		long nm = 1000 * 60;// 分钟数
		long ns = 1000;// 秒

		try {
			Date endDate = df.parse(endTime);// 结束时间
			// Util.getCurrentTime() must return the same "yyyy-MM-dd HH:mm:ss" pattern; if either
			// parse throws, null is returned instead of an array.
			Date nowDate = df.parse(Util.getCurrentTime());// 系统当前时间
			// Once the end time has passed, diff is negative, and Java's / and % keep that sign,
			// so every part comes out zero or negative.
			long diff = endDate.getTime() - nowDate.getTime();// 时间差
			long days = diff / nd;// 天
			long hours = diff % nd / nh;// 小时
			long minutes = diff % nd % nh / nm;// 分钟
			long second = diff % nd % nh % nm / ns;// 秒数
			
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

}
