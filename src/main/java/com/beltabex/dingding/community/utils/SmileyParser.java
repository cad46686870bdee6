/*
 * Turns emoticon codes in text into inline images. A lazily created singleton builds three
 * structures once from a table that pairs code texts with numbers: parallel text and number
 * arrays, a regex that matches any code, and a map from code text to number. addSmileySpans runs
 * the regex over text and covers each match with an ImageSpan. The span's drawable is found by
 * reflecting on R.drawable for a field named face_ followed by the number.
 */
package com.beltabex.dingding.community.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.application.BaseApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {
	/**
	 * Single shared parser, created by the first getInstance call with the application context
	 * from BaseApplication.
	 */
	private static SmileyParser sInstance = null;

	private Context mContext = null;
	private Pattern mPattern = null;
	private HashMap<String, Integer> mSmileyTextToId = null;

	// 表情文字与表情编号成对排列
	private final String[] mSmileyArrays = {"/\u897f\u74dc", "89", "/\u4fbf\u4fbf", "59", "/\u592a\u967d", "74",
            "/\u5077\u7b11", "20", "/\u50b2\u6162", "23", "/\u518d\u898b", "39", "/\u51cb\u8b1d", "64", "/\u767c\u5446",
            "3", "/\u767c\u6012", "11", "/\u9583\u96fb", "54", "/\u53ef\u611b", "21", "/\u8c6c\u982d", "46",
            "/\u5496\u5561", "60", "/\u54c8\u6b20", "104", "/\u9119\u8996", "105", "/\u59d4\u5c48", "106",
            "/\u5feb\u54ed\u4e86", "107", "/\u9670\u96aa", "108", "/\u89aa\u89aa", "109", "/\u5687", "110",
            "/\u53ef\u6190", "111", "/\u83dc\u5200", "112", "/\u5564\u9152", "113", "/\u7c43\u7403", "114",
            "/\u4e52\u4e53", "115", "/\u793a\u611b", "116", "/\u74e2\u87f2", "117", "/\u62b1\u62f3", "118",
            "/\u52fe\u5f15", "119", "/\u62f3\u982d", "120", "/\u5dee\u52c1", "121", "/\u611b\u4f60", "122", "/NO",
            "123", "/OK", "124", "/\u8f49\u5708", "125", "/\u78d5\u982d", "126", "/\u56de\u982d", "127",
            "/\u8df3\u7e69", "128", "/\u63ee\u624b", "129", "/\u6fc0\u52d5", "130", "/\u8857\u821e", "131",
            "/\u737b\u543b", "132", "/\u5de6\u592a\u6975", "133", "/\u53f3\u592a\u6975", "134", "/\u5410", "19",
            "/\u86cb\u7cd5", "53", "/\u5472\u7259", "13", "/\u5492\u7f75", "31", "/\u8db3\u7403", "57", "/\u5618", "33",
            "/\u56f0", "25", "/\u5927\u5175", "29", "/\u5927\u54ed", "9", "/\u5f3a", "76", "/\u596e\u9b25", "30",
            "/\u64c1\u62b1", "49", "/\u5bb3\u7f9e", "6", "/\u5c37\u5c2c", "10", "/\u53f3\u54fc\u54fc", "103",
            "/\u616a\u706b", "86", "/\u52dd\u5229", "79", "/\u5f97\u610f", "4", "/\u9a5a\u8a1d", "14", "/\u5fc3\u788e",
            "67", "/\u9a5a\u6050", "26", "/\u5fae\u7b11", "0", "/\u61a8\u7b11", "28", "/\u6293\u72c2", "18",
            "/\u6298\u78e8", "35", "/\u767c\u6296", "41", "/\u63e1\u624b", "78", "/\u98db\u543b", "85", "/\u9f13\u638c",
            "99", "/\u6487\u5634", "1", "/\u6572\u6253", "38", "/\u6688", "34", "/\u6708\u4eae", "75", "/\u6d41\u6c57",
            "27", "/\u6d41\u6dda", "5", "/\u7cd7\u5927\u4e86", "100", "/\u611b\u5fc3", "66", "/\u5de6\u54fc\u54fc",
            "102", "/\u73ab\u7470", "63", "/\u7591\u554f", "32", "/\u767d\u773c", "22", "/\u7761", "8", "/\u51b7\u6c57",
            "96", "/\u793a\u611b", "65", "/\u5f31", "77", "/\u8df3\u8df3", "43", "/\u8272", "2", "/\u70b8\u5f48", "55",
            "/\u58de\u7b11", "101", "/\u8870", "36", "/\u5200", "56", "/\u8abf\u76ae", "12", "/\u6473\u9f3b", "98",
            "/\u9177", "16", "/\u79ae\u7269", "69", "/\u9589\u5634", "7", "/\u96e3\u904e", "15", "/\u9951\u9913", "24",
            "/\u98ef", "61", "/\u9ab7\u9acf", "37", "/\u611b\u60c5", "42"};
	
	/**
	 * Parallel arrays filled by initSmileyIds: mSmileyTexts[i] is a code text and mSmileyIds[i] is
	 * its number.
	 */
	private int[] mSmileyIds = null;
	private String[] mSmileyTexts = null;

	private SmileyParser(Context context) {
		mContext = context;
		// initSmileyIds must run first, because buildPattern and buildSmileyRes both read the
		// arrays it fills.
		initSmileyIds();
		mPattern = buildPattern();
		mSmileyTextToId = buildSmileyRes();
	}

	public static SmileyParser getInstance() {
		if (sInstance == null) {
			sInstance = new SmileyParser(BaseApplication.getInstance());
		}
		return sInstance;
	}

	private void initSmileyIds() {
		// Entry 2i is the text and 2i+1 its number. With an odd length, the integer division drops
		// the last element, and a non-numeric number makes parseInt throw NumberFormatException,
		// which fails construction.
		mSmileyIds = new int[mSmileyArrays.length / 2];
		mSmileyTexts = new String[mSmileyArrays.length / 2];
		for (int i = 0; i < mSmileyArrays.length / 2; i++) {
			mSmileyTexts[i] = mSmileyArrays[2 * i];
			mSmileyIds[i] = Integer.parseInt(mSmileyArrays[2 * i + 1]);
		}
	}

	/**
	 * Returns the parser's own array, not a copy; changing it later does not alter the pattern or
	 * map that are already built.
	 */
	public int[] getSmileyIDs() {
		return mSmileyIds;
	}
	
	public int getSmileyResourceId(int smileyId) {
		// Number 89 becomes the name face_89, which is looked up as a static field of R.drawable;
		// the result is -1 when no such drawable exists.
		String idString = "face_" + Integer.toString(smileyId);
		return getResId(idString, mContext, R.drawable.class);
	}
	
	// 通过反射按字段名查找资源id,找不到时返回-1
	public static int getResId(String variableName, Context context, Class<?> c) {  
        Field idField;  
        int resId;  
        try {  
            // getDeclaredField finds only fields declared on c itself; the field is static, so the
            // object passed to getInt is ignored. Any failure, including a missing field, is
            // logged and reported as -1.
            idField = c.getDeclaredField(variableName);  
            resId = idField.getInt(idField);  
        } catch (Exception e) {  
            e.printStackTrace();  
            resId = -1;  
        }  
        return resId;  
    } 
	
	public String[] getSmileyTexts() {
		return mSmileyTexts;
	}

	Drawable getSmileyDrawable(int id) {
		// A -1 resource id from a missing drawable makes getDrawable throw
		// Resources.NotFoundException.
		return mContext.getResources().getDrawable(getSmileyResourceId(id));
	}

	private HashMap<String, Integer> buildSmileyRes() {
		HashMap<String, Integer> smileyTextToId = new HashMap<String, Integer>(
				mSmileyIds.length);
		for (int i = 0; i < mSmileyIds.length; i++) {
			// If the same text appears in two pairs, the later pair's number overwrites the
			// earlier one.
			smileyTextToId.put(mSmileyTexts[i], mSmileyIds[i]);
		}
		return smileyTextToId;
	}

	private Pattern buildPattern() {
		StringBuilder builder = new StringBuilder(mSmileyTexts.length * 3);
		builder.append('(');
		for (String s : mSmileyTexts) {
			// Pattern.quote makes every character of a code literal: for texts /a and /b the built
			// string is (\Q/a\E|\Q/b\E) once the trailing '|' is replaced with ')'. Alternatives
			// are tried left to right, so when one code is a prefix of a code listed after it, the
			// shorter one matches.
			builder.append(Pattern.quote(s));
			builder.append('|');
		}
		builder.replace(builder.length() - 1, builder.length(), ")");
		return Pattern.compile(builder.toString());
	}

	public Spannable addSmileySpans(CharSequence text) {
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// The lookup cannot miss, because the pattern is built from the same texts as the map
			// keys.
			int id = mSmileyTextToId.get(matcher.group()).intValue();
			// Each span covers exactly the match and is exclusive at both ends, so text typed next
			// to it is not drawn as the image; the original characters stay in the returned text.
			spBuilder.setSpan(new ImageSpan(mContext,
					getSmileyResourceId(id),
					DynamicDrawableSpan.ALIGN_BASELINE),
					matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spBuilder;
	}
}
