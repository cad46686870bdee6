/*
 * Runs the first step of a product search. It lists past keywords from the zhsq_search_history
 * table and lets the user type a keyword or pick one. On search it stores a keyword that is not
 * yet in that table, then opens SearchStepTwo with it. The top-right label doubles as a button
 * whose action depends on its current text. The text watcher and a handler switch that text
 * between cancel and search. Tapping a history row only fills the search box.
 */
package com.beltabex.dingding.community.eshop.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.activity.BaseOnlyActivity;
import com.beltabex.dingding.community.db.DBManager;
import com.beltabex.dingding.community.eshop.bean.SearchHistoryBean;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;
import com.beltabex.dingding.community.utils.PublicMethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchStepOne extends BaseOnlyActivity implements TextView.OnEditorActionListener, TextWatcher, AdapterView.OnItemClickListener{

	/**
	 * Read from the launching intent; when it is non-null, search closes this screen after
	 * starting the result page.
	 */
	private String fromSign;

	// 顶部控件
	private TextView topRight;
	
	// 清除历史按钮
	private TextView clearHistory;

	// 搜索框
	private EditText search;

	// 搜索历史列表
	private ListView listView;
	private List<SearchHistoryBean> data = new ArrayList<SearchHistoryBean>();
	private SearchHistoryAdapter adapter;

	/**
	 * Only message 1 is handled, and it resets the top-right label to cancel.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				topRight.setText("取消");
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eshop_search_step_one);

		fromSign = getIntent().getStringExtra("fromSign");
		
		initView();
		
		loadData();
	}

	private void initView() {
		topRight = (TextView) findViewById(R.id.eshop_search_step_one_top_right);
		// Starts as cancel because the search box is empty at this point.
		topRight.setText("取消");
		topRight.setOnClickListener(this);
		
		clearHistory = (TextView) findViewById(R.id.eshop_search_step_one_clear_history);
		clearHistory.setOnClickListener(this);
		
		search = (EditText) findViewById(R.id.eshop_search_step_one_search);
		search.setOnEditorActionListener(this);
		search.addTextChangedListener(this);
		
		// 设置EditText获取焦点支持打开软键盘
		search.setFocusable(true);
		search.setFocusableInTouchMode(true);
		search.requestFocus();
		
		// 约1秒后打开软键盘
		Timer timer = new Timer();
		// The TimerTask runs on the timer's own thread about 998 ms after initView, not on the UI
		// thread.
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)search.getContext().
				        getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(search, 0);
			}
			
		}, 998);
		
		listView = (ListView) findViewById(R.id.eshop_search_one_listview);
		adapter = new SearchHistoryAdapter(this,data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void loadData(){
		DBManager db = DBManager.getInstance(this);
		db.open();
		try {
			Cursor c = db.findAll("zhsq_search_history", null, "createDate");
			
			data.clear();
			// Walks the cursor from its current position until isAfterLast, adding one bean per
			// row.
			while(!c.isAfterLast()){
				SearchHistoryBean bean = new SearchHistoryBean();
				bean.setName(c.getString(c.getColumnIndex("search_name")));
				data.add(bean);
				c.moveToNext();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.setData(data, true);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.eshop_search_step_one_top_right:
			// The action depends on the label text: cancel closes the screen and search runs
			// search(). Any other text does nothing.
			if(((TextView)v).getText().equals("取消")){
				this.finish();
			}else if(((TextView)v).getText().equals("搜索")){
				search();
			}
			
			break;
		case R.id.eshop_search_step_one_clear_history:
			clearHistory();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchHistoryBean bean = adapter.getData(position);
		if(bean!=null){
			// Only fills the box. Through the text watcher this switches the label to search, so
			// the user still has to confirm.
			search.setText(bean.getName());
		}
	}

	private void clearHistory(){
		DBManager db = DBManager.getInstance(this);
		db.open();
		try {
			db.executeSql("delete from zhsq_search_history");
			// The table is read again after the delete, and the adapter gets whatever rows it now
			// holds.
			Cursor c = db.findAll("zhsq_search_history", null, "createDate");
			
			data.clear();
			while(!c.isAfterLast()){
				SearchHistoryBean bean = new SearchHistoryBean();
				bean.setName(c.getString(c.getColumnIndex("search_name")));
				data.add(bean);
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			PublicMethod.showToast(this, "清空搜索历史失败!");
		}
		db.close();
		adapter.setData(data, true);
		PublicMethod.showToast(this, "清空搜索历史成功!");
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's Go action starts a search. Returning false leaves every other action
		// to the default handling.
		if(actionId==EditorInfo.IME_ACTION_GO){
			search();
			return true;
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including edits that empty the box. In that case the message
		// posted by onTextChanged restores cancel afterwards.
		topRight.setText("搜索");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.length()==0){
			// The message is posted rather than the label being set directly, so it is handled
			// after afterTextChanged returns. For example, deleting the last character ends with
			// cancel showing, not search.
			Message m = mHandler.obtainMessage();
			m.what = 1;
			mHandler.sendMessage(m);
		}
	}

	private void search(){
		SearchHistoryBean bean = new SearchHistoryBean();
		// Uses the text exactly as typed, without trimming; an empty box still searches with an
		// empty name.
		bean.setName(search.getEditableText().toString());
		
		// 若当前关键字不存在与搜索历史，则保存起来并跳转搜索结果页，否则直接跳转搜索结果页
		DBManager db = DBManager.getInstance(this);
		db.open();
		try {
			// Looks up history rows whose search_name equals the keyword. Only a count of zero
			// leads to an insert, so each keyword is stored once.
			Cursor c = db.find("zhsq_search_history", new String[]{"search_name"}, new String[]{bean.getName()}, new String[]{"_id"}, "createDate", "1");
			if(c.getCount()==0){
				// 关键字经转义后再拼入SQL
				db.executeSql("INSERT INTO zhsq_search_history VALUES(null, "+DatabaseUtils.sqlEscapeString(bean.getName())+","+new Date().getTime()+")");
				db.close();
			}
			Intent intent = new Intent(this,SearchStepTwo.class);
			intent.putExtra("goodsName", bean.getName());
			startActivity(intent);
			// Without fromSign this screen stays on the back stack under the result page.
			if(fromSign!=null){
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	class SearchHistoryAdapter extends InnerBaseAdapter<SearchHistoryBean>{

		Context context;
		public SearchHistoryAdapter(Context context,List<SearchHistoryBean> data){
			this.context = context;
			setData(data,false);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if(convertView == null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).
						inflate(R.layout.adapter_eshop_search_history_list_item, null);
				vh.name = (TextView) convertView.findViewById(R.id.eshop_search_history_list_name);
				
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			SearchHistoryBean bean = getData(position);
			// A null bean leaves the recycled view showing its previous text.
			if(bean!=null){
				vh.name.setText(bean.getName());
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView name;
		}
		
	}
	
}
