package com.ibm.xcap.msgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.xcap.XcapException;
import com.ibm.xdms.utils.ThreadLocale;
import com.ibm.xdms.version.Copyright;
import com.ibm.xdms.version.Version;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void everyMessageHasACodeAndTakesItsParameters() throws Exception {
		for (Field field : XcapErrorMsgs.class.getFields()) {
			// Selects the message id constants, the public static fields whose value equals their
			// own name, and requires each code to be XCAP, four digits and E or W.
			if (Modifier.isStatic(field.getModifiers()) && field.getName().equals(field.get(null))) {
				assertTrue(field.getName(), XcapErrorMsgs.getMessageCode(field.getName()).matches("XCAP\\d{4}[EW]"));
			}
		}
		assertEquals("XCAP0012E: The XCAP URI http://h/x has no AUID.",
			XcapErrorMsgs.getMessage(XcapErrorMsgs.MALFORMED_URL_AUID_MISSING, "http://h/x"));
		// getServerMessage puts the two parameters into the text after the code and a colon.
		assertEquals(XcapErrorMsgs.getMessageCode("INVALID_PROPERTY_VALUE") + ": The property stripPort has the invalid value maybe; the previous value is kept.",
			XcapErrorMsgs.getServerMessage("INVALID_PROPERTY_VALUE", "stripPort", "maybe"));
		try {
			XcapErrorMsgs.getMessageCode("NO_SUCH_ID");
			fail();
		} catch (MissingResourceException expected) {
		}
	}

	@Test
	public void localeIsHeldPerThread() throws Exception {
		ThreadLocale.setLocale(Locale.JAPANESE);
		try {
			assertEquals(Locale.JAPANESE, ThreadLocale.getLocale());
			// The locale is set for this thread only: the JVM default differs, and a new thread
			// reads the default.
			assertNotEquals(Locale.JAPANESE, Locale.getDefault());
			Locale[] other = new Locale[1];
			Thread thread = new Thread(() -> other[0] = ThreadLocale.getLocale());
			thread.start();
			thread.join();
			assertEquals(Locale.getDefault(), other[0]);
			// Message codes come out the same under the thread's locale.
			assertTrue(XcapErrorMsgs.getMessage(XcapErrorMsgs.MISSING_XCAP_URI).startsWith("XCAP0008E:"));
		} finally {
			ThreadLocale.clearLocale();
		}
		// After clearLocale the thread falls back to the JVM default.
		assertEquals(Locale.getDefault(), ThreadLocale.getLocale());
	}

	@Test
	public void localizedExceptionsCarryTheirMessageAndCause() {
		IOException cause = new IOException("down");
		XcapException e = XcapException.createLocalizedXCAPException(XcapErrorMsgs.MALFORMED_URL,
			new Object[] { "x:y" }, XcapErrorMsgs.RESOURCE_BUNDLE, cause);
		assertEquals("XCAP0004E: The URL x:y is malformed.", e.getMessage());
		assertSame(cause, e.getCause());
		// Without parameters the placeholder {0} stays in the text, and a null cause stays null.
		e = XcapException.createLocalizedXCAPException(XcapErrorMsgs.MALFORMED_URL, null, XcapErrorMsgs.RESOURCE_BUNDLE, null);
		assertEquals("XCAP0004E: The URL {0} is malformed.", e.getMessage());
		assertNull(e.getCause());
		try {
			XcapException.createLocalizedXCAPException("NO_SUCH_ID", null, XcapErrorMsgs.RESOURCE_BUNDLE, null);
			fail();
		} catch (MissingResourceException expected) {
		}
	}

	@Test
	public void copyrightMainLogsTheVersionBanner() {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) { records.add(record); }
			public void flush() { }
			public void close() { }
		};
		Logger logger = Logger.getLogger(Copyright.CLASSNAME);
		logger.addHandler(handler);
		try {
			Copyright.main(new String[0]);
		} finally {
			logger.removeHandler(handler);
		}
		// main logs exactly one record, the SERVER_COPYRIGHT_LOG banner, which holds the server
		// name and version and the build number, date and time.
		assertEquals(1, records.size());
		String banner = records.get(0).getMessage();
		assertEquals(Copyright.SERVER_COPYRIGHT_LOG, banner);
		assertTrue(banner, banner.contains(Version.SERVER_NAME + " " + Version.SERVER_VERSION));
		assertTrue(banner, banner.contains(Version.BUILD_NUMBER + " " + Version.BUILD_DATE + " " + Version.BUILD_TIME));
		assertTrue(Copyright.COPYRIGHT.contains(Version.PRODUCT_NUMBER));
		assertEquals(Version.SERVER_NAME + "/" + Version.SERVER_VERSION, Version.SERVER_INFO);
	}
}
