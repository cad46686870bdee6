/*
 * Runs the third step of a personal repair request: it shows the category and description passed
 * in from the earlier steps and the logged-in owner's details, and lets the user attach up to five
 * photos, pick a service time and pick a repair worker. The worker list is fetched at startup
 * through PublicMethod.post and parsed in dealResult. The chosen worker's index then arrives by
 * broadcast from ShiFuListActivity. Photos come back through onActivityResult into two lists kept
 * at matching indexes, which drive the five image slots. Submitting requires a chosen time and
 * sends everything as one multipart request from a background task.
 */
package com.beltabex.dingding.community.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.LoginBeanRs;
import com.beltabex.dingding.community.bean.WuYeJueSe;
import com.beltabex.dingding.community.http.CustomMultipartEntity;
import com.beltabex.dingding.community.http.CustomMultipartEntity.ProgressListener;
import com.beltabex.dingding.community.http.CustomerHttpClient;
import com.beltabex.dingding.community.log.CommunityLog;
import com.beltabex.dingding.community.utils.LocalPhotoUtil;
import com.beltabex.dingding.community.utils.PhoneUtil;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.beltabex.dingding.community.utils.UiUtil;
import com.beltabex.dingding.community.utils.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalRepairChooseStepThree extends BaseOnlyActivity implements OnLongClickListener {
	/**
	 * Request codes for the gallery and camera results; both differ from the code 1 used for the
	 * time chooser, so onActivityResult can tell the three results apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 3;
	private static final int CAMERA_REQUEST_CODE = 4;

	private TextView fwxz;
	private TextView jzfw_top_layout_02;
	private ImageView jzfw_top_layout_01;
	private Dialog mDialog;
	private Dialog mDialogPreview;
	private ImageView iv_getImg_01;
	private ImageView iv_getImg_02;
	private ImageView iv_getImg_03;
	private ImageView iv_getImg_04;
	private ImageView iv_getImg_05;
	/**
	 * Holds one bitmap per attached photo, at most five, in display order; index i is shown in
	 * slot i+1, and the list is kept in step with imagePaths.
	 */
	private List<Bitmap> images;
	private List<String> imagePaths; // 本地图片路径
	private TextView bigTypeName;
	private TextView selectedCategory;
	private TextView description;
	private TextView ownerName;
	private TextView ownerPhone;
	private TextView ownerAddress;
	private RelativeLayout timeChoose;
	private TextView selectedDateTime;
	private TextView selectedShifu;
	private Button btnSubmit;
	
	private RelativeLayout shifuChoose;

	private String parentCategoryName;
	private String selectedCategoryName;
	private String selectedCategoryId;
	/**
	 * Directory for camera shots; the camera intent writes into it, and onActivityResult reads the
	 * same path back by joining it with fileName.
	 */
	private String filePath = Environment.getExternalStorageDirectory()
			+ "/community/";

	/**
	 * Service time picked in TimeChooseActivity; submitData refuses to send while it is null or
	 * empty.
	 */
	private String date_time;
	private String gzms;
	/**
	 * Name of the pending camera file, set just before the camera is launched so that
	 * onActivityResult can find the same file.
	 */
	private String fileName;

	private String imagePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_repair_choose_step_three);

		// Values carried over from the earlier steps; any of them may be null, so initView only
		// shows those that are present, and the upload sends empty strings for a missing id or
		// description.
		parentCategoryName = getIntent().getStringExtra("parentCategoryName");
		selectedCategoryName = getIntent().getStringExtra("categoryName");
		selectedCategoryId = getIntent().getStringExtra("categoryCode");
		gzms = getIntent().getStringExtra("gzms");


		// Runs after the extras are read because initView displays them.
		initView();
	}

	private void initView() {
		fwxz = (TextView) findViewById(R.id.three_tv_fwxz);
		fwxz.setOnClickListener(this);
		images = new ArrayList<Bitmap>();
		imagePaths = new ArrayList<String>();

		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText("个人报修");
		jzfw_top_layout_02.setFocusable(true);
		jzfw_top_layout_02.setFocusableInTouchMode(true);
		jzfw_top_layout_02.requestFocus();

		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);
		jzfw_top_layout_01.setOnClickListener(this);

		bigTypeName = (TextView) findViewById(R.id.personal_repair_choose_step_three_bigtype_name);
		selectedCategory = (TextView) findViewById(R.id.personal_repair_choose_step_three_category_name);
		description = (TextView) findViewById(R.id.personal_repair_choose_step_three_description);

		if (parentCategoryName != null) {
			bigTypeName.setText(parentCategoryName);
		}
		if (selectedCategoryName != null) {
			selectedCategory.setText(selectedCategoryName);
		}
		if (gzms != null) {
			description.setText(gzms);
		}
		// 业主信息
		ownerName = (TextView) findViewById(R.id.personal_repair_choose_step_three_owner_name);
		ownerPhone = (TextView) findViewById(R.id.personal_repair_choose_step_three_owner_phone);
		ownerAddress = (TextView) findViewById(R.id.personal_repair_choose_step_three_owner_address);

		// Owner name, phone and address come from the login data held by the application object.
		LoginBeanRs loginBean = BaseApplication.getInstance()
				.getLoginMessage();
		ownerName.setText(loginBean.getOwnerName());
		ownerPhone.setText(loginBean.getOwnerPhone());
		ownerAddress.setText(loginBean.getOwnerAddr());

		timeChoose = (RelativeLayout) findViewById(R.id.layout_shijian_xuanze);
		shifuChoose = (RelativeLayout) findViewById(R.id.layout_shifu_xuanze);
		timeChoose.setOnClickListener(this);
		shifuChoose.setOnClickListener(this);
		selectedDateTime = (TextView) findViewById(R.id.personal_repair_choose_step_three_selected_date_time);
		selectedShifu = (TextView) findViewById(R.id.personal_repair_choose_step_three_selected_shifu);
		
		// Starts the worker-list request and registers the broadcast receiver that reports which
		// worker was picked.
		getShifuList();
		// 提交
		btnSubmit = (Button) findViewById(R.id.personal_repair_choose_step_three_submit);
		btnSubmit.setOnClickListener(this);
		// 上传图片
		iv_getImg_01 = (ImageView) findViewById(R.id.iv_getImg_01);
		iv_getImg_02 = (ImageView) findViewById(R.id.iv_getImg_02);
		iv_getImg_03 = (ImageView) findViewById(R.id.iv_getImg_03);
		iv_getImg_04 = (ImageView) findViewById(R.id.iv_getImg_04);
		iv_getImg_05 = (ImageView) findViewById(R.id.iv_getImg_05);
		// Every slot gets both listeners: a click opens the photo menu and a long click asks to
		// delete the photo.
		iv_getImg_05.setOnClickListener(this);
		iv_getImg_05.setOnLongClickListener(this);
		iv_getImg_01.setOnClickListener(this);
		iv_getImg_01.setOnLongClickListener(this);
		iv_getImg_02.setOnClickListener(this);
		iv_getImg_02.setOnLongClickListener(this);
		iv_getImg_03.setOnClickListener(this);
		iv_getImg_03.setOnLongClickListener(this);
		iv_getImg_04.setOnClickListener(this);
		iv_getImg_04.setOnLongClickListener(this);

		// When imagePath holds a path, that photo is loaded into both lists and shown in the slot
		// that matches the new list size, the same placement that onActivityResult uses.
		if (imagePath != null && imagePath != "") {
			imagePaths.add(imagePath);
			Bitmap bitmap = Util.compressImageFromFile(imagePath);
			images.add(bitmap);
			switch (images.size()) {
			case 1:
				iv_getImg_01.setImageBitmap(bitmap);
				iv_getImg_01.setVisibility(View.VISIBLE);
				break;
			case 2:
				iv_getImg_02.setImageBitmap(bitmap);
				iv_getImg_02.setVisibility(View.VISIBLE);
				break;
			case 3:
				iv_getImg_03.setImageBitmap(bitmap);
				iv_getImg_03.setVisibility(View.VISIBLE);
				break;
			case 4:
				iv_getImg_04.setImageBitmap(bitmap);
				iv_getImg_04.setVisibility(View.VISIBLE);
				break;
			case 5:
				iv_getImg_05.setImageBitmap(bitmap);
				break;
			}
		}
	}
	
	/**
	 * Filled by dealResult from the server reply, handed to ShiFuListActivity as an extra, and
	 * indexed by the position that the broadcast sends back.
	 */
	public List<WuYeJueSe> weixiumanList;// 维修人员列表
	private int chooseWeiXiuPosition = -1;//被选维修员的position
	
	// 取维修员列表
	private void getShifuList() {
		// Registration here pairs with unregisterReceiver in onDestroy; because initView always
		// calls this method, the receiver is registered once per activity instance.
		IntentFilter intentFilter = new IntentFilter("shifudetail_action");
		registerReceiver(receiver, intentFilter);
		
		RequestParams params = new RequestParams();
		params.put("token", "YOUR_API_TOKEN");
		params.put("steward.roleType", 2);
		params.put("mobile",
				((BaseApplication) getApplication()).getLoginMessage()
						.getOwnerPhone());
		// Request id 1 routes the server reply to case 1 of dealResult, which parses it into
		// weixiumanList.
		PublicMethod
				.post(this,
						"http://api.community.example/client/owner_repair!getStewardListByMember.action",
						params, this, 1);
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("shifudetail_action".equals(intent.getAction())) {
				// Bundle.getInt yields 0 when the extra is missing, so an absent position selects
				// the first worker.
				chooseWeiXiuPosition = intent.getExtras().getInt("position");
				// The bounds check stops an index that is beyond the current list from being read;
				// a failed check leaves the shown name unchanged.
				if (chooseWeiXiuPosition != -1 && weixiumanList.size()>chooseWeiXiuPosition) {
					WuYeJueSe juese = weixiumanList.get(chooseWeiXiuPosition);
					if (juese!=null && juese.getName()!=null) {
						selectedShifu.setText("师傅: "+juese.getName());
					}
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.three_tv_fwxz:// 服务须知
			startActivity(new Intent(PersonalRepairChooseStepThree.this, FuWuXuZhi.class));
			break;
		case R.id.layout_shijian_xuanze:// 预约时间
			startActivityForResult(new Intent(this, TimeChooseActivity.class),
					1);
			break;
		case R.id.layout_shifu_xuanze:// 选择维修师傅
			Intent intent = new Intent(PersonalRepairChooseStepThree.this, ShiFuListActivity.class);
			intent.putExtra("weixiulist", (Serializable)weixiumanList);
			startActivity(intent);
			break;
		// Marks the tapped slot with a 2px red frame made of padding plus background, clears the
		// frame on the other four slots, and opens the photo menu for index 0.
		case R.id.iv_getImg_01:
			iv_getImg_01.setPadding(2, 2, 2, 2);
			iv_getImg_01.setBackgroundColor(Color.RED);
			iv_getImg_02.setPadding(0, 0, 0, 0);
			iv_getImg_02.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_03.setPadding(0, 0, 0, 0);
			iv_getImg_03.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_04.setPadding(0, 0, 0, 0);
			iv_getImg_04.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_05.setPadding(0, 0, 0, 0);
			iv_getImg_05.setBackgroundColor(Color.argb(0, 0, 0, 0));
			showMyDialog(0);
			break;
		case R.id.iv_getImg_02:
			iv_getImg_02.setPadding(2, 2, 2, 2);
			iv_getImg_02.setBackgroundColor(Color.RED);

			iv_getImg_01.setPadding(0, 0, 0, 0);
			iv_getImg_01.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_03.setPadding(0, 0, 0, 0);
			iv_getImg_03.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_04.setPadding(0, 0, 0, 0);
			iv_getImg_04.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_05.setPadding(0, 0, 0, 0);
			iv_getImg_05.setBackgroundColor(Color.argb(0, 0, 0, 0));
			showMyDialog(1);
			break;
		case R.id.iv_getImg_03:
			iv_getImg_03.setPadding(2, 2, 2, 2);
			iv_getImg_03.setBackgroundColor(Color.RED);

			iv_getImg_01.setPadding(0, 0, 0, 0);
			iv_getImg_01.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_02.setPadding(0, 0, 0, 0);
			iv_getImg_02.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_04.setPadding(0, 0, 0, 0);
			iv_getImg_04.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_05.setPadding(0, 0, 0, 0);
			iv_getImg_05.setBackgroundColor(Color.argb(0, 0, 0, 0));
			showMyDialog(2);
			break;
		case R.id.iv_getImg_04:
			iv_getImg_04.setPadding(2, 2, 2, 2);
			iv_getImg_04.setBackgroundColor(Color.RED);

			iv_getImg_01.setPadding(0, 0, 0, 0);
			iv_getImg_01.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_02.setPadding(0, 0, 0, 0);
			iv_getImg_02.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_03.setPadding(0, 0, 0, 0);
			iv_getImg_03.setBackgroundColor(Color.argb(0, 0, 0, 0));
			iv_getImg_05.setPadding(0, 0, 0, 0);
			iv_getImg_05.setBackgroundColor(Color.argb(0, 0, 0, 0));
			showMyDialog(3);
			break;
		case R.id.iv_getImg_05:
			// With fewer than five photos, slot 5 acts as the add button, so the menu opens with
			// -1, which allows adding but refuses preview and delete; with five photos it holds
			// the fifth photo, index 4.
			if (images.size() < 5) {
				showMyDialog(-1);
			} else {
				iv_getImg_05.setPadding(2, 2, 2, 2);
				iv_getImg_05.setBackgroundColor(Color.RED);
				iv_getImg_02.setPadding(0, 0, 0, 0);
				iv_getImg_02.setBackgroundColor(Color.argb(0, 0, 0, 0));
				iv_getImg_03.setPadding(0, 0, 0, 0);
				iv_getImg_03.setBackgroundColor(Color.argb(0, 0, 0, 0));
				iv_getImg_04.setPadding(0, 0, 0, 0);
				iv_getImg_04.setBackgroundColor(Color.argb(0, 0, 0, 0));
				iv_getImg_01.setPadding(0, 0, 0, 0);
				iv_getImg_01.setBackgroundColor(Color.argb(0, 0, 0, 0));
				showMyDialog(4);
			}
			break;
		case R.id.personal_repair_choose_step_three_submit:
			submitData();
			break;
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		// Each slot maps to the list index one below its number, and deletion still asks for
		// confirmation in deleteFilePath. Returning false leaves the long-click event unconsumed.
		switch (v.getId()) {
		case R.id.iv_getImg_01:
			deleteFilePath(iv_getImg_01, 0);
			break;
		case R.id.iv_getImg_02:
			deleteFilePath(iv_getImg_02, 1);
			break;
		case R.id.iv_getImg_03:
			deleteFilePath(iv_getImg_03, 2);
			break;
		case R.id.iv_getImg_04:
			deleteFilePath(iv_getImg_04, 3);
			break;
		case R.id.iv_getImg_05:
			// 少于5张时该位置是添加按钮，没有可删除的照片
			if (images.size() >= 5) {
				deleteFilePath(iv_getImg_05, 4);
			}
			break;
		}
		return false;
	}

	// 异步提交
	private class RepairAsyncTask extends AsyncTask<Void, Void, String> {
		/**
		 * Total byte count of the request body; the progress callback divides by it, so it is set
		 * before the post starts.
		 */
		private long totalSize;
		private ProgressDialog mProgressDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(PersonalRepairChooseStepThree.this);
			}
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("正在提交,请稍等...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if building a string part throws, and then onPostExecute only closes the
			// dialog.
			String result = null;
			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new ProgressListener() {

							@Override
							public void transferred(long num) {
								// Turns the bytes sent into a percentage; for example 250 bytes of
								// a 1000-byte body gives 0.25 × 100 = 25.
								mProgressDialog.setProgress((int) ((num
										/ (float) totalSize) * 100));
							}

						});
				multipartContent.addPart("token", new StringBody(
						"YOUR_API_TOKEN"));
				// The owner id comes from the login data; the worker id is read from weixiumanList
				// using the index the broadcast delivered.
				multipartContent.addPart("individualRepair.owner.id",
						new StringBody(BaseApplication.getInstance()
								.getLoginMessage().getId()));
				multipartContent.addPart("individualRepair.type.id",
						new StringBody(selectedCategoryId == null ? "" : selectedCategoryId));
				multipartContent.addPart("individualRepair.appointmentTime",
						new StringBody(date_time));
				multipartContent.addPart(
						"individualRepair.repairDescribe", new StringBody(
								gzms == null ? "" : gzms));
				multipartContent.addPart("individualRepair.useFlag",
						new StringBody("0"));
				// A worker index of -1 means none was picked, and an empty stewardId is sent
				// instead.
				if (chooseWeiXiuPosition > -1) {
					multipartContent.addPart("stewardId",
							new StringBody(weixiumanList.get(chooseWeiXiuPosition).getId()));
				}else {
					multipartContent.addPart("stewardId",
							new StringBody(""));
				}
				
				
				// Encodes each bitmap with Util.bitmaptoString and appends "#png", with commas
				// between entries; two photos A and B give "A#png,B#png", and no photos give an
				// empty string.
				String str = "";
				for (int i = 0; i < images.size(); i++) {
					str += Util.bitmaptoString(images.get(i));
					str += "#" + "png";
					if (i + 1 < images.size()) {
						str += ",";
					}
				}
				// 图形集合
				multipartContent.addPart("individualRepair.imageContent",
						new StringBody(str));
				// Measured after all parts are added, so the size covers the whole body that the
				// post sends.
				totalSize = multipartContent.getContentLength();
				result = CustomerHttpClient
						.post("http://upload.community.example/client/individual_repair!save.action",
								multipartContent);
				PublicMethod.showLog("result=>" + result);
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(PersonalRepairChooseStepThree.this, "出错了！", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
			CommunityLog.d("qdwang", "result = " + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply of exactly "0" counts as success and closes the screen; any other non-null
			// reply shows an error and keeps the form open for another try.
			mProgressDialog.dismiss();
			if (result != null) {
				if ("0".equals(result)) {
					Toast.makeText(PersonalRepairChooseStepThree.this, "提交完成", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(PersonalRepairChooseStepThree.this, "出错了！", Toast.LENGTH_SHORT)
							.show();
				}
				super.onPostExecute(result);
			}
		}

	}

	// 提交数据
	private void submitData() {
		// The network is checked first and the service time second; only when both pass does the
		// upload task start.
		if (!PublicMethod.checkNet(this)) {
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		} else {
			if (date_time == null || "".equals(date_time)) {
				Toast.makeText(this, "请选择服务时间", Toast.LENGTH_SHORT).show();
			} else {
				new RepairAsyncTask().execute();
			}
		}
	}

	// 删除照片的方法
	private void deleteFilePath(View v, final int position) {
		// Asks for confirmation before removing the photo at position from disk, from both lists
		// and from the slots.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定删除该张图片吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The isFile check limits deletion to an existing regular file at the
						// recorded path.
						File file = new File(imagePaths.get(position));
						if (file.isFile()) {
							file.delete();
						}
						// Both lists are cut at the same index, so bitmaps and paths stay aligned
						// for later deletes.
						images.remove(position);
						imagePaths.remove(position);
						// Redraws each remaining photo into the slot that matches its new index.
						// For example, deleting index 1 of three photos shifts the old third photo
						// into slot 2.
						for (int i = 0; i < images.size(); i++) {
							if (i == 0) {
								iv_getImg_01.setImageBitmap(images.get(i));
							} else if (i == 1) {
								iv_getImg_02.setImageBitmap(images.get(i));
							} else if (i == 2) {
								iv_getImg_03.setImageBitmap(images.get(i));
							} else if (i == 3) {
								iv_getImg_04.setImageBitmap(images.get(i));
							} else if (i == 4) {
								iv_getImg_05.setImageBitmap(images.get(i));
							}
						}
						// Hides the slots that now have no photo. Going from five photos to four
						// returns slot 5 to the add icon, while slots 1–4 stay visible and were
						// already redrawn by the loop above.
						switch (images.size()) {
						case 0:
							iv_getImg_01.setVisibility(View.GONE);
							iv_getImg_02.setVisibility(View.GONE);
							iv_getImg_03.setVisibility(View.GONE);
							iv_getImg_04.setVisibility(View.GONE);
							break;
						case 1:
							iv_getImg_01.setImageBitmap(images.get(0));
							iv_getImg_01.setVisibility(View.VISIBLE);
							iv_getImg_02.setVisibility(View.GONE);
							iv_getImg_03.setVisibility(View.GONE);
							iv_getImg_04.setVisibility(View.GONE);
							break;
						case 2:
							iv_getImg_01.setImageBitmap(images.get(0));
							iv_getImg_01.setVisibility(View.VISIBLE);
							iv_getImg_02.setImageBitmap(images.get(1));
							iv_getImg_02.setVisibility(View.VISIBLE);
							iv_getImg_03.setVisibility(View.GONE);
							iv_getImg_04.setVisibility(View.GONE);
							break;
						case 3:
							iv_getImg_01.setImageBitmap(images.get(0));
							iv_getImg_01.setVisibility(View.VISIBLE);
							iv_getImg_02.setImageBitmap(images.get(1));
							iv_getImg_02.setVisibility(View.VISIBLE);
							iv_getImg_03.setImageBitmap(images.get(2));
							iv_getImg_03.setVisibility(View.VISIBLE);
							iv_getImg_04.setVisibility(View.GONE);
							break;
						case 4:
							iv_getImg_05.setImageDrawable(getResources()
									.getDrawable(R.drawable.getimg));
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	// 预览图片
	private void showPreview(int position){
		// Shows the photo at position full size in its own dialog; tapping the image closes it.
		View dialogPreview = View.inflate(this, R.layout.preview_dialog, null);
		final ImageView iv_pic = (ImageView) dialogPreview
				.findViewById(R.id.iv_pic);
		iv_pic.setImageBitmap(images.get(position)); // 加载图片
		iv_pic.setOnClickListener(new OnClickListener() {// 点击预览图片，自动关闭
			@Override
			public void onClick(View v) {
				mDialogPreview.dismiss();
			}
		});
		// The click listener reads mDialogPreview when it fires, so assigning the field here,
		// before show, is enough for the dismiss to work.
		mDialogPreview = new Dialog(this, R.style.Daily_datail_windws);
		mDialogPreview.setContentView(dialogPreview);
		mDialogPreview.setCanceledOnTouchOutside(true);
		mDialogPreview.show();
	}
	
	// 上传图片弹窗
	private void showMyDialog(final int position){
		View mDialogView;
		mDialogView = View.inflate(this,
				R.layout.dialog_personal_background, null);
		TextView textPhotoGraph = (TextView) mDialogView
				.findViewById(R.id.dialog_select_photograph);
		TextView textNative = (TextView) mDialogView
				.findViewById(R.id.dialog_select_native);
		TextView dialog_yulan = (TextView) mDialogView
				.findViewById(R.id.dialog_yulan);
		TextView dialog_del = (TextView) mDialogView
				.findViewById(R.id.dialog_del);
		TextView cancel = (TextView) mDialogView
				.findViewById(R.id.dialog_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		textNative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding is blocked at five photos, the number of slots; the same check guards the
				// camera option.
				if (images.size() >= 5) {
					Toast.makeText(PersonalRepairChooseStepThree.this,
							"请先删除您不想要的照片！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						Intent intent = new Intent();
						intent.setType("image/*");
						// Opens any app that can return an openable image; the result arrives as
						// IMAGE_REQUEST_CODE.
						intent.setAction("android.intent.action.GET_CONTENT");
						intent.addCategory("android.intent.category.OPENABLE");
						startActivityForResult(intent, IMAGE_REQUEST_CODE);
						mDialog.dismiss();
					} catch (Exception e) {
						Toast.makeText(PersonalRepairChooseStepThree.this,
								"抱歉，您的手机没有本地图库，无法修改背景图片！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		textPhotoGraph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (images.size() >= 5) {
					Toast.makeText(PersonalRepairChooseStepThree.this,
							"请先删除您不想要的照片！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// mkdir creates only the last directory level, which is enough when the
						// external storage root exists.
						File dirFile = new File(filePath);
						if (!dirFile.exists()) {
							dirFile.mkdir();
						}
						// A new file name is made for each capture from the current date via
						// Util.getDate2ImgName and is stored in the field for onActivityResult.
						fileName = (Util.getDate2ImgName(new Date())) + ".png";
						intentFromCapture.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath + fileName)));
						startActivityForResult(intentFromCapture,
								CAMERA_REQUEST_CODE);
						mDialog.dismiss();
					} catch (Exception e) {
						Toast.makeText(PersonalRepairChooseStepThree.this,
								"抱歉，调取相机失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		dialog_yulan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preview and delete need a real index, so both refuse when the menu was opened
				// from the add slot, and the menu closes either way.
				if (position == -1) {
					Toast.makeText(PersonalRepairChooseStepThree.this, "您没有需要预览的照片！", Toast.LENGTH_SHORT)
							.show();
				} else {
					showPreview(position);
				}
				mDialog.dismiss();
			}
		});
		dialog_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == -1) {
					Toast.makeText(PersonalRepairChooseStepThree.this, "您没有需要删除的照片！", Toast.LENGTH_SHORT)
							.show();
				} else {
					deleteFilePath(v, position);
				}
				mDialog.dismiss();
			}
		});

		mDialog = new Dialog(this, R.style.Daily_datail_windws);
		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(true);
		// The width is first set to the screen width minus 15 density-scaled pixels, for example
		// 45px at density 3. After show it is replaced by the full display width, which is the
		// value that takes effect.
		mDialog.getWindow().getAttributes().width = UiUtil.getScreenWidth()
				- (int) (UiUtil.getDensity() * 15);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mydialogstyle);
		mDialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = mDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		mDialog.getWindow().setAttributes(p); // 设置生效
	}
	
	@Override
	public void dealResult(int messageid, String result) {
		super.dealResult(messageid, result);
		switch (messageid) {
		case 1:
			if (!TextUtils.isEmpty(result)) {
				try {
					// 使用Gson工具把编码好的字符串转换为对象
					Gson gson = new GsonBuilder()
							.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
					weixiumanList = gson.fromJson(
							result,
							new TypeToken<List<WuYeJueSe>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					PublicMethod.showJsonError(this);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The time is read whenever data is present, whatever the result code; semicolons in it
		// are replaced by spaces before it is shown and sent, so "a;b" becomes "a b".
		case 1:
			if (data != null) {
				date_time = data.getStringExtra("date_time");
				if (date_time != null) {
					date_time = date_time.replaceAll(";", " ");
					selectedDateTime.setText(date_time);
				}
			}
			break;
		}
		if (resultCode == RESULT_OK) {
			Bitmap bm;
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				String path;
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Asks the content resolver for the file path column of the picked image; the
					// cursor is moved to its first row before the column is read.
					String[] proj = { MediaStore.Images.Media.DATA };
					Uri originalUri = data.getData();
					Cursor cursor = getContentResolver().query(originalUri,
							proj, null, null, null);
					if (cursor != null)
						cursor.moveToFirst();
					int column_index = cursor == null ? -1 : cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);

					// 4.4及以上的这几行必须加上
					final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
					// On Android 4.4 and later, a document URI does not carry the path in that
					// column, so LocalPhotoUtil.getPath resolves it; other URIs use the cursor
					// value.
					if (isKitKat
							&& DocumentsContract.isDocumentUri(this,
									originalUri)) {
						path = LocalPhotoUtil.getPath(this, originalUri);
					} else {
						path = cursor.getString(column_index);
					}
					if (cursor != null)
						cursor.close();
					bm = Util.compressImageFromFile(path);
					// Gallery picks record "bd" in imagePaths instead of the picked file's path,
					// which keeps the two lists the same length.
					imagePaths.add("bd");
					images.add(bm);
					// The new photo goes into the slot numbered by the new list size; at size 5 it
					// fills slot 5, which is already visible as the add button.
					switch (images.size()) {
					case 1:
						iv_getImg_01.setImageBitmap(bm);
						iv_getImg_01.setVisibility(View.VISIBLE);
						break;
					case 2:
						iv_getImg_02.setImageBitmap(bm);
						iv_getImg_02.setVisibility(View.VISIBLE);
						break;
					case 3:
						iv_getImg_03.setImageBitmap(bm);
						iv_getImg_03.setVisibility(View.VISIBLE);
						break;
					case 4:
						iv_getImg_04.setImageBitmap(bm);
						iv_getImg_04.setVisibility(View.VISIBLE);
						break;
					case 5:
						iv_getImg_05.setImageBitmap(bm);
						break;
					}
				} else {
					Toast.makeText(PersonalRepairChooseStepThree.this, "抱歉，您的手机没有本地图库！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case CAMERA_REQUEST_CODE:
				// The photo is read back from filePath plus fileName, the file the camera was told
				// to write, so this relies on the fileName set in showMyDialog.
				if (PhoneUtil.hasSdcard()) {
					imagePaths.add(filePath + fileName);
					bm = Util.compressImageFromFile(filePath + fileName);
					images.add(bm);
					switch (images.size()) {
					case 1:
						iv_getImg_01.setImageBitmap(bm);
						iv_getImg_01.setVisibility(View.VISIBLE);
						break;
					case 2:
						iv_getImg_02.setImageBitmap(bm);
						iv_getImg_02.setVisibility(View.VISIBLE);
						break;
					case 3:
						iv_getImg_03.setImageBitmap(bm);
						iv_getImg_03.setVisibility(View.VISIBLE);
						break;
					case 4:
						iv_getImg_04.setImageBitmap(bm);
						iv_getImg_04.setVisibility(View.VISIBLE);
						break;
					case 5:
						iv_getImg_05.setImageBitmap(bm);
						break;
					}
				} else {
					Toast.makeText(PersonalRepairChooseStepThree.this,
							"未检测到SD卡！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
		}
	}
	

}
