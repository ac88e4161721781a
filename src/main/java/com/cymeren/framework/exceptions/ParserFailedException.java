/*
 * Checked exception signalling that parsing failed, optionally carrying a message.
 */
package com.cymeren.framework.exceptions;

public class ParserFailedException extends Exception
{

    public ParserFailedException()
    {
    }
    public ParserFailedException(String msg)
    {
        super(msg);
    }

}
