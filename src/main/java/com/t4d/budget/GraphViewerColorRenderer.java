package com.t4d.budget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 *  a list cell renderer for displaying colors
 *
 *  @see javax.swing.ListCellRenderer
 */

public class GraphViewerColorRenderer extends JComponent
                                      implements ListCellRenderer
{
  /**
   * The label is both the text shown and the key that picks the swatch color.
   */
  private String m_label;
  private boolean m_isSelected; // is this list cell "selected" or not

  public GraphViewerColorRenderer()
  {
    setMinimumSize(new Dimension(100, 20));
    setPreferredSize(new Dimension(100, 20));
    revalidate();
  }
  
  /**
   * Get this component to be drawn
   *
   * @param list the list that contains the list cell
   * @param value the value of the current list cell
   * @param index the index of the cell being rendered
   * @param isSelected is the cell currently selected
   * @param cellHasFocus does the cell have focus
   */

  public Component getListCellRendererComponent(JList list, Object value, 
                                                int index, 
                                                boolean isSelected,
                                                boolean cellHasFocus)
  {
    // Assumes every list value is a String, otherwise the cast throws.
    m_label = (String) value;
    m_isSelected = isSelected;

    return this;
  }

  /**
   * Draws a swatch of the named color followed by its name
   *
   * @param g graphics to draw to
   */

  public void paintComponent(Graphics g)
  {
    g.setColor(Color.darkGray);

    // The selection background is filled with dark gray before the swatch color is chosen.
    if (m_isSelected)
      g.fillRect(0,0,
                 getWidth(),
                 getHeight());

    Font arialFont = new Font("Arial New",Font.BOLD,12);
    g.setFont(arialFont);

    // A label that matches no name keeps the dark gray set above, so its swatch blends into the
    // selected background.
    if (m_label.equals("Red"))
      g.setColor(Color.red);
    else if (m_label.equals("Blue"))
      g.setColor(Color.blue);
    else if (m_label.equals("Black"))
      g.setColor(Color.black);
    else if (m_label.equals("Cyan"))
      g.setColor(Color.cyan);
    else if (m_label.equals("Dark Gray"))
      g.setColor(Color.darkGray);
    else if (m_label.equals("Gray"))
      g.setColor(Color.gray);
    else if (m_label.equals("Green"))
      g.setColor(Color.green);
    else if (m_label.equals("Light Gray"))
      g.setColor(Color.lightGray);
    else if (m_label.equals("Magenta"))
      g.setColor(Color.magenta);
    else if (m_label.equals("Orange"))
      g.setColor(Color.orange);
    else if (m_label.equals("Pink"))
      g.setColor(Color.pink);
    else if (m_label.equals("White"))
      g.setColor(Color.white);
    else if (m_label.equals("Yellow"))
      g.setColor(Color.yellow);

    // This is an 18 px swatch at the left. The text starts at x = 25 with a baseline of 13, which
    // suits the fixed 20 px cell height.
    g.fillRect(1,1,17,17);

    if (m_isSelected)
      g.setColor(Color.white);
    else
      g.setColor(Color.black);

    // The border is drawn in the text color, so it is white when selected and black otherwise.
    g.drawString(m_label, 25,13);
    g.drawRect(1,1,17,17);
  }
}
