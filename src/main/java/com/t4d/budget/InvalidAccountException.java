/*
 * Checked exception that only passes its message up to Exception.
 */
package com.t4d.budget;

public class InvalidAccountException extends Exception
{
	public InvalidAccountException(String message)
	{
		super(message);
	}
}

// vim:sw=4:ts=4
