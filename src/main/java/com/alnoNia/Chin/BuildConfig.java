package com.alnoNia.Chin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
