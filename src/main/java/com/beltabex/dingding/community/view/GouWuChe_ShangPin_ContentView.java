/*
 * Shows the cart checkout panel: a list backed by Gouwuche_shangpin_content_duoxuan_Adapter, a
 * select-all checkbox, a total price and a checkout button. The cart contents and the current
 * selection live in the static Main_Fragment_GouWuChe.list and chooseIDList, which this view and
 * its listeners read and change. Posting to myHandler recomputes the selected count and amount.
 * updateTextView refreshes only those totals, while updateWholeView also refreshes the list rows.
 * Checkout hands the selected beans to CommitOrderActivity.
 */
package com.beltabex.dingding.community.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseActivity;
import com.beltabex.dingding.community.activity.CommitOrderActivity;
import com.beltabex.dingding.community.adapter.Gouwuche_shangpin_content_duoxuan_Adapter;
import com.beltabex.dingding.community.bean.GouWuCheBean;
import com.beltabex.dingding.community.fragment.Main_Fragment_GouWuChe;
import com.beltabex.dingding.community.utils.PublicMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class GouWuChe_ShangPin_ContentView extends RelativeLayout {
	private Context myContext;
	private View view;
	private ListView listview;
	public CheckBox quanxuancheckbox;
	private LinearLayout jiesuanlayout;
	private TextView wholeprice;
	private Button jiesuanbtn;
	
	private Gouwuche_shangpin_content_duoxuan_Adapter content_adapter;

	public GouWuChe_ShangPin_ContentView(Context context) {
		super(context);
		init(context);
	}

	public GouWuChe_ShangPin_ContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GouWuChe_ShangPin_ContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		myContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.fragment_gouwuche_shangcheng_content, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.addView(view, params);
		this.setBackgroundColor(Color.TRANSPARENT);

		listview = view.findViewById(R.id.listview);
		jiesuanlayout = view.findViewById(R.id.jiesuanlayout);
		quanxuancheckbox = view.findViewById(R.id.quanxuancheckbox);
		wholeprice = view.findViewById(R.id.wholeprice);
		jiesuanbtn = view.findViewById(R.id.jiesuanbtn);
		
		content_adapter = new Gouwuche_shangpin_content_duoxuan_Adapter(getActivity(), quanxuancheckbox);
		listview.setAdapter(content_adapter);
		
		initEvents();
		// myHandler is a field initializer, which runs before the constructor body calls init, so
		// it is non-null here; the first totals are computed later on the looper, not
		// synchronously.
		myHandler.sendEmptyMessage(0);
	}

	public void initEvents() {
		quanxuancheckbox.setOnCheckedChangeListener(new MyCheckedListener());
		jiesuanbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty cart and an empty selection both give an empty list and lead to the
				// toast.
				if (getGoodsCartProductList().size() == 0){
					// 没有商品要提交
					Toast.makeText(getActivity(), "您没有商品要提交", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity(), CommitOrderActivity.class);
					// The list is rebuilt here from the current selection, and its ArrayList is
					// Serializable, so the cast holds.
					intent.putExtra(CommitOrderActivity.class.getSimpleName(), (Serializable)getGoodsCartProductList());
					getActivity().startActivity(intent);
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
	public List<GouWuCheBean> getGoodsCartProductList(){
		List<GouWuCheBean> chooseproductList = new ArrayList<GouWuCheBean>();
		
		// If either static list is empty, the method returns an empty list straight away;
		// otherwise results follow cart order, not selection order.
		if (Main_Fragment_GouWuChe.list.size() != 0 && Main_Fragment_GouWuChe.chooseIDList.size() != 0) {
			for (GouWuCheBean product : Main_Fragment_GouWuChe.list) {
				if (Main_Fragment_GouWuChe.chooseIDList.contains(product.getProductId())) {
					chooseproductList.add(product);
				}
			}
		}
		
		return chooseproductList;
	}
	
	//根据productid查找到产品对象
	public GouWuCheBean getProductById(String id) {
		// Linear scan that returns the first bean with a matching product id, or null when the id
		// is not in the cart.
		for(GouWuCheBean product : Main_Fragment_GouWuChe.list) 
		{
			if(product.getProductId().equals(id)) {
				return product;
			}
		}
		return null;
	}
	
	// 改变显示价格和价钱UI的handler
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: with two selected items at 3.50 × 2 and 10.00 × 1, num becomes 3 and each
			// product adds price × quantity through addForDouble, so the button reads 结算(3).
			Integer num = 0; Double amount = 0.0;
			if (Main_Fragment_GouWuChe.chooseIDList != null) {
				for (String goodsId : Main_Fragment_GouWuChe.chooseIDList) {
					GouWuCheBean gouWuCheBean = getProductById(goodsId);
					// Selected ids that are no longer in the cart are skipped, and an item without
					// a product adds to the count but not to the amount.
					if (gouWuCheBean != null) {
						num += gouWuCheBean.getNum();
						if(gouWuCheBean.getProduct() != null)
							amount = PublicMethod.addForDouble(amount, gouWuCheBean.getProduct().getPrice() * gouWuCheBean.getNum());
					}
				}
			} 
			jiesuanbtn.setText("结算("+num+")");
			PublicMethod.showJinEString(wholeprice, amount);
		}
	};
	
	// 更新选择条目的数目和总金额
	public void updateTextView(){
		// Only the count and the total are refreshed; the list rows are not redrawn.
		myHandler.sendEmptyMessage(0);
	}
	
	// 更新整个View的UI，跟数据
	public void updateWholeView(){
		PublicMethod.showLog("chooseIDList.size==" + Main_Fragment_GouWuChe.chooseIDList.size());
		myHandler.sendEmptyMessage(0);
		content_adapter.updateView();
	}
	
	// ”全选“按钮选择事件监听器
	class MyCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking replaces the selection with every product id in the cart, and unchecking
			// empties it. Each branch broadcasts its own action, and both end with a full refresh.
			if (isChecked) {
				Main_Fragment_GouWuChe.chooseIDList.clear();
				for(GouWuCheBean goodscart : Main_Fragment_GouWuChe.list){
					Main_Fragment_GouWuChe.chooseIDList.add(goodscart.getProductId());
				}
				myContext.sendBroadcast(new Intent("shangpin quan xuan"));
			} else{
				Main_Fragment_GouWuChe.chooseIDList.clear();
				myContext.sendBroadcast(new Intent("shangpin cancle quan xuan"));
			}
			
			updateWholeView();
		}
	}

	
	/**
	 * Detaching the listener first stops this programmatic change from refilling or clearing
	 * chooseIDList and broadcasting; a new listener is attached afterwards.
	 */
	public void onlyChangeCheckedState(boolean checkflag){
		quanxuancheckbox.setOnCheckedChangeListener(null);
		quanxuancheckbox.setChecked(checkflag);
		quanxuancheckbox.setOnCheckedChangeListener(new MyCheckedListener());
	}
	
}
