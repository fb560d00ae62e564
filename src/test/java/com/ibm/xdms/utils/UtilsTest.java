/*
 * Unit tests for the utils package. Three encoders are checked against one XCAP URI in both
 * directions, HeaderTokenizer is checked on a comma-separated header with parameters and quoting,
 * and EqualsUtil is checked on values, arrays and collections. The last test captures what
 * EqualsUtil.main prints for two classes, wraps it in a subclass and compiles that source with the
 * system Java compiler.
 */
package com.ibm.xdms.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.xcap.client.WorkerThreadFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.function.UnaryOperator;

import javax.tools.ToolProvider;

import org.junit.Test;

public class UtilsTest {

	/**
	 * Encoding keeps the safe characters such as / : @ ~ and percent-escapes spaces, brackets,
	 * quotes and non-ASCII characters as UTF-8 bytes. For example, é becomes %C3%A9 and the
	 * surrogate pair becomes the four bytes %F0%9F%98%80.
	 */
	private static void assertEscaping(UnaryOperator<String> encode, UnaryOperator<String> decode) {
		String uri = "http://h/rl/users/sip:a@h/my index/~~/list[@name=\"caf\u00e9 \uD83D\uDE00\"]";
		String escaped = "http://h/rl/users/sip:a@h/my%20index/~~/list%5B@name=%22caf%C3%A9%20%F0%9F%98%80%22%5D";
		assertEquals(escaped, encode.apply(uri));
		assertEquals(uri, decode.apply(escaped));
		// only the outermost brackets are decoded; a broken escape stays as written
		assertEquals("[a%5Bb%5Dc]", decode.apply("%5Ba%5Bb%5Dc%5D"));
		assertEquals("100%G1%", decode.apply("100%G1%"));
	}

	@Test
	public void xcapUrisAreEscapedAndUnescaped() {
		assertEscaping(XcapUriEncoder::encode, XcapUriEncoder::decode);
		// Bits are indexed by char code. Both HexEncoder classes get this same set, so each must
		// produce exactly the escaping XcapUriEncoder produces.
		BitSet safe = new BitSet(256);
		"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-_.*/:;?%~=+&@".chars().forEach(safe::set);
		HexEncoder utils = new HexEncoder(safe);
		assertEscaping(utils::encode, utils::decode);
		com.ibm.ims.normalize.HexEncoder normalize = new com.ibm.ims.normalize.HexEncoder(safe);
		assertEscaping(normalize::encode, normalize::decode);
	}

	@Test
	public void headerValuesAreTokenized() {
		// The empty element between the two commas must be skipped, and the comma inside double
		// quotes must not split a token.
		HeaderTokenizer header = new HeaderTokenizer("Accept",
			"text/html;q=0.5,, application/xcap-el+xml;k=a=b;'x;y' , \"quoted, value\"");
		Iterator<HeaderToken> tokens = header.iterator();
		HeaderToken html = tokens.next();
		assertEquals(html, header.getFirstToken());
		assertEquals("text/html;q=0.5", html.toString());
		HeaderToken element = tokens.next();
		assertEquals("x;y", element.getValue());
		// Only the first '=' separates the name, so parameter k keeps the value a=b.
		assertEquals("a=b", element.getParameter("k"));
		assertTrue(element.containsParameter("k"));
		assertEquals("quoted, value", tokens.next().getValue());
		assertFalse(tokens.hasNext());
		// toString joins the header name and value with a colon and a space.
		assertEquals("Accept: text/html", new HeaderTokenizer("Accept", "text/html").toString());
		assertNull(new HeaderTokenizer("Accept", null).getFirstToken());
	}

	@Test
	public void equalsComparesValuesArraysAndCollections() {
		assertTrue(EqualsUtil.equals((Object) null, null));
		assertFalse(EqualsUtil.equals("a", null));
		assertFalse(EqualsUtil.equals(null, "a"));
		assertTrue(EqualsUtil.equals("a", new String("a")));
		assertTrue(EqualsUtil.equals(new int[] { 1, 2 }, new int[] { 1, 2 }));
		assertFalse(EqualsUtil.equals(new int[] { 1, 2 }, new int[] { 1 }));
		// Two NaN elements count as unequal here, unlike with Arrays.equals.
		assertFalse(EqualsUtil.equals(new double[] { Double.NaN }, new double[] { Double.NaN }));
		assertFalse(EqualsUtil.equals(new byte[] { 1 }, (byte[]) null));
		assertTrue(EqualsUtil.equals(new Object[] { "a", null }, new Object[] { "a", null }));
		// The same elements in another order are equal, while a different size is not.
		assertTrue(EqualsUtil.equals(Arrays.asList("a", "b"), Arrays.asList("b", "a")));
		assertFalse(EqualsUtil.equals(Arrays.asList("a"), Arrays.asList("a", "b")));
		assertEquals(0, EqualsUtil.compare(null, null));
		// A null comes first in the ordering: the result is 1 when only the first argument is null
		// and 2 when only the second is.
		assertEquals(1, EqualsUtil.compare(null, "a"));
		assertEquals(2, EqualsUtil.compare("a", null));
		// Non-null values follow String.compareTo, and 'a' minus 'b' gives -1.
		assertEquals(-1, EqualsUtil.compare("a", "b"));
	}

	@Test
	public void mainPrintsEqualsMethodsThatCompile() throws Exception {
		Path dir = Files.createTempDirectory("equals");
		for (Class<?> type : new Class<?>[] { HeaderToken.class, WorkerThreadFactory.class }) {
			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			try {
				EqualsUtil.main(new String[] { type.getName() });
			} finally {
				System.setOut(out);
			}
			String name = "Generated" + type.getSimpleName();
			Path source = dir.resolve(name + ".java");
			// The generated class extends the inspected type, so the printed methods compile as
			// its members.
			Files.writeString(source, "public class " + name + " extends " + type.getName() + " {\n"
				+ printed.toString("UTF-8") + "}\n");
			// The printed text is the failure message, and the test classpath lets the superclass
			// resolve; 0 means compiled.
			assertEquals(printed.toString("UTF-8"), 0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-d", dir.toString(), "-cp", System.getProperty("java.class.path"), source.toString()));
		}
	}
}
