/*
 * Constants shared by the code that speaks XCAP over HTTP: method and header names, media types,
 * application usage IDs, XML namespaces, status codes and document paths. Those set from literals
 * are compile-time constants, so callers carry copies of them in their own class files and see a
 * changed value only after they are recompiled. HexEncoder reads UTF_8 and the two bracket
 * strings; no other constant here drives logic in this class.
 */
package com.ibm.ims.normalize;

import com.ibm.xdms.version.Copyright;

import java.nio.charset.Charset;

/**
 * Normalizer constants
 *
 */
@SuppressWarnings("unused")
public class NormConstants {

	public static final String COPYRIGHT = Copyright.COPYRIGHT;

	// resource bundle
	public static final String CLIENT_RESOURCE_BUNDLE = "com.ibm.xcap.client.msgs.XcapClientMsgs";

	// HTTP methods
	public static final String HTTP_METHOD_PUT = "PUT";
	/**
	 * HTTP method tokens are case-sensitive, so these must stay upper case.
	 */
	public static final String HTTP_METHOD_GET = "GET";

	public static final String HTTP_METHOD_DELETE = "DELETE";
	public static final String HTTP_METHOD_POST = "POST";

	// Header Names
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	/**
	 * HTTP header names compare case-insensitively, so the mixed case here is only the usual
	 * spelling.
	 */
	public static final String HEADER_IF_MATCH = "If-Match";
	public static final String HEADER_IF_NONE_MATCH = "If-None-Match";
	public static final String HEADER_ACCEPT = "Accept";
	public static final String HEADER_X_XCAP_ASSERTED_IDENTITY = "X-XCAP-Asserted-Identity";
	public static final String HEADER_X_3GPP_INTENDED_IDENTITY = "X-3GPP-Intended-Identity";
	public static final String HEADER_X_3GPP_ASSERTED_IDENTITY = "X-3GPP-Asserted-Identity";
	public static final String HEADER_ETAG = "ETag";
	public static final String HEADER_LAST_MODIFIED = "Last-Modified";
	public static final String HEADER_ALLOW = "Allow";

	// Content-Type headers
	public static final String CONTENT_TYPE_XML_ELEMENT = "application/xcap-el+xml";
	public static final String CONTENT_TYPE_XML_ATTRIBUTE = "application/xcap-att+xml";
	public static final String CONTENT_TYPE_APPLICATION_ERROR_XML = "application/xcap-error+xml";

	public static final String CONTENT_TYPE_RESOURCE_LISTS = "application/resource-lists+xml";
	public static final String CONTENT_TYPE_RLS_SERVICES = "application/rls-services+xml";
	public static final String CONTENT_TYPE_NAMESPACE_BINDING = "application/xcap-ns+xml";
	public static final String CONTENT_TYPE_XCAP_DIFF = "application/xcap-diff+xml";

	public static final String CONTENT_TYPE_XCAP_CAPS = "application/xcap-caps+xml";

	public static final String CONTENT_TYPE_XCAP_ERROR = "application/xcap-error+xml";

	public static final String CONTENT_TYPE_OMA_DIRECTORY = "application/vnd.oma.xcap-directory+xml";

	public static final String CONTENT_TYPE_AUTH_POLICY = "application/auth-policy+xml";
	public static final String CONTENT_TYPE_PRES_RULES = "application/auth-policy+xml";
	// OMA search
	public static final String CONTENT_TYPE_OMA_SEARCH = "application/vnd.oma.search+xml";

	/**
	 * Runs once at class load; UTF-8 is a charset every Java platform must support, so this lookup
	 * can't fail.
	 */
	public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
	/**
	 * Appended to a media type: CONTENT_TYPE_RESOURCE_LISTS plus this gives
	 * "application/resource-lists+xml; charset=utf-8"; the leading "; " is part of the value, so
	 * callers add no separator.
	 */
	public static final String APPEND_CONTENT_TYPE_CHARSET_UTF8 = "; charset=utf-8";

	public static final String FORWARD_SLASH = "/";
	public static final String DOUBLE_FORWARD_SLASH = "//";
	public static final String GLOBAL = "global";
	public static final String USERS = "users";

