/*
 * Checked exception holding a message string and nothing more.
 */
package com.t4d.budget;

public class InvalidBudgetTransactionException extends Exception
{
	public InvalidBudgetTransactionException(String message)
	{
		super(message);
	}
}


// vim:sw=4:ts=4
