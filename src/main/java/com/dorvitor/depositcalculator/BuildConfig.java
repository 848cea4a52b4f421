package com.dorvitor.depositcalculator;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "ru.lanbenia.vkladov";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 26;
    public static final String VERSION_NAME = "1.3.0";
    public static final String API_HOST = "https://deposits.example/api";
    public static final String SUPPORT_URL = "https://deposits.example/support/";
    public static final boolean APP_PURCHASED = false;
}
