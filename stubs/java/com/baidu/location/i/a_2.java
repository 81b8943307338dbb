// Stand-in for the Baidu location service wrapper (obfuscated com.baidu.location.i.a_2) that the
// application holds as locationClient. No device location is read: c() (start) reports to the
// registered listeners the position given by a test (setLocation) or by the system properties
// baidu.location.latitude / baidu.location.longitude; with none given it reports nothing.
package com.baidu.location.i;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.b_2;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

	/** 定位参数 */
	public static class Option {
		public String coorType = "bd09ll";
		public int scanSpan = 0;
		public boolean needAddress = true;
	}

	private static Double mockLatitude;
	private static Double mockLongitude;
	private static String mockAddress;

	private final Context context;
	private final List<b_2> listeners = new ArrayList<b_2>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Option option = new Option();
	private boolean started;

	public a_2(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Sets the position the next start() reports (tests). */
	public static synchronized void setLocation(double latitude, double longitude, String address) {
		mockLatitude = latitude;
		mockLongitude = longitude;
		mockAddress = address;
	}

	/** registerListener */
	public synchronized boolean a(b_2 listener) {
		if (listener == null || listeners.contains(listener)) {
			return false;
		}
		listeners.add(listener);
		return true;
	}

	/** unregisterListener */
	public synchronized void b(b_2 listener) {
		listeners.remove(listener);
	}

	/** getDefaultLocationClientOption */
	public Option b() {
		return new Option();
	}

	/** setLocationOption */
	public synchronized boolean a(Option option) {
		if (option == null) {
			return false;
		}
		// The option is stored but never read, so in this stub scanSpan never makes start()
		// repeat, unlike the SDK's client, which locates periodically for a scanSpan of 1000 ms or
		// more.
		this.option = option;
		return true;
	}

	/** start: reports the given position once */
	public void c() {
		synchronized (this) {
			started = true;
		}
		final BDLocation location = current();
		if (location == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<b_2> copy;
				synchronized (a_2.this) {
					if (!started) {
						return;
					}
					copy = new ArrayList<b_2>(listeners);
				}
				for (b_2 l : copy) {
					l.a(location);
				}
			}
		});
	}

	/** stop */
	public synchronized void d() {
		started = false;
	}

	private static synchronized BDLocation current() {
		Double lat = mockLatitude;
		Double lng = mockLongitude;
		String addr = mockAddress;
		if (lat == null || lng == null) {
			String sLat = System.getProperty("baidu.location.latitude");
			String sLng = System.getProperty("baidu.location.longitude");
			if (sLat == null || sLng == null) {
				return null;
			}
			try {
				lat = Double.parseDouble(sLat.trim());
				lng = Double.parseDouble(sLng.trim());
			} catch (NumberFormatException e) {
				return null;
			}
			addr = System.getProperty("baidu.location.address", "");
		}
		return new BDLocation(BDLocation.TYPE_GPS, lat, lng, addr);
	}
}
