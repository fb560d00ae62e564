package com.ibm.xcap.xml;

import com.ibm.xcap.XcapConstants;
import com.ibm.xdms.version.Copyright;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Utilities for processing xml.
 * <table border='1' width='100%'>
 * <tr><td><b>Note:</b> please register schemas that you wish to be included in
 * the validation process with the addSchema and addSchemas methods.</td></tr>
 * </table>
 */
public class XMLUtils implements XcapConstants {
	public static final String COPYRIGHT = Copyright.COPYRIGHT;

	private static final String CLASSNAME = XMLUtils.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

	private static final String DEFAULT_SCHEMA_XML = "xml.xsd";
	private static final String DEFAULT_SCHEMA_XML_SCHEMA = "XMLSchema_IBM.xsd";
	private static final String DEFAULT_SCHEMA_IBM_APPLICATION_USAGE = "ibm-application-usage.xsd";
	private static final String DEFAULT_SCHEMA_XCAP_CAPS = "ietf-simple-xcap-caps.xsd";

	private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

	private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
	
	private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

	private DocumentBuilderFactory m_xmlFactory = null;

	private DocumentBuilderFactory m_validatorXmlFactory = null;

	private DocumentBuilder m_xmlBuilder = null;

	private DocumentBuilder m_validatorXmlBuilder = null;

	private Transformer m_transformer = null;

	private Transformer m_noXmlDeclarationTransformer = null;

	private ArrayList<String> m_schemas = new ArrayList<String>(10);

	/**
	 * Constructs a new instance with default configuration.
	 * 
	 * @throws ParserConfigurationException
	 * @throws TransformerConfigurationException
	 */
	public XMLUtils() throws ParserConfigurationException,
			TransformerConfigurationException {
		LOGGER.entering(CLASSNAME, "XMLUtils()");

		TransformerFactory tfactory = TransformerFactory.newInstance();
		m_transformer = tfactory.newTransformer();
		m_noXmlDeclarationTransformer = tfactory.newTransformer();
		m_noXmlDeclarationTransformer.setOutputProperty(
				OutputKeys.OMIT_XML_DECLARATION, "yes");
		m_xmlFactory = DocumentBuilderFactory.newInstance();

		// Ignoring element content whitespace only takes effect with validation against a grammar,
		// so for this non-validating factory whitespace text nodes usually remain.
		m_xmlFactory.setIgnoringElementContentWhitespace(true);
		m_xmlFactory.setNamespaceAware(true);
		// Coalescing merges CDATA into adjacent text, so compareNode sees one text node where the
		// source had text and CDATA side by side.
		m_xmlFactory.setCoalescing(true);
		m_xmlFactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
		// do not resolve external entities in parsed input
		m_xmlFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		m_xmlFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		m_validatorXmlFactory = DocumentBuilderFactory.newInstance();
		m_validatorXmlFactory.setIgnoringElementContentWhitespace(true);
		m_validatorXmlFactory.setCoalescing(true);
		m_validatorXmlFactory.setNamespaceAware(true);
		// DTD validation is turned on together with the schema language attribute so that the
		// parser validates against the W3C XML Schema given in the schema source.
		m_validatorXmlFactory.setValidating(true);
		m_validatorXmlFactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
		m_validatorXmlFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		m_validatorXmlFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		LOGGER.exiting(CLASSNAME, "XMLUtils()");
	}

	public ArrayList<String> getSchemaStrings() {
		// Returns the live list, not a copy, so changes by the caller alter the schemas of this
		// instance.
		return m_schemas;
	}
	
	public ArrayList<InputStream> getSchemaStreams() {
		ArrayList<InputStream> list = new ArrayList<InputStream>();
		Iterator<String> i = m_schemas.iterator();
		while (i.hasNext()) {
			// Each call makes new streams from the stored strings, so the returned list can be
			// consumed without using up the stored schemas. The strings are encoded with the
			// platform charset, not with UTF-8.
			list.add(new ByteArrayInputStream(i.next().getBytes()));
		}
		return list;
	}

