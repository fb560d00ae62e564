package com.ibm.xcap.base;

import com.ibm.xcap.DocumentSelector;
import com.ibm.xcap.NodeSelector;
import com.ibm.xcap.XcapRequest;
import com.ibm.xcap.msgs.XcapErrorMsgs;
import com.ibm.xdms.utils.XcapUriEncoder;
import com.ibm.xdms.version.Copyright;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * The base implementation of the XcapRequest interface.
 */
public abstract class BaseXcapRequest implements XcapRequest {

    private static final String COPYRIGHT = Copyright.COPYRIGHT;

    // CLASSNAME
    public static final String CLASSNAME = BaseXcapRequest.class.getName();

    // Logging
    public static final Logger LOGGER = Logger.getLogger(BaseXcapRequest.CLASSNAME);

    // NLS
    protected static final ResourceBundle rb =
	ResourceBundle.getBundle(XcapErrorMsgs.RESOURCE_BUNDLE, Locale.getDefault());

    // HTTP method
    protected String httpMethod = "GET";

    // XCAP root
    protected String xcapRoot = null;

    // AUID
    protected String auid = null;

    // User XUI
    protected String xui = null;

    // File name
    protected String xmlName = null;

    // Node selector
    protected NodeSelector nodeSelector = null;

    // Document selector
    protected DocumentSelector documentSelector = null;

    // XML payload for POST and PUT operations
    protected String xml = null;

    // The XCAP URI of this request.
    protected URL xcapURI = null;

