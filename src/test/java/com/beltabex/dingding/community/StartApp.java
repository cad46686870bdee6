/*
 * Walks one scripted session through the screens with the Ui helper and passes each screen to
 * show. show prints the screen's visible texts and, once the window has a size, renders the decor
 * view to a numbered PNG. The first half needs a first run, so that the guide appears. The second
 * half relies on the login kept by the remember-me box, so that the splash reaches the home screen
 * with no input.
 */
package com.beltabex.dingding.community;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.dingding.community.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would, under Robolectric against the backend stand-in (the README's start command):
 * a first start from the launcher through the guide to login and the home tab, then a second start that logs in by itself.
 * Prints each screen it reaches and writes its screenshot to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Counter for screenshot names. It is pre-incremented, so the first file is 01-<screen>.png
	 * and the files sort in the order the screens were shown.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		Activity splash = show(Ui.start(SplashActivity.class));
		// Lets the splash's delayed timer fire; the guide is only requested once it has.
		Ui.advance(3000);
		Activity guide = show(Ui.next());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.id_viewPager);
		// The pages are filled in later, so this waits until the adapter has some before picking
		// the last one.
		Ui.waitFor(() -> pager.getAdapter().getCount() > 0);
		int last = pager.getAdapter().getCount() - 1;
		pager.setCurrentItem(last);
		Ui.idle();
		show(guide);
		// Takes the pager's child at index last as the last page, and clicks its second child to
		// leave the guide.
		ViewGroup page = (ViewGroup) pager.getChildAt(last);
		page.getChildAt(1).performClick();
		Activity login = show(Ui.next());
		Ui.type(login, R.id.login_loginaccount, "13800000001");
		Ui.type(login, R.id.login_loginpassword, "123456");
		Ui.click(login, R.id.loginRememberMeCheckBox);
		show(login);
		Ui.click(login, R.id.login);
		Activity main = Ui.next();
		Ui.advance(1000);
		show(main);

		System.out.println("== the app is started again ==");
		show(Ui.start(SplashActivity.class));
		// The automatic login ends only after the backend replies, so the clock is stepped in 500
		// ms slices until a screen is queued.
		Ui.waitFor(() -> { Ui.advance(500); return Ui.peek() != null; });
		main = Ui.next();
		Ui.advance(1000);
		show(main);
	}

	private Activity show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getSimpleName() + ": " + Ui.texts(root));
		// A window not yet laid out has zero size, and createBitmap would throw on it, so only the
		// texts are printed then.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			File dir = new File("target/screens");
			dir.mkdirs();
			File f = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
			try (FileOutputStream out = new FileOutputStream(f)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   screenshot: " + f);
		}
		return a;
	}
}
