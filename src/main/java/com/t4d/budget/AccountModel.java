package com.t4d.budget;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents an account on the system.  It has a name, start
 * balance, and type (e.g. Checking, Savings, Credit).  It may also have
 * budget transactions associated with it.
 * 
 */
public class AccountModel
implements Serializable {

/** the unspecified account type */
public static final int UNSPECIFIED = 0;

/** the checking account type */
public static final int CHECKING    = 1;

/** the savings account type */
public static final int SAVINGS     = 2;

/** the credit card account type */
public static final int CREDIT      = 3;

private String m_accountName;
private int m_accountType;
/**
 * Starting balance in whole units as an int; the units are not defined here.
 */
private int m_accountStart;
/**
 * Kept sorted by date by addTransaction; equal dates keep their insertion order.
 */
private Vector m_transactionList;
/**
 * Kept sorted by start date by addBudgetTransaction.
 */
private Vector m_budgetTransactionList;
private BudgetModel m_budget;
/**
 * Listener lists are cleared before serialization and are not rebuilt on read.
 */
private Vector m_infoListeners;
private Vector m_transactionListeners;
private Vector m_budgetListeners;


    /**
     * Default constructor initializes everything to defaults
     * 
     */
    public AccountModel ()
    {
        m_accountName = null;
        m_accountType = UNSPECIFIED;
        m_accountStart = 0;
        m_transactionList = new Vector();
        m_budgetTransactionList = new Vector();
        m_budget = null;

        m_infoListeners = new Vector();
        m_transactionListeners = new Vector();
        m_budgetListeners = new Vector();
    }


    /**
     * Alternate constructor allows initialization of the account name,
     * type, and initial balance.
     * 
     * @param       name is the name of the account we are creating.
     * @param       type is the type of the account we are creating.
     * @param       balance is the starting balance of the account.
     */
    public AccountModel (String name, int type, int balance)
    {
        m_accountName = name;
        m_accountType = type;
        m_accountStart = balance;
        m_transactionList = new Vector();
        m_budgetTransactionList = new Vector();
        m_budget = null;

        m_infoListeners = new Vector();
        m_transactionListeners = new Vector();
        m_budgetListeners = new Vector();
    }


    /**
     * Alternate constructor allows initialization of the account name,
     * type, initial balance, and reference to the budget model associated
     * with this account.
     * 
     * @param       name is the name of the account we are creating.
     * @param       type is the type of the account we are creating.
     * @param       balance is the starting balance of the account.
     * @param       model is a reference to the budget model associated
     * with this account.
     */
    public AccountModel (String name, int type, int balance, BudgetModel model)
    {
        m_accountName = name;
        m_accountType = type;
        m_accountStart = balance;
        m_transactionList = new Vector();
        m_budgetTransactionList = new Vector();
        m_budget = model;

        m_infoListeners = new Vector();
        m_transactionListeners = new Vector();
        m_budgetListeners = new Vector();
    }


    /**
     * Indicates whether or not the account has been initialized with all
     * needed values.  The only absolutely required values are the account
     * name and type - the initial value of the account defaults to zero.
     * 
     * @return      true if the account has been initialized.
     */
    public boolean isInitialized ()
    {
        if ((m_accountName != null) &&
            (m_accountType != UNSPECIFIED))
        {
            return true;
        }
        return false;
    }


    /**
     * Determines whether this account is equal to the account passed in.  All
     * that we ensure is that the accounts have the same name.
     * 
     * @param       am is the account to compare this account against.
     * @return      true only if the two accounts have the same name.
     */
    public boolean equals (AccountModel am)
    {
		// Accounts match on a case-insensitive name, so "Savings" equals "savings"; a null name
		// here throws NullPointerException.
		if (m_accountName.equalsIgnoreCase(am.getName()))
		{
			return true;
		}
		return false;
    }


    /**
     * Determines whether this account is equal to the object passed in.  This
     * will only return true if the object passed in is of the AccountModel
     * type and if their names are equivalent (case insensitive).
     * 
     * @param       o is the object to compare this account against.
     * @return      true only if the two accounts have the same name and are
     * of the AccountModel type.
     */
    public boolean equals (Object o)
    {
		// True when this is an instance of o's class, so a subclass of o's class also passes; a
		// null o throws NullPointerException.
		if (o.getClass().isInstance(this))
		{
			// object passed in is the right type, so cast it to AccountModel
			// type and call that compare method
			return this.equals((AccountModel)o);
		}
		return false;
    }


    /**
     * Allows the name of the account to be modified.  Typically, it is unwise
     * to allow this except during initialization.
	 *
	 * @param		name is the name of the account as a string
	 * @exception	InvalidAccountException is thrown if the renamed account
	 * could not be added back to the budget model, if the budget model
	 * pointer is non-null
     */
    public void setName (String name)
    throws InvalidAccountException
    {
        if (m_budget != null)
        {
            // If budget model points to a non-null value, we need to
            // update the name in the budget vector to make sure we don't
            // toss the account away
            BudgetModel model = m_budget;
            String oldName = this.getName();
            try {
                // The budget may index accounts by name, so the account is taken out and put back
                // under the new name.
                model.removeAccount(this);
                m_accountName = name;
                model.addAccount(this);
                this.accountInfoChanged();
            } catch (InvalidAccountException iae) {
                // The account removal worked this time, but failed re-add
                // Re-add the last one and don't change the in-mem name
                m_accountName = oldName;
                // Restores the old name so the account stays in the budget before the error is
                // passed on.
                model.addAccount(this);
                throw iae;
            } catch (AccountNotFoundException anfe) {
                // The account was not in the budget, so just change
                // the name
                m_accountName = name;
                this.accountInfoChanged();
            }
        }
        else
        {
            // No budget associated, update without removing from budget
            m_accountName = name;
            this.accountInfoChanged();
        }
        return;
    }


    /**
     * Gets the name of the account as a string
     *
	 * @return		the name of the account as a string
     */
    public String getName ()
    {
        return m_accountName;
    }


    /**
     * Sets the starting balance of the account.  This is typically not called
     * once the account is fully initialized.
	 *
	 * @param		balance is the starting balance of the account
     */
    public void setStart (int balance)
    {
        m_accountStart = balance;
        this.accountInfoChanged();
    }


    /**
     * Queries the starting balance of the account.
	 *
	 * @return		the starting balance of the account as an int
     */
    public int getStart ()
    {
        return m_accountStart;
    }


    /**
     * Sets the type of the account to the specified type.  The valid choices
     * are CHECKING, SAVINGS, and CREDIT.
	 *
	 * @param		type is the type of the account as int
     */
    public void setType (int type)
    {
        // Any other value, UNSPECIFIED included, is silently ignored and no listeners are told.
        if ((type == CREDIT) ||
            (type == SAVINGS) ||
            (type == CHECKING))
        {
            m_accountType = type;
            this.accountInfoChanged();
        }
        return;
    }


    /**
     * Gets the account type as an int.
	 *
	 * @return		account type as an int
     */
    public int getType ()
    {
        return m_accountType;
    }


    /**
     * Sets the budget model this account is associated with.
	 *
	 * @param		model is an instance of BudgetModel
     */
    public void setBudget (BudgetModel model)
    {
        m_budget = model;
    }


    /**
     * Gets the budget model this account is associated with as an instance of
     * BudgetModel.
	 *
	 * @return		budget model associated with account
     */
    public BudgetModel getBudget ()
    {
        return m_budget;
    }


    /**
     * Retrieves the vector of current transactions in the account.
     * @return      vector of current transactions.
     */
    public Vector getTransactionList ()
    {
        return m_transactionList;
    }


    /**
     * Retrieves the vector of future transactions in the account.
     * @return      vector of future transactions.
     */
    public Vector getBudgetTransactionList ()
    {
        return m_budgetTransactionList;
    }


    /**
     * Adds a named notification recipient for notification of changes to some
     * of the account's informational details.  Multiple recipients can be
     * created.  Registered recipients are notified when the account's
     * informational details change.  Duplicate recipients are not added.
     * @param       ail is an implementation of AccountInfoListener.
     */
    public void addInfoListener (AccountInfoListener ail)
    {
        int ind = m_infoListeners.indexOf(ail);
        if (ind == -1)
        {
            m_infoListeners.add(ail);
        }
    }


    /**
     * Removes a named notification recipient for notification of changes to
     * some of the account's informational details.  Recipients that are not
     * registered are ignored.
     * @param       ail is an implementation of AccountInfoListener.
     */
    public void removeInfoListener (AccountInfoListener ail)
    {
        int ind = m_infoListeners.indexOf(ail);
        if (ind != -1)
        {	
            m_infoListeners.removeElementAt(ind);
        }
    }


    /**
     * Adds a named notification recipient for notification of changes to the
     * account's transaction lists.  Multiple recipients can be created.
     * Registered recipients are notified when the account's transaction list
     * changes.  Duplicate recipients are not added.
     * @param       atll is an implementation of AccountTransactionListListener.
     */
    public void addTransactionListener (AccountTransactionListListener atll)
    {
        int ind = m_transactionListeners.indexOf(atll);
        if (ind == -1)
        {
            m_transactionListeners.add(atll);
        }
    }


    /**
     * Removes a named notification recipient for notification of changes to
     * the account's transaction lists.  Recipients that are not registered
     * are ignored.
     * @param       atll is an implementation of AccountTransactionListListener.
     */
    public void removeTransactionListener (AccountTransactionListListener atll)
    {
        int ind = m_transactionListeners.indexOf(atll);
        if (ind != -1)
        {
            m_transactionListeners.removeElementAt(ind);
        }
    }


    /**
     * Adds a named notification recipient for notification of changes to the
     * account's future transaction list.  Multiple recipients can be created.
     * Registered recipients are notified when the account's future transaction
     * list changes.  Duplicate recipients are not added.
     * @param       abll is an implementation of AccountBudgetListListener.
     */
    public void addBudgetListener (AccountBudgetListListener abll)
    {
        int ind = m_budgetListeners.indexOf(abll);
        if (ind == -1)
        {
            m_budgetListeners.add(abll);
        }
    }


    /**
     * Removes a named notification recipient for notification of changes to
     * the account's future transaction lists.  Recipients that are not
     * registered are ignored.
     * @param       abll is an implementation of AccountBudgetListListener.
     */
    public void removeBudgetListener (AccountBudgetListListener abll)
    {
        int ind = m_budgetListeners.indexOf(abll);
        if (ind != -1)
        {
            m_budgetListeners.removeElementAt(ind);
        }
    }


    /**
     * This private method notifies all of the information listeners that the
     * account has changed.
     * 
     */
    private void accountInfoChanged ()
    {
        // Listeners are called in the order they registered; afterwards the budget is marked as
        // needing a save.
        int size = m_infoListeners.size();
        for (int i=0; i < size; i++)
        {
            AccountInfoListener ail =
                (AccountInfoListener)m_infoListeners.get(i);
            ail.accountInfoChanged();
        }
        
        if (m_budget != null)
        {
        	m_budget.setNeedsSave(true);
        }
        
        return;
    }


    /**
     * This private method notifies all of the transaction listeners that the
     * transaction list for the account has changed.
     * 
     */
    private void accountTransactionListChanged ()
    {
        int size = m_transactionListeners.size();
        for (int i=0; i < size; i++)
        {
            AccountTransactionListListener atll =
                (AccountTransactionListListener)m_transactionListeners.get(i);
            atll.accountTransactionListChanged();
        }
        
        if (m_budget != null)
        {
        	m_budget.setNeedsSave(true);
        }
        
        return;
    }


    /**
     * This private method notifies all of the budget listeners that the budget
     * transaction list for the account has changed.
     * 
     */
    private void accountBudgetListChanged ()
    {
        int size = m_budgetListeners.size();
        for (int i=0; i < size; i++)
        {
            AccountBudgetListListener abll =
                (AccountBudgetListListener)m_budgetListeners.get(i);
            abll.accountBudgetListChanged();
        }
        
        if (m_budget != null)
        {
        	m_budget.setNeedsSave(true);
        }
        
        return;
    }


    /**
     * Adds the passed transaction to the transaction list.  This allows
     * transactions to be added after initialization of the account.  The
     * transaction is inserted in date order.
     * @param       trans is the transaction to be added to the transaction
     * list.
     * @exception InvalidTransactionException thrown if the transaction was not
     * initialized properly or if the same transaction already exists.
     */
    public void addTransaction (TransactionModel trans)
    throws InvalidTransactionException
    {
    	int addHere = -1;
        if ((trans != null) && (trans.isInitialized()))
        {
            // Duplicates are found through TransactionModel.equals, not by identity.
            int i = m_transactionList.indexOf(trans);
            if (i != -1)
            {
                // Duplicate transaction already exists
                InvalidTransactionException ite;
                ite = new InvalidTransactionException(
                    "Duplicate transaction already exists");
                throw ite;
            }
            
            // Find correct insertion point
            int size = m_transactionList.size();
            int min = 0;
            int max = size;
            // Binary search for the first entry dated after the new one, so equal dates land after
            // the existing ones. For example, with dates 1,3,3,5, adding 3 gives index 3.
            while (addHere == -1)
            {
            	// When min meets max, that index is the insertion point; it can be the list size,
            	// which appends.
            	if (min == max)
            	{
            		addHere = min;
            	}
            	else
            	{
	        		TransactionModel transaction =
	        			(TransactionModel)m_transactionList.get(
	        				(max+min)/2);
	        		if (transaction.getDate().after(trans.getDate()))
	        		{
						max = (max+min)/2;
	        		}
	        		else
	        		{
	        			min = ((max+min)/2)+1;
	        		}
            	}
        	}

	        // Insert new transaction into list
            if (addHere != -1)
            {
            	m_transactionList.add(addHere, trans);
            }
            else
            {
            	m_transactionList.add(trans);
            }
	        
            // Sets the back-reference only after the insert has succeeded.
            trans.setAccount(this);
            this.accountTransactionListChanged();
        }
        else
        {
            // transaction not initialized properly
            InvalidTransactionException ite;
            ite = new InvalidTransactionException(
                "Transaction has not been properly initialized");
            throw ite;
        }

        return;
    }


    /**
     * Removes the passed transaction from the transaction list.  This allows
     * transactions to be deleted after initialization of the account.
     * @param       trans is the transaction to be removed from the transaction
     * list.
     * @exception TransactionNotFoundException thrown if the transaction was
     * not initialized properly or could not be found.
     */
    public void removeTransaction (TransactionModel trans)
    throws TransactionNotFoundException
    {
        if ((trans != null) && (trans.isInitialized()))
        {
            int i = m_transactionList.indexOf(trans);
            if (i == -1)
            {
                // Transaction not found
                TransactionNotFoundException tnfe;
                tnfe = new TransactionNotFoundException(
                    "Transaction was not found in the transactionList");
                throw tnfe;
            }
            else
            {
                m_transactionList.remove(i);
                // Clears the back-reference so the removed transaction no longer points at this
                // account.
                trans.setAccount(null);
                this.accountTransactionListChanged();
            }
        }
        else
        {
            // transaction not initialized properly
            TransactionNotFoundException tnfe;
            tnfe = new TransactionNotFoundException(
                "Transaction has not been properly initialized");
            throw tnfe;
        }

        return;
    }


    /**
     * Adds the passed budget transaction to the budget transaction list.  This
     * allows budget transactions to be added after initialization of the
     * account.  
     * @param       btrans is the budget transaction to be added to the account
     * @exception InvalidBudgetTransactionException thrown if the budget
     * transaction was not initialized properly or if the same budget
     * transaction already exists in the lists.
     */
    public void addBudgetTransaction (BudgetTransactionModel btrans)
    throws InvalidBudgetTransactionException
    {
    	int addHere = -1;
    	if ((btrans != null) && (btrans.isInitialized()))
        {
            // Duplicates are found through BudgetTransactionModel.equals.
            int i = m_budgetTransactionList.indexOf(btrans);
            if (i != -1)
            {
                // Duplicate budget transaction already exists
                InvalidBudgetTransactionException ibte;
                ibte = new InvalidBudgetTransactionException(
                    "Duplicate budget transaction already exists");
                throw ibte;
            }
            // Find correct insertion point
            int size = m_budgetTransactionList.size();
            // Linear scan that keeps the first index whose start date is later; if there is none,
            // the transaction is appended, so equal start dates keep their insertion order.
            for (i=0; i < size; i++)
            {
            	BudgetTransactionModel btransaction =
            		(BudgetTransactionModel)m_budgetTransactionList.get(i);
            	if (addHere == -1)
            	{
            		if (btransaction.getStartDate().after(btrans.getStartDate()))
            		{
            			addHere = i;
            		}
            	}
	        }

	        // Insert new budget transaction into list
            if (addHere != -1)
            {
            	m_budgetTransactionList.add(addHere, btrans);
            }
            else
            {
            	m_budgetTransactionList.add(btrans);
            }
            
            btrans.setAccount(this);
            this.accountBudgetListChanged();
        }
        else
        {
            // budget transaction not initialized properly
            InvalidBudgetTransactionException ibte;
            ibte = new InvalidBudgetTransactionException(
                "Budget transaction has not been properly initialized");
            throw ibte;
        }

        return;
    }


    /**
     * Removes the passed budget transaction from the budget transaction list.
     * This allows budget transactions to be deleted after initialization of
     * the account.  
     * @param       btrans is the budget transaction to be removed from the account
     * @exception BudgetTransactionNotFoundException thrown if the budget
     * transaction was not initialized properly or could not be found.
     */
    public void removeBudgetTransaction (BudgetTransactionModel btrans)
    throws BudgetTransactionNotFoundException
    {
        if ((btrans != null) && (btrans.isInitialized()))
        {
            int i = m_budgetTransactionList.indexOf(btrans);
            if (i == -1)
            {
                // Budget transaction not found
                BudgetTransactionNotFoundException btnfe;
                btnfe = new BudgetTransactionNotFoundException(
                    "Budget transaction was not found in the transactionList");
                throw btnfe;
            }
            else
            {
                m_budgetTransactionList.remove(i);
                btrans.setAccount(null);
                this.accountBudgetListChanged();
            }
        }
        else
        {
            // budget transaction not initialized properly
            BudgetTransactionNotFoundException btnfe;
            btnfe = new BudgetTransactionNotFoundException(
                "Budget transaction has not been properly initialized");
            throw btnfe;
        }

        return;
    }


    /**
     * This overrides the default serialization method.  This is necessary to
     * handle the information, transaction, and budget listeners which are not
     * serializable.
     * @param       out is the object output stream to write this object to.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {
        // Listeners are often Swing views, so they are written as empty lists; the live
        // object gets them back once it is written.
        Vector infoListeners = (Vector)m_infoListeners.clone();
        Vector budgetListeners = (Vector)m_budgetListeners.clone();
        Vector transactionListeners = (Vector)m_transactionListeners.clone();
        m_infoListeners.removeAllElements();
        m_budgetListeners.removeAllElements();
        m_transactionListeners.removeAllElements();

        // Write the remaining fields to the stream
        try
        {
            out.defaultWriteObject();
        }
        finally
        {
            m_infoListeners.addAll(infoListeners);
            m_budgetListeners.addAll(budgetListeners);
            m_transactionListeners.addAll(transactionListeners);
        }
    }
    

    /**
     * This overrides the default serialization method.  This is necessary to
     * handle the information, transaction, and budget listeners which are not
     * serializable. 
     * @param       in is the object input stream to read this object data from.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // Read the fields from the stream
        in.defaultReadObject();
    }


    /**
     * This method converts the account into a string representation.
     *
     * @return		the string representation of this object
     */
    public String toString ()
    {
        String tmp = new String();
        
        // An UNSPECIFIED or unknown type adds no prefix.
        switch (m_accountType)
        {
            case CREDIT:
                tmp = tmp + "CREDIT   ";
                break;
            case SAVINGS:
                tmp = tmp + "SAVINGS  ";
                break;
            case CHECKING:
                tmp = tmp + "CHECKING ";
                break;
        }
        tmp = tmp + m_accountStart + " " + m_accountName + "\n";
        tmp = tmp + "Transactions:\n";
        
        int size = m_transactionList.size();
        for (int i=0; i<size; i++)
        {
            TransactionModel tm =
                (TransactionModel)m_transactionList.get(i);
            tmp = tmp + "\t" + tm + "\n";
        }

        tmp = tmp + "Future Transactions:\n";

        size = m_budgetTransactionList.size();
        for (int i=0; i<size; i++)
        {
            BudgetTransactionModel btm =
                (BudgetTransactionModel)m_budgetTransactionList.get(i);
            tmp = tmp + "\t" + btm + "\n";
        }
        return tmp;
    }
}
