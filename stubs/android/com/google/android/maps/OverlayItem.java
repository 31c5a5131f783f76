package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Maps v1: one marked point of an ItemizedOverlay (its title and snippet are
 * not shown, so not kept).
 */
public class OverlayItem {
	private final GeoPoint _point;
	private Drawable _marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		_point = point;
	}

	public GeoPoint getPoint() {
		return _point;
	}

	/** The item's own marker, or null when the overlay's default marker is used. */
	public Drawable getMarker(int stateBitset) {
		return _marker;
	}

	public void setMarker(Drawable marker) {
		_marker = marker;
	}
}
