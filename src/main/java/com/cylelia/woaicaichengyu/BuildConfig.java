package com.cylelia.woaicaichengyu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
