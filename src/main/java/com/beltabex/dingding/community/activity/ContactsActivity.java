/*
 * Lists device contacts that have a name and a phone number, sorted by name, and returns the
 * tapped contact's number to the caller. initView queries the phone data rows and binds name and
 * number into a two-line list row. On a tap it reads the number back from the row's second text
 * view and finishes with RESULT_OK and the extra phoneNumber.
 */
package com.beltabex.dingding.community.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.utils.PublicMethod;

public class ContactsActivity extends BaseOnlyActivity {
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private ListView contactslistview;
	private SimpleCursorAdapter mAdapter;
	/**
	 * The column order matters: COLUMN_LABEL and COLUMN_Name are indexes into this array, 2 being
	 * LABEL and 4 DISPLAY_NAME, and SimpleCursorAdapter needs the _ID column.
	 */
	private static final String[] PHONE_PROJECTION = {
			ContactsContract.CommonDataKinds.Phone._ID,
			ContactsContract.CommonDataKinds.Phone.TYPE,
			ContactsContract.CommonDataKinds.Phone.LABEL,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME ,
			};

	private static final int COLUMN_LABEL = 2;
	private static final int COLUMN_Name = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity);
		initView();
		initevents();
	}
	
	@SuppressWarnings("deprecation")
	public void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("通讯录");
		//获取焦点
		jzfw_top_layout_02.setFocusable(true);
		jzfw_top_layout_02.setFocusableInTouchMode(true);
		jzfw_top_layout_02.requestFocus();
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		contactslistview = (ListView) findViewById(R.id.contactslistview);
		// Keeps only rows whose display name is neither null nor empty and whose contact has a
		// phone number, so no row shows a blank name.
		String select="((" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " NOTNULL) AND ("
				+ ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1) AND ("
				+ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " != '' ))";
		 // The query returns one row per phone number, so a contact with two numbers appears
		 // twice.
		 Cursor c= getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, select, null,   
	        "display_name COLLATE LOCALIZED ASC");
		    // Ties the cursor to the activity lifecycle, so the activity deactivates, requeries
		    // and closes it instead of this code closing it by hand.
		    startManagingCursor(c);
		mAdapter = new SimpleCursorAdapter(
				this, 
				android.R.layout.simple_list_item_2,
				c, 
				new String[]{
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, 
					ContactsContract.CommonDataKinds.Phone.NUMBER}, 
				new int[]{android.R.id.text1, android.R.id.text2});
		contactslistview.setAdapter(mAdapter);
		contactslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The number is taken from the displayed text and trimmed, not read from the
				// cursor.
				TextView tv = (TextView) view.findViewById(android.R.id.text2);
				PublicMethod.showLog("phoneNumber==>"+tv.getText().toString().trim());
				Intent intent = new Intent();
				intent.putExtra("phoneNumber", tv.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	public void initevents() {
		jzfw_top_layout_01.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		}
	}
}
