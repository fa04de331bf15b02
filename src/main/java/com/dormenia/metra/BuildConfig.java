package com.dormenia.metra;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.metra";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "2.2.21";
    public static final int VERSION_CODE = 72;
}
