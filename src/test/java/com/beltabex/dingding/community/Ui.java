/*
 * Lets tests act on the app inside Robolectric. Activities are built and resumed directly, and the
 * paused main looper is run by idle, advance and waitFor. Screens the app asks for are taken from
 * the application's started-activity queue, then built by next or handed to a running screen by
 * nextTo. Replies come from the backend's own threads, so waitFor polls in real time while running
 * the looper. backend calls the local HTTP server outside the app's client; offline switches that
 * server and the app's retry settings together. The view helpers find, fill and read a screen's
 * text views.
 */
package com.beltabex.dingding.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Drives the app as a user would: starts screens, lets the stand-in's replies arrive, follows the screens they open. */
public final class Ui {

	private Ui() {
	}

	/** Calls the backend stand-in as another client would (form is the posted body, or null for a GET) and returns the body. */
	public static String backend(String path, String form) throws Exception {
		// The URL names no port, so it reaches BackendServer only while that listens on 80, its
		// default when backend.http is not set.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost" + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8").trim();
		}
	}

	/**
	 * Takes the backend down (true), so that each request fails at once with no reply, as with no network; or brings
	 * it back (false), from its seed again.
	 */
	public static void offline(boolean down) throws Exception {
		com.loopj.android.http.AsyncHttpClient client = org.robolectric.util.ReflectionHelpers.getStaticField(
				com.beltabex.dingding.community.utils.HttpUtil.class, "client");
		// When down, zero retries make the app's requests fail at once; bringing the backend back
		// restores five retries. The second argument, 1500, is the same in both cases.
		client.setMaxRetriesAndTimeout(down ? 0 : 5, 1500);
		// the backend runs outside Robolectric's sandbox, which loads a copy of its class of its own
		Class.forName("backend.BackendServer", true, ClassLoader.getSystemClassLoader()).getMethod(down ? "stop" : "start")
				.invoke(null);
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start and resume; idle then runs whatever those steps posted to the
		// main looper.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** Runs what is due on the main looper now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the clock run on by ms, running the timers due on the way. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits (10 s at most) until cond holds, handling the replies that reach the main looper meanwhile. */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		// The limit is wall-clock time, not the looper's clock, because replies arrive from other
		// threads in real time. A condition that never holds fails after about 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The short sleep gives the HTTP threads time to post their replies before the next
			// idle.
			Thread.sleep(20);
		}
	}

	/** The next screen the app has asked for, left in the queue; null when none. */
	public static Intent peek() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Waits for the next screen the app starts, and starts it the way Android would. */
	public static Activity next() throws Exception {
		final Intent[] started = new Intent[1];
		// Unlike peek, getNextStartedActivity removes the intent from the queue. The one-element
		// array carries it out of the lambda.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The activity is built from the started intent itself, so it sees the extras the app put
		// there.
		Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		return start(cls, started[0]);
	}

	/** Waits for the next screen the app starts and hands it to the running screen a (singleTask/singleTop), as Android would. */
	public static void nextTo(Activity a) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// An intent for any other screen fails the test, because it could not be delivered to a.
		if (!started[0].getComponent().getClassName().equals(a.getClass().getName())) {
			throw new AssertionError("started " + started[0].getComponent());
		}
		// onNewIntent is protected, so it is called by reflection. idle then runs what it posted.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, a, "onNewIntent",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, started[0]));
		idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Types into the field, or into the first text field inside a composite one such as PasswordView. */
	public static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		// Steps down through first children until it reaches a TextView. A composite whose first
		// child is neither a TextView nor a group would throw a ClassCastException.
		while (!(v instanceof TextView)) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		((TextView) v).setText(text);
	}

	/** The first text view under v that shows exactly the text; null when none. */
	public static View withText(View v, String text) {
		// The search is depth-first: a view is checked before its children, and the children are
		// checked in index order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The texts a user sees on the screen, in order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			// Each text is followed by " | ", and texts trims only whitespace. For "Login" and
			// "OK" the result is therefore "Login | OK |".
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
