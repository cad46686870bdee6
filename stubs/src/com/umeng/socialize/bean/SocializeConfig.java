// Stand-in for Umeng social SocializeConfig: no SSO handlers are registered.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	/**
	 * Always null here, so callers must test for null before using a handler.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
