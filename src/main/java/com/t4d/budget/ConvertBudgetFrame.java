package com.t4d.budget;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConvertBudgetFrame extends JFrame
                                implements ActionListener
{
  private BudgetModel m_budget;

  private JDateField m_date;

  /**
   * The frame shows itself from the constructor. It starts with today's date, and Okay converts
   * budgeted transactions dated up to and including the chosen date.
   */
  public ConvertBudgetFrame(BudgetModel bm)
  {
    super("Converting budget transactions");  

    m_budget = bm;

    JLabel introFirstLine = new JLabel("This will convert all budgeted transactions that occur before");
    JLabel introSecondLine = new JLabel("the specified date into actual transactions");
    JLabel dateLabel = new JLabel("Date: ");

    m_date = new JDateField();
    m_date.setDate(new Date());
    m_date.setID("Date");
    m_date.setColumns(7);

    JButton okay = new JButton("Okay");
    okay.addActionListener(this);

    JButton cancel = new JButton("Cancel");
    cancel.addActionListener(this);

    JPanel convertBudgetPane = new JPanel(new BorderLayout());

    JPanel center = new JPanel();
    JPanel south = new JPanel();
    JPanel north = new JPanel(new GridLayout(0,1));

    north.add(introFirstLine);
    north.add(introSecondLine);

    center.add(dateLabel);
    center.add(m_date);

    south.add(okay);
    south.add(cancel);

    convertBudgetPane.add(north,BorderLayout.NORTH);
    convertBudgetPane.add(center,BorderLayout.CENTER);
    convertBudgetPane.add(south,BorderLayout.SOUTH);

    convertBudgetPane.revalidate();

    setSize(350,150);

    getContentPane().add(convertBudgetPane);

    setVisible(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    // if Okay clicked

    if (e.getActionCommand().equals("Okay"))
    {
      // tell the budget model to convert all the transactions that occur up to the stated date

      m_budget.convertTransactions(m_date.getDate());
      
      // The frame disposes itself after converting. There is no confirmation or undo step.
      dispose();
    }
    else if (e.getActionCommand().equals("Cancel"))
      dispose();
  }
}
