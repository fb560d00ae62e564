package com.ibm.xcap.xml;

import com.ibm.xdms.version.Copyright;

import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * <p>
 * This class can be used to construct an error message appropriate for the component.
 * Errors are raised in the namespace
 * <code>urn:ietf:params:xml:ns:xcap-error</code>
 * </p>
 */
public class ErrorMessage {

	public static final String COPYRIGHT = Copyright.COPYRIGHT;

	protected final static String CLASSNAME = ErrorMessage.class.getName();
	private final static Logger LOGGER = Logger.getLogger(CLASSNAME);

	private final static String ELEMENT_TAG_NOT_WELL_FORMED = "not-well-formed";
	private final static String ELEMENT_TAG_NOT_XML_FRAG = "not-xml-frag";
	private final static String ELEMENT_TAG_NO_PARENT = "no-parent";
	private final static String ELEMENT_TAG_ANCESTOR = "ancestor";
	private final static String ELEMENT_TAG_SCHEMA_VALIDATION_ERROR = "schema-validation-error";
	private final static String ELEMENT_TAG_NOT_XML_ATT_VALUE = "not-xml-att-value";
	private final static String ELEMENT_TAG_CANNOT_INSERT = "cannot-insert";
	private final static String ELEMENT_TAG_CANNOT_DELETE = "cannot-delete";
	private final static String ELEMENT_TAG_UNIQUENESS_FAILURE = "uniqueness-failure";
	private final static String ELEMENT_TAG_EXISTS = "exists";
	private final static String ATTRIBUTE_FIELD = "field";
	private final static String ELEMENT_TAG_CONSTRAINT_FAILURE = "constraint-failure";
	/**
	 * Indexed by the TYPE_ constants, so the order here must match their values: TYPE_NO_PARENT is
	 * 2 and sits third, TYPE_CONSTRAINT_FAILURE is 8 and sits last. "ancestor" and "exists" are
	 * child tags and are deliberately absent.
	 */
	private final static String[] ELEMENT_TAG_ARRAY = {
			ELEMENT_TAG_NOT_WELL_FORMED, ELEMENT_TAG_NOT_XML_FRAG,
			ELEMENT_TAG_NO_PARENT, ELEMENT_TAG_SCHEMA_VALIDATION_ERROR,
			ELEMENT_TAG_NOT_XML_ATT_VALUE, ELEMENT_TAG_CANNOT_INSERT,
			ELEMENT_TAG_CANNOT_DELETE, ELEMENT_TAG_UNIQUENESS_FAILURE,
			ELEMENT_TAG_CONSTRAINT_FAILURE };
	/**
	 * Values 0 to 8 index ELEMENT_TAG_ARRAY; any other value makes the constructor throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static short TYPE_NOT_WELL_FORMED = 0;
	public final static short TYPE_NOT_XML_FRAG = 1;
	public final static short TYPE_NO_PARENT = 2;
	public final static short TYPE_SCHEMA_VALIDATION_ERROR = 3;
	public final static short TYPE_NOT_XML_ATT_VALUE = 4;
	public final static short TYPE_CANNOT_INSERT = 5;
	public final static short TYPE_CANNOT_DELETE = 6;
	public final static short TYPE_UNIQUENESS_FAILURE = 7;
	public final static short TYPE_CONSTRAINT_FAILURE = 8;

	/**
	 * Each instance owns one document whose root is xcap-error; the setters append to that root
	 * and never remove earlier children, so repeated calls accumulate error elements.
	 */
	private Document m_errorDoc;
	private XMLUtils m_xmlUtil;

