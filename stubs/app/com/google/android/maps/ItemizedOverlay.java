package com.google.android.maps;

/**
 * Stand-in for the old maps library's overlay type, which the app only declares a field of.
 */
public abstract class ItemizedOverlay {
}
