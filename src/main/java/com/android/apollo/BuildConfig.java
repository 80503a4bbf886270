package com.android.apollo;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
