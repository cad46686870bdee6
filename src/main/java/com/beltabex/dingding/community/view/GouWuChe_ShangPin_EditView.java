/*
 * Shows the cart edit panel: a list backed by Gouwuche_shangpin_edit_duoxuan_Adapter, a select-all
 * checkbox and a batch-delete button. The selection is shared through the static
 * Main_Fragment_GouWuChe.list and chooseIDList. Batch delete asks for confirmation, joins the
 * selected ids with commas and posts them with the owner id through PublicMethod.post. It passes
 * the fragment and request code 3, so the response goes back to the fragment. No totals are
 * computed in this view.
 */
package com.beltabex.dingding.community.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.adapter.Gouwuche_shangpin_edit_duoxuan_Adapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GouWuCheBean;
import com.beltabex.dingding.community.fragment.Main_Fragment_GouWuChe;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class GouWuChe_ShangPin_EditView extends RelativeLayout {
	private Context myContext;
	private View view;
	private ListView listview;
	public CheckBox quanxuancheckbox;
	private LinearLayout shanchulayout;
	private Button piliangshanchubtn;

	private Gouwuche_shangpin_edit_duoxuan_Adapter edit_adapter;
	private Main_Fragment_GouWuChe fragment;

	public GouWuChe_ShangPin_EditView(Context context, Main_Fragment_GouWuChe fragment) {
		super(context);
		// fragment has to be set before init, because init hands it to the adapter; the XML
		// constructors leave it null for both the adapter and delete requests.
		this.fragment = fragment;
		init(context);
	}

	public GouWuChe_ShangPin_EditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GouWuChe_ShangPin_EditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		myContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.fragment_gouwuche_shangcheng_edit, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.addView(view, params);
		this.setBackgroundColor(Color.TRANSPARENT);

		listview = view.findViewById(R.id.listview);
		shanchulayout = view.findViewById(R.id.shanchulayout);
		quanxuancheckbox = view.findViewById(R.id.quanxuancheckbox);
		piliangshanchubtn = view.findViewById(R.id.piliangshanchubtn);
		
		edit_adapter = new Gouwuche_shangpin_edit_duoxuan_Adapter(getActivity(), quanxuancheckbox, fragment);
		listview.setAdapter(edit_adapter);
		
		initEvents();
	}

	public void initEvents() {
		quanxuancheckbox.setOnCheckedChangeListener(new MyCheckedListener());
		piliangshanchubtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is checked on the tap, but the confirm handler reads chooseIDList
				// again, so it sends whatever is selected when the user confirms.
				if (Main_Fragment_GouWuChe.chooseIDList.size() == 0) {
					// 显示购物车内没有商品被选中
					PublicMethod.showToast(myContext, "没有商品被选中");
				} else {
					new AlertDialog.Builder(myContext).setTitle("注意")
							.setMessage("确定批量删除选中的产品吗吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Builds a comma-separated list without a trailing comma: ids
									// "12", "7", "30" become "12,7,30", and a single id is sent
									// alone.
									StringBuffer sb = new StringBuffer();
									for (int i = 0; i < Main_Fragment_GouWuChe.chooseIDList.size(); i++) {
										if(i == Main_Fragment_GouWuChe.chooseIDList.size() - 1){
											sb.append(Main_Fragment_GouWuChe.chooseIDList.get(i));
										} else {
											sb.append(Main_Fragment_GouWuChe.chooseIDList.get(i) + ",");
										}
									}
									
									RequestParams params = new RequestParams();
									params.put("token", "YOUR_API_TOKEN");
									params.put("shopping.ownerId", BaseApplication.getInstance().getOwnerId());
									params.put("pIds", sb.toString());
									// This view does not remove anything from the static lists
									// itself; the fragment passed here, with code 3, receives the
									// result.
									PublicMethod.post(myContext, "http://shop.example/client/shopping!delete.action", params, fragment, 3);
								}
							}).setNegativeButton("取消", null).create().show();
				} 
			}
		});
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public Activity getActivity() {
		return (BaseActivity) myContext;
	}

	// 动态获取需要提交的购物车列表
	public List<GouWuCheBean> getGoodsCartProductList() {
		List<GouWuCheBean> chooseproductList = new ArrayList<GouWuCheBean>();

		// Either static list being empty gives an empty result; otherwise the selected beans are
		// returned in cart order.
		if (Main_Fragment_GouWuChe.list.size() != 0 && Main_Fragment_GouWuChe.chooseIDList.size() != 0) {
			for (GouWuCheBean product : Main_Fragment_GouWuChe.list) {
				if (Main_Fragment_GouWuChe.chooseIDList.contains(product.getProductId())) {
					chooseproductList.add(product);
				}
			}
		}

		return chooseproductList;
	}

	// 根据productid查找到产品对象
	public GouWuCheBean getProductById(String id) {
		// Linear scan that returns the first bean with a matching product id, or null when the id
		// is absent.
		for (GouWuCheBean product : Main_Fragment_GouWuChe.list) {
			if (product.getProductId().equals(id)) {
				return product;
			}
		}
		return null;
	}


	// 更新列表的UI跟数据
	public void updateWholeView() {
		PublicMethod.showLog("chooseIDList.size==" + Main_Fragment_GouWuChe.chooseIDList.size());
		// Only the list adapter is refreshed, since this panel has no count or price display.
		edit_adapter.updateView();
	}

	// ”全选“按钮选择事件监听器
	class MyCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking replaces the selection with every product id in the cart, and unchecking
			// empties it; each branch broadcasts its own action before the rows are refreshed.
			if (isChecked) {
				Main_Fragment_GouWuChe.chooseIDList.clear();
				for (GouWuCheBean goodscart : Main_Fragment_GouWuChe.list) {
					Main_Fragment_GouWuChe.chooseIDList.add(goodscart.getProductId());
				}
				myContext.sendBroadcast(new Intent("shangpin quan xuan"));
			} else {
				Main_Fragment_GouWuChe.chooseIDList.clear();
				myContext.sendBroadcast(new Intent("shangpin cancle quan xuan"));
			}

			edit_adapter.updateView();
		}
	}

	// 只改变CheckBox的选择结果，但是不触发事件
	public void onlyChangeCheckedState(boolean checkflag) {
		// Detaching the listener first keeps this programmatic change from rewriting chooseIDList
		// and broadcasting; a new listener is attached afterwards.
		quanxuancheckbox.setOnCheckedChangeListener(null);
		quanxuancheckbox.setChecked(checkflag);
		quanxuancheckbox.setOnCheckedChangeListener(new MyCheckedListener());
	}

}
