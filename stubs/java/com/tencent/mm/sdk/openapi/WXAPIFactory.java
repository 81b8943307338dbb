// Stand-in for the WeChat SDK's API factory. No WeChat client is reached: a sent request is
// reported done (errCode 0) to the handler last given to handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private IWXAPIEventHandler handler;

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				this.handler = handler;
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req == null) {
					return false;
				}
				if (handler != null) {
					BaseResp resp = new BaseResp();
					resp.errCode = 0;
					resp.transaction = req.transaction;
					// Runs before sendReq returns; the SDK delivers the response later, via
					// handleIntent.
					handler.onResp(resp);
				}
				return true;
			}
		};
	}
}
