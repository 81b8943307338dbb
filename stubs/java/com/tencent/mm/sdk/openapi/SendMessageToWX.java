// Stand-in for the WeChat SDK's send-message request holder.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/** 0 = chat session, 1 = timeline */
		public int scene;
	}
}
