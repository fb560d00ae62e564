package com.ibm.xcap.xml;

import com.ibm.xdms.version.Copyright;

/**
 * <p>
 * Raised when an XCAP error message cannot be constructed or parsed.
 * </p>
 */
public class ParseErrorMessageException extends Exception {

	public static final String COPYRIGHT = Copyright.COPYRIGHT;

	private static final long serialVersionUID = 1L;
	/**
	 * Kept separately from the standard cause, so getCause() and printed stack traces do not show
	 * it; callers must use getLinkedException.
	 */
	private Exception m_originalException;

	/**
	 * <p>
	 * Constructs a message parse exception object with no message and no linked
	 * exception. A detail message is a String that describes this particular exception.
	 * 
	 * </p>
	 */
	public ParseErrorMessageException() {
	}

	/**
	 * <p>
	 * Constructs a message parse exception object with a given String object and no
	 * linked exception. A detail message is a String that describes this particular
	 * exception.
	 * </p>
	 * <p>
	 * 
	 * @param message
	 *        the String that contains a detailed message
	 *
	 * </p>
	 */
	public ParseErrorMessageException(String message) {
		super(message);
	}

	/**
	 * <p>
	 * Constructs a message parse exception object linked to the given Exception
	 * object.
	 * </p>
	 * <p>
	 * 
	 * @param originalException
	 *        the exception that caused this one
	 * 
	 * </p>
	 */
	public ParseErrorMessageException(Exception originalException) {
		// No detail message is set here, so getMessage() returns null for exceptions built from
		// another exception.
		m_originalException = originalException;
	}

	/**
	 * <p>
	 * Retrieves the exception linked to this ParseErrorMessageException object.
	 * Returns NULL if there is no linked exception.
	 * </p>
	 * <p>
	 * 
	 * @return
	 *  	The exception linked to this ParseErrorMessageException object. 
	 *      Returns NULL if there is no linked exception
	 * </p>
	 */
	public Exception getLinkedException() {
		return m_originalException;
	}
}
