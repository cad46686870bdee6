/*
 * Shows a fixed directory of phone contacts in two sections. onCreate builds each section as a
 * list of two-element arrays, with the name at index 0 and the number at index 1. It pairs each
 * section with its heading by index and hands both lists to PhoneAdapter for the single ListView.
 * The top-left image closes the screen.
 */
package com.beltabex.dingding.community.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.PhoneAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhoneActivity extends Activity implements View.OnClickListener {
	private ImageView jzfw_top_layout_01;
	private PhoneAdapter phoneAdapter;
	private List<String[]> parkPhones;
	private List<String[]> publicPhones;
	/**
	 * Sections in display order. Entry i is headed by titleList entry i, so the two lists must
	 * keep the same length and order.
	 */
	private List<List<String[]>> phoneGroups;
	private ListView phone_listview_1;
	private List<String> titleList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_activity);
		parkPhones = new ArrayList<String[]>();
		// The first number is read from a string resource rather than written as a literal, so it
		// can change without touching this list.
		parkPhones.add(new String[]{"物业客服中心",getResources().getString(R.string.serphone)});
		parkPhones.add(new String[]{"果岭一期管家服务中心","0371-63799821"});
		parkPhones.add(new String[]{"果岭二期管家服务中心","0371-63799821"});
		parkPhones.add(new String[]{"果岭三期管家服务中心","0371-86639286"});
		parkPhones.add(new String[]{"果岭五期管家服务中心","0371-63890044"});
		publicPhones = new ArrayList<String[]>();
		publicPhones.add(new String[]{"思念果岭国际社区五期悦庄销售中心","0371-68788888"});
		publicPhones.add(new String[]{"大年农庄","0371-63890126"});
		publicPhones.add(new String[]{"思念（国际）高尔夫俱乐部","0371-63799888"});
		publicPhones.add(new String[]{"思念（国际）高尔夫俱乐部","0371-63626699"});
		publicPhones.add(new String[]{"思念果岭悦温泉精品酒店","0371-63626666"});
		publicPhones.add(new String[]{"丹尼斯（思念果岭店）","0371-63799887"});
		publicPhones.add(new String[]{"谷香九号（思念果岭店）","0371-63799899"});
		publicPhones.add(new String[]{"迪欧咖啡（思念果岭店）","0371-86190555"});
		publicPhones.add(new String[]{"瓦库（思念果岭店）","0371-63667676"});
		publicPhones.add(new String[]{"王明人像（思念果岭店）","0371-66281226"});
		publicPhones.add(new String[]{"康洁洗衣（思念果岭店）","15500000000"});
		publicPhones.add(new String[]{"乐百氏水站（思念果岭店）","0371-55015656"});
		publicPhones.add(new String[]{"枫叶小熊幼儿园（思念果岭校区）","0371-65992066"});
		publicPhones.add(new String[]{"郑州市果岭社区卫生服务站","0371-63799601"});
		publicPhones.add(new String[]{"号码查询", "114" });
		publicPhones.add(new String[]{"中国移动综合服务", "12580"});
		publicPhones.add(new String[]{"火车票查询", "12306"});
		publicPhones.add(new String[]{"国家电网", "95598" });
		publicPhones.add(new String[]{"郑州华润燃气公司","0371-68855777"});
		publicPhones.add(new String[]{"郑州自来水公司","0371-67680000"});
		publicPhones.add(new String[]{"郑州热力公司","0371-68890222"});
		publicPhones.add(new String[]{"机票订购", "66666666" });
		publicPhones.add(new String[]{"郑州有线电视客服电话", "0371-65350000" });
		publicPhones.add(new String[]{"中国联通", "10010" });
		// Headings are matched to phoneGroups by position: index 0 heads parkPhones and index 1
		// heads publicPhones.
		titleList = new ArrayList<String>();
		titleList.add(" 园区服务电话");
		titleList.add(" 公共服务电话");
		phoneGroups = new ArrayList<List<String[]>>();
		phoneGroups.add(parkPhones);
		phoneGroups.add(publicPhones);
		// All lists are filled before initData runs, because the adapter receives them when it is
		// constructed.
		initView();
		initData();
		
	}
	private void initView(){
		phone_listview_1=(ListView)findViewById(R.id.phone_listview);
		jzfw_top_layout_01=(ImageView)findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);
	}
	private void initData(){
		// The adapter gets the grouped numbers and the headings as two parallel lists.
		phoneAdapter=new PhoneAdapter(PhoneActivity.this, phoneGroups,titleList);
		phone_listview_1.setAdapter(phoneAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image is the only view registered with this listener, so this is the only case
		// handled.
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		}
	}

}
