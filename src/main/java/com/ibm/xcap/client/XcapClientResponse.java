package com.ibm.xcap.client;

import com.ibm.xcap.XcapResponse;
import com.ibm.xdms.version.Copyright;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrapper of an HTTP response from a XCAP Server. With the headers, status
 * message and status code.
 */
public class XcapClientResponse implements XcapResponse {

	public static final String CLASSNAME = XcapClientResponse.class.getName();

	private static final String COPYRIGHT = Copyright.COPYRIGHT;
	private static final String RECEIVED_XCAP_RESPONSE = "receivedXcapResponse";
	public static final Logger LOGGER = Logger.getLogger(XcapClientResponse.CLASSNAME);
	
	// initialize resource bundle to discover default locale
	private static final ResourceBundle rb = ResourceBundle.getBundle(
		"com.ibm.xcap.client.msgs.XcapClientMsgs", Locale.getDefault());

	/** Values of the HTTP Status Field */
	private HttpURLConnection conn = null;
	private String httpVersion = null;
	private int statusCode = -1;
	private String statusMessage = null;

	private String xml = null;
	private IOException ioe = null;

	/**
	 * Creates a response without a connection, for a request that failed before it was answered.
	 */
	XcapClientResponse() {
	}

	XcapClientResponse(HttpURLConnection conn) throws IOException {
		LOGGER.entering(CLASSNAME, "XcapClientResponse(HttpURLConnection conn)");

		this.conn = conn;
		InputStream inputStream = null;

		try {
			parseStatusField();
			// Status 400 and above puts the body on the error stream; getInputStream would throw
			// for those codes instead of returning it.
			if (statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
				inputStream = conn.getInputStream();
			} else {
				inputStream = conn.getErrorStream();
			}
			// A null stream leaves xml null rather than an empty string.
			xml = readResponseStream(inputStream);

			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.finer(rb.getString(RECEIVED_XCAP_RESPONSE) + '\n' + toString());
			}
		} finally {
			// Once all the data is captured, it is important to
			// disconnect this HttpUrlConnection instance.
			if (null != this.conn) {
				// Both streams are closed before disconnect, each in its own try, so a failure on
				// one (getInputStream throws for error statuses) still lets the other close;
				// disconnect runs even when parsing or reading throws.
				InputStream is = null;
				try {
					is = this.conn.getInputStream();
					if (null != is) {
						is.close();
					}
				} catch (Exception ignored) {
				}
				try {
					is = this.conn.getErrorStream();
					if (null != is) {
						is.close();
					}
				} catch (Exception ignored) {
				}
				this.conn.disconnect();
			}
		}

