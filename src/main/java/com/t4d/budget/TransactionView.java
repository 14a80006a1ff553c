/*
 * Shows one transaction as an editable row with date, description, debit and credit fields, a
 * read-only running total, a transfer-account combo box and a Delete button. setModel registers
 * the row with the transaction, its account and that account's budget. Each of their callbacks
 * ends in redraw, which copies the model's values back into the fields. Edits flow the other way:
 * actionPerformed and focusLost pass them into the model's setters, whose notifications then
 * redraw the row. Choosing an account in the combo box creates a mirrored companion transaction in
 * that account, and choosing External removes it.
 */
package com.t4d.budget;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/** TransactionView is a View with a MVC Model of TransactionModel object.  It will automatically update able elements and mimic its Model*/
public class TransactionView extends JPanel implements TransactionListener,AccountTransactionListListener,AccountListListener,BudgetListener,AccountInfoListener,ActionListener, FocusListener {
	private TransactionModel m_model;
	private JDateField m_dateField;
	private JTextField m_descField;
	private JCurrencyField m_debField;
	private JCurrencyField m_credField;
	private JCurrencyField m_runningTotalField;
	private JButton m_removeBut;
	private JComboBox m_transferBox;
	/**
	 * Description as last drawn; updateFromUI commits the field only when its text differs from
	 * this.
	 */
	private String m_lastDesc;
	/**
	 * Name of the account last chosen as transfer target, "External" for none. It is used to
	 * reselect the item whenever the box is refilled, and to tell a real change of choice from a
	 * repeated event.
	 */
	private String m_lastXfer;
	/**
	 * Count of error dialogs this row has open, so a rejected date shows at most one dialog while
	 * another is still up.
	 */
	private int m_dialogsOpen=0;
	/**
	 * While true, combo box events are dropped in actionPerformed, since clearing or filling the
	 * list from code can fire them.
	 */
	private boolean m_ignoreXferEvents;
  
	/** default constructor
	 */
	public TransactionView() {
		super();
		m_model=null;
		m_dateField=new JDateField();
		m_descField=new JTextField();
		m_debField=new JCurrencyField();
		m_credField=new JCurrencyField();
		m_runningTotalField=new JCurrencyField();
		m_ignoreXferEvents=true;
		m_transferBox=new JComboBox();
		// A button's action command is its label, so "Delete" is the string actionPerformed tests.
		m_removeBut=new JButton("Delete");
		m_dateField.addActionListener(this);
		m_dateField.setID("Date");
		m_descField.addActionListener(this);
		// No branch of actionPerformed matches "Description", so pressing Enter here reaches the
		// final else and updateFromUI.
		m_descField.setActionCommand("Description");
    m_descField.addFocusListener(this);
		m_debField.addActionListener(this);
		m_debField.setID("Debits");
		m_credField.addActionListener(this);
		m_credField.setID("Credits");
		m_transferBox.addActionListener(this);
		m_removeBut.addActionListener(this);
		m_dateField.setHorizontalAlignment(SwingConstants.CENTER);
		m_descField.setHorizontalAlignment(SwingConstants.LEFT);
		m_debField.setHorizontalAlignment(SwingConstants.RIGHT);
		m_credField.setHorizontalAlignment(SwingConstants.RIGHT);
		m_runningTotalField.setHorizontalAlignment(SwingConstants.RIGHT);
		m_runningTotalField.setEditable(false);
		m_transferBox.setFont(new Font("Arial New",Font.PLAIN,10));
		m_removeBut.setFont(new Font("Arial New",Font.PLAIN,10));
		add(m_dateField);
		add(m_descField);
		add(m_debField);
		add(m_credField);
		add(m_runningTotalField);
		add(m_transferBox);
		add(m_removeBut);
		m_lastDesc="";
		m_lastXfer="External";
		m_ignoreXferEvents=false;
	}
	
	/** constructor linking this view with a Samson model object
	 * @param tm the TransactionModel object that this view will mimic
	 */
	public TransactionView(TransactionModel tm) {
		this();
		setModel(tm);
	}

	/** links this TransactionView to a new model object
	 * @param tm The transaction model to link this view with 
	 */
	public void setModel(TransactionModel tm) {
		// Unregister from the old transaction, account and budget first, or they would keep
		// redrawing this row after it moves to another model.
		if(m_model!=null) {
			m_model.removeTransactionListener(this);
			if(m_model.getAccount()!=null) {
				m_model.getAccount().removeTransactionListener(this);
				if(m_model.getAccount().getBudget()!=null) {
					m_model.getAccount().getBudget().removeAccountListListener(this);
					m_model.getAccount().getBudget().removeBudgetListener(this);
				}
			}
		}
		m_model=tm;
		if(m_model!=null) {
			m_model.addTransactionListener(this);
			if(m_model.getAccount()!=null) {
				m_model.getAccount().addTransactionListener(this);
				if(m_model.getAccount().getBudget()!=null) {
					m_model.getAccount().getBudget().addAccountListListener(this);
					m_model.getAccount().getBudget().addBudgetListener(this);
				}
			}
			// Preselect the account holding the companion; with no companion, m_lastXfer keeps its
			// earlier value, "External" for a new row.
			if(m_model.getCompanion()!=null)
				if(m_model.getCompanion().getAccount()!=null)
					m_lastXfer=m_model.getCompanion().getAccount().getName();
		}
		else
			transferFocus();
		// Rebuilding the list also calls redraw; with a null model, that only resets the box to
		// External.
		refreshTransferBox();
	}

