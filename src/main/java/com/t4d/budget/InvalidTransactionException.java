/*
 * Checked exception that stores only the given message text.
 */
package com.t4d.budget;

public class InvalidTransactionException extends Exception
{
	public InvalidTransactionException(String message)
	{
		super(message);
	}
}


// vim:sw=4:ts=4
