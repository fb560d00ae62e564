/*
 * Tests how XCAP requests split a URI into XCAP root, AUID, XUI, document name and node selector,
 * and rebuild it escaped. Requests come either from a URL through XcapClientRequest or from parts
 * through an anonymous BaseXcapRequest subclass, and one test checks that both give the same URI
 * and parts. Bad methods, missing bodies and malformed URIs must raise MalformedURLException with
 * the matching message.
 */
package com.ibm.xcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.xcap.base.BaseXcapRequest;
import com.ibm.xcap.client.XcapClientRequest;
import com.ibm.xcap.msgs.XcapErrorMsgs;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import org.junit.Test;

public class XcapRequestTest {

	/**
	 * A user document: an XCAP root with a root path, then AUID, users, XUI and document name,
	 * with no node selector.
	 */
	private static final String DOC = "http://xcap.example.com:8080/root/resource-lists/users/sip:alice@example.com/index";

	/** A library caller's request, built through BaseXcapRequest's constructor from parts. */
	private static BaseXcapRequest fromParts(String method, String root, String auid, String xui, String file, String ns)
			throws MalformedURLException {
		// The anonymous subclass supplies the three header methods with null results, since these
		// tests read only the URI parts.
		return new BaseXcapRequest(method, root, auid, xui, file, ns, null) {
			public Enumeration getHeaderNames() { return null; }
			public String getHeader(String name) { return null; }
			public Enumeration getHeaders(String name) { return null; }
		};
	}

	private static void assertMalformed(String msgId, String uri) {
		try {
			new XcapClientRequest("GET", null, null, new URL(uri), null);
			fail(uri);
		} catch (MalformedURLException e) {
			// Only the code prefix is compared, because the rest of the message embeds the URI.
			assertTrue(e.getMessage(), e.getMessage().startsWith(XcapErrorMsgs.getMessageCode(msgId) + ":"));
		}
	}

	@Test
	public void requestFromUriGivesItsPartsAndComesBackEscaped() throws Exception {
		// The node selector holds quotes, brackets and a space; the parts stay decoded, and
		// getXcapURI escapes them as %22, %5B, %5D and %20 while leaving @ as it is.
		XcapClientRequest request = new XcapClientRequest("GET", "alice", null,
			new URL(DOC + "/~~/resource-lists/list[@name=\"my friends\"]"), null);
		assertEquals("http://xcap.example.com:8080/root", request.getXcapRoot());
		assertEquals("resource-lists", request.getAuid());
		assertEquals("sip:alice@example.com", request.getXui());
		assertEquals("index", request.getXmlName());
		assertEquals("/resource-lists/list[@name=\"my friends\"]", request.getNodeSelector().toStringWithNsBindings());
		assertEquals(DOC + "/~~/resource-lists/list%5B@name=%22my%20friends%22%5D", request.getXcapURI().toString());
		assertEquals(false, request.isGlobalDocument());

		// A global document with no path before the AUID, so the XCAP root is only scheme and
		// host.
		XcapClientRequest global = new XcapClientRequest("DELETE", null, null,
			new URL("http://h/xcap-caps/global/dir/index"), null);
		assertEquals("http://h", global.getXcapRoot());
		// The document name keeps every segment after global, joined with slashes.
		assertEquals("dir/index", global.getXmlName());
		assertNull(global.getNodeSelector());
		assertTrue(global.isGlobalDocument());
	}

	@Test
	public void methodsAndTheirPayloadChecks() throws Exception {
		URL url = new URL(DOC);
		assertEquals("index", new XcapClientRequest("PUT", null, null, url, "<a/>").getXmlName());
		// POST accepts a URI that is not a document selector: the AUID stays null and the space is
		// escaped.
		XcapClientRequest post = new XcapClientRequest("POST", null, null, new URL("http://h/root/rls services"), "<a/>");
		assertEquals("http://h/root/rls%20services", post.getXcapURI().toString());
		assertNull(post.getAuid());
		// Each row gives method, body and expected message id: a null or unsupported method fails,
		// as do PUT and POST without a body; these messages take no parameters, so the whole text
		// is compared.
		String[][] rejected = { { null, null, "MISSING_HTTP_METHOD" }, { "PUT", null, "MISSING_PUT_XML" },
			{ "POST", null, "MISSING_POST_XML" }, { "OPTIONS", "<a/>", "MISSING_HTTP_METHOD" } };
		for (String[] r : rejected) {
			try {
				new XcapClientRequest(r[0], null, null, url, r[1]);
				fail(r[0]);
			} catch (MalformedURLException e) {
				assertEquals(XcapErrorMsgs.getMessage(r[2]), e.getMessage());
			}
		}
	}

