// Stand-in for Huawei HMS Map Kit's Polyline: a line on a HuaweiMap holding the options it was added
// with; remove() takes it off the map.
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Polyline {
	private final Collection<Polyline> owner;
	private final List<LatLng> points;
	private final int color;
	private final float width;
	private final boolean visible;
	private final float zIndex;

	/** Made by HuaweiMap.addPolyline; owner is the map's line list that remove() takes it out of. */
	public Polyline(Collection<Polyline> owner, PolylineOptions options) {
		this.owner = owner;
		points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
		color = options.getColor();
		width = options.getWidth();
		visible = options.isVisible();
		zIndex = options.getZIndex();
	}

	public void remove() {
		owner.remove(this);
	}

	/** True while the line is on its map. */
	public boolean isOnMap() {
		return owner.contains(this);
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public boolean isVisible() {
		return visible;
	}

	public float getZIndex() {
		return zIndex;
	}
}
