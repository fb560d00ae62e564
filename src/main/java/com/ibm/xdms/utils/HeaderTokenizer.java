package com.ibm.xdms.utils;

import com.ibm.xdms.version.Copyright;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This utility takes a header value and parses the value into 
 * header tokens and name/value pair parameters.
 * Commas separate tokens, semicolons separate the value and parameters
 * of a token. Values contained in quotes or single quotes are
 * taken literally.
 */
public class HeaderTokenizer implements Serializable
{
	private static final long serialVersionUID = 8219690372061992799L;

	public static final String COPYRIGHT = Copyright.COPYRIGHT;
	
	protected String headerName = null;
	protected String headerValue = null;
	protected List<HeaderToken> headerTokens = new ArrayList<HeaderToken>();

	/**
	 * Parses the name and value of the header and parses
	 * the header value into individual parseable headerTokens.
	 * 
	 * @param headerName The name of the header.
	 * @param headerValue The value of the header.
	 */
	public HeaderTokenizer(final String headerName, final String headerValue)
	{
		// Parsing happens entirely here; a null headerValue leaves the token list empty.
		this.headerName = headerName;
		this.headerValue = headerValue;

		if(null != headerValue)
		{
			char ch = (char) -1;

			int index = 0;
			final int length = headerValue.length();

			HeaderToken token = null;
			StringBuffer sb = new StringBuffer();

			String key = null;

			while(index < length)
			{
				// Characters are folded into sb until a delimiter flushes it into the current
				// token.
				ch = headerValue.charAt(index++);

				if(ch == ',') //new token
				{
					// A comma before any content adds nothing, so "a,,b" yields two tokens.
					if(null != token) //If the token is null then there is no value before the comma
					{
						if(null == key)
						{
							token.setValue(sb.toString().trim());
							sb.delete(0, sb.length());
						}
						else
						{
							String value = sb.toString().trim();
							sb.delete(0, sb.length());

							token.setParameter(key, value);
						}
						this.headerTokens.add(token);
					}

					token = null;
					key = null;
				}
				else if(ch == '=')
				{
					// Only the first '=' in a segment splits; later ones belong to the value, so
					// "k=a=b" gives k -> "a=b".
					if((null != token) && (null == key)) //If the token is null then there is no key before the equals sign
					{
						key = sb.toString().trim();
						sb.delete(0, sb.length());
					}
					else if(null != key)
					{
						sb.append(ch);
					}
				}
				else if(ch == ';')
				{
					if(null != token) //If the token is null then there is no value before the semicolon
					{
						if(null == key)
						{
							token.setValue(sb.toString().trim());
							sb.delete(0, sb.length());
						}
						else
						{
							token.setParameter(key, sb.toString().trim());
							sb.delete(0, sb.length());
						}
					}
					// After a ';' the next text is a parameter again only if an '=' follows;
					// otherwise it replaces the token value.
					key = null;
				}
				else if(ch == '\"')
				{
					if(null == token)
					{
						token = new HeaderToken();
					}

					// An unclosed quote runs to the end of input. Quoted text is not trimmed
					// inside but is trimmed as a whole at flush.
					while(index < length)
					{
						ch = headerValue.charAt(index++);

						if(ch == '\"')
						{
							break;
						}

						sb.append(ch);
					}
				}
				else if(ch == '\'')
				{
					if(null == token)
					{
						token = new HeaderToken();
					}
					
					while(index < length)
					{
						ch = headerValue.charAt(index++);

						if(ch == '\'')
						{
							break;
						}

						sb.append(ch);
					}
				}
				else
				{
					sb.append(ch);
					
					if(null == token)
					{
						token = new HeaderToken();
					}
				}
			}
			
			//Assumes if the headerTokens doesn't contain the last token object
			//then that there as at least one key + value OR just a value
			if(null != token)
			{
				if(sb.length() > 0)
				{
					if(null == key)
					{
						token.setValue(sb.toString().trim());
					}
					else
					{
						token.setParameter(key, sb.toString().trim());
					}
				}
				
				headerTokens.add(token);
			}
		}
	}

	/**
	 * Returns the header name.
	 * @return The header name.
	 */
	public String getHeaderName()
	{
		return this.headerName;
	}

	/**
	 * Returns the header value.
	 * 
	 * @return The header value.
	 */
	public String getHeaderValue()
	{
		return this.headerValue;
	}

	/**
	 * Returns an Iterator of <code>com.ibm.xdms.utils.HeaderToken</code> elements.
	 * 
	 * @return An Iterator of <code>com.ibm.xdms.utils.HeaderToken</code> elements.
	 */
	public Iterator<HeaderToken> iterator()
	{
		return headerTokens.iterator();
	}

	/**
	 * Convenience method to get the first token of the header.
	 */
	public HeaderToken getFirstToken()
	{
		HeaderToken token = null;
		
		if( false == headerTokens.isEmpty() )
		{
			token = headerTokens.get(0);
		}
		
		return token;
	}

	/**
	 * Returns the header name and value in the format name: value.
	 * @return The header name and value in the format name: value.
	 */
	@Override
	public String toString()
	{
		return this.headerName + ": " + this.headerValue;		
	}
}