	/** called when the model's transaction info changes
	 */
	public void transactionInfoChanged() {redraw();}
	
	/** called when the model's transaction list changes, since it will affect our running total
	 */
	public void accountTransactionListChanged() {redraw();}

	/** called when the model's info changes, since it may affect our running total
	 */
	public void accountInfoChanged() {redraw();}
	
	/** called when the budget's account list changes, to refresh the transfer choices
	 */
	public void accountListChanged() {refreshTransferBox();}
	
	/** called when the budget changes, to refresh the transfer choices
	 */
	public void budgetChanged() {refreshTransferBox();}
	
	private void refreshTransferBox() {
		// The removes and adds below can fire combo events; the flag keeps them from reaching
		// updateFromUI as a user choice.
		m_ignoreXferEvents=true;
		m_transferBox.removeAllItems();
		m_transferBox.addItem("External");
		if(m_model!=null)
			if(m_model.getAccount()!=null)
				if(m_model.getAccount().getBudget()!=null)
					if(m_model.getAccount().getBudget().getAccounts()!=null) {
						int size=m_model.getAccount().getBudget().getAccounts().size();
						for(int i=0;i<size;i++) {
							AccountModel am=(AccountModel)m_model.getAccount().getBudget().getAccounts().get(i);
							if(!am.equals(m_model.getAccount().getBudget().getCurrentAccount())) //never list the current account
								m_transferBox.addItem(am.getName());
						}
					}
		m_ignoreXferEvents=false;
		// The flag is already cleared, so selecting m_lastXfer may fire an event. updateFromUI
		// then finds the choice unchanged and leaves the transfer alone. Setting i to size ends
		// the loop at the first match.
		int size=m_transferBox.getItemCount();
		for(int i=0;i<size;i++)
			if(((String)m_transferBox.getItemAt(i)).equals(m_lastXfer)) {
				m_transferBox.setSelectedIndex(i);
				m_transferBox.repaint();
				i=size;
			}
		m_transferBox.repaint();
		redraw();
	}
	
	private void redraw() {
		// A detached row shows only External in the box; the other fields keep their last values.
		if(m_model==null) {
			m_ignoreXferEvents=true;
			m_transferBox.removeAllItems();
			m_transferBox.addItem("External");
			m_ignoreXferEvents=false;
			return;
		}
	m_dateField.setDate(m_model.getDate());
	m_dateField.setColumns(7);
	m_descField.setText(m_model.getDescription());
	m_descField.setColumns(30);
	// A negative amount shows as a debit: -300 gives debit 300 and credit 0. Zero or more shows as
	// a credit.
	if(m_model.getAmount()<0) {
		m_debField.setIntValue(0-m_model.getAmount());
		m_credField.setIntValue(0);
	}
	else {
		m_debField.setIntValue(0);
		m_credField.setIntValue(m_model.getAmount());
	}
	m_debField.setColumns(10);
	m_credField.setColumns(10);
	if(m_model.getAccount()==null) {
		m_ignoreXferEvents=true;
		m_transferBox.removeAllItems();
		m_transferBox.addItem("External");
		m_ignoreXferEvents=false;
		return;
	}
	// The running total is the account start plus every amount from index 0 through this
	// transaction. Start 1000 with amounts 200 and then -50 at this row gives 1150. If the row is
	// not in the list, the total is the start alone.
	int total=m_model.getAccount().getStart();
	int size=m_model.getAccount().getTransactionList().indexOf(m_model);
	if(size!=-1)  //won't be found while the transaction is not part of its account's list
		for(int i=0;i<=size;i++) {
			TransactionModel tm=(TransactionModel)m_model.getAccount().getTransactionList().get(i);
			total+=tm.getAmount();
		}
	m_runningTotalField.setIntValue(total);
	m_runningTotalField.setColumns(10);
	// Without a budget there are no other accounts to transfer to.
	if(m_model.getAccount().getBudget()==null){
		m_ignoreXferEvents=true;
		m_transferBox.removeAllItems();
		m_transferBox.addItem("External");
		m_ignoreXferEvents=false;
		return;
	}
	// Reselect the remembered target in the list built by refreshTransferBox.
	size=m_transferBox.getItemCount();
	for(int i=0;i<size;i++) {
		if(((String)m_transferBox.getItemAt(i)).equals(m_lastXfer)) {
			m_transferBox.setSelectedIndex(i);
			i=size;
		}
		m_transferBox.repaint();
	}
	// Taken from the text just set, so updateFromUI treats only later typing as a change.
	m_lastDesc=m_descField.getText();
	repaint();
	}

