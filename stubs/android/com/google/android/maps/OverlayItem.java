package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Maps v1: one marked point of an ItemizedOverlay.
 */
public class OverlayItem {
	private final GeoPoint _point;
	private final String _title;
	private final String _snippet;
	private Drawable _marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		_point = point;
		_title = title;
		_snippet = snippet;
	}

	public GeoPoint getPoint() {
		return _point;
	}

	public String getTitle() {
		return _title;
	}

	public String getSnippet() {
		return _snippet;
	}

	/** The item's own marker, or null when the overlay's default marker is used. */
	public Drawable getMarker(int stateBitset) {
		return _marker;
	}

	public void setMarker(Drawable marker) {
		_marker = marker;
	}
}