	protected DocumentBuilder getDocumentBuilder(boolean isValidating)
			throws ParserConfigurationException, IOException, SAXException {
		LOGGER.entering(CLASSNAME,
				"getDocumentBuilder(boolean isValidating)",
				Boolean.toString(isValidating));

		DocumentBuilder db = null;
		if (isValidating) {
			// Both builders are cached and reused by every parse on this instance. DocumentBuilder
			// is not required to be thread safe, so concurrent use of one XMLUtils instance for
			// parsing is not covered by the synchronized block in addSchema.
			if (m_validatorXmlBuilder == null) {
				// The schema source is read only once, when the validating builder is first
				// created. Schemas added after the first validating parse are not seen by this
				// instance; a fresh instance (for example via clone) picks them up.
				m_validatorXmlFactory.setAttribute(JAXP_SCHEMA_SOURCE, getSchemaStreams().toArray());
				m_validatorXmlBuilder = m_validatorXmlFactory.newDocumentBuilder();
				// With this handler, validation errors throw and abort the parse, warnings are
				// only logged at finest level, and fatal errors are passed over by the handler
				// itself.
				m_validatorXmlBuilder.setErrorHandler(new ErrorHandler() {
						public void fatalError(SAXParseException arg0) throws SAXException {
						}

						public void error(SAXParseException arg0) throws SAXParseException {
							throw arg0;
						}

						public void warning(SAXParseException arg0) throws SAXParseException {
							LOGGER.finest("** Warning, line "
									+ arg0.getLineNumber() + ", uri "
									+ arg0.getSystemId());
							LOGGER.finest("   " + arg0.getMessage());
						}
					});
			}
			db = m_validatorXmlBuilder;
		} else {
			if (m_xmlBuilder == null) {
				m_xmlBuilder = m_xmlFactory.newDocumentBuilder();
			}
			db = m_xmlBuilder;
		}

		LOGGER.exiting(CLASSNAME,
				"getDocumentBuilder(boolean isValidating)");
		return db;
	}

	/**
	 * Order follows the calls below: the xml namespace schema first, then the rest. A missing
	 * resource is passed over without error because addSchema ignores null streams.
	 */
	public void loadDefaultSchemas() throws IOException {
		addSchema(XMLUtils.class
				.getResourceAsStream(DEFAULT_SCHEMA_XML));
		addSchema(XMLUtils.class
				.getResourceAsStream(DEFAULT_SCHEMA_XML_SCHEMA));
		addSchema(XMLUtils.class
				.getResourceAsStream(DEFAULT_SCHEMA_IBM_APPLICATION_USAGE));
		addSchema(XMLUtils.class
				.getResourceAsStream(DEFAULT_SCHEMA_XCAP_CAPS));
	}

	/**
	 * Reads an InputStream to its end into a UTF-8 string, dropping a leading
	 * UTF-8 byte order marker, and closes it.
	 * 
	 * @param is
	 * @return A string representation of the InputStream, or null if is is null.
	 * @throws IOException
	 */
	static public String stream2String(InputStream is)
	throws IOException {
		LOGGER.entering(CLASSNAME,
				"stream2String(InputStream is)");
		String result = null;
		if (null != is) {
			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int ch = -1;
			while ((ch = bis.read()) != -1) {
				baos.write(ch);
				// Only the first three bytes are checked, so a byte order marker is dropped only
				// at the very start of the stream. The check decodes the buffer with the platform
				// charset and compares it to UTF8_BYTE_ORDER_MARKER, so a match depends on that
				// charset; later occurrences of the same bytes are kept.
				if ((baos.size() == 3) && (baos.toString().equalsIgnoreCase(UTF8_BYTE_ORDER_MARKER))) {
					baos.reset();
				}
			}
			// The whole stream is decoded as UTF-8 regardless of any encoding named in an XML
			// declaration.
			result = baos.toString("UTF-8");
			bis.close();
		}
		LOGGER.exiting(CLASSNAME,
				"stream2String(InputStream is)");

		return result;
	}

	/**
	 * Adds a schema to the array of available schemas to be used in XML
	 * validation.
	 * 
	 * @param is
	 *            Input stream with schema.
	 * @throws IOException
	 */
	public void addSchema(InputStream is) throws IOException {
		LOGGER.entering(CLASSNAME, "addSchema(InputStream schema)");
		
		// The stream is read inside the lock, so a slow stream holds up other addSchema calls. A
		// null stream, for example a resource that is not found, adds nothing.
		synchronized (m_schemas) {
			String schemastring = stream2String(is);
			if (null != schemastring) {
				m_schemas.add(schemastring);
			}
		}
		LOGGER.exiting(CLASSNAME, "addSchema(InputStream schema)");
	}

