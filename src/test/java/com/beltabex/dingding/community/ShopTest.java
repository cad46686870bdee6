/*
 * Drives the shop tab, search, goods page, group buy, favourites and history screens as the
 * logged-in seed owner. Lists are checked through the goods beans their adapters hold, and the
 * backend through its JSON replies. The goods page is a WebView: bridge() plays the page load that
 * the shadow WebView does not run, and call() invokes the page's registered JavaScript interface
 * by method name, as the page script would. Each test resets the backend first.
 */
package com.beltabex.dingding.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltabex.dingding.community.activity.GoodDetailWeb;
import com.beltabex.dingding.community.activity.GoodProductBuyActivity;
import com.beltabex.dingding.community.activity.GoodsCartActivity;
import com.beltabex.dingding.community.activity.GroupBuyActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.activity.MyCollectActivity;
import com.beltabex.dingding.community.activity.MyHistoryActivity;
import com.beltabex.dingding.community.bean.CollectBean;
import com.beltabex.dingding.community.bean.GoodsDetailBean;
import com.beltabex.dingding.community.eshop.activity.SearchStepOne;
import com.beltabex.dingding.community.view.ShareView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void reset() throws Exception {
		Ui.backend("/stub/reset", null);
	}

	@Test
	public void shopTabListsHotGoodsThenACategoryFiltered() throws Exception {
		Activity main = main();
		Ui.click(main, R.id.tab_market);
		final ListView list = list(main, R.id.eshop_main_list_listview);
		// The adapter counts two rows that are not goods, so a count of 3 means one goods row and
		// 4 means two, as the later waits show.
		Ui.waitFor(() -> list.getAdapter().getCount() > 2);
		// best sellers first, the one out of stock left out
		assertEquals("新疆阿克苏苹果 5斤装,有机西红柿 2斤装,五常大米 10kg,花生油 5L,", names(list));
		// Ui.texts joins a view's texts with " | ", so the first row reads name, price, origin and
		// comment count.
		assertTrue(Ui.texts(list).startsWith("新疆阿克苏苹果 5斤装 | ￥39.9 | 新疆 | 8 条评论"));
		// 分类 → 生鲜果蔬 → 水果
		Ui.click(main, R.id.eshop_main_top_fenlei);
		View pop = popup().getContentView();
		// Picks the first category and then its first subcategory from the popup's two lists.
		pick((ListView) pop.findViewById(R.id.listView), 0);
		pick((ListView) pop.findViewById(R.id.listView2), 0);
		Ui.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("新疆阿克苏苹果 5斤装,", names(list));
		// 筛选: also goods out of stock
		Ui.click(main, R.id.eshop_main_top_shaixuan);
		pop = popup().getContentView();
		pop.findViewById(R.id.eshop_shaixuan_sfyh).performClick();
		pop.findViewById(R.id.eshop_shaixuan_submit).performClick();
		Ui.waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("海南香蕉 3斤装,新疆阿克苏苹果 5斤装,", names(list));
		// sorted by price, dearest first
		Ui.click(main, R.id.eshop_order_layout_price);
		Ui.waitFor(() -> names(list).equals("新疆阿克苏苹果 5斤装,海南香蕉 3斤装,"));
		// pulling up asks for the next page, which is empty: no row twice
		pullUp(main.findViewById(R.id.eshop_main_list_listview));
		// With two goods, position 0 is the header, 1 and 2 are goods, and 3 is the footer that
		// shows the loading text.
		final View footer = list.getAdapter().getView(3, null, list);
		assertEquals("正在加载数据... |", Ui.texts(footer));
		// The footer empties once the empty page has answered.
		Ui.waitFor(() -> Ui.texts(footer).isEmpty());
		assertEquals("新疆阿克苏苹果 5斤装,海南香蕉 3斤装,", names(list));
		// sorted again twice in a row after that pull-up: still no row twice
		Ui.click(main, R.id.eshop_order_layout_price);
		Ui.click(main, R.id.eshop_order_layout_price);
		Ui.waitFor(() -> !names(list).isEmpty());
		// Waits in real time before idling, so a reply still running from either sort click can
		// land. The list must still hold exactly two names.
		Thread.sleep(500);
		Ui.idle();
		assertEquals(2, names(list).split(",").length);
	}

	@Test
	public void searchShowsResultsAndKeepsTheWords() throws Exception {
		Activity main = main();
		Ui.click(main, R.id.tab_market);
		Ui.click(main, R.id.eshop_main_top_search);
		Activity one = Ui.next();
		search(one, "苹果");
		Activity two = Ui.next();
		final ListView list = list(two, R.id.eshop_search_step_two_listview);
		Ui.waitFor(() -> list.getAdapter().getCount() > 2);
		assertEquals("新疆阿克苏苹果 5斤装,", names(list));
		// The no-result banner stays gone while there are results.
		assertEquals(View.GONE, two.findViewById(R.id.eshop_search_step_two_search_result_layout).getVisibility());
		// nothing found: the banner shows
		one = Ui.start(SearchStepOne.class);
		search(one, "榴莲");
		final Activity none = Ui.next();
		Ui.waitFor(() -> none.findViewById(R.id.eshop_search_step_two_search_result_layout).getVisibility() == View.VISIBLE);
		// the words are kept once each, tapping one puts it back in the box, and they can be cleared
		one = Ui.start(SearchStepOne.class);
		search(one, "苹果");
		one = Ui.start(SearchStepOne.class);
		ListView words = (ListView) one.findViewById(R.id.eshop_search_one_listview);
		// 苹果 was searched twice and 榴莲 once, so two entries show that each word is kept only once.
		assertEquals(2, words.getAdapter().getCount());
		assertTrue(Ui.texts(words).contains("苹果") && Ui.texts(words).contains("榴莲"));
		pick(words, 1);
		// Tapping a word puts it in the search box. The row's texts equal the box text plus the "
		// | " separator.
		assertEquals(Ui.texts(words.getChildAt(1)), ((TextView) one.findViewById(R.id.eshop_search_step_one_search)).getText() + " |");
		Ui.click(one, R.id.eshop_search_step_one_clear_history);
		assertEquals("清空搜索历史成功!", Ui.toast());
		assertEquals(0, words.getAdapter().getCount());
		// A newly started search screen also shows no words, so the clearing is stored and not
		// only shown.
		assertEquals(0, ((ListView) Ui.start(SearchStepOne.class).findViewById(R.id.eshop_search_one_listview)).getAdapter().getCount());
	}

	@Test
	public void goodsPageAddsToCartAndFavouritesAndBuysNow() throws Exception {
		Activity main = main();
		Ui.click(main, R.id.tab_market);
		final ListView list = list(main, R.id.eshop_main_list_listview);
		Ui.waitFor(() -> list.getAdapter().getCount() > 2);
		pick(list, 2);
		Activity page = Ui.next();
		assertTrue(page instanceof GoodDetailWeb);
		// Waits for the page URL carrying ownerId=o1, then returns the object that the page's
		// script calls.
		Object js = bridge(page, "http://zhsq.community.example/goods/g3.htm?ownerId=o1");
		// Adding 3 of p3 leaves num 5 in the cart, so the seed cart already held 2 of p3.
		call(js, "addCart", "有机西红柿 2斤", "p3", "12.5", "100", "/upload/goods/g3_s.jpg", "3");
		Ui.waitForToast("添加购物车成功");
		assertTrue(Ui.backend("/client/shopping!list.action", "ownerId=o1").contains("{\"productId\":\"p3\",\"num\":5"));
		// 5 in the cart plus 96 would be 101, above the 100 passed as the fourth argument, so the
		// add is refused.
		call(js, "addCart", "有机西红柿 2斤", "p3", "12.5", "100", "/upload/goods/g3_s.jpg", "96");
		Ui.waitForToast("该商品库存不足!");
		call(js, "collection", "g3");
		Ui.waitForToast("收藏成功");
		assertTrue(Ui.backend("/client/owner_collection!getList.action", "ownerId=o1").contains("\"id\":\"g3\""));
		// Buy now adds 2 more, making 7, and opens the cart screen.
		call(js, "buyNow", "有机西红柿 2斤", "p3", "12.5", "100", "/upload/goods/g3_s.jpg", "2");
		Ui.waitFor(() -> Ui.peek() != null);
		assertEquals(GoodsCartActivity.class.getName(), Ui.peek().getComponent().getClassName());
		assertTrue(Ui.backend("/client/shopping!list.action", "ownerId=o1").contains("{\"productId\":\"p3\",\"num\":7"));
	}

	@Test
	public void goodsPageRefusesGoneGoodsAndOtherPages() throws Exception {
		main();
		// An unknown goods id gives 商品不存在或已下架.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodDetailWeb.class).putExtra("GoodDetailWeb", "g404");
		Ui.start(GoodDetailWeb.class, in);
		Ui.waitForToast("商品不存在或已下架");
		in.putExtra("GoodDetailWeb", "g3");
		Activity page = Ui.start(GoodDetailWeb.class, in);
		Object js = bridge(page, "http://zhsq.community.example/goods/g3.htm?ownerId=o1");
		// a link leads to another site, whose script must not reach the app
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The page moves to another site before the script calls in, and that call must not save a
		// favourite.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/", null);
		call(js, "collection", "g3");
		// Advances the clock and waits in real time, so any request the call started has time to
		// reach the backend before the check.
		Ui.advance(500);
		Thread.sleep(500);
		Ui.idle();
		assertFalse(Ui.backend("/client/owner_collection!getList.action", "ownerId=o1").contains("\"id\":\"g3\""));
	}

	@Test
	public void goodsPageOpenedFromAnOrderIsShared() throws Exception {
		main();
		// Opened with goodsUrl instead of a goods id, as from an order.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodDetailWeb.class).putExtra("goodsUrl", "/goods/g3.htm");
		Activity page = Ui.start(GoodDetailWeb.class, in);
		Object js = bridge(page, "http://zhsq.community.example/goods/g3.htm?ownerId=o1");
		call(js, "share", "g3");
		final ShareView share = (ShareView) page.findViewById(R.id.shareview);
		// The share call must make the ShareView show.
		Ui.waitFor(() -> share.isShow);
	}

	@Test
	public void groupBuyAndGoodProductBuyList() throws Exception {
		Activity main = main();
		Ui.click(main, R.id.tv_liangpintuangou);
		Activity group = Ui.next();
		assertTrue(group instanceof GroupBuyActivity);
		final ListView goods = (ListView) group.findViewById(R.id.lv_goods);
		Ui.waitFor(() -> goods.getAdapter().getCount() > 0);
		// the ended one, off the market, is not shown
		assertEquals("花生油 5L,五常大米 10kg,", names(goods));
		pick(goods, 1);
		Activity page = Ui.next();
		assertTrue(page instanceof GoodDetailWeb);
		// Item 1 must open the goods page of g4.
		bridge(page, "http://zhsq.community.example/goods/g4.htm?ownerId=o1");
		// 良品团购: categories, and the goods of the one chosen
		Activity buy = Ui.start(GoodProductBuyActivity.class);
		final ListView kinds = (ListView) buy.findViewById(R.id.listview);
		// gv_goods may not exist until the categories load, so the wait checks both the view and
		// its adapter.
		Ui.waitFor(() -> kinds.getAdapter() != null && buy.findViewById(R.id.gv_goods) != null
				&& ((AdapterView<?>) buy.findViewById(R.id.gv_goods)).getAdapter() != null);
		assertEquals("生鲜果蔬 | 粮油副食 |", Ui.texts(kinds));
		assertEquals("海南香蕉 3斤装,新疆阿克苏苹果 5斤装,有机西红柿 2斤装,", names((AdapterView<?>) buy.findViewById(R.id.gv_goods)));
		pick(kinds, 1);
		Ui.waitFor(() -> ((AdapterView<?>) buy.findViewById(R.id.gv_goods)).getAdapter() != null
				&& names((AdapterView<?>) buy.findViewById(R.id.gv_goods)).equals("五常大米 10kg,花生油 5L,"));
	}

	@Test
	public void favouritesListAndRemove() throws Exception {
		// Adds g4 and g5 to the seed favourite. The list then holds 5 rows: 3 favourites plus 2
		// rows that are not goods.
		Ui.backend("/client/owner_collection!save.action", "ownerId=o1&goodsId=g4");
		Ui.backend("/client/owner_collection!save.action", "ownerId=o1&goodsId=g5");
		Activity main = main();
		Ui.click(main, R.id.tab_mine);
		pick((ListView) main.findViewById(R.id.mylistview), 3);
		Activity mine = Ui.next();
		assertTrue(mine instanceof MyCollectActivity);
		final ListView list = (ListView) mine.findViewById(R.id.refreshlistview);
		Ui.waitFor(() -> list.getAdapter().getCount() == 5);
		assertTrue(Ui.texts(list).contains("五常大米 10kg"));
		// The long press at position 3 removes g1, leaving 4 rows. Clearing everything with
		// rightbtn leaves the 2 extra rows and an empty list "[]" in the backend.
		longPick(list, 3);
		confirm();
		Ui.waitForToast("取消收藏成功");
		Ui.waitFor(() -> list.getAdapter().getCount() == 4);
		String left = Ui.backend("/client/owner_collection!getList.action", "ownerId=o1");
		assertTrue(left.contains("\"id\":\"g4\"") && !left.contains("\"id\":\"g1\""));
		Ui.click(mine, R.id.rightbtn);
		confirm();
		Ui.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[]", Ui.backend("/client/owner_collection!getList.action", "ownerId=o1"));
	}

	@Test
	public void historyListsFootprintsAndDeletes() throws Exception {
		Activity main = main();
		Ui.click(main, R.id.tab_market);
		final ListView shop = list(main, R.id.eshop_main_list_listview);
		Ui.waitFor(() -> shop.getAdapter().getCount() > 2);
		// Opening positions 1 and 3 visits two goods, and each visit is recorded as a footprint.
		pick(shop, 1);
		Ui.next();
		pick(shop, 3);
		Ui.next();
		Ui.click(main, R.id.tab_mine);
		pick((ListView) main.findViewById(R.id.mylistview), 10);
		Activity history = Ui.next();
		final ListView list = (ListView) history.findViewById(R.id.refreshlistview);
		Ui.waitFor(() -> list.getAdapter().getCount() == 4);
		// Two footprints plus two extra rows make 4. The goods visited last comes first.
		assertEquals("五常大米 10kg,新疆阿克苏苹果 5斤装,", names(list));
		// Deleting position 1 removes the latest footprint. A new history screen then shows only
		// the apple.
		longPick(list, 1);
		confirm();
		Ui.waitFor(() -> list.getAdapter().getCount() == 3);
		Activity again = Ui.start(MyHistoryActivity.class);
		final ListView left = (ListView) again.findViewById(R.id.refreshlistview);
		Ui.waitFor(() -> names(left).equals("新疆阿克苏苹果 5斤装,"));
		Ui.click(again, R.id.rightbtn);
		confirm();
		// Right after clearing, only the two extra rows remain. A new history screen then finds
		// nothing and says 没有更多信息了.
		assertEquals(2, left.getAdapter().getCount());
		Ui.start(MyHistoryActivity.class);
		Ui.waitForToast("没有更多信息了");
	}

	/** The seed owner logged in, on the main screen. */
	private static Activity main() throws Exception {
		StartTest.logInOnce();
		return Ui.start(MainActivity.class);
	}

	private static ListView list(Activity a, int id) {
		// Returns the inner ListView of the pull-to-refresh view. Its adapter counts the header
		// and footer rows too.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** A finger drags the list up from its end and lets go. */
	private static void pullUp(View v) {
		// Drags from y=400 to y=100 in two moves over 150 ms, pulling 300 px upward from the
		// list's end.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The names of the goods the list holds, header and footer rows left out. */
	private static String names(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// A favourite row holds a CollectBean, so it is unwrapped to its goods. Rows of any
			// other type, such as header and footer, add nothing.
			if (o instanceof CollectBean) {
				o = ((CollectBean) o).getGoods();
			}
			if (o instanceof GoodsDetailBean) {
				sb.append(((GoodsDetailBean) o).getName()).append(',');
			}
		}
		return sb.toString();
	}

	private static void pick(AdapterView<?> list, int position) {
		// Passes a null view and uses the position as the id too.
		list.performItemClick(null, position, position);
		Ui.idle();
	}

	private static void longPick(AdapterView<?> list, int position) {
		// Calls the long-click listener directly, with a null view, instead of simulating a touch.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		Ui.idle();
	}

	private static void confirm() {
		// Presses the positive button of the latest AlertDialog, then idles so its request and the
		// list update run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
	}

	private static void search(Activity one, String word) {
		Ui.type(one, R.id.eshop_search_step_one_search, word);
		Ui.click(one, R.id.eshop_search_step_one_top_right);
	}

	/** Lets the goods page load as a WebView would and returns the object its script calls. */
	private static Object bridge(Activity page, final String url) throws Exception {
		final WebView web = (WebView) page.findViewById(R.id.webview);
		// The URL must match exactly, including ownerId. onPageStarted and onPageFinished are then
		// fired with it, because the shadow WebView loads nothing itself.
		Ui.waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return shadowOf(web).getJavascriptInterface("goodsDetail");
	}

	private static void call(Object js, String name, String... args) throws Exception {
		// Invokes every public method with that name, passing the strings as arguments. The number
		// of strings must match, or invoke throws. setAccessible lets the call go through even
		// when the bridge's class is not public.
		for (Method m : js.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(js, (Object[]) args);
			}
		}
		Ui.idle();
	}
}
