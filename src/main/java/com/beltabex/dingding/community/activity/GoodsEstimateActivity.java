/*
 * Collects one review (text and score) per purchased product of an order and submits them all in a
 * single post. onCreate reads the order id, the product list and an optional needresult flag from
 * the intent extras, and builds the item views only when the id and a non-empty list are present.
 * On commit, the three getters flatten the ids, texts and scores into strings that put the order
 * id between items, in the same index order. The reply arrives in dealResult, which on "0"
 * schedules a delayed message that optionally returns a success result and closes the screen.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.GoodsCartProductSet;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.Estimate_ItemView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class GoodsEstimateActivity extends BaseOnlyActivity implements View.OnClickListener{
	private ArrayList<GoodsCartProductSet> cartProductSetList;
	/**
	 * Only when true does the screen hand a success result back to its caller after submitting;
	 * stays false when the extra is absent.
	 */
	private boolean needresult = false;
	private String orderid;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	
	private LinearLayout container;
	private Button btn_commit;
	private ArrayList<Estimate_ItemView> itemViewList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_goods_estimate);
		 
		 Intent intent = getIntent();
		 // Both keys must be present before anything is read; otherwise initView is never reached
		 // and the layout stays unpopulated.
		 if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("orderid")&&intent.getExtras().containsKey("cartProductSetList")){
			 orderid = intent.getExtras().getString("orderid");
			 cartProductSetList = (ArrayList<GoodsCartProductSet>)intent.getExtras().get("cartProductSetList");
			 if (intent.getExtras().containsKey("needresult")) {
				 needresult = intent.getExtras().getBoolean("needresult");
			 }
			
         	// initView and the getters read element 0 unconditionally, so they rely on this
         	// non-empty check.
         	if(orderid!=null&&cartProductSetList!=null&&cartProductSetList.size()>0){
         		initView();
         	}
		 }
	}
	private void initView(){
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText(getResources().getString(R.string.fabiaopingjia));
		jzfw_top_layout_02.setFocusable(true);
		jzfw_top_layout_02.setFocusableInTouchMode(true);
		jzfw_top_layout_02.requestFocus();
		jzfw_top_layout_01.setOnClickListener(this);
		
		container = (LinearLayout) findViewById(R.id.container);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		itemViewList = new ArrayList<Estimate_ItemView>();
		Estimate_ItemView itemview;
		// The first item view gets false and every later one true as the third constructor
		// argument; the single-product branch gives item 0 the same false as the loop would.
		if(cartProductSetList.size()==1){
			itemview = new Estimate_ItemView(this,cartProductSetList.get(0),false);
			itemViewList.add(itemview);
		}else{
			for(int i=0;i<cartProductSetList.size();i++){
				if(i==0){
					itemview = new Estimate_ItemView(this,cartProductSetList.get(i),false);
				}else{
					itemview = new Estimate_ItemView(this,cartProductSetList.get(i),true);
				}
				itemViewList.add(itemview);
			}
		}
		
		// Views are added in list order, and itemViewList was built index by index from
		// cartProductSetList, so the n-th view always matches the n-th product in the getters
		// below.
		for(int i=0;i<itemViewList.size();i++){
			
			container.addView(itemViewList.get(i));
		}
		container.requestLayout();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			// The network check runs before the content check, so no request is built when either
			// fails.
			if(!PublicMethod.checkNet(this)){
				PublicMethod.showToast(this, "网络连接不可用!");
				return;
			}
			if(!kePingJia()){
				PublicMethod.showToast(this, "请输入评论内容!");
				return;
			}
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");
			params.put("goodsId", getGoodsIdStr());
			params.put("content", getContentStr());
			params.put("scoreStr", getScoreStr());
			params.put("ownerId", ma.getOwnerId());
			params.put("ownerName", ma.getUserName());
			params.put("orderId", orderid);
			// Request id 1 is the value dealResult switches on when the reply comes back to this
			// activity.
			PublicMethod.post(this, "http://zhsq.example/client/comment!saveMultiGoodsComment.action", params, this, 1);
			break;

		case R.id.jzfw_top_layout_01:
			finish();
			break;
		default:
			break;
		}
	}
	
    /**
     * Returns false as soon as any item has empty review text, so every product needs a comment
     * before submitting; scores are not checked here.
     */
    public boolean kePingJia(){
    	for(int i=0;i<itemViewList.size();i++){
    		if(TextUtils.isEmpty(itemViewList.get(i).getPingLunContent())){
    			return false;
    		}
    		
    	}
    	return true;
    }
    
    /**
     * 获得评论的商品id集合
     */
    public String getGoodsIdStr(){
    	// Ids are joined with the order id between them: for ids a, b, c and order id 9 the result
    	// is a9b9c. A single product returns its id alone.
    	if(cartProductSetList.size()!=1){
    		StringBuffer sb = new StringBuffer();
    		for(int i=0;i<cartProductSetList.size();i++){
    			if(i==cartProductSetList.size()-1){
    				sb.append(cartProductSetList.get(i).getId());
    			}else{
    				sb.append(cartProductSetList.get(i).getId()+orderid);
    			}
    			
    		}
    		return sb.toString();
    	}else{
    		return cartProductSetList.get(0).getId();
    	}
    }
    
    /**
     * 获得评论的内容
     */
    public String getContentStr(){
    	// Same separator and index order as getGoodsIdStr, so the n-th text lines up with the n-th
    	// id.
    	if(itemViewList.size()!=1){
    		StringBuffer sb = new StringBuffer();
    		for(int i=0;i<itemViewList.size();i++){
    			if(i==itemViewList.size()-1){
    				sb.append(itemViewList.get(i).getPingLunContent());
    			}else{
    				sb.append(itemViewList.get(i).getPingLunContent()+orderid);
    			}
    			
    		}
    		return sb.toString();
    	}else{
    		return itemViewList.get(0).getPingLunContent();
    	}
    }
    
    /**
     * 获得评论的评分
     */
    public String getScoreStr(){
    	
    	// Scores are appended as text; scores 5 and 4 with order id 9 give 594. In the single-item
    	// branch, string concatenation turns the score into a String.
    	if(itemViewList.size()!=1){
    		StringBuffer sb = new StringBuffer();
    		for(int i=0;i<itemViewList.size();i++){
    			if(i==itemViewList.size()-1){
    				sb.append(itemViewList.get(i).getPingFen());
    			}else{
    				sb.append(itemViewList.get(i).getPingFen()+orderid);
    			}
    			
    		}
    		return sb.toString();
    	}else{
    		return ""+itemViewList.get(0).getPingFen();
    	}
    }
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				if (needresult) {
					Intent intent = new Intent();
					intent.putExtra("result", "success");
					GoodsEstimateActivity.this.setResult(RESULT_OK,intent);
					
				}
				GoodsEstimateActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		if (!TextUtils.isEmpty(result)) {
			switch (messageid) {
			case 1:
					// Only a reply of exactly "0" counts as success; any other non-empty text goes
					// to the shared error display, and the screen closes 500 ms after the success
					// toast.
					if ("0".equals(result)) {
						PublicMethod.showToast(this, "评价成功!");
						myHandler.sendEmptyMessageDelayed(1, 500L);
					} else {
						HttpUtil.showErrorMsg(this, result);
					}
				break;
			default:
				break;
			}
		}else {
			PublicMethod.showToast(this, "获取信息失败");
		}
	}
	
}
