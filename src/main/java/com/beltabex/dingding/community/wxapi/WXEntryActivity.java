/*
 * Adds nothing to WXCallbackActivity; WeChat's SDK delivers its callbacks to a class at this
 * package and name.
 */
package com.beltabex.dingding.community.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
