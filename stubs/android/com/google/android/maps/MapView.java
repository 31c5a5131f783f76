package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps v1's MapView (a renderer that cannot be had here). It draws no map: it
 * keeps the centre, zoom level and overlays it is given.
 */
public class MapView extends FrameLayout {
	private final MapController _controller = new MapController(this);
	private final List<Overlay> _overlays = new ArrayList<Overlay>();
	private GeoPoint _center = new GeoPoint(0, 0);
	private int _zoom = 1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return _controller;
	}

	public List<Overlay> getOverlays() {
		return _overlays;
	}

	public GeoPoint getMapCenter() {
		return _center;
	}

	public int getZoomLevel() {
		return _zoom;
	}

	void setCenter(GeoPoint point) {
		_center = point;
	}

	int setZoom(int zoomLevel) {
		_zoom = zoomLevel;
		return _zoom;
	}
}
