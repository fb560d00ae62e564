package com.ibm.xcap;

import com.ibm.xdms.version.Copyright;

import java.net.URL;
import java.util.Enumeration;

/**
 * Provides access to an Xcap request.
 */
public interface XcapRequest extends XcapConstants {
	/**
	 * Interface fields are implicitly public, static and final, so this constant is visible to
	 * every implementer.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT;
	
    /**
     * Gets the XCAP URI, normally formed from XCAP Root, AUID,
     * XUI, filename, and node selector.
     * @return URL The XCAP URI.
     */
    public URL getXcapURI();
    
    /**
     * Gets the XCAP root of the request.
     * @return String The XCAP root of the request.
     */
    public String getXcapRoot();
    
    /**
     * Gets the Application Unique Identifier (AUID).
     * @return String The AUID.
     */
    public String getAuid();
    
    /**
     * Gets the Content-Type.
     * @return String Content-Type.
     */
    public String getContentType();
    
    /**
     * Returns true if this is a global document, false otherwise
     * @return boolean is this a global document
     */
    public boolean isGlobalDocument();
    
    /**
     * Gets the XML User Identity (XUI).
     * @return String The XUI.
     */
    public String getXui();
    
    /**
     * Gets the XML Name.
     * @return String The XML Name.
     */
    public String getXmlName();
    
    /**
     * Gets the XCAP node-selector portion of the URI.
     * @return NodeSelector The XCAP node-selector portion of the URI.
     */
    public NodeSelector getNodeSelector();
    
    /**
     * Gets the XML payload to be used in POST and PUT operations.
     * @return String The XML payload.
     */
    public String getXml();
    
    /**
     * Get all HTTP header names for this request.
     * @return Enumeration A List of all http header names.
     */
    public Enumeration getHeaderNames();
    
    /**
     * Get named HTTP header values for this request.
     * @param name  name of the header
     * @return String HTTP header for this request
     */
    public String getHeader(String name);
    
    /**
     * Get multiple HTTP header values for this request.
     * @param name  name of the logical header
     * @return Enumeration A list of headers
     */
    public Enumeration getHeaders(String name);
}
