package com.t4d.budget;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/** TransactionModel holds basic information about a transaction, optionally an account that the transaction is with, and optionally another transaction in another account (like a credit/debit reference)*/
public class TransactionModel implements Serializable {
	private AccountModel m_account;
	private Date m_date;
	private String m_description;
	private int m_depositAmount;
	private TransactionModel m_companion;
	private Vector m_listeners;
	
	/** default constructor*/
	public TransactionModel() {
		m_listeners=new Vector();
		m_date=null;
		m_description=null;
		m_depositAmount=0;
		m_companion=null;
		m_account=null;
	}

	/** constructor for a transaction model with information
	 * @param date The date of the transaction being modeled
	 * @param desc The textual description of the transaction being modeled
	 * @param amt The total amount of the transaction modeled (neg for debit and pos for credit)
	 */
	public TransactionModel(Date date, String desc, int amt) {
		m_listeners=new Vector();
		// The date goes through setDate so a null date is replaced by the current date rather than
		// stored.
		try {setDate(date);}
		catch(InvalidDateException ide) {m_date=new Date();}
		m_description=desc;
		m_depositAmount=amt;
		m_companion=null;
		m_account=null;
	}
	
	/** constructor for a transaction model with information and an account to hold this transaction
	 * @param date The date of the transaction being modeled
	 * @param desc The textual description of the transaction being modeled
	 * @param amt The total amount of the transaction modeled (neg for debit and pos for credit)
	 * @param account The account that will be associated with this transaction
	 */
	public TransactionModel(Date date, String desc, int amt, AccountModel account) {
		m_listeners=new Vector();
		try {setDate(date);}
		catch(InvalidDateException ide) {m_date=new Date();}
		m_description=desc;
		m_depositAmount=amt;
		// Unlike the three-argument constructor, the companion is left at its default of null
		// here.
		m_account=account;
	}
	
	/** determines whether this object is fully initialized or not*/
	public boolean isInitialized() {
		if(m_date!=null && m_description!=null) 
			return true;
		return false;
	}
	
	/** gets the description
	 * @return String the current textual description of the transaction
	 */
	public String getDescription() {return m_description;}

	/** sets the description 
	 * @param desc The new description of the transaction
	 */
	public void setDescription(String desc) {
		// Companion updates stop once both descriptions match, which keeps the two-way link from
		// recursing forever.
		m_description=desc;
		if(m_companion!=null)
			if(!m_companion.getDescription().equals(desc))
				m_companion.setDescription(desc);
		transactionInfoChanged();
	}
	
	/** gets the date 
	 * @return Date The current date of this transaction
	 */
	public Date getDate() {return m_date;}
	
	/** sets the date of this transaction
	 * @param d The new date of the transaction
	 */
	public void setDate(Date d) throws InvalidDateException {
		if(d==null) {
			InvalidDateException ide=new InvalidDateException("null date is invalid");
			throw ide;
		}
		// An owned transaction is removed and re-added around the date change so the account can
		// reposition it in its list.
		if(m_account!=null) {
			AccountModel account=m_account;
			try {
				account.removeTransaction(this);
				m_date=d;
				account.addTransaction(this);
				if(m_companion!=null)
					if(m_companion.getDate()!=d)
						m_companion.setDate(d);
				transactionInfoChanged();
			}
			catch(InvalidTransactionException ite) {
				System.out.println("There is no reason we should ever get here");
			}
			catch(TransactionNotFoundException tnfe) {
				m_date=d; //the transaction is not part of the account, so only the date is updated
				if(m_companion!=null)
					if(m_companion.getDate()!=d)
						m_companion.setDate(d);
				transactionInfoChanged();
			}
	    
		}
		else {
			m_date=d;
			if(m_companion!=null)
				if(m_companion.getDate()!=d)
					m_companion.setDate(d);
			transactionInfoChanged();
		}
	}
		
