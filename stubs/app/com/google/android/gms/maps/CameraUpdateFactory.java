package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the camera update factory: moves, zooms or replaces the kept camera position.
 */
public class CameraUpdateFactory {

	public static CameraUpdate newLatLng(final LatLng target) {
		return current -> new CameraPosition(target, current.zoom);
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return current -> new CameraPosition(current.target, zoom);
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return current -> position;
	}
}
