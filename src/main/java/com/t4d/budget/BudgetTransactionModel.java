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
 * Keeps track of what happens in the future to your accounts
 */
public class BudgetTransactionModel implements Serializable
{

	/**
	 * Frequency
	 */
	public static final int F_ONCE = 0;
	/**
	 * Constants double as indices into the view's frequency combo box, so their order and values
	 * must stay 0..7 in step with that list.
	 */
	public static final int F_WEEKLY = 1;
	public static final int F_BIWEEKLY = 2;
	public static final int F_MONTHLY = 3;
	public static final int F_BIMONTHLY = 4;
	public static final int F_QUARTERLY = 5;
	public static final int F_SEMIANNUALLY = 6;
	public static final int F_ANNUALLY = 7;

	
	//
	// Information about the transaction
	//
	private Date m_startDate;
	private Date m_endDate;
	private String m_description;
	private int m_depositAmount;
	private int m_frequency;

	/**
	 * All the BudgetTransactionListeners
	 */
	private Vector m_listeners = new Vector();
	
	private AccountModel m_account;

	/**
	 * This is a companion to this BudgetTransacitonModel
	 * in most things (including its amount, except negated)
	 * and does exactly the opposite sort of action.
	 *
	 * This BudgetTransacitonModel withdraws money from an account,
	 * this m_companion deposits the same amount into another account.
	 * The reverse is true also.
	 *
	 * Normally this just keeps track of who's the other side of the
	 * transfer there.
	 */
	private BudgetTransactionModel m_companion;


	/**
	 * Useless default constructor, will create an empty
	 * uninitialized BudgetTransactionModel
	 */
	public BudgetTransactionModel( )
	{
		// A frequency of -1 marks the model as uninitialized; isInitialized checks for exactly
		// this value.
		m_startDate = null;
		m_endDate = null;
		m_description = null;
		m_depositAmount = 0;
		m_frequency = -1;

		m_companion = null;
	}
	

	/**
	 * useful constructor, starts everything
	 *
	 * @param start the date it takes place
	 * @param end the date it stops taking place
	 * @param desc the description
	 * @param amt amount deposited (negative for withdraw)
	 * @param freq the frequency (use F_*)
	 */
	public BudgetTransactionModel( Date start, Date end, String desc, int amt,
			int freq )
	{
		try 
		{
			setStartDate( start );
		}
		catch( InvalidDateException ide ) 
		{
			m_startDate = new Date();
		}
		try 
		{
			setEndDate( end );
		}
		catch( InvalidDateException ide )
		{
			m_endDate = new Date();
		}
		// These assignments overwrite whatever the setters stored, so a null start or end given
		// here stays null and isInitialized will report false.
		m_startDate = start;
		m_endDate = end;
		m_description = desc;
		m_depositAmount = amt;
		m_frequency = freq;

		m_companion = null;
	}
	

	/**
	 * Whether or not this model has sufficiently been initialized to add to
	 * an AccountModel.  If not, the AccountModel will not add this
	 * BudgetTransactionModel to its internal list of transactions.
	 *
	 * @return true if has been initialized, false otherwise
	 */
	public boolean isInitialized( )
	{
		if( m_startDate == null ||
			m_endDate == null ||
			m_description == null ||
			m_frequency == -1 )
			return false;

		return true;
	}
	

	/**
	 * Get the m_description of this transaction
	 *
	 * @return the description
	 */
	public String getDescription( )
	{
		return m_description;
	}

	
	/**
	 * Set the m_description of this transac
	 *
	 * @param desc the new description
	 */
	public void setDescription( String desc )
	{
		m_description = desc;

		// Each setter pushes the value to the companion only when it differs, which stops the two
		// models from calling each other forever.
		if( m_companion != null &&
			!m_companion.getDescription().equals( m_description ) )
		{
			m_companion.setDescription( m_description );
		}

		budgetTransactionInfoChanged( );
	}
	

	/**
	 * Get the m_frequency of this transaction
	 *
	 * @return the frequency
	 */
	public int getFrequency( )
	{
		return m_frequency;
	}

	
	/**
	 * Set the m_frequency of this transac
	 *
	 * @param freq the new frequency (use the static ends)
	 */
	public void setFrequency( int freq )
	{
		m_frequency = freq;

		if( m_companion != null &&
			m_companion.getFrequency() != m_frequency )
		{
			m_companion.setFrequency( m_frequency );
		}

		budgetTransactionInfoChanged( );
	}
	

