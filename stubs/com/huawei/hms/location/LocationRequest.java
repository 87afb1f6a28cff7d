// Stand-in for Huawei Location Kit's LocationRequest: keeps the update interval as set; the stand-in
// client hands on to LocationManager, which takes no priority or fastest interval.
package com.huawei.hms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public static final int PRIORITY_LOW_POWER = 104;

	private long interval = 3600000L;

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
