package com.google.android.maps;

/**
 * Stand-in for Google Maps v1: moves and zooms its MapView.
 */
public class MapController {
	private final MapView _mapView;

	MapController(MapView mapView) {
		_mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		_mapView.setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		return _mapView.setZoom(zoomLevel);
	}
}
