/*
 * Fetches every invitation record for the current owner and shows how many there are along with
 * the list itself. onCreate binds the views, sets the title and sends the request.
 * PublicMethod.post is given this activity and message id 1, and dealResult receives the reply
 * with that id. There it parses the text as a JSON array of InviteRecord and binds the records to
 * an InviteRecordListAdapter.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.InviteRecordListAdapter;
import com.beltabex.dingding.community.bean.InviteRecord;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 
 * @Description 邀请记录查看
 */
public class InviteRecordListActivity extends BaseOnlyActivity {
	private ListView listview;
	private InviteRecordListAdapter adapter;
	private List<InviteRecord> invitelist;
	private TextView jzfw_top_layout_02, yaoqingnum;
	private ImageView jzfw_top_layout_01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inviterecord_activity);
		jzfw_top_layout_02 = (TextView) this
				.findViewById(R.id.jzfw_top_layout_02);
		yaoqingnum = (TextView) this.findViewById(R.id.yaoqingnum);
		jzfw_top_layout_02.setText("邀请记录");
		jzfw_top_layout_01 = (ImageView) this
				.findViewById(R.id.jzfw_top_layout_01);
		listview = (ListView) this.findViewById(R.id.listview);
		getYaoQingRecord();
		jzfw_top_layout_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * @todo 邀请记录
	 */
	private void getYaoQingRecord() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("ownerId", ma.getOwnerId());

		// Message id 1 is the value dealResult switches on. A reply with any other id is ignored.
		PublicMethod.post(this, "http://cps.property.example/client/owner_invite!all.action",
				params, InviteRecordListActivity.this, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		// A null or empty reply only shows a failure toast, and the count and list keep their
		// previous state.
		if (TextUtils.isEmpty(result)) {
			PublicMethod.showToast(this, "获取信息失败");
		} else {
			switch (messageid) {
			case 1:
				Gson gson = new Gson();
				try {
					invitelist = gson.fromJson(result,
							new TypeToken<List<InviteRecord>>() {
							}.getType());
					// The count shows the list's size, "0" when it is null or empty.
					if (invitelist != null && invitelist.size() > 0) {
						yaoqingnum.setText(String.valueOf(invitelist.size()));
						adapter = new InviteRecordListAdapter(this, invitelist);
						listview.setAdapter(adapter);
					} else {
						// With no records no adapter is set, so the ListView keeps whatever it
						// showed before, which is nothing on the first load.
						yaoqingnum.setText("0");
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON leaves the count and list unchanged and shows the shared JSON
					// error message.
					e.printStackTrace();
					PublicMethod.showJsonError(InviteRecordListActivity.this);
				}
				break;
			}
		}
	}
}
