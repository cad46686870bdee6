/*
 * Robolectric tests of the home tab and the pages it opens. They cover notices with their detail
 * and list pages, entry buttons guarded by login and by community, push messages turned into
 * notifications that open the page of their type, the QR scanner fed with camera frames, the
 * door-to-door tab, and notice lists after rotation or with the backend offline. Each test resets
 * the backend, logs in through StartTest where needed, and reads started intents from the shadow
 * application instead of following every activity. started() removes one queued intent per call,
 * so tests clear the queue before the taps whose effect they check.
 */
package com.beltabex.dingding.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltabex.dingding.community.activity.AdListActivity;
import com.beltabex.dingding.community.activity.CaptureActivity;
import com.beltabex.dingding.community.activity.GoodDetailWeb;
import com.beltabex.dingding.community.activity.HomeDetailsActivity;
import com.beltabex.dingding.community.activity.LoginActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.activity.MyMessageActivity;
import com.beltabex.dingding.community.activity.MyNoticeActivity;
import com.beltabex.dingding.community.activity.MyRepairOrderActivity;
import com.beltabex.dingding.community.activity.NotifiActivity;
import com.beltabex.dingding.community.activity.PersonalRepairChooseStepOne;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.db.GoodsZuJiDb;
import com.beltabex.dingding.community.fragment.AdFragment;
import com.beltabex.dingding.community.view.GongGaoView;
import com.google.zxing.BarcodeFormat;
import com.igexin.sdk.PushConsts;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void reset() throws Exception {
		// Restores the seeded notices, articles and accounts before each test.
		Ui.backend("/stub/reset", null);
	}

	/** Logs the owner in and waits for the home tab's notices. */
	private static MainActivity home() throws Exception {
		// Uses the MainActivity that BaseApplication keeps after login. Four pages in the notice
		// ViewPager show that the home data has arrived.
		StartTest.logInOnce();
		MainActivity main = BaseApplication.getInstance().getMainActivity();
		final ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		Ui.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 4);
		return main;
	}

	/** Taps a home entry; the tab runs its click after a short animation. */
	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Without this 200 ms advance the delayed click would not have run yet, and started()
		// would find nothing.
		Ui.advance(200);
	}

	private static Class<?> started() throws Exception {
		// Takes the next started intent off the queue, so each call sees a different one. Null
		// means nothing was started since the last take or clear.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i == null ? null : Class.forName(i.getComponent().getClassName());
	}

	@Test
	public void homeTabShowsNoticesAndGuardsItsEntries() throws Exception {
		MainActivity main = home();
		// Joins all texts of the window, so a notice title and its body must appear next to each
		// other.
		String seen = Ui.texts(main.getWindow().getDecorView());
		assertTrue(seen, seen.contains("关于6月份停水的通知 | 6月25日8:00-12:00二次供水设备检修"));
		assertTrue(seen.contains("端午节社区包粽子活动"));
		final ImageView slider = (ImageView) main.findViewById(R.id.rl_vp);
		Ui.waitFor(() -> slider.getDrawable() instanceof BitmapDrawable);
		// Clears the queue after the slider has its bitmap, so only starts caused by the taps
		// below are seen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		tap(main, R.id.tv_gerenbaoxiu);
		assertEquals(PersonalRepairChooseStepOne.class, started());
		tap(main, R.id.img_message);
		assertEquals(MyNoticeActivity.class, started());
		// Once the owner is marked as not living in this community, public repair is refused with
		// a toast and starts nothing. Personal repair worked before the change.
		BaseApplication.getInstance().setCommunityIsLocalAfterLogin(false);
		tap(main, R.id.tv_gonggongbaoxiu);
		assertEquals("非本社区居民不能使用本功能", Ui.toast());
		assertNull(started());
		// Logged out, fee payment toasts a login prompt and starts nothing, while the message icon
		// leads to LoginActivity.
		BaseApplication.getInstance().setIsLogin(false);
		tap(main, R.id.tv_jiaowuyefei);
		assertEquals("请登录后查看！", Ui.toast());
		assertNull(started());
		tap(main, R.id.img_message);
		assertEquals(LoginActivity.class, started());
	}

	@Test
	public void noticeOpensItsDetailAndTheList() throws Exception {
		MainActivity main = home();
		((View) Ui.withText(main.findViewById(R.id.vp), "端午节社区包粽子活动").getParent()).performClick();
		// Tapping the parent of the title opens HomeDetailsActivity. Its author, start time,
		// single image and the article URL loaded into its WebView are then checked.
		final Activity detail = Ui.next();
		assertTrue(detail instanceof HomeDetailsActivity);
		Ui.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_name)).getText().length() > 0);
		assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("2015-06-15 10:00", ((TextView) detail.findViewById(R.id.tv_start_time)).getText().toString());
		assertEquals(1, ((ListView) detail.findViewById(R.id.image_listview)).getAdapter().getCount());
		String url = shadowOf((WebView) detail.findViewById(R.id.tv_content)).getLastLoadedUrl();
		assertEquals("http://zhsq.community.example/article/a2.htm", url);
		// The article URL is served by the test backend, which is asked directly for the page
		// text.
		assertTrue(Ui.backend("/article/a2.htm", null).contains("6月19日上午在中心花园举行包粽子活动"));

		// The "详情" link on the pager opens AdListActivity, whose first page holds 10 notices.
		Ui.withText(main.findViewById(R.id.vp), "详情").performClick();
		final Activity list = Ui.next();
		assertTrue(list instanceof AdListActivity);
		final ListView rows = (ListView) list.findViewById(R.id.ad_listview);
		Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
		// Idling lets the ListView lay out, so all 10 rows are children.
		Ui.idle();
		assertEquals(10, rows.getChildCount());
		// scrolled to the bottom, the list loads page 2
		ScrollView sv = (ScrollView) list.findViewById(R.id.goodsv);
		// Scrolling past the rows and lifting a finger starts the load of page 2, which is given
		// 1.5 s to run. Two more notices make 12.
		sv.scrollTo(0, rows.getHeight());
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Ui.advance(1500);
		Ui.waitFor(() -> rows.getAdapter().getCount() == 12);
		// The row view is built from the adapter, because the third row may not be laid out.
		// Position 2 opens a notice from another author.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		final Activity third = Ui.next();
		Ui.waitFor(() -> ((TextView) third.findViewById(R.id.tv_name)).getText().length() > 0);
		assertEquals("社区物业", ((TextView) third.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void noticesByGradeAndTheirMessage() throws Exception {
		StartTest.logInOnce();
		Activity notices = Ui.start(MyNoticeActivity.class);
		final View root = notices.getWindow().getDecorView();
		Ui.waitFor(() -> Ui.texts(root).contains("紧急停电通知"));
		((ViewPager) notices.findViewById(R.id.pager)).setCurrentItem(2);
		// Page 2 of the pager holds the ordinary notices, the flea market one and the parcel one
		// among them.
		Ui.waitFor(() -> Ui.texts(root).contains("周末跳蚤市场"));
		assertTrue(Ui.texts(root).contains("您有一个快递待领取"));
		ListView rows = (ListView) ((View) Ui.withText(root, "周末跳蚤市场").getParent()).getParent();
		// Position 1 of that list opens MyMessageActivity with the notice's title and body.
		rows.performItemClick(null, 1, 1);
		Activity msg = Ui.next();
		assertTrue(msg instanceof MyMessageActivity);
		assertEquals("周末跳蚤市场", ((TextView) msg.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("本周六中心花园跳蚤市场,欢迎参加。", ((TextView) msg.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void pushOpensThePageOfItsType() throws Exception {
		StartTest.logInOnce();
		Application app = RuntimeEnvironment.getApplication();
		// Maps each push type to the page it must open: 1 to notices, 2 to the notice list, 3 to a
		// goods page and 6 to repair orders.
		Object[][] cases = {{"1", MyNoticeActivity.class}, {"2", AdListActivity.class}, {"3", GoodDetailWeb.class},
				{"6", MyRepairOrderActivity.class}};
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Object[] c : cases) {
			// Getui hands the app a message; its notification is tapped
			String payload = "{\"type\":\"" + c[0] + "\",\"id\":\"g1\",\"content\":\"您有一条新消息\"}";
			// The broadcast carries the GET_MSG_DATA command and the JSON payload as UTF-8 bytes.
			app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID")
					.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA).putExtra("payload", payload.getBytes("UTF-8")));
			Ui.idle();
			// The notification is posted with the push type as its id, so each case finds its
			// notification by that number.
			Notification n = shadowOf(nm).getNotification(Integer.parseInt((String) c[0]));
			assertEquals("您有一条新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// Sending its content intent opens NotifiActivity. That activity starts MainActivity
			// at once and the typed page after a second.
			n.contentIntent.send();
			assertTrue(Ui.next() instanceof NotifiActivity);
			assertEquals(MainActivity.class, started());
			Ui.advance(1000);
			Intent page = shadowOf(app).getNextStartedActivity();
			assertEquals(((Class<?>) c[1]).getName(), page.getComponent().getClassName());
			// For goods, the id is passed as the GoodDetailWeb extra and also stored as the first
			// footprint in GoodsZuJiDb.
			if (c[1] == GoodDetailWeb.class) {
				assertEquals("g1", page.getStringExtra("GoodDetailWeb"));
				assertEquals("g1", new GoodsZuJiDb(app).getAllGoodsZuJi().get(0).getId());
			}
			// After it has been opened, the notification is no longer posted.
			assertNull(shadowOf(nm).getNotification(Integer.parseInt((String) c[0])));
		}
		// the app was closed: the splash logs in again, then opens the page
		Ui.start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("type", "6").putExtra("id", "x"));
		// The splash waits three seconds before logging in. The loop then advances half a second
		// at a time until something is started: first MainActivity, then, a second later, the
		// repair order page.
		Ui.advance(3000);
		Ui.waitFor(() -> { Ui.advance(500); return Ui.peek() != null; });
		assertTrue(Ui.next() instanceof MainActivity);
		Ui.advance(1000);
		assertEquals(MyRepairOrderActivity.class, started());
		// Logged out, NotifiActivity with type 1 sends the owner to LoginActivity.
		BaseApplication.getInstance().setIsLogin(false);
		Ui.start(NotifiActivity.class, new Intent(app, NotifiActivity.class).putExtra("type", "1"));
		assertEquals(LoginActivity.class, started());
	}

	@Test
	public void scanShowsTheQrCodeText() throws Exception {
		MainActivity main = home();
		// The camera permission is granted first so CaptureActivity can open the camera.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tap(main, R.id.img_saoma);
		Activity scan = Ui.next();
		assertTrue(scan instanceof CaptureActivity);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.capture_preview);
		SurfaceHolder holder = preview.getHolder();
		// The fake surface never reports itself on its own, so its callbacks are called by hand to
		// make the activity start the preview.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// The activity's private camera field gives the preview size. A 4:2:0 frame has width ×
		// height luma bytes plus half as many chroma bytes, so 3/2 of the pixel count. Filling it
		// with 128 gives a plain grey picture.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// a one-shot callback is used up by its frame: the app must ask again for the next
		Camera.PreviewCallback shot = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
		camera.setPreviewCallback(null);
		shot.onPreviewFrame(frame, camera);
		TextView result = (TextView) scan.findViewById(R.id.result_text);
		// The grey frame holds no code, so the prompt text stays.
		assertEquals("将二维码放入取景框内，即可自动扫描", result.getText().toString());
		BitMatrix qr = new QRCodeWriter().encode("http://community.example/visitor?id=v1", BarcodeFormat.QR_CODE, 240, 240);
		// The code's modules are written into the top-left 240 × 240 of the luma plane, 0 for dark
		// and 255 for light. Every other pixel is light.
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = x < 240 && y < 240 && qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		// This frame goes to the callback the app registered after the first frame. It must decode
		// the text and stop the preview.
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals("http://community.example/visitor?id=v1", result.getText().toString());
		assertTrue(!shadowOf(camera).isPreviewing());
	}

	@Test
	public void doorToDoorTabOpens() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.tab_shangmen).performClick();
		Ui.idle();
		assertTrue(Ui.texts(main.findViewById(R.id.content)).contains("上门服务"));
		// The queue is cleared so the order button's start is the next one taken.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.tv_order).performClick();
		assertEquals(MyRepairOrderActivity.class, started());
	}

	@Test
	public void noticeTabsComeBackAfterRotation() throws Exception {
		StartTest.logInOnce();
		ActivityController<MyNoticeActivity> notices = Robolectric.buildActivity(MyNoticeActivity.class).setup();
		// The wait also requires that no loading dialog is showing, so the rebuild does not cut
		// into a load.
		Ui.waitFor(() -> Ui.texts(notices.get().getWindow().getDecorView()).contains("紧急停电通知")
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// recreate rebuilds the activity as a rotation does, and the new tabs must load their
		// notices again.
		notices.recreate();
		View root = notices.get().getWindow().getDecorView();
		Ui.waitFor(() -> Ui.texts(root).contains("紧急停电通知")
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// the first two tabs hold the urgent and the important notices, not the ordinary ones
		assertFalse(Ui.texts(root).contains("周末跳蚤市场"));
	}

	@Test
	public void noticeWithoutItsArticleIgnoresTaps() throws Exception {
		StartTest.logInOnce();
		MainActivity main = BaseApplication.getInstance().getMainActivity();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// one from a layout file, with no article given
		GongGaoView notice = new GongGaoView(main, Robolectric.buildAttributeSet().build());
		// A GongGaoView built from an empty attribute set has no article, so taps on its first
		// child and second text must start nothing.
		notice.getChildAt(0).performClick();
		notice.findViewById(R.id.gallery_text2).performClick();
		// An AdFragment added without arguments likewise has no article. Both its texts are
		// tapped, and the final check expects no started activity.
		AdFragment ad = new AdFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ad).commit();
		Ui.idle();
		ad.getView().findViewById(R.id.gallery_text).performClick();
		ad.getView().findViewById(R.id.gallery_text2).performClick();
		assertNull(started());
	}

	@Test
	public void noticeListLoadMoreEndsWhenTheBackendIsDown() throws Exception {
		StartTest.logInOnce();
		Activity list = Ui.start(AdListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.ad_listview);
		Ui.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
		Ui.idle();
		// The backend goes offline only after the first page has loaded. The finally block
		// restores it so later tests are not left offline.
		Ui.offline(true);
		try {
			ScrollView sv = (ScrollView) list.findViewById(R.id.goodsv);
			sv.scrollTo(0, rows.getHeight());
			sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			View footer = list.findViewById(R.id.pull_to_load_footer_content);
			// The footer shows as soon as the finger lifts, and the failed load must hide it again
			// once 1.5 s has run.
			assertEquals(View.VISIBLE, footer.getVisibility());
			Ui.advance(1500);
			Ui.waitFor(() -> footer.getVisibility() == View.GONE);
		} finally {
			Ui.offline(false);
		}
	}
}