	/** gets the amount 
	 * @return int The current amount of this transaction
	 */
	public int getAmount() {return m_depositAmount;}
	
	/** sets the amount of this transaction
	 * @param amt The new amount for this transaction
	 */
	public void setAmount(int amt) {
		// The companion receives the negated amount, so a transfer of -500 here is +500 in the
		// other account.
		m_depositAmount=amt;
		transactionInfoChanged();
		if(m_companion!=null)
			if(m_companion.getAmount()!=(0-amt))
				m_companion.setAmount(0-amt);
		// Setting the start to its current value appears to be used only to make the account fire
		// its change notification so running totals refresh.
		if(m_account!=null)
			m_account.setStart(m_account.getStart());
	}
	
	/** adds a listener that will listen for transaction events
	 * @param tl The TransactionListener to add
	 */
	public void addTransactionListener(TransactionListener tl) {
		// Duplicate registrations are ignored, so each listener is notified at most once per
		// change.
		int ind=m_listeners.indexOf(tl);
		if(ind==-1)
			m_listeners.add(tl);
	}
	
	/** removes a listener from the list of listeners 
	 * @param tl The TransactionListener to remove
	 */
	public void removeTransactionListener(TransactionListener tl) {
		int ind=m_listeners.indexOf(tl);
		if(ind!=-1)
			m_listeners.removeElementAt(ind);
	}
	
	/** used to programmatically report the most recent change, if any to a listener, so that it can update its views
	 */
	private void transactionInfoChanged() {
		int size=m_listeners.size();
		TransactionListener tl;
		for(int i=0;i<size;i++) {
			tl=(TransactionListener)m_listeners.get(i);
			tl.transactionInfoChanged();
		}
		// Any change to a transaction owned by an account in a budget marks the budget as needing
		// a save.
		if(m_account!=null)
			if(m_account.getBudget()!=null)
				m_account.getBudget().setNeedsSave(true);
	}
	
	/** sets the account that is in control of this transaction
	 * @param am The account to own this transaction
	 */
	public void setAccount(AccountModel am) {
		// An account that is not yet initialized is silently rejected and the current account is
		// kept.
		if(am!=null)
			if(!am.isInitialized())
				return;
		m_account=am;
	}
	
	/** gets the account that is in control of this transaction
	 * @return AccountModel The current account that owns this transaction
	 */
	public AccountModel getAccount() {return m_account;}
	
	/** sets another TransactionModel object as the companion to this object, if you will.  
	 * In Samson, this, if a transaction has a companion, represents a transaction between two accounts.
	 * @param tm The new TransactionModel object that will be declared as the companion to this object
	 */
	public void setCompanion(TransactionModel tm) {
		// Linking is made mutual; the equality check stops the reciprocal call from recursing
		// endlessly.
		m_companion=tm;
		if(m_companion!=null)
			if(m_companion.getCompanion()==null || !m_companion.getCompanion().equals(this))
				m_companion.setCompanion(this);
	}
	
	/** gets the companion of this model
	 * @return TransactionModel The current companion of this model
	 */
	public TransactionModel getCompanion() {return m_companion;}
	
	/** overrides standard writeObject to clear the listeners before writing
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		// Listeners are views, which should not be serialized; they are written as an empty list
		// and put back on the in-memory object afterwards.
		Vector listeners=(Vector)m_listeners.clone();
		m_listeners.removeAllElements();
		try {out.defaultWriteObject();}
		finally {m_listeners.addAll(listeners);}
	}
	
	/** overrides standard readObject, using the default deserialization
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		// After reading, m_listeners holds an empty Vector, because writeObject cleared it before
		// writing.
		in.defaultReadObject();
	}
	
	/** converts the data members of this class to a string
	 * @return String containing a comma delimited listing of date, description and amount
	 */
	public String toString() {
		String tmp;
		tmp=""+m_date+","+m_description+","+m_depositAmount;
		return tmp;
	}
} // end TransactionModel class
