/*
 * Collects a visitor registration (name, start and end time, car number, remark) and posts it to
 * the server. Touching either time field opens a dialog with date and time pickers, and its
 * confirm button writes the choice back into that field. onClick checks the input in a fixed
 * order, and commit then sends the request with message id 1. dealResult parses the reply with
 * Gson and, on success, opens SendVisitorActivity with the server's message before closing this
 * screen.
 */
package com.beltabex.dingding.community.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.PhotoBeanRs;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.view.TimePicker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 访客通
 * 
 */
public class VisitorActivity extends BaseOnlyActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Status value in the server reply that counts as a successful submission.
	 */
	private static final String SUCCESS = "success";
	private Button btn_commit;
	private ImageView jzfw_top_layout_01;
	private TextView jzfw_top_layout_02;
	private BaseApplication baseApplication;
	private EditText et_visitor_name, et_start_time, et_end_time, et_carnum, et_beizhu;
	/**
	 * Trimmed field text taken on each commit click; commit() reads these instead of the views.
	 */
	private String str_name, str_start, str_end, str_carNum, str_beizhu;
	private PhotoBeanRs photoBeanRs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitor_activity);
		baseApplication = BaseApplication.getInstance();
		initView();
	}

	private void initView() {
		et_visitor_name = (EditText) findViewById(R.id.et_visitor_name);
		et_start_time = (EditText) findViewById(R.id.et_start_time);
		et_end_time = (EditText) findViewById(R.id.et_end_time);
		et_carnum = (EditText) findViewById(R.id.et_carnum);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("访客通");
		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		btn_commit.setOnClickListener(this);
		jzfw_top_layout_01.setOnClickListener(this);
		et_start_time.setOnTouchListener(this);
		et_end_time.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			str_name = et_visitor_name.getEditableText().toString().trim();
			str_start = et_start_time.getEditableText().toString().trim();
			str_end = et_end_time.getEditableText().toString().trim();
			str_carNum = et_carnum.getEditableText().toString().trim();
			str_beizhu = et_beizhu.getEditableText().toString().trim();
			// A field that fails to parse leaves its time at 0. If the start fails, the end is not
			// parsed either, because both calls share one try block.
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long startTime = 0, endTime = 0;
			try {
				startTime = sd.parse(str_start).getTime();
				endTime = sd.parse(str_end).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Empty fields are checked before the time comparison, so a blank field gets its own
			// message rather than the generic time error.
			if ("".equals(str_name)) {
				Toast.makeText(this, "请输入访客姓名", Toast.LENGTH_SHORT).show();
			} else if ("".equals(str_start)) {
				Toast.makeText(this, "请输入开始拜访时间", Toast.LENGTH_SHORT).show();
			} else if ("".equals(str_end)) {
				Toast.makeText(this, "请输入结束拜访时间", Toast.LENGTH_SHORT).show();
			} else if (startTime >= endTime) {
				Toast.makeText(this, "您输入的时间有误", Toast.LENGTH_SHORT).show();
			} else if (!PublicMethod.checkNet(this)) {
				Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
			} else {
				commit();
			}
			break;
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 发布信息
	 */
	private void commit() {
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		// The owner and room ids come from the application-wide BaseApplication instance, not from
		// the form.
		params.put("visitor.owner.id", baseApplication.getOwnerId());
		params.put("visitor.visitorName", str_name);
		params.put("visitor.room.id", baseApplication.getRoomId());
		params.put("visitor.beginDate", str_start);
		params.put("visitor.endDate", str_end);
		params.put("visitor.carNum", str_carNum);
		params.put("visitor.remark", str_beizhu);
		// Message id 1 is the case dealResult handles for this request.
		PublicMethod.post(VisitorActivity.this,
				"https://api.community.example/client/visitor!saveVisitor.action", params,
				VisitorActivity.this, 1);
	}
	@SuppressWarnings("static-access")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens the dialog, and returning true below consumes every touch event
		// on both fields.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 当手指按下的时候
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = View.inflate(this, R.layout.time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Both pickers start at the current date and time.
			datePicker.init(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			timePicker.setCurrentSecond(cal.get(Calendar.SECOND));
			if (v.getId() == R.id.et_start_time) {
				// The input type is set to TYPE_NULL while the touch is forwarded, so the field
				// takes focus and moves its cursor without the soft keyboard, and then the
				// original type is restored.
				int inType = et_start_time.getInputType();
				et_start_time.setInputType(InputType.TYPE_NULL);
				et_start_time.onTouchEvent(event);
				et_start_time.setInputType(inType);
				et_start_time.setSelection(et_start_time.getText().length());
				builder.setTitle("选取起始时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								// DatePicker months are zero-based, hence +1. Date parts are
								// zero-padded but time parts are not, e.g. "2024-03-05 9:5:7",
								// which SimpleDateFormat still parses because the fields are
								// separated.
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append(" ");
								sb.append(timePicker.getCurrentHour())
										.append(":").append(timePicker.getCurrentMinute())
										.append(":")
										.append(timePicker.getCurrentSeconds());
								// 点击确定按钮之后，将选择的日期赋到文本框中
								et_start_time.setText(sb);
								// Moves the user on to the end-time field after a start time is
								// chosen.
								et_end_time.requestFocus();
								dialog.cancel();
							}
						});
			} else if (v.getId() == R.id.et_end_time) {
				int inType = et_end_time.getInputType();
				et_end_time.setInputType(InputType.TYPE_NULL);
				et_end_time.onTouchEvent(event);
				et_end_time.setInputType(inType);
				et_end_time.setSelection(et_end_time.getText().length());
				builder.setTitle("选取结束时间");
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(String.format("%d-%02d-%02d",
										datePicker.getYear(),
										datePicker.getMonth() + 1,
										datePicker.getDayOfMonth()));
								sb.append(" ");
								sb.append(timePicker.getCurrentHour())
										.append(":").append(timePicker.getCurrentMinute())
										.append(":")
										.append(timePicker.getCurrentSeconds());
								// 点击确定按钮之后，将选择的日期赋到文本框中
								et_end_time.setText(sb);
								dialog.cancel();
							}
						});
			}
			Dialog dialog = builder.create();
			dialog.show();
		}
		return true;
	}

	@Override
	public void dealResult(int messageid, String result) {
		// The superclass handling runs before this class checks the message id.
		super.dealResult(messageid, result);
		switch (messageid) {
		case 1:
			try {
				// A null reply or a non-success status shows a failure toast, and malformed JSON
				// goes to PublicMethod.showJsonError.
				if (result != null) {
					Gson gson = new Gson();
					photoBeanRs = gson.fromJson(result, PhotoBeanRs.class);
					if (SUCCESS.equals(photoBeanRs.getStatus())) {
						Intent intent = new Intent(this,
								SendVisitorActivity.class);
						// The extra key is the literal string "SendVisitorActivity", and its value
						// is the server's message.
						intent.putExtra("SendVisitorActivity",
								photoBeanRs.getMessage());
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(this, "提交失败!", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, "提交失败!", Toast.LENGTH_SHORT).show();
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				PublicMethod.showJsonError(this);
			}
			break;
		default:
			break;
		}
	}

}
