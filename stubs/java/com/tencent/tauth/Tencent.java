// Stand-in for the QQ SDK's entry point. No QQ client is reached: a share is reported complete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener == null) {
			return;
		}
		if (params == null) {
			listener.onError(new UiError(-1, "params is null", null));
			return;
		}
		// Called at once, with params; the SDK reports after QQ returns.
		listener.onComplete(params);
	}
}
