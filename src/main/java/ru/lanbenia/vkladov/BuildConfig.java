package ru.lanbenia.vkladov;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.lanbenia.vkladov";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.7.0";
  public static final String API_HOST = "https://deposit-service.example/api";
  public static final String SUPPORT_URL = "https://deposit-service.example/support/";
  public static final boolean APP_PURCHASED = false;
}