		LOGGER.exiting(CLASSNAME, "XcapClientResponse(HttpURLConnection conn)");
	}

	/**
	 * Parse the status field of the HttpConnection
	 */
	private void parseStatusField() {
		// The header field without a name is the status line.
		String statusField = conn.getHeaderField(null);

		// statusField = <http version>:<space>
		// :<space>:<status code>:<space>:<status reason>
		int idx = statusField.indexOf(" ");
		this.httpVersion = statusField.substring(0, idx);

		statusField = statusField.substring(idx + 1);

		// Now <http version> is stripped out.
		// statusField=<status code>:<space>:<status reason>
		idx = statusField.indexOf(" ");
		// A status line without a reason phrase gives an empty status message.
		if (-1 == idx) {
			idx = statusField.length();
			statusField += " ";
		}
		String statusCode = statusField.substring(0, idx);
		// A non-numeric code throws NumberFormatException, not IOException.
		this.statusCode = Integer.parseInt(statusCode);

		this.statusMessage = statusField.substring(idx + 1);
	}

	/**
	 * Read the response from the input stream
	 */
	private String readResponseStream(InputStream inputStream)
			throws IOException {

		String body = null;
		if (null != inputStream) {
			StringBuffer buffer = new StringBuffer();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, CHARSET_UTF8);
			BufferedReader reader = new BufferedReader(
					inputStreamReader);
			int ch = -1;
			while ((ch = reader.read()) != -1) {
				buffer.append((char) ch);
			}
			body = buffer.toString();
			reader.close();
		}

		return body;
	}

	/**
	 * Returns the status code of the HTTP Response
	 * 
	 * @return the HTTP status code
	 */
	public int getStatusCode() throws IOException {
		return (this.statusCode);
	}

	/**
	 * Returns the status message of the HTTP Response
	 * 
	 * @return the HTTP status message
	 */
	public String getStatusMessage() throws IOException {
		return (this.statusMessage);
	}

	/**
	 * Returns the XML HTTP Response
	 * 
	 * @return the response XML or NULL
	 */
	public String getXml() {
		return (this.xml);
	}

	/**
	 * Returns the HTTP version
	 * 
	 * @return the HTTP version
	 */
	public String getHttpVersion() {
		return (this.httpVersion);
	}

	/**
	 * Returns the Content Type of the HTTP Response
	 * 
	 * @return the HTTP Content Type
	 */
	public String getContentType() {
		// The header accessors below read from the connection after it has been disconnected; they
		// rely on the headers already fetched by parseStatusField and readResponseStream.
		return conn.getContentType();
	}

	/**
	 * Returns an enumeration of all the header names this response contains
	 * 
	 * @return the header name enumeration
	 */
	public Enumeration getHeaderNames() {
		return new IteratorEnumeration(conn.getHeaderFields().keySet()
				.iterator());
	}

	/**
	 * Returns the value of a specified header as a String. If the response did
	 * not include a header of the specified name, this method returns null.
	 * 
	 * @return the header's value
	 * @param name a String specifying the header name
	 */
	public String getHeader(String name) {
		return (conn.getHeaderField(name));
	}

	/**
	 * Returns all the values of the specified response header as an enumeration
	 * of String objects.
	 * 
	 * If the response did not include any headers of the specified name, this
	 * method returns null.
	 * 
	 * @return an enumeration of String objects containing the header values.
	 * @param name a String specifying the header name
	 */
	public Enumeration getHeaders(String name) {
		Enumeration enumerationHeaders = null;
		List<String> headerValues = conn.getHeaderFields().get(name);
		if (null != headerValues) {
			enumerationHeaders = new IteratorEnumeration(headerValues
					.iterator());
		}
		return (enumerationHeaders);
	}

	/**
	 * Returns a boolean indicating whether the named response header is
	 * present.
	 *
	 * @param name the header name
	 * @return <code>true</code> if the named response header is present;
	 * <code>false</code> otherwise
	 */
    public boolean containsHeader (String name) {
        return  null != conn.getHeaderField(name);
    }
    
    /**
     * This method creates a String value of the attributes of this instance.
     */
    public String toString() {
		Enumeration headerNames;
		Enumeration headers;
		String name;
		StringBuffer buf = new StringBuffer();

		buf.append(httpVersion + ' ' + statusCode + ' ' + statusMessage + '\n');
		buf.append("headers:\n");
		
		// render headers, one per line
		headerNames = getHeaderNames();
		while(headerNames.hasMoreElements()) {
			name = (String)headerNames.nextElement();
			// The status line is stored under a null key in the header map, so it is skipped here;
			// it is already printed on the first line.
			if(null != name) {
				buf.append("  " + name + ": ");
				
				headers = getHeaders(name);
				while(headers.hasMoreElements()) {
					buf.append(headers.nextElement());
					if(headers.hasMoreElements()) {
						buf.append(", ");
					}
				}
				buf.append('\n');						
			}
		}

		// finally, render the payload(if present)
		if(null != xml) {
			buf.append('\n');
			buf.append(xml);
		}
		return buf.toString();
	}

	/**
	 * Returns the length of the content-body (in bytes) in the HTTP response.
	 * -1 is returned in case the header is missing. 
	 */
	public int getContentLength() {
		return conn.getContentLength();
	}

	/**
	 * Sets an exception which occured while sending the request.
	 * @param exc The exception which occured.
	 */
	public void setException(IOException exc) {
		// Resets the code to -1 so callers can tell a transport failure from any real HTTP status.
		this.statusCode = -1;
		this.ioe = exc;
	}

	/**
	 * Gets the exception which occured while sending the request (or null if there was no exception)
	 * @return The exception which occured while sending the request, or null if there was no exception
	 */
	public IOException getException(){
		return ioe;
	}

}
