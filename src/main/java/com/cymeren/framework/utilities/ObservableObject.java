package com.cymeren.framework.utilities;

import java.util.Observable;

/**
 * An Observable whose changed flag can be set and cleared from outside.
 */
public class ObservableObject extends Observable
{
	public ObservableObject()
	{
		super();
	}
	
	public void setChanged()
	{
		super.setChanged();
	}
	
	public void clearChanged()
	{
		super.clearChanged();
	}
}
