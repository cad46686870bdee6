/*
 * Shopping-cart screen with two modes. In browse mode, flipperview01 shows a goods view (child 0)
 * or a service view (child 1). In edit mode, flipperview02 shows the edit view. The cart is
 * fetched on every resume, and server replies come back through dealResult and
 * dealResultWithStringParam, keyed by message id (1 list, 2 favourite, 3 delete, 4 quantity
 * update). Two static, index-aligned lists hold the cart: list mirrors the server, and changeList
 * is a per-element clone edited in edit mode. Leaving edit mode sends changed quantities, and list
 * takes the edits only after the server accepts them. Four broadcast actions keep the select-all
 * checkboxes of the content and edit views in step.
 */
package com.beltabex.dingding.community.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GouWuCheBean;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.beltabex.dingding.community.view.GouWuChe_ShangPin_ContentView;
import com.beltabex.dingding.community.view.GouWuChe_ShangPin_EditView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") 
public class Main_Fragment_GouWuChe extends BaseFragment {

	private BaseActivity activity;
	private ViewFlipper flipperview02;
	private GouWuChe_ShangPin_EditView editView;
	private GouWuChe_ShangPin_ContentView contentView02;
	/**
	 * Static so the child views can read it; entry i must describe the same product as changeList
	 * entry i, because quantity comparison and deletion both work by index.
	 */
	public static List<GouWuCheBean> list;
	/**
	 * Working copy edited in edit mode; it is rebuilt by cloning whenever list is replaced from
	 * the server.
	 */
	public static List<GouWuCheBean> changeList;
	private RelativeLayout myView;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private Button rightbtn;
	private ViewFlipper flipperview01;
	private GouWuChe_ShangPin_ContentView contentView01;
	private RadioGroup radiogroup;
	private RadioButton shangpinbtn;
	private RadioButton fuwu;
	/**
	 * Product ids the user has selected; a successful batch delete removes every cart entry whose
	 * id is in it and then empties it.
	 */
	public static ArrayList<String> chooseIDList;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PublicMethod.showLog("Main_Fragment_GouWuChe onCreateView");
		activity = (BaseActivity) getActivity();
		myView = (RelativeLayout) inflater.inflate(R.layout.fragment_gouwuche, null);
		initViews();
		initEvents();
		// The one receiver is registered under four filters, one action each; the single
		// unregisterReceiver call in onDestroy removes all four registrations.
		activity.registerReceiver(broadcastReceiver, new IntentFilter("shangpin cancle quan xuan"));
		activity.registerReceiver(broadcastReceiver, new IntentFilter("shangpin quan xuan"));
		activity.registerReceiver(broadcastReceiver, new IntentFilter("only shangpin cancle quan xuan"));
		activity.registerReceiver(broadcastReceiver, new IntentFilter("update textview"));
		return myView;
	}
	
	/**
	 * The static lists are recreated with each new view, so the cart appears empty until
	 * loadData's reply arrives.
	 */
	protected void initViews() {
		/**
		 * 商品对象数据
		 */
		list = new ArrayList<GouWuCheBean>();
		changeList = new ArrayList<GouWuCheBean>();
		chooseIDList = new ArrayList<String>();
		//头部初始化
		jzfw_top_layout_02 = (TextView) myView.findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("购物车");
		jzfw_top_layout_01 = (ImageView) myView.findViewById(R.id.jzfw_top_layout_01);
		rightbtn = (Button) myView.findViewById(R.id.rightbtn);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setText("编辑");
		
		flipperview01 = (ViewFlipper) myView.findViewById(R.id.contentview01);
		flipperview02 = (ViewFlipper) myView.findViewById(R.id.contentview02);
		
		radiogroup = (RadioGroup) myView.findViewById(R.id.radiogroup);
		shangpinbtn = (RadioButton) myView.findViewById(R.id.shangpinbtn);
		fuwu = (RadioButton) myView.findViewById(R.id.fuwu);
		
		contentView01 = new GouWuChe_ShangPin_ContentView(activity);
		// Both content views go into flipperview01, goods at index 0 and service at index 1; those
		// are the indices setDisplayedChild uses below.
		flipperview01.addView(contentView01, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		contentView02 = new GouWuChe_ShangPin_ContentView(activity);
		flipperview01.addView(contentView02, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		editView = new GouWuChe_ShangPin_EditView(activity, this);
		flipperview02.addView(editView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		
		// Clicks on the back image and the edit button are routed to this fragment's onClick.
		jzfw_top_layout_01.setOnClickListener(this);
		rightbtn.setOnClickListener(this);
		jzfw_top_layout_01.setVisibility(View.GONE);
		
	}
	protected void initEvents() {
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// In browse mode the tab chooses the child and disables the edit button on the
				// service tab; in edit mode flipperview02 only has the edit view, so it is simply
				// redrawn.
				if(flipperview01.getVisibility()==View.VISIBLE){
					if(checkedId==R.id.shangpinbtn){
						rightbtn.setEnabled(true);
						flipperview01.setDisplayedChild(0);
						contentView01.updateWholeView();
					}else if(checkedId==R.id.fuwu){
						rightbtn.setEnabled(false);
						flipperview01.setDisplayedChild(1);
						contentView02.updateWholeView();
					}
				}else{
					flipperview02.setDisplayedChild(0);
					editView.updateWholeView();
				}
			}
			
		});
	}

	/**
	 * The reply is delivered to dealResult with message id 1, which replaces list and changeList.
	 */
	public void loadData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("token", "YOUR_API_TOKEN");
		requestParams.put("ownerId",BaseApplication.getInstance().getOwnerId());
		PublicMethod.post(activity, "http://cart.example/client/shopping!list.action", requestParams, this, 1);
	}
	/**
	 * Redraws all three child views from the current static lists; call it after any change to
	 * list or changeList.
	 */
	public void refreshChildView(){
		contentView01.updateWholeView();
		contentView02.updateWholeView();
		editView.updateWholeView();
		PublicMethod.showLog("list.size()=="+list.size());
	}
	
	@Override
	public void onResume() {
		PublicMethod.showLog("Main_Fragment_GouWuChe onResume");
		super.onResume();
		// Reloading on every resume discards unsaved quantity edits in changeList once the reply
		// arrives.
		loadData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		PublicMethod.showLog("Main_Fragment_GouWuChe onPause");
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.jzfw_top_layout_01:
				activity.finish();
				break;
			case R.id.rightbtn:
				// The visibility of flipperview01 is the mode flag: visible means browse mode, so
				// this branch enters edit mode and the other branch leaves it.
				if(flipperview01.getVisibility()==View.VISIBLE){
					//编辑
					PublicMethod.showLog("changeList.size()=="+changeList.size());
					rightbtn.setEnabled(true);
					rightbtn.setText("完成");
					fuwu.setEnabled(false);
					flipperview01.setVisibility(View.GONE);
					flipperview02.setVisibility(View.VISIBLE);
					flipperview02.setDisplayedChild(0);
					editView.updateWholeView();
				} else{
					//完成
					fuwu.setEnabled(true);
					rightbtn.setText("编辑");
					flipperview01.setVisibility(View.VISIBLE);
					flipperview02.setVisibility(View.GONE);
					if(radiogroup.getCheckedRadioButtonId()==R.id.shangpinbtn){
						flipperview01.setDisplayedChild(0);
						contentView01.updateWholeView();
					} else{
						flipperview01.setDisplayedChild(1);
						contentView02.updateWholeView();
					}
					InputMethodManager imm = (InputMethodManager) activity .getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
					    //干掉键盘
						Util.hideInputWindow(activity, flipperview02);
					}
					/**
					 * 更改购物车商品数量
					 */
					if(list!=null && list.size()!=0){
						// Items are compared by position, which assumes changeList has the same
						// size and order as list; only entries whose quantity differs are sent.
						ArrayList<GouWuCheBean> modifyList = new ArrayList<GouWuCheBean>();
						for(int i=0;i<list.size();i++){
							GouWuCheBean original = list.get(i);
							GouWuCheBean changed = changeList.get(i);
							if(original.getNum()!=changed.getNum()){
								modifyList.add(changed);
							} else{
								PublicMethod.showLog("xiang deng");
							}
						}
						/**
						 * 发出post
						 */
						if(modifyList.size()!=0){
							// Builds "productId:num" pairs joined by commas, e.g. products A with
							// 2 and B with 5 give "A:2,B:5".
							StringBuffer sb = new StringBuffer();
							for(int i=0;i<modifyList.size();i++){
								if(i==modifyList.size()-1){
									sb.append(modifyList.get(i).getProductId()+":"+modifyList.get(i).getNum());
								} else{
									sb.append(modifyList.get(i).getProductId()+":"+modifyList.get(i).getNum()+",");
								}
							}
							RequestParams requestParams = new RequestParams();
							requestParams.put("token", "YOUR_API_TOKEN");
							requestParams.put("shopping.ownerId",BaseApplication.getInstance().getOwnerId());
							requestParams.put("opt",sb.toString());
							// Reply id 4; list is only overwritten with changeList once the server
							// answers "0".
							PublicMethod.post(activity, "http://shop.example/client/shopping!update.action", requestParams, this, 4);
						}
						
						
					}
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		PublicMethod.showLog("Main_Fragment_GouWuChe onDestroy");
		// Pairs with the four registrations made in onCreateView.
		activity.unregisterReceiver(broadcastReceiver);
	}
	/**
	 * 广播接收者
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// "only ... cancle" unchecks select-all through onlyChangeCheckedState, while the next
			// two actions set the checkbox itself to false or true in both the content and edit
			// views.
			if("only shangpin cancle quan xuan".equals(intent.getAction())){
				contentView01.onlyChangeCheckedState(false);
				editView.onlyChangeCheckedState(false);
			} else if("shangpin cancle quan xuan".equals(intent.getAction())){
				contentView01.quanxuancheckbox.setChecked(false);
				editView.quanxuancheckbox.setChecked(false);
			} else if("shangpin quan xuan".equals(intent.getAction())){
				contentView01.quanxuancheckbox.setChecked(true);
				editView.quanxuancheckbox.setChecked(true);
			} else if("update textview".equals(intent.getAction())){
				contentView01.updateTextView();
			}
		}
		
	};
	
	
	
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		// An empty reply shows the same failure toast whatever the message id.
		if(!TextUtils.isEmpty(result)){
			switch(messageid){
				case 1:
					try {
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						list = gson.fromJson(result, new TypeToken<List<GouWuCheBean>>() {
						}.getType());
						if (list != null) {
							// changeList gets its own cloned elements so that quantity edits do
							// not alter the entries in list that they are compared against.
							changeList = cloneArrayList(list);
							refreshChildView();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						PublicMethod.showJsonError(activity);
					}
					break;
				case 2:
					//收藏
					if("0".equals(result)){
						PublicMethod.showToast(activity, "收藏成功");
					} else{
						HttpUtil.showErrorMsg(activity, result);
					}
					break;
				case 3:
					//批量删除
					if("0".equals(result)){
						PublicMethod.showToast(activity, "批量删除成功");
						// Walks backwards so removing index i does not shift entries not yet
						// visited, and removes the same index from changeList to keep the two
						// lists aligned.
						for(int i=list.size()-1;i>=0;i--){
							GouWuCheBean gouwuche = list.get(i);
							if(chooseIDList.contains(gouwuche.getProductId())){
								list.remove(i);
								changeList.remove(i);
							}
						}
						chooseIDList.clear();
						refreshChildView();
						// This broadcast reaches this fragment's own receiver, which unchecks
						// select-all in both views.
						activity.sendBroadcast(new Intent("shangpin cancle quan xuan"));
					} else{
						HttpUtil.showErrorMsg(activity, result);
					}
					break;
				case 4:
					//更新数量的时候
					if("0".equals(result)){
						// Cloning again keeps list and changeList as separate element objects for
						// the next round of edits.
						list = cloneArrayList(changeList);
						refreshChildView();
					} else{
						HttpUtil.showErrorMsg(activity, result);
					}
					break;
				default:break;
			}
		} else {
			PublicMethod.showToast(getActivity(), "获取信息失败");
		}
	}
	
	@Override
	public void dealResultWithStringParam(int messageid, String param,
			String result) {
		super.dealResultWithStringParam(messageid, param, result);
		// Here param is the product id of a single deleted item, and message id 3 is the
		// single-delete reply.
		if(!TextUtils.isEmpty(result)){
			switch(messageid){
				case 3:
					//单个删除
					if("0".equals(result)){
						PublicMethod.showToast(activity, "删除成功");
						if(chooseIDList.contains(param)){
							chooseIDList.remove(param);
						}
						// Only the first entry with that id is removed, from both lists at the
						// same index, and the views are redrawn just then.
						for(int i=0;i<list.size();i++){
							if(list.get(i).getProductId().equals(param)){
								list.remove(i);
								changeList.remove(i);
								refreshChildView();
								break;
							}
						}
					} else{
						HttpUtil.showErrorMsg(activity, result);
					}
					break;
			}
		} else {
			PublicMethod.showToast(getActivity(), "获取信息失败");
		}
	}
	/**
	 * Builds a new list by calling clone on each element in order, so both lists keep the same
	 * size and order.
	 */
	public List<GouWuCheBean> cloneArrayList(List<GouWuCheBean> oldList){
		List<GouWuCheBean> newList = new ArrayList<GouWuCheBean>();
		for(int i=0;i<oldList.size();i++) {
			GouWuCheBean gouwuche = (GouWuCheBean)oldList.get(i).clone();
			newList.add(gouwuche);
		}
		return newList;
	}


}