	/**
	 * Gets this transacitons starting date
	 *
	 * @return start date
	 */
	public Date getStartDate( )
	{
		return m_startDate;
	}

	
	/**
	 * Sets this transactions start date.  If the new start lies
	 * after the end date, the end date is moved to it.
	 *
	 * @param d the date of this one transaction
	 * @exception InvalidDateException for illegal m_startDate
	 */
	public void setStartDate( Date d )
		throws InvalidDateException
	{
		if( d == null )
		{
			InvalidDateException ide = new InvalidDateException( "null date is invalid" );
			throw ide;
		}

		// if the end is actually supposed to be before
		// the starting date, rather than throwing the exception,
		// just make the end the same date
		if( m_endDate != null &&
			d.after( m_endDate ) )
		{
			Calendar cal = new GregorianCalendar();
			cal.setTime( m_endDate );
			Calendar calcomp = new GregorianCalendar();
			calcomp.setTime( d );
			// The dates are compared by calendar day, so a start later on the same day as the end
			// leaves the end unchanged.
			if( cal.get(Calendar.YEAR) != calcomp.get(Calendar.YEAR) ||
				cal.get(Calendar.MONTH) != calcomp.get(Calendar.MONTH)||
				cal.get(Calendar.DATE) != calcomp.get(Calendar.DATE) )
			{
				setEndDate( d );
			}
		}


		// get the account
		// unparent this from the account
		// set the start date to the new one
		// do it back to the account

		if( m_account != null )
		{
			AccountModel account = m_account;
			
			try
			{
				// The model is removed and re-added around the date change, presumably so the
				// account can file it again under the new start date.
				account.removeBudgetTransaction( this );
				m_startDate = d;
				account.addBudgetTransaction( this );
				// Compared by reference, not equals, so the companion is set again whenever it
				// holds a different Date object, even one with the same time.
				if( m_companion != null &&
					m_companion.getStartDate() != d )
				{
					m_companion.setStartDate( d );
				}

				budgetTransactionInfoChanged( );
			}
			catch( InvalidBudgetTransactionException ibte )
			{
				// we should never get here, we just removed this
				// from the AccountModel during the same operation
				System.out.println( "There is no reason we should ever get here" );
			}
			catch( BudgetTransactionNotFoundException btnfe )
			{
				// The transaction was not in the account's list, so the date is still applied
				// without re-adding it.
				m_startDate = d;

				if( m_companion != null &&
					m_companion.getStartDate() != d )
				{
					m_companion.setStartDate( d );
				}

				budgetTransactionInfoChanged( );
			}
		}
		else
		{
			m_startDate = d;

			if( m_companion != null &&
				m_companion.getStartDate() != d )
			{
				m_companion.setStartDate( d );
			}

			budgetTransactionInfoChanged( );
		}
	}

	
	/**
	 * Gets this transactions end date
	 *
	 * @return end date
	 */
	public Date getEndDate( )
	{
		return m_endDate;
	}

	
	/**
	 * Sets this transactions m_end date.  Cannot set before the
	 * start date, otherwise this transaction becomes
	 * irrelevant.
	 *
	 * @param d the date of this one transaction
	 * @exception InvalidDateException for illegal end
	 */
	public void setEndDate( Date d )
		throws InvalidDateException
	{
		if( d == null )
		{
			InvalidDateException ide = new InvalidDateException( "null date is invalid" );
			throw ide;
		}

		// an end on the same day as the start is allowed,
		// an end on an earlier day is rejected
		if( m_startDate != null &&
			d.before( m_startDate ) )
		{
			Calendar cal = new GregorianCalendar();
			cal.setTime( m_startDate );
			Calendar calcomp = new GregorianCalendar();
			calcomp.setTime( d );
			// An end earlier in the day than the start is accepted when both fall on the same
			// calendar day; only an earlier day throws.
			if( cal.get(Calendar.YEAR) != calcomp.get(Calendar.YEAR) ||
				cal.get(Calendar.MONTH) != calcomp.get(Calendar.MONTH)||
				cal.get(Calendar.DATE) != calcomp.get(Calendar.DATE) )
			{
				InvalidDateException ide = new InvalidDateException( "date is in the past, cannot predict past BudgetTransactions.  Use a Transaction" );
				throw ide;
			}
		}

		// The end is never moved forward to meet the start here; only setStartDate pulls the end
		// along.
		m_endDate = d;

		if( m_companion != null &&
			m_companion.getEndDate() != m_endDate )
		{
			m_companion.setEndDate( m_endDate );
		}

		budgetTransactionInfoChanged( );
	}

	
	/**
	 * Gets the amount for this transaction.
	 * Amount in cents.  Negative means out
	 * of this account.  Positive means into
	 * this account.
	 *
	 * @return the amount
	 */
	public int getAmount( )
	{
		return m_depositAmount;
	}

	
	/**
	 * Sets the amount for this transaction.
	 * Amount in cents.  Negative means out
	 * of this account.  Positive means into
	 * this account.
	 *
	 * @param amt the new amount 
	 */
	public void setAmount( int amt )
	{
		m_depositAmount = amt;

		// The companion always holds the negated amount, for example 500 here and -500 there.
		if( m_companion != null &&
			m_companion.getAmount() != -m_depositAmount )
		{
			m_companion.setAmount( -m_depositAmount );
		}

		budgetTransactionInfoChanged( );
	}


