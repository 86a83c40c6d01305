package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the maps view: an empty area that draws no map.
 */
public class MapView extends FrameLayout {

	public MapView(Context context) {
		super(context);
	}
}
