/*
 * Loads and shows one repair record whose id and mode flag arrive as Intent extras. onCreate reads
 * both extras, binds the views and checks the network. For flag "0" it also starts
 * queryRepairOrderStatus, and it always starts getRepair; the two requests are independent and may
 * finish in either order. Their callbacks fill repairBeanRs, repairRecordQueryRepairOrderBeanRs
 * and alreadyHasRepairOrder, which onClick and queryOrder read later when the user taps back, the
 * order button, rate or tip.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.RepairProgressAdapter;
import com.beltabex.dingding.community.bean.ProgressListRs;
import com.beltabex.dingding.community.bean.RepairAcceptBeanRs;
import com.beltabex.dingding.community.bean.RepairRecordQueryRepairOrderBeanRs;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RepairDetailsActivity extends Activity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener{
	/**
	 * Extra keys a caller must use when starting this screen.
	 */
	public static final String REPAIR_ID= "repairId";
	public static final String FLAG= "flag";
	private String repairId;
	/**
	 * Mode flag from the Intent. "0" is a personal repair record, "3" and "5" are work queries
	 * that hide progress, rating and tip, and any other value, null included, is treated as the
	 * park service menu.
	 */
	private String flag;
	private TextView tv_progress;
	private ImageView jzfw_top_layout_01;
	private TextView tv_pingjia;
	private TextView tv_dashang;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_zhuangtai;
	private ImageView iv_repair_record_img0;
	private ImageView iv_repair_record_img1;
	private ImageView iv_repair_record_img2;
	private ImageView iv_repair_record_img3;
	private ImageView iv_repair_record_img4;
	private ListView listview;
	/**
	 * Set only by a successful getRepair response; it is passed on when the rating entry is
	 * tapped.
	 */
	private RepairAcceptBeanRs repairBeanRs;
	private List<ProgressListRs> list;
	private RepairProgressAdapter repairProgressAdapter;
	private Button btn_query_order;
	/**
	 * Set by queryRepairOrderStatus; queryOrder reads its bean.
	 */
	private RepairRecordQueryRepairOrderBeanRs repairRecordQueryRepairOrderBeanRs;
	private boolean alreadyHasRepairOrder = false; //判断维修记录是否已经有维修工单了。
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_record_detail);
		
		// Both extras must be read before initView, because initView hands flag to the progress
		// adapter.
		repairId = getIntent().getStringExtra(REPAIR_ID);
		flag = getIntent().getStringExtra(FLAG);
		
		initView();
		// Without a network only the toast is shown: no request is sent and the views keep their
		// layout defaults.
		if(!PublicMethod.checkNet(this)){
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
			return;
		}else{
			if(flag != null && "0".equals(flag)){ // 个人维修记录，需要根据维修ID查询是否有生产维修工单
				queryRepairOrderStatus(repairId);
			}
			// The dialog is shown inside getRepair and closed by its success or failure callback.
			Dialog dialog = UiUtil.createLoadingDialog(this, "加载中~");
			getRepair(dialog);
		}
	}

	/**
	 * Asks the server whether a repair work order exists for this record and shows or hides
	 * btn_query_order to match. Only success is handled, so a failed request leaves the button and
	 * alreadyHasRepairOrder unchanged.
	 */
	private void queryRepairOrderStatus(String repairId) {
		RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("id", repairId);
		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if(response != null){
					String result = response.toString();
					Gson gson = new GsonBuilder()
			        .setDateFormat("yyyy-MM-dd HH:mm:ss")
			        .create();
					try {
						repairRecordQueryRepairOrderBeanRs = gson.fromJson(result,RepairRecordQueryRepairOrderBeanRs.class);
						// A count of "0", a missing bean or a null parse all mean no order; the
						// button is hidden so queryOrder cannot be reached.
						if(repairRecordQueryRepairOrderBeanRs == null || repairRecordQueryRepairOrderBeanRs.getCount().equals("0") || repairRecordQueryRepairOrderBeanRs.getBean() == null){
							alreadyHasRepairOrder = false;
							btn_query_order.setVisibility(View.GONE);
						}else{
							alreadyHasRepairOrder = true;
							btn_query_order.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
        	
        };
    	HttpUtil.post("http://cps.community.example/client/individual_repair_order!getByRepairId.action", params,responseHandler);
		
	}

	/**
	 * Binds all views and creates the empty progress list and its adapter. Both request callbacks
	 * use these, so this must run before either request is sent.
	 */
	private void initView() {
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_zhuangtai = (TextView) findViewById(R.id.tv_zhuangtai);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		iv_repair_record_img0 = (ImageView) findViewById(R.id.repair_record_img0);
		iv_repair_record_img1 = (ImageView) findViewById(R.id.repair_record_img1);
		iv_repair_record_img2 = (ImageView) findViewById(R.id.repair_record_img2);
		iv_repair_record_img3 = (ImageView) findViewById(R.id.repair_record_img3);
		iv_repair_record_img4 = (ImageView) findViewById(R.id.repair_record_img4);
		listview = (ListView) findViewById(R.id.listview);
		
		tv_pingjia = (TextView) findViewById(R.id.repair_record_detail_pingjia);
		tv_dashang = (TextView) findViewById(R.id.repair_record_detail_dashang);
		
		jzfw_top_layout_01.setOnClickListener(this);
		tv_pingjia.setOnClickListener(this);
		tv_dashang.setOnClickListener(this);
		// getRepair adds to this same list instance and then notifies the adapter, so the list
		// must not be replaced.
		list = new ArrayList<ProgressListRs>();
		repairProgressAdapter = new RepairProgressAdapter(this, list, flag);
		listview.setAdapter(repairProgressAdapter);
		
		btn_query_order = (Button) findViewById(R.id.btn_query_order);
		btn_query_order.setOnClickListener(this);
	}
	/**
	 * 获取维修详情
	 * @param dialog
	 */
	private void getRepair(final Dialog dialog) {
		dialog.show();
		// 获取服务详情
		String url = "http://zhsq.community.example/client/owner_repair!getRepairDetail.action";
		// Flag "0" reads personal repair details from a different endpoint.
		if(flag != null && "0".equals(flag)){ // 个人维修记录
			url = "http://cps.community.example/client/individual_repair!getRepairDetail.action";
		}
		RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
        params.put("id", repairId);
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
            	// Closing the dialog here matters because the JSON failure variant below also ends
            	// up here.
            	dialog.cancel();
            	HttpUtil.showErrorMsg(RepairDetailsActivity.this, responseString);
            	super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            	// Sends the JSON failure to the String variant so that both failure kinds close
            	// the dialog and show an error; a null errorResponse becomes a null string.
            	onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
            	// The dialog is dismissed before parsing, so it closes even when parsing fails.
            	dialog.dismiss();
            	String result =  response.toString();
                Gson gson = new GsonBuilder() 
                .setDateFormat("yyyy-MM-dd HH:mm:ss") 
                .create(); 
                if(result != null){
                	try {
                		repairBeanRs = gson.fromJson(result, RepairAcceptBeanRs.class);
                		if(repairBeanRs!= null){
                			// For work queries the progress title and list keep their layout
                			// visibility.
                			if("3".equals(flag) || "5".equals(flag)){
                				// 如果是工作查询不需要显示更多
                			}else{
                				tv_progress.setVisibility(View.VISIBLE);
                				listview.setVisibility(View.VISIBLE);
                				// Personal records take their steps from getProcess, all other
                				// modes from getProgressList. Steps are appended to the existing
                				// list.
                				if(flag != null && "0".equals(flag)){ // 个人服务菜单
                					if(repairBeanRs.getProcess() != null ){
                						list.addAll(repairBeanRs.getProcess());
                						repairProgressAdapter.notifyDataSetChanged();
                					}
                				}else{ // 园区服务菜单
                					if(repairBeanRs.getProgressList() != null && !"".equals(repairBeanRs.getProgressList())){
                						list.addAll(repairBeanRs.getProgressList());
                						repairProgressAdapter.notifyDataSetChanged();
                					}
                				}
                				
                			}
                			
                			tv_content.setText(repairBeanRs.getRepairDescribe());
                			if(repairBeanRs.getCreateDate() != null ){
                				tv_time.setText(repairBeanRs.getCreateDate());
                			}
                			// processFlag 0 shows "not accepted", 1 shows "accepted", and every
                			// other value (for example 2) shows "completed".
                			if(repairBeanRs.getProcessFlag() == 0){
                				tv_zhuangtai.setText("未受理");
                				tv_zhuangtai.setBackgroundResource(R.drawable.weizhifu_order_status);
                			}else if(1 == (repairBeanRs.getProcessFlag())){
                				tv_zhuangtai.setText("已受理");
                				tv_zhuangtai.setBackgroundResource(R.drawable.zhifu_order_status);
                			}else{
                				tv_zhuangtai.setText("已完成");
                				tv_zhuangtai.setBackgroundResource(R.drawable.over_order_status);
                				if("3".equals(flag) || "5".equals(flag)){//个人和工作过来的查询不显示评价和打赏
                    			}else if( flag != null && "0".equals(flag)){//个人各项显示评价和打赏
                    				tv_pingjia.setVisibility(View.VISIBLE);
                    				tv_dashang.setVisibility(View.VISIBLE);
                    				// Removing the listener means a record that is already rated
                    				// or tipped can no longer reach onClick for that view.
                    				if(repairBeanRs.isComment()){
                    					tv_pingjia.setText("已评价");
                    					// 已经评价后，评价就不能点击了
                    					tv_pingjia.setOnClickListener(null);
                    				}
                    				if(repairBeanRs.isTip()){
                    					tv_dashang.setText("已打赏");
                    					// 已经打赏后，打赏就不能点击了
                    					tv_dashang.setOnClickListener(null);
                    				}
                    			}
                			}
                			
                			String imagePath = repairBeanRs.getImagePath();
                			if(imagePath != null && !"".equals(imagePath)){
                				// Java's split drops trailing empty strings, so "a.jpg;b.jpg;"
                				// yields two entries that are loaded into img0 and img1.
                				String[] images = imagePath.split(";");
                				
                				for (int i = 0; i < images.length; i++) {
                					ImageView imageView = null;
                					// Picks a view by index. Index 5 and above fall to the default
                					// and load into img0, replacing the first image.
                					switch (i) {
									case 0:
										imageView = iv_repair_record_img0;
										break;
									case 1:
										imageView = iv_repair_record_img1;
										break;
									case 2:
										imageView = iv_repair_record_img2;
										break;
									case 3:
										imageView = iv_repair_record_img3;
										break;
									case 4:
										imageView = iv_repair_record_img4;
										break;
									default:
										imageView = iv_repair_record_img0;
										break;
									}
									// Each entry is turned into a full address by getImgurl, and
									// home_empty is shown while it loads or if it fails.
									ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(false,images[i]),imageView, BitmapHelp.getDisplayImageOptions(R.drawable.home_empty,R.drawable.home_empty),
											new AnimateFirstDisplayListener(null), new JinduListentner(null));
								}
                			}
                		}
                	} catch (JsonSyntaxException e) {
                		// A malformed body shows the shared JSON error message, while other
                		// exceptions are only logged; both return before super.onSuccess.
                		e.printStackTrace();
                		PublicMethod.showJsonError(RepairDetailsActivity.this);
                		return;
                	}catch(Exception e) {
                		e.printStackTrace();
                		return;
                	}
                }
                super.onSuccess(statusCode, headers, response);
            }

        };
        
        HttpUtil.post(url, params,responseHandler);
		
	}

	@Override
	public void onClick(View v) {
		// Taps are dispatched by view id; the rating and tip ids only arrive while their listeners
		// are still set.
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		
		case R.id.btn_query_order :
			queryOrder(repairId);
			break;
		case R.id.repair_record_detail_pingjia://点击评星事件
			// The parsed record is handed to the rating screen as the "repairBeanRs" extra.
			Intent intent = new Intent(this, PersonalRepairPingJia.class);
			intent.putExtra("repairBeanRs", repairBeanRs);
			startActivity(intent);
			break;
		case R.id.repair_record_detail_dashang://打赏
			Intent dashangIntent = new Intent(this, PersonalRepairDaShang.class);
			// The tip screen gets only the record id.
			dashangIntent.putExtra("repairId", repairId);
			startActivity(dashangIntent);
			break;

		default:
			break;
		}
	}
	
	private void queryOrder(String repairId){
		// Opens the work order detail only when the order query found a bean and set
		// alreadyHasRepairOrder.
		if(repairRecordQueryRepairOrderBeanRs.getBean() != null && alreadyHasRepairOrder ){
			Intent intent = new Intent(RepairDetailsActivity.this, MyRepairOrderDetailActivity.class);
			intent.putExtra("repairOrder", repairRecordQueryRepairOrderBeanRs.getBean());
			startActivity(intent);
		}
		
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		String ratingNum = String.valueOf(rating);
		
	}

	private void query(String ratingNum) {
		
	}
}