	/**
	 * Adds an array of schemas to be used in XML validation.
	 * 
	 * @param schemaInputStreams
	 *            An ArrayList of InputStreams one for each schema.
	 * @throws IOException
	 */
	public void addSchemas(ArrayList<InputStream> schemaInputStreams) throws IOException {
		LOGGER.entering(CLASSNAME,
				"addSchemas(ArrayList schemaInputStreams)");

		for (int i = 0; i < schemaInputStreams.size(); i++) {
			addSchema(schemaInputStreams.get(i));
		}
		LOGGER.exiting(CLASSNAME,
				"addSchemas(ArrayList schemaInputStreams)");
	}
	
	/**
	 * Adds an array of schemas to be used in XML validation.
	 * @param schemaInputStreams An ArrayList of Strings one for each schema.
	 */
	public void addSchemaStrings(ArrayList<String> schemaInputStreams) {		
		// Unlike addSchema, this does not lock m_schemas and does not drop null entries.
		m_schemas.addAll(schemaInputStreams);
	}
	
	/**
	 * Parses an InputStream into a normalized Document.
	 * 
	 * @param is
	 * @param isValidating
	 * @return The parsed Document.
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public Document stream2Document(InputStream is,
			boolean isValidating) throws ParserConfigurationException,
			IOException, SAXException {
		LOGGER
				.entering(CLASSNAME,
						"stream2Document(InputStream is,boolean isValidating)");

		Document doc = null;

		DocumentBuilder db = getDocumentBuilder(isValidating);
		doc = db.parse(is);
		doc.normalize();
		LOGGER.exiting(CLASSNAME,
				"stream2Document(InputStream is,boolean isValidating)");
		return doc;
	}
	
	/**
	 * Get a new document builder with parameters specified, and for specified
	 * namespace.
	 * 
	 * @param isValidating
	 *            True if documents built with this builder should be validated
	 * @param namespaceURI
	 *            The URI of the namespace.
	 * @param qualifiedName
	 *            The qualified name of the document element to be created.
	 * @param doctype
	 *            The type of document to be created or null. When doctype is
	 *            not null, its Node.ownerDocument attribute is set to the
	 *            document being created.
	 * @return A new Document object.
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public Document getNewDocument(boolean isValidating, String namespaceURI,
			String qualifiedName, DocumentType doctype)
			throws ParserConfigurationException, IOException, SAXException {
		DocumentBuilder db = getDocumentBuilder(isValidating);
		return db.getDOMImplementation().createDocument(namespaceURI,
				qualifiedName, doctype);
	}

	/**
	 * Converts an XML string into a Document object.
	 * 
	 * @param str
	 *            The string containing the XML.
	 * @param isValidating
	 *            True if the document is to be validated during parsing.
	 * @return A new Document object, or null if str is null.
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 */
	public Document string2Document(String str,
			boolean isValidating)
			throws ParserConfigurationException, IOException, SAXException {
		LOGGER.entering(CLASSNAME, "string2Document(String str,boolean isValidating)");

		Document doc = null;

		DocumentBuilder db = null;
		// A null string gives back a null Document rather than an exception.
		if(null!=str){
			db = getDocumentBuilder(isValidating);
			final StringReader reader = new StringReader(str);
			final InputSource sourcestring = new InputSource(reader);
			// The encoding is only a hint here; with a character Reader as the source, the
			// characters are taken as they are.
			sourcestring.setEncoding("UTF-8");
			doc = db.parse(sourcestring);
			doc.normalize();
		}
		LOGGER.exiting(CLASSNAME, "string2Document(String str,boolean isValidating)");
		return doc;
	}

