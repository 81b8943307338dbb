// Stand-in for the Weibo SDK's share API factory (obfuscated name com.sina.weibo.sdk.api.share.m).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class m {
	public static f a(Context context, String appKey) {
		return new f(context, appKey);
	}
}
