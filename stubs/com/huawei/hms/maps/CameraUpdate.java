// Stand-in for Huawei HMS Map Kit's CameraUpdate: a camera change (new target and/or zoom) that
// HuaweiMap.animateCamera applies to its camera position.
package com.huawei.hms.maps;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target; // null: keep the current target
	private final Float zoom;    // null: keep the current zoom

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
	}
}
