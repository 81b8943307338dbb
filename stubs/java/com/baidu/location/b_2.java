// Stand-in for the Baidu location SDK's location listener (obfuscated b_2, callback a).
package com.baidu.location;

public interface b_2 {
	void a(BDLocation location);
}