	/**
	 * The two tildes XCAP places in a URI between the document part and the node selector.
	 */
	public static final String XPATH_SEPARATOR = "~~";
	public static final String EMPTY = "";
	public static final String SINGLE_QUOTE = "\"";
	/**
	 * The percent-escaped form of the character held in SINGLE_QUOTE, which is a double quote.
	 */
	public static final String ENCODED_SINGLE_QUOTE = "%22";
	/**
	 * HexEncoder.decode compares one decoded byte against this and CLOSE_BRACKET, so each must
	 * stay a single ASCII character for its depth counting to see brackets.
	 */
	public static final String OPEN_BRACKET = "[";
	/**
	 * Two characters, a backslash then '['; as a java.util.regex pattern it matches a literal '['
	 * instead of opening a character class.
	 */
	public static final String SLASH_OPEN_BRACKET = "\\[";
	/**
	 * Lower-case hex; Integer.parseInt in HexEncoder.decode accepts either case, so "%5b" and
	 * "%5B" decode alike.
	 */
	public static final String ENCODED_SLASH_OPEN_BRACKET = "%5b";
	public static final String CLOSE_BRACKET = "]";
	public static final String SLASH_CLOSE_BRACKET = "\\]";
	public static final String ENCODED_SLASH_CLOSE_BRACKET = "%5d";
	public static final String SINGLE_SPACE = " ";
	/**
	 * HexEncoder passes this name to URLEncoder.encode, String.getBytes and
	 * ByteArrayOutputStream.toString; a name the platform doesn't support would make encode return
	 * a partial result and decode return null.
	 */
	public static final String UTF_8 = "UTF-8";

	// Application Unique IDs (AUID)
	public static final String AUID_RESOURCE_LISTS = "resource-lists";
	public static final String AUID_RLS_SERVICES = "rls-services";
	public static final String AUID_PRES_RULES = "org.openmobilealliance.pres-rules";

	public static final String AUID_RESOURCE_LISTS_ACLS = "com.ibm.resource-lists-acls";
	public static final String AUID_RLS_SERVICES_ACLS = "com.ibm.rls-services-acls";
	public static final String AUID_PRES_RULES_ACLS = "com.ibm.pres-rules-acls";

	public static final String AUID_XCAP_CAPS = "xcap-caps";
	public static final String AUID_XCAP_DIRECTORY = "org.openmobilealliance.xcap-directory";
	public static final String AUID_OMA_SEARCH = "org.openmobilealliance.search";

	/**
	 * Written out in full, so it equals AUID_XCAP_CAPS followed by DOC_GLOBAL_INDEX ("xcap-caps" +
	 * "/global/index") only while all three are edited together.
	 */
	public static final String DOC_XCAP_CAPS = "xcap-caps/global/index";

	// extensions
	public static final String EXTENSION_LOCAL_CONSTRAINT_FAILURE = "local-constraint-failure";
	/**
	 * The ".invalid" top-level domain is reserved and never resolves, so this identity can't match
	 * a real user's domain.
	 */
	public static final String ANONYMOUS_USER = "anonymous.invalid";
	public static final String DOC_GLOBAL_INDEX = "/global/index";

	// XML namespaces
	public static final String NS_XCAP_CAPS = "urn:ietf:params:xml:ns:xcap-caps";
	/**
	 * Same value as the default namespace written as a literal inside GLOBAL_DOC_DIRECTORY_PREFIX;
	 * changing one doesn't change the other.
	 */
	public static final String NS_XCAP_DIRECTORY = "urn:oma:xml:xdm:xcap-directory";
	public static final String NS_RESOURCE_LISTS = "urn:ietf:params:xml:ns:resource-lists";
	public static final String NS_OMA_URIUSAGE = "urn:oma:params:ns:resource-list:oma-uriusage";
	public static final String NS_OMA_APPUSAGE = "urn:oma:xml:xdm:resource-list:oma-appusage";
	public static final String NS_RLS_SERVICES = "urn:ietf:params:xml:ns:rls-services";
	public static final String NS_COMMON_POLICY = "urn:ietf:params:xml:ns:common-policy";
	public static final String NS_OMA_COMMON_POLICY = "urn:oma:xml:xdm:common-policy";
	public static final String NS_XCAP_ERROR = "urn:ietf:params:xml:ns:xcap-error";
	public static final String NS_OMA_XCAP_ERROR = "urn:oma:xml:xdm:xcap-error";
	public static final String NS_PRES_RULES = "urn:ietf:params:xml:ns:pres-rules";

