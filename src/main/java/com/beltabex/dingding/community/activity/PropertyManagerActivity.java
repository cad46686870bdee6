/*
 * Loads the list of property stewards for the current user's room and shows them, and tapping one
 * opens PropertyManagerDetail with that entry. onCreate takes the room id from the BaseApplication
 * singleton and starts propertyManager with a loading dialog, but only if the network is
 * available. The success callback parses the JSON array with Gson into proManagerBeans and only
 * then calls initData to attach the adapter. So the list stays empty when offline or when the
 * request fails.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.PropertyManagerAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.PropertyManagerBeanRs;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PropertyManagerActivity extends Activity implements View.OnClickListener {
	private ListView property_manager_listview;
	private PropertyManagerAdapter propertyManagerAdapter;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private List<PropertyManagerBeanRs> proManagerBeans;
	private BaseApplication baseApplication;
	private String roomId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.property_manager_activity);
		baseApplication=BaseApplication.getInstance();
		roomId=baseApplication.getRoomId();
		initView();
		
		// When offline no request is made, so no adapter is ever set and the list stays blank.
		if(!PublicMethod.checkNet(PropertyManagerActivity.this)){
			Toast.makeText(PropertyManagerActivity.this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		}else{
			propertyManager(UiUtil.createLoadingDialog(PropertyManagerActivity.this, "加载中~"));
		}
		
	}

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("物业管家");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		property_manager_listview = (ListView) findViewById(R.id.property_manager_listview);
		jzfw_top_layout_01.setOnClickListener(this);
	}

	/**
	 * Runs only after proManagerBeans has been parsed and is non-null. The click handler reads the
	 * same list, so each row position maps directly to a bean.
	 */
	private void initData() {
		propertyManagerAdapter = new PropertyManagerAdapter(
				PropertyManagerActivity.this, proManagerBeans);
		property_manager_listview.setAdapter(propertyManagerAdapter);
		property_manager_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PropertyManagerActivity.this,
						PropertyManagerDetail.class);
				// The key must match the one PropertyManagerDetail reads back with
				// getSerializableExtra.
				intent.putExtra("PropertyManagerDetail", proManagerBeans.get(position));
				startActivity(intent);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		}
	}

	/**
	 * 物业管家
	 */
	private void propertyManager(final Dialog dialog) {
		// The dialog is dismissed in both the failure and success callbacks.
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_TOKEN");
		// The room id comes from the application singleton and may be whatever it held when
		// onCreate ran.
		params.put("roomId", roomId);
		HttpUtil.post("http://community.example/client/steward!getStewardList.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dialog.dismiss();
						// Only a non-null body is shown as an error message; the super call runs
						// in either case.
						if(responseString!=null)
						HttpUtil.showErrorMsg(PropertyManagerActivity.this, responseString);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// No reply (timeout, no network) or a JSON object body.
						onFailure(statusCode, headers, errorResponse==null?null:errorResponse.toString(), throwable);
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						dialog.dismiss();
						// A null array only dismisses the dialog; nothing else changes.
						if (response != null) {
							String result = response.toString();
							Gson gson = new Gson();
							try {
								// The TypeToken keeps the generic List<PropertyManagerBeanRs>
								// type, so Gson builds beans instead of plain maps.
								proManagerBeans = gson
										.fromJson(
												result,
												new TypeToken<List<PropertyManagerBeanRs>>() {
												}.getType());
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								Toast.makeText(PropertyManagerActivity.this,
										"出错了", Toast.LENGTH_SHORT).show();
								// Returns before initData, so no adapter is set after a malformed
								// reply.
								return;
							}
							if (proManagerBeans != null) {
								initData();
							}
						}
						super.onSuccess(statusCode, headers, response);
					}

				});
	}

}
