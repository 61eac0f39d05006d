package com.zalrilin.qile.kot.a.quwan.xmt;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
