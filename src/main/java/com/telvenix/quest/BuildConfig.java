package com.telvenix.quest;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.telvenix.etjz21.new";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "7.2";
  public static final String APP_ID_BUGLY = "YOUR_BUGLY_APP_ID";
}
