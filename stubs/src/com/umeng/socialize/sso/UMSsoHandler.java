// Stand-in for Umeng social UMSsoHandler: no SSO login exists, so nothing to complete.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
