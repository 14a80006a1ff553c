/*
 * Window that collects a name, type and starting balance, and on Okay adds a new AccountModel to
 * the budget. A duplicate name keeps the window open behind an error dialog, while Cancel or a
 * successful add disposes it. The frame makes itself visible from the constructor.
 */
package com.t4d.budget;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewAccountFrame extends JFrame implements ActionListener
{
	private BudgetModel m_budget;
	private JTextField m_name;
	private JComboBox m_type;
	private JCurrencyField m_start;
	
	public NewAccountFrame(BudgetModel bm)
	{
		super("Creating a new account");
		
		m_budget = bm;
		
		JLabel name = new JLabel("Account name");
		m_name = new JTextField();
		m_name.setColumns(15);
		
		JLabel type = new JLabel("Account type");
		String[] types = {"Checking Account", "Savings Account", "Credit Card"};
		m_type = new JComboBox(types);
		
		JLabel start = new JLabel("Starting balance");
		m_start = new JCurrencyField(0, 10);
		
		JButton okay = new JButton("Okay");
		okay.addActionListener(this);
		
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(this);
		
		JPanel newAccountPane = new JPanel(new BorderLayout());
		JPanel center = new JPanel();
		JPanel south = new JPanel();
		
		center.add(name);
		center.add(m_name);
		center.add(type);
		center.add(m_type);
		center.add(start);
		center.add(m_start);
		
		south.add(okay);
		south.add(cancel);
		
		newAccountPane.add(center, BorderLayout.CENTER);
		newAccountPane.add(south, BorderLayout.SOUTH);
		
		newAccountPane.revalidate();
		
		setSize(300, 200);
		this.getContentPane().add(newAccountPane);
		setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// A JButton's action command defaults to its text, so these strings must match the button
		// labels.
		if(e.getActionCommand().equals("Okay"))
		{
			// Type index 0..2 becomes 1..3, e.g. Credit Card is 3; the balance comes from the
			// currency field in cents.
			AccountModel am = new AccountModel(m_name.getText(), m_type.getSelectedIndex() + 1, m_start.getIntValue());
			// With no budget, Okay does nothing and the window stays open.
			if(m_budget != null)
			{
				try
				{
					m_budget.addAccount(am);
					dispose();
				}
				catch(InvalidAccountException iae)
				{
					JOptionPane.showMessageDialog(this, "Duplicate account names are not permitted", "Error!", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if(e.getActionCommand().equals("Cancel"))
		{
			dispose();
		}
	}
}


// vim:sw=4:ts=4
