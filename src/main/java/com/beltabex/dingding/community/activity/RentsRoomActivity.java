/*
 * Shows a rental and sales screen: a title bar, a back image that closes the screen, and a list of
 * 20 fixed entries with alternating rental and sale labels. Tapping any entry opens
 * MyRentsRoomActivity.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.RentsRoomAdapter;

import java.util.ArrayList;
import java.util.List;

public class RentsRoomActivity extends Activity implements View.OnClickListener {
	private ImageView jzfw_top_layout_01;// 左上返回图片
	private TextView jzfw_top_layout_02;// 标题内容
	private ListView lv_rents;// 房屋租售列表
	private RentsRoomAdapter rentsRoomAdapter;
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rents_room);
		initView();
		initEvent();

	}

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);// 标题栏
		jzfw_top_layout_02.setText("房屋租售");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);// 返回图片
		lv_rents = (ListView) findViewById(R.id.lv_rents);// 租售房屋列表
		jzfw_top_layout_01.setOnClickListener(this);// 添加监听
		
		list = new ArrayList<String>();
		// Even indices get the rental label and odd ones the sale label, giving 10 of each,
		// starting with rental at position 0.
		for (int i = 0; i < 20; i++) {
			if (i % 2 == 0) {
				list.add("房屋租赁");
			} else {
				list.add("房屋出售");
			}
		}
		rentsRoomAdapter = new RentsRoomAdapter(this, list);//加载数据
		lv_rents.setAdapter(rentsRoomAdapter);//设置适配器	
	}
	
	private void initEvent() {
		// The tapped position is ignored; every item opens the same screen.
		lv_rents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startActivity(new Intent(RentsRoomActivity.this, 
						MyRentsRoomActivity.class));//跳转到我的房屋租售界面
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, so it is the only case handled.
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		}
	}

}