	/**
	 * Returns a String representation of a node including the xml declaration.
	 * 
	 * @param node
	 * @return A String representation of the node.
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	public String node2String(Node node) throws TransformerConfigurationException, TransformerException {
		return node2String(node, false);
	}

	/**
	 * Returns a String representation of a node and its children.
	 * 
	 * @param node
	 *            The node.
	 * @param omitXmlDeclaration
	 *            True if xml declaration is to be omitted
	 * @return A String representation of the node.
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 */
	public String node2String(Node node, boolean omitXmlDeclaration)
			throws TransformerConfigurationException, TransformerException {
		LOGGER.entering(CLASSNAME,
				"node2String(Node node, boolean omitXmlDeclaration)");
		String result = null;
		// Normalizing changes the caller's node in place by merging adjacent text nodes.
		node.normalize();
		StringWriter writer = new StringWriter();
		StreamResult sr = new StreamResult(writer);
		if (omitXmlDeclaration) {
			m_noXmlDeclarationTransformer.transform(new DOMSource(node), sr);
		} else {
			m_transformer.transform(new DOMSource(node), sr);
		}
		result = sr.getWriter().toString();
		LOGGER.exiting(CLASSNAME,
				"node2String(Node node, boolean omitXmlDeclaration)");
		return result;
	}

	/**
	 * Returns true if this is a valid piece of XML, otherwise return false.
	 * 
	 * @param xml
	 *            The piece of XML.
	 * @return True if this is a valid piece of XML, otherwise return false.
	 */
	public boolean validateXML(String xml) {
		LOGGER.entering(CLASSNAME, "validateXML (String xml)", xml);
		boolean bIsValid = false;

		try {
			// A null xml yields no exception from string2Document, so a null string is reported as
			// valid.
			string2Document(xml, true);
			bIsValid = true;
		} catch (Exception exc) {
			LOGGER.finest("Error validating XML:" + exc.getMessage());
			bIsValid = false;
		}
		LOGGER.exiting(CLASSNAME, "validateXML (String xml)", Boolean
				.toString(bIsValid));
		return bIsValid;
	}

	/**
	 * Validates the document element of a Document.
	 * 
	 * @param doc
	 * @return True if the document is valid, otherwise false.
	 */
	public boolean validateXML(Document doc) {
		boolean bIsValid = false;

		try {
			// Only the document element is serialized, so a doctype, comments or processing
			// instructions outside it are not validated.
			String schema = node2String(doc.getDocumentElement());
			bIsValid = validateXML(schema);
		} catch (Exception exc) {
			LOGGER.finest("Error validating XML document:" + exc.getMessage());
			bIsValid = false;
		}
		return bIsValid;
	}

	/**
	 * Compare two pieces of XML to see if they represent the same structure.
	 * 
	 * @param xml1
	 *            The first piece of XML.
	 * @param xml2
	 *            The second piece of XML.
	 * @return True if they represent the same structure, otherwise false.
	 */
	public boolean compareXML(String xml1, String xml2) {
		LOGGER.entering(CLASSNAME, "compareXML(String xml1,String xml2)");
		boolean ret = false;
		Document xmlDoc1 = null;
		Document xmlDoc2 = null;

		try {
			// - remove all whitespace between elements
			xml1 = xml1.replaceAll(">\\s*<", "><");
			xml2 = xml2.replaceAll(">\\s*<", "><");

			// - convert xml1 and xml2 into Document structures
			xmlDoc1 = string2Document(xml1, false);
			xmlDoc2 = string2Document(xml2, false);

			// - log documents
			String xmlStr1 = node2String(xmlDoc1);
			String xmlStr2 = node2String(xmlDoc2);
			LOGGER.finest("********************************************************");
			LOGGER.finest(xmlStr1);
			LOGGER.finest("********************************************************");
			LOGGER.finest(xmlStr2);
			LOGGER.finest("********************************************************");

			// - compare documents
			ret = compareNode(xmlDoc1.getDocumentElement(), xmlDoc2
					.getDocumentElement());
		} catch (Exception exc) {
			LOGGER.finest("Exception caught during compare"
					+ exc.getMessage());
			ret = false;
		}
		LOGGER.exiting(CLASSNAME, "compareXML(String xml1,String xml2)");
		return ret;
	}

