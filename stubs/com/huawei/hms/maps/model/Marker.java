// Stand-in for Huawei HMS Map Kit's Marker: a marker on a HuaweiMap holding the options it was added
// with; remove() takes it off the map, showInfoWindow() builds the window through the map's adapter.
package com.huawei.hms.maps.model;

import com.huawei.hms.maps.HuaweiMap;

import java.util.Collection;

public final class Marker {
	private final HuaweiMap map;
	private final Collection<Marker> owner;
	private LatLng position;
	private final String title;
	private final String snippet;
	private final boolean draggable;

	/** Made by HuaweiMap.addMarker; owner is the map's marker list that remove() takes it out of. */
	public Marker(HuaweiMap map, Collection<Marker> owner, MarkerOptions options) {
		this.map = map;
		this.owner = owner;
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
		draggable = options.isDraggable();
	}

	public void remove() {
		owner.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public boolean isDraggable() {
		return draggable;
	}

	/** Asks the map's InfoWindowAdapter for the window (getInfoWindow, else getInfoContents). */
	public void showInfoWindow() {
		HuaweiMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
		if (adapter != null && adapter.getInfoWindow(this) == null) adapter.getInfoContents(this);
	}

	public void hideInfoWindow() {
	}
}
