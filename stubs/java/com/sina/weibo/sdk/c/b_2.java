// Stand-in for the Weibo SDK's exception type (obfuscated name com.sina.weibo.sdk.c.b_2), used only as a parameter type.
package com.sina.weibo.sdk.c;

public class b_2 extends RuntimeException {
	public b_2(String message) {
		super(message);
	}
}
