package com.ibm.xcap;

import com.ibm.xdms.version.Copyright;

/**
 * Provides access to an XCAP response
 */
public interface XcapResponse extends XcapConstants {
	/**
	 * Implicitly public, static and final, as in every interface field.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT;
	
    /**
     * Get the XML payload of the response.
     * @return String The XML payload of the response
     */
    public String getXml();
    
    /**
     * Get the content type.
     * @return String the content type.
     */
    public String getContentType();
    
    /**
     * Checks for the existence of an HTTP header in the response
     * @param name name of the header
     * @return boolean true if the header is present
     */
    public boolean containsHeader(String name);
    
}