	// Remote HTTP Responses codes used to indicate state of XCAP endpoint

	// 1xx Informational
	public static final int RC_100_CONTINUE = 100;
	public static final int RC_101_SWITCHING_PROTOCOLS = 101;
	// 2xx Successfull 
	public static final int RC_200_OK = 200;
	public static final int RC_201_CREATED = 201;
	public static final int RC_202_ACCEPTED = 202;
	public static final int RC_203_NON_AUTHORITATIVE_INFO = 203;
	public static final int RC_204_NO_CONTENT = 204;
	public static final int RC_205_RESET_CONTENT = 205;
	public static final int RC_206_PARTIAL_CONTENT = 206;
	// 3xx Redirection
	public static final int RC_300_MULTIPLE_CHOICES = 300;
	public static final int RC_301_MOVED_PERMANANTLY = 301;
	public static final int RC_302_FOUND = 302;
	public static final int RC_303_SEE_OTHER = 303;
	public static final int RC_304_NOT_MODIFIED = 304;
	public static final int RC_305_USE_PROXY = 305;
	public static final int RC_307_TEMPORARY_REDIRECT = 307;
	// 4xx Client Error
	public static final int RC_400_BAD_REQUEST = 400;
	public static final int RC_401_UNAUTHORIZED = 401;
	public static final int RC_402_PAYMENT_REQUIRED = 402;
	public static final int RC_403_FORBIDDEN = 403;
	public static final int RC_404_NOT_FOUND = 404;
	public static final int RC_405_METHOD_NOT_ALLOWED = 405;
	public static final int RC_406_NOT_ACCEPTABLE = 406;
	public static final int RC_407_PROXY_AUTHENTICATION_REQUIRED = 407;
	public static final int RC_408_REQUEST_TIMEOUT = 408;
	public static final int RC_409_CONFLICT = 409;
	public static final int RC_410_GONE = 410;
	public static final int RC_411_LENGTH_REQUIRED = 411;
	public static final int RC_412_PRECONDITION_FAILED = 412;
	public static final int RC_413_REQUEST_ENTITY_TOO_LARGE = 413;
	public static final int RC_414_REQUEST_URI_TOO_LONG = 414;
	public static final int RC_415_UNSUPPORTED_MEDIA_TYPE = 415;
	public static final int RC_416_REQUESTED_RANGE_NOT_SATISFIABLE = 416;
	public static final int RC_417_EXPECTATION_FAILED = 417;
	// 5xx Server Error
	public static final int RC_500_INTERNAL_SERVER_ERROR = 500;
	public static final int RC_501_NOT_IMPLEMENTED = 501;
	public static final int RC_502_BAD_GATEWAY = 502;
	public static final int RC_503_SERVICES_UNAVAILABLE = 503;
	public static final int RC_504_GATEWAY_TIMEOUT = 504;
	public static final int RC_505_HTTP_VERSION_NOT_SUPPORTED = 505;

	// XCAP Directory existence
	/**
	 * <p>Document path of the global xcap directory.
	 * 
	 */
	public static final String DOC_GLOBAL_DIRECTORY = "org.openmobilealliance.xcap-directory/global/directory.xml";
	/**
	 * <p>Document path of an identity specific xcap directory.
	 * 
	 * The {0} placeholder must be set with an identity.
	 */
	public static final String DOC_USER_DIRECTORY = "org.openmobilealliance.xcap-directory/users/{0}/directory.xml";

	// Directory constants
	public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/**
	 * Prefix, then directory entries, then GLOBAL_DOC_DIRECTORY_SUFFIX make one complete document;
	 * its declaration states UTF-8, so the text must be written out as UTF-8 bytes.
	 */
	public static final String GLOBAL_DOC_DIRECTORY_PREFIX = XML_DECLARATION
			+ "<xcap-directory xmlns=\"urn:oma:xml:xdm:xcap-directory\">";
	public static final String GLOBAL_DOC_DIRECTORY_SUFFIX = "</xcap-directory>";

	public static final String UTF8_BYTE_ORDER_MARKER = new String(new byte[] { (byte) 0xef, (byte) 0xbb, (byte) 0xbf });
	/**
	 * Equals AUID_OMA_SEARCH with a leading FORWARD_SLASH, but is held as its own literal.
	 */
	public static final String PATH_SEARCH = "/org.openmobilealliance.search";
}
