package com.google.android.gms.maps.model;

/**
 * Stand-in for a marker the map keeps.
 */
public class Marker {

	private final LatLng position;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
