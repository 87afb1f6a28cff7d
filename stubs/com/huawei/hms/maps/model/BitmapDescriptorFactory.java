// Stand-in for Huawei HMS Map Kit's BitmapDescriptorFactory: wraps marker icon images in
// BitmapDescriptors.
package com.huawei.hms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor();
	}
}
