package com.prirolia.asobaby;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
