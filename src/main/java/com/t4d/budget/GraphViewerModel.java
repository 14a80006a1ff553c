package com.t4d.budget;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Keeps a graph-ready copy of the budget's accounts, with a leading "Total" entry, and rebuilds
 * all of it whenever the budget, the date range or any account, transaction or budget transaction
 * reports a change.
 */
public class GraphViewerModel implements AccountListListener,
					 AccountInfoListener,
					 AccountTransactionListListener,
					 AccountBudgetListListener,
					 TransactionListener,
					 BudgetTransactionListener
{
   private BudgetModel 		m_budget;
   private Vector		m_accounts;
   private int 			m_hgridSpacing;
   private int 			m_vgridSpacing;
   private Date 			m_startDate;  
   private Date 			m_endDate;    
   private Vector		m_listeners;
   /**
    * Stays false during construction so that the setters there do not trigger rebuilds too early.
    */
   private boolean 		m_initialized = false;
   
   public
   GraphViewerModel(BudgetModel bm, Date start, Date end)
   {
      // Set the budget model object
      setBudget(bm);
      // Created after setBudget, which is safe only because m_initialized is still false and no
      // rebuild reads these vectors yet.
      m_accounts = new Vector();
      m_listeners = new Vector();

      // Set defaults 
      m_hgridSpacing = -1;		
      m_vgridSpacing = -1;		
      m_startDate = null;		
      m_endDate = null;		
      // The start date is set first so that setEndDate finds a non-null start. Initialization is
      // marked complete before the end date, so setting the end date triggers the first rebuild.
      setStartDate(start);
      m_initialized = true;
      setEndDate(end);
   }

   public void
   setBudget(BudgetModel bm)
   {
      // Only the account-list listener is moved here; listeners added to the accounts themselves
      // during rebuilds are left in place.
      if (m_budget != null) {
	 // Detach from account list events of the previous budget
	 m_budget.removeAccountListListener(this);
      }

      m_budget = bm;

      if (m_budget != null) {
	 // Attach to receive events when the account list changes
	 m_budget.addAccountListListener(this);
      }

      if (m_initialized) {
	 // If initialization is complete, recompile the list of
	 // accounts.  This happens when the budget changes.
	 graphViewerChanged();
      }
   }

   public void
   setStartDate(Date start)
   {
      // Make sure the new start date is before
      // the end date. If not, make the both
      // the same.
      if (m_endDate != null) {
	 // If the new start is later than the end, the end is pulled forward so the range is never
	 // inverted. A null start throws a NullPointerException here.
	 if (start.after(m_endDate)) {
	    m_endDate = start;
	 }
      }
      else {
	 // With no end date yet, a one-day range at the start date is used.
	 m_endDate = start;
      }
      
      m_startDate = start;
      
      if (m_initialized) {
	 // If initialization is complete, recompile the list of
	 // accounts.  This happens when the start date changes.
	 graphViewerChanged();
      }
   }

   public Date
   getStartDate()
   {
      return(m_startDate);
   }

   public void
   setEndDate(Date end)
   {
      // Make sure the new end date is after
      // the start date. If not, make the both
      // the same.
      if (m_startDate != null) {
	 // Mirror of setStartDate: an end earlier than the start pulls the start back to the end.
	 if (end.before(m_startDate)) {
	    m_startDate = end;
	 }
      }
      else {
	 m_startDate = end;
      }
      
      m_endDate = end;
      
      if (m_initialized) {
	 // If initialization is complete, recompile the list of
	 // accounts.  This happens when the end date changes.
	 graphViewerChanged();
      }
   }

   public Date
   getEndDate()
   {
      return(m_endDate);
   }

   public void
   addListener(GraphViewerListener gvl)
   {
      // Duplicates are ignored, so each listener is told of a change once per rebuild.
      if (m_listeners.indexOf(gvl) == -1) {
	 m_listeners.add(gvl);
      }
   }

   public void
   removeListener(GraphViewerListener gvl)
   {
      if (m_listeners.indexOf(gvl) != -1) {
	 m_listeners.remove(gvl);
      }
   }

   public void
   graphViewerChanged()
   {
      //
      // This method gets called when the budget, the start or
      // end date, or any account data changes.
      //

      // Repopulate the account lists by cleaning out the transaction
      // lists from the accounts but keeping all the other data intact.
      Vector tmpAccounts = new Vector();
      // The old entries are kept only to carry their colour and visibility forward, matched by
      // name. Their transactions are cleared because everything is rebuilt from the budget.
      int size = m_accounts.size();

      for (int i = 0; i < size; ++i) {
	 ((GraphViewerAccountModel)m_accounts.get(i)).removeAllTransactions();
	 tmpAccounts.add(m_accounts.get(i));
      }

      // Remove all the accounts from the main list
      m_accounts.removeAllElements();
      
      if (m_budget != null) { // Make sure there is a budget to work with first
	 GraphViewerAccountModel total;
	 
	 Color color = (Color.red);
	 boolean visible = true;
	 boolean tmpfound = false;
	 
	 int tmpsize = tmpAccounts.size();
	 for (int tmpi = 0; tmpi < tmpsize && tmpfound == false; ++tmpi) {
	    GraphViewerAccountModel tmp;
	    
	    tmp = (GraphViewerAccountModel)tmpAccounts.get(tmpi);
	    // An account whose own name is "Total" clashes with this entry in the name matching below.
	    if (tmp.getName().equals("Total")) {
	       color = tmp.getColor();
	       visible = tmp.getVisible();
	       tmpAccounts.removeElementAt(tmpi);
	       tmpfound = true;
	    }
	 }
	 // The total starts at zero and collects each account's starting amount plus every amount
	 // dated before the range, giving the balance at the start of the range.
	 total = new GraphViewerAccountModel("Total", visible, color, 0);
	 m_accounts.add(total);
	 
	 // Obtain a list of accounts from the budget object
	 Vector accounts = m_budget.getAccounts();
	 if (accounts != null) { // Make sure the accounts list is valid
	    int asize = accounts.size(); // Get the size of the vector

	    // Iterate through the list of accounts adding all the
	    // transactions to the graph viewer account list.
	    for (int ai = 0; ai < asize; ++ai) {
	       AccountModel am = (AccountModel)accounts.get(ai);
	       // These are added again on every rebuild; whether repeats cause duplicate callbacks
	       // depends on AccountModel.
	       am.addBudgetListener(this);
	       am.addTransactionListener(this);
	       am.addInfoListener(this);

	       // Setup the color of the account.  Pick a color by the
	       // account's position, then check our temp list to see if
	       // it already exists.  If so, retain the old color.
	       color = (null);
	       visible = true;

	       // Default colours cycle every 7 accounts. For example, the account at index 8 gets
	       // green. A colour kept from an earlier build with the same name overrides this.
	       switch (ai % 7) {
	       case 0:
		  color = (Color.blue);
		  break;
	       case 1:
		  color = (Color.green);
		  break;
	       case 2:
		  color = (Color.cyan);
		  break;
	       case 3:
		  color = (Color.magenta);
		  break;
	       case 4:
		  color = (Color.orange);
		  break;
	       case 5:
		  color = (Color.yellow);
		  break;
	       case 6:
		  color = (Color.pink);
		  break;
	       default:
		  break;
	       }

	       tmpfound = false;
	       tmpsize = tmpAccounts.size();
	       for (int tmpi = 0; tmpi < tmpsize && tmpfound == false; ++tmpi) {
		  GraphViewerAccountModel tmp;

		  tmp = (GraphViewerAccountModel)tmpAccounts.get(tmpi);
		  if (tmp.getName().equals(am.getName())) {
		     color = tmp.getColor();
		     visible = tmp.getVisible();
		     tmpAccounts.removeElementAt(tmpi);
		     tmpfound = true;
		  }
	       }
	       
	       GraphViewerAccountModel gvam =
	       new GraphViewerAccountModel(am.getName(),
					   visible,
					   color,
					   am.getStart());

	       // Each account's opening balance also goes into the total, so the total's starting
	       // amount is the sum across all accounts.
	       total.setAmount(total.getAmount() + am.getStart());
	       m_accounts.add(gvam);

	       // Obtain the list of transactions from this
	       // account.
	       Vector transactions = am.getTransactionList();
	       if (transactions != null) { // Check the list pointer is valid
		  int tsize = transactions.size();
		  for (int ti = 0; ti < tsize; ++ti) {
		     TransactionModel tm = (TransactionModel)transactions.get(ti);
		     tm.addTransactionListener(this);

		     // Both ends of the range are inclusive. The same object is shared by the account and
		     // the total, so both plot the same point.
		     if (!tm.getDate().before(m_startDate)
			 && !tm.getDate().after(m_endDate)) { // Transaction is in the right date range?
			GraphViewerTransactionModel gvtm =
			new GraphViewerTransactionModel(tm.getDate(),
							tm.getAmount());
			gvam.addTransaction(gvtm);
			total.addTransaction(gvtm);
		     }

		     // Amounts dated before the range are not plotted. They are folded into the starting
		     // amount so the first plotted value is the running balance.
		     if (tm.getDate().before(m_startDate)) {
			total.setAmount(total.getAmount() + 
					tm.getAmount());
			gvam.setAmount(gvam.getAmount() + 
				       tm.getAmount());
		     }
		  }
	       }

	       // Obtain the list of budget transactions from this account
	       Vector btransactions = am.getBudgetTransactionList();
	       if (btransactions != null) { // Check the list pointer is valid
		  int bsize = btransactions.size();
		  for (int bi = 0; bi < bsize; ++bi) {
		     
		     BudgetTransactionModel btm = (BudgetTransactionModel)btransactions.get(bi);
		     btm.addBudgetTransactionListener(this);

		     // A budget transaction that starts after the range adds nothing, even as a repeat,
		     // because later repeats can only come later still.
		     if (!btm.getStartDate().after(m_endDate)) {

			// Budget transaction starts on or before the end date,
			// so handle it appropriately.
		     
			GraphViewerTransactionModel gvtm =
			new GraphViewerTransactionModel(btm.getStartDate(),
							btm.getAmount());
			Date d = btm.getStartDate();
			if (!d.before(m_startDate) && !d.after(m_endDate)) {
			   gvam.addTransaction(gvtm);
			   total.addTransaction(gvtm);
			}

			if (d.before(m_startDate)) {
			   total.setAmount(total.getAmount() +
					   btm.getAmount());
			   gvam.setAmount(gvam.getAmount() +
					  btm.getAmount());
			}

			// Repeat the budget transaction at the specified
			// interval until we reach the end date.
			boolean repeat = true;
			// A frequency outside F_ONCE..F_ANNUALLY leaves repeat true with nothing to advance d,
			// so the loop never ends.
			if (btm.getFrequency() == BudgetTransactionModel.F_ONCE) { // Once-off?
			   repeat = false;
			}

			// Loop, re-inserting a transaction based on the amount
			// and the frequency.
			while (repeat == true) {

			   // Each step moves d forward. Occurrences before the range fold into the starting
			   // amounts, those inside it are plotted, and the loop stops after the range end or
			   // the budget transaction's own end date.
			   if (btm.getFrequency() == BudgetTransactionModel.F_WEEKLY) { // Weekly?
			      // Create a calendar object for the system
			      // and for the existing date
			      Calendar cal = new GregorianCalendar(1970, 0, 1);
			      Calendar calcomp = new GregorianCalendar();

			      // Set the calendar object with the date 'd'
			      calcomp.setTime(d);

			      // Make the other calendar object have the same
			      // year and month
			      cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));
			      // The day may be past the end of the month; lenient Calendar rolls it over. For
			      // example, 28 January plus 7 becomes 4 February. Each calendar starts at
			      // midnight, so a repeat on an end day is not later than that day.
			      cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH));

			      // Set the day to one week from 'd'
			      cal.set(Calendar.DAY_OF_MONTH,
				      calcomp.get(Calendar.DAY_OF_MONTH) + 7);

			      // Get the new date
			      d = cal.getTime();

			      // If we are greater than the end date,
			      // then abort.
			      if (!d.after(m_endDate)) {
				 // The budget transaction's end date is inclusive. This check applies only to
				 // repeats; the first occurrence is never tested against it.
				 if (!d.after(btm.getEndDate())) {
				    if (!d.before(m_startDate)) {
				       GraphViewerTransactionModel gvtm2 =
				       new GraphViewerTransactionModel(d,
								       btm.getAmount());
				       gvam.addTransaction(gvtm2);
				       total.addTransaction(gvtm2);
				    }
				    else {
				       total.setAmount(total.getAmount() +
						       btm.getAmount());
				       gvam.setAmount(gvam.getAmount() +
						      btm.getAmount());
				    }
				 }
				 else {
				    repeat = false;
				 }
			      }
			      else {
				 repeat = false;
			      }
			   }
			   else if (btm.getFrequency() == BudgetTransactionModel.F_BIWEEKLY) { // Bi-Weekly?
			      // Create a calendar object for the system
			      // and for the existing date
			      Calendar cal = new GregorianCalendar(1970, 0, 1);
			      Calendar calcomp = new GregorianCalendar();

			      // Set the calendar object with the date 'd'
			      calcomp.setTime(d);

			      // Make the other calendar object have the same
			      // year and month
			      cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));
			      // Same as weekly but with a 14-day step.
			      cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH));

			      // Set the day to two weeks from 'd'
			      cal.set(Calendar.DAY_OF_MONTH,
				      calcomp.get(Calendar.DAY_OF_MONTH) + 14);

			      // Get the new date
			      d = cal.getTime();

			      // If we are greater than the end date,
			      // then abort.
			      if (!d.after(m_endDate)) {
				 if (!d.after(btm.getEndDate())) {
				    if (!d.before(m_startDate)) {
				       GraphViewerTransactionModel gvtm2 =
				       new GraphViewerTransactionModel(d,
								       btm.getAmount());
				       gvam.addTransaction(gvtm2);
				       total.addTransaction(gvtm2);
				    }
				    else {
				       total.setAmount(total.getAmount() +
						       btm.getAmount());
				       gvam.setAmount(gvam.getAmount() +
						      btm.getAmount());
				    }
				 }
				 else {
				    repeat = false;
				 }
			      }
			      else {
				 repeat = false;
			      }
			   }
			   else if (btm.getFrequency() == BudgetTransactionModel.F_MONTHLY) { // Monthly?
			      // Create a calendar object for the system
			      // and for the existing date
			      Calendar cal = new GregorianCalendar(1970, 0, 1);
			      // The day of the month is carried over, and a day missing from the target month
			      // rolls over. For example, 31 January gives 3 March in a non-leap year, and
			      // later steps continue from that day.
			      Calendar calcomp = new GregorianCalendar();

			      // Set the calendar object with the date 'd'
			      calcomp.setTime(d);

			      // Make the other calendar object have the same
			      // year
			      cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));

			      // Set the month to the next month
			      cal.set(Calendar.MONTH,
				      calcomp.get(Calendar.MONTH) + 1);

			      // Set the day
			      cal.set(Calendar.DAY_OF_MONTH,
				      calcomp.get(Calendar.DAY_OF_MONTH));
			      
			      // Get the new date
			      d = cal.getTime();

			      // If we are greater than the end date, then abort.
			      if (!d.after(m_endDate)) {
				 if (!d.after(btm.getEndDate())) {
				    if (!d.before(m_startDate)) {
				       GraphViewerTransactionModel gvtm2 =
				       new GraphViewerTransactionModel(d,
								       btm.getAmount());
				       gvam.addTransaction(gvtm2);
				       total.addTransaction(gvtm2);
				    }
				    else {
				       total.setAmount(total.getAmount() +
						       btm.getAmount());
				       gvam.setAmount(gvam.getAmount() +
						      btm.getAmount());
				    }
				 }
				 else {
				    repeat = false;
				 }
			      }
			      else {
				 repeat = false;
			      }
			   }
			   else if (btm.getFrequency() == BudgetTransactionModel.F_BIMONTHLY) { // Bi-Monthly?
			      // Create a calendar object for the system
			      // and for the existing date
			      Calendar cal = new GregorianCalendar(1970, 0, 1);
			      // Two-month step, with the same carry and rollover as monthly.
			      Calendar calcomp = new GregorianCalendar();

			      // Set the calendar object with the date 'd'
			      calcomp.setTime(d);

			      // Make the other calendar object have the same
			      // year
			      cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));

			      // Set the month
			      cal.set(Calendar.MONTH,
				      calcomp.get(Calendar.MONTH) + 2);

			      // Set the day
			      cal.set(Calendar.DAY_OF_MONTH,
				      calcomp.get(Calendar.DAY_OF_MONTH));
			      
			      // Get the new date
			      d = cal.getTime();

			      // If we are greater than the end date, then abort.
			      if (!d.after(m_endDate)) {
				 if (!d.after(btm.getEndDate())) {
				    if (!d.before(m_startDate)) {
				       GraphViewerTransactionModel gvtm2 =
				       new GraphViewerTransactionModel(d,
								       btm.getAmount());
				       gvam.addTransaction(gvtm2);
				       total.addTransaction(gvtm2);
				    }
				    else {
				       total.setAmount(total.getAmount() +
						       btm.getAmount());
				       gvam.setAmount(gvam.getAmount() +
						      btm.getAmount());
				    }
				 }
				 else {
				    repeat = false;
				 }
			      }
			      else {
				 repeat = false;
			      }
			   }
			   else if (btm.getFrequency() == BudgetTransactionModel.F_QUARTERLY) { // Quaterly?
			      // Create a calendar object for the system
			      // and for the existing date
			      Calendar cal = new GregorianCalendar(1970, 0, 1);
			      // Three-month step; months past December roll into the next year.
			      Calendar calcomp = new GregorianCalendar();

			      // Set the calendar object with the date 'd'
			      calcomp.setTime(d);

			      // Make the other calendar object have the same
			      // year
			      cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));

			      // Set the month
			      cal.set(Calendar.MONTH,
				      calcomp.get(Calendar.MONTH) + 3);

			      // Set the day
			      cal.set(Calendar.DAY_OF_MONTH,
				      calcomp.get(Calendar.DAY_OF_MONTH));
			      
			      // Get the new date
			      d = cal.getTime();

			      // If we are greater than the end date, then abort.
			      if (!d.after(m_endDate)) {
				if (!d.after(btm.getEndDate())) {
				  if (!d.before(m_startDate)) {
				     GraphViewerTransactionModel gvtm2 =
				     new GraphViewerTransactionModel(d,
						                     btm.getAmount());
				     gvam.addTransaction(gvtm2);
				     total.addTransaction(gvtm2);
				  }
				  else {
				     total.setAmount(total.getAmount() +
						     btm.getAmount());
				     gvam.setAmount(gvam.getAmount() +
						    btm.getAmount());
				  }
				}
				else {
				  repeat = false;
				}
			      }
			      else {
				 repeat = false;
			      }
			   }
			   else if (btm.getFrequency() == BudgetTransactionModel.F_SEMIANNUALLY) { // Semi-Yearly?
			      // Create a calendar object for the system
			      // and for the existing date
			      Calendar cal = new GregorianCalendar(1970, 0, 1);
			      // Six-month step, with the same rollover rules.
			      Calendar calcomp = new GregorianCalendar();

			      // Set the calendar object with the date 'd'
			      calcomp.setTime(d);

			      // Make the other calendar object have the same
			      // year
			      cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR));

			      // Set the month
			      cal.set(Calendar.MONTH,
				      calcomp.get(Calendar.MONTH) + 6);

			      // Set the day
			      cal.set(Calendar.DAY_OF_MONTH,
				      calcomp.get(Calendar.DAY_OF_MONTH));
			      
			      // Get the new date
			      d = cal.getTime();

			      // If we are greater than the end date, then abort.
			      if (!d.after(m_endDate)) {
				 if (!d.after(btm.getEndDate())) {
				    if (!d.before(m_startDate)) {
				       GraphViewerTransactionModel gvtm2 =
				       new GraphViewerTransactionModel(d,
								       btm.getAmount());
				       gvam.addTransaction(gvtm2);
				       total.addTransaction(gvtm2);
				    }
				    else {
				       total.setAmount(total.getAmount() +
						       btm.getAmount());
				       gvam.setAmount(gvam.getAmount() +
						      btm.getAmount());
				    }
				 }
				 else {
				    repeat = false;
				 }
			      }
			      else {
				 repeat = false;
			      }
			   }
			   else if (btm.getFrequency() == BudgetTransactionModel.F_ANNUALLY) { // Yearly?
			      // Create a calendar object for the system
			      // and for the existing date
			      Calendar cal = new GregorianCalendar(1970, 0, 1);
			      // The year is incremented, so 29 February becomes 1 March the next year.
			      Calendar calcomp = new GregorianCalendar();

			      // Set the calendar object with the date 'd'
			      calcomp.setTime(d);

			      // Set the year to the next year
			      cal.set(Calendar.YEAR, calcomp.get(Calendar.YEAR) + 1);

			      // Make the other calendar objects have the same
			      // month
			      cal.set(Calendar.MONTH, calcomp.get(Calendar.MONTH));

			      // Set the day
			      cal.set(Calendar.DAY_OF_MONTH,
				      calcomp.get(Calendar.DAY_OF_MONTH));
			      
			      // Get the new date
			      d = cal.getTime();

			      // If we are greater than the end date, then abort.
			      if (!d.after(m_endDate)) { 
				 if (!d.after(btm.getEndDate())) {
				    if (!d.before(m_startDate)) {
				       GraphViewerTransactionModel gvtm2 =
				       new GraphViewerTransactionModel(d,
								       btm.getAmount());
				       gvam.addTransaction(gvtm2);
				       total.addTransaction(gvtm2);

				    }
				    else {
				       total.setAmount(total.getAmount() +
						       btm.getAmount());
				       gvam.setAmount(gvam.getAmount() +
						      btm.getAmount());
				    }
				 }
				 else {
				    repeat = false;
				 }
			      }
			      else {
				 repeat = false;
			      }
			   }
			}
		     }
		  }
	       }
	    }
	 }
      }

      // Fire change events
      size = m_listeners.size();
      // Listeners are notified even when there is no budget, in which case the list is left empty.
      for (int i = 0; i < size; ++i) {
	 GraphViewerListener gvl = (GraphViewerListener)m_listeners.get(i);
	 gvl.graphViewerChanged();
      }
   }

   public Vector
   getAccounts()
   {
      // This is the live internal vector, which is cleared and refilled on each rebuild, so
      // callers should not keep references across changes.
      return(m_accounts);
   }

   /**
    * Every change notification triggers a full rebuild. There is no incremental update.
    */
   public void
   accountBudgetListChanged()
   {
      graphViewerChanged();
   }

   public void
   accountTransactionListChanged()
   {
      graphViewerChanged();
   }

   public void
   accountInfoChanged()
   {
      graphViewerChanged();
   }

   public void
   accountListChanged()
   {
      graphViewerChanged();
   }

   public void
   budgetTransactionInfoChanged()
   {
      graphViewerChanged();
   }

   public void
   transactionInfoChanged()
   {
      graphViewerChanged();
   }   
}
