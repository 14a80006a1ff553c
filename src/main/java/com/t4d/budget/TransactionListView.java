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
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

/** TransactionListView is a widget that contains view of the transactions contained in a Samson AccountModel object*/
public class TransactionListView extends JViewport implements AccountTransactionListListener,AccountInfoListener,ActionListener {
	private AccountModel m_model;
	private JPanel m_headRow;
	private JPanel m_addPane;
	private JPanel m_list;
	private JCurrencyField m_totRow;
	
	/** default constructor
	 */
	public TransactionListView() {
		// The header row and add button are built once here and re-added by redraw, so they
		// survive every rebuild of the list.
		super();
		
		m_model=null;
		JPanel content=new JPanel();
		content.setLayout(new BorderLayout());
		JTextField dateRow=new JTextField("",7);
		dateRow.setHorizontalAlignment(SwingConstants.CENTER);
		dateRow.setEditable(false);
		JTextField descRow=new JTextField("Starting Balance",30);
		descRow.setHorizontalAlignment(SwingConstants.LEFT);
		descRow.setEditable(false);
		JTextField debRow=new JTextField("",10);
		debRow.setHorizontalAlignment(SwingConstants.RIGHT);
		debRow.setEditable(false);
		JTextField credRow=new JTextField("",10);
		credRow.setHorizontalAlignment(SwingConstants.RIGHT);
		credRow.setEditable(false);
		// The header row's total field holds the account's starting balance; its action command
		// "StartAmt" routes edits to setStart.
		m_totRow=new JCurrencyField(0,10);
		m_totRow.setID("StartAmt");
		m_totRow.addActionListener(this);
		JTextField xferRow=new JTextField("",15);
		xferRow.setHorizontalAlignment(SwingConstants.CENTER);
		xferRow.setEditable(false);
		m_headRow=new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		m_headRow.add(dateRow);
		m_headRow.add(descRow);
		m_headRow.add(debRow);
		m_headRow.add(credRow);
		m_headRow.add(m_totRow);
		m_headRow.add(xferRow);
		m_addPane=new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
		JButton addButt=new JButton("Add a new transaction");
		addButt.addActionListener(this);
		addButt.setFont(new Font("Arial New",Font.PLAIN,10));
		m_addPane.add(addButt);
		m_list=new JPanel();
		// Zero rows with one column lets the grid grow by one row for each component added,
		// keeping every transaction the same height.
		m_list.setLayout(new GridLayout(0,1,0,0));
		m_list.add(m_headRow);
		m_list.add(m_addPane);
		content.add(m_list,BorderLayout.NORTH);
		add(content);
	}
	
	/** constructor linking this view with a Samson model object
	 * @param model The model to link this view with
	 */
	public TransactionListView(AccountModel model) {
		this();
		setModel(model);
	}
	
	/** links this view to a new model object
	 * @param model The model to link this view with 
	 */
	public void setModel(AccountModel model) {
		if(m_model!=null) {
			m_model.removeTransactionListener(this);
			m_model.removeInfoListener(this);
		}
		m_model=model;
		if(m_model!=null) {
			m_model.addTransactionListener(this);
			m_model.addInfoListener(this);
		}
		// Redraw runs even for a null model so the list is emptied rather than left showing the
		// old account.
		redraw();
	}

	/** called whenever the linked model reports a change in its transaction list.  TransactionViews are dynamically added or removed
	 */
	public void accountTransactionListChanged() {transferFocus(); redraw();}
	
	public void accountInfoChanged() {redraw();}

	public void actionPerformed(ActionEvent e) {
		// The button's action command defaults to its label, so this text must match the button
		// caption exactly.
		if(e.getActionCommand().equals("Add a new transaction")) {
			if(m_model!=null)
				try {m_model.addTransaction(new TransactionModel(new Date(),"",0,m_model));}
				catch(InvalidTransactionException ite) {}
		}
		else if(e.getActionCommand().equals("StartAmt"))
			if(m_model!=null)
				m_model.setStart(((JCurrencyField)e.getSource()).getIntValue());
	}
	
	/**
	 * Rebuilds the list as header row, one TransactionView per transaction in list order, then the
	 * add button.
	 */
	private void redraw() {
		//first, detach the models from any existing TransactionViews
		Component[] complist=m_list.getComponents();
		int i;
		// Old views are detached first so they stop listening to their models; otherwise discarded
		// views would keep receiving and handling events.
		for(i=0;i<complist.length;i++)
			if(complist[i] instanceof TransactionView)
				((TransactionView)complist[i]).setModel(null);
		m_list.removeAll();
		// With no model only an empty list is shown, without the header or add button.
		if(m_model==null) {
			revalidate();
			return;
		}
		m_list.add(m_headRow);
		m_totRow.setIntValue(m_model.getStart());
		int size=m_model.getTransactionList().size();
		for(i=0;i<size;i++) {
			TransactionModel tm=(TransactionModel)m_model.getTransactionList().get(i);
			TransactionView tv=new TransactionView(tm);
			tv.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
			m_list.add(tv);
		}
		m_list.add(m_addPane);
		revalidate();
	}
}  // end TransactionListView class
