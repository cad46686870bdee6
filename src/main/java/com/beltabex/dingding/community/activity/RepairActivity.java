/*
 * Lets a signed-in owner fill in a form with a description and up to five photos, then sends it as
 * a multipart upload whose `ownerRepair.useFlag` part carries the screen mode. The launching
 * Intent's extras set the title, mode flag, hint, button text and an optional first photo. Mode
 * "1" and mode "5" fetch a staff list through PublicMethod.post, handled in dealResult. The chosen
 * person or people come back from another screen as a broadcast to `receiver`. Photos are kept in
 * two index-aligned lists, `images` and `imagePaths`, shown in five fixed ImageView slots.
 * RepairAsyncTask builds the upload off the UI thread and closes the screen when the server
 * answers "0".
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
import android.graphics.Paint;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.adapter.BiaoYangChooseAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.WuYeJueSe;
import com.beltabex.dingding.community.http.CustomMultipartEntity;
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

/**
 * Handles its own clicks and long clicks, telling views apart by id in onClick and onLongClick.
 */
public class RepairActivity extends BaseOnlyActivity implements OnClickListener,
		OnLongClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
	 */
	private static final int CAMERA_REQUEST_CODE = 4;
	private static final int IMAGE_REQUEST_CODE = 3;
	private EditText et_describe;
	private ImageView iv_getImg_01, iv_getImg_02, iv_getImg_03, iv_getImg_04,
			iv_getImg_05;
	private TextView jzfw_top_layout_02, tv_phone, tv_addr;
	private ImageView jzfw_top_layout_01;
	/**
	 * Decoded thumbnails in slot order; every add or remove is mirrored in imagePaths at the same
	 * index, so the two lists keep the same length.
	 */
	private List<Bitmap> images;
	/**
	 * Source path for each entry in images; gallery picks store the marker "bd" instead of a real
	 * path, so deleting them removes no file.
	 */
	private List<String> imagePaths;
	private Dialog mDialog, mDialogPreview;
	/**
	 * Set when the camera intent is launched and read back in onActivityResult, so it must survive
	 * between the two calls.
	 */
	private String fileName;
	/**
	 * Directory for camera output, created on demand with mkdir before each capture.
	 */
	private String filePath = Environment.getExternalStorageDirectory()
			+ "/community/";
	private TextView tv_commit;
	private String describe;
	/**
	 * Intent extra keys read once in onCreate; any missing extra yields null, which is passed
	 * straight to setText or setHint.
	 */
	public static final String TITLE = "repair_title";
	public static final String USE_FLAG = "repair_useFlag";
	private String title, useFlag;
	public static final String IMAGE_PATH = "image_path";
	private String imagePath;
	public static final String ET_DESCRIBE = "et_describe";
	private String describeHint;
	public static final String COMMIT_TEXT = "commit_text";

	private String commitText;

	/**
	 * Staff list parsed from the server in dealResult; null until that response arrives, and both
	 * pickers refuse to open while it is null or empty.
	 */
	public List<WuYeJueSe> weixiumanList;

	private ImageView iv_addname;

	private LinearLayout et_titlelayout;

	private LinearLayout chooseshifulayout;

	private EditText et_title;

	private GridView choosegridview;

	private TextView choosetext;

	private TextView shifuname;

	/**
	 * Created in dealResult only in mode "5"; updateGridView calls notifyDataSetChanged on it, so
	 * the list response must come before any selection broadcast.
	 */
	public BiaoYangChooseAdapter biaoyangadapter;

	private TextView tv_tousu_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_activity);
		// All extras must be read before initView, which applies them to the views.
		title = getIntent().getStringExtra(TITLE);
		useFlag = getIntent().getStringExtra(USE_FLAG);
		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		describeHint = getIntent().getStringExtra(ET_DESCRIBE);
		commitText = getIntent().getStringExtra(COMMIT_TEXT);
		initView();
	}

	private void initView() {
		// Lists are created here rather than at declaration, so anything touching them before
		// initView runs would see null.
		images = new ArrayList<Bitmap>();
		imagePaths = new ArrayList<String>();

		jzfw_top_layout_02 = (TextView) findViewById(R.id.jzfw_top_layout_02);
		jzfw_top_layout_02.setText(title);

		// Giving the title focus keeps the description EditText from grabbing focus, and with it
		// the soft keyboard, when the screen opens.
		jzfw_top_layout_02.setFocusable(true);
		jzfw_top_layout_02.setFocusableInTouchMode(true);
		jzfw_top_layout_02.requestFocus();

		jzfw_top_layout_01 = (ImageView) findViewById(R.id.jzfw_top_layout_01);

		tv_tousu_phone = (TextView) findViewById(R.id.tv_tousu_phone);

		chooseshifulayout = (LinearLayout) findViewById(R.id.chooseshifulayout);
		shifuname = (TextView) findViewById(R.id.shifuname);// 师傅姓名
		choosetext = (TextView) findViewById(R.id.choosetext); // 点击选择师傅
		et_describe = (EditText) findViewById(R.id.et_describe);
		et_describe.setHint(describeHint);

		et_titlelayout = (LinearLayout) findViewById(R.id.et_titlelayout);

		choosegridview = (GridView) findViewById(R.id.choosegridview);
		et_title = (EditText) findViewById(R.id.et_title);
		iv_addname = (ImageView) findViewById(R.id.iv_addname);

		// Mode switch: "2" shows a tappable hotline number, "1" adds single-technician picking,
		// "5" adds multi-person picking; any other value shows only the basic form.
		if ("2".equals(useFlag)) {
			tv_tousu_phone.setText("投诉电话："+getResources().getString(R.string.serphone));
			tv_tousu_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			tv_tousu_phone.setVisibility(View.VISIBLE);
			tv_tousu_phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:"
									+ getResources().getString(R.string.serphone)));
					startActivity(intent);
				}
			});
		} else if ("1".equals(useFlag)) { // 维修

			// Registered here only in modes "1" and "5"; onDestroy unregisters under the same
			// condition, and the two must stay in step because unregistering a receiver that was
			// never registered throws.
			IntentFilter intentFilter = new IntentFilter(
					"shifudetail_action");
			registerReceiver(receiver, intentFilter);

			RequestParams params = new RequestParams();

			params.put("token", "YOUR_API_TOKEN");
			params.put("steward.roleType", 2);
			// The member lookup uses the logged-in owner's phone from the application object, so a
			// login must exist before this screen opens.
			params.put("mobile", ((BaseApplication) getApplication()).getLoginMessage().getOwnerPhone());

			// The trailing 1 is the message id that dealResult switches on to parse this response
			// into weixiumanList.
			PublicMethod.post(RepairActivity.this, "http://api.repair-service.example/client/owner_repair!getStewardListByMember.action",params, RepairActivity.this, 1);

			chooseshifulayout.setVisibility(View.VISIBLE);

			chooseshifulayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (weixiumanList == null || weixiumanList.size() == 0) {
						PublicMethod.showToast(RepairActivity.this, "当前没有维修人员的数据");
						return;
					}
					Intent intent = new Intent(RepairActivity.this,ShiFuListActivity.class);
					// The list is passed whole as a Serializable; the picker answers by
					// broadcasting "shifudetail_action" with the chosen index, not the object.
					intent.putExtra("weixiulist", (Serializable) weixiumanList);
					startActivity(intent);
				}
			});

		} else if ("5".equals(useFlag)) { // 投诉表扬
			// Starts empty so the commit check and the picker see a list even before any selection
			// broadcast.
			chooseIDList = new ArrayList<String>();
			IntentFilter intentFilter = new IntentFilter(
					"allyuangong_action");
			registerReceiver(receiver, intentFilter);
			et_titlelayout.setVisibility(View.VISIBLE);
			et_describe.setHint("表扬内容");
			RequestParams params = new RequestParams();
			params.put("token", "YOUR_API_TOKEN");

			// Same request as mode "1" except for the roleType value, so both modes share message
			// id 1 in dealResult.
			params.put("steward.roleType", 100);
			params.put("mobile", ((BaseApplication) getApplication())
					.getLoginMessage().getOwnerPhone());

			PublicMethod.post(RepairActivity.this,
					"http://api.repair-service.example/client/owner_repair!getStewardListByMember.action", params, RepairActivity.this, 1);

			iv_addname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (weixiumanList == null || weixiumanList.size() == 0) {
						PublicMethod.showToast(RepairActivity.this, "当前没有工作人员的数据");
						return;
					}
					Intent intent = new Intent(RepairActivity.this,
							BiaoYangListActivity.class);
					intent.putExtra("weixiulist", (Serializable) weixiumanList);
					// Sends the current selection so the picker can show which ids are already
					// chosen; the new selection replaces it through the "allyuangong_action"
					// broadcast.
					intent.putExtra("chooselist", chooseIDList);
					startActivity(intent);
				}

			});

		}
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		tv_commit.setText(commitText);

		iv_getImg_01 = (ImageView) findViewById(R.id.iv_getImg_01);
		iv_getImg_02 = (ImageView) findViewById(R.id.iv_getImg_02);
		iv_getImg_03 = (ImageView) findViewById(R.id.iv_getImg_03);
		iv_getImg_04 = (ImageView) findViewById(R.id.iv_getImg_04);
		iv_getImg_05 = (ImageView) findViewById(R.id.iv_getImg_05);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_addr = (TextView) findViewById(R.id.tv_addr);

		tv_phone.setText(ma.getOwnerPhone());
		tv_addr.setText(ma.getOwnerAddr());

		tv_commit.setOnClickListener(this);
		jzfw_top_layout_01.setOnClickListener(this);
		// Each photo slot gets both listeners: a click opens the action sheet and a long click
		// goes straight to the delete prompt.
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

		// An image path passed by the caller becomes the first photo, so the form opens with slot
		// 1 already filled.
		if (imagePath != null && imagePath != "") {
			imagePaths.add(imagePath);

			Bitmap bitmap = Util.compressImageFromFile(imagePath);
			images.add(bitmap);
			// Slot choice follows list size after the add: the nth photo goes into slot n, and
			// slots 1 to 4 are unhidden as they fill. Slot 5 is never hidden because it doubles as
			// the add button.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_commit:
			this.describe = et_describe.getEditableText().toString();
			// Checks run in order: non-empty description, then in mode "5" a non-empty selection,
			// then network. Each failure shows a toast and stops before any upload starts.
			if ("".equals(describe)) {
				Toast.makeText(this, "请输入内容,并拍照取证！", Toast.LENGTH_SHORT).show();
				break;
			} else {
				if ("5".equals(useFlag)) { // 投诉表扬
					if (chooseIDList == null || chooseIDList.size() == 0) {
						PublicMethod.showToast(RepairActivity.this, "表扬对象为空");
						break;
					}
				}

				if (!PublicMethod.checkNet(RepairActivity.this)) {
					Toast.makeText(RepairActivity.this, "网络连接不可用!",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// A new task is created per submit, since an AsyncTask instance can only be
				// executed once.
				new RepairAsyncTask().execute();
			}
			break;
		case R.id.iv_getImg_01:
			// Marks the tapped slot with a 2px red border and clears the border on all other
			// slots, then opens the sheet for index 0.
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
			// Slot 5 has two roles: with fewer than five photos it acts as the add button and
			// passes -1 (no photo to preview or delete); with five it is highlighted like the
			// others and passes index 4.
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
		case R.id.jzfw_top_layout_01:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Each slot maps to its list index. Slot 5 is only deletable when it actually holds a
		// photo, i.e. when five are loaded.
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
			if (images.size() >= 5) {
				deleteFilePath(iv_getImg_05, 4);
			}
			break;
		}
		// Returning false leaves the long press unconsumed, so the view's normal click handling
		// may still follow.
		return false;
	}

	/**
	 * Asks for confirmation before removing the photo at the given index from disk and from both
	 * lists, then redraws the slots.
	 */
	private void deleteFilePath(final View v, final int position) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除该张图片吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only an existing regular file is deleted, so the "bd" marker stored for
						// gallery picks is skipped here.
						File file = new File(imagePaths.get(position));
						if (file.isFile()) {
							file.delete();
						}
						// Both lists are removed at the same index to keep them aligned; later
						// entries shift down one place.
						images.remove(position);
						imagePaths.remove(position);
						// Repaints every remaining bitmap into the slot matching its new index.
						// Example: with three photos, deleting index 0 paints the old second into
						// slot 1 and the old third into slot 2.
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
						// Then hides slots past the new count. With a count of 2, slots 3 and 4 go
						// GONE.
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
						// Four left means slot 5 no longer holds a photo, so it goes back to the
						// add-image drawable.
						case 4:
							iv_getImg_05.setImageDrawable(getResources()
									.getDrawable(R.drawable.getimg));
							break;
						default:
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

	/**
	 * Opens a dialog showing the bitmap at the given index; tapping the image or outside the
	 * dialog closes it.
	 */
	private void showPreview(int position) {
		View dialogPreview = View.inflate(this, R.layout.preview_dialog, null);
		ImageView iv_pic = (ImageView) dialogPreview
				.findViewById(R.id.iv_pic);
		iv_pic.setImageBitmap(images.get(position));
		iv_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogPreview.dismiss();
			}
		});
		mDialogPreview = new Dialog(RepairActivity.this,
				R.style.Daily_datail_windws);
		mDialogPreview.setContentView(dialogPreview);
		mDialogPreview.setCanceledOnTouchOutside(true);
		mDialogPreview.show();
	}

	/**
	 * Builds a bottom sheet for one slot with camera, gallery, preview, delete and cancel actions;
	 * position is the photo index, or -1 when opened from the add button.
	 */
	private void showMyDialog(final int position) {

		View mDialogView = View.inflate(this,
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
				// Both add actions refuse once five photos are loaded, which is what keeps the
				// slot switch in onActivityResult within cases 1 to 5.
				if (images.size() >= 5) {
					Toast.makeText(RepairActivity.this, "请先删除您不想要的照片！",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						Intent intent = new Intent();
						/* 开启Pictures画面Type设定为image */
						intent.setType("image/*");
						/* 使用Intent.ACTION_GET_CONTENT这个Action */
						intent.setAction(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						startActivityForResult(intent, IMAGE_REQUEST_CODE);
						mDialog.dismiss();
					} catch (Exception e) {
						Toast.makeText(RepairActivity.this, "抱歉，您的手机没有本地图库，无法修改背景图片！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		textPhotoGraph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (images.size() >= 5) {
					Toast.makeText(RepairActivity.this, "请先删除您不想要的照片！",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File dirFile = new File(filePath);
						// 判断文件路径是否存在
						if (!dirFile.exists()) {
							// 创建文件夹
							dirFile.mkdir();
						}
						// 取时间来作为文件名
						fileName = Util.getDate2ImgName(new Date()) + ".png";
						// The camera writes straight to this file, so onActivityResult only
						// rebuilds the same path from filePath and fileName to load it.
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(filePath + fileName)));
						startActivityForResult(intentFromCapture,
								CAMERA_REQUEST_CODE);
						mDialog.dismiss();
					} catch (Exception e) {
						Toast.makeText(RepairActivity.this, "抱歉，调取相机失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		dialog_yulan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With -1 there is no photo behind this sheet, so preview and delete only show a
				// toast.
				if (position == -1) {
					Toast.makeText(RepairActivity.this, "您没有需要预览的照片！", Toast.LENGTH_SHORT)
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
					Toast.makeText(RepairActivity.this, "您没有需要删除的照片！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The confirm dialog is built on top of this sheet, which is dismissed right
					// after.
					deleteFilePath(v, position);
				}
				mDialog.dismiss();
			}
		});

		mDialog = new Dialog(this, R.style.Daily_datail_windws);
		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(true);

		// The width is first set to screen width minus 15 times the density, but the later
		// setAttributes call overrides it with the full display width.
		int width = UiUtil.getScreenWidth();
		mDialog.getWindow().getAttributes().width = width
				- (int) (15 * UiUtil.getDensity());

		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mydialogstyle);
		mDialog.show();

		// Adjusted after show(), so these attributes are the ones in effect for the visible sheet.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为屏幕
		mDialog.getWindow().setAttributes(p); // 设置生效
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery activity adds nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String path = "";
					// Queries the picked URI for its file-system path column; when no cursor comes
					// back the column index stays -1.
					String[] proj = { MediaStore.Images.Media.DATA };
					Uri originalUri = data.getData(); // 获得图片的uri

					Cursor cursor = getContentResolver().query(originalUri,
							proj, null, null, null);
					if (cursor != null)
						cursor.moveToFirst();
					int column_index = cursor == null ? -1 : cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// From KitKat on, picker URIs can be document URIs, which
					// LocalPhotoUtil.getPath resolves; other URIs are read from the queried
					// column.
					final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
					if (isKitKat
							&& DocumentsContract.isDocumentUri(this, originalUri)) {
						path = LocalPhotoUtil.getPath(this, originalUri);
					} else {
						path = cursor.getString(column_index);
					}
					if (cursor != null)
						cursor.close();
					Bitmap bm = Util.compressImageFromFile(path);
					// Gallery picks record "bd" rather than the resolved path, so the file itself
					// is never deleted when the photo is removed.
					imagePaths.add("bd");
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
					Toast.makeText(this, "抱歉，您的手机没有本地图库！", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// The photo was already written to filePath + fileName by the camera app, so it is
			// only decoded and appended here.
			case CAMERA_REQUEST_CODE:
				// 判断存储卡是否可以用，可用进行存储
				if (PhoneUtil.hasSdcard()) {
					imagePaths.add(filePath + fileName);
					Bitmap bitmap = Util.compressImageFromFile(filePath
							+ fileName);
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
				} else {
					Toast.makeText(this, "未检测到SD卡！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/***
	 * 自定义AsyncTask
	 */
	private class RepairAsyncTask extends AsyncTask<Void, Void, String> {
		/**
		 * Shown as a horizontal bar so the upload listener can report percent progress.
		 */
		private ProgressDialog mProgressDialog = null;
		/**
		 * Set from the entity's content length just before posting, so the listener's percentage
		 * uses the full multipart size.
		 */
		private long totalSize;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(RepairActivity.this);
			}
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("正在提交,请稍等...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			String result = null;
			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Converts bytes sent to a percent. Example: 512 of 2048 bytes
								// gives 0.25, shown as 25.
								mProgressDialog
										.setProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				multipartContent.addPart("token",
						new StringBody("YOUR_API_TOKEN"));
				multipartContent.addPart("ownerRepair.owner.id", new StringBody(
						ma.getOwnerId()));
				multipartContent.addPart("ownerRepair.ownerName",
						new StringBody(ma.getUserName())); // 用户名
				multipartContent.addPart("ownerRepair.ownerPhone",
						new StringBody(ma.getOwnerPhone()));
				multipartContent.addPart("ownerRepair.ownerAddr",
						new StringBody(ma.getOwnerAddr()));
				multipartContent.addPart("ownerRepair.repairDescribe",
						new StringBody(describe));

				multipartContent.addPart("ownerRepair.useFlag", new StringBody(
						useFlag));
				multipartContent.addPart("ownerRepair.processFlag",
						new StringBody("0"));

				// In mode "1" the technician id is sent only when one was picked; with -1 the
				// request goes without a stewardId.
				if ("1".equals(useFlag) && chooseWeiXiuPosition != -1) { // 当是1是维修   5是投诉表扬
					// An entry without an id stops the upload and returns null, so onPostExecute
					// only dismisses the progress dialog.
					if (weixiumanList.get(chooseWeiXiuPosition) == null
							|| TextUtils.isEmpty(weixiumanList
									.get(chooseWeiXiuPosition).getId())) {
						PublicMethod.showToast(RepairActivity.this, "维修工信息有误，无法提交");
						return null;
					}
					multipartContent.addPart("stewardId",
							new StringBody(weixiumanList.get(
									chooseWeiXiuPosition).getId()));
					PublicMethod.showLog("chooseWeiXiuPositon==" + chooseWeiXiuPosition);
					PublicMethod.showLog("chooseid==" + weixiumanList.get(chooseWeiXiuPosition).getId());
				} else if ("5".equals(useFlag)) {
					multipartContent.addPart("stewardId", new StringBody(
							getBiaoYangRenString()));
				}

				// Each bitmap is turned into a string by Util.bitmaptoString, tagged "#png" and
				// comma-joined. Example: two photos give "A#png,B#png"; no photos give an empty
				// string.
				String str = "";
				for (int i = 0; i < images.size(); i++) {
					str += Util.bitmaptoString(images.get(i));
					str += "#png";
					if (i + 1 < images.size()) {
						str += ",";
					}
				}
				multipartContent.addPart("ownerRepair.imageContent",
						new StringBody(str));

				// Read only after the last part is added, so it counts the whole body.
				totalSize = multipartContent.getContentLength();
				result = CustomerHttpClient
						.post("http://upload.repair-service.example/client/owner_repair!save.action",
								multipartContent);
				PublicMethod.showLog("result=>" + result);
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(RepairActivity.this, "出错了！", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
			CommunityLog.d("repairlog", "result = " + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Any non-null reply other than "0" is reported as an error; on "0" the screen closes.
			mProgressDialog.dismiss();
			if (result != null) {
				if ("0".equals(result)) {
					Toast.makeText(RepairActivity.this, "提交完成", Toast.LENGTH_SHORT)
							.show();
					RepairActivity.this.finish();
				} else {
					Toast.makeText(RepairActivity.this, "出错了！", Toast.LENGTH_SHORT)
							.show();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * Index into weixiumanList of the chosen technician; -1 means none chosen yet.
	 */
	private int chooseWeiXiuPosition = -1;

	/**
	 * Receives picker results: a single index for mode "1" or a full id list for mode "5",
	 * depending on the action registered in initView.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("shifudetail_action".equals(intent.getAction())) {
				chooseWeiXiuPosition = intent.getExtras().getInt("position"); // 维修人员

				// The name is shown only when the index is in range of the loaded list.
				if (chooseWeiXiuPosition != -1
						&& weixiumanList.size() > chooseWeiXiuPosition) {
					WuYeJueSe juese = weixiumanList.get(chooseWeiXiuPosition);
					if (juese != null && juese.getName() != null) {
						shifuname.setText(juese.getName());
					}
				}
			} else if ("allyuangong_action".equals(intent.getAction())) {
				// Replaces the whole selection rather than merging it, then resizes the grid to
				// fit.
				chooseIDList = intent.getExtras().getStringArrayList(
						"chooselist"); // 工作人员
				updateGridView();
			}
		}
	};

	public ArrayList<String> chooseIDList;

	@Override
	public void dealResult(int messageid, String result) {
		// Message 1 is the staff-list response requested in initView; an empty body leaves
		// weixiumanList unchanged.
		super.dealResult(messageid, result);
		switch (messageid) {
		case 1: // 获取工作人员列表
			if (!TextUtils.isEmpty(result)) {
				try {
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();

					// Dates in the JSON are parsed with the yyyy-MM-dd HH:mm:ss pattern set on the
					// builder above.
					weixiumanList = gson.fromJson(result,
							new TypeToken<List<WuYeJueSe>>() {
							}.getType());

					if ("5".equals(useFlag)) {
						biaoyangadapter = new BiaoYangChooseAdapter(
								RepairActivity.this);
						choosegridview.setAdapter(biaoyangadapter);
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					PublicMethod.showJsonError(RepairActivity.this);
				}
			}
			break;
		}
	}

	public void updateGridView() {

		// Columns are the grid width less a 10 margin, divided by a 45 cell, both via
		// PublicMethod.getPixel. Example: if those return 10 and 45 on a 460-pixel grid, (460 -
		// 10) / 45 gives 10 columns.
		int columnCount = (choosegridview.getWidth() - PublicMethod.getPixel(10,
				RepairActivity.this))
				/ PublicMethod.getPixel(45, RepairActivity.this); // 得到列数

		choosegridview.setNumColumns(columnCount);

		if (chooseIDList == null || chooseIDList.size() == 0) {
			et_title.setVisibility(View.VISIBLE);
		} else {
			et_title.setVisibility(View.GONE);
		}
		choosegridview.invalidate();

		biaoyangadapter.notifyDataSetChanged();

		// Rows are rounded up: 12 chosen at 10 columns gives 1 with remainder 2, so 2 rows.
		int hangshu = chooseIDList.size() / columnCount;
		if (chooseIDList.size() % columnCount != 0) {
			hangshu++;
		}

		// At least one row is kept so the area stays visible when nothing is chosen, where the
		// title field shows instead.
		if (hangshu == 0) {
			hangshu = 1;
		}

		int layoutwidth = et_titlelayout.getWidth();

		// The height is one cell per row plus the margin. Example: 2 rows with 45 and 10 gives
		// 100.
		int layoutheight = (PublicMethod
				.getPixel(45, RepairActivity.this) * hangshu + PublicMethod
				.getPixel(10, RepairActivity.this));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				layoutwidth, layoutheight);
		// Margins are given in raw pixels, not through getPixel.
		params.setMargins(20, 20, 0, 0);
		et_titlelayout.setLayoutParams(params);
		et_titlelayout.requestLayout();

		PublicMethod.showLog("shua xin ==>" + chooseIDList.size());
	}

	/**
	 * 返回 表扬的人员字符串
	 * 
	 * @return
	 */
	public String getBiaoYangRenString() {
		// Builds the stewardId value for mode "5" as comma-joined "id#name" pairs, in
		// weixiumanList order rather than selection order. Example: ids 7 and 9 chosen give
		// "7#nameA,9#nameB".
		StringBuffer sb = new StringBuffer();
		ArrayList<String> chooseStrList = new ArrayList<String>();
		for (int i = 0; i < weixiumanList.size(); i++) {
			WuYeJueSe juese = weixiumanList.get(i);
			// Staff whose id is not in chooseIDList are skipped, so ids missing from the loaded
			// list are dropped.
			if (chooseIDList.contains(juese.getId())) {
				String str = juese.getId() + "#" + juese.getName();
				chooseStrList.add(str);
			}
		}

		for (int i = 0; i < chooseStrList.size(); i++) {
			if (i == chooseStrList.size() - 1) {
				sb.append(chooseStrList.get(i));
			} else {
				sb.append(chooseStrList.get(i) + ",");
			}
		}
		PublicMethod.showLog("sb.toString()==>" + sb.toString());
		return sb.toString();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the registration condition in initView.
		if ("1".equals(useFlag) || "5".equals(useFlag)) {
			unregisterReceiver(receiver);
		}
	}

}
