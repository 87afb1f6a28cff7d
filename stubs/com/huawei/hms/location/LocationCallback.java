// Stand-in for Huawei Location Kit's LocationCallback: receives location updates from
// FusedLocationProviderClient.requestLocationUpdates.
package com.huawei.hms.location;

public abstract class LocationCallback {
	public void onLocationResult(LocationResult locationResult) {
	}
}
