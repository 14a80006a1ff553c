package com.t4d.budget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Plots each visible account's running balance (starting amount plus transactions in list order)
 * against date; amounts are integer cents.
 */
public class GraphViewerView extends JComponent implements GraphViewerListener, MouseListener
{
	private GraphViewerModel m_gvm;
	private int m_legendWidth;
	private int m_legendHeight;
	private int m_hgrid;
	private int m_vgrid;
	private int m_graphWidth;
	private int m_graphHeight;
	private int m_vmultiplier;
	private long m_hmultiplier;
	private int m_miny;
	private Date m_mindate;
	private int m_pickedX;
	private int m_pickedY;
	private Color m_bgcolor;
	
	public GraphViewerView(GraphViewerModel gvm)
	{
		m_legendWidth = 0;		// by default there's no legend showing
		m_legendHeight = 0;
		m_hgrid = 10;			// ten horizontal / vertical grid lines by default
		m_vgrid = 10;
		m_gvm = gvm;
		setPreferredSize(new Dimension(800, 600));
		addMouseListener(this);
		m_gvm.addListener(this);
		m_pickedX = -1;
		m_pickedY = -1;
		m_vmultiplier = 1;
		m_hmultiplier = 1;
		m_bgcolor = Color.darkGray;
		revalidate();
	}
	
	public void graphViewerChanged()
	{
		repaint();
	}
	
	public void setBackgroundColor(Color color)
	{
		if(color != null)
			m_bgcolor = color;
		
		repaint();
	}
	
