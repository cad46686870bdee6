// Stand-in for WeChat SDK (libammsdk) BaseResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
