package com.ibm.xdms.utils;

import com.ibm.xdms.version.Copyright;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One header token: a value plus name/value parameters.
 */
public class HeaderToken implements Serializable {
	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = -479607938555142012L;

	public static final String COPYRIGHT = Copyright.COPYRIGHT;

	/**
	 * The value of the header input.
	 */
	protected String value = null;

	/**
	 * The set of parameters in the name/value pairs.
	 */
	protected HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * Sets the value of the header token.
	 * 
	 * @param value The value of the header token.
	 */
	public void setValue( final String value )
	{
		this.value = value;
	}

	/**
	 * Sets the value of the specified parameter token.
	 * 
	 * @param name The name of the parameter.
	 * @param value The value of the parameter.
	 */
	public void setParameter( final String name, final String value )
	{
		// A repeated name overwrites the earlier value.
		params.put(name, value);
	}
	
	/**
	 * Returns the value of the header token.
	 * 
	 * @return The value of the header token.
	 */
	public String getValue()
	{
		return value;	
	}

	/**
	 * Returns an iterator of <code>String</code>'s of the parameter names that are parseable.
	 * 
	 * @return an iterator of <code>String</code>'s of the parameter names that are parseable.
	 */
	public Iterator<String> getParameterNames()
	{
		// HashMap order, so parameter order is not the order they were parsed in.
		return params.keySet().iterator();
	}

	/**
	 * Returns the name=value parameter.
	 * 
	 * @param name The name of parameter to obtain the value of.
	 *
	 * @return Returns the value of the specified parameter name.
	 */
	public String getParameter( final String name )
	{
		return params.get(name);	
	}

	/**
	 * Returns true if contains a parameter of name <code>name</code>.
	 * 
	 * @param name The name of the parameter.
	 * @return True if contains parameter otherwise false.
	 */
	public boolean containsParameter( final String name )
	{
		return params.containsKey(name);
	}	//$JL-NULL$

	/**
	 * Returns formatted string of the token value and all parameters in 
	 * the following format. tokenvalue;parametername=parametervalue;parametername=parametervalue
	 * 
	 * @return Returns a formatted string of the token value and all parameters.
	 */
	@Override
	public String toString()
	{
		// A null value appears as "null"; parameters follow in map order, e.g. "text/html;q=0.5".
		StringBuffer sb = new StringBuffer();
		sb.append(value);

		String key = null;

		Iterator<String> iter = getParameterNames();
		while(iter.hasNext())
		{
			key = iter.next();
			sb.append(";"+key+"="+getParameter(key));
		}
		
		return sb.toString();
	}
}
