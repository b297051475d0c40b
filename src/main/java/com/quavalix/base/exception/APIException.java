/*
 * Checked exception that carries only a message; the TestRail upload methods declare it.
 */
package com.quavalix.base.exception;

public class APIException extends Exception
{
    public APIException(String msg)
    {
        super(msg);
    }
}
