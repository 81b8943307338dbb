// Stand-in for the Weibo SDK's share request (obfuscated name com.sina.weibo.sdk.api.share.i).
package com.sina.weibo.sdk.api.share;

public class i {
	/** transaction */
	public String a;
	/** message */
	public com.sina.weibo.sdk.api.b_2 c;
}
