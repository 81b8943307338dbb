// Stand-in for the Baidu location SDK's BDLocation (obfuscated getters as the app calls them): one
// position fix, as the location stand-in com.baidu.location.i.a_2 reports it.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
	/** GPS 定位成功 */
	public static final int TYPE_GPS = 61;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final List<Poi> poiList = new ArrayList<Poi>();

	public BDLocation(int locType, double latitude, double longitude, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	/** 定位结果类型 (61 GPS, 161 网络, 66 离线, 62/63/167 失败) */
	public int h() {
		return locType;
	}

	/** 纬度 */
	public double b() {
		return latitude;
	}

	/** 经度 */
	public double c() {
		return longitude;
	}

	/** 地址 */
	public String l() {
		return addrStr;
	}

	/** 周边 POI */
	public List<Poi> a() {
		return poiList;
	}

	/** 速度 (no motion sensor behind the stand-in) */
	public float e() {
		// Fixed at 0 here, as are the three getters below; the SDK's BDLocation reports these
		// values from the fix.
		return 0f;
	}

	/** 卫星数 */
	public int i() {
		return 0;
	}

	/** 海拔 */
	public double d() {
		return 0d;
	}

	/** 运营商 */
	public int o() {
		return 0;
	}
}
