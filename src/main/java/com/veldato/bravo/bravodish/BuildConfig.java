package com.veldato.bravo.bravodish;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
