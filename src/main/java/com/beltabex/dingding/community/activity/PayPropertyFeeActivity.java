/*
 * Lets an owner pay a property fee for a chosen term, either in money or from the balance held in
 * myjifen. onCreate reads the fee rate and area, loads special roles from the local database, and
 * then asks the server for the balance and the last paid date. From the start date and a month
 * count it computes the end date and property_total through Util, and shows either the money
 * amount or the integral amount. On commit it posts an order. For money it then opens PayUtil's
 * pay dialog, and the payment result comes back through dealZhiFuBao or onNewIntent, which calls
 * changeStatus. Every server reply arrives in dealResult, keyed by the request id given to
 * PublicMethod.post.
 */
package com.beltabex.dingding.community.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.bean.ParkAndProBeanRs;
import com.beltabex.dingding.community.bean.PhotoBeanRs;
import com.beltabex.dingding.community.bean.SpecialRole;
import com.beltabex.dingding.community.callback.DealPayCallback;
import com.beltabex.dingding.community.db.SpecialRoleAction;
import com.beltabex.dingding.community.utils.HttpUtil;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 物业缴费
 */
public class PayPropertyFeeActivity extends BaseOnlyActivity implements
		View.OnClickListener, View.OnTouchListener, DealPayCallback {

	private static final int SDK_PAY_FLAG = 101;

	/**
	 * tv_end_time holds a plain month count as integer text, not a date; it is edited by the plus
	 * and minus buttons while the custom-term layout is shown.
	 */
	private TextView tv_time_long, tv_end_time, tv_daoqi, jifentext;
	private TextView tv_select_time;
	/** 计算后的时间长 */
	private TextView et_time_long;
	private ImageButton ibt_add, ibt_minus;
	private TextView tv_total_fee, tv_commit, tv_name, tv_phone_num, tv_addr;
	private RadioGroup paygroup;
	/** 支付时间长的布局 */
	private RelativeLayout rl_time_long, rl_end_time;
	/** 缴费起始时间 */
	private EditText et_start_time;
	private TextView jifenbuzutishi;
	private LinearLayout jifenlayout;
	/**
	 * Parsed in onCreate and passed with propertyfee to Util.getPropertyFee on every
	 * recalculation.
	 */
	private double area;
	/**
	 * propertyfee is the rate read in onCreate; property_total is the last computed amount that is
	 * displayed and posted as propertyFee.amount.
	 */
	private double propertyfee, property_total;
	/**
	 * str_start is captured only on commit; str_end is set only by the plus and minus buttons, so
	 * it stays null until one of them is pressed.
	 */
	private String str_start, str_end;
	/**
	 * Filled once in onCreate and passed unchanged to every Util.getPropertyFee call.
	 */
	private List<SpecialRole> specialRolesList;
	// 积分
	private long myjifen = 0;

	private SpecialRoleAction specialRoleAction = null;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	/**
	 * Compared with the status field of parsed replies in dealResult cases 2, 3 and 4.
	 */
	private String SUCCESS = "success";
	// 起始时间已由服务器给出时不再弹出日期选择
	private boolean isStartTime = false;
	/** 到期时间 */
	private String strEndTime;
	// 缴费编号
	private String outId;
	/**
	 * All dates in this screen pass through this yyyy-MM-dd format; text in any other shape makes
	 * parse throw ParseException, which is only printed.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private ParkAndProBeanRs parkAndProBeanRs;
	private PhotoBeanRs beanRs;
	private IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_property_fee);

		specialRoleAction = new SpecialRoleAction(this);

		initView();

		// Must run after initView; the amount shown stays at zero until a start date exists and
		// getEndDate runs.
		propertyfee = ma.getPropertyFee().floatValue();
		area = Double.valueOf(ma.getArea());

		specialRolesList = new ArrayList<SpecialRole>();
		// Exceptions are printed and the list keeps whatever was added before the failure, which
		// is empty if the query throws.
		try {
			specialRoleAction.openDb();
			specialRolesList.addAll(specialRoleAction.getSpecialList());
			specialRoleAction.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When offline neither request is sent, so the start date stays empty and no total is
		// computed until the user picks a date.
		if (!PublicMethod.checkNet(this))
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		else {
			getJifenAndExpireDate();
		}
	}

	private void initView() {
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		rl_time_long = (RelativeLayout) findViewById(R.id.rl_time_long);
		et_start_time = (EditText) findViewById(R.id.et_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		et_time_long = (TextView) findViewById(R.id.et_time_long);
		tv_time_long = (TextView) findViewById(R.id.tv_time_long);
		tv_total_fee = (TextView) findViewById(R.id.tv_total_fee);
		tv_daoqi = (TextView) findViewById(R.id.tv_daoqi);
		jifenlayout = (LinearLayout) findViewById(R.id.jifenlayout);
		jifentext = (TextView) findViewById(R.id.jifentext);
		jifenbuzutishi = (TextView) findViewById(R.id.jifenbuzutishi);
		paygroup = (RadioGroup) findViewById(R.id.paygroup);
		tv_select_time = (TextView) findViewById(R.id.tv_select_time);
		rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
		ibt_minus = (ImageButton) findViewById(R.id.ibt_minus);
		ibt_add = (ImageButton) findViewById(R.id.ibt_add);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("姓名：" + ma.getUserName());
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_phone_num.setText("电话：" + ma.getOwnerPhone());
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_addr.setText("地址：" + ma.getOwnerAddr());
		jzfw_top_layout_02.setText("缴物业费");
		jzfw_top_layout_01.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		ibt_minus.setOnClickListener(this);
		ibt_add.setOnClickListener(this);
		tv_select_time.setOnClickListener(this);
		et_start_time.setOnTouchListener(this);
		et_time_long.setOnTouchListener(new myTouch());

		// Switching payment mode only redraws the total; it never recomputes property_total, which
		// stays from the last getEndDate or button press.
		paygroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.cashradiobutton) {
					jifenlayout.setVisibility(View.GONE);
					DecimalFormat fnum = new DecimalFormat("##0.00");
					tv_total_fee.setText("缴费金额：" + fnum.format(property_total) + "元");
					jifenbuzutishi.setVisibility(View.GONE);
				} else if (checkedId == R.id.jifenradiobutton) {
					jifenlayout.setVisibility(View.VISIBLE);
					jifentext.setText(myjifen + "分");
					tv_total_fee.setText("所需积分：" + getSuoXuJiFen() + "分");
					// The warning shows when the required amount, months times the community rate,
					// is above the current balance.
					if (getSuoXuJiFen() > myjifen) {
						jifenbuzutishi.setVisibility(View.VISIBLE);
					} else {
						jifenbuzutishi.setVisibility(View.GONE);
					}
				}
			}
		});

		//设置默认选中一年
		et_time_long.setText(args[1]);
		
		// 防止输入框获得焦点
		jzfw_top_layout_02.setFocusable(true);
		jzfw_top_layout_02.setFocusableInTouchMode(true);
		jzfw_top_layout_02.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jzfw_top_layout_01:// 返回
			finish();
			break;
		case R.id.tv_select_time:
			// Runs only in custom mode: it writes the custom count back as "N个月" so getMonthNum
			// can parse it, and recomputes through getEndDate before the preset layout is shown
			// again.
			if (rl_end_time.getVisibility() == View.VISIBLE) {
				rl_end_time.setVisibility(View.GONE);
				et_time_long.setText(tv_end_time.getText() + "个月");
				getEndDate();
				rl_time_long.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_commit:
			str_start = et_start_time.getText().toString();
			// Blocks commit when no end date has been computed; strEndTime is set only by
			// getEndDate or the plus and minus buttons once a start date exists.
			if ("".equals(str_end) && "".equals(str_start)) {
				Toast.makeText(this, "请选取开始时间或者到期时间!", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(strEndTime)) {
				Toast.makeText(this, "请选取开始时间或者到期时间!", Toast.LENGTH_SHORT)
						.show();
			}
			else if (!PublicMethod.checkNet(this)) {
				Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
			} else {
				// The integral path checks the balance locally first, and the money path always
				// posts an order whose reply is handled as case 3.
				if (paygroup.getCheckedRadioButtonId() == R.id.jifenradiobutton) {
					if (getSuoXuJiFen() > myjifen) {
						PublicMethod.showToast(this, "您的积分不足!");
					} else {
						payPropertyFeeWithJiFen();
					}
				} else {
					payPropertyFee();
				}
			}
			break;
		case R.id.ibt_minus:

			str_end = tv_end_time.getText().toString();
			if (str_end != null) {
				int in_end = Integer.valueOf(str_end);
				// Keeps the count at one or more: a count of 2 becomes 1, and a count of 1 is left
				// as it is.
				if (in_end >= 2) {
					in_end = in_end - 1;
					tv_end_time.setText(String.valueOf(in_end));
					tv_time_long.setText("缴费时长：" + in_end + "个月");
					if (et_start_time.getText().toString() != null
							&& !"".equals(et_start_time.getText().toString())) {
						// "yyyy-MM-dd"
						strEndTime = Util.getAddDate(in_end, et_start_time
								.getText().toString());
						Calendar calendar = Calendar.getInstance();
						try {
							calendar.setTime(sdf.parse(strEndTime));
							// 所缴结束时间为截止时间的前一天
							calendar.add(Calendar.DATE, -1); // 往前推一天
							// Same calculation as getEndDate, but the month count comes from
							// tv_end_time rather than from the preset label.
							property_total = Util.getPropertyFee(
									sdf.parse(et_start_time.getText()
											.toString()), calendar.getTime(),
									propertyfee, area, specialRolesList);
							tv_daoqi.setText("到期时间：" + sdf.format(calendar.getTime()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						showTotalFeiyong();
					}
				}
			}
			break;
		case R.id.ibt_add:
			// Non-numeric text in tv_end_time makes Integer.valueOf throw, and the outer catch
			// drops it silently, leaving the display unchanged.
			try {
				str_end = tv_end_time.getText().toString();
				if (str_end != null) {
					int in_end = Integer.valueOf(str_end);
					in_end = in_end + 1;
					tv_end_time.setText(String.valueOf(in_end));
					tv_time_long.setText("缴费时长：" + in_end + "个月");
					if (et_start_time.getText().toString() != null
							&& !"".equals(et_start_time.getText().toString())) {
						// "yyyy-MM-dd"
						strEndTime = Util.getAddDate(in_end, et_start_time
								.getText().toString());
						Calendar calendar = Calendar.getInstance();
						try {
							calendar.setTime(sdf.parse(strEndTime));
							// 所缴结束时间为截止时间的前一天
							calendar.add(Calendar.DATE, -1); // 往前推一天
							property_total = Util.getPropertyFee(
									sdf.parse(et_start_time.getText()
											.toString()), calendar.getTime(),
									propertyfee, area, specialRolesList);
							tv_daoqi.setText("到期时间：" + sdf.format(calendar.getTime()));
							showTotalFeiyong();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}}
			} catch (Exception e) {

			}
			break;
		}
	}

	/**
	 * Opens the term chooser on press and returns true for every event, so the TextView never
	 * handles its own touches.
	 */
	private class myTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				showDialog(args);
			}
			return true;
		}
	}

	/**
	 * 日期选择
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The picker always starts at today's date, not at the current text of the field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			builder.setView(view);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);

			switch (v.getId()) {
			case R.id.et_start_time:
				// Once case 2 has filled the start date from the server, touches on the field open
				// no picker, so the user cannot change that date.
				if (!isStartTime) {
					// Passing the touch through with input type TYPE_NULL moves the cursor without
					// raising the soft keyboard, and the saved type is then restored.
					int inType = et_start_time.getInputType(); // backup the
																// input type
					et_start_time.setInputType(InputType.TYPE_NULL); // disable
																		// soft
																		// input
					et_start_time.onTouchEvent(event); // call native handler
					et_start_time.setInputType(inType); // restore input type
					et_start_time.setSelection(et_start_time.getText().length());// 将光标移至文字末尾

					builder.setTitle("选取起始时间");
					builder.setPositiveButton("确  定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// DatePicker months are zero-based, so one is added; month
									// index 2 and day 5 give "-03-05" after the year.
									StringBuffer sb = new StringBuffer();
									sb.append(String.format(
											"%d-%02d-%02d",
											datePicker.getYear(),
											datePicker.getMonth() + 1,
											datePicker.getDayOfMonth()));

									sb.append("");
									et_start_time.setText(sb);
									// In custom mode the total is not recomputed here, only by the
									// plus and minus buttons.
									if (rl_time_long.getVisibility() != View.GONE)
										getEndDate();
									dialog.cancel();
								}
							});
					Dialog dialog = builder.create();
					dialog.show();
				}
				break;
			}
		}
		// Always consumes the touch, so the EditText receives events only through the explicit
		// onTouchEvent call above.
		return true;
	}

	/**
	 * 缴纳物业费
	 */
	private void payPropertyFee() {
		// The expire date sent is the computed end date minus one day, matching the date shown as
		// 到期时间; the reply is handled as case 3.
		try {
			DecimalFormat fnum = new DecimalFormat("##0.00");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(strEndTime));
			// 所缴结束时间为截止时间的前一天
			calendar.add(Calendar.DATE, -1); // 往前推一天
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");
			params.put("communityDataId", ma.getRoomId());
			// The amount is rounded to two decimals, so 123.456 is sent as "123.46".
			params.put("propertyFee.amount", fnum.format(property_total));
			params.put("propertyFee.beginDate", str_start);
			params.put("propertyFee.expireDate", sdf.format(calendar.getTime()));
			params.put("propertyFee.isBill", "");
			params.put("propertyFee.remark", "android客户端缴纳");
			params.put("propertyFee.fromClient", "1");
			params.put("ownerId", ma.getOwnerId());
			PublicMethod.post(this, "https://api-one.example/client/property_fee!save.action", params,
					this, 3);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 积分缴纳物业费
	 */
	private void payPropertyFeeWithJiFen() {
		// Unlike the money path, this also sends the required integral count from getSuoXuJiFen,
		// and the reply is handled as case 4.
		try {
			DecimalFormat fnum = new DecimalFormat("##0.00");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(strEndTime));
			// 所缴结束时间为截止时间的前一天
			calendar.add(Calendar.DATE, -1); // 往前推一天
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");
			params.put("communityDataId", ma.getRoomId());
			params.put("propertyFee.amount", fnum.format(property_total));
			params.put("propertyFee.beginDate", str_start);
			params.put("propertyFee.expireDate", sdf.format(calendar.getTime()));
			params.put("integral", getSuoXuJiFen() + "");
			params.put("ownerId", ma.getOwnerId());
			PublicMethod.post(this, "https://api-one.example/client/property_fee!saveByIntegral.action", params,
					this, 4);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The last entry switches to custom mode in showDialog; the other entries are labels that
	 * getMonthNum knows.
	 */
	private String[] args = new String[] { "半年", "一年", "两年", "自定义" };

	private void showDialog(final String[] args) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择缴费时长");
		builder.setItems(args, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Choosing the last item carries the current preset months into tv_end_time, so
				// "一年" starts the custom count at 12.
				if (which == args.length - 1) {
					rl_time_long.setVisibility(View.GONE);
					rl_end_time.setVisibility(View.VISIBLE);
					int nowlong = getMonthNum(et_time_long.getText()
							.toString());
					tv_end_time.setText(nowlong+"");
					tv_time_long.setText("缴费时长：" + nowlong + "个月");
				} else {
					et_time_long.setText(args[which]);
					getEndDate();
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Text that matches none of the labels and lacks "个月" returns 0, and so does a non-numeric
	 * prefix; "18个月" gives index 2, substring "18", and so 18.
	 */
	private int getMonthNum(String text) {
		int timelong = 0;
		if ("一个月".equals(text)) {
			timelong = 1;
		} else if ("半年".equals(text)) {
			timelong = 6;
		} else if ("一年".equals(text)) {
			timelong = 12;
		} else if ("一年半".equals(text)) {
			timelong = 18;
		} else if ("两年".equals(text)) {
			timelong = 24;
		} else if ("三年".equals(text)) {
			timelong = 36;
		} else if ("五年".equals(text)) {
			timelong = 60;
		} else {
			try {
				if (text.contains("个月")) {
					int index = text.indexOf("个");
					String newtime = text.substring(0, index);
					timelong = Integer.parseInt(newtime);
				}
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return timelong;
	}

	/**
	 * Reads the term from et_time_long, so in custom mode callers must first write "N个月" back into
	 * it, as the tv_select_time click does.
	 */
	private void getEndDate() {
		try {
			String str_time_long = et_time_long.getText().toString();
			int timeLong = getMonthNum(str_time_long);
			tv_time_long.setText("缴费时长：" + timeLong + "个月");
			// Without a start date only the term text is updated; strEndTime and property_total
			// keep their earlier values.
			if (et_start_time.getText().toString() != null
					&& !"".equals(et_start_time.getText().toString())) {
				strEndTime = Util.getAddDate(timeLong, et_start_time.getText()
						.toString());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(sdf.parse(strEndTime));
				// 所缴结束时间为截止时间的前一天
				calendar.add(Calendar.DATE, -1); // 往前推一天
				property_total = Util.getPropertyFee(
						sdf.parse(et_start_time.getText().toString()),
						calendar.getTime(), propertyfee, area, specialRolesList);
				tv_daoqi.setText("到期时间：" + sdf.format(calendar.getTime()));

				showTotalFeiyong();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取积分余额及缴费截止日期
	 */
	private void getJifenAndExpireDate() {
		// The two requests are independent and their replies can arrive in either order, which is
		// why case 1 checks the selected mode and case 2 calls getEndDate itself.
		RequestParams params = new RequestParams();
		params.put("ownerPhone", ma.getOwnerPhone());
		PublicMethod.post(this, "https://api-two.example/client/owner!getTotalIntegral.action", params, this, 1,
				false, false, null);
		RequestParams expireParams = new RequestParams();
		expireParams.put("token", "YOUR_API_TOKEN");
		expireParams.put("communityDataId", ma.getRoomId());
		PublicMethod.post(this, "http://api-two.example/client/property_fee!getExpireDate.action", expireParams,
				this, 2, false, false, null);
	}

	/**
	 * Repeats the radio listener's display logic so that a recalculation refreshes whichever mode
	 * is currently selected.
	 */
	public void showTotalFeiyong() {
		if (paygroup.getCheckedRadioButtonId() == R.id.cashradiobutton) {
			DecimalFormat fnum = new DecimalFormat("##0.00");
			tv_total_fee.setText("缴费金额：" + fnum.format(property_total) + "元");
		} else if (paygroup.getCheckedRadioButtonId() == R.id.jifenradiobutton) {
			tv_total_fee.setText("所需积分：" + getSuoXuJiFen() + "分");
			if (getSuoXuJiFen() > myjifen) {
				jifenbuzutishi.setVisibility(View.VISIBLE);
			} else {
				jifenbuzutishi.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * In custom mode a count of 6 with a community rate of 10 gives 60; tv_end_time text that is
	 * not an integer makes Integer.valueOf throw.
	 */
	public int getSuoXuJiFen() {
		// 自定义时长时月数在tv_end_time中
		int timelong = rl_end_time.getVisibility() == View.VISIBLE ? Integer.valueOf(tv_end_time.getText().toString())
				: getMonthNum(et_time_long.getText().toString());
		return timelong * ma.getCommunityPropertyIntegral();
	}

	/**
	 * 修改订单支付状态
	 */
	private void changeStatus(int index) {
		// paymentSn is the order number stored from the case 3 reply, so this must follow a
		// successful order; the reply is handled as case 5.
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("paymentSn", outId);
		params.put("payClient", index);
		PublicMethod.post(this, "https://api-one.example/client/app_payment!changeStatus.action", params, this, 5,
				true, true, "正在向服务器确认订单状态");
	}

	/**
	 * 延时关闭当前activity
	 */
	Handler myHandler = new Handler() {
		@Override
		public void dispatchMessage(Message m) {
			super.dispatchMessage(m);
			switch (m.what) {
			case 1:
				finish();
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A result extra equal to 1 confirms the order with payClient 3; any other value, or no
		// extra, leaves the order unconfirmed.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("result")) {
			int result = intent.getExtras().getInt("result");
			if (result == 1) {
				changeStatus(3);
			}
		}
	}

	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);

		// An empty reply for any request id only shows a generic toast.
		if (!TextUtils.isEmpty(result)) {
			switch (messageid) {
			case 1:
				// The balance arrives as decimal text and is rounded to a whole number, so "120.6"
				// becomes 121.
				myjifen = Math.round(Double.parseDouble(result));
				if (paygroup.getCheckedRadioButtonId() == R.id.jifenradiobutton) {
					jifentext.setText(myjifen + "分");
					if (getSuoXuJiFen() > myjifen) {
						jifenbuzutishi.setVisibility(View.VISIBLE);
					} else {
						jifenbuzutishi.setVisibility(View.GONE);
					}
				}
				break;

			case 2:
				Gson gson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				parkAndProBeanRs = gson
						.fromJson(result, ParkAndProBeanRs.class);
				if (parkAndProBeanRs != null) {
					if (SUCCESS.equals(parkAndProBeanRs.getStatus())) {
						if (parkAndProBeanRs.getMessage() != null
								&& !"".equals(parkAndProBeanRs.getMessage())) {
							// The new start date is the day after the last paid date the server
							// reports, and it is then locked against editing through isStartTime.
							String newdate = Util.getAddDay(1,
									parkAndProBeanRs.getMessage());
							et_start_time.setText(newdate);
							isStartTime = true;

						}
						// Called even when the reply has no date; it then updates only the term
						// text, because the start field is still empty.
						getEndDate();
					}
				}
				break;

			case 3:// 生成物业费订单编号
				try {
					Gson orderGson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					beanRs = orderGson.fromJson(result, PhotoBeanRs.class);
					if (beanRs != null) {
						if (SUCCESS.equals(beanRs.getStatus())) {
							// The message field of a successful reply carries the order number
							// that changeStatus later sends as paymentSn.
							outId = beanRs.getMessage();
							if(TextUtils.isEmpty(outId)) {
								PublicMethod.showToast(this, "支付编号为空，无法支付");
							} else {
								// 支付开始时间与支付结束时间
								DecimalFormat fnum = new DecimalFormat("##0.00");
								
								PayUtil.showPayDialog(this, this, "费用缴纳", "缴费时间:" + 
										str_start + "-" + str_end,
										fnum.format(property_total), outId, 2);
							}
						} else {
							if ("102".equals(beanRs.getMessage())) {
								Toast.makeText(this, "提交失败!", Toast.LENGTH_SHORT)
										.show();
							} else if ("113".equals(beanRs.getMessage())) {
								Toast.makeText(this, "物业费不对，提交失败!",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(this, "提交失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					Toast.makeText(this, "数据解析失败!", Toast.LENGTH_SHORT).show();
				}
				break;

			case 4:// 积分提交以后
				Gson jifenGson = new GsonBuilder().setDateFormat(
						"yyyy-MM-dd HH:mm:ss").create();
				beanRs = jifenGson.fromJson(result, PhotoBeanRs.class);
				if (beanRs != null) {
					if (SUCCESS.equals(beanRs.getStatus())) {
						PublicMethod.showToast(this, "提交成功");
						// Integral payment needs no further confirmation, so the screen closes 1.5
						// seconds after success.
						myHandler.sendEmptyMessageDelayed(1, 1500);
					} else {
						HttpUtil.showErrorMsg(this, beanRs.getMessage());
					}
				} else {
					PublicMethod.showToast(this, "提交失败!");
				}
				break;

			case 5:// 物业费提交以后修改订单状态
				// A reply of "0" means the status change was accepted; commit is disabled to stop
				// a second submission before the screen closes.
				if ("0".equals(result)) {
					tv_commit.setEnabled(false);
					PublicMethod.showToast(this, "支付成功");
					myHandler.sendEmptyMessageDelayed(1, 500);
				} else {
					HttpUtil.showErrorMsg(this, result);
				}
				break;
			}
		} else {
			PublicMethod.showToast(this, "获取信息失败");
		}
	}

	@Override
	public void dealZhiFuBao(int index) {
		// The index from the pay flow is passed straight through as payClient.
		changeStatus(index);
	}

	@Override
	public void dealZhiFuBao(int index, String outId) {

	}

	@Override
	public void saveWxPayOutIdForTemp(int index, String outId) {
		
	}
}
