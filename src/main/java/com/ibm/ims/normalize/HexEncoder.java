/*
 * Percent-encodes strings for URIs and decodes them again. encode copies each char whose code is
 * set in the BitSet given to the constructor, writes a space as %20, and sends every other char (a
 * surrogate pair as one unit) through URLEncoder with UTF-8. decode works on the input's UTF-8
 * bytes and turns each %XX escape into its byte, but leaves escapes undecoded while inside a
 * second or deeper '[' level, tracking depth in a local counter. The bytes are then rebuilt as a
 * UTF-8 string; the instance holds only the BitSet.
 */
package com.ibm.ims.normalize;

import com.ibm.xdms.version.Copyright;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.BitSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Manage the encoding and decode of hex digits
 */
public class HexEncoder {

	@SuppressWarnings("unused")
	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	private static final String CLASSNAME = HexEncoder.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

	/**
	 * Indexed by char code: a set bit means the char is copied unescaped.
	 */
	private BitSet safeChars = null;

	private static final String SPACE = " ";
	private static final String HEX_SPACE = "%20";

	/**
	 * Constructor
	 * 
	 * @param safeChars
	 */
	public HexEncoder(final BitSet safeChars) {
		// Kept by reference, so later changes the caller makes to the BitSet change what encode
		// escapes.
		this.safeChars = safeChars;
	}

	/**
	 * Encodes a string in hex format
	 * 
	 * @param source
	 * @return hex encoded string
	 */
	public String encode(final String source) {
		LOGGER.entering(CLASSNAME, "encode(final String source)", source);

		StringBuffer sb = new StringBuffer();
		try {
			char[] arBuff = source.toCharArray();
			for (int i = 0; i < arBuff.length; i++) {
				char ch = arBuff[i];
				if (this.safeChars.get(ch)) {
					sb.append(ch);
				} else {
					// A surrogate pair is escaped as one character, so its UTF-8 bytes stay whole.
					String s = (i + 1 < arBuff.length && Character.isSurrogatePair(ch, arBuff[i + 1])) ? new String(arBuff, i++, 2) : String.valueOf(ch);
					// URLEncoder turns a space into '+', which in a URI path is a literal plus, so
					// a space is written as %20 instead.
					sb.append(s.equalsIgnoreCase(SPACE) ? HEX_SPACE : URLEncoder.encode(s, NormConstants.UTF_8));
				}
			}
		} catch (UnsupportedEncodingException uee) {
			// If this were reached, the loop would stop and the result would be whatever was built
			// so far.
			LOGGER.log(Level.FINEST, "Should never catch UnsupportedEncodingException for UTF-8", uee);
		}

		String ret = sb.toString();

		LOGGER.exiting(CLASSNAME, "encode(final String source)", ret);
		return ret;
	}

	/**
	 * Decodes hex digits
	 * 
	 * @param source
	 * @return hex decoded string
	 */
	public String decode(final String source) {
		LOGGER.entering(CLASSNAME, "decode(String source)", source);

		String ret = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Works on bytes, so a multi-byte char, or a run of escapes such as %C3%A9, becomes
			// separate bytes that bos.toString joins back into one char.
			final byte[] bytes = source.getBytes(NormConstants.UTF_8);
			// number of open brackets currently seen
			int embeddedBrackets = 0;
			for (int i = 0; i < bytes.length; i++) {
				final byte b = bytes[i];
				char ch = (char) b;
				if (ch == '%') {
					// an incomplete or invalid escape is written through unchanged
					try {
						StringBuffer sb = new StringBuffer();
						// A '%' too near the end ("%4") or followed by non-hex ("%zz") throws
						// here, before anything is written to bos, so the catch writes just the
						// '%' and the loop goes on with the next byte.
						sb.append((char) bytes[i + 1]);
						sb.append((char) bytes[i + 2]);
						String s = sb.toString();
						final byte aByte = (byte) Integer.parseInt(s, 16);
						String decodedChar = (new String(new byte[] { aByte }, NormConstants.UTF_8));
						if (NormConstants.OPEN_BRACKET.equals(decodedChar)) {
							if (0 == embeddedBrackets) {
								LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)", "At first open bracket, adding as decoded");
								bos.write(aByte);
								embeddedBrackets++;
							} else {
								LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)", "Found {0} embedded open bracket(s), not converting!", ++embeddedBrackets);
								bos.write(b);
								bos.write(bytes[i + 1]);
								bos.write(bytes[i + 2]);
							}
						} else if (NormConstants.CLOSE_BRACKET.equals(decodedChar)) {
							// Decrements first and clamps at zero, so a stray ']' leaves no
							// negative depth. For "%5B%5Bx%5D%5D", depth goes 1, 2, 1, 0 and the
							// result is "[%5Bx%5D]".
							if (0 >= --embeddedBrackets) {
								LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)", "At 0 embedded open brackets, adding it converted");
								embeddedBrackets = 0;
								bos.write(aByte);
							} else {
								LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)", "Still have {0} embedded open bracket(s), not converting!", embeddedBrackets);
								bos.write(b);
								bos.write(bytes[i + 1]);
								bos.write(bytes[i + 2]);
							}
						} else {
							// Other escapes are decoded only at depth 0 or 1.
							if (1 < embeddedBrackets) {
								LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)",
										"Embedded open brackets is greater than 1 ({0}), not going to use the decoded value", embeddedBrackets);
								bos.write(b);
								bos.write(bytes[i + 1]);
								bos.write(bytes[i + 2]);
							} else {
								bos.write(aByte);
							}
						}
						// Skips the two hex digits just consumed.
						i += 2;
					} catch (Exception e) {
						bos.write(b);
					}
				} else {
					bos.write(b);
				}
			}
			ret = bos.toString(NormConstants.UTF_8);
		} catch (UnsupportedEncodingException uee) {
			// ret stays null in this case.
			LOGGER.log(Level.FINEST, "Should never catch UnsupportedEncodingException for UTF-8", uee);
		}

		LOGGER.exiting(CLASSNAME, "decode(String source)", ret);
		return ret;
	}
}
