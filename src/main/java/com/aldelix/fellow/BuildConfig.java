package com.aldelix.fellow;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
