package com.t4d.budget;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;

/** This class allows a user to view the current state of an account.  The
    account can be viewed in either the transaction or budget mode.  Mode
    can be toggled by clicking on the appropriate button at the bottom of
    the screen.
 */
public class AccountView
extends JPanel
implements AccountInfoListener,
           BudgetListener,
		   ActionListener {
private BudgetModel m_budget = null;
private AccountModel m_account = null;
private JLabel m_accountType;
/**
 * Both list views are built up front; redraw swaps which one the scroll pane shows.
 */
private TransactionListView m_tlistPane = new TransactionListView();
private BudgetTransactionListView m_blistPane = new BudgetTransactionListView();
private boolean m_viewTransactions;
private MyButton m_transBut;
private MyButton m_budgeBut;
private JScrollPane m_scroll;
private JViewport m_vhead;
private JPanel m_transColHead;
private JPanel m_budgeColHead;

	/** Default constructor allows no assigned BudgetModel
		
	*/
	public AccountView ()
	{
        // Construct the panel
        JPanel headPane = new JPanel();
        FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
        headPane.setLayout(fl);
        m_accountType = new JLabel();
        
        m_transBut = new MyButton("Transactions");
        m_transBut.addActionListener(this);
        m_transBut.setPressed(true);
        m_transBut.repaint();

        // The padded caption is also the action command matched in actionPerformed, so both
        // strings must change together.
        m_budgeBut = new MyButton("   Budget   ");
        m_budgeBut.addActionListener(this);
        m_budgeBut.repaint();

        //  Lay out the buttons from left to right.
        JPanel footPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        footPane.add(m_transBut);
        footPane.add(m_budgeBut);
        footPane.revalidate();

        headPane.add(m_accountType);

        setLayout(new BorderLayout());

        JTextField dateHeader = new JTextField("Date", 7);
        dateHeader.setHorizontalAlignment(JTextField.CENTER);
        dateHeader.setEditable(false);

        JTextField descHeader = new JTextField("Description", 30);
        descHeader.setHorizontalAlignment(JTextField.CENTER);
        descHeader.setEditable(false);

        JTextField debHeader = new JTextField("Debits", 10);
        debHeader.setHorizontalAlignment(JTextField.CENTER);
        debHeader.setEditable(false);

        JTextField credHeader = new JTextField("Credits", 10);
        credHeader.setHorizontalAlignment(JTextField.CENTER);
        credHeader.setEditable(false);

        JTextField totHeader = new JTextField("Balance", 10);
        totHeader.setHorizontalAlignment(JTextField.CENTER);
        totHeader.setEditable(false);

        JTextField xferHeader = new JTextField("Transfer to...", 15);
        xferHeader.setHorizontalAlignment(JTextField.CENTER);
        xferHeader.setEditable(false);

        m_transColHead = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        m_transColHead.add(dateHeader);
        m_transColHead.add(descHeader);
        m_transColHead.add(debHeader);
        m_transColHead.add(credHeader);
        m_transColHead.add(totHeader);
        m_transColHead.add(xferHeader);

        JTextField startDateHeader = new JTextField("Start", 7);
        startDateHeader.setHorizontalAlignment(JTextField.CENTER);
        startDateHeader.setEditable(false);
        JTextField endDateHeader = new JTextField("Finish", 7);
        endDateHeader.setHorizontalAlignment(JTextField.CENTER);
        endDateHeader.setEditable(false);

        JTextField bdescHeader = new JTextField("Description", 30);
        bdescHeader.setHorizontalAlignment(JTextField.CENTER);
        bdescHeader.setEditable(false);

        JTextField bdebHeader = new JTextField("Debits", 10);
        bdebHeader.setHorizontalAlignment(JTextField.CENTER);
        bdebHeader.setEditable(false);

        JTextField bcredHeader = new JTextField("Credits", 10);
        bcredHeader.setHorizontalAlignment(JTextField.CENTER);
        bcredHeader.setEditable(false);

        JTextField bxferHeader = new JTextField("Transfer to...", 15);
        bxferHeader.setHorizontalAlignment(JTextField.CENTER);
        bxferHeader.setEditable(false);

        m_budgeColHead = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        m_budgeColHead.add(startDateHeader);
        m_budgeColHead.add(endDateHeader);
        m_budgeColHead.add(bdescHeader);
        m_budgeColHead.add(bdebHeader);
        m_budgeColHead.add(bcredHeader);
        m_budgeColHead.add(bxferHeader);

        m_vhead = new JViewport();
        m_vhead.add(m_transColHead);


        m_scroll = new JScrollPane();
        m_scroll.setViewport(m_tlistPane);
        m_scroll.setColumnHeader(m_vhead);

        add(headPane, BorderLayout.NORTH);
        add(m_scroll, BorderLayout.CENTER);
        add(footPane, BorderLayout.SOUTH);

        m_viewTransactions = true;

        revalidate();
	}


	/** Alternate constructor allows assignment of BudgetModel at creation
		@param bm is the model to associate with this view
	*/
	public AccountView (final BudgetModel bm)
	{
        this();

		setModel(bm);
	}


	/** Adds BudgetModel reference for this view to cycle through for info retrieval
		@param bm is the model to associate with this view
	*/
	public void setModel (final BudgetModel bm)
	{
		// Unhooks from the old model and its current account before switching, so stale models
		// stop sending redraws.
		if (m_budget != null)
		{
			m_budget.removeBudgetListener(this);
			if (m_account != null)
			{
				m_account.removeInfoListener(this);
			}
		}
		m_budget = bm;
		if (m_budget != null)
		{
			m_budget.addBudgetListener(this);
			m_account = m_budget.getCurrentAccount();
			if (m_account != null)
			{
				m_account.addInfoListener(this);
			}
		}

        // Dereferences bm, so passing null throws NullPointerException here.
        m_tlistPane.setModel(m_budget.getCurrentAccount());
        m_blistPane.setModel(m_budget.getCurrentAccount());
        redraw();
	}


	/** This is the method called when the implemented object is subscribed
		to accountInfoListener.  It will be called when there is a change
		to the information in the implemented object.
	*/
	public void accountInfoChanged ()
	{
	    redraw();
	}


	/** This is the method called when the implemented object is subscribed
		to budgetListener.  It will be called when there is a change
		to the information in the implemented object.
	*/
	public void budgetChanged ()
	{
        // Moves focus away from any field being edited before the model is rebound and redrawn.
        transferFocus();
        if (m_budget != null)
        {
            // Re-running setModel moves the info listener onto whichever account is now current.
            setModel(m_budget);
            redraw();
        }
	}


    /** This is the method called when the implemented object is subscribed
        to actionListener.  It will be called when a specific action is
        performed on the implemented object.
    */
    public void actionPerformed (final ActionEvent e)
    {
        // toggle state of type button
        if (e.getActionCommand().equals("Transactions"))
        {
            m_viewTransactions = true;
            m_transBut.setPressed(true);
            m_budgeBut.setPressed(false);
            redraw();
        }
        else if (e.getActionCommand().equals("   Budget   "))
        {
            m_viewTransactions = false;
            m_transBut.setPressed(false);
            m_budgeBut.setPressed(true);
            redraw();
        }
    }


    /** This method updates the account type label and the list shown for
        the current mode, then requests a repaint.
    */
	private void redraw ()
	{
        // Needs a model; with none set, this throws NullPointerException.
        if (m_budget.getCurrentAccount() != null)
        {
            m_accountType.setText("Unknown Account Type");
            if (m_budget.getCurrentAccount().getType() ==
                AccountModel.CREDIT)
            {
                m_accountType.setText("Credit Card Account");
            }
            else if (m_budget.getCurrentAccount().getType() ==
                AccountModel.SAVINGS)
            {
                m_accountType.setText("Savings Account");
            }
            else if (m_budget.getCurrentAccount().getType() ==
                AccountModel.CHECKING)
            {
                m_accountType.setText("Checking Account");
            }

            // The scroll pane is rebuilt on each redraw so the column header and viewport match
            // the current mode.
            remove(m_scroll);

            if (m_viewTransactions)
            {
                m_vhead.removeAll();
                m_vhead.add(m_transColHead);
                m_scroll = new JScrollPane();
                m_scroll.setViewportView(m_tlistPane);
                m_scroll.setColumnHeader(m_vhead);
            }
            else
            {
                m_vhead.removeAll();
                m_vhead.add(m_budgeColHead);
                m_scroll = new JScrollPane();
                m_scroll.setViewportView(m_blistPane);
                m_scroll.setColumnHeader(m_vhead);
            }
            add(m_scroll, BorderLayout.CENTER);

	        repaint();
        }
        else
        {
            m_accountType.setText("No accounts available.  Use the button above to add a new account.");
	        repaint();
        }
	}
}
