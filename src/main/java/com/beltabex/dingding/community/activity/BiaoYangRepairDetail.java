/*
 * Shows one repair record fetched by the id passed in the launching intent: its description,
 * creation time, status badge, up to five photos, a progress list and the assigned stewards.
 * onCreate reads the intent extras, builds the views in initView, then calls getRepair if the
 * network is up. The detail response fills the views and the steward list, then a second request
 * adds steward photos to that list. onRatingChanged and query let the user submit a score once for
 * a completed repair, and the returned bean decides whether scoring is still open.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.BiaoYangRepairDetalAdapter;
import com.beltabex.dingding.community.adapter.RepairProgressAdapter;
import com.beltabex.dingding.community.bean.ProgressListRs;
import com.beltabex.dingding.community.bean.RepairBeanRs;
import com.beltabex.dingding.community.bean.StewardBeanRsForBiaoYang;
import com.beltabex.dingding.community.bean.WuYeJueSe;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.beltabex.dingding.community.utils.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BiaoYangRepairDetail extends Activity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener{
	/**
	 * Intent extra keys that callers use to pass the repair id and the display flag into this
	 * screen.
	 */
	public static final String REPAIR_ID = "repairId";
	public static final String FLAG = "flag";
    public DisplayMetrics dm;
	private ImageView jzfw_top_layout_01;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_zhuangtai;
	private TextView tv_progress;
	private ImageView iv_repair_record_img0;
	private ImageView iv_repair_record_img1;
	private ImageView iv_repair_record_img2;
	private ImageView iv_repair_record_img3;
	private ImageView iv_repair_record_img4;
	private RatingBar ratingbar;
	private TextView tv_dafen;
	private String repairId;
	private String flag;
	private ListView listview;
	
	
	/**
	 * Passed by reference to repairProgressAdapter, so adding to it and then notifying refreshes
	 * the list without a new adapter.
	 */
	private List<ProgressListRs> list;
	private RepairProgressAdapter repairProgressAdapter;
	/**
	 * Stays null until the detail request parses successfully; onRatingChanged reads its point to
	 * decide whether to ask for a score.
	 */
	private RepairBeanRs repairBeanRs;

	
	private GridView usergridview;
	private BiaoYangRepairDetalAdapter adapter;
	/**
	 * Backing list of the steward grid adapter, filled from the detail response and then updated
	 * in place with photos.
	 */
	private List<WuYeJueSe> weixiumanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biaoyang_record_detail);
		repairId = getIntent().getStringExtra(REPAIR_ID);
		// Either extra may be absent, leaving the field null; a null flag fails every comparison
		// below, so the progress list is shown and rating stays possible.
		flag = getIntent().getStringExtra(FLAG);
        weixiumanList = new ArrayList<WuYeJueSe>();

		initView();
		
		// Without a connection the page keeps its empty layout and only a toast is shown, since no
		// request is sent.
		if(!PublicMethod.checkNet(BiaoYangRepairDetail.this)){
			Toast.makeText(BiaoYangRepairDetail.this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		}else{
			getRepair(UiUtil.createLoadingDialog(BiaoYangRepairDetail.this, "加载中~"));
		}
	}
	@SuppressWarnings("deprecation")
	private void initView() {
	    dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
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
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		listview = (ListView) findViewById(R.id.listview);
		tv_dafen =  (TextView) findViewById(R.id.tv_dafen);

		jzfw_top_layout_01.setOnClickListener(this);
		ratingbar.setOnRatingBarChangeListener(this);

		
		list = new ArrayList<ProgressListRs>();
		// The flag is also passed to the progress adapter, so rows may render differently for each
		// flag.
		repairProgressAdapter = new RepairProgressAdapter(BiaoYangRepairDetail.this,list ,flag);
		listview.setAdapter(repairProgressAdapter);
		
        adapter = new BiaoYangRepairDetalAdapter(BiaoYangRepairDetail.this, weixiumanList);
        usergridview =  (GridView) findViewById(R.id.usergridview);
        usergridview.setAdapter(adapter);
	}
	
	/**
	 * 获取报修信息
	 */
	private void getRepair(final Dialog dialog) {
		// The loading dialog is dismissed in onSuccess and cancelled in onFailure, so each
		// response path closes it.
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_TOKEN_HERE");
		params.put("id", repairId);
		HttpUtil.post("http://service.example/client/owner_repair!getRepairDetail.action", params ,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				dialog.cancel();
				HttpUtil.showErrorMsg(BiaoYangRepairDetail.this, responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Sends JSON error bodies through the string overload so that both failure kinds
				// close the dialog and show one error message.
				onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				dialog.dismiss();
				String result = response.toString();
				PublicMethod.showLog("result=="+result);
				// Timestamps in the detail response must match this pattern or parsing throws
				// JsonSyntaxException, which shows a JSON error and stops filling the page.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				if(result!=null){
					try {
						repairBeanRs = gson.fromJson(result, RepairBeanRs.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						PublicMethod.showJsonError(BiaoYangRepairDetail.this);
						return;
					}
					// A body that parses to null leaves every view unchanged.
					if(repairBeanRs==null){
						super.onSuccess(statusCode, headers, response);
						return;
					}
					// For flag "3" or "5" the progress list stays hidden; only "3" also hides the rating bar.
					if(!"3".equals(flag)&&!"5".equals(flag)){
						tv_progress.setVisibility(View.VISIBLE);
						listview.setVisibility(View.VISIBLE);
						if(repairBeanRs.getProgressList()!=null){
							list.addAll(repairBeanRs.getProgressList());
							repairProgressAdapter.notifyDataSetChanged();
						}
					}
					tv_content.setText(repairBeanRs.getRepairDescribe());
					if(repairBeanRs.getCreateDate()!=null)
						tv_time.setText(Util.getDate2Str(repairBeanRs.getCreateDate()));
					// Any processFlag other than 0 or 1, for example 2, shows the completed badge
					// and may open rating.
					if(repairBeanRs.getProcessFlag()==0){
						tv_zhuangtai.setText("未受理");
						tv_zhuangtai.setBackgroundResource(R.drawable.weizhifu_order_status);
					}else if(1 == repairBeanRs.getProcessFlag()){
						tv_zhuangtai.setText("已受理");
						tv_zhuangtai.setBackgroundResource(R.drawable.zhifu_order_status);
					}else{
						tv_zhuangtai.setText("已完成");
						tv_zhuangtai.setBackgroundResource(R.drawable.over_order_status);
						if(!"3".equals(flag)){
							tv_dafen.setVisibility(View.VISIBLE);
							ratingbar.setVisibility(View.VISIBLE);
							// A null point means no score yet, so the bar stays editable; an
							// existing point is shown and the bar is locked.
							if(repairBeanRs.getPoint()==null){
								tv_dafen.setText("请打分：");
							}else{
								tv_dafen.setText("分数：");
								// setRating fires onRatingChanged, where the non-null point
								// switches the bar to indicator mode, so a scored repair cannot be
								// rated again.
								ratingbar.setRating(repairBeanRs.getPoint());
							}
						}
					}
					String imagePath = repairBeanRs.getImagePath();
					if(imagePath!=null&&!"".equals(imagePath)){
						ImageView imgv;
						// The path holds file names joined by semicolons; "a.jpg;b.jpg" gives two
						// entries, shown in the first and second image views.
						String[] images = imagePath.split(";");
						for(int i=0;i<images.length;i++){
							switch(i){
							case 0: imgv = iv_repair_record_img0;break;
							case 1: imgv = iv_repair_record_img1;break;
							case 2: imgv = iv_repair_record_img2;break;
							case 3: imgv = iv_repair_record_img3;break;
							case 4: imgv = iv_repair_record_img4;break;
							// Entries past the fifth have no view of their own and are loaded into
							// the first view, replacing its image.
							default: imgv = iv_repair_record_img0;break;
							}
							ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(false, images[i]), imgv,BitmapHelp.getDisplayImageOptions(R.drawable.home_empty, R.drawable.home_empty),
									new AnimateFirstDisplayListener(null),new JinduListentner(null));
						}
					}
					
					  String stewardsJson =  repairBeanRs.getStewardNiceNamesStore();
	                    // The steward field holds a nested JSON array as a string, parsed with the
	                    // same Gson instance into steward id and name pairs.
	                    List<StewardBeanRsForBiaoYang> stewards = gson.fromJson(stewardsJson, new TypeToken<List<StewardBeanRsForBiaoYang>>() {}.getType());
	                    // Collects the ids as a comma list with a trailing comma; stewards 7 and 9
	                    // give "7,9,".
	                    StringBuffer stewardIds = new StringBuffer("");
	                    if (stewards != null && stewards.size() > 0) {
	                        for (StewardBeanRsForBiaoYang bean : stewards) {
	                            WuYeJueSe jueSe = new WuYeJueSe();
	                            jueSe.setName(bean.getStewardName());
	                            jueSe.setId(bean.getStewardId());
	                            weixiumanList.add(jueSe);
	                            stewardIds.append(bean.getStewardId()).append(",");
	                        }
	                    }
		
	                    // The photo request is sent only when at least one steward was parsed, so
	                    // an empty or missing steward list makes no second call.
	                    if (stewardIds.length() > 0) {
	                        RequestParams params = new RequestParams();
	                        params.put("token", "YOUR_TOKEN_HERE");
	                        params.put("stewardIds", stewardIds);
	                        PublicMethod.showLog("params==>" + params.toString());
	                       HttpUtil.post("http://staff.example/client/steward!getStewardListByIds.action",params, new JsonHttpResponseHandler(){
	                            @Override
	                            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
	                                String result = response.toString();
	                                PublicMethod.showLog("result==>" + result);
	                                if (result != null) {
	                                    List<WuYeJueSe> stewardDetails = gson.fromJson(result, new TypeToken<List<WuYeJueSe>>() {}.getType());
	                                    // Matches each steward already in the grid list to its
	                                    // fetched record by id and copies the photo over before
	                                    // the grid is refreshed.
	                                    for (WuYeJueSe obj : weixiumanList) {
	                                        setPhotoById(obj, getPhotoById(obj.getId(),stewardDetails));
	                                    }
	                                    adapter.notifyDataSetChanged();
	                                }
	                            };
	                        });
	                    }
				    
				}
				// Runs after the page is filled, but not after a JSON parse error or a null bean,
				// since those return early.
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	  private void setPhotoById(WuYeJueSe obj, String photo) {
	        PublicMethod.showLog("photo==" + photo);
	        obj.setPhoto(photo);
	    }
	    
	    /**
	     * Linear search by id; returns an empty string when no record matches, so that steward
	     * gets an empty photo value.
	     */
	    private String getPhotoById(String id, List<WuYeJueSe> list) {
	        String photo = "";
	        for (WuYeJueSe obj : list) {
	            if (obj.getId().equals(id)) {
	                photo = obj.getPhoto();
	                break;
	            }
	        }
	        return photo;
	    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.jzfw_top_layout_01:
			this.finish();
            break;
		}
		
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The rating is sent as text, so a three-star choice is sent as "3.0".
		final String ratingNum = String.valueOf(rating);
		// Scoring is offered only while the loaded record has no point; cancelling the dialog
		// sends nothing, and the bar keeps the moved value.
		if(repairBeanRs.getPoint()==null){
			new AlertDialog.Builder(this)
	        .setTitle("确定打分？")
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                	query(ratingNum);
	                }
	            })
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	                }
	            }).show();
		}else
			ratingbar.setIsIndicator(true);
	}

	/**
	 * Posts the chosen score for this repair id and, on success, locks the bar at that value.
	 */
	private void query(final String ratingNum) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_TOKEN_HERE");
		params.put("id",repairId);
		params.put("ownerRepair.point", ratingNum);
		
		HttpUtil.post("http://service.example/client/owner_repair!subServicePoint.action", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String result = new String(responseBody);
				// Only a plain "0" body counts as success; any other reply leaves the label and
				// bar unchanged and shows no message.
				if("0".equals(result)){
					tv_dafen.setText("分数：");
					ratingbar.setRating(Float.valueOf(ratingNum));
					ratingbar.setIsIndicator(true);
					Toast.makeText(BiaoYangRepairDetail.this, "评分成功！", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {
				// Converts a null body to a null message before passing it to the shared error
				// display.
				HttpUtil.showErrorMsg(BiaoYangRepairDetail.this, responseBody == null ? null : new String(responseBody));
			}
		});
	}
	
}
