/*
 * Unchecked exception for rejected parameters; callers need not catch or declare it.
 */
package com.cymeren.framework.exceptions;

public class InvalidParameterException extends RuntimeException
{

    public InvalidParameterException()
    {
    }
    public InvalidParameterException(String msg)
    {
        super(msg);
    }

}
