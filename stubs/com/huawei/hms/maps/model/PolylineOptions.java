// Stand-in for Huawei HMS Map Kit's PolylineOptions: collects a line's points for HuaweiMap.addPolyline;
// the stand-in map draws nothing, so colour, width, visibility and z-index have nothing to change.
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<>();

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		return this;
	}

	public PolylineOptions zIndex(float zIndex) {
		return this;
	}

	List<LatLng> getPoints() {
		return points;
	}
}
