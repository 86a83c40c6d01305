package com.google.android.gms.maps.model;

/**
 * Stand-in for the options of a new circle.
 */
public class CircleOptions {

	private LatLng center;
	private double radius;
	private int fillColor;
	/**
	 * These default to zero here, while the real stroke defaults to black with width 10.
	 */
	private int strokeColor;
	private float strokeWidth;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