	/**
	 * Scale, grid counts and the pick reset are all recomputed on each paint, so the model may
	 * change between paints without other bookkeeping.
	 */
	public void paintComponent(Graphics g)
	{
		int height = getHeight() - 10;	// subtract a bit for some margin room
		int width = getWidth() - 10;
		long lastx = 0;
		int lasty = 0;
		int maxy = 0;
		m_miny = 0;
		int total = 0;
		boolean firsty = true;
		boolean firstx = true;
		m_mindate = new Date();
		Date maxdate = new Date();
		
		Font arialFont = new Font("Arial New", Font.PLAIN, 10);
		g.setFont(arialFont);
		FontMetrics fm = g.getFontMetrics();
		
		int size = m_gvm.getAccounts().size();
		
		// calculate the minimum and maximum scaleable y-pixel values
		for(int i = 0; i < size; i++)
		{
			total = 0;
			GraphViewerAccountModel gvam = (GraphViewerAccountModel)m_gvm.getAccounts().get(i);
			
			if(!gvam.getVisible())
				continue;
			
			// The first visible account seeds both bounds, so hidden accounts never widen the y
			// range.
			if(firsty || m_miny > gvam.getAmount())
				m_miny = gvam.getAmount();
			
			if(firsty || maxy < gvam.getAmount())
				maxy = gvam.getAmount();
			
			firsty = false;
			// Running total starts at the account amount; each transaction then moves it, and
			// every intermediate value can set a new bound.
			total += gvam.getAmount();
			
			int jsize = gvam.getTransactions().size();
			
			for(int j = 0; j < jsize; j++)
			{
				GraphViewerTransactionModel gvtm = (GraphViewerTransactionModel)gvam.getTransactions().get(j);	
				
				total += gvtm.getAmount();
				
				if(m_miny > total)
					m_miny = total;
				
				if(maxy < total)
					maxy = total;
			}
		}
		
		m_legendHeight = fm.getHeight() + 10;
		// Legend width is sized from the largest amount's digit count plus padding, so the left
		// legend grows with bigger balances.
		m_legendWidth = fm.stringWidth(maxy + ".$   ") + 20;
		
		// add an extra day at the end, since this seems more obvious to the user
		m_mindate = m_gvm.getStartDate();
		maxdate = m_gvm.getEndDate();
		// When the start date is not before the end date, a day is added so the time span is never
		// zero for an equal start and end.
		if(!m_mindate.before(maxdate))
			maxdate.setTime(maxdate.getTime() + 86400000L); // add twenty-four hours
		
		// reset the pick point when the graph area is resized
		if(m_graphHeight != height - m_legendHeight)
			m_pickedY = -1;
		
		if(m_graphWidth != width - m_legendWidth)
			m_pickedX = -1;
		
		m_graphHeight = height - m_legendHeight;
		m_graphWidth = width - m_legendWidth;
		
		// reset the pick point when the scale changes
		if(m_graphHeight != 0)
		{
			// Cents per pixel, rounded up so the range fits the graph; e.g. a 60000-cent range over
			// 500 pixels gives 120, and 60001 cents give 121.
			if(m_vmultiplier != ((maxy - m_miny + m_graphHeight - 1)/m_graphHeight))
				m_pickedY = -1;
			
			m_vmultiplier = (maxy - m_miny + m_graphHeight - 1)/m_graphHeight;
		}
		
		if(m_graphWidth != 0)
		{
			// Milliseconds per pixel; e.g. a 30-day span over 720 pixels gives 3600000 (one hour
			// per pixel).
			if(m_hmultiplier != ((maxdate.getTime() - m_mindate.getTime())/m_graphWidth))
				m_pickedX = -1;
			
			m_hmultiplier = (maxdate.getTime() - m_mindate.getTime())/m_graphWidth;
		}
		
		// A range smaller than the graph size divides to 0; forcing 1 keeps later divisions by the
		// multipliers from throwing.
		if(m_hmultiplier == 0)
			m_hmultiplier = 1;
		
		if(m_vmultiplier == 0)
			m_vmultiplier = 1;
		
		// determine how many hgrids, vgrids to use, since this is dynamic
		// 1 line / 100 pixels
		m_vgrid = m_graphHeight / 100 + 1;
		m_hgrid = m_graphWidth / 100 + 1;
		
		// draw a background box for the palette
		g.setColor(m_bgcolor);
		// Box height is the value range in pixels, not m_graphHeight, because integer scaling can
		// leave it shorter.
		g.fillRect(m_legendWidth, 0, m_graphWidth,	(maxy - m_miny)/m_vmultiplier);
		
		long vinc = (maxdate.getTime() - m_mindate.getTime())/m_hgrid;
		int hinc = (maxy - m_miny)/m_vgrid;
		
		if(m_miny < 0 && maxy > 0)
		{
			// draw the shadow line at zero
			if(!m_bgcolor.equals(Color.black) && !m_bgcolor.equals(Color.darkGray))
				g.setColor(Color.black);
			else
				g.setColor(Color.white);
			
			g.setColor(Color.lightGray);
			// Zero sits at (maxy - miny)/vmult + miny/vmult pixels from the top, since miny is
			// negative here.
			g.drawLine(m_legendWidth - 10, (maxy - m_miny)/m_vmultiplier + m_miny/m_vmultiplier, width, (maxy - m_miny)/m_vmultiplier + m_miny/m_vmultiplier);
		}
		
		// draw the vertical grid lines and below date markers
		for(int i=0; i <= m_hgrid; i++)
		{
			if(!m_bgcolor.equals(Color.black) && !m_bgcolor.equals(Color.darkGray))
				g.setColor(Color.darkGray);
			else
				g.setColor(Color.gray);
			
			// Each grid line is vinc milliseconds further along, converted to pixels by the same
			// multiplier as the plotted points.
			g.drawLine(m_legendWidth + (int)(i*vinc/m_hmultiplier), 0, m_legendWidth + (int)(i*vinc/m_hmultiplier), m_graphHeight + 10);
			
			Date d = new Date(i*vinc + m_mindate.getTime());
				
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			
			String dateStr = sdf.format(d);
			g.setColor(Color.black);
			
			// First and last labels are left- and right-aligned so they stay within the graph; the
			// others are centred on their line.
			if(i == 0)
				g.drawString(dateStr, m_legendWidth + (int)(i*vinc/m_hmultiplier), m_graphHeight + 10 + fm.getAscent());
			else if(i == m_hgrid)
				g.drawString(dateStr, m_legendWidth + (int)(i*vinc/m_hmultiplier) - fm.stringWidth(dateStr), m_graphHeight + 10 + fm.getAscent());
			else
				g.drawString(dateStr, m_legendWidth + (int)(i*vinc/m_hmultiplier) - fm.stringWidth(dateStr)/2, m_graphHeight + 10 + fm.getAscent());
		}
		
		// draw the horizontal grid lines and left hand dollar amounts
		for(int i=0; i <= m_vgrid; i++)
		{
			if(!m_bgcolor.equals(Color.black) && !m_bgcolor.equals(Color.darkGray))
				g.setColor(Color.darkGray);
			else
				g.setColor(Color.gray);
			
			g.drawLine(m_legendWidth - 10, (maxy - m_miny)/m_vmultiplier - i*hinc/m_vmultiplier, width, (maxy - m_miny)/m_vmultiplier - i*hinc/m_vmultiplier);
			
			// Label value interpolates between miny and maxy in cents; e.g. i=2, vgrid=4, range
			// 0..1000 gives 500.
			int amt = i*(maxy - m_miny)/m_vgrid + m_miny;
			String amtStr = null;
			
			// Cents are printed from the absolute remainder, and the minus sign before the dollars.
			if(amt < 0)
				amtStr = "$-" + (-amt/100) + "." + (-amt%100/10) + (-amt%10);
			else
				amtStr = "$" + amt/100 + "." + amt%100/10 + amt%10;
			
			g.setColor(Color.black);
			
			if(i == 0)
				g.drawString(amtStr, 0, (maxy - m_miny)/m_vmultiplier - i*hinc/m_vmultiplier);
			else if(i == m_vgrid)
				g.drawString(amtStr, 0, (maxy - m_miny)/m_vmultiplier + fm.getAscent() - i*hinc/m_vmultiplier);
			else	
				g.drawString(amtStr, 0, (maxy - m_miny)/m_vmultiplier + fm.getAscent()/2 - i*hinc/m_vmultiplier);
		}
		
		size = m_gvm.getAccounts().size();
		
		// this uses m_mindate and m_hmultiplier to shift each date to a relative pixel location
		for(int i = 0; i < size; i++)
		{
			total = 0;
			GraphViewerAccountModel gvam = (GraphViewerAccountModel)m_gvm.getAccounts().get(i);
				
			total += gvam.getAmount();
						
			lastx = 0;
			// The line for each account starts at x=0 (the start date) at its opening balance.
			lasty = total/m_vmultiplier;
			
			// Colour is set before the visibility check, but hidden accounts draw nothing.
			g.setColor(gvam.getColor());
			
			if(!gvam.getVisible())
				continue;
			
			int jsize = gvam.getTransactions().size();
			
			for(int j = 0; j < jsize; j++)
			{
				GraphViewerTransactionModel gvtm = (GraphViewerTransactionModel)gvam.getTransactions().get(j);
				
				total += gvtm.getAmount();
				
				long newx = ((gvtm.getDate().getTime() - m_mindate.getTime())/m_hmultiplier);
				int newy = total/m_vmultiplier;
				
				// Y is flipped: the top edge holds maxy and values fall downward, offset by miny.
				g.drawLine((int)lastx + m_legendWidth, (maxy - m_miny)/m_vmultiplier - (lasty - (m_miny/m_vmultiplier)), (int)newx + m_legendWidth, (maxy - m_miny)/m_vmultiplier - (newy - (m_miny/m_vmultiplier)));
				
				lastx = newx;
				lasty = newy;
			}
		}
		
		// display the pick point information if a point has been chosen
		if(m_pickedX != -1 && m_pickedY != -1)
		{
			Date d = new Date();
			// Converts the stored pixel pick back to a date and an amount with the current
			// multipliers, which is why those changing clears the pick. The amount counts from the
			// row where the lines put miny, (maxy - miny)/vmult from the top.
			d.setTime(m_pickedX*m_hmultiplier + m_mindate.getTime());
				
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			
			int amt = (m_pickedY - m_graphHeight + (maxy - m_miny)/m_vmultiplier)*m_vmultiplier + m_miny;
			String dateStr = sdf.format(d);
			
			dateStr += (amt < 0 ? ", $-" : ", $") + Math.abs(amt)/100 + ".";
			
			if(amt < 0)
				amt = -amt;
			
			dateStr += amt%100/10;
			dateStr += amt%10;
			
			g.setColor(Color.white);
			g.drawString(dateStr, m_legendWidth + 5, fm.getAscent());
			
			// draw a little X
			g.drawLine(m_legendWidth + m_pickedX - 2, m_graphHeight - m_pickedY - 2, m_legendWidth + m_pickedX + 2, m_graphHeight - m_pickedY + 2);
			g.drawLine(m_legendWidth + m_pickedX - 2, m_graphHeight - m_pickedY + 2, m_legendWidth + m_pickedX + 2, m_graphHeight - m_pickedY - 2);
		}
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// make sure we're actually within the graphing window
		if(e.getY() <= m_graphHeight && e.getX() > m_legendWidth && e.getX() < m_legendWidth + m_graphWidth)
		{		
			if(e.getButton() == MouseEvent.BUTTON1)
			{
				m_pickedX = e.getX() - m_legendWidth;
				m_pickedY = m_graphHeight - e.getY();
			}
			else
			{
				m_pickedX = -1;
				m_pickedY = -1;
			}
			
			repaint();
		}
	}

	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {} 
}


// vim:sw=4:ts=4
