/*
 * Example: stores a resource list for a user on an XCAP server, reads it back and deletes it.
 *
 * Run, with the XCAP server stand-in listening on the port given (see README.md):
 *   java -cp target/classes examples/XcapClientExample.java <port>
 */
import com.ibm.xcap.client.XcapClientRequest;
import com.ibm.xcap.client.XcapClientResponse;

public class XcapClientExample {

	public static void main(String[] args) throws Exception {
		String host = "http://127.0.0.1";
		// The port defaults to 8080 when no argument is given.
		String port = (args.length > 0) ? args[0] : "8080";
		String document = "users/sip:alice@example.com/index";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<resource-lists xmlns=\"urn:ietf:params:xml:ns:resource-lists\">"
			+ "<list name=\"friends\"><entry uri=\"sip:bob@example.com\"/></list>"
			+ "</resource-lists>";

		XcapClientRequest put = new XcapClientRequest("PUT", "sip:alice@example.com", null,
			host, port, "xcap-root", "resource-lists", document, xml);
		// A PUT with a body must carry a Content-Type, or send() throws an IOException with the
		// MISSING_CONTENT_TYPE message before anything goes out.
		put.setHeader("Content-Type", "application/resource-lists+xml");
		print(put, put.send());

		XcapClientRequest get = new XcapClientRequest("GET", "sip:alice@example.com", null,
			host, port, "xcap-root", "resource-lists", document, null);
		print(get, get.send());

		XcapClientRequest delete = new XcapClientRequest("DELETE", "sip:alice@example.com", null,
			host, port, "xcap-root", "resource-lists", document, null);
		print(delete, delete.send());
	}

	private static void print(XcapClientRequest request, XcapClientResponse response) throws Exception {
		System.out.println(request.getHttpMethod() + " " + request.getXcapURI() + " -> "
			+ response.getStatusCode() + " " + response.getStatusMessage());
		// Error responses can carry a plain-text body, such as "not found" on a 404, so the body
		// is printed whenever it is non-empty.
		if (null != response.getXml() && response.getXml().length() > 0) {
			System.out.println(response.getXml());
		}
	}
}
