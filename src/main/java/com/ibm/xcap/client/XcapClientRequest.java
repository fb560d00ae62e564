package com.ibm.xcap.client;

import com.ibm.xcap.base.BaseXcapRequest;
import com.ibm.xcap.msgs.XcapErrorMsgs;
import com.ibm.xdms.version.Copyright;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper of an HTTP request to a XCAP Server.
 */
public class XcapClientRequest extends BaseXcapRequest {

	/**
	 * Request an authenticator that uses the authorization key from the current
	 * thread.
	 */
	static class XcapAuthenticator extends Authenticator {
		/**
		 * Create the new XcapAuthenticator instance
		 */
		XcapAuthenticator() {
		}

		/**
		 * @see java.net.Authenticator#getPasswordAuthentication()
		 */
		public PasswordAuthentication getPasswordAuthentication() {
			// The entry is removed as it is read, so credentials are offered at most once per
			// send(); a second challenge in the same request gets null and fails instead of
			// retrying the same password.
			return threadPasswdAuth.remove(Thread.currentThread());
		}
	}

	/**
	 * Set the http header to pass identity without credentials
	 * 
	 * @param identityHeader -
	 *            The header name, for example X-HTTP-Header
	 */
	public static void setDefaultIdentityHeader(String identityHeader) {
		// Static and unsynchronized: the change affects every later send() in the JVM, including
		// requests already built.
		s_identityHeader = identityHeader;
	}

	/** password */
	private String password;
	/** user name for login */
	private String userName;
	/** Map with HTTP Headers/Set of values for XCAP Request */
	private final Map headers;
	
	/** Passwords associated with threads */
	private static Hashtable<Thread, PasswordAuthentication> threadPasswdAuth = new Hashtable<Thread, PasswordAuthentication>();

	/**
	 * Header used by send() to carry the user name when no password is set.
	 */
	private static String s_identityHeader = "X-XCAP-Asserted-Identity";

	public static final String CLASSNAME = XcapClientRequest.class.getName();

	private static final String COPYRIGHT = Copyright.COPYRIGHT;
	public static final Logger LOGGER = Logger.getLogger(XcapClientRequest.CLASSNAME);
	private static final String SENDING_XCAP_REQUEST = "sendingXcapRequest";

	// initialize resource bundle to discover default locale
	private static final ResourceBundle rb = ResourceBundle.getBundle(
		"com.ibm.xcap.client.msgs.XcapClientMsgs", Locale.getDefault());

	// set the default XcapAuthenticator instance
	static {
		// Installing a JVM-wide default authenticator means every URL connection in the process,
		// not only XCAP requests, consults threadPasswdAuth when challenged.
		Authenticator.setDefault(new XcapAuthenticator());
	}

	/**
	 * Create a new XcapClientRequest instance.
	 *
	 * @param method The HTTP method (GET, PUT, DELETE, PUBLISH, NOTIFY, etc.)
	 * @param username The user name to send in the authorization header, or in 
	 *   the identity header field if password is <tt>null</tt>.
	 * @param password The password to send in the authorization header.
	 *   May be <tt>null</tt> to use the identity header field.
	 * @param xcapUri The target for the XCAP request
	 * @param payload The XML content for a PUT or POST
	 *
	 * @throws MalformedURLException if the Server URL is malformed
	 */

	public XcapClientRequest(String method, String username, String password,
			URL xcapUri, String payload) throws MalformedURLException {
		super(method, xcapUri, payload);
		headers = new HashMap();
		this.userName = username;
		this.password = password;
	}

	/**
	 * @param method The HTTP method (GET, PUT, DELETE, PUBLISH, NOTIFY, etc.)
	 * @param username The user name to send in the authorization header, or in 
	 *   the identity header field if password is <tt>null</tt>.
	 * @param password The password to send in the authorization header.
	 *   May be <tt>null</tt> to use the identity header field.
	 * @param hostUri The scheme and host of the XCAP server, for example http://127.0.0.1
	 * @param port The port of the XCAP server
	 * @param root The xcap root where the document resides
	 * @param auid An application unique identifier for the document
	 * @param xcapUri The target for the XCAP request after the AUID, for example users/xui/document
	 * @param payload The XML content for a PUT or POST
	 * @throws MalformedURLException if the Server URL is malformed
	 */
	public XcapClientRequest(String method, String username, String password,
			String hostUri, String port, String root, String auid,
			String xcapUri, String payload) throws MalformedURLException {
		super(method, new URL(hostUri + ":" + port + "/" + root + "/" + auid + "/" + xcapUri), payload);
		headers = new HashMap();
		this.userName = username;
		this.password = password;
	}

