/*
 * Adapts an Iterator to the Enumeration interface by forwarding hasMoreElements to hasNext and
 * nextElement to next, so it shares the iterator's position and exhaustion.
 */
package com.ibm.xcap.client;

import com.ibm.xdms.version.Copyright;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Enumeration over the elements of an Iterator.
 */
public class IteratorEnumeration implements Enumeration {

	private static final String COPYRIGHT = Copyright.COPYRIGHT;

	private final Iterator iterator;

	public IteratorEnumeration(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	public Object nextElement() {
		return iterator.next();
	}
}
