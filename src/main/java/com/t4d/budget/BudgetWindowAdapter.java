package com.t4d.budget;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import unnamed.BudgetGuy;

public class BudgetWindowAdapter extends WindowAdapter  
{
  // keep a reference to the parent so that we can tell it to close

  private BudgetGuy m_bg;

  public BudgetWindowAdapter(BudgetGuy bg)
  {
    m_bg = bg;
  }
  
  /**
   * The application exits after this prompt whatever the answer, including when the dialog is
   * dismissed.
   */
  public void windowClosing(WindowEvent evt)
  {
    int save = JOptionPane.NO_OPTION;
    boolean saved = false;

    // only ask when there is unsaved data; otherwise nothing is saved

    if (m_bg.m_budgetModel.needsSave())
      save = JOptionPane.showConfirmDialog(null,
                                           "Do you want to save your data",
                                           "Save Game",
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.QUESTION_MESSAGE);

    // Retries until saveModel reports success, so the window can't close while saving keeps
    // failing.
    if (save == JOptionPane.YES_OPTION)
      while (!saved)
        saved = BudgetGuy.saveModel(m_bg.m_budgetModel);

    System.exit(0);
  }             
}
