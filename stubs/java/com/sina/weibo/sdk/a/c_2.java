// Stand-in for the Weibo SDK's authorization listener (obfuscated name com.sina.weibo.sdk.a.c_2).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c_2 {
	/** Authorization completed; the bundle holds the token values. */
	void a(Bundle values);

	/** Authorization failed. */
	void a(com.sina.weibo.sdk.c.b_2 e);

	/** Authorization cancelled. */
	void a();
}
