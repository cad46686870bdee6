/*
 * Shows group-buy product categories in a list beside a fragment area for the selected category.
 * onCreate fetches all categories once when the network is up. The success callback parses the
 * JSON array, fills the list, places a KindFragment_01 for the current category in
 * fragment_container, and installs the click handler. Each fragment receives its category id in
 * its arguments under the key "KindFragment_01". mPosition holds the selected index; it is static,
 * so it is shared by all instances and survives leaving the screen.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.GoodProductBuyAdapter;
import com.beltabex.dingding.community.bean.GoodProductBuyBeanRs;
import com.beltabex.dingding.community.fragment.KindFragment_01;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * 良品团购分类列表
 * 
 */
public class GoodProductBuyActivity extends BaseOnlyActivity implements
		View.OnClickListener {
	private static final int FIRST_POSITION = 0;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private GoodProductBuyAdapter goodProductBuyAdapter;
	private ListView listView;
	private List<GoodProductBuyBeanRs> lists;
	/**
	 * Read when the first fragment is built and rewritten on every click.
	 */
	public static int mPosition = 0;
	private KindFragment_01 kindFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_product_buy);
		initView();
		if (!PublicMethod.checkNet(this)) {
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		} else {
			goodProduct();
		}
	}

	private void initView() {
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("良品团购");
		jzfw_top_layout_01.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;

		default:
			break;
		}
	}

	private void goodProduct() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		HttpUtil.post(
				"http://cps.community.example/client/goods!GetAllGoodsCategory.action",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						HttpUtil.showErrorMsg(GoodProductBuyActivity.this,
								responseString);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						// toString re-serializes the array so that Gson can map it onto the bean
						// list.
						String result = response.toString();
						Gson gson = new Gson();
						if (result != null) {
							try {
								// On a parse error, lists keeps its previous value (null on the
								// first load), and that value is still handed to the adapter
								// below.
								lists = gson
										.fromJson(
												result,
												new TypeToken<List<GoodProductBuyBeanRs>>() {
												}.getType());
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								PublicMethod.showJsonError(GoodProductBuyActivity.this);
							}
							goodProductBuyAdapter = new GoodProductBuyAdapter(
									GoodProductBuyActivity.this, lists);
							listView.setAdapter(goodProductBuyAdapter);
							// 设置Fragment默认第一个值
							if (lists != null && lists.size() > 0) {
								if (lists.get(FIRST_POSITION).getName() != null) {
									kindFragment = new KindFragment_01();
									FragmentTransaction fragmentTransaction = getSupportFragmentManager()
											.beginTransaction();
									fragmentTransaction.replace(
											R.id.fragment_container,
											kindFragment);
									Bundle bundle = new Bundle();
									// 解决Fragment第一次加载时显示的默认数据
									bundle.putCharSequence("KindFragment_01",
											lists.get(mPosition)
													.getId());
									kindFragment.setArguments(bundle);
									fragmentTransaction.commit();
								}
							}
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									mPosition = position;
									goodProductBuyAdapter.notifyDataSetChanged();

									// Only the iteration where i equals the clicked position
									// commits a transaction; the other iterations build fragments
									// and transactions that are never committed. Both branches
									// commit the same thing, a new fragment for
									// lists.get(position). Clicking row 2: at i=0 and i=1 neither
									// condition holds, and at i=2 the first branch shows category
									// 2. Clicking row 0 matches the second branch at i=0.
									for (int i = 0; i < lists.size(); i++) {

										KindFragment_01 kindFragment_01 = new KindFragment_01();
										FragmentTransaction fragmentTransaction = getSupportFragmentManager()
												.beginTransaction();
										fragmentTransaction.replace(
												R.id.fragment_container,
												kindFragment_01);

										if (position != FIRST_POSITION && i != FIRST_POSITION
												&& position == i) {

											Bundle bundle = new Bundle();
											bundle.putCharSequence(
													"KindFragment_01",
													lists.get(
															position)
															.getId());
											kindFragment_01
													.setArguments(bundle);
											fragmentTransaction.commit();

										}else if ((i == FIRST_POSITION || position == FIRST_POSITION)
												&& position == i) {

											KindFragment_01 kindFragment = new KindFragment_01();
											fragmentTransaction.replace(
													R.id.fragment_container,
													kindFragment);
											Bundle bundle = new Bundle();
											bundle.putCharSequence(
													"KindFragment_01",
													lists.get(
															position)
															.getId());
											kindFragment.setArguments(bundle);
											fragmentTransaction.commit();
										}
									}
								}
							});
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}
}
