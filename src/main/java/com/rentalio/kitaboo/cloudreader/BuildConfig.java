package com.rentalio.kitaboo.cloudreader;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rentalio.wset.cloudreader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kitabooApp";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.0";
}
