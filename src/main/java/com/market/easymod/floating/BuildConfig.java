package com.market.easymod.floating;

public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.market.easymod";
  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2023042816;
  public static final String VERSION_NAME = "2023042816";
  public static final String PROVIDER_AUTHORITY = "com.market.easymod.lib.VS_4_EASYMOD_PROVIDER";
}
