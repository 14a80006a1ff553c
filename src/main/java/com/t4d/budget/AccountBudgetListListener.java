/*
 * Callback that AccountModel fires after adding or removing a budget transaction.
 */
package com.t4d.budget;

public interface AccountBudgetListListener {
	public void accountBudgetListChanged();
}
