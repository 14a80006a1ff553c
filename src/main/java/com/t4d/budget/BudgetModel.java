package com.t4d.budget;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Holds the accounts sorted by name, the current account and two listener lists; listeners are
 * dropped before serialization.
 */
public class BudgetModel implements Serializable {
	// Attributes
	private Vector m_accountList = new Vector();
	private Vector m_listeners = new Vector();
	private Vector m_budgetListeners = new Vector();
	private AccountModel m_account = null;
	/**
	 * A fresh model starts dirty so that it is offered for saving.
	 */
	private boolean m_needsSave = true;

	// Mutators
	public void addAccount(AccountModel am) throws InvalidAccountException {
		int addHere = -1;
		
		// Add an account to the list of accounts
		if (am != null && am.isInitialized()) {
			// Duplicates are found with indexOf, so what counts as a duplicate depends on
			// AccountModel's equals.
			int i = m_accountList.indexOf(am);
			
			if (i != -1) {
				// Duplicate account found.  Send error
				InvalidAccountException iae = new InvalidAccountException("Duplicate account exists");
			
				throw(iae);
			}
			
			// Add account to list in an alphabetical position
			int size = m_accountList.size();
			AccountModel account = null;
			
			// The loop keeps going after a slot is found; only the first name sorting after the
			// new one counts, so equal names (ignoring case) go after existing ones.
			for (i=0; i<size; i++) {
				// Look for the first occurrence of an account with a higher sort order
				account = (AccountModel)m_accountList.get(i);
				
				if (addHere == -1) {
					if (account.getName().compareToIgnoreCase(am.getName()) > 0) {
						// For existing names "Bank", "Visa" and a new "Cash", addHere becomes 1
						// and "Cash" lands between them.
						addHere = i;
					}
				}
			}
			
			// Add the account in the correct position
			if (addHere != -1) {
				m_accountList.insertElementAt(am, addHere);
			} else {
				// Insert at end
				m_accountList.add(am);
			}
			
			// Tell the account the budget
			am.setBudget(this);
			
			// Notify the listeners
			accountListChanged();
		} else {
			// Null and uninitialized accounts are both rejected with this exception.
			InvalidAccountException iae = new InvalidAccountException("Account has not been properly initialized");
			
			throw(iae);
		}
	}
	
	public void removeAccount(AccountModel am) throws AccountNotFoundException {
		// Remove an account from the list
		if (am != null && am.isInitialized()) {
			// Removal also relies on AccountModel's equals; the stored instance, not the argument,
			// is the one detached from the budget.
			int i = m_accountList.indexOf(am);
			
			if (i == -1) {
				// Account not in the list
				AccountNotFoundException anfe = new AccountNotFoundException("Account was not found in the accountList");
				
				throw(anfe);
			}
			
			// Remove the account from the list
			AccountModel account = (AccountModel)m_accountList.get(i);
			m_accountList.remove(i);
			
			// Tell the account the budget is no longer relevant
			account.setBudget(null);
			
			// Notify the listeners
			accountListChanged();
		} else {
			AccountNotFoundException anfe = new AccountNotFoundException("Account has not been properly initialized");
		
			throw(anfe);
		}
	}
	
	/**
	 * Returns the live list, so callers that change it bypass sorting, duplicate checks and
	 * notifications.
	 */
	public Vector getAccounts() {
		return m_accountList;
	}
	
	public void addAccountListListener(AccountListListener all) {
		// Add a listener for the AccountList
		int ind = m_listeners.indexOf(all);
		
		if (ind == -1) {
			// Add the listener
			m_listeners.add(all);
		}
	}
	
	public void removeAccountListListener(AccountListListener all) {
		// Remove a listener from the AccountsList
		int ind = m_listeners.indexOf(all);
		
		if (ind != -1) {
			// Remove the listener from the list
			m_listeners.removeElementAt(ind);
		}
	}
	
	/**
	 * Keeps the current account valid: picks index 0 when none is set or the old one was removed,
	 * and null once the list is empty.
	 */
	private void accountListChanged() {
		// See if the current account is still in the list
		if (m_account == null) {
			// Budget listeners hear of this only when the selection actually changes; account list
			// listeners and the dirty flag are updated on every call.
			if (m_accountList.size() >= 1) {
				// Set the account to the 0 index
				m_account = (AccountModel)m_accountList.get(0);
				
				// Notify the listeners of a changed budget
				budgetChanged();
			}
		} else if (m_accountList.indexOf(m_account) == -1) {
			if (m_accountList.size() >= 1) {
				// Change the account to index 0
				m_account = (AccountModel)m_accountList.get(0);
			} else {
				m_account = null;
			}
			
			// Notify the listeners
			budgetChanged();
		}
		
		// Notify the AccountList listeners
		int size = m_listeners.size();
		AccountListListener all = null;
		
		for (int i=0; i<size; i++) {
			all = (AccountListListener)m_listeners.get(i);
			all.accountListChanged();		
		}
		
		// Tell the model it has changed
		setNeedsSave(true);
	}
	
