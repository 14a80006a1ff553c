package com.t4d.budget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Draws one equal-width tab per account name in a single row, and clicking a tab makes that
 * account current. When the tabs don't fit the width, a scroll arrow sits at each end and only a
 * window of tabs starting at m_firstVisible is drawn.
 */
public class BudgetView extends JComponent
                        implements AccountListListener,
                                   BudgetListener,
                                   MouseListener
{
  private BudgetModel m_model;

  private int m_totalHeight; // the total height of the the account tabs, used for repainting
                             // and resizing of the component

  private int m_maxWidth; // the maximum size of any one object (used for drawing) 
  private int m_arrowWidth;
  private int m_arrowHeight;

  private int m_numVisible; // the number of accounts currently visible
  private int m_numTotal; // the total number of accounts
  private int m_firstVisible; // the first visible account 
                              // (only important if m_numVisible != m_numTotal)

  private JComponent m_container; // a container for the scrolling view to update   

  /**
   * -1 is the left arrow, -2 the right arrow, -3 nothing pressed, and 0 or more the list index of
   * a pressed tab.
   */
  private int m_pressedThing; // when you press the mouse down, this variable will be set to the
                              // thing being depressed (so bordering will be done accordingly)

  public BudgetView()
  {
    m_model = null;

    m_firstVisible = 0;

    m_arrowWidth = 0;
    m_arrowHeight = 0;

    m_numVisible = 0;
    m_numTotal = 0;

    m_totalHeight = 0;
    m_maxWidth = 0;

    m_container = null;
    
    addMouseListener(this);

    // -3 means nothing is pressed, so no button starts out drawn as depressed.
    m_pressedThing = -3;
  }

  public BudgetView(BudgetModel bm)
  {
    m_model = bm;

    m_firstVisible = 0;

    m_arrowWidth = 0;
    m_arrowHeight = 0;

    m_numVisible = 0;
    m_numTotal = 0;
 
    m_totalHeight = 0;
    m_maxWidth = 0;

    m_container = null;

    addMouseListener(this);

    m_pressedThing = -3;
  }

  public BudgetView(BudgetModel bm, JComponent container)
  {
    m_model = bm;

    m_firstVisible = 0;

    m_arrowWidth = 0;
    m_arrowHeight = 0;

    m_numVisible = 0;
    m_numTotal = 0;
 
    m_totalHeight = 0;
    m_maxWidth = 0;

    m_container = container;

    addMouseListener(this);

    m_pressedThing = -3;
  }
   
  
  public void setModel(BudgetModel bm)
  {
    m_model = bm;
  }

  public void setContainer(JComponent comp)
  {
    m_container = comp;
  }

  /**
   * Layout fields are only set by paintComponent, so a click before the first paint sees
   * m_maxWidth as zero and the division throws.
   */
  public void mouseClicked(MouseEvent e)
  {
    int ind;
    if (e.getY() <= m_totalHeight)
    {
      // When everything fits there are no arrows and tabs start at x = 0. For example, with
      // m_maxWidth 80, x = 170 gives tab 2.
      if (m_numVisible == m_numTotal)
      {
        ind = e.getX()/m_maxWidth;
        if (ind < m_model.getAccounts().size())
          m_model.setCurrentAccount((AccountModel)m_model.getAccounts().get(ind));
      }
      else
      {
        int x = e.getX();
        // The arrows step the current account by one rather than scrolling the window. The next
        // paint then shifts m_firstVisible so the new current account shows.
        if ( x <= m_arrowWidth)
        {
          int i = m_model.getAccounts().indexOf(m_model.getCurrentAccount());
          if (i != -1 && i != 0)
            m_model.setCurrentAccount((AccountModel)m_model.getAccounts().get(i-1));
        }
        else if ( (x > m_maxWidth*m_numVisible + m_arrowWidth) 
                 && (x <= m_maxWidth*m_numVisible + 2*m_arrowWidth))
        {
          int i = m_model.getAccounts().indexOf(m_model.getCurrentAccount());
          // The right arrow does nothing on the last account or when no account is current.
          if (i != -1 && i != (m_numTotal  - 1))
            m_model.setCurrentAccount((AccountModel)m_model.getAccounts().get(i+1));
        }
        else if ( (x > m_arrowWidth) && (x < m_maxWidth*m_numVisible + m_arrowWidth))
        {
          // Subtract the left arrow width, then add m_firstVisible so the index points into the
          // full account list, not the visible window.
          ind = ((x - m_arrowWidth)/m_maxWidth);
          if ((ind + m_firstVisible) < m_model.getAccounts().size())
            m_model.setCurrentAccount((AccountModel)m_model.getAccounts().get(ind+m_firstVisible));
        }
      } 
    }
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  /**
   * This uses the same hit zones as mouseClicked, but only records what is pressed so
   * paintComponent can draw it depressed.
   */
  public void mousePressed(MouseEvent e)
  {
    if (e.getY() <= m_totalHeight)
    {
      if (m_numVisible == m_numTotal)
        m_pressedThing =  e.getX()/m_maxWidth;
      else
      {
        int x = e.getX();
        if (x <= m_arrowWidth)
          m_pressedThing = -1;
        else if ( (x > m_maxWidth*m_numVisible + m_arrowWidth) 
                  && (x <= m_maxWidth*m_numVisible + 2*m_arrowWidth))
          m_pressedThing = -2;
        else if ( (x > m_arrowWidth) && (x < m_maxWidth*m_numVisible + m_arrowWidth))
          m_pressedThing = ((x - m_arrowWidth)/m_maxWidth) + m_firstVisible;
      }
    }
    repaint();
  }

  public void mouseReleased(MouseEvent e)
  {
    // Any release clears the pressed state, even if it happens outside the component.
    m_pressedThing = -3;
    repaint();
  }

  public void accountListChanged()
  {
    // Forces a fresh count and scroll position. The real values are recomputed on the next paint.
    m_numTotal = 0;
    m_firstVisible = 0;
    if (m_container != null)
      m_container.revalidate();
    repaint();
  }

  public void budgetChanged()
  {
    if (m_container != null)
      m_container.revalidate();
    repaint();
  }

  /**
   * All layout fields used by the mouse handlers are computed here, so painting must happen before
   * hit-testing works.
   */
  public void paintComponent(Graphics g)
  {
    int i;
    int totalWidth = 0;
    int height = getHeight();
    int width  = getWidth();
    int ind = 0;
    int maxWidth = 0;

    Font arialFont = new Font("Arial New",Font.PLAIN,18);
    g.setFont(arialFont);
    FontMetrics fm = g.getFontMetrics();
 
    // A null model would throw here, because the no-argument constructor leaves it unset until
    // setModel is called.
    m_numTotal = m_model.getAccounts().size();

    // find the max width string in our list of strings
    // so that each tab has the same size and compute the total width

    for (i = 0; i < m_numTotal; i++)
    {
      AccountModel am = (AccountModel)m_model.getAccounts().get(i); 
      // totalWidth is only scratch space here. It is reassigned to the full row width after the
      // loop.
      totalWidth = fm.stringWidth(am.getName());
      if (totalWidth > maxWidth) 
        maxWidth = totalWidth;
      if (m_model.getCurrentAccount() != null && am.equals(m_model.getCurrentAccount()))
        ind = i;  // when we get here, it's set for the real index of the currently active thing
    }
    // Adds 10 px of padding. For example, a widest name of 70 px gives 80 px tabs, and 5 accounts
    // give a 400 px row.
    m_maxWidth = maxWidth + 10; // padding out the width
    totalWidth = m_maxWidth*m_numTotal;

    // determine the size that will fit

    m_totalHeight = fm.getHeight()+10;
    // Arrows are squares as tall as the tab row.
    m_arrowWidth = m_totalHeight;  // set the arrow size to be square for a nice look
    m_arrowHeight = m_arrowWidth;

    m_numVisible = m_numTotal;
    if (totalWidth > width)
    {
      // The space left after both arrows sets how many tabs fit. For example, (300-2*32)/80 gives
      // 2.
      m_numVisible = (width-2*m_arrowWidth)/m_maxWidth;
      // If not even one tab fits, all of them are drawn anyway and may overflow the component.
      if (m_numVisible == 0) m_numVisible = m_numTotal;
    }

    // that's if the whole thing can fit

    if (m_numVisible == m_numTotal) m_firstVisible = 0;

    // set minimum, maximum, and preferred sizes here since we have all the info we need
    // now about their size

    Dimension dim = new Dimension(totalWidth,m_totalHeight);
    // Setting sizes during paint only takes effect after the container revalidates.
    setMinimumSize(new Dimension(m_maxWidth+2*m_arrowWidth,m_totalHeight));
    setMaximumSize(dim);
    setPreferredSize(dim);

    // if we're not displaying all of them, we need to make sure the currently 
    // active account is visible

    if (m_numVisible != m_numTotal)
      if (m_firstVisible > ind || m_firstVisible+m_numVisible-1 < ind)
      {
        // Puts the current account first in the window, then clamps the window so it doesn't run
        // past the end.
        m_firstVisible = ind;
        if (m_firstVisible+m_numVisible-1 >= m_numTotal)
          m_firstVisible = m_numTotal - m_numVisible;
      }

    // now we draw arrows (if we need) to tell them that they can scroll

    if (m_numTotal > m_numVisible)
    {
      int xpoints[] = new int[3];
      int ypoints[] = new int[3];
      // draw left arrow
      if (m_firstVisible == 0 && ind == 0) // then we can't scroll anymore in this direction
      {
        xpoints[0] = 5;
        ypoints[0] = m_arrowHeight/2;
        xpoints[1] = m_arrowWidth - 6;
        ypoints[1] = 5;
        xpoints[2] = m_arrowWidth - 6;
        ypoints[2] = m_arrowHeight - 6;

        g.setColor(Color.gray);
        g.drawPolygon(xpoints,ypoints,3);
      }
      else // we need to draw it with a bordering
      {
        // draw the arrow as if it can scroll and then the button bordering over it
        // if it is being depressed

        xpoints[0] = 6;
        ypoints[0] = m_arrowHeight/2+1;
        xpoints[1] = m_arrowWidth - 6+1;
        ypoints[1] = 6;
        xpoints[2] = m_arrowWidth - 6+1;
        ypoints[2] = m_arrowHeight - 6+1;
 
        g.setColor(Color.white);
        if (m_pressedThing == -1)
          g.fillPolygon(xpoints,ypoints,3);
        g.drawPolygon(xpoints,ypoints,3);
  
        xpoints[0] = 5;
        ypoints[0] = m_arrowHeight/2;
        xpoints[1] = m_arrowWidth - 6;
        ypoints[1] = 5;
        xpoints[2] = m_arrowWidth - 6;
        ypoints[2] = m_arrowHeight - 6;

        g.setColor(Color.darkGray);
        g.drawPolygon(xpoints,ypoints,3);
      }

      // draw right arrow

      if (m_firstVisible+m_numVisible == m_numTotal && ind == m_numTotal-1) // then we can't scroll anymore in this direction
      {
        // The right arrow sits just after the last visible tab, not at the component's right edge.
        xpoints[0] = m_arrowWidth + m_maxWidth*m_numVisible + m_arrowWidth - 5;
        ypoints[0] = m_arrowHeight/2;
        xpoints[1] = m_arrowWidth + m_maxWidth*m_numVisible + 4;
        ypoints[1] = 5;
        xpoints[2] = m_arrowWidth + m_maxWidth*m_numVisible + 4;
        ypoints[2] = m_arrowHeight - 6;

        g.setColor(Color.gray);
        g.drawPolygon(xpoints,ypoints,3);
      }
      else // we need to draw it with a bordering
      {
        // draw the arrow as if it can scroll and then the button bordering over it
        // if it is being depressed

        xpoints[0] = m_arrowWidth + m_maxWidth*m_numVisible + m_arrowWidth - 5 + 1;
        ypoints[0] = m_arrowHeight/2+1;
        xpoints[1] = m_arrowWidth + m_maxWidth*m_numVisible + 4+1;
        ypoints[1] = 6;
        xpoints[2] = m_arrowWidth + m_maxWidth*m_numVisible + 4+1;
        ypoints[2] = m_arrowHeight - 6+1;
 
        g.setColor(Color.white);
        if (m_pressedThing == -2)
          g.fillPolygon(xpoints,ypoints,3);
        g.drawPolygon(xpoints,ypoints,3);
  
        xpoints[0] = m_arrowWidth + m_maxWidth*m_numVisible + m_arrowWidth - 5;
        ypoints[0] = m_arrowHeight/2;
        xpoints[1] = m_arrowWidth + m_maxWidth*m_numVisible + 4;
        ypoints[1] = 5;
        xpoints[2] = m_arrowWidth + m_maxWidth*m_numVisible + 4;
        ypoints[2] = m_arrowHeight - 6;

        g.setColor(Color.darkGray);
        g.drawPolygon(xpoints,ypoints,3);      }
    }

    Point textCenter;

    // draw the labels in nice rectangles

    for (i = 0; i < m_numTotal; i++)
    {
      AccountModel am = (AccountModel)m_model.getAccounts().get(i); 
      // The text baseline is shifted by half of (ascent - descent) so glyphs center vertically in
      // the tab.
      if (m_numTotal == m_numVisible) // then we display all of them and center them in the
                                      // max width cells so they all line up nicely
        textCenter = new Point((i+1)*m_maxWidth - m_maxWidth/2, 
                                m_totalHeight/2 + fm.getAscent()/2 - 
                                  fm.getDescent()/2);
      else // we need to display based on where we are starting.  The "i - m_firstVisible + 1" 
           // bit says that the "first" four visible start at 1,2,3,4 for the centering
           // then to move it to where we want it to appear, a shift to the right of the
           // amount of the arrows (m_arrowWidth) is done.
        textCenter = new Point((i-m_firstVisible+1)*m_maxWidth - m_maxWidth/2 + m_arrowWidth,
                               m_totalHeight/2 + fm.getAscent()/2 - 
                                  fm.getDescent()/2);

      // Positions are computed for every account, but only those inside the visible window are
      // drawn.
      if (i >= m_firstVisible && i < m_firstVisible + m_numVisible) // make sure we only display
                                                                    // those that we are able to
      {
        if (m_model.getCurrentAccount() != null && am.equals(m_model.getCurrentAccount())) 
        // then this rectangle is the current selection and should be drawn
        // with white on the top and dark bevel on the bottom
        {
           
          g.setColor(Color.white);
          g.fillRoundRect(textCenter.x-m_maxWidth/2,0,
                          m_maxWidth-1,m_totalHeight-1,
                          10,10);
          g.setColor(Color.black);
          g.drawString(am.getName(),
                       textCenter.x - fm.stringWidth(am.getName())/2,
                       textCenter.y);
          g.setColor(Color.white);
          g.drawRoundRect(textCenter.x-m_maxWidth/2+1,1,
                          m_maxWidth-2,m_totalHeight-2,
                          10,10);
          g.setColor(Color.darkGray);
          g.drawRoundRect(textCenter.x-m_maxWidth/2,0,
                          m_maxWidth-2,m_totalHeight-2,
                          10,10);
        }
        else // it's just one of the other inactive buttons, it may have a bevel depressed 
             // bordering (if it is depressed at this moment)
        { 
          g.setColor(Color.white);
          // The current account's tab is never drawn as pressed, even while it is held down.
          if ((m_pressedThing == i))
            g.fillRoundRect(textCenter.x-m_maxWidth/2+1,1,
                            m_maxWidth-2,m_totalHeight-2,
                            10,10);
          g.drawRoundRect(textCenter.x-m_maxWidth/2+1,1,
                          m_maxWidth-2,m_totalHeight-2,
                          10,10);
          g.setColor(Color.darkGray);
          g.drawRoundRect(textCenter.x-m_maxWidth/2,0,
                          m_maxWidth-2,m_totalHeight-2,
                          10,10);

          g.setColor(Color.gray);
          g.drawString(am.getName(),
                       textCenter.x - fm.stringWidth(am.getName())/2,
                       textCenter.y);
        }
      }
    }
  }
}