    /**
     * Constructs an XCAP request.
     *
     * @param httpMethod       the HTTP method to use
     * @param xcapURI          the XCAP URI of this request
     * @param xml              the XML payload of this request, if applicable
     * @exception MalformedURLException Invalid or malformed URL
     */
    public BaseXcapRequest(String httpMethod, URL xcapURI, String xml) throws MalformedURLException {

	LOGGER.entering(BaseXcapRequest.CLASSNAME,
	                "BaseXcapRequest(String httpMethod, URL xcapURI, String xml)");

	// A null method is rejected here, unlike the other constructor, which falls back to the
	// default GET.
	if (httpMethod == null) {
	    throw new MalformedURLException(XcapErrorMsgs.getMessage("MISSING_HTTP_METHOD"));
	} else {
	    this.httpMethod = httpMethod;
	}

	// POST is compared ignoring case here, while the other constructor compares it exactly, so
	// "post" is accepted only by this one.
	if ("POST".equalsIgnoreCase(this.httpMethod)) { // POST
	    // A null URI reaches this line unchecked and fails with NullPointerException rather than
	    // MalformedURLException.
	    String xcapUri = xcapURI.toString();
	    // encode the URI only
	    xcapUri = XcapUriEncoder.encode(xcapUri);
	    // For POST the URI is only encoded and stored, so xcapRoot, auid, xui, xmlName and the
	    // selectors all stay null.
	    URL encodedXcapUri = new URL(xcapUri);
	    // the xcap uri should be a document selector
	    this.xcapURI = encodedXcapUri;
	    // The URI is stored before the payload check, so a failure still leaves the field set on
	    // an unusable object.
	    if (null == xml) {
		throw new MalformedURLException(XcapErrorMsgs.getMessage("MISSING_POST_XML"));
	    }
	} else if ("PUT".equalsIgnoreCase(this.httpMethod)) { // PUT
	    // set the XCAP URI, other information is derived
	    setXcapURI(xcapURI);
	    if (null == xml) {
		throw new MalformedURLException(XcapErrorMsgs.getMessage("MISSING_PUT_XML"));
	    }
	} else if ("GET".equalsIgnoreCase(this.httpMethod) || "DELETE".equalsIgnoreCase(this.httpMethod)) {
	    // GET or DELETE
	    // set the XCAP URI, other information is derived
	    setXcapURI(xcapURI);
	} else {
	    // OPTIONS or and others
	    // set the XCAP URI, other information is derived
	    setXcapURI(xcapURI);
	    // and reject
	    throw new MalformedURLException(XcapErrorMsgs.getMessage("MISSING_HTTP_METHOD"));
	}

	// The payload is stored only after every method branch has passed its checks.
	this.xml = xml;

	LOGGER.exiting(BaseXcapRequest.CLASSNAME,
	               "BaseXcapRequest(String httpMethod, URL xcapURI, String xml)");
    }
    /**
     * Constructs an XCAP request.
     *  @param httpMethod       the HTTP method to use
     * @param xcapRoot         the XCAP root of this request
     * @param auid             the AUID of this request
     * @param xui              the XUI for this request
     * @param fileName         the file name
     * @param ns               the node selector
     * @param xml              the XML payload of this request, if applicable
     * @exception MalformedURLException Invalid or malformed URL
     */
    public BaseXcapRequest(String httpMethod,
			       String xcapRoot,
			       String auid,
			       String xui,
			       String fileName,
			       String ns,
			       String xml)
	throws MalformedURLException
    {
	LOGGER.entering(BaseXcapRequest.CLASSNAME,
			    "BaseXcapRequest(String httpMethod, "
				+ "String xcapRoot, "
				+ "String auid, "
				+ "String xui, "
				+ "String xmlName, "
				+ "String nodeSelector, "
				+ "String xml)");

	String xcapUri = null;

	if (httpMethod != null) {
	    this.httpMethod = httpMethod;
	}

	// Exact, case-sensitive match, so "post" takes the document path and then requires a file
	// name.
	if ("POST".equals(this.httpMethod)) { // POST
	    StringBuilder buffer = new StringBuilder(128);
	    // root
	    buffer.append(xcapRoot);
	    // Calls endsWith on xcapRoot before the root is validated below, so a null root fails here
	    // with NullPointerException for POST.
	    if (!xcapRoot.endsWith("/"))
		buffer.append("/");
	    // AUID
	    buffer.append(auid);
	    xcapUri = buffer.toString();
	} else { // others
	    // decode which should be done only once
	    if (null != ns) {
		// Decoding happens here once; the selector is re-encoded as part of the whole URI at the
		// end, so decoding again would alter escaped characters.
		ns = XcapUriEncoder.decode(ns);
	    }
	    // store the node selector
	    nodeSelector = (ns == null) ? null : new NodeSelector(ns);
	    // document selector
	    documentSelector = new DocumentSelector(auid, xui, fileName);
	    // create the XCAP URI
	    xcapUri = xcapRoot
		+ "/"
		+ documentSelector.toString()
		+ ((nodeSelector == null) ? "" : ("/~~" + nodeSelector.toStringWithNsBindings()));
	    // remember the XUI, could be derived from the document selector
	    this.xui = xui;
	    // remember the XMLNAME, could be derived from the document selector
	    this.xmlName = fileName;
	    // do not allow empty XML file names
	    if (this.xmlName == null || this.xmlName.length() == 0) {
		// The message receives the assembled URI so the rejected request can be identified.
		throw new MalformedURLException(getMessage( "MALFORMED_URL_FILENAME_MISSING",
							       xcapUri));
	    }
	}

	// save XCAP root
	this.xcapRoot = xcapRoot;
	// Validated after the URI is built, so a null root on the non-POST path yields a URI beginning
	// with "null/" in the message.
	if (this.xcapRoot == null || this.xcapRoot.length() == 0) {
	    throw new MalformedURLException(getMessage("MALFORMED_URL_INVALID_XCAP_ROOT",
							   xcapUri));
	}
	// save AUID
	this.auid = auid;
	if (this.auid == null || this.auid.length() == 0) {
	    throw new MalformedURLException(getMessage("MALFORMED_URL_AUID_MISSING",
							   xcapUri));
	}
	// save the XML
	this.xml = xml;
	// finally create the XCAP URI
	xcapURI = new URL(XcapUriEncoder.encode(xcapUri));

	LOGGER.exiting(BaseXcapRequest.CLASSNAME,
	    "BaseXcapRequest(String httpMethod, String xcapRoot, String auid, String xui, String xmlName, String nodeSelector, String xml)");
    }
    
