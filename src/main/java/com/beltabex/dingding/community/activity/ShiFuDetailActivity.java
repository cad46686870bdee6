/*
 * Shows one steward's profile and reviews, and lets the user pick that steward. onCreate reads the
 * steward id and list position from the intent, then loadData posts two requests through
 * PublicMethod.post with message ids 1 and 2. Each result comes back to dealResult: id 1 fills the
 * header views from the profile, and id 2 fills the review list. Tapping the pick button
 * broadcasts the position under "shifudetail_action" and closes the screen. ShiFuListActivity
 * finishes when it receives that broadcast.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.ShiFuPingJiaAdapter;
import com.beltabex.dingding.community.bean.CommentListBean;
import com.beltabex.dingding.community.bean.WuYeJueSe;
import com.beltabex.dingding.community.listener.AnimateFirstDisplayListener;
import com.beltabex.dingding.community.listener.JinduListentner;
import com.beltabex.dingding.community.utils.BitmapHelp;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShiFuDetailActivity extends BaseOnlyActivity{

	
	private ListView shifupingjialistview;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private String userid;
	private WuYeJueSe shifuDetail;
	private ImageView userimg;
	private TextView username;
	private RatingBar pingfenbar;
	private TextView danzinum;
	private ShiFuPingJiaAdapter adapter;
	private Button yueta;
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shifudetail_activity);
		// getExtras() must be non-null here. A missing "position" reads as 0.
		userid = getIntent().getExtras().getString("id");
		position = getIntent().getExtras().getInt("position");		
		initViews();
		initEvents();
		loadData();
		
	}

	@Override
	public void initViews() {
		jzfw_top_layout_02=(TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText(getResources().getString(R.string.shifuliebiao));
		jzfw_top_layout_01=(ImageView) findViewById(R.id.jzfw_top_layout_01);
		shifupingjialistview=(ListView)findViewById(R.id.shifupingjialistview);
		userimg=(ImageView)findViewById(R.id.userimg);
		username=(TextView)findViewById(R.id.username);
		pingfenbar=(RatingBar)findViewById(R.id.pingfenbar);
		danzinum=(TextView)findViewById(R.id.danzinum);
		yueta=(Button)findViewById(R.id.yueta);		
	}
	@Override
	public void initEvents() {
		yueta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Action and extra name must match what ShiFuListActivity's receiver filters on.
				// The position identifies the chosen row in that list.
				Intent intent = new Intent("shifudetail_action");
				intent.putExtra("position", position);
				sendBroadcast(intent);
				finish();				
			}
		});
		jzfw_top_layout_01.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	
	/**
	 * The two requests are independent, and dealResult handles each id on its own, so either reply
	 * may arrive first.
	 */
	public void loadData(){
		RequestParams params =new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("stewardId", userid);
		PublicMethod.post(ShiFuDetailActivity.this, "http://api.community.example/client/steward!getSteward.action", params, ShiFuDetailActivity.this, 1);
		RequestParams commentParams=new RequestParams();
		commentParams.put("token", "YOUR_API_TOKEN");
		commentParams.put("stewardId", userid);
		PublicMethod.post(ShiFuDetailActivity.this, "http://api.community.example/client/comment!listStewardComment.action", commentParams, ShiFuDetailActivity.this, 2);		
	}
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		switch (messageid) {
		case 1:
			try {
				// An empty reply is ignored and the header keeps its layout defaults.
				if(!TextUtils.isEmpty(result)){
					Gson gson=new Gson();
					 shifuDetail =gson.fromJson(result, WuYeJueSe.class);
					 // Gson returns null for a JSON null body, so the views are only filled for a
					 // parsed object.
					 if(shifuDetail!=null){
						 ImageLoader.getInstance().displayImage(PublicMethod.getImgurl(true, shifuDetail.getPhoto()), userimg, BitmapHelp.getDisplayImageOptions(R.drawable.img_touxiangdefault, R.drawable.img_touxiangdefault), new AnimateFirstDisplayListener(null), new JinduListentner(null));
							username.setText(shifuDetail.getName());
							// Display-only, so the user cannot change the shown average.
							pingfenbar.setIsIndicator(true);
							pingfenbar.setRating(shifuDetail.getAvgPoint());
							// Order count with a "单" suffix, e.g. 12 becomes "12单".
							danzinum.setText(shifuDetail.getOrderNum()+"单");
					 }
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				PublicMethod.showJsonError(ShiFuDetailActivity.this);
			}
			break;
			
		case 2:
			try {
				if(!TextUtils.isEmpty(result)){
					Gson gson=new Gson();
					// Each comment reply builds a fresh adapter rather than updating an existing
					// one.
					List<CommentListBean> commentList = gson.fromJson(result, new TypeToken<List<CommentListBean>>(){}.getType());
					adapter=new ShiFuPingJiaAdapter(ShiFuDetailActivity.this, commentList);
					shifupingjialistview.setAdapter(adapter);	
					
				}
				
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// A malformed body shows the shared JSON error and leaves the list as it was.
				PublicMethod.showJsonError(ShiFuDetailActivity.this);
			}
			
			break;

		default:
			break;
		}
	}
}
