// Stand-in for the Weibo SDK's multi message (obfuscated name com.sina.weibo.sdk.api.b_2): text and image of a share.
package com.sina.weibo.sdk.api;

public class b_2 {
	public TextObject a;
	public ImageObject b;
}
