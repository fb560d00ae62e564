/*
 * Tests the UIDNormalizer singleton: that its settings load from the properties file on the
 * classpath or from a given class loader, and how normalizeUID, normalizeServiceURI and the
 * compare and domain methods treat case, ports, parameters, escapes and null under different
 * settings. Every test changes the one instance, so restoreDefaults puts the settings back after
 * each test and the tests do not depend on their order.
 */
package com.ibm.ims.normalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

public class UIDNormalizerTest {

	/**
	 * One instance serves all tests; settings changed by one test stay on it until restoreDefaults
	 * runs.
	 */
	private final UIDNormalizer normalizer = UIDNormalizer.getInstance();

	@After
	public void restoreDefaults() {
		// Runs after every test with the six-argument form, giving each test the same baseline
		// settings that the first assertions of each test expect.
		normalizer.setProperties("false", "false", "true", "", null, "false");
	}

	@Test
	public void settingsComeFromTheShippedFile() throws Exception {
		final List<LogRecord> warnings = new ArrayList<LogRecord>();
		// Collects only records at WARNING or above, so the test can show that loading the shipped
		// file warns about nothing.
		Handler handler = new Handler() {
			public void publish(LogRecord record) { if (record.getLevel().intValue() >= Level.WARNING.intValue()) warnings.add(record); }
			public void flush() { }
			public void close() { }
		};
		Logger.getLogger(UIDNormalizer.class.getName()).addHandler(handler);
		try {
			UIDNormalizer.loadProperties();
		} finally {
			Logger.getLogger(UIDNormalizer.class.getName()).removeHandler(handler);
		}
		assertEquals(0, warnings.size());
		Properties shipped = new Properties();
		try (InputStream in = UIDNormalizer.class.getResourceAsStream("/" + UIDNormalizer.NORMALIZE_PROPERTIES_FILE)) {
			shipped.load(in);
		}
		// The shipped file holds exactly five settings, and each must match what the normalizer
		// reports, so loadProperties took every one of them.
		assertEquals(5, shipped.size());
		for (String name : shipped.stringPropertyNames()) {
			assertEquals(name, shipped.getProperty(name), normalizer.getProperty(name));
		}
	}

	@Test
	public void settingsComeFromTheGivenClassLoader() throws Exception {
		Path dir = Files.createTempDirectory("settings");
		// A properties file in a temporary directory holding the single setting stripPort=false.
		Files.write(dir.resolve(UIDNormalizer.NORMALIZE_PROPERTIES_FILE), "stripPort=false\n".getBytes());
		// The flag is cleared before initalize is called, and the loader's null parent means the
		// properties file can only come from the temporary directory.
		UIDNormalizer.isInitalized = false;
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toUri().toURL() }, null)) {
			UIDNormalizer.initalize(loader);
		} finally {
			// UIDNormalizer.classLoader is set back to the class's own loader, since the
			// URLClassLoader is closed when the try block ends.
			UIDNormalizer.classLoader = UIDNormalizer.class.getClassLoader();
		}
		assertEquals("false", normalizer.getProperty(UIDNormalizer.STRIP_PORT_PROPERTY));
	}

	@Test
	public void identitiesAreNormalized() {
		// Under the baseline settings the scheme, user part and host are lowercased, and the port
		// and the user=phone parameter are dropped.
		assertEquals("sip:alice@example.com", normalizer.normalizeUID("sip:Alice@Example.COM:5060;user=phone"));
		assertEquals("alice@example.com", normalizer.normalizeUID("Alice@Example.com:5060"));
		// The escape %41 is decoded to A and then lowercased to a.
		assertEquals("sip:alice@h", normalizer.normalizeUID("sip:%41lice@h"));
		assertEquals("domain:example.com", normalizer.normalizeUID("domain:Example.com"));
		assertNull(normalizer.normalizeUID(null));
		// With these settings the sip: scheme is dropped and case is kept, while a domain:
		// identity keeps its prefix.
		normalizer.setProperties("true", "true", "true", "");
		assertEquals("Alice@h", normalizer.normalizeUID("sip:Alice@h"));
		assertEquals("domain:h", normalizer.normalizeUID("domain:h"));
	}

	@Test
	public void serviceUrisKeepTheFilteredParameters() {
		String uri = "sip:Conf@H:5060;user=phone;lr;Transport=udp";
		// By default a service URI loses its port and every parameter but, unlike normalizeUID,
		// keeps the case of its user and host.
		assertEquals("sip:Conf@H", normalizer.normalizeServiceURI(uri));
		// Listed parameter names match case-insensitively and may have spaces after commas; kept
		// parameters come out ordered by name, case-sensitively, so Transport comes before lr and
		// user.
		normalizer.setProperties("false", "false", "true", "transport, user");
		assertEquals("sip:Conf@H;Transport=udp;user=phone", normalizer.normalizeServiceURI(uri));
		// The wildcard keeps every parameter; under these settings the scheme is dropped and the
		// port kept, and the last setting turns on multiple service URI mapping.
		normalizer.setProperties("false", "true", "false", "*", null, "true");
		assertEquals("Conf@H:5060;Transport=udp;lr;user=phone", normalizer.normalizeServiceURI(uri));
		assertEquals("*", normalizer.getProperty(UIDNormalizer.URI_PARAMETERS_PROPERTY));
		assertEquals("true", normalizer.getProperty(UIDNormalizer.ENABLE_MULTIPLE_SERVICE_URI_MAPPING_PROPERTY));
	}

	@Test
	public void identitiesAndDomainsAreCompared() {
		// compareUID ignores case, the port and parameters.
		assertTrue(normalizer.compareUID("sip:alice@h:5060", "SIP:ALICE@H;user=phone"));
		// Different schemes differ under the baseline settings but match once the first setting is
		// true, as the last assertion shows.
		assertFalse(normalizer.compareUID("sip:alice@h", "tel:alice@h"));
		assertFalse(normalizer.compareUID("sip:alice@h", null));
		assertTrue(normalizer.compareUIDNoMapping("sip:alice@h:5060", "sip:Alice@H"));
		// Two nulls compare unequal rather than equal.
		assertFalse(normalizer.compareUIDNoMapping(null, null));
		assertTrue(normalizer.compareDomainNoMapping("sip:alice@Example.com", "sip:bob@example.com:5060"));
		assertFalse(normalizer.compareDomainNoMapping("sip:alice@a", "sip:alice@b"));
		// URIs with no host part count as the same domain.
		assertTrue(normalizer.compareDomainNoMapping("sip:alice", "tel:bob"));
		assertFalse(normalizer.compareDomainNoMapping("sip:alice@a", null));
		assertEquals("example.com", normalizer.getDomainFromUIDNoMapping("sip:alice@Example.com;user=phone"));
		// An empty host gives null rather than an empty string.
		assertNull(normalizer.getDomainFromUIDNoMapping("sip:alice@"));
		assertNull(normalizer.getDomainFromUIDNoMapping(null));
		normalizer.setProperties("true", "false", "true", "");
		assertTrue(normalizer.compareUID("sip:alice@h", "tel:alice@h"));
	}
}