	/**
	 * Adds a BudgetTransactionListener
	 *
	 * @param btl new listener
	 */
	public void addBudgetTransactionListener( BudgetTransactionListener btl )
	{
		int ind = m_listeners.indexOf( btl );

		if( ind == -1 )
			m_listeners.add( btl );
	}


	/**
	 * Removes  BudgetTransactionListener
	 *
	 * @param btl listener to remove
	 */
	public void removeBudgetTransactionListener( BudgetTransactionListener btl )
	{
		int ind = m_listeners.indexOf( btl );

		if( ind != -1 )
			m_listeners.removeElementAt( ind );

	}

	/**
	 * Notifies with that a BudgetTransaction's Info has changed
	 */
	public void budgetTransactionInfoChanged( )
	{
		BudgetTransactionListener btl;
		int size = m_listeners.size();
		for( int i=0; i<size; i++ )
		{
			btl = (BudgetTransactionListener) m_listeners.get( i );
			// Listeners are called in the order they were added; size is read once, so a listener
			// added during this loop is not notified in it.
			btl.budgetTransactionInfoChanged();
		}

		// going to assume things get saved if there is a budget.
		// we'll let the BudgetModel decide whether it bothers or not.
		if( m_account != null &&
			m_account.getBudget() != null )
		{
			m_account.getBudget().setNeedsSave( true );
		}
	}


	/**
	 * Sets the AccountModel that this belongs to.
	 *
	 * Cannot be set if the account has not been
	 * initialized.
	 *
	 * @param am the AccountModel to tie to
	 */
	public void setAccount( AccountModel am )
	{
		// An uninitialized account is ignored silently and the old account is kept; null is
		// accepted and detaches the model.
		if( am != null &&
			!am.isInitialized() )
			return;

		m_account = am;
	}


	/**
	 * Gets the AccountModel this is tied to
	 *
	 * @return the AccountModel
	 */
	public AccountModel getAccount( )
	{
		return m_account;
	}


	/**
	 * The companion is a BudgetTransactionModel that exists in
	 * another AccountModel's list which represents the flip
	 * side of this same transaction.
	 *
	 * This setCompanion method actually sets said companion and
	 * tells it to set THIS as ITS companion.  Be careful, it isn't
	 * going to end recurse forever, or anything, but be careful.
	 *
	 * @param btm companion
	 */
	public void setCompanion( BudgetTransactionModel btm )
	{
		m_companion = btm;
		// The back-link is set only when the companion does not already point here, which ends the
		// mutual call after one round.
		if( m_companion != null &&
			( m_companion.getCompanion() == null ||
			  !m_companion.getCompanion().equals( this ) ) )
		{
			m_companion.setCompanion( this );
		}
	}


	/**
	 * Gets the companion
	 *
	 * May be null
	 *
	 * @return companion
	 */
	public BudgetTransactionModel getCompanion( )
	{
		return m_companion;
	}


	/**
	 * Used for serialization, it clears the listeners
	 */
	private void writeObject( ObjectOutputStream out ) throws IOException
	{
		// Listeners are emptied while writing, so they are not serialized; this live object gets
		// them back afterwards.
		Vector listeners = (Vector) m_listeners.clone();
		m_listeners.removeAllElements();
		try
		{
			out.defaultWriteObject();
		}
		finally
		{
			m_listeners.addAll( listeners );
		}
	}


    /**
	 * Brain dead serialization readObject, no need for
	 * anything to happen here.  It's good.
     */
    private void readObject(ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }

	
	/**
	 * Returns string representation of this BudgetTransactionModel
	 *
	 * @return string representation of this BudgetTransactionModel
	 */
	public String toString( )
	{
		String tmp = "";

		tmp = m_startDate + "-" + m_endDate + "," + m_description + "," + m_depositAmount + ",";

		// An unknown frequency, such as the -1 left by the default constructor, adds nothing after
		// the last comma.
		switch( m_frequency )
		{
			case F_ONCE:
				tmp += "once";
				break;

			case F_WEEKLY:
				tmp += "weekly";
				break;
				
			case F_BIWEEKLY:
				tmp += "every two weeks";
				break;
				
			case F_MONTHLY:
				tmp += "monthly";
				break;
				
			case F_BIMONTHLY:
				tmp += "once every two months";
				break;
				
			case F_QUARTERLY:
				tmp += "quarterly";
				break;
				
			case F_SEMIANNUALLY:
				tmp += "every six months";
				break;
				
			case F_ANNUALLY:
				tmp += "annually";
				break;
				
		}

		return tmp;
	}
}
