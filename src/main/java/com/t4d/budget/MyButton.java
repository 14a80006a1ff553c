/*
 * Custom-painted push button that sizes itself from its label and notifies listeners of clicks.
 * Pressing paints a white face, releasing clears it, and a click sends an action event with the
 * label as its command to each listener, each added at most once. The size is only known while
 * painting, so the first paint sets it and asks for a new layout.
 */
package com.t4d.budget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComponent;

public class MyButton extends JComponent implements MouseListener
{	
	private int m_buttonWidth;
	private int m_buttonHeight;
	private String m_label;
	private Vector m_listeners;
	private boolean m_pressed;
	/**
	 * True until the first paint has called revalidate.
	 */
	private boolean m_firstTime;
	
	public MyButton(String label)
	{
		m_label = label;
		m_buttonWidth = 0;
		m_buttonHeight = 0;
		m_listeners = new Vector();
		
		addMouseListener(this);
		
		m_firstTime = true;
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// AWT delivers press, release, then click, so the release has normally cleared m_pressed
		// before this runs.
		if(!m_pressed)
			actionPerformed();
	}

	
	public void setPressed(boolean pressed)
	{
		m_pressed = pressed;
	}
	
	public void mousePressed(MouseEvent e)
	{
		m_pressed = true;
		repaint();
	}
	public void mouseReleased(MouseEvent e)
	{
		m_pressed = false;
		repaint();
	} 
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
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
	
	private void actionPerformed()
	{
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_label);
		int size = m_listeners.size();
		
		for(int i=0; i < size; i++)
		{
			((ActionListener)m_listeners.get(i)).actionPerformed(e);
		}
	}
	
	public void paintComponent(Graphics g)
	{
		int maxWidth = 0;
		int totalHeight = 0;
		
		Font arialFont = new Font("Arial New", Font.PLAIN, 18);
		g.setFont(arialFont);
		FontMetrics fm = g.getFontMetrics();
		
		maxWidth = fm.stringWidth(m_label + " Add");
		maxWidth += 10;				// give it a little extra space to breath
		m_buttonWidth = maxWidth;
		
		totalHeight = fm.getHeight() + 10;
		m_buttonHeight = totalHeight;
		
		Dimension dim = new Dimension(m_buttonWidth, m_buttonHeight);
		setMinimumSize(dim);
		setMaximumSize(dim);
		setPreferredSize(dim);
		
		// x is the rounded-up half width, e.g. 101 gives 51, so the boxes start at 51 - 50 = 1; y
		// is the baseline, e.g. height 30, ascent 16, descent 4 gives 15 + 8 - 2 = 21.
		Point textCenter = new Point(maxWidth - maxWidth/2, totalHeight/2 + fm.getAscent()/2 - fm.getDescent()/2);
		
		if(m_pressed)
		{
			g.setColor(Color.white);
			g.fillRoundRect(textCenter.x - maxWidth/2, 0, maxWidth - 1, totalHeight - 1, 10, 10);
		}
		
		// catch shadow
		g.setColor(Color.white);
		// The white outline sits one pixel right of and below the dark gray one, giving a raised
		// edge.
		g.drawRoundRect(textCenter.x - maxWidth/2 + 1, 1, maxWidth - 2, totalHeight - 2, 10, 10);
		
		// catch shadow
		g.setColor(Color.darkGray);
		g.drawRoundRect(textCenter.x - maxWidth/2, 0, maxWidth - 2, totalHeight - 2, 10, 10);
		
		g.setColor(Color.black);
		g.drawString(m_label, textCenter.x - fm.stringWidth(m_label)/2, textCenter.y);
		
		if(m_firstTime)
		{
			// Done once; revalidating on every paint would keep queueing layout passes.
			revalidate();
			m_firstTime = false;
		}
	}
}


// vim:sw=4:ts=4
