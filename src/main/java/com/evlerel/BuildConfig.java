package com.evlerel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "bn.com.td123.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "Ncc_Config";
    public static final int VERSION_CODE = 2000104;
    public static final String VERSION_NAME = "2.0.1.4.20190618";
}
