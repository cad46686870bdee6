/*
 * Drives the account screens end to end under Robolectric: login, saved accounts, three-step
 * registration, guest entry, password recovery, the profile screen and its edits, the 我的 tab and
 * the settings list. Each test starts after the backend reset in @Before and reaches its screens
 * through the private helpers at the bottom, which chain login, tab, row clicks and started
 * activities. Backend effects are checked by logging in again through logInAtBackend and searching
 * the returned text, and app state is checked through BaseApplication.
 */
package com.beltabex.dingding.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltabex.dingding.community.activity.BaseInformationActivity;
import com.beltabex.dingding.community.activity.InviteRegisterActivity;
import com.beltabex.dingding.community.activity.JiaofeeActivity;
import com.beltabex.dingding.community.activity.LoginActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.activity.MineAccountActivity;
import com.beltabex.dingding.community.activity.MineSetActivity;
import com.beltabex.dingding.community.activity.MyCollectActivity;
import com.beltabex.dingding.community.activity.MyHistoryActivity;
import com.beltabex.dingding.community.activity.MyNoticeActivity;
import com.beltabex.dingding.community.activity.MyOrderActivity;
import com.beltabex.dingding.community.activity.MyRepairOrderActivity;
import com.beltabex.dingding.community.activity.RefundActivity;
import com.beltabex.dingding.community.activity.RegisterActivity_01;
import com.beltabex.dingding.community.activity.WelcomeExperActivity;
import com.beltabex.dingding.community.application.BaseApplication;
import com.beltabex.dingding.community.eshop.activity.MyYhj;
import com.beltabex.dingding.community.utils.MD5Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void reset() throws Exception {
		// Runs before every test, so each test starts from the same backend state no matter what
		// earlier tests registered or changed.
		Ui.backend("/stub/reset", null);
	}

	/**
	 * Walks the three login outcomes in order. An empty password gives its message right away, a
	 * wrong password gives the server's error, and the right password opens the home fragment,
	 * finishes the login screen and stores the owner id.
	 */
	@Test
	public void logIn() throws Exception {
		Activity login = Ui.start(LoginActivity.class);
		Ui.type(login, R.id.login_loginaccount, "13800000001");
		Ui.click(login, R.id.login);
		assertEquals("请输入用户名或密码！", Ui.toast());
		Ui.type(login, R.id.login_loginpassword, "654321");
		Ui.click(login, R.id.login);
		Ui.waitForToast("用户名或密码错误！");
		assertNull(Ui.peek());
		Ui.type(login, R.id.login_loginpassword, "123456");
		Ui.click(login, R.id.login);
		MainActivity main = (MainActivity) Ui.next();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
		assertTrue(login.isFinishing());
		assertEquals("o1", BaseApplication.getInstance().getOwnerId());
	}

	/**
	 * After the phone number is changed through backend calls and the next login succeeds, the
	 * single saved account must carry the new number. Choosing that row fills the account field,
	 * and clicking the row's second child must close the drop-down and empty the stored accounts.
	 */
	@Test
	public void savedAccountsArePickedAndDeleted() throws Exception {
		StartTest.logInOnce();
		// the phone is changed elsewhere; the next good login updates the saved row
		Ui.backend("/client/sms!send.action", "mobile=13900000005");
		Ui.backend("/client/owner!updatePhoneByPwd.action", "oldPhone=13800000001&owner.pwd=" + MD5Utils.MD5("123456")
				+ "&newPhone=13900000005&verificationCode=" + Ui.backend("/stub/sms?phone=13900000005", null));
		LoginActivity login = Ui.start(LoginActivity.class);
		Ui.type(login, R.id.login_loginaccount, "13900000005");
		Ui.type(login, R.id.login_loginpassword, "123456");
		Ui.click(login, R.id.login);
		Ui.next();
		login = Ui.start(LoginActivity.class);
		Ui.click(login, R.id.morebutton);
		// Reads the account drop-down as the latest popup window recorded by Robolectric.
		PopupWindow drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) drop.getContentView();
		assertEquals(1, list.getAdapter().getCount());
		clickRow(list, 0);
		assertEquals("13900000005", text(login.getWindow().getDecorView(), R.id.login_loginaccount));
		Ui.click(login, R.id.morebutton);
		drop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		list = (ListView) drop.getContentView();
		((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
		assertFalse(drop.isShowing());
		assertTrue(login.getDb().getAllFromCache().isEmpty());
	}

	/**
	 * Registers for the second room with the role at zcone_radio2. A wrong code is refused and the
	 * right one lands on the home fragment. A backend login then shows the owner record with room
	 * r2 and houseRole 2.
	 */
	@Test
	public void register() throws Exception {
		Activity step3 = toStep3(1, R.id.zcone_radio2, "13900000009");
		Ui.click(step3, R.id.btn_getcode);
		Ui.waitForToast("发送成功");
		String code = Ui.backend("/stub/sms?phone=13900000009", null);
		// Appending a digit makes the code wrong while keeping the real code for the retry.
		Ui.type(step3, R.id.edi_yanzhengma, code + "1");
		Ui.type(step3, R.id.ed_password, "abc12345");
		Ui.click(step3, R.id.zcone_three_final);
		Ui.waitForToast("验证码错误");
		Ui.type(step3, R.id.edi_yanzhengma, code);
		Ui.click(step3, R.id.zcone_three_final);
		Ui.waitForToast("注册成功");
		MainActivity main = (MainActivity) Ui.next();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
		String owner = logInAtBackend("13900000009", "abc12345");
		assertTrue(owner, owner.contains("\"ownerName\":\"王五\"") && owner.contains("\"roomId\":\"r2\"") && owner.contains("\"houseRole\":2"));
	}

	/**
	 * Checks the client rules in order: a password of at least 8 characters, not digits only, then
	 * a non-empty code. It then checks the server refusals for a room that already has an owner
	 * and for a phone that is already registered.
	 */
	@Test
	public void registrationRules() throws Exception {
		Activity step3 = toStep3(0, R.id.zcone_radio0, "13900000008");
		Ui.type(step3, R.id.ed_password, "abc123");
		Ui.click(step3, R.id.zcone_three_final);
		assertEquals("密码至少要8个字符", Ui.toast());
		Ui.type(step3, R.id.ed_password, "12345678");
		Ui.click(step3, R.id.zcone_three_final);
		assertEquals("密码不能为纯数字", Ui.toast());
		Ui.type(step3, R.id.ed_password, "abc12345");
		Ui.click(step3, R.id.zcone_three_final);
		assertEquals("验证码不能为空", Ui.toast());
		Ui.click(step3, R.id.btn_getcode);
		Ui.waitForToast("发送成功");
		Ui.type(step3, R.id.edi_yanzhengma, Ui.backend("/stub/sms?phone=13900000008", null));
		Ui.click(step3, R.id.zcone_three_final);
		Ui.waitForToast("该房间户主已存在");
		Ui.advance(60000);
		Ui.type(step3, R.id.edi_name, "13800000002");
		Ui.click(step3, R.id.btn_getcode);
		Ui.waitForToast("发送成功");
		Ui.type(step3, R.id.edi_yanzhengma, Ui.backend("/stub/sms?phone=13800000002", null));
		Ui.click(step3, R.id.zcone_three_final);
		Ui.waitForToast("手机号已存在");
	}

	/**
	 * The guest button leads to the welcome screen. Its start button must open the first
	 * registration step and finish the welcome screen.
	 */
	@Test
	public void guestIsLedToRegistration() throws Exception {
		Activity login = Ui.start(LoginActivity.class);
		Ui.click(login, R.id.login_yk);
		Activity welcome = Ui.next();
		assertTrue(welcome instanceof WelcomeExperActivity);
		Ui.click(welcome, R.id.btn_welstart);
		assertTrue(Ui.next() instanceof RegisterActivity_01);
		assertTrue(welcome.isFinishing());
	}

	/**
	 * Requesting a code for an unknown number is refused. With the seeded number the reset
	 * succeeds and closes its screen, and the new password then logs in from the login screen that
	 * is still open.
	 */
	@Test
	public void forgottenPassword() throws Exception {
		Activity login = Ui.start(LoginActivity.class);
		Ui.click(login, R.id.tv_find_pwd);
		Activity find = Ui.next();
		Ui.type(find, R.id.et_username, "13900000009");
		Ui.click(find, R.id.btn_getcode);
		Ui.waitForToast("手机号不存在!");
		Ui.advance(60000);
		Ui.type(find, R.id.et_username, "13800000001");
		Ui.click(find, R.id.btn_getcode);
		Ui.waitForToast("发送成功");
		Ui.type(find, R.id.edi_yanzhengma, Ui.backend("/stub/sms?phone=13800000001", null));
		Ui.type(find, R.id.edt_shurumima, "abcd1234");
		Ui.type(find, R.id.edt_zaicishurumima, "abcd1234");
		Ui.click(find, R.id.btn_next);
		Ui.waitForToast("密码修改成功,请使用新密码重新登录");
		assertTrue(find.isFinishing());
		Ui.type(login, R.id.login_loginaccount, "13800000001");
		Ui.type(login, R.id.login_loginpassword, "abcd1234");
		Ui.click(login, R.id.login);
		assertTrue(Ui.next() instanceof MainActivity);
	}

	/**
	 * The profile screen must list the seed owner's fields. Picking an image must start a crop
	 * intent. The bitmap returned in the crop result's data extra must then be uploaded, stored as
	 * a photo path under /upload/avatar/, shown in the avatar view, and saved on the backend.
	 */
	@Test
	public void profileShowsOwnerAndTakesNewAvatar() throws Exception {
		Activity info = profile();
		View root = info.getWindow().getDecorView();
		assertEquals("13800000001", text(root, R.id.tv_mobile));
		assertEquals("三哥", text(root, R.id.tv_nick));
		assertEquals("阳光花园1栋101", text(root, R.id.tv_addr));
		assertEquals("ZS0001", text(root, R.id.tv_code));
		Ui.click(info, R.id.rl_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_native).performClick();
		ShadowActivity shadow = shadowOf(info);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(info.getCacheDir(), "face.png"))));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		Ui.waitForToast("修改成功");
		String img = BaseApplication.getInstance().getPhotoImg();
		assertTrue(img, img.startsWith("/upload/avatar/"));
		final ImageView face = (ImageView) info.findViewById(R.id.iv_photo);
		// Waits until the avatar view holds the very bitmap that the image loader cached for the
		// uploaded path, compared by identity rather than by content.
		Ui.waitFor(() -> {
			List<Bitmap> shown = MemoryCacheUtils.findCachedBitmapsForImageUri("http://zhsq.example" + img, ImageLoader.getInstance().getMemoryCache());
			return !shown.isEmpty() && face.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) face.getDrawable()).getBitmap() == shown.get(0);
		});
		assertTrue(logInAtBackend("13800000001", "123456").contains("\"img\":\"" + img + "\""));
	}

	/**
	 * With the model set, the test writes a 4x4 PNG to the Uri from the crop intent's output
	 * extra. It replies with that Uri as data plus a cropped-rect extra, and expects the same
	 * success message and photo path as the plain crop.
	 */
	@Test
	public void avatarIsTakenFromTheCropOutputFile() throws Exception {
		// on this model the cropper writes the picture to the file it is given, not into the reply
		ShadowBuild.setModel("M9");
		Activity info = profile();
		Ui.click(info, R.id.rl_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_native).performClick();
		ShadowActivity shadow = shadowOf(info);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(info.getCacheDir(), "face.png"))));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		Uri output = crop.getParcelableExtra("output");
		new File(output.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output).putExtra("cropped-rect", new Rect(0, 0, 4, 4)));
		Ui.waitForToast("修改成功");
		assertTrue(BaseApplication.getInstance().getPhotoImg().startsWith("/upload/avatar/"));
	}

	/**
	 * Between Ui.offline(true) and the finally block, a password change must report the server
	 * failure and leave the stored hash at the old password's MD5. The finally block resets the
	 * flag even if the wait throws.
	 */
	@Test
	public void passwordChangeWithoutReplyTellsSo() throws Exception {
		Ui.click(profile(), R.id.rl_password);
		Activity pwd = Ui.next();
		Ui.type(pwd, R.id.et_old_num, "123456");
		Ui.type(pwd, R.id.et_new_num, "abcd1234");
		Ui.type(pwd, R.id.et_confirm_num, "abcd1234");
		Ui.offline(true);
		try {
			Ui.click(pwd, R.id.btn_commit);
			Ui.waitForToast("请求服务器失败");
		} finally {
			Ui.offline(false);
		}
		assertEquals(MD5Utils.MD5("123456"), BaseApplication.getInstance().getOwnerPwd());
	}

	/**
	 * Changes the nickname, then tries a wrong old password and then the right one. The stored
	 * hash and the backend record must both reflect the new values.
	 */
	@Test
	public void nickAndPasswordAreChanged() throws Exception {
		Activity info = profile();
		Ui.click(info, R.id.rl_nick);
		Activity nick = Ui.next();
		Ui.type(nick, R.id.et_nick, "阿三");
		Ui.click(nick, R.id.btn_commit);
		Ui.waitForToast("修改成功！");
		assertTrue(nick.isFinishing());
		Ui.click(info, R.id.rl_password);
		Activity pwd = Ui.next();
		Ui.type(pwd, R.id.et_old_num, "111111");
		Ui.type(pwd, R.id.et_new_num, "abcd1234");
		Ui.type(pwd, R.id.et_confirm_num, "abcd1234");
		Ui.click(pwd, R.id.btn_commit);
		assertEquals("密码错误！", Ui.toast());
		Ui.type(pwd, R.id.et_old_num, "123456");
		Ui.click(pwd, R.id.btn_commit);
		Ui.waitForToast("修改成功！");
		assertTrue(pwd.isFinishing());
		assertEquals(MD5Utils.MD5("abcd1234"), BaseApplication.getInstance().getOwnerPwd());
		assertTrue(logInAtBackend("13800000001", "abcd1234").contains("\"nickName\":\"阿三\""));
	}

	/**
	 * A wrong code is refused first. The right code for a number that is already taken is then
	 * refused as existing. A free number succeeds, updates the app's stored phone, and logs in at
	 * the backend as the same owner o1.
	 */
	@Test
	public void phoneIsChanged() throws Exception {
		Activity info = profile();
		Ui.click(info, R.id.rl_owner_phone);
		Activity phone = Ui.next();
		Ui.type(phone, R.id.et_old_num, "13800000001");
		Ui.type(phone, R.id.et_old_pwd, "123456");
		newPhone(phone, "13800000002");
		Ui.type(phone, R.id.edi_yanzhengma, Ui.backend("/stub/sms?phone=13800000002", null) + "1");
		Ui.click(phone, R.id.btn_commit);
		Ui.waitForToast("验证码错误!");
		Ui.type(phone, R.id.edi_yanzhengma, Ui.backend("/stub/sms?phone=13800000002", null));
		Ui.click(phone, R.id.btn_commit);
		Ui.waitForToast("手机号已存在!");
		Ui.advance(60000);
		newPhone(phone, "13900000005");
		Ui.type(phone, R.id.edi_yanzhengma, Ui.backend("/stub/sms?phone=13900000005", null));
		Ui.click(phone, R.id.btn_commit);
		Ui.waitForToast("修改成功！");
		assertTrue(phone.isFinishing());
		assertEquals("13900000005", BaseApplication.getInstance().getOwnerPhone());
		assertTrue(logInAtBackend("13900000005", "123456").contains("\"id\":\"o1\""));
	}

	/**
	 * Row 0 of the 我的 list is a header showing points, name and address. Each row from 0 upward
	 * must start its own screen in order, and the top-right button must open settings.
	 */
	@Test
	public void mineTabShowsPointsAndOpensEachRow() throws Exception {
		View mine = mineTab();
		ListView list = (ListView) mine.findViewById(R.id.mylistview);
		final View head = list.getAdapter().getView(0, null, list);
		Ui.waitFor(() -> "5000".equals(text(head, R.id.my_account)));
		assertEquals("三哥", text(head, R.id.my_name));
		assertEquals("阳光花园1栋101", text(head, R.id.my_address));
		Class<?>[] screens = {BaseInformationActivity.class, MineAccountActivity.class, MyNoticeActivity.class, MyCollectActivity.class,
				MyOrderActivity.class, MyRepairOrderActivity.class, JiaofeeActivity.class, MyYhj.class, RefundActivity.class,
				InviteRegisterActivity.class, MyHistoryActivity.class};
		String[] titles = {"我的账号", "我的消息", "我的收藏", "我的订单", "维修订单", "我的缴费", "我的优惠券", "我的退款", "邀请注册", "浏览记录"};
		for (int i = 0; i < screens.length; i++) {
			if (i > 0) {
				// titles is one shorter than screens because row 0 is the header and has no
				// item_title, so row i pairs with titles[i-1].
				assertEquals(titles[i - 1], text(list.getAdapter().getView(i, null, list), R.id.item_title));
			}
			clickRow(list, i);
			assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		}
		mine.findViewById(R.id.rightimgbtn).performClick();
		assertTrue(Ui.next() instanceof MineSetActivity);
	}

	/**
	 * Changes the app's own versionName between clicks on row 0 and expects three outcomes: the
	 * shipped version needs no update, 0.9 is reported as disabled, and 0.5 brings up a download
	 * dialog.
	 */
	@Test
	public void checkForUpdate() throws Exception {
		ListView list = settings();
		clickRow(list, 0);
		Ui.waitForToast("无需升级！");
		version("0.9");
		clickRow(list, 0);
		Ui.waitForToast("版本已停用！");
		version("0.5");
		clickRow(list, 0);
		Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "有最新的软件包，请下载！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/**
	 * Covers settings rows 1 to 3. Clearing the cache must delete a file placed in the cache dir,
	 * and About must show version 1.0. Confirming log-out must open the login screen and finish
	 * the main activity, and a later splash start must go to login too.
	 */
	@Test
	public void cacheAboutAndLogOut() throws Exception {
		ListView list = settings();
		Activity set = (Activity) list.getContext();
		File junk = new File(set.getCacheDir(), "junk");
		assertTrue(junk.createNewFile());
		clickRow(list, 1);
		assertEquals("清除缓存成功！", Ui.toast());
		assertFalse(junk.exists());
		clickRow(list, 2);
		assertEquals("当前版本：1.0", text(Ui.next().getWindow().getDecorView(), R.id.tv_version));
		clickRow(list, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.idle();
		assertTrue(Ui.next() instanceof LoginActivity);
		assertTrue(BaseApplication.getInstance().getMainActivity().isFinishing());
		Ui.start(SplashActivity.class);
		Ui.advance(3000);
		assertTrue(Ui.next() instanceof LoginActivity);
	}

	/** From the login screen through the community, building and room lists (room at roomIndex of 1栋) and the role, to the last step. */
	private static Activity toStep3(int roomIndex, int role, String phone) throws Exception {
		Activity login = Ui.start(LoginActivity.class);
		Ui.click(login, R.id.login_register);
		Activity step1 = Ui.next();
		final ListView list = (ListView) step1.findViewById(R.id.listview);
		// Every level of the picker reuses the same ListView, so waiting for the expected first
		// item shows that the next level's adapter has loaded.
		Ui.waitFor(() -> list.getAdapter() != null && "阳光花园".equals(list.getAdapter().getItem(0)));
		clickRow(list, 0);
		Ui.waitFor(() -> "1栋".equals(list.getAdapter().getItem(0)));
		clickRow(list, 0);
		Ui.waitFor(() -> "1栋101".equals(list.getAdapter().getItem(0)));
		clickRow(list, roomIndex);
		Activity step2 = Ui.next();
		// The room label ends in 10 plus one more than the index, so indexes 0 and 1 expect rooms
		// 101 and 102.
		assertEquals("阳光花园1栋10" + (roomIndex + 1), text(step2.getWindow().getDecorView(), R.id.tv_addr));
		Ui.click(step2, role);
		Ui.type(step2, R.id.et_phone, phone);
		Ui.click(step2, R.id.zhuce_two_next);
		return Ui.next();
	}

	/** Logs the seed owner in and opens the 我的 tab; returns the tab's view. */
	private static View mineTab() throws Exception {
		StartTest.logInOnce();
		MainActivity main = BaseApplication.getInstance().getMainActivity();
		Ui.click(main, R.id.tab_mine);
		return main.getSupportFragmentManager().findFragmentByTag("mine").getView();
	}

	/**
	 * Row 0 of the 我的 list is its header, which opens the profile screen.
	 */
	private static Activity profile() throws Exception {
		ListView list = (ListView) mineTab().findViewById(R.id.mylistview);
		clickRow(list, 0);
		return Ui.next();
	}

	/**
	 * The top-right button of the 我的 tab opens settings, whose list also uses the id mylistview.
	 */
	private static ListView settings() throws Exception {
		mineTab().findViewById(R.id.rightimgbtn).performClick();
		return (ListView) Ui.next().findViewById(R.id.mylistview);
	}

	private static void newPhone(Activity phone, String number) throws Exception {
		Ui.type(phone, R.id.et_new_num, number);
		Ui.type(phone, R.id.et_confirm_num, number);
		Ui.click(phone, R.id.btn_getcode);
		Ui.waitForToast("发送成功");
	}

	/**
	 * Sets the versionName stored for the app's own package, which the update check then reads.
	 */
	private static void version(String name) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
	}

	/**
	 * Sends the MD5 of the password, the same hash the app stores, and returns the raw response
	 * text for substring checks.
	 */
	private static String logInAtBackend(String phone, String pwd) throws Exception {
		return Ui.backend("/client/owner!login.action", "owner.ownerPhone=" + phone + "&owner.pwd=" + MD5Utils.MD5(pwd));
	}

	private static void clickRow(ListView list, int position) {
		// Clicks by adapter position with a null view and an id equal to the position, so the
		// list's touch handling is bypassed.
		list.performItemClick(null, position, position);
		Ui.idle();
	}

	private static String text(View root, int id) {
		// Casts the found view to TextView, so the id must name a TextView under root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
