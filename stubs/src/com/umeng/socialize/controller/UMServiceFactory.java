// Stand-in for Umeng social UMServiceFactory: hands out a controller with an empty config.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		final SocializeConfig config = new SocializeConfig();
		return new UMSocialService() {
			public SocializeConfig getConfig() {
				return config;
			}
		};
	}
}
