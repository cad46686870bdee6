/*
 * Lists the current owner's visitor-pass records. The list starts with an empty adapter. Every
 * onResume posts a request with the owner id when the network is up, and the reply comes back to
 * dealResult under message id 1, the id given to PublicMethod.post. dealResult parses the reply as
 * a JSON array and hands it to the adapter. The authorize button opens VisitorActivity, and
 * because fetching happens in onResume, the list reloads on returning from it.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.GetVisitorListAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.GetVisitorListRs;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取访客通列表
 */
public class GetVisitorListActivity extends BaseOnlyActivity implements
		View.OnClickListener {
	private GetVisitorListAdapter visitorListAdapter;
	private ImageView jzfw_top_layout_01, shouquan, shenqin;
	private TextView jzfw_top_layout_02;

	// for UI
	private ListView lv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_visitor_list);
		findViewById();
	}

	private void findViewById() {
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		shouquan = (ImageView) findViewById(R.id.shouquan);
		shenqin = (ImageView) findViewById(R.id.shenqin);
		lv_list = (ListView) findViewById(R.id.lv_list);
		jzfw_top_layout_02.setText("访客通");
		jzfw_top_layout_01.setOnClickListener(this);
		shouquan.setOnClickListener(this);
		// 初始化列表     
		visitorListAdapter = new GetVisitorListAdapter(this,
				new ArrayList<GetVisitorListRs>());
		lv_list.setAdapter(visitorListAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		case R.id.shouquan:// 授权
			startActivity(new Intent(this, VisitorActivity.class));
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() { 
		super.onResume();
	
		// This runs on every return to the foreground, not only on first creation, so the list is
		// refreshed each time.
		if (!PublicMethod.checkNet(this)) {
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		} else {
			getVisitorList();
		}
	}

	
	private void getVisitorList() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", BaseApplication.getInstance().getOwnerId());
		PublicMethod.post(this,
				"http://cps.community.example/client/visitor!getVisitorList.action",
				params, this, 1);
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		if (!TextUtils.isEmpty(result)) {
			switch (messageid) {
			case 1:
				try {
					Gson gson = new Gson();
					List<GetVisitorListRs> getVisitorListRsList = gson
							.fromJson(
									result,
									new TypeToken<List<GetVisitorListRs>>() {
									}.getType());
					// A null or empty array leaves whatever the adapter already shows, instead of
					// clearing it.
					if (getVisitorListRsList != null
							&& getVisitorListRsList.size() > 0) {
						visitorListAdapter.updateAdapter(getVisitorListRsList);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					PublicMethod.showJsonError(this);
				}
				break;

			default:
				break;
			}
		} else {
			// A null or empty body for any message id ends here, before the id is checked.
			PublicMethod.showToast(this, "获取信息失败");
		}
	}
}
