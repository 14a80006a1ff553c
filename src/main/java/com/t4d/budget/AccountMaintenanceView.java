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
import javax.swing.JOptionPane;

/**
 * This class represents the view that allows the user to add and remove
 * accounts.
 *
 */

public class AccountMaintenanceView
extends JComponent
implements MouseListener {
/**
 * Button size is measured in paintComponent, so clicks before the first paint see zero here.
 */
private int m_buttonWidth, m_buttonHeight;
private BudgetModel m_budget;
private Color m_addColor, m_delColor;
/**
 * Set until the first paint, which revalidates once so the measured size takes effect.
 */
private boolean m_firstTime;


    /**
     * The default constructor creates an AccountMaintenanceView with no
     * associated budget model.
     */
    public AccountMaintenanceView ()
    {
        this.addMouseListener(this);

        m_budget = null;
        m_buttonWidth = 0;
        m_addColor = null;
        m_delColor = null;
        m_firstTime = true;
    }


    /**
     * The alternate constructor creates an AccountMaintenanceView with an
     * associated budget model.
     * 
     * @param       bm is the budget model we are associated to.
     */
    public AccountMaintenanceView (BudgetModel bm)
    {
    	this();
        setBudget(bm);
    }


    /**
     * This routine sets the model we are associated to.
     * 
     * @param       bm is the budget model we are associated to.
     */
    public void setBudget (BudgetModel bm)
    {
        m_budget = bm;
    }


    /**
     * This routine handles a click of the mouse.  It determines which
     * button we are over and performs the action requested.
     * 
     */
    public void mouseClicked (final MouseEvent e)
    {
        // Only clicks inside the button strip count; the column index picks the button, 0 for add
        // and 1 or more for delete.
        if (e.getY() < m_buttonHeight)
        {
            // m_buttonWidth stays 0 until the first paint, so a click before then divides by zero.
            int ind = e.getX()/m_buttonWidth;
            if (ind == 0)
            {
                new NewAccountFrame(m_budget);
            }
            else if ((m_budget != null) &&
                (m_budget.getCurrentAccount() != null))
            {
                int del = JOptionPane.showConfirmDialog(this,
                    "Permanently delete \"" +
                    m_budget.getCurrentAccount().getName() + "\"",
                    "Delete account", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
                if (del == JOptionPane.YES_OPTION)
                {
                    try {
                        // A missing account is ignored here, since there is then nothing to
                        // delete.
                        m_budget.removeAccount(m_budget.getCurrentAccount());
                    } catch (AccountNotFoundException anfe)
                    {
                    }
                }
            }
        }
    }


    /**
     * This routine handles a press of the mouse button.
     * 
     */
    public void mousePressed (final MouseEvent e)
    {
        // Grays the pressed button until mouseReleased clears both colors.
        if (e.getY() < m_buttonHeight)
        {
            int ind = e.getX()/m_buttonWidth;
            if (ind == 0)
            {
                m_addColor = Color.gray;
            }
            else
            {
                m_delColor = Color.gray;
            }
            repaint();
        }
    }


    /**
     * This routine handles a release of the mouse button.
     * 
     */
    public void mouseReleased (final MouseEvent e)
    {
        m_addColor = null;
        m_delColor = null;
        repaint();
    }


    /**
     * Required empty method
     * 
     */
    public void mouseEntered (final MouseEvent e)
    {
    }


    /**
     * Required empty method
     * 
     */
    public void mouseExited (final MouseEvent e)
    {
    }


    /**
     * This routine draws the component on the screen.  It draws two 
     * roundrect buttons, one for adding accounts and one for deleting
     * accounts.
     * 
     * @param       g is the graphics object we are to draw to.
     */
    public void paintComponent (final Graphics g)
    {
        int totalWidth = 0;
        int maxWidth = 0;
        int totalHeight = 0;
        // The button size is derived from this font, so changing it resizes the component.
        Font arialFont = new Font("Arial New", Font.PLAIN, 18);
        g.setFont(arialFont);
        FontMetrics fm = g.getFontMetrics();
        // Both buttons are as wide as this longest caption plus 10 pixels of padding, e.g. a 140
        // pixel caption gives 150 wide buttons.
        maxWidth = fm.stringWidth("Add New Account");
        maxWidth = maxWidth + 10;
        m_buttonWidth = maxWidth;
        totalWidth = 2*maxWidth;
        totalHeight = fm.getHeight() + 10;
        m_buttonHeight = totalHeight;
        Dimension dim = new Dimension(totalWidth, totalHeight);
        this.setMinimumSize(dim);
        // Pinning min, max and preferred size to the measured strip keeps layouts from stretching
        // it.
        this.setMaximumSize(dim);
        this.setPreferredSize(dim);
        Point textCenter;
        for (int i=0; i<2; i++)
        {
            // Button i is centred at (i+0.5)*maxWidth; the baseline is moved down by half of
            // ascent minus descent to centre the text vertically.
            textCenter =
                new Point((i+1)*maxWidth-maxWidth/2,
                    (totalHeight/2+fm.getAscent()/2-fm.getDescent()/2));
            if (i == 0)
            {
                if (m_addColor != null)
                {
                    g.setColor(m_addColor);
                    g.fillRoundRect(textCenter.x-maxWidth/2, 0,
                        maxWidth-1, totalHeight-1, 10, 10);
                }
            }
            else
            {
                if (m_delColor != null)
                {
                    g.setColor(m_delColor);
                    g.fillRoundRect(textCenter.x-maxWidth/2, 0,
                        maxWidth-1, totalHeight-1, 10, 10);
                }
            }
            g.setColor(Color.white);
            // The white outline offset by one pixel under the dark one gives a raised look.
            g.drawRoundRect(
                textCenter.x-maxWidth/2+1, 1,
                maxWidth-2, totalHeight-2, 10, 10);
            g.setColor(Color.darkGray);
            g.drawRoundRect(
                textCenter.x-maxWidth/2, 0,
                maxWidth-2, totalHeight-2, 10, 10);
            g.setColor(Color.black);
            if (i == 0)
            {
                g.drawString("New Account", 
                    textCenter.x - fm.stringWidth("New Account")/2,
                    textCenter.y);
            }
            else
            {
                g.drawString("Delete",
                    textCenter.x - fm.stringWidth("Delete")/2,
                    textCenter.y);
            }
        }
        if (m_firstTime)
        {
            // Needed once so the parent layout picks up the size set above; repeating it on every
            // paint would trigger needless layout passes.
            this.revalidate();
            m_firstTime = false;
        }
    }
}