  /** handles the delete button, the amount and date fields and the transfer box
   */
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("Delete")) {
			// The companion is removed from its account before this transaction. A
			// TransactionNotFoundException from either call skips the remaining steps, including
			// setModel(null), which detaches this row.
			if(m_model!=null && m_model.getAccount()!=null)
				try {
					if(m_model.getCompanion()!=null)
						if(m_model.getCompanion().getAccount()!=null)
							m_model.getCompanion().getAccount().removeTransaction(m_model.getCompanion());
					m_model.getAccount().removeTransaction(m_model);
					setModel(null);
				}
				catch(TransactionNotFoundException tnfe) {}
		}
		else if(e.getActionCommand().equals("Debits")) {
			if(m_model!=null) {
				// The debit field holds a positive number, which is stored negated, so 250 becomes
				// -250. TransactionModel.setAmount also gives the companion the opposite sign.
				m_model.setAmount(0-((JCurrencyField)e.getSource()).getIntValue());
			}
		}
		else if(e.getActionCommand().equals("Credits")) {
			if(m_model!=null) {
				m_model.setAmount(((JCurrencyField)e.getSource()).getIntValue());
			}
		}
		else if(e.getActionCommand().equals("Date")) {
			if(m_model!=null)
				try {
					m_model.setDate(((JDateField)e.getSource()).getDate());
				}
				catch(InvalidDateException ide) {
					System.out.println(ide);
					
					// showMessageDialog blocks until it is closed; the counter stops this row from
					// opening a second dialog in the meantime.
					if(m_dialogsOpen<1) {
						m_dialogsOpen+=1;
						JOptionPane.showMessageDialog(this,"Transactions cannot take place in the future.  Use the Budget tab to modify future predictions.","Error!",JOptionPane.ERROR_MESSAGE);
						m_dialogsOpen-=1;
					}
					redraw();  //put back the old date
				}
		}
		else if(e.getSource().equals(m_transferBox)) {
			// Events fired while the code refills the box end here.
			if(m_ignoreXferEvents)
				return;
			updateFromUI();
		}
    else
      updateFromUI();
	}

  public void focusGained(FocusEvent fe) {}
  
  /** commits the description when the description field loses focus
   */
  public void focusLost(FocusEvent fe) {
    updateFromUI();
  }
  
  private void updateFromUI() {
    // The description is committed first, whether or not the transfer choice changed.
    String xferStr=(String)m_transferBox.getSelectedItem();
    if(!m_lastDesc.equals(m_descField.getText()))
      if(m_model!=null) 
        m_model.setDescription(m_descField.getText());
    // A null selection or the same target as before means there is nothing to transfer.
    if(xferStr==null || xferStr.equals(m_lastXfer))
      return;
    m_lastXfer=xferStr;
    int size=m_transferBox.getItemCount();
    for(int i=0;i<size;i++)
      if(((String)m_transferBox.getItemAt(i)).equals(m_lastXfer))
        m_transferBox.setSelectedIndex(i);
    m_transferBox.repaint();
    // External means no other account: delete the companion from its account and clear this
    // transaction's link to it.
    if(xferStr.equals("External")) {
      if(m_model!=null)
        if(m_model.getCompanion()!=null)
          if(m_model.getCompanion().getAccount()!=null) {
            try {
              m_model.getCompanion().getAccount().removeTransaction(m_model.getCompanion());
            }
            catch(TransactionNotFoundException tnfe) {}
            m_model.setCompanion(null);
          }
      return;
    }
    
    //Change the Transaction to another account    
    if(m_model!=null)
      if(m_model.getCompanion()!=null)
        if(m_model.getCompanion().getAccount()!=null) {
          // Moving to another account: the old companion is dropped before a new one is made.
          try {m_model.getCompanion().getAccount().removeTransaction(m_model.getCompanion());}
          catch(TransactionNotFoundException tnfe) {}
          m_model.setCompanion(null);
        }
    if(m_model!=null) {
      // The new companion mirrors this transaction with the opposite sign: amount 500 gives -500,
      // with the same description and date. It has no account, listeners or companion yet, so
      // these setters only assign.
      TransactionModel comp=new TransactionModel();
      comp.setDescription(m_model.getDescription());
      comp.setAmount(0-m_model.getAmount());
      try{ comp.setDate(m_model.getDate());}
      catch(InvalidDateException ide) {}
      if(m_model.getAccount()!=null)
        if(m_model.getAccount().getBudget()!=null) {
          // The first account whose name equals the chosen item receives comp. setCompanion runs
          // only after addTransaction succeeds, and it links both sides.
          size=m_model.getAccount().getBudget().getAccounts().size();
          for(int i=0;i<size;i++) {
            AccountModel am=(AccountModel)m_model.getAccount().getBudget().getAccounts().get(i);
            if(am.getName().equals(xferStr))
              try {
                am.addTransaction(comp);
                if(m_model!=null)
                  m_model.setCompanion(comp);
                i=size;
              }
              catch(InvalidTransactionException ite) {}
          }
        }
    }
  }    

}  // end TransactionView class
