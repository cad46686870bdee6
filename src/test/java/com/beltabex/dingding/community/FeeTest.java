/*
 * Robolectric tests of the fee screens: property and parking fees paid through the Alipay or
 * WeChat choice or with points, the fee record lists with paging and deletion, the daily points
 * draw, and the way each WeChat answer is routed back to the screen that asked for it. Each test
 * first resets the backend to its seeded records, then drives activities through the shared Ui and
 * StartTest helpers and checks both the screen text and the raw JSON the backend now returns.
 * WXAPIFactory and PayTask hold static pay answers that a test sets before paying. The
 * after-method sets them back, so a paid answer never carries over into the next test.
 */
package com.beltabex.dingding.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.beltabex.dingding.community.activity.ChouJiangActivity;
import com.beltabex.dingding.community.activity.JiaofeeActivity;
import com.beltabex.dingding.community.activity.LoginActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.activity.ParkingCardRecordDetail;
import com.beltabex.dingding.community.activity.PayParkingFeeActivity;
import com.beltabex.dingding.community.activity.PayPropertyFeeActivity;
import com.beltabex.dingding.community.activity.PropertyFeeListActivity;
import com.beltabex.dingding.community.dialog.ChouJiangResultDialog;
import com.beltabex.dingding.community.utils.PayUtil;
import com.beltabex.dingding.community.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeeTest {

	/**
	 * Runs before every test, so each one starts from the seeded fees, cards and points and not
	 * from what an earlier test paid or spent.
	 */
	@Before
	public void reset() throws Exception {
		Ui.backend("/stub/reset", null);
	}

	/**
	 * With answer -2 the WeChat result screen shows its cancel text, as the parking card test
	 * relies on. Together with an unpaid Alipay task, every test therefore starts with both
	 * channels refusing payment.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.setPayAnswer(-2);
		PayTask.setPaid(false);
	}

	/**
	 * Reads the current text of a TextView in the given activity. The cast fails if the id belongs
	 * to another kind of view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks 0 Alipay or 1 WeChat in PayUtil's dialog. */
	private static void payBy(int which) {
		// Acts on the most recent alert dialog, so the caller must be sure that dialog is the pay
		// choice it just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		Ui.idle();
	}

	private static String fees(String status) throws Exception {
		// Asks for up to 50 fees of community r1 with the given payment status, 0 for unpaid or 1
		// for paid. It returns the raw JSON text, which the tests search for amounts and field
		// sequences.
		return Ui.backend("/client/property_fee!getPropertyFeeList.action", "communityDataId=r1&pager.pageSize=50&paymentStatus=" + status);
	}

	@Test
	public void payPropertyFee() throws Exception {
		final Activity fee = StartTest.fromHome(R.id.tv_jiaowuyefei);
		assertTrue(fee instanceof PayPropertyFeeActivity);
		// paid through 2015-06-30; a year at 2.5/m² a month on 89.5 m², 2016-01..03 at the special 2.0
		Ui.waitFor(() -> "2015-07-01".equals(text(fee, R.id.et_start_time)));
		assertEquals("到期时间：2016-06-30", text(fee, R.id.tv_daoqi));
		// The year is 9 months at 2.5 × 89.5 = 223.75 plus 3 special months at 2.0 × 89.5 = 179.
		// That gives 2013.75 + 537 = 2550.75.
		assertEquals("缴费金额：2550.75元", text(fee, R.id.tv_total_fee));

		Ui.click(fee, R.id.tv_commit);
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Alipay with PayTask still unpaid toasts a failure, yet the order is already stored in
		// the backend as an unpaid fee of the full amount.
		payBy(0);
		Ui.waitForToast("支付未成功");
		assertTrue(fees("0").contains("\"amount\":2550.75,"));

		// From here WeChat answers 0, which WXPayEntryActivity shows as success.
		WXAPIFactory.setPayAnswer(0);
		// Forgets the first dialog, so the wait below only passes once the second commit has
		// opened a new one.
		ShadowAlertDialog.reset();
		Ui.click(fee, R.id.tv_commit);
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		payBy(1);
		Activity wx = Ui.next();
		assertTrue(wx instanceof WXPayEntryActivity);
		assertEquals("支付成功", text(wx, R.id.zhifutext));
		// Lets the result screen's one-second delay run out so it returns to the fee screen, which
		// then toasts success.
		Ui.advance(1000);
		Ui.nextTo(fee);
		Ui.waitForToast("支付成功");
		// The paid record must carry the same amount, the new expiry and payClient 3. The checks
		// rely on the JSON field sequence the backend writes.
		String paid = fees("1");
		assertTrue(paid, paid.contains("\"amount\":2550.75,\"createDate\""));
		assertTrue(paid, paid.contains("\"expireDate\":\"2016-06-30 00:00:00\",\"payClient\":3"));
	}

	@Test
	public void payPropertyFeeWithPoints() throws Exception {
		StartTest.logInOnce();
		final Activity fee = Ui.start(PayPropertyFeeActivity.class);
		Ui.waitFor(() -> text(fee, R.id.et_start_time).length() > 0);
		// Switches to paying by points. The wait makes sure the owner's balance of 5000 has loaded
		// before the price is read.
		Ui.click(fee, R.id.jifenradiobutton);
		Ui.waitFor(() -> "5000分".equals(text(fee, R.id.jifentext)));
		// A year costs 1200 points, 100 a month, as the next test's 11 months at 1100 confirms.
		// The balance then drops by 5000 − 1200 = 3800.
		assertEquals("所需积分：1200分", text(fee, R.id.tv_total_fee));
		Ui.click(fee, R.id.tv_commit);
		Ui.waitForToast("提交成功");
		assertEquals("3800", Ui.backend("/client/owner!getTotalIntegral.action", "ownerPhone=13800000001"));
		assertTrue(fees("1").contains("\"amount\":1200.0,\"createDate\""));
	}

	@Test
	public void payPropertyFeeWithPointsForCustomMonths() throws Exception {
		StartTest.logInOnce();
		final Activity fee = Ui.start(PayPropertyFeeActivity.class);
		Ui.waitFor(() -> text(fee, R.id.et_start_time).length() > 0);
		Ui.click(fee, R.id.jifenradiobutton);
		Ui.waitFor(() -> "5000分".equals(text(fee, R.id.jifentext)));
		// 自定义, then a month less than the year shown
		fee.findViewById(R.id.et_time_long).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Ui.click(fee, R.id.ibt_minus);
		assertEquals("所需积分：1100分", text(fee, R.id.tv_total_fee));
		Ui.click(fee, R.id.tv_commit);
		Ui.waitForToast("提交成功");
		assertEquals("3900", Ui.backend("/client/owner!getTotalIntegral.action", "ownerPhone=13800000001"));
	}

	/**
	 * Finds the ListView inside the PullToRefreshListView of the fragment tagged with the tab, "0"
	 * for unpaid and "1" for paid. Its adapter also counts the list's own header and footer.
	 */
	private static ListView rows(PropertyFeeListActivity a, String tab) {
		View v = a.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.refreshlistview);
		return ((PullToRefreshListView) v).getRefreshableView();
	}

	private static void longPress(ListView l, int position) {
		// Calls the long-click listener directly with the child at that position as both position
		// and id. It then confirms the dialog with its positive button and idles so the delete
		// request completes.
		l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(position), position, position);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
	}

	@Test
	public void feeRecords() throws Exception {
		StartTest.logInOnce();
		// another unpaid fee, newer than the seed's 2015-07-01..2015-09-30 one
		String sn = Ui.backend("/client/property_fee!save.action", "communityDataId=r1&ownerId=o1&propertyFee.amount=223.75"
				+ "&propertyFee.beginDate=2015-10-01&propertyFee.expireDate=2015-10-31").replaceAll(".*\"(PF\\d+)\".*", "$1");
		// sn, the quoted PF serial cut out of the save reply, is later matched against the paid
		// record's paymentSn. The list is reached as an owner would reach it: through the seventh
		// row of the mine tab, then the property entry.
		Activity main = Ui.start(MainActivity.class);
		Ui.click(main, R.id.tab_mine);
		ListView mine = (ListView) main.findViewById(R.id.mylistview);
		mine.performItemClick(mine.getChildAt(6), 6, 6);
		Activity jiaofee = Ui.next();
		Ui.click(jiaofee, R.id.rl_propert);
		PropertyFeeListActivity list = (PropertyFeeListActivity) Ui.next();
		final View unpaidTab = list.getSupportFragmentManager().findFragmentByTag("0").getView();
		final View paidTab = list.getSupportFragmentManager().findFragmentByTag("1").getView();
		// Waits for both tabs, since each fragment loads on its own. The unpaid tab lists the new
		// 223.75 fee above the seeded 671.25 one, which is 3 × 223.75.
		Ui.waitFor(() -> Ui.texts(unpaidTab).contains("671.25元") && Ui.texts(paidTab).contains("1208.25元"));
		assertTrue(Ui.texts(unpaidTab).startsWith("缴费时间 | 起始时间 | 金额 | 到期时间 | 操作 |"));
		assertTrue(Ui.texts(unpaidTab).contains("2015-10-01 | 223.75元 | 2015-10-31 | 支付 | 2015-06-20 | 2015-07-01 | 671.25元"));
		assertEquals("缴费时间 | 起始时间 | 金额 | 到期时间 | 2015-01-05 | 2015-01-01 | 1208.25元 | 2015-06-30 |", Ui.texts(paidTab));
		// Position 0 of this list is its column header row, so child 1 is the new fee and child 2
		// the seeded one.
		ListView unpaid = rows(list, "0");

		WXAPIFactory.setPayAnswer(0);
		unpaid.getChildAt(1).findViewById(R.id.tv_pay).performClick();
		payBy(1);
		Ui.next();
		Ui.advance(1000);
		Ui.waitForToast("支付成功");
		// The paid record holds the serial taken from the save reply, which shows the pay button
		// paid that exact fee.
		assertTrue(fees("1").contains("\"payClient\":3,\"paymentSn\":\"" + sn + "\",\"paymentStatus\":1"));
		// the paid row still shows until the list is reloaded
		longPress(unpaid, 1);
		// The paid fee is refused for deletion while the seeded unpaid one is removed, so no
		// unpaid fee is left.
		Ui.waitForToast("已付款，删不了！");
		longPress(unpaid, 2);
		Ui.waitForToast("删除成功");
		assertEquals("[]", fees("0"));
	}

	@Test
	public void feeRecordsTurnedWhileWeChatPays() throws Exception {
		StartTest.logInOnce();
		Activity jiaofee = Ui.start(JiaofeeActivity.class);
		Ui.click(jiaofee, R.id.rl_propert);
		// Built by hand from the intent the jiaofee screen started, so the controller can later
		// recreate the activity the way a turn of the phone does.
		ActivityController<PropertyFeeListActivity> list = Robolectric.buildActivity(PropertyFeeListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final View unpaidTab = list.get().getSupportFragmentManager().findFragmentByTag("0").getView();
		Ui.waitFor(() -> Ui.texts(unpaidTab).contains("671.25元"));
		WXAPIFactory.setPayAnswer(0);
		rows(list.get(), "0").getChildAt(1).findViewById(R.id.tv_pay).performClick();
		payBy(1);
		Ui.next();
		// the owner turns the phone before WeChat answers
		list.recreate();
		// After recreation the fragment and its views are new, so the text is read from the new
		// tab. The WeChat answer that arrives afterwards must still mark the seeded fee paid,
		// leaving the unpaid list empty.
		final View turned = list.get().getSupportFragmentManager().findFragmentByTag("0").getView();
		Ui.waitFor(() -> Ui.texts(turned).contains("671.25元"));
		Ui.advance(1000);
		Ui.waitForToast("支付成功");
		assertEquals("[]", fees("0"));
	}

	/** Scrolls to the list's end and drags it up far enough to load more. */
	private static void pullUp(ListView l) {
		// Selecting the second-to-last entry brings the end rows on screen. Measuring and laying
		// out again at the current size makes the selection take effect before the drag starts.
		l.setSelection(l.getCount() - 2);
		l.measure(View.MeasureSpec.makeMeasureSpec(l.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(l.getHeight(), View.MeasureSpec.EXACTLY));
		l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom());
		View p = (View) l.getParent();
		// The events go to the parent pull container as a drag upward at x 100: down at y 250,
		// moves to 150 and 50, and up at 50, for 200 pixels in all.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 50},
				{MotionEvent.ACTION_UP, 50}}) {
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
		Ui.idle();
	}

	@Test
	public void feeRecordsArePaged() throws Exception {
		StartTest.logInOnce();
		// Ten more unpaid fees, one for each of ten months, give 11 unpaid with the seeded one.
		// That is one more than the first page of ten.
		for (int m = 1; m <= 10; m++) {
			Ui.backend("/client/property_fee!save.action", "communityDataId=r1&ownerId=o1&propertyFee.amount=223.75"
					+ "&propertyFee.beginDate=2016-" + m + "-01&propertyFee.expireDate=2016-" + m + "-28");
		}
		Activity jiaofee = Ui.start(JiaofeeActivity.class);
		Ui.click(jiaofee, R.id.rl_propert);
		final ListView unpaid = rows((PropertyFeeListActivity) Ui.next(), "0");
		// rows and the list's own header and footer
		Ui.waitFor(() -> unpaid.getAdapter().getCount() == 10 + 2);
		// The first pull loads the 11th row, making 11 + 2 adapter entries. The second pull finds
		// nothing more and toasts, and the seeded 671.25 fee stays last.
		pullUp(unpaid);
		Ui.waitFor(() -> unpaid.getAdapter().getCount() == 11 + 2);
		pullUp(unpaid);
		assertTrue(Ui.texts(unpaid).endsWith("671.25元 | 2015-09-30 | 支付 |"));
		Ui.waitForToast("没有更多信息了");
	}

	private static String card(String ownerId) throws Exception {
		// Returns the backend's raw JSON for the parking card of the given owner.
		return Ui.backend("/client/parking_card!find.action", "parkingCard.owner.id=" + ownerId);
	}

	@Test
	public void parkingCard() throws Exception {
		final Activity pay = StartTest.fromHome(R.id.tv_jiaotingchefei);
		assertTrue(pay instanceof PayParkingFeeActivity);
		assertEquals("缴费金额：300.00元", text(pay, R.id.tv_total_fee));
		Ui.click(pay, R.id.tv_commit);
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		payBy(1);
		Activity wx = Ui.next();
		// The default answer -2 shows the cancel text, and the card stays unpaid.
		assertEquals("用户取消支付", text(wx, R.id.zhifutext));
		Ui.advance(1000);
		assertTrue(card("o1").contains("\"paymentStatus\":0"));

		// Alipay now reports paid, so the second attempt goes through Alipay and succeeds.
		PayTask.setPaid(true);
		ShadowAlertDialog.reset();
		Ui.click(pay, R.id.tv_commit);
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		payBy(0);
		Ui.waitForToast("支付成功");
		Activity jiaofee = Ui.start(JiaofeeActivity.class);
		Ui.click(jiaofee, R.id.rl_parking);
		final Activity record = Ui.next();
		Ui.waitFor(() -> "已支付".equals(text(record, R.id.tv_payment_status)));
		// The record screen's joined text must show, in order, the channel, the amount, the paid
		// state and the not-yet-issued card state.
		assertTrue(Ui.texts(record.findViewById(android.R.id.content)).contains("支付宝 | 缴费金额： | ￥300.0 | 支付状态： | 已支付 | 申领状态： | 未发卡"));

		// Logs in as a second owner, who has no parking payment, so the detail screen only toasts
		// that there is no record.
		Activity login = Ui.start(LoginActivity.class);
		Ui.type(login, R.id.login_loginaccount, "13800000002");
		Ui.type(login, R.id.login_loginpassword, "123456");
		Ui.click(login, R.id.login);
		// Waits until the login has started its next screen, so the session belongs to the second
		// owner before the detail is opened.
		Ui.waitFor(() -> Ui.peek() != null);
		Ui.start(ParkingCardRecordDetail.class);
		Ui.waitForToast("该用户尚未有缴费记录!");
	}

	@Test
	public void pointsAndDailyDraw() throws Exception {
		StartTest.logInOnce();
		Activity main = Ui.start(MainActivity.class);
		Ui.click(main, R.id.tab_mine);
		final TextView points = (TextView) main.findViewById(R.id.my_account);
		Ui.waitFor(() -> "5000".equals(points.getText().toString()));
		main.findViewById(R.id.choujiang).performClick();
		final Activity draw = Ui.next();
		Ui.waitFor(() -> "5000".equals(text(draw, R.id.tv_dqjf)));
		// The draw adds 10 points, taking 5000 to 5010. It shows them in the result dialog and
		// relabels the button as already used today.
		Ui.click(draw, R.id.tv_commit);
		Ui.waitFor(() -> "5010".equals(text(draw, R.id.tv_dqjf)));
		ChouJiangResultDialog won = (ChouJiangResultDialog) ShadowDialog.getLatestDialog();
		assertTrue(won.isShowing());
		assertEquals("恭喜获得 10 积分", won.getTextView().getText().toString());
		assertEquals("今日已抽奖", text(draw, R.id.tv_commit));

		// A fresh draw screen on the same day is refused with a toast, and the backend balance
		// stays at 5010.
		Activity again = Ui.start(ChouJiangActivity.class);
		Ui.click(again, R.id.tv_commit);
		Ui.waitForToast("每天只能进行一次抽奖!");
		assertEquals("5010", Ui.backend("/client/owner!getTotalIntegral.action", "ownerPhone=13800000001"));
	}

	@Test
	public void weChatAnswerGoesBackToTheScreenThatAsked() throws Exception {
		StartTest.logInOnce();
		PayParkingFeeActivity asker = Ui.start(PayParkingFeeActivity.class);
		// Entry i − 1 is where pay type i must send the WeChat answer. Names starting with
		// "activity." are activities started with the result; the others are broadcast actions.
		String[] to = {"activity.GouWuCheOrderActivity", "activity.PayPropertyFeeActivity", "activity.MyRepairOrderDetailActivity",
				"activity.MyOrderDetailActivity", "com.dingding.wxpay.result.action", "com.dingding.wxpay.result2.action",
				"PAY_PropertyFeeListActivityACTION", "activity.PayParkingFeeActivity", "activity.PersonalRepairDaShang"};
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		WXAPIFactory.setPayAnswer(0);
		// Each pass pays 1.00 with serial SNi and type i and lets the result screen's second run
		// out. It then takes the newest started activity or the newest broadcast, depending on the
		// kind of target.
		for (int i = 1; i <= 9; i++) {
			PayUtil.showPayDialog(asker, asker, "费用缴纳", "", "1.00", "SN" + i, i);
			payBy(1);
			Ui.next();
			Ui.advance(1000);
			Intent back = to[i - 1].startsWith("activity.") ? app.getNextStartedActivity()
					: app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1);
			// Activity intents are matched by component class name and broadcasts by action. Every
			// one must carry result 1.
			String target = back.getComponent() != null ? back.getComponent().getClassName() : back.getAction();
			assertTrue(i + " " + target, target.endsWith(to[i - 1]));
			assertEquals("1", String.valueOf(back.getExtras().get("result")));
		}
	}
}
