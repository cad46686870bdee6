/*
 * Drives the shop screens through Robolectric against a backend reached by Ui.backend, then checks
 * both what the screens show and what the backend holds afterwards. Each test starts from reset
 * backend data and a logged-in owner "o1", and walks a flow: checkout builds the order form,
 * myOrders and mine open the 我的 screens, and payByWeChat, newIntent and result stand in for the
 * hand-offs between screens that Robolectric does not perform by itself. The row helpers wait for
 * list rows to be loaded and laid out before they return one, so tests can act on lists that load
 * in the background.
 */
package com.beltabex.dingding.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.beltabex.dingding.community.activity.CommitOrderActivity;
import com.beltabex.dingding.community.activity.GoodsCartActivity;
import com.beltabex.dingding.community.activity.GouWuCheOrderActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.activity.MyOrderActivity;
import com.beltabex.dingding.community.adapter.RefundListViewAdapter;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.bean.MyOrderBeanRs;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Shop jobs: the cart, placing an order, my orders, reviews, refunds and vouchers. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * Runs before every test so the cart, orders, vouchers and points start from the same data;
	 * the tests add to the cart and spend points, and without this they would depend on each
	 * other's order.
	 */
	@Before
	public void reset() throws Exception {
		Ui.backend("/stub/reset", null);
	}

	@Test
	public void cartChangesSelectsDeletesAndChecksOut() throws Exception {
		// Adds p1 to o1's cart on the backend directly, so the cart holds p1 next to the tomatoes
		// row that the assertions read.
		Ui.backend("/client/shopping!save.action", "shopping.ownerId=o1&shopping.productId=p1&shopping.num=1");
		StartTest.logInOnce();
		Activity cart = Ui.start(GoodsCartActivity.class);
		View content = cart.findViewById(R.id.contentview01), edit = cart.findViewById(R.id.contentview02);
		assertTrue(Ui.texts(row(content, 1)).contains("有机西红柿 2斤 | ¥ 12.50 | X2"));
		// rightbtn switches between the content view and the edit view; the second click returns
		// to the content view, which is expected to show the new count of 3.
		Ui.click(cart, R.id.rightbtn);
		row(edit, 1).findViewById(R.id.iv_jia).performClick();
		Ui.click(cart, R.id.rightbtn);
		Ui.waitFor(() -> Ui.texts(row(content, 1)).contains("X3"));
		assertTrue(cart().contains("\"productId\":\"p3\",\"num\":3"));

		row(content, 1).findViewById(R.id.chebox).performClick();
		Ui.idle();
		// Three tomatoes at 12.50 each give the 37.50 total; this depends on the plus click having
		// reached the backend, not only the screen.
		assertTrue(Ui.texts(content).contains("¥ 37.50 | 结算(3)"));
		content.findViewById(R.id.jiesuanbtn).performClick();
		Activity form = Ui.next();
		assertTrue(form instanceof CommitOrderActivity);
		assertTrue(Ui.texts(form.getWindow().getDecorView()).contains("￥37.50"));

		Ui.click(cart, R.id.rightbtn);
		// Row 0 of the edit view is the p1 row, which the check below expects to be gone from the
		// backend cart.
		row(edit, 0).findViewById(R.id.delete).performClick();
		confirm();
		Ui.waitForToast("删除成功");
		assertFalse(cart().contains("p1"));
	}

	@Test
	public void orderWithVoucherAndPointsIsPaidByWeChat() throws Exception {
		Ui.backend("/client/shopping!save.action", "shopping.ownerId=o1&shopping.productId=p1&shopping.num=1");
		Activity form = checkout();
		Ui.click(form, R.id.commit_order_yhj_layout);
		Activity yhj = Ui.next();
		assertTrue(Ui.texts(row(yhj, R.id.choose_yhj_listview, 0)).contains("满50.0减10.0 | 全场通用"));
		row(yhj, R.id.choose_yhj_listview, 0).findViewById(R.id.choose_yhj_yxq_select).performClick();
		Ui.click(yhj, R.id.tv_commit);
		// The voucher screen was started for a result, so its answer has to be handed back to the
		// form by hand.
		result(form, yhj);
		Ui.type(form, R.id.commit_order_syjf_etv, "1000");
		Ui.idle();
		// If p1 costs 39.90, as the order line in the used-voucher test has it, the goods total
		// 64.90; the 满50减10 voucher takes off 10 and 1000 points take off another 10, which leaves
		// 44.90.
		assertEquals("￥44.90", text(form, R.id.tv_should_money));
		Ui.click(form, R.id.btn_commit);
		Activity order = Ui.next();
		assertTrue(order instanceof GouWuCheOrderActivity);
		// Committing the order empties the backend cart before anything is paid.
		assertEquals("[]", cart());
		Ui.click(order, R.id.tv_sure_order);
		payByWeChat();
		// After WeChat answers, the app starts the order screen again, and that intent is
		// delivered to the open screen so it can show the result.
		newIntent(order);
		Ui.waitForToast("支付成功");
		String paid = held(1);
		assertTrue(paid.contains("\"payClient\":3") && paid.contains("\"actualAmount\":44.9,\"integralAmount\":1000") && paid.contains("YHJ0001"));
		// 1000 points spent out of a starting 5000 leaves 4000, the same balance that makes 6000
		// too many in the pickup test.
		assertEquals("4000", Ui.backend("/client/owner!getTotalIntegral.action", "ownerPhone=13800000001"));
	}

	@Test
	public void confirmingNoVoucherAppliesNone() throws Exception {
		Ui.backend("/client/shopping!save.action", "shopping.ownerId=o1&shopping.productId=p1&shopping.num=1");
		Activity form = checkout();
		String due = text(form, R.id.tv_should_money);
		Ui.click(form, R.id.commit_order_yhj_layout);
		Activity yhj = Ui.next();
		// Only waits for the voucher list to load; nothing is selected before confirming.
		row(yhj, R.id.choose_yhj_listview, 0);
		Ui.click(yhj, R.id.tv_commit);
		result(form, yhj);
		assertEquals(due, text(form, R.id.tv_should_money));
	}

	@Test
	public void orderOfAnOwnerOutsideTheCommunityIsPickedUp() throws Exception {
		StartTest.logInOnce();
		// Set after logging in and before the form opens, so the form reads the outside-community
		// flag when it decides on pickup.
		BaseApplication.getInstance().setCommunityIsLocalAfterLogin(false);
		Activity form = checkoutLoggedIn();
		assertEquals("是", text(form, R.id.tv_shifouziti));
		Ui.click(form, R.id.btn_commit);
		Ui.next();
		// held(0) reads the unpaid orders, where the new order lies because it was committed but
		// never paid.
		assertFalse(held(0).contains("\"isPickup\":false"));
	}

	@Test
	public void pickUpOrderIsPaidWithPointsWithinTheRule() throws Exception {
		Activity form = checkout();
		Ui.click(form, R.id.rl_addr);
		Activity addr = Ui.next();
		Ui.click(addr, R.id.zitilayout);
		// Lets the address screen finish after the pickup click, so its result exists before it is
		// handed back.
		Ui.advance(100);
		result(form, addr);
		assertEquals("收货地址：阳光花园物业服务中心", text(form, R.id.tv_addr));
		Ui.type(form, R.id.commit_order_syjf_etv, "6000");
		Ui.click(form, R.id.btn_commit);
		assertEquals("积分不足！", Ui.toast());
		// The cart here is two tomatoes, 25.00; 2500 points clear it to 0.00, so 2501 is over the
		// form's limit even though the owner has enough points.
		Ui.type(form, R.id.commit_order_syjf_etv, "2501");
		Ui.click(form, R.id.btn_commit);
		assertEquals("积分输入有误,本单最多可使用2500.00积分", Ui.toast());
		Ui.type(form, R.id.commit_order_syjf_etv, "2500");
		Ui.idle();
		assertEquals("￥0.00", text(form, R.id.tv_should_money));
		Ui.click(form, R.id.btn_commit);
		Activity order = Ui.next();
		Ui.click(order, R.id.tv_sure_order);
		// With nothing left to pay, a confirm dialog takes the place of the payment choice.
		confirm();
		Ui.waitForToast("支付成功");
		String paid = held(1);
		assertTrue(paid.contains("\"payClient\":4,\"orderStatus\":0,\"isComment\":false,\"isPickup\":true"));
		assertEquals("2500", Ui.backend("/client/owner!getTotalIntegral.action", "ownerPhone=13800000001"));
	}

	@Test
	public void outOfStockOrderIsNotTaken() throws Exception {
		Activity form = checkout();
		// meanwhile another owner buys all but one
		Ui.backend("/client/app_order!saveApp.action", "appOrder.owner.id=o2&appOrder.goodsIdListStore=p3%23x%2399%2312.5");
		Ui.click(form, R.id.btn_commit);
		// The form shows a progress dialog while committing; once it closes, the refusal is
		// complete.
		Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// No new screen was started, so the owner stays on the form and the cart keeps its two
		// tomatoes.
		assertEquals(null, Ui.peek());
		assertTrue(cart().contains("\"productId\":\"p3\",\"num\":2"));
		assertFalse(held(0).contains("p3#有机西红柿 2斤#2"));
	}

	@Test
	public void unpaidOrderIsPaidByWeChatFromMyOrders() throws Exception {
		Activity orders = myOrders();
		View od2 = row(orders(orders, 0), 0);
		assertTrue(Ui.texts(od2).contains("SO2015061800002 | 待付款 | 有机西红柿 2斤"));
		od2.findViewById(R.id.btn_red).performClick();
		payByWeChat();
		Ui.waitForToast("支付成功");
		assertTrue(held(1).contains("\"paymentSn\":\"SO2015061800002\",\"paymentStatus\":1,\"payClient\":3"));
	}

	@Test
	public void myOrdersFollowPaymentsElsewhereAndTurning() throws Exception {
		StartTest.logInOnce();
		// Built through a controller rather than Ui.start, so the same screen can be paused,
		// resumed and recreated.
		ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
		final ListView unpaid = orders(c.get(), 0);
		row(unpaid, 0);
		// paid meanwhile on another phone: coming back, the unpaid tab is empty
		Ui.backend("/client/app_payment!changeStatus.action", "payClient=1&paymentSn=SO2015061800002");
		c.pause().resume();
		// With no order rows left, the count is 2 because the adapter of a list with header and
		// footer views counts them as well.
		Ui.waitFor(() -> unpaid.getAdapter().getCount() == 2);
		// turned, the paid tab lists both orders
		c.recreate();
		ListView paid = orders(c.get(), 1);
		row(paid, 1);
		assertTrue(Ui.texts(paid).contains("SO2015061800002"));
	}

	@Test
	public void orderDetailShowsProgressAndIsPaidByWeChat() throws Exception {
		Activity orders = myOrders();
		ListView goods = (ListView) row(orders(orders, 0), 0).findViewById(R.id.listview);
		goods.performItemClick(row(goods, 0), 0, 0);
		Activity detail = Ui.next();
		assertEquals("订单已提交，等待付款", text(detail, R.id.wuliuxinxi));
		Ui.click(detail, R.id.btn_red);
		payByWeChat();
		newIntent(detail);
		Ui.waitForToast("支付成功");
		assertTrue(held(1).contains("\"paymentSn\":\"SO2015061800002\",\"paymentStatus\":1,\"payClient\":3"));
		// back on my orders, the paid order's detail shows its latest progress
		Ui.advance(500);
		goods = (ListView) row(orders(Ui.next(), 1), 0).findViewById(R.id.listview);
		goods.performItemClick(row(goods, 0), 0, 0);
		assertEquals("订单已支付，等待发货", text(Ui.next(), R.id.wuliuxinxi));
	}

	@Test
	public void orderWithUsedVoucherIsNotPaidButCancelled() throws Exception {
		String order = "appOrder.owner.id=o1&appOrder.goodsIdListStore=p1%23x%232%2339.9&appOrder.totalAmount=79.8&actualAmount=69.8&yhjId=v1";
		Ui.backend("/client/app_order!saveApp.action", order);
		// a second order with the same voucher is paid first
		String other = Ui.backend("/client/app_order!saveApp.action", order).replaceAll(".*\"message\":\"(\\w+)\".*", "$1");
		Ui.backend("/client/app_payment!changeStatus.action", "payClient=1&paymentSn=" + other);
		Activity orders = myOrders();
		// Row 0 of the unpaid tab is taken as the first order, which still names the used voucher.
		View row = row(orders(orders, 0), 0);
		row.findViewById(R.id.btn_red).performClick();
		Ui.waitForToast("本单中的优惠券已经被使用!");
		row.findViewById(R.id.btn_white).performClick();
		confirm();
		Ui.waitForToast("取消成功");
		// Cancelling keeps the order among the unpaid ones but sets its orderStatus to 2.
		assertTrue(held(0).contains("\"paymentStatus\":0,\"payClient\":0,\"orderStatus\":2"));
	}

	@Test
	public void paidOrderIsReviewed() throws Exception {
		Activity orders = myOrders();
		View od1 = row(orders(orders, 1), 0);
		assertTrue(Ui.texts(od1).contains("SO2015052000001 | 待评价"));
		od1.findViewById(R.id.btn_red).performClick();
		Activity review = Ui.next();
		Ui.click(review, R.id.btn_commit);
		assertEquals("请输入评论内容!", Ui.toast());
		Ui.type(review, R.id.et_pingjia, "很甜");
		Ui.click(review, R.id.btn_commit);
		Ui.waitForToast("评价成功!");
		assertTrue(held(1).contains("\"isComment\":true"));
		// The review text has to show on the goods page itself, not only as the order's flag.
		assertTrue(Ui.backend("/goods/g1.htm", null).contains("很甜"));
	}

	@Test
	public void refundedOrdersAreListed() throws Exception {
		Activity refunds = mine(8);
		assertEquals("订单号： | SO2015040100003 | 已退款 | 五常大米 10kg | ￥99.00 | X1 | 共1件商品 | 合计： | ￥99.00 |",
				Ui.texts(row(refunds, R.id.listview, 0)));
		assertEquals(1, ((ListView) refunds.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void refundRowOfAnOrderWithoutGoodsShowsNoneOfTheRowBefore() throws Exception {
		MyOrderBeanRs full = new MyOrderBeanRs(), none = new MyOrderBeanRs();
		full.setOrderSn("SO2015040100003");
		full.setGoodsIdListStore("p4#五常大米 10kg#1#99.0");
		none.setOrderSn("SO2015040100004");
		none.setGoodsIdListStore("");
		Activity refunds = mine(8);
		RefundListViewAdapter adapter = new RefundListViewAdapter(Arrays.asList(full, none), refunds);
		ListView list = new ListView(refunds);
		// Row 0 is built first with no view to reuse, so the next call gets a view that already
		// shows row 0's goods.
		View recycled = adapter.getView(0, null, list);
		// Row 1 has no goods, so the expected text proves that none of row 0's goods lines stay in
		// the reused view and that the count and total fall to zero.
		assertEquals("订单号： | SO2015040100004 | 已退款 | 共0件商品 | 合计： | ￥0.00 |", Ui.texts(adapter.getView(1, recycled, list)));
	}

	@Test
	public void vouchersAreListed() throws Exception {
		Activity yhj = mine(7);
		assertEquals("￥10.0 | 满50.0 | 全场通用 | 2015-01-01 至 2030-12-31 |", Ui.texts(row(yhj, R.id.my_yhj_listview, 0)));
		assertEquals("￥5.0 | 满20.0 | 已过期 | 2015-01-01 至 2015-03-31 |", Ui.texts(row(yhj, R.id.my_yhj_listview, 2)));
	}

	@After
	public void unpaid() {
		// Puts the payment answers back to unpaid, so a test that pays cannot make a later test's
		// payment succeed.
		WXAPIFactory.setPayAnswer(-2);
		PayTask.setPaid(false);
	}

	/** The owner selects the whole cart and goes to checkout; returns the order form once its points rule is in. */
	private static Activity checkout() throws Exception {
		StartTest.logInOnce();
		return checkoutLoggedIn();
	}

	private static Activity checkoutLoggedIn() throws Exception {
		Activity main = Ui.start(MainActivity.class);
		Ui.click(main, R.id.tab_gouwuche);
		View content = main.findViewById(R.id.contentview01);
		row(content, 0);
		content.findViewById(R.id.quanxuancheckbox).performClick();
		content.findViewById(R.id.jiesuanbtn).performClick();
		final Activity form = Ui.next();
		// Reads the form's private fields by reflection; points typed before the rule has loaded
		// would be checked against nothing, so the form is returned only once both fields are set.
		Ui.waitFor(() -> ReflectionHelpers.<Boolean>getField(form, "canUseJiFen") && ReflectionHelpers.getField(form, "jifen") != null);
		return form;
	}

	/** The owner opens 我的 → 我的订单. */
	private static Activity myOrders() throws Exception {
		return mine(4);
	}

	/** The owner opens row n of 我的. */
	private static Activity mine(int n) throws Exception {
		StartTest.logInOnce();
		Activity main = Ui.start(MainActivity.class);
		Ui.click(main, R.id.tab_mine);
		ListView mine = (ListView) main.findViewById(R.id.mylistview);
		// Waits for the 我的 list to be laid out; the click then builds row n's view itself, so rows
		// that are off screen can be opened too.
		row(mine, 0);
		mine.performItemClick(mine.getAdapter().getView(n, null, mine), n, n);
		return Ui.next();
	}

	/** The order list of the tab (0 待付款, 1 已付款). */
	private static ListView orders(Activity orders, int tab) {
		// The tab fragments are tagged "0" and "1", matching the tab numbers.
		View page = ((FragmentActivity) orders).getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.refreshlistview)).getRefreshableView();
	}

	/** Hands the screen the app has just started to the open instance of it (singleTask/singleTop). */
	private static void newIntent(Activity open) throws Exception {
		// Fails if the app started a different screen; otherwise the intent goes to the screen
		// that is already open and is not started a second time.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(open.getClass().getName(), i.getComponent().getClassName());
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(open, i);
		Ui.idle();
	}

	/** Hands the result of the finished screen back to the screen that asked for it. */
	private static void result(Activity to, Activity from) {
		// Uses the request the target recorded when it started the screen, with the result code
		// and data that the finished screen set.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
		Ui.idle();
	}

	/** The owner picks 微信支付 in the pay dialog and WeChat answers paid. */
	private static void payByWeChat() throws Exception {
		WXAPIFactory.setPayAnswer(0);
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Item 1 of the pay dialog is 微信支付; the answer is set first because the payment request
		// goes out on the click.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Ui.next();
		// Gives the payment answer time to come back before the test goes on.
		Ui.advance(1000);
	}

	/** The owner's orders the stand-in holds with this payment status. */
	private static String held(int paymentStatus) throws Exception {
		return Ui.backend("/client/app_order!listByOwner.action", "appOrder.owner.id=o1&paymentStatus=" + paymentStatus);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String cart() throws Exception {
		return Ui.backend("/client/shopping!list.action", "ownerId=o1");
	}

	private static View row(View parent, final int i) throws Exception {
		return row(parent, R.id.listview, i);
	}

	private static View row(Activity a, int id, final int i) throws Exception {
		return row(a.getWindow().getDecorView(), id, i);
	}

	private static View row(View parent, int id, final int i) throws Exception {
		return row((ListView) parent.findViewById(id), i);
	}

	private static View row(final ListView l, final int i) throws Exception {
		// Positions count after the header views, so row 0 is the first item with data.
		final int n = i + l.getHeaderViewsCount();
		// Waits until the item exists in the data and is also laid out as a child; getChildAt
		// counts only laid-out children from the top of the list.
		Ui.waitFor(() -> l.getCount() - l.getFooterViewsCount() > n && l.getChildCount() > n);
		return l.getChildAt(n);
	}

	private static void confirm() throws Exception {
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Clicks the positive button of the newest alert dialog, the one that opened last.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
	}
}
