// Stand-in for Huawei HMS Map Kit's BitmapDescriptor: a marker icon; the stand-in map draws no icons.
package com.huawei.hms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
