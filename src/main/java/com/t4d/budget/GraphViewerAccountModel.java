package com.t4d.budget;

import java.awt.Color;
import java.util.Vector;

/**
* An account as shown in the graph viewer.
**/
public class GraphViewerAccountModel
{
  private Vector m_transactions; // the transactions in the order they can be graphed
                                 // must be ordered by date
                                 // includes budgeted and real transactions

  private String m_name; // the name of the account
  private boolean m_visible; // whether it should be drawn in the graph
  private Color m_color; // the color this account should be graphed as
  private int m_start; // the amount of this account at the beginning of the graph (either
                       // beginning of time or start of transactions, which ever comes first)

  public GraphViewerAccountModel(String name, boolean visible, Color color, int amt)
  {
    m_name = name;
    m_visible = visible;
    m_color = color;
    m_transactions = new Vector();

    m_start = amt;
  }

  public boolean getVisible() { return m_visible; }
  public void setVisible(boolean visible) { m_visible = visible; }

  public Color getColor() { return m_color; }
  public void setColor(Color color) { m_color = color; }

  /**
   * Keeps the list sorted by date. A new transaction goes before the first later one, so it lands
   * after any with the same date, in insertion order.
   */
  public void addTransaction(GraphViewerTransactionModel gvtm)
  {
    // ensure that the transactions are stored sorted by their dates

    int insertHere = -1;

    // Duplicates are detected with equals, so an equal transaction already in the list is ignored.
    if (m_transactions.indexOf(gvtm) == -1) // don't add the same transaction twice
    {
      int size = m_transactions.size();

      for (int i = 0; i < size; i++)
      {
        GraphViewerTransactionModel tm = (GraphViewerTransactionModel)m_transactions.get(i);
        if (tm.getDate().after(gvtm.getDate()))
        {
          insertHere = i;
          // Setting i to size ends the loop at the first later date.
          i = size;
        }
      }

      if (insertHere != -1)
        m_transactions.insertElementAt(gvtm,insertHere);
      else
        m_transactions.add(gvtm);
    }
  }

  public void removeAllTransactions()
  {
    m_transactions.removeAllElements();
  }

  /**
   * This returns the live list, so callers that change it can break the date order.
   */
  public Vector getTransactions() { return m_transactions; }

  public int getAmount() { return m_start; }  
  public void setAmount(int start) { m_start = start; }

  public String getName() { return m_name; }
  public void setName(String name) { m_name = name; }
}
