package com.ibm.xdms.utils;

import com.ibm.xcap.msgs.XcapErrorMsgs;
import com.ibm.xdms.version.Copyright;

import java.util.BitSet;
import java.util.logging.Logger;

/**
 * Class XcapUriEncoder escapes and unescapes XCAP URIs.
 */
public class XcapUriEncoder
{
	/** Constant COPYRIGHT defines the copyright.  */
	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	/** Constant CLASSNAME defines the fully qualified name of this class */
	private static final String CLASSNAME = XcapUriEncoder.class.getName();

	/** Constant LOGGER defines the Logger to use for this class    */
	private static final Logger LOGGER = Logger.getLogger(CLASSNAME, XcapErrorMsgs.RESOURCE_BUNDLE);

	/** Variable SAFE_CHARS identifies the set of characters that should not be escaped for an xcap uri */
	private static BitSet SAFE_CHARS = null;

	/** Variable hexEncoder used to escape or unescape an xcap uri */
	private static HexEncoder hexEncoder = null;


	// Initialize the SAFE_CHARS variable and hexEncoder variable
	static
	{
		// Only chars 0-255 can be marked safe; the rest are always escaped.
		SAFE_CHARS= new BitSet(256);

		// a-z
		for (int ii = 'a'; ii <= 'z'; ii++) {
			SAFE_CHARS.set(ii);
		}
		// A-Z
		for (int ii = 'A'; ii <= 'Z'; ii++) {
			SAFE_CHARS.set(ii);
		}
		// 0-9
		for (int ii = '0'; ii <= '9'; ii++) {
			SAFE_CHARS.set(ii);
		}

        //other good characters
        SAFE_CHARS.set('-');
        SAFE_CHARS.set('_');
        SAFE_CHARS.set('.');
        SAFE_CHARS.set('*');
        SAFE_CHARS.set('/');
        SAFE_CHARS.set(':');
        SAFE_CHARS.set(';');
        SAFE_CHARS.set('?');
        // '%' is left as is, so already escaped sequences are not escaped twice.
        SAFE_CHARS.set('%');
        SAFE_CHARS.set('~');
        SAFE_CHARS.set('=');
        SAFE_CHARS.set('+');
        SAFE_CHARS.set('&');
        SAFE_CHARS.set('@');

        // All callers share one encoder; it holds no mutable state beyond the set filled here.
        hexEncoder = new HexEncoder(SAFE_CHARS);
	}

    /**
     * Constructor Called to construct a new XcapUriEncoder object
     * 
     */
    private XcapUriEncoder ()
    {
    }

    /**
	 * Method encode called to encode an XCAP URI
	 * 
	 * @param source
	 * 
	 * @return the xcap uri escape string
	 */
	public static String encode( String source)
    {
        return hexEncoder.encode( source );
    }

    /**
     * Method decode called to unescape an XCAP URI
     * 
     * @param source
     * 
     * @return the unescaped xcap uri
     */
	public static String decode( String source)
    {
        return hexEncoder.decode( source );
    }
}
