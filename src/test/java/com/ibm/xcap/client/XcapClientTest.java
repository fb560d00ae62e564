/*
 * Tests XcapClientRequest and XcapClientResponse against a stub XCAP server run as a separate Java
 * process from stubs/XcapServer.java with one user and password. startServer reads the port from
 * the server's first line of output, every request goes to that port, and stopServer kills the
 * process and destroys the ThreadedRequestHandler thread pool. The tests cover PUT, GET and DELETE
 * round trips, the Content-Type check, password challenges, asynchronous sends on pooled threads
 * and reuse of pool threads.
 */
package com.ibm.xcap.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.xcap.msgs.XcapErrorMsgs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sends requests to the XCAP server stand-in of stubs/, started with the user alice:secret.
 */
public class XcapClientTest {

	private static final String TYPE = "application/resource-lists+xml";
	private static final String XML = "<resource-lists xmlns=\"urn:ietf:params:xml:ns:resource-lists\"><list name=\"f\"/></resource-lists>";

	private static Process server;
	private static String port;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 asks the server to pick a free port, which it prints at the end of its first
		// output line; stderr is merged into the same stream.
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"stubs/XcapServer.java", "0", "alice:secret").redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		// Takes the text after the last colon, so a line ending in :54321 gives the port 54321.
		port = line.substring(line.lastIndexOf(':') + 1);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		// The pool used by asynchronous sends is destroyed here so no worker threads outlive the
		// tests.
		ThreadedRequestHandler.destroyThreadPool();
	}

	private static XcapClientRequest request(String method, String user, String password, String path, String xml)
			throws IOException {
		XcapClientRequest request = new XcapClientRequest(method, user, password,
			new URL("http://127.0.0.1:" + port + "/" + path), xml);
		// Only requests with a body get the Content-Type header; send rejects a body without one,
		// as the end of the first test shows.
		if (null != xml) {
			request.setHeader("Content-Type", TYPE);
		}
		return request;
	}

	@Test
	public void getPutAndDeleteDocuments() throws IOException {
		String doc = "root/resource-lists/users/sip:bob@example.com/my%20index";
		XcapClientRequest put = request("PUT", "alice", null, doc, XML);
		XcapClientResponse response = put.send();
		// The first PUT creates the document and gets 201 Created; repeating it replaces the
		// document and gets 200.
		assertEquals(201, response.getStatusCode());
		assertEquals("Created", response.getStatusMessage());
		assertEquals("HTTP/1.1", response.getHttpVersion());
		// Without a password the request carries an X-XCAP-Asserted-Identity header naming the
		// user; with a password it is absent, as the password test checks.
		assertEquals("alice", put.getHeader("X-XCAP-Asserted-Identity"));
		assertEquals(200, request("PUT", "alice", null, doc, XML).send().getStatusCode());

		XcapClientRequest get = request("GET", "alice", null, doc, null);
		response = get.send();
		assertEquals("*/*", get.getHeader("Accept"));
		assertEquals(200, response.getStatusCode());
		assertEquals(XML, response.getXml());
		// The server adds a charset to the content type; the length and the header lookups agree
		// with the body, and header names match regardless of case.
		assertEquals(TYPE + "; charset=utf-8", response.getContentType());
		assertEquals(XML.length(), response.getContentLength());
		assertTrue(response.containsHeader("content-length"));
		assertEquals(Integer.toString(XML.length()), response.getHeader("Content-Length"));
		// The header names include a null entry, and toString begins with the version, code and
		// reason followed by a newline.
		assertTrue(Collections.list(response.getHeaderNames()).contains(null));
		assertTrue(response.toString(), response.toString().startsWith("HTTP/1.1 200 OK\n"));

		assertEquals(200, request("DELETE", "alice", null, doc, null).send().getStatusCode());
		response = request("GET", "alice", null, doc, null).send();
		// After the DELETE the document is gone, and the server's plain-text reason comes back
		// through getXml.
		assertEquals(404, response.getStatusCode());
		assertEquals("not found", response.getXml());

		XcapClientRequest untyped = new XcapClientRequest("PUT", "alice", null, put.getXcapURI(), XML);
		try {
			untyped.send();
			fail();
		} catch (IOException e) {
			assertEquals(XcapErrorMsgs.getMessage(XcapErrorMsgs.MISSING_CONTENT_TYPE), e.getMessage());
		}
	}

	@Test
	public void requestFromHostPortRootAndAuid() throws IOException {
		// The document path is given as one string after host, port, XCAP root and AUID; the root
		// becomes host, colon, port and root, and the XUI is taken from the path.
		XcapClientRequest put = new XcapClientRequest("PUT", "alice", null, "http://127.0.0.1", port,
			"xcap-root", "resource-lists", "users/sip:carol@example.com/index", XML);
		put.setHeader("Content-Type", TYPE);
		assertEquals("http://127.0.0.1:" + port + "/xcap-root", put.getXcapRoot());
		assertEquals("sip:carol@example.com", put.getXui());
		assertEquals(201, put.send().getStatusCode());
		assertEquals(XML, request("GET", "alice", null, "xcap-root/resource-lists/users/sip:carol@example.com/index", null)
			.send().getXml());
	}

	@Test
	public void passwordsAnswerTheServersChallenge() throws IOException {
		String doc = "auth/resource-lists/users/sip:alice@example.com/index";
		// The auth tree requires a password: no user, a wrong password and a user other than the
		// configured one each get 401.
		assertEquals(401, request("GET", null, null, doc, null).send().getStatusCode());
		assertEquals(401, request("GET", "alice", "wrong", doc, null).send().getStatusCode());
		assertEquals(401, request("GET", "mallory", null, doc, null).send().getStatusCode());
		XcapClientRequest put = request("PUT", "alice", "secret", doc, XML);
		assertEquals(201, put.send().getStatusCode());
		// With a password the challenge is answered and no asserted-identity header is added.
		assertNull(put.getHeader("X-XCAP-Asserted-Identity"));
		assertEquals(XML, request("GET", "alice", "secret", doc, null).send().getXml());
	}

	@Test(timeout = 20000)
	public void requestsRunOnPooledThreads() throws IOException {
		// getResponses is expected to wait for all five sends, and the timeout stops the test if
		// it never returns.
		ThreadedRequestHandler handler = new ThreadedRequestHandler();
		for (int i = 0; i < 4; i++) {
			request("PUT", "alice", null, "async/resource-lists/users/u" + i + "/index", XML).sendAsync(handler);
		}
		int closed;
		// Opening and closing a server socket on port 0 gives a local port with nothing listening,
		// so the fifth send fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		new XcapClientRequest("GET", "alice", null,
			new URL("http://127.0.0.1:" + closed + "/r/resource-lists/users/u/index"), null).sendAsync(handler);
		Vector responses = handler.getResponses();
		assertEquals(5, responses.size());
		int created = 0;
		for (Object response : responses) {
			XcapClientResponse r = (XcapClientResponse) response;
			// A failed send still yields a response, holding the exception and the status code -1,
			// instead of throwing.
			if (null == r.getException()) {
				assertEquals(201, r.getStatusCode());
				created++;
			} else {
				assertTrue(r.getException() instanceof ConnectException);
				assertEquals(-1, r.getStatusCode());
			}
		}
		assertEquals(4, created);

		// A handler built for one response and passed to send holds that response in its list once
		// send returns.
		ThreadedRequestHandler caller = new ThreadedRequestHandler(1);
		request("GET", "alice", null, "async/resource-lists/users/u0/index", null).send(caller);
		assertEquals(1, caller.responses.size());
		assertEquals(XML, caller.responses.get(0).getXml());
	}

	@Test(timeout = 20000)
	public void poolWithAMinimumReusesItsThreads() throws InterruptedException {
		// Both numeric arguments are 2, and the test expects the pool to end with two threads.
		WorkerThreadPool pool = new WorkerThreadPool(new WorkerThreadFactory(), 2, 2);
		WorkerThread first = (WorkerThread) pool.checkout();
		CountDownLatch ran = new CountDownLatch(1);
		// The task throws after counting down, so the test checks that a failing task does not
		// lose its worker.
		first.setTask(() -> { ran.countDown(); throw new IllegalStateException("task failed"); });
		ran.await();
		// Waits until the worker is back in the pool, which happens on the worker's own thread
		// after the task ends.
		while (pool.getSize() < 2) {
			Thread.sleep(10);
		}
		// The same thread object is handed out again and the pool still counts two threads, so the
		// failed task's thread was returned and reused rather than replaced.
		assertSame(first, pool.checkout());
		assertEquals(2, pool.getThreadCount());
		pool.destroyAll();
	}
}
