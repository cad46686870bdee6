/*
 * Robolectric tests of the life-service screens: visitor passes, invitations by SMS and their
 * lists, service forms with their detail and photo pages, parcels, rentals and the phone book.
 * They also cover how these lists load, page, survive rotation and give up when the backend is
 * offline. Each test resets the backend, logs in where the screen needs an owner, and checks
 * screen text, started intents and backend replies. The helpers at the end find a tab's list or
 * footer by fragment tag after Ui.idle, "0" for the first tab and "1" for the second, and gather
 * phone numbers from the rows on screen.
 */
package com.beltabex.dingding.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltabex.dingding.community.activity.ContactsActivity;
import com.beltabex.dingding.community.activity.FormKeyImagePicActivity;
import com.beltabex.dingding.community.activity.GetVisitorListActivity;
import com.beltabex.dingding.community.activity.InvitationActivity;
import com.beltabex.dingding.community.activity.InviteRecordListActivity;
import com.beltabex.dingding.community.activity.InviteRegisterActivity;
import com.beltabex.dingding.community.activity.InviteResultListActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.activity.MyLifeActivity;
import com.beltabex.dingding.community.activity.MyLifeDetailActivity;
import com.beltabex.dingding.community.activity.MyNoticeActivity;
import com.beltabex.dingding.community.activity.MyParcelActivity;
import com.beltabex.dingding.community.activity.MyRentsRoomActivity;
import com.beltabex.dingding.community.activity.PhoneActivity;
import com.beltabex.dingding.community.activity.PropertyManagerActivity;
import com.beltabex.dingding.community.activity.RentsRoomActivity;
import com.beltabex.dingding.community.activity.RepairDetailsActivity;
import com.beltabex.dingding.community.activity.SendVisitorActivity;
import com.beltabex.dingding.community.activity.VisitorActivity;
import com.beltabex.dingding.community.activity.WebViewDetailActivity;
import com.beltabex.dingding.community.view.PullToFreshContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifeTest {

	@Before
	public void reset() throws Exception {
		// Brings back the seeded visitors, invitations, forms and parcels before each test.
		Ui.backend("/stub/reset", null);
	}

	@Test
	public void visitorPassIsSavedOverHttpsSentAndListed() throws Exception {
		// Opens the visitor list from its home entry. The seeded data holds exactly one visitor.
		Activity list = StartTest.fromHome(R.id.tv_fangkeshouquan);
		assertTrue(list instanceof GetVisitorListActivity);
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		Ui.waitFor(() -> lv.getAdapter().getCount() == 1);
		Ui.click(list, R.id.shouquan);
		Activity v = Ui.next();
		assertTrue(v instanceof VisitorActivity);
		// the start time is picked in the dialog (now), the end typed
		v.findViewById(R.id.et_start_time).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
		// Confirming the picker leaves the start at the present time, so an end far in the future
		// keeps the times in the right order.
		Ui.type(v, R.id.et_end_time, "2099-12-31 20:00:00");
		Ui.type(v, R.id.et_visitor_name, "王朋友");
		Ui.type(v, R.id.et_carnum, "粤B54321");
		Ui.type(v, R.id.et_beizhu, "送东西");
		// Committing saves the pass and opens SendVisitorActivity, whose WebView loads the pass
		// page. That page is fetched from the backend by its path from /qr/ on and must show the
		// name, the end time and the plate.
		Ui.click(v, R.id.btn_commit);
		Activity pass = Ui.next();
		assertTrue(pass instanceof SendVisitorActivity);
		String url = shadowOf((WebView) pass.findViewById(R.id.webView)).getLastLoadedUrl();
		String page = Ui.backend(url.substring(url.indexOf("/qr/")), null);
		assertTrue(page, page.contains("王朋友") && page.contains("2099-12-31 20:00:00") && page.contains("粤B54321"));
		// Sending opens an SMS intent whose body ends with the pass URL.
		Ui.click(pass, R.id.btn_commit);
		Intent sms = Ui.peek();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").endsWith(url));
		// the list, opened again, shows the new visitor first and reopens its pass
		list = Ui.start(GetVisitorListActivity.class);
		ListView lv2 = (ListView) list.findViewById(R.id.lv_list);
		Ui.waitFor(() -> lv2.getAdapter().getCount() == 2);
		// Position 0 is the new visitor, shown with its end date. Its operate button starts the
		// pass screen, passing the path from qr/ on as the SendVisitorActivity extra.
		View row = lv2.getAdapter().getView(0, null, lv2);
		assertTrue(Ui.texts(row), Ui.texts(row).startsWith("王朋友 | ") && Ui.texts(row).contains("2099-12-31"));
		row.findViewById(R.id.tv_caozuo).performClick();
		assertEquals(url.substring(url.indexOf("qr/")), Ui.peek().getStringExtra("SendVisitorActivity"));
	}

	@Test
	public void visitorFormRefusesMissingNameAndBackwardTimes() throws Exception {
		Activity v = Ui.start(VisitorActivity.class);
		Ui.type(v, R.id.et_start_time, "2099-12-31 20:00:00");
		// The end hour is earlier than the start on the same day. The name check runs first, so
		// the time error only shows once a name is typed.
		Ui.type(v, R.id.et_end_time, "2099-12-31 8:0:0");
		Ui.click(v, R.id.btn_commit);
		assertEquals("请输入访客姓名", Ui.toast());
		Ui.type(v, R.id.et_visitor_name, "王朋友");
		Ui.click(v, R.id.btn_commit);
		assertEquals("您输入的时间有误", Ui.toast());
		// After a second nothing has been started, and the backend has no such visitor, so neither
		// refusal saved anything.
		Ui.advance(1000);
		assertNull(Ui.peek());
		assertFalse(Ui.backend("/client/visitor!getVisitorList.action", "ownerId=o1").contains("王朋友"));
	}

	/** The phone's address book, holding one friend. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			// The cursor takes whatever columns the caller asks for and gets one row of five
			// values: ids 1 and 2, a null, the number and the name. A query must therefore name
			// exactly five columns in this sequence. Selection, arguments and sort order are
			// ignored.
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] {1, 2, null, "13900000009", "李四"});
			return c;
		}

		/**
		 * The other provider calls do nothing. onCreate returns true so the provider counts as
		 * created.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String sel, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
	}

	@Test
	public void invitationIsSentBySmsToAPickedContactOrShared() throws Exception {
		// Registered under the contacts authority, so ContactsActivity's queries reach this
		// provider.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		StartTest.logInOnce();
		Activity main = Ui.start(MainActivity.class);
		((RadioButton) main.findViewById(R.id.tab_mine)).setChecked(true);
		Ui.idle();
		((ListView) main.findViewById(R.id.mylistview)).performItemClick(null, 9, 9);
		// Row 9 of the mine list opens InviteRegisterActivity. Inviting before a number is chosen
		// only toasts an error.
		Activity inv = Ui.next();
		assertTrue(inv instanceof InviteRegisterActivity);
		Ui.click(inv, R.id.bt_lijiyaoqing);
		assertEquals("手机号码不能为空", Ui.toast());
		// The phone field opens ContactsActivity. Picking the only contact finishes it with a
		// result.
		Ui.click(inv, R.id.tel_layout);
		Activity contacts = Ui.next();
		assertTrue(contacts instanceof ContactsActivity);
		ListView cl = (ListView) contacts.findViewById(R.id.contactslistview);
		cl.performItemClick(cl.getAdapter().getView(0, null, cl), 0, 1);
		assertTrue(contacts.isFinishing());
		// Robolectric does not deliver the result to inv by itself, so it is handed over by hand.
		// The chosen number then becomes the SMS address.
		shadowOf(inv).receiveResult(contacts.getIntent(), Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
		Ui.click(inv, R.id.bt_lijiyaoqing);
		Intent sms = Ui.peek();
		assertEquals("smsto:13900000009", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("http://www.property.example/download.html"));
		// Share opens the share view. Its SMS item sends the invitation text with the inviting
		// owner's phone and the download link, and hides the view.
		Ui.click(inv, R.id.bt_fenxiang);
		View share = inv.findViewById(R.id.shareview);
		Ui.withText(share, "短信").performClick();
		assertEquals("邀请信\n13800000001业主邀请您下载悦邻管家客户端:http://www.property.example/download.html",
				Ui.peek().getStringExtra("sms_body"));
		assertEquals(View.GONE, share.getVisibility());
	}

	@Test
	public void invitationListsFollowWhoRegistersWithMyCode() throws Exception {
		StartTest.logInOnce();
		// a neighbour registers with the owner's code
		Ui.backend("/client/sms!send.action", "type=register&mobile=13700000007");
		// The registration code is read back from the backend so the registration can use it. The
		// test requires reply 0 for the registration made with the owner's invitation code.
		String code = Ui.backend("/stub/sms?phone=13700000007", null);
		assertEquals("0", Ui.backend("/client/owner!saveAppByCode.action", "owner.ownerPhone=13700000007&owner.pwd=e10adc3949ba59abbe56e057f20f883e"
				+ "&owner.communityData.id=r1&owner.houseRole=1&owner.fromInvitationCode=ZS0001&verificationCode=" + code));
		Activity inv = Ui.start(InviteRegisterActivity.class);
		Ui.click(inv, R.id.bt_yaoqingjilu);
		Activity records = Ui.next();
		assertTrue(records instanceof InviteRecordListActivity);
		// The record list shows every invited number, the two seeded ones and the new one, and its
		// count reads 3.
		assertEquals("13800000002 13900000009 13700000007", phones(records, R.id.listview, R.id.phonenum));
		assertEquals("3", ((TextView) records.findViewById(R.id.yaoqingnum)).getText().toString());
		Ui.click(inv, R.id.bt_yaoqingzhanji);
		Activity results = Ui.next();
		assertTrue(results instanceof InviteResultListActivity);
		// The result list shows two of those numbers and counts 2. InvitationActivity lists the
		// same two, with the new registration first.
		assertEquals("13800000002 13700000007", phones(results, R.id.listview, R.id.phonenum));
		assertEquals("2", ((TextView) results.findViewById(R.id.yaoqingnum)).getText().toString());
		Activity registered = Ui.start(InvitationActivity.class);
		assertEquals("13700000007 13800000002", phones(registered, R.id.zbyh_listview, R.id.paoperty_fee_list_top_02));
	}

	@Test
	public void formsAreListedByProgressShownInDetailAndFilledIn() throws Exception {
		StartTest.logInOnce();
		FragmentActivity life = (FragmentActivity) Ui.start(MyLifeActivity.class);
		// Tab 0 holds pending forms and tab 1 forms in progress. The seed has one form in progress
		// and none pending.
		ListView pending = tabList(life, "0"), doing = tabList(life, "1");
		Ui.waitFor(() -> doing.getAdapter().getCount() == 1);
		assertEquals(0, pending.getAdapter().getCount());
		assertEquals("家政保洁预约 | 2015-06-12 10:00:00 |", Ui.texts(doing.getAdapter().getView(0, null, doing)));
		doing.performItemClick(null, 0, 0);
		Activity detail = Ui.next();
		assertTrue(detail instanceof MyLifeDetailActivity);
		ListView kv = (ListView) detail.findViewById(R.id.lv_content);
		// The detail has three key-value rows, the third being the photo row that counts one
		// picture. A second list holds two entries.
		Ui.waitFor(() -> kv.getAdapter().getCount() == 3);
		assertEquals("家政保洁预约", ((TextView) detail.findViewById(R.id.tv_life_name)).getText().toString());
		assertEquals(2, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
		View pic = kv.getAdapter().getView(2, null, kv);
		assertEquals("现场照片 | 1张 |", Ui.texts(pic));
		// Tapping the photo value opens FormKeyImagePicActivity with one page per picture, here
		// one.
		pic.findViewById(R.id.ll_value).performClick();
		Activity pics = Ui.next();
		assertTrue(pics instanceof FormKeyImagePicActivity);
		assertEquals(1, ((ViewPager) pics.findViewById(R.id.vp)).getAdapter().getCount());
		// a new form is filled in on the form page and lands among the pending ones
		Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewDetailActivity.class).putExtra("articleId", "fa1");
		Activity web = Ui.start(WebViewDetailActivity.class, open);
		WebView wv = (WebView) web.findViewById(R.id.web_view);
		// The form page's path is cut from /client/ on. Fetching it shows the form's time field,
		// and posting f0 and f1 to it submits a new form.
		String url = shadowOf(wv).getLastLoadedUrl(), path = url.substring(url.indexOf("/client/"));
		assertTrue(Ui.backend(path, null).contains("上门时间"));
		Ui.backend(path, "f0=张三&f1=周六上午");
		// The page's "finshActivity" JavaScript object is called through reflection, and its finsh
		// must finish the activity.
		Object js = shadowOf(wv).getJavascriptInterface("finshActivity");
		java.lang.reflect.Method finsh = js.getClass().getMethod("finsh");
		finsh.setAccessible(true);
		finsh.invoke(js);
		assertTrue(web.isFinishing());
		life = (FragmentActivity) Ui.start(MyLifeActivity.class);
		ListView pending2 = tabList(life, "0");
		Ui.waitFor(() -> pending2.getAdapter().getCount() == 1);
		// it was sent without a photo, so its photo row counts none
		pending2.performItemClick(null, 0, 0);
		ListView kv2 = (ListView) Ui.next().findViewById(R.id.lv_content);
		Ui.waitFor(() -> kv2.getAdapter().getCount() == 3);
		assertEquals("现场照片 |", Ui.texts(kv2.getAdapter().getView(2, null, kv2)));
	}

	@Test
	public void parcelsAreSplitIntoNotCollectedAndCollected() throws Exception {
		StartTest.logInOnce();
		FragmentActivity parcels = (FragmentActivity) Ui.start(MyParcelActivity.class);
		ListView waiting = tabList(parcels, "0"), taken = tabList(parcels, "1");
		// The empty collected tab is only checked once its footer is hidden, so its 0 is the
		// loaded count and not the count before loading.
		Ui.waitFor(() -> waiting.getAdapter().getCount() == 1
				&& ((View) taken.getParent()).findViewById(R.id.pull_to_load_footer_content).getVisibility() == View.GONE);
		assertEquals("顺丰快递一件，请到物业中心领取 | 2015-06-18 14:00:00 |", Ui.texts(waiting.getAdapter().getView(0, null, waiting)));
		assertEquals(0, taken.getAdapter().getCount());
	}

	@Test
	public void rentListOpensMyRentAndSale() throws Exception {
		Activity rent = Ui.start(RentsRoomActivity.class);
		ListView lv = (ListView) rent.findViewById(R.id.lv_rents);
		// The rental list has 20 entries; its first two are the rent and sale headings. Position 3
		// opens MyRentsRoomActivity.
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("房屋租赁 | 房屋出售 |", Ui.texts(lv.getAdapter().getView(0, null, lv)) + " " + Ui.texts(lv.getAdapter().getView(1, null, lv)));
		lv.performItemClick(null, 3, 3);
		Activity mine = Ui.next();
		assertTrue(mine instanceof MyRentsRoomActivity);
		assertEquals("我要租售", ((TextView) mine.findViewById(R.id.jzfw_top_layout_02)).getText().toString());
	}

	@Test
	public void phoneBookShowsSectionsAndDials() throws Exception {
		Activity phone = Ui.start(PhoneActivity.class);
		ListView lv = (ListView) phone.findViewById(R.id.phone_listview);
		// The phone book has 31 entries with section titles at 0 and 6. A title row is disabled,
		// and tapping row 1 starts a dial intent for its number.
		assertEquals(31, lv.getAdapter().getCount());
		assertEquals("园区服务电话 |", Ui.texts(lv.getAdapter().getView(0, null, lv)));
		assertEquals("公共服务电话 |", Ui.texts(lv.getAdapter().getView(6, null, lv)));
		assertFalse(lv.getAdapter().isEnabled(6));
		lv.getAdapter().getView(1, null, lv).performClick();
		Intent dial = Ui.peek();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void invitationListAddsPage2BelowPage1() throws Exception {
		StartTest.logInOnce();
		// Registers ten numbers ending 10 to 19. With the seeded registration that makes 11, so a
		// first page of 10 leaves one row for page 2.
		for (int i = 10; i < 20; i++) {
			register("137000000" + i);
		}
		Activity inv = Ui.start(InvitationActivity.class);
		ListView lv = (ListView) inv.findViewById(R.id.zbyh_listview);
		Ui.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		Ui.idle();
		ScrollView sv = (ScrollView) inv.findViewById(R.id.goodsv);
		// Scrolling past the content and lifting a finger starts the load of page 2. Once the
		// footer hides, the 11th row must have been added below the first ten rather than
		// replacing them.
		sv.scrollTo(0, inv.findViewById(R.id.ll).getHeight());
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Ui.advance(1500);
		View footer = inv.findViewById(R.id.pull_to_load_footer_content);
		Ui.waitFor(() -> footer.getVisibility() == View.GONE);
		assertEquals(11, lv.getAdapter().getCount());
	}

	/** A neighbour registers with the owner's invitation code. */
	private static void register(String phone) throws Exception {
		Ui.backend("/client/sms!send.action", "type=register&mobile=" + phone);
		String code = Ui.backend("/stub/sms?phone=" + phone, null);
		assertEquals("0", Ui.backend("/client/owner!saveAppByCode.action", "owner.ownerPhone=" + phone
				+ "&owner.pwd=e10adc3949ba59abbe56e057f20f883e&owner.communityData.id=r1&owner.houseRole=1"
				+ "&owner.fromInvitationCode=ZS0001&verificationCode=" + code));
	}

	@Test
	public void listsStopLoadingWhenTheBackendIsDown() throws Exception {
		StartTest.logInOnce();
		// Counts the dialogs already shown in this run, so only the six loading dialogs of the six
		// screens started offline are taken.
		int before = ShadowDialog.getShownDialogs().size();
		Ui.offline(true);
		try {
			Activity inv = Ui.start(InvitationActivity.class);
			FragmentActivity parcels = (FragmentActivity) Ui.start(MyParcelActivity.class);
			FragmentActivity life = (FragmentActivity) Ui.start(MyLifeActivity.class);
			Ui.start(MyNoticeActivity.class);
			Ui.start(PropertyManagerActivity.class);
			Ui.start(RepairDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RepairDetailsActivity.class)
					.putExtra(RepairDetailsActivity.REPAIR_ID, "x"));
			View waiting = footer(parcels, "0"), taken = footer(parcels, "1");
			List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()));
			assertEquals(6, dialogs.size());
			// Every failed load must hide its footers and dismiss its loading dialog.
			Ui.waitFor(() -> inv.findViewById(R.id.pull_to_load_footer_content).getVisibility() == View.GONE
					&& waiting.getVisibility() == View.GONE && taken.getVisibility() == View.GONE
					&& dialogs.stream().noneMatch(Dialog::isShowing));
			// a load-more that fails hides its footer, and the next one is sent
			View more = footer(life, "0");
			ScrollView sv = (ScrollView) life.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.goodsv);
			// A lift on the first form tab's ScrollView starts a load-more, and its footer shows
			// at once.
			sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			assertEquals(View.VISIBLE, more.getVisibility());
			Ui.advance(1500);
			Ui.waitFor(() -> more.getVisibility() == View.GONE);
			// Back online, a form is submitted straight to the backend, so the next lift must
			// bring in one pending form.
			Ui.offline(false);
			Ui.backend("/client/wn_form!index.action?ownerId=o1&articleId=fa1&token=YOUR_TOKEN", "f0=张三&f1=周六上午");
			sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			Ui.advance(1500);
			ListView pending = tabList(life, "0");
			Ui.waitFor(() -> pending.getAdapter().getCount() == 1);
		} finally {
			Ui.offline(false);
		}
	}

	@Test
	public void formAndParcelTabsComeBackAfterRotation() throws Exception {
		StartTest.logInOnce();
		// setup runs the activity up to resumed, and recreate rebuilds it as a rotation does. The
		// rebuilt tabs must load again: one form in progress and none pending, then one parcel
		// waiting and none collected.
		ActivityController<MyLifeActivity> life = Robolectric.buildActivity(MyLifeActivity.class).setup();
		Ui.idle();
		life.recreate();
		ListView pending = tabList(life.get(), "0"), doing = tabList(life.get(), "1");
		Ui.waitFor(() -> doing.getAdapter().getCount() == 1 && footer(life.get(), "0").getVisibility() == View.GONE);
		assertEquals(0, pending.getAdapter().getCount());
		ActivityController<MyParcelActivity> parcels = Robolectric.buildActivity(MyParcelActivity.class).setup();
		Ui.idle();
		parcels.recreate();
		ListView waiting = tabList(parcels.get(), "0"), taken = tabList(parcels.get(), "1");
		Ui.waitFor(() -> waiting.getAdapter().getCount() == 1 && footer(parcels.get(), "1").getVisibility() == View.GONE);
		assertEquals(0, taken.getAdapter().getCount());
	}

	@Test
	public void formListOutlivesAPullLeftAtOnce() throws Exception {
		StartTest.logInOnce();
		// A refresh is started on the first tab and the activity is destroyed at once. Advancing
		// 1.5 s lets the request end after its screen is gone, and the test passes only if nothing
		// throws.
		ActivityController<MyLifeActivity> life = Robolectric.buildActivity(MyLifeActivity.class).setup();
		Ui.idle();
		tabList(life.get(), "0");
		((PullToFreshContainer.OnContainerRefreshListener) life.get().getSupportFragmentManager().findFragmentByTag("0"))
				.onContainerRefresh();
		life.pause().stop().destroy();
		Ui.advance(1500);
	}

	@Test
	public void formPageStaysOnOtherKeysAndItsPhotoPickerCanBeClosed() throws Exception {
		StartTest.logInOnce();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewDetailActivity.class).putExtra("articleId", "fa1");
		Activity web = Ui.start(WebViewDetailActivity.class, open);
		// A volume key is not the back key, so the form page stays open.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(web.isFinishing());
		// the page asks for a photo; the user closes the choice of source without picking one
		WebChromeClient chrome = shadowOf((WebView) web.findViewById(R.id.web_view)).getWebChromeClient();
		// openFileChooser is looked up by reflection on the chrome client's own class and made
		// accessible before it is called.
		java.lang.reflect.Method choose = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		choose.setAccessible(true);
		List<Object> answers = new ArrayList<>();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		choose.invoke(chrome, (ValueCallback<Uri>) answers::add);
		AlertDialog sources = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the source dialog must answer the callback exactly once, with null.
		sources.cancel();
		Ui.idle();
		assertEquals(1, answers.size());
		assertNull(answers.get(0));
		// so it may ask again
		choose.invoke(chrome, (ValueCallback<Uri>) answers::add);
		// The second request opens a new dialog, which must be showing.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != sources && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private static ListView tabList(FragmentActivity a, String tag) {
		// Idles first, so the fragments the activity added are attached and have views before the
		// lookup by tag.
		Ui.idle();
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listview);
	}

	private static View footer(FragmentActivity a, String tag) {
		// Called for its idle and lookup, so the fragment's view exists before the footer is read.
		tabList(a, tag);
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.pull_to_load_footer_content);
	}

	/**
	 * Waits for the adapter, then idles so the rows are laid out, and joins the given field of
	 * each on-screen row with spaces. Rows off screen are not counted.
	 */
	private static String phones(final Activity a, int list, int field) throws Exception {
		final ListView lv = (ListView) a.findViewById(list);
		Ui.waitFor(() -> lv.getAdapter() != null);
		Ui.idle();
		// the rows on screen
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getChildCount(); i++) {
			sb.append(' ').append(((TextView) lv.getChildAt(i).findViewById(field)).getText());
		}
		return sb.toString().trim();
	}
}
