/*
 * Lists stewards passed in under the "weixiulist" extra and opens the detail screen for a tapped
 * row. It finishes itself when that screen broadcasts that a steward was picked. The receiver is
 * registered in onCreate and unregistered in onDestroy, so it listens for as long as this activity
 * exists. Row positions come from the order of the passed list, and the same position goes to the
 * detail screen and back in the broadcast.
 */
package com.beltabex.dingding.community.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.ShiFuListAdapter;
import com.beltabex.dingding.community.bean.WuYeJueSe;

import java.util.List;

public class ShiFuListActivity extends BaseOnlyActivity{

	private ListView shifulistview;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private ShiFuListAdapter adapter;
	private List<WuYeJueSe> shifulist;
	private static final String SHIFUDETAIL_ACTION = "shifudetail_action";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shifulist_activity);
		jzfw_top_layout_02=(TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText(getResources().getString(R.string.shifuliebiao));
		jzfw_top_layout_01=(ImageView) findViewById(R.id.jzfw_top_layout_01);
		shifulistview=(ListView)findViewById(R.id.shifulistview);
		// Unchecked cast. The extra must hold a serializable List of WuYeJueSe in display order.
		shifulist = (List<WuYeJueSe>) getIntent().getSerializableExtra("weixiulist");
		adapter=new ShiFuListAdapter(ShiFuListActivity.this, shifulist);
		shifulistview.setAdapter(adapter);
		// Registered before any row can be tapped, so a pick made on the detail screen is not
		// missed.
		registerReceiver(receiver, new IntentFilter(SHIFUDETAIL_ACTION));
		shifulistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens the detail screen for the tapped steward.
				Intent intent=new Intent(ShiFuListActivity.this, ShiFuDetailActivity.class);
				// position is the clicked row index into shifulist. It is also passed as "position" so
				// the detail screen can send it back.
				intent.putExtra("id", shifulist.get(position).getId());
				intent.putExtra("position", position);
				startActivity(intent);
				
			}
		});
		
		jzfw_top_layout_01.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	
	// closes this list once a steward has been picked on the detail screen
	private BroadcastReceiver receiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (SHIFUDETAIL_ACTION.equals(intent.getAction())){
				// The detail screen has already finished itself, so closing here returns the user
				// past both screens to whatever opened the list.
				finish();				
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}
}
