// Stand-in for the WeChat SDK's base response.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	/** 0 = done */
	public int errCode;
	public String errStr;
	public String transaction;
}
