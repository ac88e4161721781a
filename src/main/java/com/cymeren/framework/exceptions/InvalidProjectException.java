/*
 * Checked IOException subtype for an invalid project, so existing IOException handlers also catch
 * it.
 */
package com.cymeren.framework.exceptions;

import java.io.IOException;

public class InvalidProjectException extends IOException
{

    public InvalidProjectException()
    {
    }
    public InvalidProjectException(String msg)
    {
        super(msg);
    }

}
