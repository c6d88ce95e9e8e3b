package com.brivivan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
