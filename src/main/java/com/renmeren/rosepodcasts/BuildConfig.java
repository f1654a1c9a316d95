package com.renmeren.rosepodcasts;

@SuppressWarnings("PointlessBooleanExpression")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renmeren.rosepodcasts";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "5.7.07";
  public static final String MODEL_RS130 = "RS150T";
  public static final String MODEL_RS150 = "RS150";
  public static final String MODEL_RS201 = "RS201";
  public static final String MODEL_RS250 = "RS250";
  public static final String MODEL_RS520 = "RS520";
}
