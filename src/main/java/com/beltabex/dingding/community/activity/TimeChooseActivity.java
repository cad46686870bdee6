/*
 * Lets the user pick one of the next seven days and a one-hour slot, then hands both back to the
 * calling screen. initData fills mDays and mTimes first, so the lists are already populated when
 * initView passes them to the two inner adapters behind the ListView and GridView. Item clicks
 * from either view go to onItemClick, which repaints the highlight and stores the chosen date or
 * time in fields. The finish button reads those fields in onClick and returns "date;time" as the
 * result.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.interfac.InnerBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeChooseActivity extends BaseOnlyActivity implements AdapterView.OnItemClickListener {

	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private ListView listView;
	private GridView gridView;
	private Button chooseTimeBtn;// 完成
	/**
	 * Each entry is {label, "MM-dd"}: the first three days get fixed relative labels and later
	 * days get a weekday name from getWeek; only the date part is returned.
	 */
	private List<String[]> mDays = new ArrayList<String[]>();
	private List<String> mTimes = new ArrayList<String>();
	TimeChooseAdapter mDayAdapter;
	TimeChooseAdapter2 mTimeAdapter;
	/**
	 * Both stay null until an item in the matching view is clicked, and onClick refuses to finish
	 * while either is null or empty.
	 */
	private String date;
	private String time;
	/**
	 * Month and day only, so the returned date carries no year.
	 */
	SimpleDateFormat format = new SimpleDateFormat("MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_choose);
		initData();
		initView();
	}

	private void initData() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Seven rows starting with today; the calendar is advanced by one day at the end of each
		// pass.
		for (int i = 1; i <= 7; i++) {
			if (i == 1) {// 今天
				mDays.add(new String[] { "今天", format.format(calendar.getTime()) });
			} else if (i == 2) {// 明天
				mDays.add(new String[] { "明天", format.format(calendar.getTime()) });
			} else if (i == 3) {// 后天
				mDays.add(new String[] { "后天", format.format(calendar.getTime()) });
			} else {
				// Rows 4 to 7 are labelled from the calendar's current day of week, which has
				// already been advanced by three or more days.
				mDays.add(new String[] { getWeek(calendar.get(Calendar.DAY_OF_WEEK)), format.format(calendar.getTime()) });
			}
			// Calendar is lenient by default, so a day past the month's end rolls over: Jan 31
			// plus one becomes Feb 1 and is formatted as "02-01".
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
		}
		// Fifteen fixed hourly slots from 9:00 to 24:00, shown in the grid in this order.
		mTimes.add("9:00-10:00");
		mTimes.add("10:00-11:00");
		mTimes.add("11:00-12:00");
		mTimes.add("12:00-13:00");
		mTimes.add("13:00-14:00");
		mTimes.add("14:00-15:00");
		mTimes.add("15:00-16:00");
		mTimes.add("16:00-17:00");
		mTimes.add("17:00-18:00");
		mTimes.add("18:00-19:00");
		mTimes.add("19:00-20:00");
		mTimes.add("20:00-21:00");
		mTimes.add("21:00-22:00");
		mTimes.add("22:00-23:00");
		mTimes.add("23:00-24:00");
	}

	private void initView() {
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("个人报修");
		jzfw_top_layout_02.setFocusable(true);
		jzfw_top_layout_02.setFocusableInTouchMode(true);
		jzfw_top_layout_02.requestFocus();
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.time_choose_listview);
		mDayAdapter = new TimeChooseAdapter(this, mDays);
		listView.setAdapter(mDayAdapter);
		// The list and the grid share one listener; onItemClick tells them apart by the parent's
		// view id.
		listView.setOnItemClickListener(this);
		gridView = (GridView) findViewById(R.id.time_choose_gridview);
		mTimeAdapter = new TimeChooseAdapter2(this, mTimes);
		gridView.setAdapter(mTimeAdapter);
		gridView.setOnItemClickListener(this);
		chooseTimeBtn = (Button) findViewById(R.id.time_choose_btn);
		chooseTimeBtn.setOnClickListener(this);

	}

	/*
	 * 根据Calendar类中星期常量得到汉字的星期几
	 */
	private String getWeek(int weekNum) {
		// Maps the Calendar.DAY_OF_WEEK constants (SUNDAY through SATURDAY) to short Chinese
		// weekday labels; any other value leaves the label empty.
		String week = "";
		switch (weekNum) {
		case Calendar.SUNDAY:
			week = "周日";
			break;
		case Calendar.MONDAY:
			week = "周一";
			break;
		case Calendar.TUESDAY:
			week = "周二";
			break;
		case Calendar.WEDNESDAY:
			week = "周三";
			break;
		case Calendar.THURSDAY:
			week = "周四";
			break;
		case Calendar.FRIDAY:
			week = "周五";
			break;
		case Calendar.SATURDAY:
			week = "周六";
			break;
		default:
			break;
		}
		return week;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		case R.id.time_choose_btn:
			// Built before the checks, but it is only sent once both parts are non-empty, e.g.
			// "05-20;14:00-15:00".
			String date_time = date + ";" + time;
			if (date == null || "".equals(date)) {
				Toast.makeText(this, "请选择日期", Toast.LENGTH_SHORT).show();
			} else if (time == null || "".equals(time)) {
				Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
			} else {
				Intent mIntent = new Intent();
				mIntent.putExtra("date_time", date_time);
				// The caller receives result code 1 with the combined string under the "date_time"
				// extra.
				setResult(1, mIntent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.time_choose_listview: {// 选择日期界面
			// getChildAt returns null for positions that have no child view, and those positions
			// are skipped.
			for (int i = 0; i < parent.getCount(); i++) {
				View v = parent.getChildAt(i);
				if (v != null) {
					if (position == i) {
						// The clicked row gets the selected background and white text, and every
						// other row found is reset to grey.
						TextView btn = (TextView) view.findViewById(R.id.time_choose_week);
						btn.setBackground(getResources().getDrawable(R.drawable.time_choose_btn_bg));
						btn.setTextColor(Color.parseColor("#ffffff"));
						view.setBackgroundColor(Color.parseColor("#FFFFFF"));
					} else {
						TextView btn = (TextView) v.findViewById(R.id.time_choose_week);
						btn.setBackground(getResources().getDrawable(R.drawable.time_choose_btn_unselected_bg));
						btn.setTextColor(Color.parseColor("#404040"));
						v.setBackgroundColor(Color.parseColor("#f1f3f8"));
					}
				}
			}
			// Only the "MM-dd" half of the entry is kept as the chosen date.
			date = mDays.get(position)[1];
		}
			break;
		case R.id.time_choose_gridview: {
			for (int i = 0; i < parent.getCount(); i++) {
				View v = parent.getChildAt(i);
				if (v != null) {
					if (position == i) {
						view.setBackgroundColor(Color.parseColor("#F19A00"));
						TextView textView = (TextView) view.findViewById(R.id.time_choose2);
						textView.setTextColor(Color.parseColor("#ffffff"));
					} else {
						v.setBackgroundColor(Color.parseColor("#f1f3f8"));
						TextView textView = (TextView) v.findViewById(R.id.time_choose2);
						textView.setTextColor(Color.parseColor("#979797"));
					}
				}
			}
			// The slot string itself, such as "9:00-10:00", becomes the chosen time.
			time = mTimes.get(position);
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Adapter for the day list that inflates a row only when no recycled view is supplied and
	 * caches its two text views in a ViewHolder tag.
	 */
	class TimeChooseAdapter extends InnerBaseAdapter<String[]> {

		Context context;

		public TimeChooseAdapter(Context context, List<String[]> data) {
			this.context = context;
			setData(data, false);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_time_choose, null);
				vh.week = (TextView) convertView.findViewById(R.id.time_choose_week);
				vh.date = (TextView) convertView.findViewById(R.id.time_choose_date);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			String[] data = getData(position);
			// Element 0 is the label and element 1 is the "MM-dd" date.
			vh.week.setText(data[0]);
			vh.date.setText(data[1]);
			return convertView;
		}

		class ViewHolder {
			TextView week, date;
		}
	}

	/**
	 * Same recycling pattern as the day adapter, with one text view per time slot.
	 */
	class TimeChooseAdapter2 extends InnerBaseAdapter<String> {

		Context context;

		public TimeChooseAdapter2(Context context, List<String> data) {
			this.context = context;
			setData(data, false);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_time_choose2, null);
				vh.date = (TextView) convertView.findViewById(R.id.time_choose2);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			String data = getData(position);
			vh.date.setText(data);
			return convertView;
		}

		class ViewHolder {
			TextView date;
		}
	}

}
