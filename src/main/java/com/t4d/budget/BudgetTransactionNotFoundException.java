package com.t4d.budget;

/**
 *
 * May be thrown when a BudgetTransactionModel cannot be found
 */
public class BudgetTransactionNotFoundException extends Exception
{
	/**
	 * Constructor giving short explanation of why exception is thrown
	 *
	 * @param message short description
	 */
	public BudgetTransactionNotFoundException( String message )
	{
		// Passes the message to Exception so it shows up in getMessage and toString.
		super( message );
	}
}
