package com.pelnelio.prettymovie;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
