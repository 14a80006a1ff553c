package com.t4d.budget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.BudgetGuy;

/**
 * Dispatches menu commands by their action command text, so renaming a menu item's label breaks
 * its handler.
 */
public class BudgetMenuHandler implements ActionListener {
	// Attributes
	private BudgetGuy m_bg;
	
	// Constructors
	public BudgetMenuHandler(BudgetGuy bg) {
		m_bg = bg;
	}
	
	// From ActionListener
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("New")) {
			// The new model replaces the old one, so listeners must be reattached to it before
			// clearing the save flag.
			m_bg.m_budgetModel =  BudgetGuy.newModel(m_bg.m_budgetModel);
			
			// Add/Retype the listeners
			m_bg.initListeners();
			
			// Notify the model
			m_bg.m_budgetModel.setNeedsSave(false);
		} else if (e.getActionCommand().equals("Open")) {
			// Open a new model
			BudgetModel bm = BudgetGuy.openModel(m_bg.m_budgetModel);
			
			// A null result means the open was cancelled or failed; the current model is kept
			// untouched.
			if (bm != null) {
				m_bg.m_budgetModel = bm;
				
				// Add/Retype the listeners
				m_bg.initListeners();
				
				// Notify the model
				m_bg.m_budgetModel.setNeedsSave(false);
			}
		} else if (e.getActionCommand().equals("Save")) {
			// Save the model
			BudgetGuy.saveModel(m_bg.m_budgetModel);
			
			// Add/Retype the listeners
			m_bg.initListeners();
			
			// Notify the model
			m_bg.m_budgetModel.setNeedsSave(false);
		} else if (e.getActionCommand().equals("Exit")) {
			// Exit gracefully
			m_bg.quit();
		} else if (e.getActionCommand().equals("Convert budgeted transactions")) {
			// Open the budgeted transaction conversion frame
			new ConvertBudgetFrame(m_bg.m_budgetModel);
		} else if (e.getActionCommand().equals("View Graph")) {
			// Open a graph
			new ViewGraphFrame(m_bg.m_budgetModel);
		}
	}
}
