package com.elveza.android.berlin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elveza.android.berlin";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final boolean EM_TESTING = false;
  public static final String EM_GIT_REVISION = "fded0e1ce";
  public static final String EM_BUILD_TIME = "2020-11-24 15:21";
}