	/**
	 * Returns an enumeration of all the header names this request contains
	 * 
	 * @return the header enumeration
	 */
	public Enumeration getHeaderNames() {
		return new IteratorEnumeration(headers.keySet().iterator());
	}

	/**
	 * Returns the value of a specified request header as a String. If the
	 * request did not include a header of the specified name, this method
	 * returns null. If there are multiple values for the same name, this
	 * method returns one of them.
	 * 
	 * @return the header's value
	 * @param name a String specifying the header name
	 */
	public String getHeader(String name) {
		String value = null;
		// Each header name maps to a Set of values, so duplicate values for one name collapse and
		// their order is not kept.
		Set values = (Set) headers.get(name);
		if (values != null) {
			// With more than one value, which one is returned depends on HashSet iteration order.
			value = (String) values.iterator().next();
		}
		return value;
	}

	/**
	 * Returns all the values of the specified request header as an enumeration
	 * of String objects.
	 * 
	 * Some headers, such as Accept-Language can be sent by clients as several
	 * headers each with a different value rather than sending the header as a
	 * comma separated list.
	 * 
	 * If the request did not include any headers of the specified name, this
	 * method returns null.
	 * 
	 * @return an enumeration of String objects containing the header values.
	 * @param name a String specifying the header name
	 */
	public Enumeration getHeaders(String name) {
		IteratorEnumeration enumeration = null;
		Set values = (Set) headers.get(name);
		if (values != null) {
			enumeration = new IteratorEnumeration(values.iterator());
		}
		return enumeration;
	}

	/**
	 * Sets the value of the header with the given name.
	 * 
	 * @param name name of the HTTP Header
	 * @param value value of the HTTP Header
	 */
	public void setHeader(String name, String value) {
		// Replaces all earlier values for this name, unlike addHeader.
		Set values = new HashSet(10);
		values.add(value);
		headers.put(name, values);
	}

	/**
	 * Adds a value to the header with the given name.
	 * 
	 * @param name name of the HTTP Header
	 * @param value value of the HTTP Header
	 */
	public void addHeader(String name, String value) {
		Set values = (Set) headers.get(name);
		if (values == null) {
			values = new HashSet(10);
			headers.put(name, values);
		}
		values.add(value);
	}

	/** Get the requests password */
	public String getPassword() {
		return password;
	}

	/**
	 * Set the password to use to authenticate this request. 
	 * @param password The password, or <tt>null</tt> to
	 *   use the identity header instead.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/** Get the user name of this request */
	public String getUserName() {
		return userName;
	}

	/**
	 * Set the user name of this request
	 *
	 * @param userName The user name
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Send an XCAP request to the XCAP server specified by the XcapClientRequest
	 * instance.
	 * 
	 * @return XcapClientResponse
	 * @exception IOException if a failure occurs
	 */
	public XcapClientResponse send() throws IOException {
		final boolean isFinest = LOGGER.isLoggable(Level.FINEST);

		if (isFinest) {
			LOGGER.entering(CLASSNAME, "send()");
		}

		// Holds the credentials only for the lifetime of this call; the finally block removes the
		// thread's entry even when sending fails.
		PasswordAuthentication passwdAuth = null;
		XcapClientResponse xcapRsp;

		try {
			// set the auth credentials
			if (null != userName) {
				if (null != password) {
					passwdAuth = new PasswordAuthentication(userName, password
							.toCharArray());
					// Credentials are keyed by the calling thread because the default
					// authenticator is shared; the challenge is answered on the same thread that
					// calls connect, so concurrent requests on other threads never see this
					// password.
					threadPasswdAuth.put(Thread.currentThread(), passwdAuth);	
				} else {
					// If password is not supplied, use the identity header.
					setHeader(s_identityHeader, userName );
				}
			}

			// Accept any content type on GET unless an Accept header is already set.
			if (("GET").equalsIgnoreCase(httpMethod)) {
				// An explicit Accept header set by the caller is left alone.
				if (getHeader("Accept") == null) {
					setHeader("Accept", "*/*");
				}
			}

			// Headers are copied onto the connection here, so anything set on this request after
			// this line does not reach the wire; this is why the Content-Type fix below also sets
			// the connection property directly.
			HttpURLConnection httpConn = getHttpConnection();

			// The remaining payload of the message
			// should be in xml.
			if (null != xml) {
			    // Payload present; must have content type
			    String contentType = getHeader("Content-Type");
			    if(null == contentType) {
			        // A payload without Content-Type fails before anything is written, but after
			        // the connection object has been created.
			        throw new IOException(XcapErrorMsgs.getMessage("MISSING_CONTENT_TYPE"));
			    }
			    else {
			        // Advertise charset if not already advertised.
			        if(!contentType.endsWith("; charset=utf-8")) {
			            setHeader("Content-Type", contentType+"; charset=utf-8");
			            // setRequestProperty replaces the value copied by getHttpConnection, so
			            // the connection carries only the suffixed type, not both.
			            httpConn.setRequestProperty("Content-Type", contentType+"; charset=utf-8");
			        }
			    }
				// Getting the output stream opens the connection and sends the headers, so header
				// changes after this point have no effect.
				OutputStreamWriter o = new OutputStreamWriter(httpConn
						.getOutputStream(), CHARSET_UTF8);
				BufferedWriter writer = new BufferedWriter(o);
				try {
					writer.write(xml);
					writer.flush();
				} finally {
					writer.close();
				}
			}
	
			// Has no effect if getOutputStream already connected; for requests without a payload
			// it opens the connection here.
			httpConn.connect();
	
			// The response constructor reads the body and disconnects, so credentials are still
			// registered while the server can challenge.
			xcapRsp = new XcapClientResponse(httpConn);
		} finally {
			// clear the auth credentials
			threadPasswdAuth.remove(Thread.currentThread());
		}

		if (isFinest) {
			LOGGER.exiting(CLASSNAME, "send()");
		}

		return xcapRsp;
	}
	
