package com.ibm.xcap;

import com.ibm.ims.normalize.NormConstants;
import com.ibm.xcap.msgs.XcapErrorMsgs;
import com.ibm.xdms.version.Copyright;

import java.net.MalformedURLException;
import java.util.Arrays;

/**
 * The document selector of an XCAP URI (RFC 4825 section 6.2):
 * <code>&lt;auid&gt;/users/&lt;xui&gt;/&lt;document&gt;</code> or
 * <code>&lt;auid&gt;/global/&lt;document&gt;</code>, behind the XCAP root and before the
 * optional <code>/~~/</code> node selector.
 */
public class DocumentSelector {

	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	private static final String USERS = NormConstants.USERS;
	private static final String GLOBAL = NormConstants.GLOBAL;
	/**
	 * Written as "/~~/". Offsets below assume the separator is two characters long.
	 */
	private static final String SEPARATOR = "/" + NormConstants.XPATH_SEPARATOR + "/";

	private String xcapRoot = null;
	private String auid = null;
	private String xui = null;
	private String documentName = null;
	private NodeSelector nodeSelector = null;

	/**
	 * Constructs a document selector from its parts.
	 *
	 * @param auid the AUID
	 * @param xui the XUI, or null for a global document
	 * @param documentName the document name
	 */
	public DocumentSelector(String auid, String xui, String documentName) {
		// Nothing is checked here. The XCAP root and node selector stay null.
		this.auid = auid;
		this.xui = xui;
		this.documentName = documentName;
	}

	/**
	 * Parses a whole decoded XCAP URI into XCAP root, AUID, XUI, document name and node selector.
	 *
	 * @param xcapUri the decoded XCAP URI
	 * @exception MalformedURLException the URI is not an XCAP URI
	 */
	public DocumentSelector(String xcapUri) throws MalformedURLException {
		String uri = xcapUri;
		// split off the node selector
		int separator = uri.indexOf(NormConstants.XPATH_SEPARATOR);
		if (-1 != separator) {
			// The separator must have a '/' on each side. When it starts the string, the offset is
			// -1, startsWith returns false and the URI is rejected.
			if (!uri.startsWith(SEPARATOR, separator - 1)) {
				throw malformed(XcapErrorMsgs.MALFORMED_URL_INVALID_SEPARATOR, xcapUri);
			}
			// The text after "/~~/" becomes the node selector. If that text is empty, NodeSelector
			// throws INVALID_NODE_SELECTOR.
			nodeSelector = new NodeSelector(uri.substring(separator + 3));
			uri = uri.substring(0, separator - 1);
		}
		// the path starts after the scheme and authority
		int pathStart = uri.indexOf("://");
		// The path begins at the first '/' after the authority. Without "://" the search starts at
		// 0.
		pathStart = uri.indexOf('/', (-1 == pathStart) ? 0 : pathStart + 3);
		String[] segments = (-1 == pathStart) ? new String[0] : uri.substring(pathStart + 1).split("/", -1);
		// the tree segment follows the AUID
		int tree = 0;
		// The first "users" or "global" segment is the tree. Every segment before it belongs to
		// the root path or the AUID.
		while (tree < segments.length && !USERS.equals(segments[tree]) && !GLOBAL.equals(segments[tree])) {
			tree++;
		}
		if (tree == segments.length) {
			throw malformed(XcapErrorMsgs.MALFORMED_URL_XCAP_TREE_MISSING, xcapUri);
		}
		// The AUID is the segment just before the tree, and it must be non-empty.
		if (0 == tree || 0 == segments[tree - 1].length()) {
			throw malformed(XcapErrorMsgs.MALFORMED_URL_AUID_MISSING, xcapUri);
		}
		int document = tree + 1;
		if (USERS.equals(segments[tree])) {
			if (document == segments.length || 0 == segments[document].length()) {
				throw malformed(XcapErrorMsgs.MALFORMED_URL_XCAP_XUI_MISSING, xcapUri);
			}
			xui = segments[document++];
		}
		// The document name may span segments, as in "dir/index".
		documentName = String.join("/", Arrays.copyOfRange(segments, document, segments.length));
		if (0 == documentName.length()) {
			throw malformed(XcapErrorMsgs.MALFORMED_URL_FILENAME_MISSING, xcapUri);
		}
		auid = segments[tree - 1];
		String rootPath = String.join("/", Arrays.copyOfRange(segments, 0, tree - 1));
		xcapRoot = uri.substring(0, pathStart) + ((0 == rootPath.length()) ? "" : "/" + rootPath);
	}

	private static MalformedURLException malformed(String msgId, String xcapUri) {
		return new MalformedURLException(XcapErrorMsgs.getMessage(msgId, xcapUri));
	}

	public String getXcapRoot() {
		return xcapRoot;
	}

	public String getAuid() {
		return auid;
	}

	public String getXui() {
		return xui;
	}

	public String getDocumentName() {
		return documentName;
	}

	public NodeSelector getNodeSelector() {
		return nodeSelector;
	}

	/**
	 * @return String the document selector, auid/users/xui/document or auid/global/document
	 */
	public String toString() {
		// A null XUI means a global document.
		return auid + "/" + ((null == xui) ? GLOBAL : USERS + "/" + xui) + "/" + documentName;
	}
}
