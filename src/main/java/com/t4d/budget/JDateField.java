/*
 * Text field holding one Date, shown as MM/dd/yyyy. On Enter or focus loss, changed text is parsed
 * strictly as MM/dd/yy, then as MM-dd-yy, and a successful parse replaces the date. Listeners in
 * the private list then get an event named by the ID, and the text is rewritten from the stored
 * date, so unparseable input reverts.
 */
package com.t4d.budget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JDateField extends JTextField implements ActionListener, FocusListener
{
	private Date m_date;
	private int m_columns;
	/**
	 * Text from the last redraw; matching text means no edit, so no parse and no event.
	 */
	private String m_lastVal;
	
	// used to notify observers of changes in component
	private Vector m_listeners;
	private String m_id;
	
	public JDateField()
	{
		m_date = new Date();
		m_columns = -1;
		m_lastVal = "";
		m_listeners = new Vector();
		
		// Hooks into JTextField's real listener list; the override below only stores outside
		// listeners.
		super.addActionListener(this);
		super.addFocusListener(this);
		
		setHorizontalAlignment(SwingConstants.LEFT);
		m_id = "JDateField";
	}
	
	public JDateField(Date d)
	{
		this();
		setDate(d);
	}
	
	public JDateField(Date d, int columns)
	{
		this(d);
		m_columns = columns;
		setColumns(columns);
	}
	
	public void setDate(Date d)
	{
		m_date = d;
		
		redraw();
	}
	
	public Date getDate()
	{
		// Returns the stored Date itself, not a copy.
		return m_date;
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
		String dateStr = getText();
		
		if(!dateStr.equals(m_lastVal))
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
			// Strict parsing rejects impossible dates such as 02/30/24 instead of rolling them
			// into the next month.
			sdf.setLenient(false);
			
			Date d = null;
			
			// parse out the date
			try
			{
				// With a yy pattern, two-digit years are placed in a century window around the
				// current date, while four-digit years, such as those in redraw's own output, are
				// taken as written.
				d = sdf.parse(dateStr);
			}
			catch(ParseException pe)
			{
				// then the user may not have used '/' as a separator
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yy");
				sdf2.setLenient(false);
				
				try
				{
					d = sdf2.parse(dateStr);
				}
				catch(ParseException pe2)
				{
					// couldn't parse it, so do nothing
					System.out.println(pe2);
				}
			}
			
			if(d != null)
				m_date = d;
			
			// Fires even if both parses failed and the date is unchanged.
			actionPerformed();
			redraw();
		}
	}
	
	private void redraw()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		
		setText(sdf.format(m_date));
		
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
