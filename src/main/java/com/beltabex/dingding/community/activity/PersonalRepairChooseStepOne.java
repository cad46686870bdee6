/*
 * Shows the top-level repair categories in a grid and passes the chosen one on to the second step.
 * onCreate binds the grid to an empty list and then posts a request with message id 1. The base
 * class sends the reply to dealResult, which parses a JSON array of RepairCategory and puts it
 * into the adapter. Tapping a cell reads that item back from the adapter. It then starts
 * PersonalRepairChooseStepTwo with the item's sign, id and name as the extras "code", "id" and
 * "name", which step two reads in onCreate.
 */
package com.beltabex.dingding.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.RepairCategory;
import com.beltabex.dingding.community.eshop.ui.MyGridView;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonalRepairChooseStepOne extends BaseOnlyActivity implements AdapterView.OnItemClickListener {
	/**标题 赋值,返回事件修改*/
	private TextView jzfw_top_layout_02;
	private ImageView jzfw_top_layout_01;
	private MyGridView gridView;
	private PersonalRepairChooseStepOneAdapter mAdapter;
	/**
	 * Starts empty so the grid can be bound before any data arrives. dealResult later replaces
	 * this reference with the parsed list.
	 */
	private List<RepairCategory> mData = new ArrayList<RepairCategory>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_repair_choose_step_one);
		initView();
		getPersonalRepair();
	}

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("选择报修分类");
		// Making the title focusable in touch mode and requesting focus puts the first focus on
		// the title view.
		jzfw_top_layout_02.setFocusable(true);
		jzfw_top_layout_02.setFocusableInTouchMode(true);
		jzfw_top_layout_02.requestFocus();
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		// The activity is the click listener here, so back-arrow taps arrive in onClick below.
		jzfw_top_layout_01.setOnClickListener(this);
		gridView = (MyGridView) findViewById(R.id.personal_repair_choose_step1_gridview);
		mAdapter = new PersonalRepairChooseStepOneAdapter(this, mData);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads from the adapter's list. After a successful load, that is the same list object as
		// mData.
		RepairCategory bean = mAdapter.getData(position);
		Intent intent = new Intent(this,PersonalRepairChooseStepTwo.class);
		// These keys must match the getStringExtra calls in PersonalRepairChooseStepTwo.onCreate.
		// Step two only loads subcategories when both "code" and "id" are non-null, and it uses
		// only "id" as the parentId.
		intent.putExtra("code", bean.getSign());
		intent.putExtra("id", bean.getId());
		intent.putExtra("name", bean.getName());
		startActivity(intent);
	}

	private void getPersonalRepair() {
		// No parentId is sent, unlike step two's call to the same endpoint, so this request asks
		// for the top-level list.
		RequestParams params = new RequestParams();
        params.put("token", "YOUR_API_TOKEN");
		String url = "http://cps.service.example/client/repair_category!list.action";
		// Message id 1 is the value dealResult switches on to recognise this reply.
		PublicMethod.post(this, url, params, this, 1, true, true,"正在加载报修分类请稍后...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.jzfw_top_layout_01:
				finish();
				break;
		}
	}
	@Override
	public void dealResult(int messageid, String result) {
		switch (messageid) {
			case 1:
				// Any date fields in the reply are parsed with this pattern.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				try {
					// The reply must be a JSON array. An object or malformed text throws, and the
					// catch shows the JSON error dialog instead.
					mData = gson.fromJson(result, new TypeToken<List<RepairCategory>>() {}.getType());
					// An empty array leaves the grid as it was. Gson returns null for empty input,
					// and the size call then throws, which the catch below handles.
					if (mData.size() > 0){
						mAdapter.setData(mData, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					PublicMethod.showJsonError(this);
				}
				break;
		}
	}
    
	/**
	 * Grid adapter that shows each category's name, image and description. The list it holds is
	 * set through InnerBaseAdapter.setData.
	 */
	class PersonalRepairChooseStepOneAdapter extends InnerBaseAdapter<RepairCategory> {
		private Context context;
		public PersonalRepairChooseStepOneAdapter(Context context,List<RepairCategory> data) {
			this.context = context;
			setData(data, false);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// New rows inflate the item layout and cache their child views in the tag. Recycled
			// rows reuse the cached views, so findViewById runs only once per row view.
			if(convertView==null){
				vh=new ViewHolder();
				convertView= LayoutInflater.from(context).inflate(R.layout.adapter_personal_repair_category_choose_one_item, null);
				vh.name=(TextView) convertView.findViewById(R.id.personal_repair_category_choose_one_name);
				vh.imgageView=(ImageView) convertView.findViewById(R.id.personal_repair_category_choose_one_img);
				vh.description=(TextView) convertView.findViewById(R.id.personal_repair_category_choose_one_desc);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			RepairCategory bean = getData(position);
			vh.name.setText(bean.getName());
			// The server's image value is appended straight to a fixed host string, so it must
			// already be a path starting with a slash.
			ImageLoader.getInstance().displayImage("http://zhsq.service.example"+bean.getImage(), vh.imgageView);
			vh.description.setText(bean.getDescription());
			return convertView;
		}
		private class ViewHolder {      
			private TextView name,description;
			private ImageView imgageView;
		} 
	}
}
