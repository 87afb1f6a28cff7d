// Stand-in for Huawei Location Kit's LocationServices: hands out FusedLocationProviderClients backed
// by Android's LocationManager.
package com.huawei.hms.location;

import android.app.Activity;
import android.content.Context;

public class LocationServices {
	private LocationServices() {
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
		return new FusedLocationProviderClient(activity);
	}

	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
		return new FusedLocationProviderClient(context);
	}
}
