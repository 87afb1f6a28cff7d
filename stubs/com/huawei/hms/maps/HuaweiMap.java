// Stand-in for Huawei HMS Map Kit's HuaweiMap: keeps the markers, lines, camera and listeners the app
// sets, with getters and perform* helpers so a test can read them and drive the listeners (long
// press, marker drag, info-window click) the way the real map would. It draws nothing, so the map
// type and the display switches have nothing to change.
package com.huawei.hms.maps;

import android.view.View;

import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class HuaweiMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraMoveListener {
		void onCameraMove();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0f);
	private OnMapLongClickListener onMapLongClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnCameraMoveListener onCameraMoveListener;
	private InfoWindowAdapter infoWindowAdapter;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, markers, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(polylines, options);
		polylines.add(polyline);
		return polyline;
	}

	/** Removes all markers and lines. */
	public void clear() {
		for (Marker marker : new ArrayList<>(markers)) marker.remove();
		polylines.clear();
	}

	/** Markers on the map, in the order they were added (a copy). */
	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	/** Lines on the map, in the order they were added (a copy). */
	public List<Polyline> getPolylines() {
		return new ArrayList<>(polylines);
	}

	/** Applies the update at once and reports the move to the camera-move listener. */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
		if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
	}

	/** As animateCamera(update), then tells the callback (if any) that the animation finished. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		animateCamera(update);
		if (callback != null) callback.onFinish();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnCameraMoveListener(OnCameraMoveListener listener) {
		onCameraMoveListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	/** A long press on the map at the given point: calls the long-click listener, if set. */
	public void performMapLongClick(LatLng point) {
		if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(point);
	}

	/**
	 * Drags a draggable marker to the given point like a user would: drag start, move the marker,
	 * drag, drag end, each reported to the marker-drag listener if set.
	 */
	public void performMarkerDrag(Marker marker, LatLng to) {
		if (!marker.isDraggable()) return;
		if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragStart(marker);
		marker.setPosition(to);
		if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDrag(marker);
		if (onMarkerDragListener != null) onMarkerDragListener.onMarkerDragEnd(marker);
	}

	/** A tap on the marker's info window: shows it and calls the info-window click listener, if set. */
	public void performInfoWindowClick(Marker marker) {
		marker.showInfoWindow();
		if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
	}
}
