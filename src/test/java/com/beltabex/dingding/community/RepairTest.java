/*
 * Drives the public repair, praise, complaint, personal repair, repair order and steward screens
 * under Robolectric, and checks both what each screen shows and the rows the backend holds
 * afterwards. A flow starts from the home screen, from the account menu, or from an activity
 * started directly. Before each test the backend is reset and external storage is marked mounted,
 * and after each test the WeChat pay answer goes back to -2. The helpers at the end find views by
 * their exact visible text and climb to the AdapterView row that holds them. They also replay what
 * Android itself would do: hand back activity results, pass intents through a Parcel, and
 * redeliver an intent to a singleTask screen.
 */
package com.beltabex.dingding.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltabex.dingding.community.activity.BiaoYangListActivity;
import com.beltabex.dingding.community.activity.BiaoYangRepairDetail;
import com.beltabex.dingding.community.activity.FuWuXuZhi;
import com.beltabex.dingding.community.activity.MineAccountActivity;
import com.beltabex.dingding.community.activity.MyRepairOrderActivity;
import com.beltabex.dingding.community.activity.MyRepairOrderDetailActivity;
import com.beltabex.dingding.community.activity.PersonalRepairChooseStepThree;
import com.beltabex.dingding.community.activity.PersonalRepairDaShang;
import com.beltabex.dingding.community.activity.PersonalRepairPingJia;
import com.beltabex.dingding.community.activity.PropertyManagerActivity;
import com.beltabex.dingding.community.activity.PropertyManagerDetail;
import com.beltabex.dingding.community.activity.RepairActivity;
import com.beltabex.dingding.community.activity.RepairDetailsActivity;
import com.beltabex.dingding.community.activity.RepairOrderDaFen;
import com.beltabex.dingding.community.activity.RepairRecordActivity;
import com.beltabex.dingding.community.activity.ShiFuDetailActivity;
import com.beltabex.dingding.community.activity.ShiFuListActivity;
import com.beltabex.dingding.community.activity.TimeChooseActivity;
import com.beltabex.dingding.community.synctask.RepairHttp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RepairTest {

	@Before
	public void reset() throws Exception {
		// Every test reads seed rows such as owner o1, steward s3 and repair rp3, and many tests
		// add rows of their own, so the backend is reset first to keep one test's repairs,
		// comments and payments out of the next.
		Ui.backend("/stub/reset", null);
		// The photo flows write real PNG files under the external storage directory and at the
		// camera's output path, so storage must report mounted before any screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void unpaid() {
		// Tests that need a payment to go through set the answer to 0. Setting -2 back after every
		// test keeps that from leaking, because the first payment in
		// repairOrderPaidByWeChatInTheListThenRated relies on the default answer failing.
		WXAPIFactory.setPayAnswer(-2);
	}

	@Test
	public void publicRepairWithPhotoShowsInRecordsAndDetail() throws Exception {
		Activity repair = StartTest.fromHome(R.id.tv_gonggongbaoxiu);
		assertTrue(repair instanceof RepairActivity);
		// Committing with no description and no photo is refused at once with a toast, so
		// Ui.toast() can be read without waiting.
		Ui.click(repair, R.id.tv_commit);
		assertEquals("请输入内容,并拍照取证！", Ui.toast());
		Ui.type(repair, R.id.et_describe, "3单元电梯按钮失灵");
		takePhoto(repair);
		Ui.click(repair, R.id.tv_commit);
		// The submission answers asynchronously, so the test waits for the toast before it checks
		// that the screen has finished.
		Ui.waitForToast("提交完成");
		assertTrue(repair.isFinishing());
		// The same query the app uses for its records, asking for useFlag=9 and processFlag=0 for
		// owner o1. The reply must hold both the text and an uploaded photo path, which proves the
		// photo went up with the repair.
		String rows = Ui.backend("/client/owner_repair!listByProcessFlag.action",
				"ownerRepair.owner.id=o1&ownerRepair.useFlag=9&ownerRepair.processFlag=0");
		assertTrue(rows, rows.contains("3单元电梯按钮失灵") && rows.contains("/upload/repair/"));

		Activity records = records(0);
		waitForText(records, "3单元电梯按钮失灵");
		// The list must also leave out this other row, so records(0) shows only the rows that
		// match its own query.
		assertFalse(Ui.texts(root(records)).contains("2单元楼道灯不亮了"));
		row(records, "3单元电梯按钮失灵").performClick();
		Activity detail = Ui.next();
		assertTrue(detail instanceof RepairDetailsActivity);
		waitForText(detail, "业主提交");
		assertEquals("3单元电梯按钮失灵", text(detail, R.id.tv_content));
		// A fresh repair shows 未受理 as its state.
		assertEquals("未受理", text(detail, R.id.tv_zhuangtai));
	}

	@Test
	public void photoSlotsTakeAPickedDocumentAndKeepPhotosOnLongPressOfTheAddSlot() throws Exception {
		// Registers a documents provider under the external storage authority, with an intent
		// filter for DocumentsContract.PROVIDER_INTERFACE. The picked URI then belongs to a
		// provider the package manager knows, and queries on it reach Docs.
		ProviderInfo docs = new ProviderInfo();
		docs.authority = "com.android.externalstorage.documents";
		docs.packageName = "com.android.externalstorage";
		docs.name = Docs.class.getName();
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addOrUpdateProvider(docs);
		pm.addIntentFilterForProvider(new ComponentName(docs.packageName, docs.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		// Writes a real 8x8 PNG at DCIM/lift.png, the file named by the document id
		// primary:DCIM/lift.png.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/lift.png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity repair = StartTest.fromHome(R.id.tv_gonggongbaoxiu);
		// The fifth slot is the add button while there are fewer than five photos.
		// dialog_select_native starts an intent that is captured here as the next started
		// activity.
		Ui.click(repair, R.id.iv_getImg_05);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_native).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Answers the pick intent with a document URI, as the system picker does, instead of a
		// file path.
		shadowOf(repair).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
				DocumentsContract.buildDocumentUri(docs.authority, "primary:DCIM/lift.png")));
		Ui.idle();
		// Slot one turning visible shows that the picked document was loaded as the first photo.
		assertEquals(View.VISIBLE, repair.findViewById(R.id.iv_getImg_01).getVisibility());

		// below five photos the fifth slot is the add button: there is no photo there to delete
		repair.findViewById(R.id.iv_getImg_05).performLongClick();
		Ui.idle();
		// No AlertDialog must appear, and the photo in slot one must still be there after the long
		// press.
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(View.VISIBLE, repair.findViewById(R.id.iv_getImg_01).getVisibility());
	}

	@Test
	public void noReplyClosesTheLoadingDialogAndSaysSo() throws Exception {
		StartTest.logInOnce();
		Activity repair = Ui.start(RepairActivity.class);
		try {
			// Kept inside try/finally so that a failed assertion cannot leave later tests offline.
			Ui.offline(true);
			Ui.start(BiaoYangRepairDetail.class, new Intent(RuntimeEnvironment.getApplication(), BiaoYangRepairDetail.class)
					.putExtra(BiaoYangRepairDetail.REPAIR_ID, "rp3"));
			Ui.waitForToast("请求服务器失败");
			// Each failed request must close its loading dialog as well as show the toast.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Clears the earlier toast so the next waitForToast is satisfied only by a new one
			// with the same text.
			ShadowToast.reset();
			Ui.start(RepairDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RepairDetailsActivity.class)
					.putExtra(RepairDetailsActivity.REPAIR_ID, "rp1"));
			Ui.waitForToast("请求服务器失败");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			ShadowToast.reset();
			// Calls the submit request directly with the screen as its context, so no typing or
			// photo is needed.
			new RepairHttp(repair, "3单元电梯按钮失灵", "9", "0").repair();
			Ui.waitForToast("请求服务器失败");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			Ui.start(MyRepairOrderActivity.class);
			// For the order list only the closing of the loading dialog is checked.
			Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Ui.offline(false);
		}
		// the stand-in answers a saved repair with a plain 0
		new RepairHttp(repair, "3单元电梯按钮失灵", "9", "0").repair();
		// Once back online, the same call succeeds and finishes the activity it was given.
		Ui.waitForToast("已经提交");
		assertTrue(repair.isFinishing());
	}

	@Test
	public void recordsLoadTheNextPageOnScrollAfterAFailedTry() throws Exception {
		// Ten extra complaints plus the seed one make eleven. The first page shows 投诉10 but not
		// the seed complaint 楼下夜间施工噪音太大, which arrives only with the next page.
		complaints();
		StartTest.logInOnce();
		Activity records = records(2);
		waitForText(records, "投诉10");
		assertFalse(Ui.texts(root(records)).contains("楼下夜间施工噪音太大"));
		View scroll = records.findViewById(R.id.goodsv);
		ConnectivityManager cm = (ConnectivityManager) records.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the ACTION_UP on the scroll view is refused with 网络连接不可用! before
		// any request goes out. The saved NetworkInfo is put back right after.
		shadowOf(cm).setActiveNetworkInfo(null);
		// An ACTION_UP on the scroll view asks for the next page. Each try is followed by
		// advancing 1500 ms before the result is checked.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Ui.advance(1500);
		assertEquals("网络连接不可用!", Ui.toast());
		shadowOf(cm).setActiveNetworkInfo(net);
		try {
			Ui.offline(true);
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			Ui.advance(1500);
			Ui.waitForToast("请求服务器失败");
		} finally {
			Ui.offline(false);
		}
		complaints();
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Ui.advance(1500);
		waitForText(records, "楼下夜间施工噪音太大");
		// After two failed tries and one good one, the list must hold exactly 11 items, so the
		// failures neither skipped nor doubled a page.
		assertEquals(11, ((AdapterView<?>) records.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void praiseNamesThePickedStaff() throws Exception {
		final RepairActivity praise = (RepairActivity) StartTest.fromHome(R.id.tv_biaoyang);
		// The staff list loads asynchronously, and commit checks the praise target, so the test
		// waits until weixiumanList is set.
		Ui.waitFor(() -> praise.weixiumanList != null);
		Ui.type(praise, R.id.et_describe, "王管家和赵师傅服务周到");
		Ui.click(praise, R.id.tv_commit);
		// A description with no praised staff is refused.
		assertEquals("表扬对象为空", Ui.toast());
		Ui.click(praise, R.id.iv_addname);
		// Opened through a Parcel, so the list works on copies of the extras as it would on a
		// device. Each tapped row adds to the count shown on the confirm button, as in 确认 (2).
		Activity staff = nextParcelled();
		assertTrue(staff instanceof BiaoYangListActivity);
		row(staff, "姓名：王管家").performClick();
		row(staff, "姓名：赵师傅").performClick();
		assertEquals("确认 (2)", text(staff, R.id.confirmbtn));
		Ui.click(staff, R.id.confirmbtn);
		Ui.click(praise, R.id.tv_commit);
		Ui.waitForToast("提交完成");

		// Menu row 3 is the praise records.
		Activity records = records(3);
		row(waitForText(records, "王管家和赵师傅服务周到"), "王管家和赵师傅服务周到").performClick();
		Activity detail = Ui.next();
		assertTrue(detail instanceof BiaoYangRepairDetail);
		waitForText(detail, "姓名：赵师傅");
		assertTrue(Ui.texts(root(detail)).contains("姓名：王管家"));
		assertEquals("未受理", text(detail, R.id.tv_zhuangtai));
	}

	@Test
	public void finishedPraiseIsRatedOnce() throws Exception {
		StartTest.logInOnce();
		Activity records = records(3);
		((android.support.v4.view.ViewPager) records.findViewById(R.id.pager)).setCurrentItem(2);
		Ui.idle();
		row(waitForText(records, "赵师傅和王管家服务热情，特此表扬"), "赵师傅和王管家服务热情，特此表扬").performClick();
		Activity detail = waitForText(Ui.next(), "请打分：");
		// all five praised staff show, the second row of the grid too
		android.widget.GridView staff = (android.widget.GridView) detail.findViewById(R.id.usergridview);
		// All five praised staff must be laid out. The fifth child's bottom must lie within the
		// grid's height, so the second row of the grid is not cut off.
		Ui.waitFor(() -> staff.getChildCount() == 5);
		assertTrue(staff.getChildAt(4).getBottom() <= staff.getHeight());
		((android.widget.RatingBar) detail.findViewById(R.id.ratingbar)).setRating(4);
		// Setting the rating opens a confirm dialog, and android.R.id.button1 is its positive
		// button, which sends the score.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		Ui.waitForToast("评分成功！");
		// After a successful rating the bar becomes indicator-only, so it cannot be rated again,
		// and the detail of rp3 holds point 4.0.
		assertTrue(((android.widget.RatingBar) detail.findViewById(R.id.ratingbar)).isIndicator());
		assertTrue(Ui.backend("/client/owner_repair!getRepairDetail.action", "id=rp3").contains("\"point\":4.0"));
	}

	@Test
	public void personalRepairWithTimeMasterAndPhoto() throws Exception {
		final Activity one = StartTest.fromHome(R.id.tv_gerenbaoxiu);
		// Each step is reached by tapping the grid item that shows the text, after waiting for the
		// list to load.
		item(waitForText(one, "水电维修"), R.id.personal_repair_choose_step1_gridview, "水电维修");
		Activity two = Ui.next();
		item(waitForText(two, "水管/水龙头"), R.id.categoryGridView, "水管/水龙头");
		assertEquals("漏水、堵塞", text(two, R.id.personal_repair_category_choose_step_two_ckjgms));
		Ui.click(two, R.id.tv_fwxz);
		// 服务须知 opens FuWuXuZhi on top of step two. Step two stays usable for typing afterwards.
		assertTrue(Ui.next() instanceof FuWuXuZhi);
		Ui.type(two, R.id.personal_repair_choose_step_two_gzms, "卫生间水龙头一直滴水");
		Ui.click(two, R.id.personal_repair_choose_step_two_submit);
		Activity three = Ui.next();
		assertTrue(three instanceof PersonalRepairChooseStepThree);
		assertEquals("卫生间水龙头一直滴水", text(three, R.id.personal_repair_choose_step_three_description));
		Ui.click(three, R.id.personal_repair_choose_step_three_submit);
		// Submitting without a service time is refused before anything is sent.
		assertEquals("请选择服务时间", Ui.toast());

		Ui.click(three, R.id.layout_shijian_xuanze);
		// The intent is peeked before Ui.next() takes it, because it is needed later to hand the
		// chooser's result back to step three through receiveResult.
		Intent ask = Ui.peek();
		Activity time = Ui.next();
		assertTrue(time instanceof TimeChooseActivity);
		item(time, R.id.time_choose_listview, "明天");
		item(time, R.id.time_choose_gridview, "14:00-15:00");
		Ui.click(time, R.id.time_choose_btn);
		shadowOf(three).receiveResult(ask, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		// The expected text is tomorrow's month and day in MM-dd form, a space, then the chosen
		// slot 14:00-15:00, which matches the 明天 choice.
		String when = new java.text.SimpleDateFormat("MM-dd").format(System.currentTimeMillis() + 86400000L) + " 14:00-15:00";
		assertEquals(when, text(three, R.id.personal_repair_choose_step_three_selected_date_time));

		Ui.click(three, R.id.layout_shifu_xuanze);
		Activity masters = Ui.next();
		assertTrue(masters instanceof ShiFuListActivity);
		item(masters, R.id.shifulistview, "赵师傅");
		Activity master = Ui.next();
		assertTrue(master instanceof ShiFuDetailActivity);
		waitForText(master, "师傅很专业，修得又快又好");
		assertEquals("14单", text(master, R.id.danzinum));
		Ui.click(master, R.id.yueta);
		// 约他 finishes the masters list as well as the master's detail, and fills the chosen master
		// into step three.
		assertTrue(masters.isFinishing());
		assertEquals("师傅: 赵师傅", text(three, R.id.personal_repair_choose_step_three_selected_shifu));

		takePhoto(three);
		Ui.click(three, R.id.personal_repair_choose_step_three_submit);
		Ui.waitForToast("提交完成");
		String rows = Ui.backend("/client/individual_repair!listByProcessFlag.action",
				"individualRepair.owner.id=o1&individualRepair.useFlag=0&individualRepair.processFlag=0");
		// The time is matched with its quotes, so the backend must store exactly that string.
		assertTrue(rows, rows.contains("卫生间水龙头一直滴水") && rows.contains("赵师傅") && rows.contains("\"" + when + "\"")
				&& rows.contains("/upload/repair/"));
	}

	@Test
	public void personalRepairWithoutACategoryIsRefusedNotACrash() throws Exception {
		Activity one = StartTest.fromHome(R.id.tv_gerenbaoxiu);
		item(waitForText(one, "水电维修"), R.id.personal_repair_choose_step1_gridview, "水电维修");
		Activity two = waitForText(Ui.next(), "水管/水龙头");
		Ui.type(two, R.id.personal_repair_choose_step_two_gzms, "卫生间水龙头一直滴水");
		Ui.click(two, R.id.personal_repair_choose_step_two_submit);
		Activity three = Ui.next();
		Ui.click(three, R.id.layout_shijian_xuanze);
		// Returns a time directly in the form day;slot without opening the chooser, so only the
		// category is left missing.
		shadowOf(three).receiveResult(Ui.peek(), Activity.RESULT_OK, new Intent().putExtra("date_time", "05-09;14:00-15:00"));
		Ui.click(three, R.id.personal_repair_choose_step_three_submit);
		// With no category picked on step two, submit answers 出错了！ and closes its loading dialog
		// instead of crashing.
		Ui.waitForToast("出错了！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void repairOrdersAndRecordsWorkAfterRotation() throws Exception {
		StartTest.logInOnce();
		// setup() then recreate() plays a configuration change before the list has been used. The
		// order list must still load and respond after it.
		ActivityController<MyRepairOrderActivity> c = Robolectric.buildActivity(MyRepairOrderActivity.class).setup();
		Ui.idle();
		c.recreate();
		Activity orders = c.get();
		View unpaid = row(waitForText(orders, "RO2015050800001"), "RO2015050800001");
		unpaid.findViewById(R.id.btn_pay_order).performClick();
		Ui.idle();
		// The pay button opens a dialog. Dismissing it leaves the order unpaid, so the row can
		// still be tapped.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		unpaid.performClick();
		assertTrue(Ui.next() instanceof MyRepairOrderDetailActivity);
		// Opening the order detail also finishes the list.
		assertTrue(orders.isFinishing());
		// Menu row 1 is the personal repair records, which personalDetail also uses.
		item(Ui.start(MineAccountActivity.class), R.id.mylistview, 1);
		// The controller is kept so the records screen can be recreated.
		ActivityController<?> records = keepNext();
		Ui.idle();
		records.recreate();
		waitForText((Activity) records.get(), "客厅空调不制冷");
		// The seed repair 厨房水龙头漏水 is finished, so after rotation the first tab must still leave it
		// out.
		assertFalse(Ui.texts(root((Activity) records.get())).contains("厨房水龙头漏水"));
	}

	@Test
	public void repairOrderPaidByWeChatInTheListThenRated() throws Exception {
		StartTest.logInOnce();
		Activity orders = Ui.start(MyRepairOrderActivity.class);
		View unpaid = row(waitForText(orders, "RO2015050800001"), "RO2015050800001");
		assertTrue(Ui.texts(unpaid).contains("待付款") && Ui.texts(unpaid).contains("赵师傅 师傅"));
		unpaid.findViewById(R.id.btn_pay_order).performClick();
		// The pay answer is still the default here, so paying by WeChat fails and the toast
		// carries error code 2. After setting the answer to 0, the same button succeeds.
		pickPay(1);
		Ui.next();
		Ui.advance(1000);
		Ui.waitForToast("微信支付未成功,错误代码:2");
		WXAPIFactory.setPayAnswer(0);
		unpaid.findViewById(R.id.btn_pay_order).performClick();
		pickPay(1);
		Ui.next();
		Ui.advance(1000);
		Ui.waitForToast("支付成功");
		Ui.advance(500);
		// A successful payment brings MyRepairOrderActivity back.
		orders = Ui.next();
		assertTrue(Ui.backend("/client/individual_repair_order!getOwnerList.action", "owner.id=o1&paymentStatus=1")
				.contains("RO2015050800001"));

		// Switches to the paid tab, where the order now appears.
		Ui.click(orders, R.id.id_tv_yfk);
		row(waitForText(orders, "RO2015050800001"), "RO2015050800001").performClick();
		Activity detail = Ui.next();
		assertEquals("已付款", text(detail, R.id.tv_order_payment_status));
		Ui.click(detail, R.id.btn_dafen);
		Activity rate = Ui.next();
		assertTrue(rate instanceof RepairOrderDaFen);
		assertEquals("姓名：赵师傅", text(rate, R.id.username));
		Ui.click(rate, R.id.tv_commit);
		// Committing with no text and no score is refused.
		assertEquals("请给我们写两句好评吧?", Ui.toast());
		((RatingBar) rate.findViewById(R.id.ratingbar)).setRating(3);
		Ui.type(rate, R.id.et_describe, "收费合理");
		Ui.click(rate, R.id.tv_commit);
		Ui.waitForToast("评价成功!");
		assertTrue(Ui.next() instanceof MyRepairOrderActivity);
		// The comment is stored under steward s3 with score 3.0. The regex allows only non-brace
		// characters between the order number and isComment, so the flag must be in that order's
		// own JSON object.
		assertTrue(Ui.backend("/client/comment!listStewardComment.action", "stewardId=s3").contains("{\"content\":\"收费合理\",\"score\":3.0"));
		assertTrue(Ui.backend("/client/individual_repair_order!getOwnerList.action", "owner.id=o1&paymentStatus=1")
				.matches(".*RO2015050800001[^}]*\"isComment\":true.*"));
	}

	@Test
	public void finishedPersonalRepairShowsItsOrderAndIsTippedAndRated() throws Exception {
		StartTest.logInOnce();
		Activity detail = personalDetail("厨房水龙头漏水");
		// The query-order button shows only once the finished detail has loaded.
		Ui.waitFor(() -> detail.findViewById(R.id.btn_query_order).getVisibility() == View.VISIBLE);
		assertTrue(Ui.texts(root(detail)).contains("师傅上门"));

		Ui.click(detail, R.id.btn_query_order);
		// The controller is kept so deliver() can hand the pay answer to this same instance
		// through newIntent, as a singleTask screen gets it.
		ActivityController<?> order = keepNext();
		assertEquals("RO2015050800001", text(order.get(), R.id.tv_order_no));
		assertEquals("未付款", text(order.get(), R.id.tv_order_payment_status));
		WXAPIFactory.setPayAnswer(0);
		Ui.click(order.get(), R.id.btn_pay_order);
		pickPay(1);
		Ui.next();
		Ui.advance(1000);
		deliver(order);
		Ui.waitForToast("支付成功");
		Ui.advance(500);
		assertTrue(Ui.next() instanceof MyRepairOrderActivity);
		assertTrue(Ui.backend("/client/individual_repair_order!getOwnerList.action", "owner.id=o1&paymentStatus=1")
				.contains("RO2015050800001"));

		Ui.click(detail, R.id.repair_record_detail_dashang);
		ActivityController<?> tip = keepNext();
		assertTrue(tip.get() instanceof PersonalRepairDaShang);
		SeekBar bar = (SeekBar) tip.get().findViewById(R.id.money);
		// Drags to half the bar and then reads the amount from the bar's progress, so the expected
		// text does not depend on the bar's width or maximum.
		drag(bar, 0.5f);
		String money = String.valueOf(bar.getProgress());
		assertEquals("金额: " + money + " 元", text(tip.get(), R.id.percenttextView));
		// Cleared so the 支付成功 waited for below is this payment's toast, not the order payment's.
		ShadowToast.reset();
		Ui.click(tip.get(), R.id.tv_commit);
		// The tip's commit opens the pay choice AlertDialog asynchronously.
		Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		pickPay(1);
		Ui.next();
		Ui.advance(1000);
		deliver(tip);
		Ui.waitForToast("支付成功");

		Ui.click(detail, R.id.repair_record_detail_pingjia);
		Activity rate = Ui.next();
		assertTrue(rate instanceof PersonalRepairPingJia);
		((RatingBar) rate.findViewById(R.id.score_fwtd)).setRating(4);
		Ui.click(rate, R.id.tv_commit);
		Ui.waitForToast("评价成功!");
		assertTrue(Ui.backend("/client/comment!listStewardComment.action", "stewardId=s3").contains("{\"content\":\"默认好评\",\"score\":4.0"));

		Activity again = personalDetail("厨房水龙头漏水");
		waitForText(again, "已评价");
		assertTrue(Ui.texts(root(again)).contains("已打赏"));
		Ui.click(again, R.id.repair_record_detail_pingjia);
		// Once rated, tapping 评价 again starts no screen.
		assertEquals(null, Ui.peek());
	}

	@Test
	public void stewardsListDialsAndShowsDetails() throws Exception {
		StartTest.logInOnce();
		Activity list = Ui.start(PropertyManagerActivity.class);
		View row = row(waitForText(list, "姓名：王管家"), "姓名：王管家");
		// Only stewards are listed, so the master 赵师傅 must not appear.
		assertTrue(Ui.texts(row).contains("电话：13700000001") && Ui.texts(row).contains("评分：0"));
		assertFalse(Ui.texts(root(list)).contains("赵师傅"));
		row.findViewById(R.id.iv_phone).performClick();
		// The phone icon starts ACTION_DIAL with a tel: URI, which opens the dialer without
		// placing a call.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000001", dial.getDataString());
		item(list, R.id.property_manager_listview, "姓名：王管家");
		Activity detail = Ui.next();
		assertTrue(detail instanceof PropertyManagerDetail);
		String shown = Ui.texts(root(detail));
		// The detail shows the phone number and both longer texts of the steward.
		assertTrue(shown, shown.contains("13700000001") && shown.contains("负责1栋、2栋日常服务") && shown.contains("有事您说话"));
	}

	/** A document provider, as the system's external storage one: its rows have no _data column. */
	public static class Docs extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Ignores the projection and the selection and always returns a single row holding only
		 * document_id, taken from the URI. The app therefore finds no _data column to read a file
		 * path from.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "document_id" });
			c.addRow(new Object[] { DocumentsContract.getDocumentId(u) });
			return c;
		}
		/**
		 * Every document reports image/png.
		 */
		@Override public String getType(Uri u) { return "image/png"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Ten complaints of the seed owner, 投诉1 to 投诉10, on top of the seed's one. */
	private static void complaints() throws Exception {
		// Each description is URL-encoded because it goes into a query string. Rows with useFlag=2
		// are the ones records(2) lists.
		for (int i = 1; i <= 10; i++) {
			Ui.backend("/client/owner_repair!save.action", "ownerRepair.owner.id=o1&ownerRepair.useFlag=2"
					+ "&ownerRepair.processFlag=0&ownerRepair.repairDescribe=" + java.net.URLEncoder.encode("投诉" + i, "UTF-8"));
		}
	}

	/** "我的" → 我的账户 → the records of the given menu row. */
	private static Activity records(int menuRow) throws Exception {
		item(Ui.start(MineAccountActivity.class), R.id.mylistview, menuRow);
		// Every records menu row opens RepairRecordActivity, and the row decides which records it
		// shows.
		Activity records = Ui.next();
		assertTrue(records instanceof RepairRecordActivity);
		return records;
	}

	/** Opens the detail of a finished personal repair from 个人报修记录's 已完成 tab. */
	private static Activity personalDetail(String describe) throws Exception {
		Activity records = records(1);
		((android.support.v4.view.ViewPager) records.findViewById(R.id.pager)).setCurrentItem(2);
		Ui.idle();
		row(waitForText(records, describe), describe).performClick();
		Activity detail = Ui.next();
		assertTrue(detail instanceof RepairDetailsActivity);
		// Returns only after 已完成 shows, so callers can read the loaded detail at once.
		return waitForText(detail, "已完成");
	}

	/** Starts the next screen asked for and keeps its controller, so a later intent reaches it as for a singleTask screen. */
	private static ActivityController<?> keepNext() throws Exception {
		// Builds the activity with Robolectric from the captured intent instead of Ui.next(), so
		// the caller holds its controller for recreate() or newIntent().
		Ui.waitFor(() -> Ui.peek() != null);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<?> c = Robolectric.buildActivity(
				Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
		Ui.idle();
		return c;
	}

	/** Starts the next screen with its intent passed through a Parcel, as Android does: it gets copies of the extras. */
	private static Activity nextParcelled() throws Exception {
		Ui.waitFor(() -> Ui.peek() != null);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent is written to and read back from a Parcel, so the started screen gets copies
		// of the extras and not the caller's objects.
		android.os.Parcel p = android.os.Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		return Ui.start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), Intent.CREATOR.createFromParcel(p));
	}

	/** Hands the screen WeChat's answer as Android does for a singleTask screen already open. */
	private static void deliver(ActivityController<?> c) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Checks that the captured intent targets the kept screen's class before handing it over
		// through newIntent().
		assertEquals(c.get().getClass().getName(), i.getComponent().getClassName());
		c.newIntent(i);
	}

	/** Picks a way to pay in the app's pay dialog (0 Alipay, 1 WeChat). */
	private static void pickPay(int which) {
		Ui.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
		Ui.idle();
	}

	/** Takes a photo as the user would: the add slot, "拍照", and the camera's answer with a small image. */
	private static void takePhoto(Activity a) throws Exception {
		// The fifth slot is the add button while there are fewer than five photos.
		Ui.click(a, R.id.iv_getImg_05);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_photograph).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent carries an output URI. The image is written to that path, and the
		// result comes back with no data intent, as it does when EXTRA_OUTPUT is given.
		File f = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Ui.idle();
	}

	/** Drags the seek bar's thumb from its start to the given fraction of its width. */
	private static void drag(SeekBar bar, float to) {
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		// Goes down at the left padding, where the track starts, and moves and lifts at the
		// fraction of the width, 50 ms apart. For a 200 px wide bar and 0.5 the thumb ends at
		// x=100.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
		Ui.idle();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Activity waitForText(final Activity a, final String text) throws Exception {
		// Polls until some visible TextView under the decor view shows the text, then returns the
		// same activity for chaining.
		Ui.waitFor(() -> Ui.texts(root(a)).contains(text));
		return a;
	}

	/** The list row that shows the text. */
	private static View row(Activity a, String text) {
		// If no visible view shows the text, find returns null and the loop throws a
		// NullPointerException. Otherwise it climbs parents until the view is a direct child of an
		// AdapterView.
		View v = find(root(a), text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the row of the list or grid that shows the text, as AdapterView does. */
	private static void item(Activity a, int list, String text) {
		View r = row(a, text);
		AdapterView<?> av = (AdapterView<?>) a.findViewById(list);
		// getPositionForView turns the row into its adapter position, which accounts for scrolling
		// and header rows.
		int p = av.getPositionForView(r);
		av.performItemClick(r, p, p);
		Ui.idle();
	}

	private static void item(Activity a, int list, int position) {
		AdapterView<?> av = (AdapterView<?>) a.findViewById(list);
		// Child index is position minus the first visible position. Position 3 with first visible
		// 1 is child 2, so the row must be on screen.
		av.performItemClick(av.getChildAt(position - av.getFirstVisiblePosition()), position, position);
		Ui.idle();
	}

	private static View find(View v, String text) {
		// Hidden subtrees are skipped, so text in an invisible tab or a gone view never matches.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only exact text matches. The search is depth-first and returns the first match in child
		// order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
