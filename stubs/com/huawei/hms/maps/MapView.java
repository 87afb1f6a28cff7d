// Stand-in for Huawei HMS Map Kit's MapView: a plain FrameLayout that owns one HuaweiMap, records
// the lifecycle calls it gets, and hands the map to getMapAsync callbacks directly.
package com.huawei.hms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final HuaweiMap map = new HuaweiMap();
	private String lifecycleState = "new";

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

	/** The map this view hands out. */
	public HuaweiMap getMap() {
		return map;
	}

	/** The last lifecycle call received: "new", "created", "started", "resumed", "paused", "stopped" or "destroyed". */
	public String getLifecycleState() {
		return lifecycleState;
	}

	public void onCreate(Bundle savedInstanceState) {
		lifecycleState = "created";
	}

	public void onStart() {
		lifecycleState = "started";
	}

	public void onResume() {
		lifecycleState = "resumed";
	}

	public void onPause() {
		lifecycleState = "paused";
	}

	public void onStop() {
		lifecycleState = "stopped";
	}

	public void onDestroy() {
		lifecycleState = "destroyed";
	}

	public void onLowMemory() {
	}
}