	public void addBudgetListener(BudgetListener bl) {
		// Add a listener to the budget
		int ind = m_budgetListeners.indexOf(bl);
		
		if (ind == -1) {
			// Add the listener
			m_budgetListeners.add(bl);
		}
	}
	
	public void removeBudgetListener(BudgetListener bl) {
		// Remove a listener from the budget
		int ind = m_budgetListeners.indexOf(bl);
	
		if (ind != -1) {
			m_budgetListeners.removeElementAt(ind);
		}
	}
	
	private void budgetChanged() {
		// Notify the listeners of a budget change
		BudgetListener bl = null;
		
		for (int i=0; i<m_budgetListeners.size(); i++) {
			bl = (BudgetListener)m_budgetListeners.get(i);
			
			bl.budgetChanged();
		}
	}
	
	public AccountModel getCurrentAccount() {
		// Return the account currently selected
		return m_account;
	}
	
	/**
	 * Accounts not in the list are ignored silently, with no notification.
	 */
	public void setCurrentAccount(AccountModel am) {
		// Set the current account if it is in the list
		if (m_accountList.indexOf(am) != -1) {
			m_account = am;
			
			// Notify the listeners of a budget change
			budgetChanged();
		}
	}
	
	// Overrides for serializable
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Listeners are GUI objects that are not meant to be saved; they are written as empty lists
		// and put back on the live model afterwards.
		Vector listeners = (Vector)m_listeners.clone();
		Vector budgetListeners = (Vector)m_budgetListeners.clone();
		m_listeners.removeAllElements();
		m_budgetListeners.removeAllElements();
		try {
			out.defaultWriteObject();
		} finally {
			m_listeners.addAll(listeners);
			m_budgetListeners.addAll(budgetListeners);
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
	
	public boolean needsSave() {
		return m_needsSave;
	}
	
	public void setNeedsSave(boolean needsSave) {
		// Save the needs save flag
		m_needsSave = needsSave;
	}
	
	/**
	 * Turns budgeted transactions starting on or before the end day into real transactions,
	 * advancing each by its frequency until its start date passes the end day.
	 */
	public void convertTransactions(Date end) {
		Calendar cal = new GregorianCalendar();
		// Both calendars are reused for comparing dates and for stepping recurrences, so cal is
		// reset with setTime or set before each use.
		Calendar calcomp = new GregorianCalendar();
		Date d = null;
		AccountModel account = null;
		BudgetTransactionModel btrans = null;
		Runtime rt = Runtime.getRuntime();
		
		Vector accounts = getAccounts();
		int asize = accounts.size();
		
		for (int ai=0; ai<asize; ai++) {
			account = (AccountModel)accounts.get(ai);
		
			Vector budgets = account.getBudgetTransactionList();
			Vector tmpBudgets = new Vector();
			boolean addit = true;
			
			// First leave out the transactions that are out of range
			int bsize = budgets.size(); 
			
			for (int bi=0; bi<bsize; bi++) {
				addit = true;
				btrans = (BudgetTransactionModel)budgets.get(bi);
				
				// Only the calendar day matters: a start later on the same day as end still counts
				// as in range.
				if (btrans.getStartDate().after(end)) {
					// Check the date
					cal.setTime(end);
					calcomp.setTime(btrans.getStartDate());
					
					// This compares year, month and day.
					if (cal.get(Calendar.YEAR) != calcomp.get(Calendar.YEAR) || 
						cal.get(Calendar.MONTH) != calcomp.get(Calendar.MONTH) || 
						cal.get(Calendar.DAY_OF_MONTH) != calcomp.get(Calendar.DAY_OF_MONTH)) {
						// It doesn't match
						addit = false;
					}
				}
				
				if (addit) {
					// Add it to the tmpBudgets vector
					tmpBudgets.add(budgets.get(bi));
				}
			}
			
			// The filtered copy is looped over because the conversion below may remove budgeted
			// transactions from the account's own list.
			budgets = tmpBudgets;
			
			// Now convert the budgeted transactions to real transactions
			bsize = budgets.size();
			
			for (int bi=0; bi<bsize; bi++) {
				btrans = (BudgetTransactionModel)budgets.get(bi);
				
				boolean isBefore = true;
				
				// Every pass adds one real transaction for the current start date, so an in-range
				// entry is converted at least once.
				while (isBefore) {
					// Add them to the account list
					TransactionModel tm = new TransactionModel();
					
					// If setting the date fails, the transaction keeps whatever date the
					// TransactionModel constructor gave it.
					try {
						tm.setDate(btrans.getStartDate());
					} catch (InvalidDateException e) {
						// Do nothing
					}
					
					tm.setAmount(btrans.getAmount());
					tm.setDescription(btrans.getDescription());
					
					if (btrans.getAccount() != null) {
						try {
							btrans.getAccount().addTransaction(tm);
						} catch (InvalidTransactionException e) {
							// Do nothing
						}
					}
					
					// The companion transaction copies its own start date, amount and description,
					// but is linked only when it has an account.
					if (btrans.getCompanion() != null) {
						// Make the companion too
						TransactionModel tm2 = new TransactionModel();
						
						try {
							tm2.setDate(btrans.getCompanion().getStartDate());
						} catch (InvalidDateException e) {
							// Do nothing
						}
						
						tm2.setAmount(btrans.getCompanion().getAmount());
						tm2.setDescription(btrans.getCompanion().getDescription());
						
						if (btrans.getCompanion().getAccount() != null) {
							try {
								btrans.getCompanion().getAccount().addTransaction(tm2);
							} catch (InvalidTransactionException e) {
								// Do nothing
							}
							
							// Add it as a companion
							tm.setCompanion(tm2);
						}
					}
					
					if (btrans.getFrequency() == BudgetTransactionModel.F_ONCE) {
						// Remove the budgeted transaction
						isBefore = false;
						
						if (btrans.getAccount() != null) {
							try {
								if (btrans.getCompanion() != null && btrans.getCompanion().getAccount() != null) {
									// Remove both the transaction and the companion
									btrans.getCompanion().getAccount().removeBudgetTransaction(btrans.getCompanion());
								}
								
								btrans.getAccount().removeBudgetTransaction(btrans);
							} catch (BudgetTransactionNotFoundException btnfe) {
								// Do nothing
							}
						}
					} else if (btrans.getFrequency() == BudgetTransactionModel.F_WEEKLY) {
						// cal still carries the time of day from the earlier setTime; only year,
						// month and date are overwritten, and lenient Calendar rolls day overflow
						// into the next month.
						calcomp.setTime(btrans.getStartDate());
						cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));
						cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH));
						// Example: March 28 plus 7 days gives date 35 of March, which normalizes
						// to April 4.
						cal.set(Calendar.DATE, calcomp.get(Calendar.DATE)+(1*7));

						d = cal.getTime();
						
						try {
							btrans.setStartDate(d);
						} catch (InvalidDateException ide) {
							// Remove the thing
							isBefore = false;
							
							if (btrans.getAccount() != null) {
								try {
									if (btrans.getCompanion() != null && btrans.getCompanion().getAccount() != null) {
										// Remove both the transaction and the companion
										btrans.getCompanion().getAccount().removeBudgetTransaction(btrans.getCompanion());
									}
									
									btrans.getAccount().removeBudgetTransaction(btrans);
								} catch (BudgetTransactionNotFoundException btnfe) {
									// Do nothing
								}
							}
						}
					} else if (btrans.getFrequency() == BudgetTransactionModel.F_BIWEEKLY) {
						calcomp.setTime(btrans.getStartDate());
						cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));
						cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH));
						cal.set(Calendar.DATE, calcomp.get(Calendar.DATE)+(2*7));
						
						d = cal.getTime();

						try {
							btrans.setStartDate(d);
						} catch (InvalidDateException ide) {
							// Remove the thing
							isBefore = false;
							
							if (btrans.getAccount() != null) {
								try {
									if (btrans.getCompanion() != null && btrans.getCompanion().getAccount() != null) {
										// Remove both the transaction and the companion
										btrans.getCompanion().getAccount().removeBudgetTransaction(btrans.getCompanion());
									}
									
									btrans.getAccount().removeBudgetTransaction(btrans);
								} catch (BudgetTransactionNotFoundException btnfe) {
									// Do nothing
								}
							}
						}
					} else if (btrans.getFrequency() == BudgetTransactionModel.F_MONTHLY) {
						calcomp.setTime(btrans.getStartDate());
						cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));
						// Month overflow rolls into the next year; a 31st moved into a 30-day
						// month spills into the following month's first day.
						cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH)+1);
						cal.set(Calendar.DATE, calcomp.get(Calendar.DATE));
						
						d = cal.getTime();					

						try {
							btrans.setStartDate(d);
						} catch (InvalidDateException ide) {
							// Remove the thing
							isBefore = false;
							
							if (btrans.getAccount() != null) {
								try {
									if (btrans.getCompanion() != null && btrans.getCompanion().getAccount() != null) {
										// Remove both the transaction and the companion
										btrans.getCompanion().getAccount().removeBudgetTransaction(btrans.getCompanion());
									}
									
									btrans.getAccount().removeBudgetTransaction(btrans);
								} catch (BudgetTransactionNotFoundException btnfe) {
									// Do nothing
								}
							}
						}
					} else if (btrans.getFrequency() == BudgetTransactionModel.F_BIMONTHLY) {
						calcomp.setTime(btrans.getStartDate());
						cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));
						cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH)+2);
						cal.set(Calendar.DATE, calcomp.get(Calendar.DATE));

						d = cal.getTime();					

						try {
							btrans.setStartDate(d);
						} catch (InvalidDateException ide) {
							// Remove the thing
							isBefore = false;
							
							if (btrans.getAccount() != null) {
								try {
									if (btrans.getCompanion() != null && btrans.getCompanion().getAccount() != null) {
										// Remove both the transaction and the companion
										btrans.getCompanion().getAccount().removeBudgetTransaction(btrans.getCompanion());
									}
									
									btrans.getAccount().removeBudgetTransaction(btrans);
								} catch (BudgetTransactionNotFoundException btnfe) {
									// Do nothing
								}
							}
						}
					} else if (btrans.getFrequency() == BudgetTransactionModel.F_QUARTERLY) {
						calcomp.setTime(btrans.getStartDate());
						cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));
						cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH)+3);
						cal.set(Calendar.DATE, calcomp.get(Calendar.DATE));

						d = cal.getTime();
						
						try {
							btrans.setStartDate(d);
						} catch (InvalidDateException ide) {
							// Remove the thing
							isBefore = false;
							
							if (btrans.getAccount() != null) {
								try {
									if (btrans.getCompanion() != null && btrans.getCompanion().getAccount() != null) {
										// Remove both the transaction and the companion
										btrans.getCompanion().getAccount().removeBudgetTransaction(btrans.getCompanion());
									}
									
									btrans.getAccount().removeBudgetTransaction(btrans);
								} catch (BudgetTransactionNotFoundException btnfe) {
									// Do nothing
								}
							}
						}						
					} else if (btrans.getFrequency() == BudgetTransactionModel.F_SEMIANNUALLY) {
						calcomp.setTime(btrans.getStartDate());
						cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));
						cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH)+6);
						cal.set(Calendar.DATE, calcomp.get(Calendar.DATE));

						d = cal.getTime();					

						try {
							btrans.setStartDate(d);
						} catch (InvalidDateException ide) {
							// Remove the thing
							isBefore = false;
							
							if (btrans.getAccount() != null) {
								try {
									if (btrans.getCompanion() != null && btrans.getCompanion().getAccount() != null) {
										// Remove both the transaction and the companion
										btrans.getCompanion().getAccount().removeBudgetTransaction(btrans.getCompanion());
									}
									
									btrans.getAccount().removeBudgetTransaction(btrans);
								} catch (BudgetTransactionNotFoundException btnfe) {
									// Do nothing
								}
							}
						}							
					} else if (btrans.getFrequency() == BudgetTransactionModel.F_ANNUALLY) {
						calcomp.setTime(btrans.getStartDate());
						// A February 29 start moves to March 1 in a non-leap year.
						cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR)+1);
						cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH));
						cal.set(Calendar.DATE, calcomp.get(Calendar.DATE));
						
						d = cal.getTime();					

						try {
							btrans.setStartDate(d);
						} catch (InvalidDateException ide) {
							// Remove the thing
							isBefore = false;
							
							if (btrans.getAccount() != null) {
								try {
									if (btrans.getCompanion() != null && btrans.getCompanion().getAccount() != null) {
										// Remove both the transaction and the companion
										btrans.getCompanion().getAccount().removeBudgetTransaction(btrans.getCompanion());
									}
									
									btrans.getAccount().removeBudgetTransaction(btrans);
								} catch (BudgetTransactionNotFoundException btnfe) {
									// Do nothing
								}
							}
						}			
					}
					
					// Keep converting while the next start date is not past the end date
					if (btrans.getStartDate().after(end)) {
						// Check the date
						cal.setTime(end);
						calcomp.setTime(btrans.getStartDate());
						
						if (cal.get(Calendar.YEAR) == calcomp.get(Calendar.YEAR) && 
							cal.get(Calendar.MONTH) == calcomp.get(Calendar.MONTH) && 
							cal.get(Calendar.DAY_OF_MONTH) == calcomp.get(Calendar.DAY_OF_MONTH)) {
							// Same day as the end date; keep going
						} else {
							// It's after the boundary; don't bother.
							isBefore = false;
						}
					}
				}
			}	
		}
		
		// Free some memory
		rt.gc();
	}

	public String toString() {
		String tmp = "Accounts included:\n";
		
		// Print all the accounts in the list
		AccountModel account = null;
		int size = m_accountList.size();
		
		for (int i=0; i<size; i++) {
			account = (AccountModel)m_accountList.get(i);
			
			tmp += "\t"+account+"\n";
		}
		
		return tmp;
	}
}
