package com.quadalia.wsa.view;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
