/*
 * Callback AccountModel fires after its name, start balance or type changes.
 */
package com.t4d.budget;

public interface AccountInfoListener {
	public void accountInfoChanged();
}
