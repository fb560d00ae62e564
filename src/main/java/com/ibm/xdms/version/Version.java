package com.ibm.xdms.version;

import java.util.ResourceBundle;

public class Version {

  // @formatter:off
  private static final long serialVersionUID = 1L;

  public static final String SERVER_NAME;
  public static final String SERVER_INFO;
  public static final String SERVER_VERSION;
  public static final String BUILD_NUMBER;
  public static final String BUILD_DATE;
  public static final String BUILD_TIME;
  public static final String PRODUCT_NUMBER;
  
  // @formatter:on

  static {
    final String BUNDLE_NAME = "com.ibm.xdms.version.Version";
    final ResourceBundle resourceBundle = 
      ResourceBundle.getBundle( BUNDLE_NAME );
    // getString throws MissingResourceException for an absent key, which fails the whole class
    // initialization.
    SERVER_VERSION = resourceBundle.getString( "server.version" );
    SERVER_NAME = resourceBundle.getString( "server.name" );
    // Must follow the two reads above; for example, name "S" and version "2.0" give "S/2.0".
    SERVER_INFO = SERVER_NAME + "/" + SERVER_VERSION;
    BUILD_NUMBER = resourceBundle.getString( "build.number" );
    BUILD_DATE = resourceBundle.getString( "build.date" );
    BUILD_TIME = resourceBundle.getString( "build.time" );
    PRODUCT_NUMBER = resourceBundle.getString( "product.number" );
  }

  /**
   * Read after the fields above are set, so a Copyright first loaded from here sees them.
   */
  private static final String COPYRIGHT = Copyright.COPYRIGHT;

  private Version() {}
}
