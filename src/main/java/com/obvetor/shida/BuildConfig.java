package com.obvetor.shida;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.obvetor.shida";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mainline";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "1.2.18";
  public static final String ENVIRONMENT = "mainline";
}
