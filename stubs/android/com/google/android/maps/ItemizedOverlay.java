package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Stand-in for Google Maps v1: an overlay of marked items. It keeps the items and the default marker it is
 * given and draws nothing.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable _defaultMarker;
	private final ArrayList<Item> _items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		_defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items from createItem; subclasses call it once their data is ready. */
	protected final void populate() {
		_items.clear();
		for (int i = 0; i < size(); i++) {
			_items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return _items.get(position);
	}
}
