package com.ef.amvideos;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