	/**
	 * <p>
	 * Constructor which constructs an empty error message
	 * </p>
	 * 
	 * @throws ParseErrorMessageException
	 */
	public ErrorMessage() throws ParseErrorMessageException {
		StringBuffer errDoc = new StringBuffer(256);
		errDoc.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The default namespace is declared on the root, but children are later added with
		// createElement, which creates them without a namespace.
		errDoc.append("<xcap-error xmlns=\"urn:ietf:params:xml:ns:xcap-error\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		errDoc.append("</xcap-error>");
		try {
			m_xmlUtil = new XMLUtils();
			// The parse flag passed is false in both string-parsing paths; any failure here is
			// wrapped in ParseErrorMessageException.
			m_errorDoc = m_xmlUtil.string2Document(errDoc.toString(), false);
		} catch (Exception ex) {
			throw new ParseErrorMessageException(ex);
		}
	}

	/**
	 * <p>
	 * Convenience method which constructs an error document based on the given type. The
	 * following table details the types that are acceptable and the resulting elements
	 * added to the error document</br>
	 * <table border="1">
	 * <tr>
	 * <td>Type</td>
	 * <td>Info</td>
	 * <td>Value</td>
	 * <td>Name</td>
	 * <td>Type</td>
	 * </tr>
	 * <tr>
	 * <td>TYPE_NOT_WELL_FORMED</td>
	 * <td>Document not well-formed</td>
	 * <td>0</td>
	 * <td>not-well-formed</td>
	 * <td>Element</td>
	 * </tr>
	 * <tr>
	 * <td>TYPE_NOT_XML_FRAG</td>
	 * <td>Not a valid XML fragment</td>
	 * <td>1</td>
	 * <td>not-xml-frag</td>
	 * <td>Element</td>
	 * </tr>
	 * <tr>
	 * <td>TYPE_NO_PARENT</td>
	 * <td>If given the format is as follows:</br>
	 * <code>
	 * &lt;no-parent&gt;</br>
	 * &nbsp;&nbsp;&lt;ancestor&gt;String&lt;/ancestor&gt;</br>
	 * &lt;/no-parent&gt;</br>
	 * </code></td>
	 * <td>2</td>
	 * <td>no-parent</td>
	 * <td>Element</td>
	 * </tr>
	 * <tr>
	 * <td>TYPE_SCHEMA_VALIDATION_ERROR</td>
	 * <td>Document invalid against its schema</td>
	 * <td>3</td>
	 * <td>schema-validation-error</td>
	 * <td>Element</td>
	 * </tr>
	 * <tr>
	 * <td>TYPE_NOT_XML_ATT_VALUE</td>
	 * <td>The URI contained an attribute value that was not a is not a valid XML
	 * attribute value</td>
	 * <td>4</td>
	 * <td>not-xml-att-value</td>
	 * <td>Element</td>
	 * </tr>
	 * <tr>
	 * <td>TYPE_CANNOT_INSERT</td>
	 * <td>Insertion did not happen because it was less restrictive than another
	 * constraint in the document</td>
	 * <td>5</td>
	 * <td>cannot-insert</td>
	 * <td>Element</td>
	 * </tr>
	 * <tr>
	 * <td>TYPE_CANNOT_DELETE</td>
	 * <td>Deletion operation did not delete the element as it was more restrictive than
	 * another constraint in the document</td>
	 * <td>6</td>
	 * <td>cannot-delete</td>
	 * <td>Element</td>
	 * </tr>
	 * <tr>
	 * <td>TYPE_UNIQUENESS_FAILURE</td>
	 * <td>If one wants to detail the unique elements that caused the failure the
	 * resulting document would be as follows:</br>
	 * <code>
	 * &lt;uniqueness-failure&gt;</br>
	 * &nbsp;&nbsp;&lt;exists field="element1-field-id"/&gt;</br>
	 * &nbsp;&nbsp;&lt;exists field="element2-field-id"/&gt;</br>
	 * &lt;/uniqueness-failure&gt;</br>
	 * </code> If one does not want a detailed document then passing in NULL will cause
	 * the resulting document to look as follows:<br/>
	 * <code>
	 * &lt;uniqueness-failure/&gt;</br>
	 * </code></td>
	 * <td>7</td>
	 * <td>uniqueness-failure</td>
	 * <td>Element</td>
	 * </tr>
	 * <tr>
	 * <td>TYPE_CONSTRAINT_FAILURE</td>
	 * <td>Document invalid against a constraint in the schema</td>
	 * <td>8</td>
	 * <td>constraint-failure</td>
	 * <td>Element</td>
	 * </tr>
	 * </table>
	 * </p>
	 * 
	 * @throws ParseErrorMessageException
	 */
	public ErrorMessage(short type) throws ParseErrorMessageException {
		this(type, null);
	}

	/**
	 * <p>
	 * Convenience method which constructs an error document based on the given type and
	 * additional information. For details about what information is expected with each
	 * type refer to <code>ErrorMessage(short)</code>
	 * </p>
	 * 
	 * @throws ParseErrorMessageException
	 */
	public ErrorMessage(short type, Object extraInfo)
			throws ParseErrorMessageException {
		// Starts from the empty xcap-error root, then adds exactly one error element for the type.
		this();
		switch (type) {
		case TYPE_NO_PARENT:
			// The casts require extraInfo to be a String for TYPE_NO_PARENT and a String[] for
			// TYPE_UNIQUENESS_FAILURE; another type throws ClassCastException. A null gives the
			// element with no children.
			setNoParentError((String) extraInfo);
			break;
		case TYPE_UNIQUENESS_FAILURE:
			setUniquenessFailure((String[]) extraInfo);
			break;
		default:
			// For all other types extraInfo is ignored.
			setErrorElement(ELEMENT_TAG_ARRAY[type]);
			break;
		}
	}

	/**
	 * <p>
	 * Convenience method which constructs an error document based on an existing valid
	 * string in the form of
	 * <code>
	 * &lt;xcap-error /&gt;
	 * </code> If the String cannot be parsed then a
	 * <code>ParseErrorMessageException</code> is thrown
	 * </p>
	 * 
	 * @throws ParseErrorMessageException
	 */
	public ErrorMessage(String xcapErrStr) throws ParseErrorMessageException {
		try {
			m_xmlUtil = new XMLUtils();
			m_errorDoc = m_xmlUtil.string2Document(xcapErrStr, false);
		} catch (Exception ex) {
			throw new ParseErrorMessageException(ex);
		}
	}

	/**
	 * <p>
	 * Convenience method which constructs an error document based on an existing
	 * document in the form of
	 * <code>
	 * &lt;xcap-error /&gt;
	 * </code> The Document is used as given, without validation
	 * </p>
	 * 
	 * @throws ParseErrorMessageException
	 */
	public ErrorMessage(Document xcapErrDoc)
			throws ParseErrorMessageException {
		try {
			m_xmlUtil = new XMLUtils();
			// The caller's document is kept as is, so later setter calls modify that same
			// document.
			m_errorDoc = xcapErrDoc;
		} catch (Exception ex) {
			throw new ParseErrorMessageException(ex);
		}
	}

	@Override
	public String toString() {
		String errorStr = null;
		try {
			errorStr = m_xmlUtil.node2String(m_errorDoc.getDocumentElement());
		} catch (Exception ex) {
			LOGGER.finer("An exception occurred converting XML to string: "
					+ ex.getMessage());
		}
		return errorStr;
	}

	/**
	 * <p>
	 * Method which adds a simple error element to the document based on the given name
	 * </p>
	 * <p>
	 * <code>&lt;name /&gt;</code>
	 * </p>
	 */
	public void setErrorElement(String name) {
		// The name is used unchecked as the tag, so an invalid XML name makes createElement throw
		// a DOMException.
		Element errElement = m_errorDoc.createElement(name);
		m_errorDoc.getDocumentElement().appendChild(errElement);
	}

	/**
	 * <p>
	 * Method to create the error element no-parent
	 * </p>
	 * <p>
	 * <code>&lt;no-parent&gt;
	 * optional &lt;ancestor&gt;String&lt;/ancestor&gt;
	 * &lt;/no-parent&gt;</code>
	 * </p>
	 */
	public void setNoParentError(String ancestorStr) {
		Element noParent = m_errorDoc.createElement(ELEMENT_TAG_NO_PARENT);
		// The ancestor child is emitted only for a non-null string; an empty string still yields
		// an empty ancestor element.
		if (ancestorStr != null) {
			Element ancestorElement = m_errorDoc
					.createElement(ELEMENT_TAG_ANCESTOR);
			Text ancestorText = m_errorDoc.createTextNode(ancestorStr);
			ancestorElement.appendChild(ancestorText);
			noParent.appendChild(ancestorElement);
		}
		m_errorDoc.getDocumentElement().appendChild(noParent);
	}

	/**
	 * <p>
	 * Method to create the error element uniqueness-failure
	 * </p>
	 * <p>
	 * <code>&lt;uniqueness-failure&gt;
	 * &nbsp;&nbsp;optional &lt;exists field="field-id"/&gt;
	 * &nbsp;&nbsp;optional &lt;exists field="field-id"/&gt;
	 * &lt;/uniqueness-failure&gt;</code>
	 * </p>
	 */
	public void setUniquenessFailure(String[] fieldIds) {
		Element uniqueFailure = m_errorDoc
				.createElement(ELEMENT_TAG_UNIQUENESS_FAILURE);
		// One exists element is written per array entry in array order, duplicates included; an
		// empty array gives the same output as null.
		if (fieldIds != null) {
			for (int i = 0; i < fieldIds.length; i++) {
				Element elem = m_errorDoc.createElement(ELEMENT_TAG_EXISTS);
				elem.setAttribute(ATTRIBUTE_FIELD, fieldIds[i]);
				uniqueFailure.appendChild(elem);
			}
		}
		m_errorDoc.getDocumentElement().appendChild(uniqueFailure);
	}

}
