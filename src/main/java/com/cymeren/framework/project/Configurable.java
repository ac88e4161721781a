/*
 * Declares a disabled flag that implementers expose for reading and writing as a getter and setter
 * pair.
 */
package com.cymeren.framework.project;

public interface Configurable {

	public boolean isDisabled();
	public void setDisabled(boolean disabled);
}
