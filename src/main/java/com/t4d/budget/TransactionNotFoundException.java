package com.t4d.budget;

/**TransactionNotFoundException should be thrown when a Transaction is not in the Transaction list that we expect, but want it to be*/
public class TransactionNotFoundException extends Exception {
	/** Constructor
	 * @param message A message describing why this exception was thrown
	 */
	public TransactionNotFoundException(String message) {
		// The message is passed to Exception so it appears in getMessage and in stack traces.
		super(message);
	}
}
