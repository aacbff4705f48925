package com.hg.cyberlords;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
  public final static String APPLICATION_ID = "com.hg.cyberlords.pid";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "offlinePID";
  public final static int VERSION_CODE = 15;
  public final static String VERSION_NAME = "1.0.9";
}
