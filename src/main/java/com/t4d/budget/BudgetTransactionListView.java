package com.t4d.budget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * Shows one view per budget transaction of an account, followed by the add button, and rebuilds
 * the whole list on any change.
 */
public class BudgetTransactionListView extends JViewport implements AccountBudgetListListener, AccountInfoListener, ActionListener {
	// Attributes
	private AccountModel m_model = null;
	private JPanel m_addPane;
	private JPanel m_list;
	
	// Constructors
	public BudgetTransactionListView() {
		JPanel content = new JPanel();
		
		content.setLayout(new BorderLayout(0, 0));
		
		// The "add" panel
		m_addPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		JButton addButt = new JButton("Add a new budget transaction");
		
		addButt.setFont(new Font("Arial New", Font.PLAIN, 10));
		addButt.addActionListener(this);
		
		m_addPane.add(addButt);
		
		// Add the panel to the list
		m_list = new JPanel();
		// Zero rows with one column stacks each component in its own full-width row.
		m_list.setLayout(new GridLayout(0, 1, 0, 0));
		
		m_list.add(m_addPane);
		
		content.add(m_list, BorderLayout.NORTH);
		
		add(content);
	}
	
	public BudgetTransactionListView(AccountModel model) {
		this();
		
		setModel(model);
	}
	
	/**
	 * Detaching from the old model first stops an earlier account from still triggering redraws
	 * here.
	 */
	public void setModel(AccountModel model) {
		if (m_model != null) {
			m_model.removeBudgetListener(this);
			m_model.removeInfoListener(this);
		}
		
		m_model = model;
	
		if (m_model != null) {
			m_model.addBudgetListener(this);
			m_model.addInfoListener(this);
		}
		
		// Redraw what needs to be redrawn
		redraw();
	}

	// From AccountBudgetListListener
	public void accountBudgetListChanged() {
		// Redraw what needs to be redrawn
		redraw();
	}

	// From AccountInfoListener
	public void accountInfoChanged() {
		// Redraw what needs to be redrawn
		redraw();
	}

	// From ActionListener
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("Add a new budget transaction")) {
			// Add a new Budget Transaction
			if (m_model != null) {
				try {
					// The new transaction starts with today's dates, no description, zero amount
					// and once only; the list then redraws through the budget list listener.
					BudgetTransactionModel btm = new BudgetTransactionModel(new Date(), new Date(), "", 0, BudgetTransactionModel.F_ONCE);
					m_model.addBudgetTransaction(btm);
				} catch (InvalidBudgetTransactionException e1) {
					// Do nothing
				}
			}
		}
	}
	
	// Helper functions
	private void redraw() {
		BudgetTransactionModel btm = null;
		BudgetTransactionView btv = null;
		
		// Remove any existing views
		Component[] complist = m_list.getComponents();
		int i = 0;
		
		// Views are detached from their models before removal so the discarded views stop
		// listening.
		for (i=0; i<complist.length; i++) {
			if (complist[i] instanceof BudgetTransactionView) {
				((BudgetTransactionView)complist[i]).setModel(null);
			}
		}
		
		m_list.removeAll();
		
		// Just repaint
		if (m_model == null) {
			revalidate();
			
			return;
		}
		
		int size = m_model.getBudgetTransactionList().size();
		
		for (i=0; i<size; i++) {
			btm = (BudgetTransactionModel)m_model.getBudgetTransactionList().get(i);
			
			// Add a view to the panel
			btv = new BudgetTransactionView(btm);
			btv.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			
			m_list.add(btv);
		}
		
		// Add the button to add a transaction
		m_list.add(m_addPane);
		
		revalidate();
	}
}
