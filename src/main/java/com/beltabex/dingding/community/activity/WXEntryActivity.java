/*
 * Uses the Umeng WeChat callback activity unchanged, with all behaviour inherited from
 * WXCallbackActivity.
 */
package com.beltabex.dingding.community.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	  //如果没有微信分享的回调可以不实现任何方法
}
