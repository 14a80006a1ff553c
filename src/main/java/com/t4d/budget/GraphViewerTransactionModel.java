/*
 * Holds a date and an integer amount, set once by the constructor; one instance can be added to
 * both an account and the total.
 */
package com.t4d.budget;

import java.util.Date;

public class GraphViewerTransactionModel
{
   private Date			m_date;
   private int			m_depositAmount;

   public
   GraphViewerTransactionModel(Date date, int amount)
   {
      m_date = date;
      m_depositAmount = amount;
   }

   public int
   getAmount()
   {
      return(m_depositAmount);
   }

   public Date
   getDate()
   {
      return(m_date);
   }
}
