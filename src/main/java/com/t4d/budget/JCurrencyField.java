/*
 * Text field that keeps a money amount as whole cents and shows it in the default locale's
 * currency format. When Enter is pressed or focus leaves, edited text is parsed back to cents,
 * listeners are told, and the text is rewritten from the stored amount, so text that cannot be
 * parsed reverts to the last value. Listeners added through addActionListener live in a private
 * list and get events whose command is the ID from setID.
 */
package com.t4d.budget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JCurrencyField extends JTextField implements ActionListener, FocusListener
{
	/**
	 * Amount in cents; 12.50 is stored as 1250.
	 */
	private int m_amount;
	/**
	 * Fixed column count, or -1 to leave the width alone.
	 */
	private int m_columns;
	/**
	 * Text written by the last redraw; readInput skips work while the text still equals it, so
	 * Enter followed by focus loss fires one event, not two.
	 */
	private String m_lastVal;
	
	// used to notify observers of changes in component
	private Vector m_listeners;
	private String m_id;
	
	public JCurrencyField()
	{
		m_amount = 0;
		m_columns = -1;
		m_lastVal = "";
		m_listeners = new Vector();
		
		// Registers with JTextField's real listener list, since this class's addActionListener
		// only fills m_listeners.
		super.addActionListener(this);
		super.addFocusListener(this);
		
		setHorizontalAlignment(SwingConstants.RIGHT);
		m_id = "JCurrencyField";
	}
	
	public JCurrencyField(float initialvalue)
	{
		this();
		setFloatValue(initialvalue);
	}
	
	public JCurrencyField(int initialvalue)
	{
		this();
		setIntValue(initialvalue);
	}
	
	public JCurrencyField(float initialvalue, int columns)
	{
		this(initialvalue);
		m_columns = columns;
		setColumns(columns);
	}
	
	public JCurrencyField(int initialvalue, int columns)
	{
		this(initialvalue);
		m_columns = columns;
		setColumns(columns);
	}
	
	public void setFloatValue(float value)
	{
		m_amount = Math.round(value*100);
		
		redraw();
	}
	
	public float getFloatValue()
	{
		return ((float)m_amount)/100;
	}
	
	public void setIntValue(int value)
	{
		m_amount = value;
		
		redraw();
	}
	
	public int getIntValue()
	{
		return m_amount;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		readInput();
	}
	
	public void focusGained(FocusEvent e) {}
	public void focusLost(FocusEvent e)
	{
		readInput();
	}
	
	private void readInput()
	{
		String curStr = getText();
		
		if(!curStr.equals(m_lastVal))
		{
			NumberFormat nf = NumberFormat.getCurrencyInstance(); 
			
			Number curNum = null;
			
			// parse out the number
			try
			{
				// The currency format may require the locale's symbol; on failure the plain number
				// format is tried, so "1234.56" still gives Math.round(123455.99...) = 123456
				// cents.
				curNum = nf.parse(curStr);
			}
			catch(ParseException pe)
			{
				// then the user may not have used ',' or '$'
				NumberFormat nf2 = NumberFormat.getNumberInstance();
				
				try
				{
					curNum = nf2.parse(curStr);
				}
				catch(ParseException pe2)
				{
					// couldn't parse it, so do nothing
					System.out.println(pe2);
				}
			}
			
			if(curNum != null)
				m_amount = (int)Math.round(curNum.doubleValue() * 100);
			
			// Listeners are notified whenever the text changed, even when both parses failed and
			// the amount kept its old value.
			actionPerformed();
			redraw();
		}
	}
	
	private void redraw()
	{
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		
		setText(nf.format((double)m_amount/100));
		
		if(m_columns != -1)
			setColumns(m_columns);
		
		m_lastVal = getText();
		
		repaint();
	}
	
	public void addActionListener(ActionListener l)
	{
		if(m_listeners.indexOf(l) == -1)
			m_listeners.add(l);
	}
	
	public void removeActionListener(ActionListener l)
	{
		if(m_listeners.indexOf(l) != -1)
			m_listeners.removeElementAt(m_listeners.indexOf(l));
	}
	
	public void setID(String id)
	{
		m_id = id;
	}
	
	private void actionPerformed()
	{
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_id);
		int size = m_listeners.size();
		
		for(int i=0; i < size; i++)
		{
			((ActionListener)m_listeners.get(i)).actionPerformed(e);
		}
	}
}


// vim:sw=4:ts=4
