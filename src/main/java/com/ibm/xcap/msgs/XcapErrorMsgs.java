/*
 * Looks up XCAP error message text in a resource bundle, using the string constants below as keys,
 * and can fill in numbered placeholders with MessageFormat. The client methods pick the bundle for
 * the locale returned by ThreadLocale, while the server methods use the JVM default locale. The
 * one-, two- and three-argument String overloads put their arguments into an array and pass it to
 * the matching Object[] method. getMessageCode takes the unformatted client text and returns the
 * part before its first colon.
 */
package com.ibm.xcap.msgs;

import com.ibm.xdms.utils.ThreadLocale;
import com.ibm.xdms.version.Copyright;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class XcapErrorMsgs {
          
  private static final String COPYRIGHT = Copyright.COPYRIGHT;
  
  /**
   * The bundle base name is the fully qualified class name, so the properties files are looked up
   * under com.ibm.xcap.msgs.XcapErrorMsgs.
   */
  public static final String RESOURCE_BUNDLE = XcapErrorMsgs.class.getName();
  
  /**
   * Each key's value is the same as its constant name, and the bundle must define it;
   * ResourceBundle.getString throws MissingResourceException for an unknown key.
   */
  public static final String FILE_NOT_FOUND = "FILE_NOT_FOUND";
  public static final String FILE_IO_ERROR = "FILE_IO_ERROR";
  public static final String CONNECTION_PROBLEM = "CONNECTION_PROBLEM";
  public static final String MALFORMED_URL = "MALFORMED_URL";
  public static final String MISSING_CONTENT_TYPE = "MISSING_CONTENT_TYPE";
  public static final String MISSING_PUT_XML = "MISSING_PUT_XML";
  public static final String MISSING_POST_XML = "MISSING_POST_XML";
  public static final String MISSING_XCAP_URI = "MISSING_XCAP_URI";
  public static final String MISSING_HTTP_METHOD = "MISSING_HTTP_METHOD";
  public static final String INVALID_NODE_SELECTOR = "INVALID_NODE_SELECTOR";
  public static final String MALFORMED_URL_INVALID_XCAP_ROOT = "MALFORMED_URL_INVALID_XCAP_ROOT";
  public static final String MALFORMED_URL_AUID_MISSING = "MALFORMED_URL_AUID_MISSING";
  public static final String MALFORMED_URL_FILENAME_MISSING = "MALFORMED_URL_FILENAME_MISSING";
  public static final String MALFORMED_URL_XCAP_TREE_MISSING = "MALFORMED_URL_XCAP_TREE_MISSING";
  public static final String MALFORMED_URL_XCAP_XUI_MISSING = "MALFORMED_URL_XCAP_XUI_MISSING";
  public static final String MALFORMED_URL_INVALID_SEPARATOR = "MALFORMED_URL_INVALID_SEPARATOR";  
  public static final String CLIENT_INVALID_METHOD = "CLIENT_INVALID_METHOD";
  public static final String CLIENT_INVALID_HEADER = "CLIENT_INVALID_HEADER";
  public static final String CLIENT_INVALID_XCAP_URI = "CLIENT_INVALID_XCAP_URI";
  public static final String CLIENT_MISSING_PUT_XML = "CLIENT_MISSING_PUT_XML";
  public static final String CLIENT_MISSING_PUT_CONTENT_TYPE = "CLIENT_MISSING_PUT_CONTENT_TYPE";
  public static final String CLIENT_MISSING_POST_XML = "CLIENT_MISSING_POST_XML";
  public static final String CLIENT_MISSING_POST_CONTENT_TYPE = "CLIENT_MISSING_POST_CONTENT_TYPE";
  public static final String CLIENT_MISSING_INPUT = "CLIENT_MISSING_INPUT";
  public static final String CLIENT_MISSING_OUTPUT = "CLIENT_MISSING_OUTPUT";
             
  /**
   * All members are static, and the private constructor prevents instances.
   */
  private XcapErrorMsgs(){
  }
  
  static public String getMessageCode(String id){
    String code;
    String xcapError = getMessage(id);
    // For a bundle text of "ABC1: bad URI", the separator is at index 4, so substring(0,4) returns
    // "ABC1"; text without a colon gets the fixed fallback label instead.
    int separator = xcapError.indexOf(':');
    if(separator != -1)
      code = xcapError.substring(0,separator);
    else code = "Message ID Unavailable";
    return code;
  }
  static public ResourceBundle getClientBundle() 
  {
    // Each call gives the locale from ThreadLocale to getBundle, so the client language follows
    // whatever that class reports at call time.
    return ResourceBundle.getBundle(RESOURCE_BUNDLE, ThreadLocale.getLocale());
  }//getClientBundle()

  static public ResourceBundle getServerBundle() 
  {
    return ResourceBundle.getBundle(RESOURCE_BUNDLE);
  }//getServerBundle()

  static public String getMessage(String id, Object[] parms)
  {
    // MessageFormat replaces {0}, {1} and so on with parms in order, and it treats single quotes
    // in the pattern as quoting characters.
    return MessageFormat.format(getClientBundle().getString(id), parms);
  }//getMessage()

  static public String getMessage(String id)
  {
    // The text is returned without MessageFormat, so any placeholders and quote characters stay
    // literally in the result.
    return getClientBundle().getString(id);
  }//getMessage()

  static public String getMessage(String id, String p0)
  {
    String args[] = { p0 };
    return getMessage(id, args);
  }//getMessage()

  static public String getMessage(String id, String p0, String p1)
  {
    String args[] = { p0, p1 };
    return getMessage(id, args);
  }

  static public String getMessage(String id, String p0, String p1, String p2)
  {
    String args[] = { p0, p1, p2 };
    return getMessage(id, args);
  }

  static public String getServerMessage(String id, Object[] parms)
  {
    // This matches the client version, except that the bundle is chosen by the JVM default locale.
    return MessageFormat.format(getServerBundle().getString(id), parms);
  }

  static public String getServerMessage(String id)
  {
    return getServerBundle().getString(id);
  }

  static public String getServerMessage(String id, String p0)
  {
    String args[] = { p0 };
    return getServerMessage(id, args);
  }

  static public String getServerMessage(String id, String p0, String p1)
  {
    String args[] = { p0, p1 };
    return getServerMessage(id, args);
  }

  static public String getServerMessage(String id, String p0, String p1, String p2)
  {
    String args[] = { p0, p1, p2 };
    return getServerMessage(id, args);
  }
  
          
}
