/*
 * Callback AccountModel fires after adding or removing a dated transaction.
 */
package com.t4d.budget;

public interface AccountTransactionListListener {
	public void accountTransactionListChanged();
}
