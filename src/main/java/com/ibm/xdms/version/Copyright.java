package com.ibm.xdms.version;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Copyright {

  // @formatter:off

  public static final String Version_2 = "1.2.2.1";

  public static final String Extracted = "6/10/08 at 17:20:57";
  public static final String Last_Changed = "9/4/07 at 11:00:30";

  /**
   * Also serves as the logger name below.
   */
  public static final String CLASSNAME =
      "com.ibm.xdms.version.Copyright(1.2.2.1 - 6/10/08)";

  public static final String YEARS = "2006, 2007";
  public static final String COPYRIGHT_SHORT =
      "\n\n\u00A9 Copyright Examplesoft Inc. "
      + YEARS +
      "  All Rights Reserved.\n\n";

  /**
   * Reads Version.PRODUCT_NUMBER, so this is not a compile-time constant: callers read it at run
   * time, which initializes this class and Version, instead of having it inlined.
   */
  public static final String COPYRIGHT =
      "\n\n"
      + "Licensed Materials - Property of Examplesoft " + "\n\n" 
      + Version.PRODUCT_NUMBER + "\n\n" +
      "\u00A9 Copyright Examplesoft Inc. " +
      YEARS +
      "  All Rights Reserved. " + "\n\n"
      + "US Government Users Restricted Rights - Use, duplication, or " + "\n"
      + "disclosure restricted by GSA ADP Schedule Contract with " + "\n"
      + "Examplesoft Inc." + "\n\n";   

  public static final String SERVER_COPYRIGHT_LOG;
  static {
    // 512 is only the starting capacity and the buffer grows if the bundle values are long; every
    // banner line is indented eight spaces between two dashed rules.
    StringBuffer b = new StringBuffer( 512 );
    b.append( "\n" );
    b.append( "        " );
    b.append( "-------------------------------------------------------" );
    b.append( "\n" );
    b.append( "        " );
    b.append( Version.SERVER_NAME ).append( " " ).append( Version.SERVER_VERSION );
    b.append( "\n" );
    b.append( "        " );
    b.append( "Build Level: " );
    b.append( Version.BUILD_NUMBER ).append( " " );
    b.append( Version.BUILD_DATE ).append( " " );
    b.append( Version.BUILD_TIME );
    b.append( "\n" );
    b.append( "        " );
    b.append( "Licensed Materials - Property of Examplesoft" );
    b.append( "\n" );
    b.append( "        " );
    b.append( Version.PRODUCT_NUMBER );
    b.append( "\n" );
    b.append( "        " );
    b.append( "\u00A9 Copyright Examplesoft Inc. " );
    b.append( YEARS );
    b.append( " All Rights Reserved." );
    b.append( "\n" );
    b.append( "        " );
    b.append( "-------------------------------------------------------" );
    b.append( "\n" );
    SERVER_COPYRIGHT_LOG = b.toString();
  }
  
  // @formatter:on

  private static final Logger logger = Logger
      .getLogger( Copyright.CLASSNAME );

  /**
   * Ignores args and only logs the banner.
   */
  public static void main( String[] args ) {
    logger.log( Level.INFO, SERVER_COPYRIGHT_LOG );
  }

  private Copyright() {}
}
