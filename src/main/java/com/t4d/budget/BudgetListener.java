/*
 * Callback that BudgetModel invokes on each registered listener whenever its current account
 * changes.
 */
package com.t4d.budget;

public interface BudgetListener {
	public void budgetChanged();
}
