/*
 * Checked exception holding only a message, so callers must catch or declare it.
 */
package com.calnevan.tracingmanager.exception;

public class TransaccionException extends Exception
{
    public TransaccionException(String message)
    {
        super(message);
    }
}
