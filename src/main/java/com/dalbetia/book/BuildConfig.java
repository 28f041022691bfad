package com.dalbetia.book;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvaza.book";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xsjdxiaomi";
  public static final int VERSION_CODE = 1018;
  public static final String VERSION_NAME = "1.0.18";
}