	@Test
	public void malformedXcapUrisAreRejected() {
		// In order: no users or global segment; users as the last segment; an empty XUI; users as
		// the first segment, leaving no AUID; a trailing slash leaving an empty document name;
		// global as the last segment; ~~ not preceded by a slash; an empty node selector after
		// /~~/.
		assertMalformed(XcapErrorMsgs.MALFORMED_URL_XCAP_TREE_MISSING, "http://h/root/resource-lists/index");
		assertMalformed(XcapErrorMsgs.MALFORMED_URL_XCAP_XUI_MISSING, "http://h/resource-lists/users");
		assertMalformed(XcapErrorMsgs.MALFORMED_URL_XCAP_XUI_MISSING, "http://h/resource-lists/users//index");
		assertMalformed(XcapErrorMsgs.MALFORMED_URL_AUID_MISSING, "http://h/users/sip:a@h/index");
		assertMalformed(XcapErrorMsgs.MALFORMED_URL_FILENAME_MISSING, "http://h/resource-lists/users/sip:a@h/");
		assertMalformed(XcapErrorMsgs.MALFORMED_URL_FILENAME_MISSING, "http://h/xcap-caps/global");
		assertMalformed(XcapErrorMsgs.MALFORMED_URL_INVALID_SEPARATOR, DOC + "~~/list");
		assertMalformed(XcapErrorMsgs.INVALID_NODE_SELECTOR, DOC + "/~~/");
	}

	@Test
	public void requestFromPartsAgreesWithRequestFromItsUri() throws Exception {
		// Built from parts with the node selector still escaped and ending in an xmlns() namespace
		// binding; parsing its URI back must decode the escapes, keep the binding and add the
		// leading slash.
		BaseXcapRequest parts = fromParts("GET", "http://h:8080/root", "resource-lists", "sip:alice@example.com",
			"index", "resource-lists/list%5B@name=%22friends%22%5D?xmlns(r=urn:ietf:params:xml:ns:resource-lists)");
		XcapClientRequest uri = new XcapClientRequest("GET", null, null, parts.getXcapURI(), null);
		assertEquals("http://h:8080/root", uri.getXcapRoot());
		assertEquals(parts.getAuid(), uri.getAuid());
		assertEquals(parts.getXui(), uri.getXui());
		assertEquals(parts.getXmlName(), uri.getXmlName());
		assertEquals("/resource-lists/list[@name=\"friends\"]?xmlns(r=urn:ietf:params:xml:ns:resource-lists)",
			uri.getNodeSelector().toStringWithNsBindings());
		assertEquals(parts.getNodeSelector().toStringWithNsBindings(), uri.getNodeSelector().toStringWithNsBindings());
		// Equal URIs show that escaping on the way out and decoding on the way in agree.
		assertEquals(parts.getXcapURI(), uri.getXcapURI());

		// A null XUI yields a global document, so global takes the place of users and the XUI in
		// the URI.
		BaseXcapRequest global = fromParts("GET", "http://h", "xcap-caps", null, "index", null);
		assertEquals("http://h/xcap-caps/global/index", global.getXcapURI().toString());
		assertTrue(global.isGlobalDocument());
	}

	@Test
	public void requestFromPartsChecksItsParts() {
		// An empty document name and an empty AUID are rejected when the request is built from
		// parts, as they are when a URI is parsed.
		String[][] rejected = { { "resource-lists", "", "MALFORMED_URL_FILENAME_MISSING" },
			{ "", "index", "MALFORMED_URL_AUID_MISSING" } };
		for (String[] r : rejected) {
			try {
				fromParts("GET", "http://h", r[0], "x", r[1], null);
				fail(r[2]);
			} catch (MalformedURLException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(XcapErrorMsgs.getMessageCode(r[2])));
			}
		}
	}
}
