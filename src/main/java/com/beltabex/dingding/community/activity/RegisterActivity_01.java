/*
 * Walks the owner down the community tree, level by level, until a room is chosen. getChildren
 * fetches each level, and dealResult pushes the list onto levels and, for every level after the
 * first, the clicked name onto path; path therefore stays one shorter than levels. Clicking an
 * entry either descends, or, if the entry carries an owner list, stores it and opens
 * RegisterActivity_02. The back control pops one level, and a broadcast with
 * RegisterActivity_01_TAG closes the page from later steps.
 */
package com.beltabex.dingding.community.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.CommunityData;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册第一步：逐级选择小区、楼栋、房间
 */
public class RegisterActivity_01 extends BaseOnlyActivity implements AdapterView.OnItemClickListener {

	/**
	 * Action string of the broadcast that finishes this page.
	 */
	public static String RegisterActivity_01_TAG = "RegisterActivity_01_ACTION";

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private TextView zcone_tx1;
	private ListView listview;
	/** 已展开的各级列表，最后一级为当前显示 */
	private List<List<CommunityData>> levels = new ArrayList<List<CommunityData>>();
	/** 已选的各级名称 */
	private List<String> path = new ArrayList<String>();
	/** 正在展开的一级的名称 */
	private String pendingName;
	/** 所选小区是否本地小区 */
	private boolean isLocal = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_01);
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		zcone_tx1 = (TextView) findViewById(R.id.zcone_tx1);
		listview = (ListView) findViewById(R.id.listview);
		jzfw_top_layout_02.setText("选择小区");
		// The back control is routed to this class's onClick instead of initTop, so it can step
		// back a level before closing the page.
		jzfw_top_layout_01.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		// Registered in onCreate so a later step can close this page; it must be balanced by the
		// unregister in onDestroy.
		registerReceiver(receiver, new IntentFilter(RegisterActivity_01_TAG));
		if (!PublicMethod.checkNet(this)) {
			PublicMethod.showToast(this, "网络连接不可用!");
		} else {
			// A null parentId requests the top level, the community list.
			getChildren(null);
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (RegisterActivity_01_TAG.equals(intent.getAction())) {
				finish();
			}
		}
	};

	/**
	 * parentId为空时取小区列表
	 */
	private void getChildren(String parentId) {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("parentId", parentId);
		PublicMethod.post(this, "http://app.example/client/community_data!getChildren.action", params, this, 1);
	}

	/**
	 * Rebuilds the list from the names in the last level and sets the header from path, joining
	 * names with spaces, so path [A, 3] shows "A 3".
	 */
	private void showLevel() {
		List<String> names = new ArrayList<String>();
		for (CommunityData data : levels.get(levels.size() - 1)) {
			names.add(data.getName());
		}
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		zcone_tx1.setText(path.isEmpty() ? "请选择小区" : TextUtils.join(" ", path));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommunityData data = levels.get(levels.size() - 1).get(position);
		// Locality is taken only from a first-level choice. A null flag counts as local; only an
		// explicit false marks the community non-local.
		if (levels.size() == 1) {
			isLocal = !Boolean.FALSE.equals(data.getIsLocal());
		}
		if (data.getOwnerList() != null) {// 房间：带业主列表
			// The selection and its locality are stored before RegisterActivity_02 starts, because
			// that page reads them in its onCreate.
			ma.setCommunityData(data);
			ma.setCommunityIsLocalForRegister(isLocal);
			startActivity(new Intent(this, RegisterActivity_02.class));
		} else {
			// Held until the children arrive, so the name enters path only if that level is
			// actually shown.
			pendingName = data.getName();
			getChildren(data.getId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			// 返回上一级，已在第一级时关闭
			if (levels.size() > 1) {
				// Popping levels and path together keeps path exactly one shorter than levels.
				levels.remove(levels.size() - 1);
				path.remove(path.size() - 1);
				showLevel();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		List<CommunityData> list = null;
		if (!TextUtils.isEmpty(result)) {
			try {
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				list = gson.fromJson(result, new TypeToken<List<CommunityData>>() {
				}.getType());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				PublicMethod.showJsonError(this);
			}
		}
		// An empty, blank or unparsable reply leaves the current level on screen and drops the
		// pending name, so clicking an entry with no children changes nothing.
		if (list == null || list.size() == 0) {
			pendingName = null;
			PublicMethod.showToast(this, "暂无数据");
			return;
		}
		// Null for the first reply, so the community list adds no path entry. For example,
		// clicking community A and then receiving its buildings gives path [A] and two levels.
		if (pendingName != null) {
			path.add(pendingName);
			pendingName = null;
		}
		levels.add(list);
		showLevel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver stays registered after
		// the page is gone.
		unregisterReceiver(receiver);
	}
}
