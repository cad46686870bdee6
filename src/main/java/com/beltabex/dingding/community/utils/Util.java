/*
 * Static helpers with no shared state: a press animation that delays a click handler, full-width
 * to half-width text conversion, bitmap Base64 encoding and subsampled decoding, and yyyy-MM-dd
 * date arithmetic. It also totals a monthly fee with special-rate periods and has small keyboard,
 * version and string checks. The date helpers share parseDay's format and return an empty string
 * when a date can't be parsed.
 */
package com.beltabex.dingding.community.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;

import com.beltabex.dingding.community.bean.SpecialRole;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Util {

	public interface ClickAnimation {
		void onClick(View v);
	}

	/**
	 * Scales the view to 90% around its centre over 100 ms and back over another 100 ms; the
	 * callback is posted after 200 ms so it runs once the press has finished.
	 */
	public static void animateClickView(final View v, final ClickAnimation after) {
		ScaleAnimation anim = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(100);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		v.startAnimation(anim);
		v.postDelayed(new Runnable() {
			public void run() {
				after.onClick(v);
			}
		}, 200);
	}

	// full-width characters to half-width (DBC), so TextView wraps mixed text evenly
	public static String ToDBC(String input) {
		if (input == null)
			return null;
		// Works on a copy of the characters. The full-width space 12288 becomes an ASCII space,
		// and the other full-width forms shift down by 65248, so 'Ａ' (65313) becomes 'A' (65).
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288)
				c[i] = (char) 32;
			else if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size. The sample then doubles until the image fits
		// 480x800: a 2000x3000 image goes 1000x1500, 500x750, 250x375, so the sample is 8. A file
		// that can't be decoded leaves the sample at 1, and the second decode returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > 480 || opts.outHeight / sample > 800)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	private static Date parseDay(String date) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd").parse(date);
	}

	/**
	 * Calendar rolls over month and year ends, and adding one month to the 31st clamps to the
	 * month's last day; an unparseable date gives an empty string.
	 */
	private static String add(int field, int amount, String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(parseDay(date));
			c.add(field, amount);
			return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getAddDate(int months, String date) {
		return add(Calendar.MONTH, months, date);
	}

	public static String getAddDay(int days, String date) {
		return add(Calendar.DATE, days, date);
	}

	// Each month from start up to end costs unitFee * area, or specialFee * area when the month starts inside a SpecialRole's [beginDate, endDate].
	public static double getPropertyFee(Date start, Date end, double unitFee, double area, List<SpecialRole> specials) {
		// Each month is found by adding i to a fresh copy of start, and the loop stops once that
		// date passes end, so the bound is inclusive. A start on the 15th with an end two months
		// later on the 15th counts three months. The first matching role wins, roles whose dates
		// fail to parse are skipped, and a start after end gives 0.
		double total = 0;
		for (int i = 0;; i++) {
			Calendar month = Calendar.getInstance();
			month.setTime(start);
			month.add(Calendar.MONTH, i);
			if (month.getTime().after(end))
				break;
			double fee = unitFee;
			if (specials != null) {
				for (SpecialRole role : specials) {
					try {
						Date begin = parseDay(role.getBeginDate());
						Date stop = parseDay(role.getEndDate());
						if (!month.getTime().before(begin) && !month.getTime().after(stop)) {
							fee = role.getSpecialFee();
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			total += fee * area;
		}
		return total;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getDate2ImgName(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	public static String getDate2Str(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static void hideInputWindow(Context ctx, View v) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static boolean isMobileNO(String mobile) {
		// Accepts exactly 11 digits beginning with 1. matches() tests the whole string, and a null
		// input throws.
		return mobile.matches("1\\d{10}");
	}

	public static boolean isNumeric(String str) {
		// Accepts one or more ASCII digits only, so an empty string, a sign or a decimal point
		// fails.
		return str.matches("\\d+");
	}
}
