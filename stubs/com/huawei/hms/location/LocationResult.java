// Stand-in for Huawei Location Kit's LocationResult: the locations of one update, oldest first.
package com.huawei.hms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationResult {
	private final List<Location> locations;

	public LocationResult(List<Location> locations) {
		this.locations = Collections.unmodifiableList(new ArrayList<>(locations));
	}

	public List<Location> getLocations() {
		return locations;
	}

	/** The newest location, or null when there is none. */
	public Location getLastLocation() {
		return locations.isEmpty() ? null : locations.get(locations.size() - 1);
	}
}
