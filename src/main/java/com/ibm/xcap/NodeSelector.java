package com.ibm.xcap;

import com.ibm.xcap.msgs.XcapErrorMsgs;
import com.ibm.xdms.version.Copyright;

import java.net.MalformedURLException;

/**
 * The node selector of an XCAP URI (RFC 4825 section 6.3), the part that follows the "~~"
 * separator, with its namespace bindings (section 6.4) kept at its end.
 */
public class NodeSelector {

	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	// The selector as it follows "~~" in the URI, beginning with '/'
	private final String selector;

	/**
	 * Constructs a node selector.
	 *
	 * @param selector the decoded node selector, with or without its leading '/'
	 * @exception MalformedURLException the selector is empty
	 */
	public NodeSelector(String selector) throws MalformedURLException {
		// A URI ending in "/~~/" gives an empty selector and is rejected here.
		if (null == selector || 0 == selector.length()) {
			throw new MalformedURLException(XcapErrorMsgs.getMessage(XcapErrorMsgs.INVALID_NODE_SELECTOR));
		}
		// The leading '/' is added so that a selector given without it matches the one parsed from
		// a URI.
		this.selector = selector.startsWith("/") ? selector : "/" + selector;
	}

	/**
	 * Gets the selector as it follows "~~" in the XCAP URI, with its namespace bindings.
	 *
	 * @return String the selector, beginning with '/'
	 */
	public String toStringWithNsBindings() {
		// Namespace bindings stay at the end, as in "…[@name=\"friends\"]?xmlns(r=urn:…)".
		return selector;
	}
}