	/**
	 * Compare two structures to see if they represent the same underlying XML.
	 * 
	 * @param node1
	 *            The first structure.
	 * @param node2
	 *            The second structure.
	 * @return True if they represent the same underlying XML, otherwise false.
	 */
	public boolean compareNode(Node node1, Node node2) {
		LOGGER.entering(CLASSNAME, "compareNode(Node node1, Node node2))");

		boolean ret = false;

		// compare node types
		ret = (node1.getNodeType() == node2.getNodeType());

		// - compare data
		if (ret && node1.getNodeType() == Node.TEXT_NODE) {
			// Text is compared exactly, including case and surrounding whitespace inside text.
			ret = node1.getNodeValue().equals(node2.getNodeValue());
		}

		// - compare attributes
		if (ret && node1.getNodeType() == Node.ATTRIBUTE_NODE) {
			ret = node1.getNodeName().equals(node2.getNodeName())
					&& node1.getNodeValue().equals(node2.getNodeValue());
		}

		// - compare elements
		if (ret && (node1.getNodeType() == Node.ELEMENT_NODE)) {
			// - compare attributes
			NamedNodeMap atts1 = node1.getAttributes();
			NamedNodeMap atts2 = node2.getAttributes();

			// Attributes are compared by index. This relies on both maps listing attributes in the
			// same order, which DOM does not promise, so the same attributes in another order may
			// compare unequal.
			if (atts1.getLength() == atts2.getLength()) {
				for (int i = 0; i < atts1.getLength(); i++) {
					if (!compareNode(atts1.item(i), atts2.item(i))) {
						ret = false;
						break;
					}
				}
			} else {
				ret = false;
			}

			// - compare children
			if (ret) {
				NodeList childList1 = node1.getChildNodes();
				NodeList childList2 = node2.getChildNodes();

				if (ret && childList1.getLength() != childList2.getLength()) {
					ret = false;
				}

				if (ret) {
					for (int i = 0; i < childList1.getLength(); i++) {
						if (!compareNode(childList1.item(i),
								childList2.item(i))) {
							ret = false;
							break;
						}
					}
				}
			}
		}

		LOGGER.exiting(CLASSNAME, "compareNode(Node node1, Node node2))", Boolean.toString(ret));
		return ret;
	}

