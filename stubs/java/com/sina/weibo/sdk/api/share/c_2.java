// Stand-in for the Weibo SDK's share response (obfuscated name com.sina.weibo.sdk.api.share.c_2).
package com.sina.weibo.sdk.api.share;

public class c_2 {
	/** transaction */
	public String a;
	/** error code: 0 done, 1 cancelled, 2 failed */
	public int b;
	/** error message */
	public String c;
}
