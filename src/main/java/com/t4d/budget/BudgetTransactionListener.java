/*
 * Single-method callback signalling that a budget transaction's details changed.
 */
package com.t4d.budget;

public interface BudgetTransactionListener {
	public void budgetTransactionInfoChanged();
}
