// Stand-in for Huawei HMS Map Kit's UiSettings: keeps the map's UI and gesture switches as set.
package com.huawei.hms.maps;

public final class UiSettings {
	private boolean compass, rotateGestures = true, tiltGestures = true, zoomGestures = true, scrollGestures = true;
	private boolean zoomControls, mapToolbar, scrollDuringRotateOrZoom = true, myLocationButton = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) { compass = enabled; }
	public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
	public void setTiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; }
	public void setZoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; }
	public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
	public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
	public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) { scrollDuringRotateOrZoom = enabled; }
	public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }

	/** Switches rotate, tilt, zoom and scroll gestures together. */
	public void setAllGesturesEnabled(boolean enabled) {
		rotateGestures = tiltGestures = zoomGestures = scrollGestures = enabled;
	}

	public boolean isCompassEnabled() { return compass; }
	public boolean isRotateGesturesEnabled() { return rotateGestures; }
	public boolean isTiltGesturesEnabled() { return tiltGestures; }
	public boolean isZoomGesturesEnabled() { return zoomGestures; }
	public boolean isScrollGesturesEnabled() { return scrollGestures; }
	public boolean isZoomControlsEnabled() { return zoomControls; }
	public boolean isMapToolbarEnabled() { return mapToolbar; }
	public boolean isScrollGesturesEnabledDuringRotateOrZoom() { return scrollDuringRotateOrZoom; }
	public boolean isMyLocationButtonEnabled() { return myLocationButton; }
}
