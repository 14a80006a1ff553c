/*
 * Checked exception carrying just a message, handed to Exception's constructor.
 */
package com.t4d.budget;

public class InvalidDateException extends Exception
{
	public InvalidDateException(String message)
	{
		super(message);
	}
}


// vim:sw=4:ts=4
