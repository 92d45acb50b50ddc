package com.jh.pubmatic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gamelord3d.pool.ballmaster";
  public static final String BUILD_TYPE = "release";
}
