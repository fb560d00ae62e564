package com.ibm.xdms.utils;

import com.ibm.xcap.msgs.XcapErrorMsgs;
import com.ibm.xdms.version.Copyright;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.BitSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 
 * This class knows how to hex encode and decode. Instances of this class
 * are associated with a BitSet object that defines the set of characters
 * that should not be encoded.
 */
public class HexEncoder
{
	/** Constant COPYRIGHT defines the copyright.  */
	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	/** Constant CLASSNAME defines the fully qualified name of this class */
	private static final String CLASSNAME = HexEncoder.class.getName();

	/** Constant LOGGER defines the Logger to use for this class    */
	private static final Logger LOGGER = Logger.getLogger(CLASSNAME, XcapErrorMsgs.RESOURCE_BUNDLE);

	/** Variable safeChars identifies the set of characters that should not be hex encoded */
	private BitSet safeChars = null;

	/**  Constant SPACE defines a space */
	private static final String SPACE = " ";

	/**  Constant HEX_SPACE defines the encoded representation of a space */
	private static final String HEX_SPACE = "%20";

	/**
	 * Constructor Called to construct a new HexEncoder instance
	 * 
	 * @param safeChars identifies the set of characters that should not be escaped
	 */
	public HexEncoder(final BitSet safeChars)
	{
		this.safeChars = safeChars;
	}

	/**
	 * Method encode called to encode a String
	 * 
	 * @param source
	 * 
	 * @return the encoded string
	 */
	public String encode(final String source)
	{
		// A null source throws NullPointerException at toCharArray.
		LOGGER.entering(CLASSNAME, "encode(final String source)", source);

		StringBuffer sb = new StringBuffer();
		try {

			char[] chars = source.toCharArray();
			for(int ii=0; ii<chars.length; ii++)
			{
				char c = chars[ii];

				// Chars above 255 are never in a 256-bit set and so are always percent-encoded as
				// UTF-8.
				if(safeChars.get(c))
				{
					sb.append(c);
				}
				else
				{
					// A surrogate pair is escaped as one character, so its UTF-8 bytes stay whole.
					String s = (ii + 1 < chars.length && Character.isSurrogatePair(c, chars[ii + 1])) ? new String(chars, ii++, 2) : String.valueOf(c);
					// URLEncoder would turn a space into '+', so it is written as %20 instead.
					sb.append( s.equalsIgnoreCase(SPACE) ? HEX_SPACE : URLEncoder.encode(s,"UTF-8") );
				}
			}
		}
		catch(UnsupportedEncodingException e)
		{
			LOGGER.log(Level.FINEST,"Should never catch UnsupportedEncodingException for UTF-8", e);
		}

		String result = sb.toString();

		LOGGER.exiting(CLASSNAME, "encode(final String source)", result);

		return result;
	}

	/**
	 * Method decode used to decode an escape string
	 * 
	 * @param source
	 * 
	 * @return the unescaped string
	 */
	public String decode(String source)
	{
		LOGGER.entering(CLASSNAME, "decode(String source)", source);

		String result = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Works on UTF-8 bytes, so multi-byte characters pass through and reassemble when the
			// bytes are turned back into a string.
			byte[] bytes = source.getBytes("UTF-8");
			int embeddedOpenBrackets = 0;

			for(int ii = 0; ii < bytes.length; ii++)
			{
				byte c = bytes[ii];
				if((char) c == '%')
				{
					try
					{
						StringBuffer sb = new StringBuffer();
						// A '%' within the last two bytes throws here, and the catch writes the
						// '%' literally.
						sb.append((char) bytes[ii+1]);
						sb.append((char) bytes[ii+2]);

						// Parsing "%G1" fails the same way and keeps the literal '%'.
						byte value = (byte) Integer.parseInt(sb.toString(), 16);

						String temp = new String( new byte[] { value }, "UTF-8");

						// Only the outermost escaped brackets (%5B / %5D) are decoded;
						// nested ones, and everything inside them, stay escaped
						if("[".equals(temp))
						{
							if( 0 == embeddedOpenBrackets )
							{
								LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)", "At first open bracket, adding as decoded");
								// Bracket depth: e.g. %5Ba%5Bb%5Dc%5D decodes to "[a%5Bb%5Dc]".
								embeddedOpenBrackets++;
								baos.write(value);
							}
							else
							{
								LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)", "Found {0} embedded open bracket(s), not converting!", ++embeddedOpenBrackets);
								baos.write(c);
								baos.write(bytes[ii+1]);
								baos.write(bytes[ii+2]);
							}
						}
						else if("]".equals(temp))
						{
							// An unmatched closing bracket is decoded and the depth clamped back
							// to zero.
							if( 0 >= --embeddedOpenBrackets )
							{
								embeddedOpenBrackets = 0;
								LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)", "At 0 embedded open brackets, adding it converted");
								baos.write(value);
							}
							else
							{
								LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)", "Still have {0} embedded open bracket(s), not converting!", embeddedOpenBrackets);
								baos.write(c);
								baos.write(bytes[ii+1]);
								baos.write(bytes[ii+2]);
							}
						}
						else if( 1 < embeddedOpenBrackets )
						{
							LOGGER.logp(Level.FINER, CLASSNAME, "decode(String source)", "Embedded open brackets is greater than 1 ({0}), not going to use the decoded value", embeddedOpenBrackets);
							baos.write(c);
							baos.write(bytes[ii+1]);
							baos.write(bytes[ii+2]);
						}
						else
						{
							baos.write(value);
						}

						// Skips the two hex digits already consumed.
						ii = ii+2;
					}
					catch(Exception e)
					{
						baos.write(c);
					}
				}
				else
				{
					baos.write(c);
				}
			}

			result = baos.toString("UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			// On this path result stays null.
			LOGGER.log(Level.FINEST,"Should never catch UnsupportedEncodingException for UTF-8", e);				
		}

		LOGGER.exiting(CLASSNAME, "decode(String source)", result);

		return result;
	}
}