    /**
     * Hands this request to the given handler for execution.
     * 
     * @param requestHandler
     */
    public void send(ThreadedRequestHandler requestHandler) {
        requestHandler.executeRequest(this, false);
    }
    
    /**
     * Hands this request to the given handler for asynchronous execution.
     * 
     * @param requestHandler
     */
	public void sendAsync(ThreadedRequestHandler requestHandler) {
		requestHandler.executeRequest(this);
	}
	
	/**
	 * Returns a HttpUrlConnection
	 */
	private HttpURLConnection getHttpConnection() throws MalformedURLException,
			IOException {
		final boolean isFinest = LOGGER.isLoggable(Level.FINEST);

		if (isFinest) {
			LOGGER.entering(CLASSNAME, "getHttpConnection()");
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer(rb.getString(SENDING_XCAP_REQUEST) + '\n'
					+ toString());
		}

		URLConnection conn = getXcapURI().openConnection();
		conn.setDoInput(true);
		// Output is enabled for every method, including GET, even though a body is only written
		// when xml is non-null.
		conn.setDoOutput(true);
		HttpURLConnection answer = (HttpURLConnection) conn;
		answer.setRequestMethod(httpMethod);
		Iterator it = headers.entrySet().iterator();
		while (it.hasNext()) {

			// Set each HTTP header/value pair into
			// the HttpConnection

			Map.Entry e = (Map.Entry) it.next();
			String key = (String) e.getKey();
			Iterator values = ((Set) e.getValue()).iterator();
			while (values.hasNext()) {
				// addRequestProperty rather than set keeps every value of a multi-valued header as
				// a separate header line.
				answer.addRequestProperty(key, (String) values.next());
			}
		}

		if (isFinest) {
			LOGGER.exiting(CLASSNAME, "getHttpConnection()");
		}

		return answer;
	}

	/**
	 * This method creates a String value of the attributes of this instance.
	 */
	public String toString() {
		Map.Entry e;
		Iterator i;
		StringBuffer buf = new StringBuffer(128);

		buf.append(httpMethod + ' ' + xcapURI + '\n');
		if (null != userName) {
			buf.append("username=" + userName + '\n');
		}
		// Only a mask is printed so the result can go to the FINER log in getHttpConnection.
		if (null != password) {
			// the password itself is never rendered
			buf.append("password=********" + '\n');
		}
		buf.append("headers:\n");

		// render headers, one per line
		i = headers.entrySet().iterator();
		while (i.hasNext()) {
			e = (Map.Entry) i.next();
			buf.append("  " + e.getKey() + ": ");

			Iterator values = ((Set) e.getValue()).iterator();
			while (values.hasNext()) {
				buf.append(values.next());
				if (values.hasNext()) {
					buf.append(", ");
				}
			}
			buf.append('\n');
		}

		// finally, render the payload(if present)
		if (null != xml) {
			buf.append('\n');
			buf.append(xml);
		}
		return (buf.toString());
	}
}
