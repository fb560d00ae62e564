package com.ibm.xcap;

import com.ibm.xdms.version.Copyright;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This is the generic exception that may be thrown by code that implements the XCAP service.
 */
public class XcapException extends Exception {
    private static final String COPYRIGHT = Copyright.COPYRIGHT;
    private static final long serialVersionUID = 1L;

    /**
     * Constructs an XcapException without a detail message.
     * 
     */
    public XcapException() {
    }

    /**
     * Constructs an XcapException with the specified detail message.A detail message is a String that describes this particular exception.
     * 
     * @param msg String the detail message
     */
    public XcapException(String msg) {
	super(msg);
    }

    /**
     * Constructs an XcapException with the specified detail message and cause.
     * 
     * @param message String the detail message
     * @param cause Throwable the cause
     */
    public XcapException(String message, Throwable cause) {
	super(message, cause);
    }

    /**
     * Constructs an XcapException with a localized detail message and the specified cause.
     * 
     * @param key String the locale sensitive key for the detail message
     * @param args Object[] any variable arguments that need to be inserted into the Message to construct the locale sensitive message
     * @param bundleName String the locale sensitive bundle name used to retrieve the detail message.
     * @param cause Throwable the cause
     */

    public static XcapException createLocalizedXCAPException(String key, Object[] args, String bundleName, Throwable cause) {
	XcapException xcapException = null;

	// The message is resolved before construction, so a missing bundle or key raises
	// MissingResourceException here rather than returning an exception.
	String message = createLocalizedMessage(key, args, bundleName);
	// A null cause uses the message-only constructor, leaving the cause unset so it can still be
	// set later with initCause.
	if (null == cause)
	    xcapException = new XcapException(message);
	else
	    xcapException = new XcapException(message, cause);
	return xcapException;
    }

    /**
     * Constructs a localized detail message.
     * 
     * @param key String the locale sensitive key for the detail message
     * @param args Object[] any variable arguments that need to be inserted into the Message to construct the locale sensitive message
     * @param bundleName String the locale sensitive bundle name used to retrieve the detail message.
     */

    public static String createLocalizedMessage(String key, Object[] args, String bundleName) {

	// Loaded for the default locale on every call; the bundle name must resolve on the classpath.
	ResourceBundle messages = ResourceBundle.getBundle(bundleName);
	String message = messages.getString(key);
	// With null or no arguments the raw bundle text is returned unformatted, so quote and brace
	// escaping in the text applies only when arguments are given.
	if (null != args && 0 < args.length)
	    message = MessageFormat.format(message, args);
	return message;
    }

    /** Constructs an XcapException with the specified cause.
     * 
     * @param cause Throwable the cause
     */
    public XcapException(Throwable cause) {
	super(cause);
    }

}
