// Stand-in for Huawei HMS Map Kit's Polyline: a line on a HuaweiMap holding the points it was added
// with; remove() takes it off the map.
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Polyline {
	private final Collection<Polyline> owner;
	private final List<LatLng> points;

	/** Made by HuaweiMap.addPolyline; owner is the map's line list that remove() takes it out of. */
	public Polyline(Collection<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
	}

	public void remove() {
		owner.remove(this);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