    /** Gets the XCAP URI, normally formed from XCAP Root, AUID,
     * XUI, filename, and node selector.
     * @return URL The XCAP URI.
     */
    public URL getXcapURI() {
	return xcapURI;
    }
    
    /** Gets the XCAP root of the request.
     * @return String The XCAP root of the request.
     */
    public String getXcapRoot() {
	return xcapRoot;
    }

    /** Gets the Application Unique Identifier (AUID).
     * @return String The AUID.
     */
    public String getAuid() {
	return auid;
    }

    /** Gets the Content-Type.
     * @return String Content-Type.
     */
    public String getContentType() {
	// Delegates to the abstract header lookup, so the value depends entirely on the subclass.
	return getHeader("Content-Type");
    }

    /**
     * Returns true if this is a global document, false otherwise
     * @return boolean is this a global document
     */
    public boolean isGlobalDocument(){ return this.xui==null; }

    /** Gets the XML User Identity (XUI).
     * @return String The XUI.
     */
    public String getXui() {
	return xui;
    }

    /** Gets the XML Name.
     * @return String The XML Name.
     */
    public String getXmlName() {
	return xmlName;
    }
    
    /** Gets the XCAP node-selector portion of the URI.
     * @return NodeSelector The XCAP node-selector portion of the URI.
     */
    public NodeSelector getNodeSelector() {
	return nodeSelector;
    }

    /** Gets the XML payload to be used in POST and PUT operations.
     * @return String The XML payload.
     */
    public String getXml() {
	return xml;
    }

    /**
     * Set the xml payload. The xml is made available for a POST and a PUT operation.
     * @param xml
     */
    public void setXml(String xml){
    	this.xml = xml;
    }
    /**
     * Gets the HTTP method of this request.
     *
     * @return the HTTP method of this request.
     */
    public String getHttpMethod() {
	return httpMethod;
    }

    /**
     * Sets the HTTP method of this request.
     *
     * @param method String the HTTP method
     */
    public void setHttpMethod(String method) {
	httpMethod = method;
    }

    /**
     * Set a new URI in the request and
     * updates the component parts.
     *
     * @param xcapURI URL the new XCAP URI
     * @exception MalformedURLException Invalid or malformed URL
     */
    public void setXcapURI(URL xcapURI) throws MalformedURLException {
	// Throws NullPointerException on a null URL before the null check in the String overload runs.
	setXcapURI(xcapURI.toString());
    }

    /**
     * Set a new URI in the request and
     * updates the component parts.
     *
     * @param xcapURI String the new XCAP URI
     * @exception MalformedURLException Invalid or malformed URL
     */
    public void setXcapURI(String xcapURI) throws MalformedURLException {

	LOGGER.entering(BaseXcapRequest.CLASSNAME, "setXcapURI(String xcapURI)", xcapURI);

	// there is no XCAP URI, so there is no service
	if (null == xcapURI) {
	    throw new MalformedURLException(XcapErrorMsgs.getMessage("MISSING_XCAP_URI"));
	}
	// create the document selector from the decoded URI
	documentSelector = new DocumentSelector(XcapUriEncoder.decode(xcapURI));
	// copy the attributes
	xcapRoot = documentSelector.getXcapRoot();
	// Every component is replaced together, so fields from a previous URI never survive a reset.
	auid = documentSelector.getAuid();
	xui = documentSelector.getXui();
	xmlName = documentSelector.getDocumentName();
	nodeSelector = documentSelector.getNodeSelector();
	// finally set the XCAP URI
	this.xcapURI = new URL(XcapUriEncoder.encode(xcapURI));

	LOGGER.exiting(BaseXcapRequest.CLASSNAME, "setXcapURI(String xcapURI)");
    }

    /**
     * Wraps the single argument so each placeholder {0} in the bundle text receives the URI.
     */
    private static String getMessage(String msgId, String msgObj) {
	Object[] obj = {msgObj};
	return MessageFormat.format(rb.getString(msgId),obj);
    }
    
    public DocumentSelector getDocumentSelector() {
    	return documentSelector;
    }

}