	///////////////////////////////////////////////////////////////////////////
	// The following are static utilities for parsing XML nodes
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Convenience method for getting the node's own value, or else the data of
	 * its first Text child, trimmed.
	 * 
	 * @param node
	 *            the input Node.
	 * @return data value or null if no value is found.
	 */
	public static String getNodeValue(Node node) {
		// Elements have a null node value, so for them the first direct Text child is used. Text
		// inside nested elements is not searched.
		String val = node.getNodeValue();
		if (val != null) {
			return val.trim();
		} else {
			NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				if (list.item(i) instanceof Text) {
					return ((Text) list.item(i)).getData().trim();
				}
			}
		}
		return null;
	}
	
	/**
	 * Convenience method for getting the localname of a node if it
	 * can be found, and if not, parse the local name from the node name.
	 * 
	 * @param node the input Node.
	 * @return The local name of the node or null if one cannot be found.
	 */
	public static String getLocalName(Node node) {
		String result = node.getLocalName();
		if (result == null) {
			result = node.getNodeName();
			if (result != null) {
				int ndx = result.indexOf(':');
				if (ndx >= 0) {
					// For example, "a:b" gives "b". A name with no colon is returned unchanged.
					result = result.substring(ndx + 1);
				}
			}
		}
		return result;
	}
	
	/**
	 * Convenience method for getting the prefix of a node if one exists.
	 * 
	 * @param node the input Node.
	 * @return The prefix of the node or null if one cannot be found.
	 */
	public static String getPrefix(Node node) {
		String result = node.getPrefix();
		if (result == null) {
			String name = node.getNodeName();
			if (name != null) {
				int ndx = name.indexOf(':');
				if (ndx >= 0) {
					// For example, "a:b" gives "a". A name with no colon gives null.
					result = name.substring(0, ndx);
				}
			}
		}
		return result;
	}	
	
	/**
	 * Does the specified node match the specified selection criteria?
	 * 
	 * @param node the node to consider.
	 * @param localname the localname to match.
	 * @param namespace the namespace to match.
	 * @param prefix the prefix to match.
	 * @return True if the specified node matches the criteria, otherwise false.
	 */
	public static boolean isNodeMatch(Node node, String localname,
			String namespace, String prefix) {
		boolean ret = false;

		// - does the localname find a match?
		ret = getLocalName(node).equalsIgnoreCase(localname);

		// - if a namespace is specified, have a match only if the namespace
		// matches; otherwise, if a prefix is specified, only if the prefix matches
		if (ret) {
			if (null != namespace) {
				// When a namespace is given, the prefix argument is ignored.
				ret = namespace.equalsIgnoreCase(node.getNamespaceURI());
			} else {
				if (null != prefix) {
					ret = prefix.equalsIgnoreCase(getPrefix(node));
				}
			}
		}
		return ret;
	}

	/**
	 * Get the attribute matching the selection criteria.
	 * 
	 * @param e
	 *            The input Element.
	 * @param localname
	 *            The attribute name to search for.
	 * @param namespace
	 *            The namespace in which to find the attribute if using
	 *            namespaces.
	 * @param prefix
	 *            Prefix of attribute if not using namespaces.
	 * @return The attribute matching the specified criteria. Or null if it is
	 *         not found.
	 */
	public static Attr getAttribute(Element e, String localname,
			String namespace, String prefix) {
		Attr result = null;
		// - try to get attribute by namespace
		if (null != namespace) {
			// A namespace lookup that finds nothing falls back to matching by prefix or local name
			// alone, so an attribute from another namespace can be returned.
			result = e.getAttributeNodeNS(namespace, localname);
		}
		// - if that fails, try to get attribute by prefix or localname only
		if (null == result) {
			if (null == prefix) {
				// - get attribute by localname
				Node node = null;
				NamedNodeMap map = e.getAttributes();
				for (int i = 0; i < map.getLength(); i++) {
					node = map.item(i);
					// Returns the first attribute whose local name matches, in any namespace,
					// without regard to case.
					if (localname.equalsIgnoreCase(getLocalName(node))) {						
						return (Attr) node;
					}
				}
			} else {
				// - get attribute by localname+prefix
				Node node = null;
				NamedNodeMap map = e.getAttributes();
				for (int i = 0; i < map.getLength(); i++) {
					node = map.item(i);
					if (localname.equalsIgnoreCase(getLocalName(node)) &&
						prefix.equalsIgnoreCase(node.getPrefix())){						
						return (Attr) node;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Get xml namespaces (xmlns and xmlns:* attributes) declared on a given element.
	 * @param element Element whose namespaces to get.
	 * @return Space separated name=value pairs, or an empty string if none are declared.
	 */
	public static String getDeclaredNamespaces(Element element) {
		StringBuffer ns = new StringBuffer();
		Node node = null;
		NamedNodeMap nnm = element.getAttributes();
		for (int i = 0; i<nnm.getLength(); i++) {
			node = nnm.item(i);
			// Matches both the default declaration, whose local name is xmlns, and prefixed ones
			// such as xmlns:a. Example output: "xmlns=urn:x xmlns:a=urn:y".
			if (("xmlns".equalsIgnoreCase(getLocalName(node))) || 
				"xmlns".equalsIgnoreCase(getPrefix(node))) {
				if (ns.length()>0) {
					ns.append(" ");
				}
				ns.append(node.getNodeName()+"="+node.getNodeValue());										
			}
		}
		return ns.toString();
	}	

	/**
	 * Find the specified elements by their name.
	 * 
	 * @param node
	 *            The node to start searching for children with the specified
	 *            name.
	 * @param name
	 *            The name to search for.
	 * @param returnData
	 *            An Arraylist used to return the node elements that are found
	 *            with the specified name.
	 */
	public static void findNodeElementsByName(Node node, String name, ArrayList<Node> returnData) {
		LOGGER.entering(CLASSNAME,
				"findElementsByName()");
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// The match is on the full node name, prefix included, and is case sensitive, unlike
			// isNodeMatch. Matches are appended in document order, with parents before their
			// descendants.
			if (name.equals(node.getNodeName())) {
				returnData.add(node);
			}

			NodeList list = node.getChildNodes();
			if (list.getLength() != 0) {
				for (int i = 0; i < list.getLength(); i++)
					findNodeElementsByName(list.item(i), name, returnData);
			}
		}
		LOGGER.exiting(CLASSNAME,
				"findElementsByName()");
	}
	
	////////////////////////////////////////
	// Utility methods
	//////////////////////////////////////// 
	/**
	 * Creates a new instance holding the same schemas.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		XMLUtils newInst = null;		
		try {
			newInst = new XMLUtils();
			// Only schema strings are copied. The clone gets its own parsers and transformers and
			// builds its validating builder from these schemas on first use.
			newInst.addSchemaStrings(m_schemas);					
		} catch (Exception e) {
			throw new CloneNotSupportedException(e.toString());
		}
		return newInst;
	}
}
