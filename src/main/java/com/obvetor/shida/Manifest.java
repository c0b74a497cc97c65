/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class so code refers to them as Manifest.permission.NAME, following the layout of the platform's
 * own permission constants.
 */
package com.obvetor.shida;

/**
 * Every permission name starts with the application id, com.obvetor.shida, as in
 * BuildConfig.APPLICATION_ID.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.obvetor.shida.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.obvetor.shida.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.obvetor.shida.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.obvetor.shida.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.obvetor.shida.permission.PUSH_WRITE_PROVIDER";
  }
}
