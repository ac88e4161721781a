/*
 * Declares a class with no members, so it has no behavior of its own.
 */
package com.cymeren.framework.project;

public class ProjectFactory
{

}
