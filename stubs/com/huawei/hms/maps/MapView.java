// Stand-in for Huawei HMS Map Kit's MapView: a plain FrameLayout that owns one HuaweiMap and hands it
// to getMapAsync callbacks directly; it draws nothing, so the lifecycle calls have nothing to do.
package com.huawei.hms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final HuaweiMap map = new HuaweiMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Calls callback.onMapReady with this view's map right away, on the caller's thread. */
	public void getMapAsync(OnMapReadyCallback callback) {
		callback.onMapReady(map);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}
}
