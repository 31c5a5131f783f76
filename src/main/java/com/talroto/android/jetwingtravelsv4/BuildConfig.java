package com.talroto.android.jetwingtravelsv4;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
