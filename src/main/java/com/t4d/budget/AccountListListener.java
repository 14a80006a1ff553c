/*
 * Callback interface with one no-argument notification method for account list changes.
 */
package com.t4d.budget;

public interface AccountListListener {
	public void accountListChanged();
}
