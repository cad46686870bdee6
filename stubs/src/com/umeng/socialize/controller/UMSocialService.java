// Stand-in for Umeng social UMSocialService: the share controller (no real sharing).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {
	SocializeConfig getConfig();
}
