// Stand-in for the Weibo SDK's text object of a share message.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String g;
}
