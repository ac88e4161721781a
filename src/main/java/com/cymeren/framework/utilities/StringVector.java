/*
 * A serializable Vector of String elements, created empty by the no-argument constructor.
 */
package com.cymeren.framework.utilities;

import java.io.Serializable;
import java.util.Vector;

/**
 * A Vector of Strings.
 */
public class StringVector extends Vector<String> implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public StringVector()
	{
		super();
	}
}
