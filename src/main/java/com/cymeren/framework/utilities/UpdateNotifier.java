package com.cymeren.framework.utilities;

/**
 * A progress update passed to observers: the current value and a note to show.
 */
public class UpdateNotifier
{
	public int value;
	public String notice;
}
