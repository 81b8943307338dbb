// Stand-in for the Weibo SDK's response handler holder (obfuscated name com.sina.weibo.sdk.api.share.e).
package com.sina.weibo.sdk.api.share;

public class e {
	/** Receives a share response. */
	public interface a_2 {
		void a(c_2 response);
	}
}
