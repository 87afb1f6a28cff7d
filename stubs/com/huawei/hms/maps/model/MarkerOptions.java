// Stand-in for Huawei HMS Map Kit's MarkerOptions: collects a marker's position, texts and draggability
// for HuaweiMap.addMarker; the stand-in map draws no icons.
package com.huawei.hms.maps.model;

public final class MarkerOptions {
	private LatLng position;
	private String title;
	private String snippet;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	LatLng getPosition() {
		return position;
	}

	String getTitle() {
		return title;
	}

	String getSnippet() {
		return snippet;
	}

	boolean isDraggable() {
		return draggable;
	}
}
