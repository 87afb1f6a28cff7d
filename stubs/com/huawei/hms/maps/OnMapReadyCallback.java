// Stand-in for Huawei HMS Map Kit's OnMapReadyCallback: receives the HuaweiMap from MapView.getMapAsync.
package com.huawei.hms.maps;

public interface OnMapReadyCallback {
	void onMapReady(HuaweiMap map);
}
