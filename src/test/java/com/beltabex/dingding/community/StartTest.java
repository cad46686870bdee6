/*
 * Checks where the splash screen leads. A first run goes to the guide and a remembered login goes
 * to the home screen, while a refused password or a missing network leads to login. The tests also
 * check that leaving the splash opens nothing, and that a notification after recreation starts
 * exactly one screen. reset restores the backend before every case. Each case that needs a saved
 * owner therefore calls logInOnce first, and fromHome builds on the same step for tests that start
 * from the home tab.
 */
package com.beltabex.dingding.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.beltabex.dingding.community.activity.GuideActivity;
import com.beltabex.dingding.community.activity.LoginActivity;
import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.utils.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void reset() throws Exception {
		// The backend server keeps running between tests in one run, so owners and passwords
		// changed by one case would otherwise reach the next.
		Ui.backend("/stub/reset", null);
	}

	@Test
	public void firstRunShowsTheGuide() throws Exception {
		Ui.start(SplashActivity.class);
		Ui.advance(3000);
		final Activity guide = Ui.next();
		assertTrue(guide instanceof GuideActivity);
		Ui.waitFor(() -> ((ViewPager) guide.findViewById(R.id.id_viewPager)).getAdapter().getCount() > 0);
	}

	@Test
	public void savedOwnerIsLoggedInAgain() throws Exception {
		logInOnce();
		Ui.start(SplashActivity.class);
		Ui.advance(3000);
		// The saved owner's login waits for the backend's reply, so the clock is stepped until a
		// screen has been queued.
		Ui.waitFor(() -> { Ui.advance(500); return Ui.peek() != null; });
		Activity main = Ui.next();
		assertTrue(main instanceof MainActivity);
	}

	@Test
	public void refusedPasswordLeadsToLogin() throws Exception {
		logInOnce();
		// the password is changed elsewhere, with a code sent to the phone
		Ui.backend("/client/sms!send.action", "type=code_update&mobile=13800000001");
		// Reads back the code the backend has just sent, then posts it with the new password
		// hashed by MD5Utils, so the password the app saved no longer matches.
		String code = Ui.backend("/stub/sms?phone=13800000001", null);
		Ui.backend("/client/owner!updatePwdByCode.action", "owner.ownerPhone=13800000001&verificationCode=" + code
				+ "&owner.pwd=" + MD5Utils.MD5("654321"));
		Ui.start(SplashActivity.class);
		Ui.advance(3000);
		Activity next = Ui.next();
		assertTrue(next instanceof LoginActivity);
		assertEquals("用户名或密码错误！", Ui.toast());
	}

	@Test
	public void withoutNetworkTheSavedOwnerIsLedToLogin() throws Exception {
		logInOnce();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the saved owner is not logged in again, and the app reports the
		// missing connection with a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		Ui.start(SplashActivity.class);
		Ui.advance(3000);
		assertTrue(Ui.next() instanceof LoginActivity);
		assertEquals("网络连接不可用!", Ui.toast());
	}

	@Test
	public void leavingTheSplashOpensNothing() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Back is pressed and the activity is destroyed before its timer is due, so advancing past
		// that point must leave the queue empty.
		splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		splash.pause().stop().destroy();
		Ui.advance(3000);
		assertNull(Ui.peek());
	}

	@Test
	public void aNotificationOpensOneScreenAfterRotation() throws Exception {
		// recreate stands for a rotation. The assertNull below checks that only one screen is
		// started for the single broadcast.
		Robolectric.buildActivity(MainActivity.class).setup().recreate();
		Ui.idle();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dindin.community.notifyevent").putExtra("type", "1"));
		Ui.idle();
		assertTrue(Ui.next() instanceof LoginActivity);
		assertNull(Ui.peek());
	}

	/** The logged-in owner taps an entry of the home tab; returns the screen it opens. */
	static Activity fromHome(int entry) throws Exception {
		logInOnce();
		Activity main = Ui.start(MainActivity.class);
		Ui.click(main, entry);
		Ui.advance(300);
		return Ui.next();
	}

	/** The owner logs in once, keeping the login, as on an earlier start. */
	static void logInOnce() throws Exception {
		Ui.start(SplashActivity.class);
		Ui.advance(3000);
		// The first run opens the guide. It is started here to clear it from the queue, so the
		// next() calls below see only what the login opens.
		Ui.next();
		Activity login = Ui.start(LoginActivity.class);
		Ui.type(login, R.id.login_loginaccount, "13800000001");
		Ui.type(login, R.id.login_loginpassword, "123456");
		Ui.click(login, R.id.loginRememberMeCheckBox);
		Ui.click(login, R.id.login);
		assertTrue(Ui.next() instanceof MainActivity);
	}
}
