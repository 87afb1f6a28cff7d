// Stand-in for Huawei Location Kit's FusedLocationProviderClient: hands on to Android's
// LocationManager (last known location, and per-callback LocationListeners on the enabled GPS and
// network providers whose fixes are forwarded as LocationResults).
package com.huawei.hms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
	private static final String[] LAST_KNOWN_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER};
	private static final String[] UPDATE_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final LocationManager locationManager;
	private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

	FusedLocationProviderClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Completed with the first non-null last known location of GPS, network, fused (or null when
	 * none has one); failed with a SecurityException when every provider refused for lack of permission.
	 */
	public Task<Location> getLastLocation() {
		SecurityException denied = null;
		boolean answered = false;
		for (String provider : LAST_KNOWN_PROVIDERS) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) return Task.fromResult(location);
				answered = true;
			} catch (SecurityException e) {
				denied = e;
			} catch (IllegalArgumentException e) {
				// provider does not exist on this device
			}
		}
		return denied != null && !answered ? Task.fromException(denied) : Task.fromResult(null);
	}

	/**
	 * Registers a listener on every enabled provider that forwards each fix to the callback. A
	 * callback requested again replaces its earlier registration. Fails with a SecurityException
	 * when no provider could be registered for lack of permission. A null looper means the calling
	 * thread's looper, or the main looper when the thread has none.
	 */
	public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
		removeListener(callback);
		if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		SecurityException denied = null;
		boolean registered = false;
		for (String provider : UPDATE_PROVIDERS) {
			try {
				if (!locationManager.isProviderEnabled(provider)) continue;
				locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
				registered = true;
			} catch (SecurityException e) {
				denied = e;
			} catch (IllegalArgumentException e) {
				// provider does not exist on this device
			}
		}
		if (denied != null && !registered) return Task.fromException(denied);
		listeners.put(callback, listener);
		return Task.fromResult(null);
	}

	public Task<Void> removeLocationUpdates(LocationCallback callback) {
		removeListener(callback);
		return Task.fromResult(null);
	}

	private void removeListener(LocationCallback callback) {
		LocationListener old = listeners.remove(callback);
		if (old != null) locationManager.removeUpdates(old);
	}
}
