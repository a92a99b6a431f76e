package com.rallario.equalizer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
