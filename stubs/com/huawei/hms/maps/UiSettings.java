// Stand-in for Huawei HMS Map Kit's UiSettings: the map's UI and gesture switches. The stand-in map
// draws nothing and takes no gestures, so the switches have nothing to change.
package com.huawei.hms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) { }
	public void setRotateGesturesEnabled(boolean enabled) { }
	public void setTiltGesturesEnabled(boolean enabled) { }
	public void setZoomGesturesEnabled(boolean enabled) { }
	public void setZoomControlsEnabled(boolean enabled) { }
	public void setMapToolbarEnabled(boolean enabled) { }
	public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) { }
	public void setMyLocationButtonEnabled(boolean enabled) { }
	public void setAllGesturesEnabled(boolean enabled) { }
}
