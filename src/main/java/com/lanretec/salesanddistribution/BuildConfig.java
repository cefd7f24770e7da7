package com.lanretec.salesanddistribution;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanretec.salesanddistribution";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.2.4";
  public static final String SERVER_URL = "sales-portal.example";
  public static final String VALID_HOST_NAME = "sales-portal.example";
  public static final String KEY_STORE_TYPE = "PKCS12";
  public static final String PREFIX = "SMART";
  public static final String SUFFIX = "GAADI";
  public static final String SSL_SALT = "YOUR_SSL_SALT";
}
