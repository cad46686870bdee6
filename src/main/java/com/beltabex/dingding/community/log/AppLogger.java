package com.beltabex.dingding.community.log;

import android.util.Log;

/**
 * 统一日志管理。
 */
public class AppLogger {

	/** The Constant TAG. */
	protected static final String TAG = "<HTTP-Log>";

	/**
	 * Instantiates a new app logger.
	 */
	private AppLogger() { }

	/**
	 * Outputs the <b>VERBOSE</b> log level.
	 *
	 * @param msg The log message.
	 */
	public static void v(final String msg) {
		Log.v(TAG, buildMessage(msg));
	}

	/**
	 * Outputs the <b>VERBOSE</b> log level.
	 *
	 * @param msg The log message.
	 * @param tr The {@link Throwable} reason for the log.
	 */
	public static void v(final String msg, final Throwable tr) {
		Log.v(TAG, buildMessage(msg), tr);
	}

	/**
	 * Outputs the <b>DEBUG</b> log level.
	 *
	 * @param msg The log message.
	 */
	public static void d(final String msg) {
		Log.d(TAG, buildMessage(msg));
	}

	/**
	 * Outputs the <b>DEBUG</b> log level.
	 *
	 * @param msg The log message.
	 * @param tr The {@link Throwable} reason for the log.
	 */
	public static void d(final String msg, final Throwable tr) {
		Log.d(TAG, buildMessage(msg), tr);
	}

	/**
	 * Outputs the <b>INFO</b> log level.
	 *
	 * @param msg The log message.
	 */
	public static void i(final String msg) {
		Log.i(TAG, buildMessage(msg));
	}

	/**
	 * Outputs the <b>INFO</b> log level.
	 *
	 * @param msg The log message.
	 * @param tr The {@link Throwable} reason for the log.
	 */
	public static void i(final String msg, final Throwable tr) {
		Log.i(TAG, buildMessage(msg), tr);
	}

	/**
	 * Outputs the <b>ERROR</b> log level.
	 *
	 * @param msg The log message.
	 */
	public static void e(final String msg) {
		Log.e(TAG, buildMessage(msg));
	}

	/**
	 * Outputs the <b>WARNING</b> log level.
	 *
	 * @param msg The log message.
	 */
	public static void w(final String msg) {
		Log.w(TAG, buildMessage(msg));
	}

	/**
	 * Outputs the <b>WARNING</b> log level.
	 *
	 * @param msg The log message.
	 * @param tr The {@link Throwable} reason for the log.
	 */
	public static void w(final String msg, final Throwable tr) {
		Log.w(TAG, buildMessage(msg), tr);
	}

	/**
	 * Outputs the <b>WARNING</b> log level.
	 *
	 * @param tr The {@link Throwable} reason for the log.
	 */
	public static void w(final Throwable tr) {
		// The empty message leaves only the caller prefix, ending in "(): ".
		Log.w(TAG, buildMessage(""), tr);
	}

	/**
	 * Outputs the <b>ERROR</b> log level.
	 *
	 * @param msg The log message.
	 * @param tr The {@link Throwable} reason for the log.
	 */
	public static void e(final String msg, final Throwable tr) {
		Log.e(TAG, buildMessage(msg), tr);
	}

	/**
	 * Builds the message, prefixed with the calling class and method.
	 *
	 * @param msg the msg
	 * @return the string
	 */
	protected static String buildMessage(final String msg) {
		// Index 2 skips buildMessage (frame 0) and the public AppLogger method (frame 1) to reach
		// its caller. Routing through any extra helper layer would report the wrong class and
		// method.
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];
		// A call from com.x.Foo.load() logging "ok" gives "com.x.Foo.load(): ok".
		return new StringBuilder().append(caller.getClassName()).append(".")
				.append(caller.getMethodName()).append("(): ").append(msg)
				.toString();
	}
}
