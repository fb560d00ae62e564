package com.ibm.xcap;

import com.ibm.ims.normalize.NormConstants;
import com.ibm.xdms.version.Copyright;

import java.nio.charset.Charset;

/**
 * Constants shared by the XCAP requests, responses and XML utilities.
 */
public interface XcapConstants {
	/**
	 * Fields of an interface are implicitly public, static and final, so every implementing class
	 * inherits these.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT;

	/**
	 * The charset of XCAP bodies.
	 */
	static final Charset CHARSET_UTF8 = NormConstants.CHARSET_UTF8;

	/**
	 * The UTF-8 byte order marker, decoded with the platform charset.
	 */
	static final String UTF8_BYTE_ORDER_MARKER = NormConstants.UTF8_BYTE_ORDER_MARKER;
}
