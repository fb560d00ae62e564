/*
 * Tests the XML helpers: ErrorMessage for building and parsing xcap-error documents, and XMLUtils
 * for stream, string and DOM conversion, whitespace-insensitive comparison, node and attribute
 * lookups by name, prefix and namespace, and schema validation. LISTS mixes a prefixed namespace
 * with a default one so the lookups must tell them apart, and CAPS is an xcap-caps document for
 * the default schemas.
 */
package com.ibm.xcap.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTest {

	private static final String CAPS = "<xcap-caps xmlns=\"urn:ietf:params:xml:ns:xcap-caps\">"
		+ "<auids><auid>resource-lists</auid></auids><namespaces><namespace>urn:x</namespace></namespaces>"
		+ "</xcap-caps>";

	private static final String LISTS = "<rl:resource-lists xmlns:rl=\"urn:ietf:params:xml:ns:resource-lists\" xmlns=\"urn:d\">"
		+ "<rl:list rl:name=\"friends\" xml:lang=\"en\"> Bob <rl:entry uri=\"sip:bob@h\"/></rl:list>"
		+ "<rl:list name=\"work\"/></rl:resource-lists>";

	@Test
	public void errorDocumentsAreBuiltAndParsed() throws Exception {
		String open = "<xcap-error xmlns=\"urn:ietf:params:xml:ns:xcap-error\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
		// A plain error type gives an XML declaration, the xcap-error root with its two namespace
		// declarations and one empty child element.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + open + "<cannot-delete/></xcap-error>",
			new ErrorMessage(ErrorMessage.TYPE_CANNOT_DELETE).toString());
		assertTrue(new ErrorMessage(ErrorMessage.TYPE_NO_PARENT).toString().endsWith(open + "<no-parent/></xcap-error>"));
		// A second argument becomes content: a string fills an ancestor element, and a string
		// array gives one exists element per field, in order.
		assertTrue(new ErrorMessage(ErrorMessage.TYPE_NO_PARENT, "/rl/users/sip:a@h/index").toString()
			.endsWith("<no-parent><ancestor>/rl/users/sip:a@h/index</ancestor></no-parent></xcap-error>"));
		assertTrue(new ErrorMessage(ErrorMessage.TYPE_UNIQUENESS_FAILURE, new String[] { "a", "b" }).toString()
			.endsWith("<uniqueness-failure><exists field=\"a\"/><exists field=\"b\"/></uniqueness-failure></xcap-error>"));
		// A parsed document keeps its existing elements, and setErrorElement appends a new empty
		// one after them.
		ErrorMessage parsed = new ErrorMessage("<xcap-error xmlns=\"urn:ietf:params:xml:ns:xcap-error\"><not-xml-frag/></xcap-error>");
		parsed.setErrorElement("constraint-failure");
		assertTrue(parsed.toString().endsWith("<not-xml-frag/><constraint-failure/></xcap-error>"));
		try {
			// An unclosed root fails to parse, and the SAX error is kept as the linked exception.
			new ErrorMessage("<xcap-error>");
			fail();
		} catch (ParseErrorMessageException e) {
			assertTrue(e.getLinkedException() instanceof org.xml.sax.SAXException);
		}
	}

	@Test
	public void documentsConvertAndCompare() throws Exception {
		XMLUtils utils = new XMLUtils();
		byte[] bom = { (byte) 0xef, (byte) 0xbb, (byte) 0xbf };
		byte[] body = "<a>caf\u00e9</a>".getBytes(StandardCharsets.UTF_8);
		byte[] withBom = new byte[bom.length + body.length];
		System.arraycopy(bom, 0, withBom, 0, bom.length);
		System.arraycopy(body, 0, withBom, bom.length, body.length);
		// The three leading bytes are dropped when the stream is read, so the string equals the
		// body alone with its accented character intact.
		assertEquals("<a>caf\u00e9</a>", XMLUtils.stream2String(new ByteArrayInputStream(withBom)));
		assertNull(XMLUtils.stream2String(null));
		assertNull(utils.string2Document(null, false));

		Document doc = utils.stream2Document(new ByteArrayInputStream(body), false);
		// With true, node2String leaves out the XML declaration; without the flag the output
		// starts with one.
		assertEquals("<a>caf\u00e9</a>", utils.node2String(doc, true));
		assertTrue(utils.node2String(doc).startsWith("<?xml"));

		// Whitespace between elements does not matter, but changed text, a changed attribute
		// value, a missing element or input that is not XML each make the comparison false.
		assertTrue(utils.compareXML(LISTS, LISTS.replace("><", ">\n  <")));
		assertFalse(utils.compareXML(LISTS, LISTS.replace("Bob", "Carol")));
		assertFalse(utils.compareXML(LISTS, LISTS.replace("work", "home")));
		assertFalse(utils.compareXML(LISTS, LISTS.replace("<rl:list name=\"work\"/>", "")));
		assertFalse(utils.compareXML(LISTS, "<not xml"));
	}

	@Test
	public void nodeHelpersFindNamesValuesAndNamespaces() throws Exception {
		Element root = new XMLUtils().string2Document(LISTS, false).getDocumentElement();
		ArrayList<Node> lists = new ArrayList<Node>();
		// Matching uses the qualified name rl:list and fills the list in document order, so the
		// friends list comes first.
		XMLUtils.findNodeElementsByName(root, "rl:list", lists);
		assertEquals(2, lists.size());
		Element friends = (Element) lists.get(0);
		// getNodeValue trims the text, giving Bob without its surrounding spaces.
		assertEquals("Bob", XMLUtils.getNodeValue(friends));
		assertEquals("list", XMLUtils.getLocalName(friends));
		assertEquals("rl", XMLUtils.getPrefix(friends));
		// Case is ignored in the local name, and a matching namespace succeeds even with a
		// different prefix; urn:d is the default namespace, which the prefixed element is not in;
		// with a null namespace the prefix rl decides.
		assertTrue(XMLUtils.isNodeMatch(friends, "LIST", "urn:ietf:params:xml:ns:resource-lists", "other"));
		assertFalse(XMLUtils.isNodeMatch(friends, "list", "urn:d", null));
		assertTrue(XMLUtils.isNodeMatch(friends, "list", null, "rl"));
		// The namespaced name attribute is found by namespace, xml:lang by its prefix, and an
		// unprefixed name attribute even for an unrelated namespace, while no name attribute has
		// the xml prefix.
		assertEquals("friends", XMLUtils.getAttribute(friends, "name", "urn:ietf:params:xml:ns:resource-lists", null).getValue());
		assertEquals("en", XMLUtils.getAttribute(friends, "lang", null, "xml").getValue());
		assertEquals("work", XMLUtils.getAttribute((Element) lists.get(1), "name", "urn:none", null).getValue());
		assertNull(XMLUtils.getAttribute(friends, "name", null, "xml"));
		// Only namespaces declared on the node itself are listed, as name=uri pairs separated by
		// spaces with xmlns before xmlns:rl; a child with none gives an empty string.
		assertEquals("xmlns=urn:d xmlns:rl=urn:ietf:params:xml:ns:resource-lists", XMLUtils.getDeclaredNamespaces(root));
		assertEquals("", XMLUtils.getDeclaredNamespaces(friends));
	}

	@Test
	public void documentsAreValidatedAgainstTheSchemas() throws Exception {
		XMLUtils utils = new XMLUtils();
		// A fresh XMLUtils has no schemas and rejects the caps document; after loadDefaultSchemas
		// it accepts it and rejects an unknown element name.
		assertFalse(new XMLUtils().validateXML(CAPS));
		utils.loadDefaultSchemas();
		assertTrue(utils.validateXML(CAPS));
		assertFalse(utils.validateXML(CAPS.replace("auids>", "apps>")));

		// a schema of its own, using the xml:lang attribute of the default schemas
		XMLUtils copy = (XMLUtils) utils.clone();
		// The note element must hold an int and may carry only xml:lang, so text content or
		// xml:space each fail, while the copy still validates the caps document with its inherited
		// schemas.
		copy.addSchema(new ByteArrayInputStream(("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:n\">"
			+ "<xs:import namespace=\"http://www.w3.org/XML/1998/namespace\"/><xs:element name=\"note\"><xs:complexType>"
			+ "<xs:simpleContent><xs:extension base=\"xs:int\"><xs:attribute ref=\"xml:lang\"/></xs:extension></xs:simpleContent>"
			+ "</xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8)));
		// validateXML accepts a parsed Document as well as a string.
		assertTrue(copy.validateXML(copy.string2Document("<note xmlns=\"urn:n\" xml:lang=\"en\">7</note>", false)));
		assertFalse(copy.validateXML("<note xmlns=\"urn:n\">seven</note>"));
		assertFalse(copy.validateXML("<note xmlns=\"urn:n\" xml:space=\"keep\">7</note>"));
		assertTrue(copy.validateXML(CAPS));
	}
}
