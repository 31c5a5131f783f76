package com.google.android.maps;

/**
 * Stand-in for Google Maps v1: something drawn over the map.
 */
public abstract class Overlay {
}
