/*
 * Builds a panel with one row per account of a GraphViewerModel: a checkbox that says whether the
 * account is drawn and a combo box for its color. It registers itself as a listener on the model,
 * and each graphViewerChanged call rebuilds every row from the model's current account list. User
 * actions map back to accounts by position: a control's index in m_xboxes or m_colors is used as
 * the index into the model's account list. Visibility toggles notify the model, while color
 * changes only repaint the view.
 */
package com.t4d.budget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
* This control panel has options for which
* accounts are drawn in the viewer and
* which color each one is drawn in.
**/
public class GraphViewerControlPanel extends JPanel
                                     implements GraphViewerListener,
                                                ActionListener
{
  /**
   * Parallel vectors filled by redraw, where entry i of each belongs to account i of the model.
   */
  private Vector m_xboxes;
  private Vector m_labels;
  private Vector m_colors;
  
  private GraphViewerModel m_gvm;
  private GraphViewerView m_gvv;

  public GraphViewerControlPanel(GraphViewerModel gvm,
                                 GraphViewerView gvv)
  {
    m_gvm = gvm;
    m_gvv = gvv;

    if (m_gvm != null)
      m_gvm.addListener(this);

    m_xboxes = new Vector();
    m_labels = new Vector();
    m_colors = new Vector();

    redraw();
  }

  /**
   * Clears the vectors and all child components first, so controls left from an earlier account
   * list cannot shift the index mapping that actionPerformed relies on.
   */
  private void redraw()
  {
    m_xboxes.removeAllElements();
    m_labels.removeAllElements();
    m_colors.removeAllElements();

    removeAll();

    setLayout(new BorderLayout(0,0));

    JPanel content = new JPanel(new GridLayout(0,1,20,20));  
    
    add(content,BorderLayout.NORTH);

    // With a null model or a null account list the panel is left empty but still revalidated.
    if (m_gvm != null)
      if (m_gvm.getAccounts() != null)
      {
        int size = m_gvm.getAccounts().size();

        for (int i = 0; i < size; i++)
        {
          GraphViewerAccountModel gvam = (GraphViewerAccountModel)m_gvm.getAccounts().get(i);
          JCheckBox jxb = new JCheckBox();
          jxb.setSelected(gvam.getVisible());
          m_xboxes.add(jxb);
          jxb.addActionListener(this);

          JLabel jl = new JLabel(gvam.getName());
          m_labels.add(jl); 

          String[] elements = {"Blue","Cyan","Green","Magenta","Orange","Pink","Red","Yellow" };
          JComboBox jcb = new JComboBox(elements);
          // The renderer paints a swatch for each color name string, so items must be these plain
          // names.
          jcb.setRenderer(new GraphViewerColorRenderer());
          Color color = gvam.getColor();
          // Selects the combo entry whose name matches the account's current color so the list
          // opens on it.
          if (color.equals(Color.black))
            jcb.setSelectedItem("Black");
          else if (color.equals(Color.blue))
            jcb.setSelectedItem("Blue");
          else if (color.equals(Color.cyan))
            jcb.setSelectedItem("Cyan");
          else if (color.equals(Color.green))
            jcb.setSelectedItem("Green");
          else if (color.equals(Color.magenta))
            jcb.setSelectedItem("Magenta");
          else if (color.equals(Color.orange))
            jcb.setSelectedItem("Orange");
          else if (color.equals(Color.pink))
            jcb.setSelectedItem("Pink");
          else if (color.equals(Color.red))
            jcb.setSelectedItem("Red");
          else if (color.equals(Color.white))
            jcb.setSelectedItem("White");
          else if (color.equals(Color.yellow))
            jcb.setSelectedItem("Yellow");
          m_colors.add(jcb);
          // The listener is added after setSelectedItem, so the initial selection does not reach
          // actionPerformed and alter the account.
          jcb.addActionListener(this);

          JPanel jp = new JPanel(new BorderLayout(0,0));
          JPanel jp2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
          jp2.add(jxb);
          jp2.add(jl);
          jp.add(jp2,BorderLayout.NORTH);
          jp.add(jcb,BorderLayout.CENTER);
          content.add(jp);
        }
      }

    revalidate();
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    // The source is found by identity in m_xboxes, and its position is the account index.
    int index = m_xboxes.indexOf(source);
    if (index != -1)
    {
      if (m_gvm != null)
        if (m_gvm.getAccounts() != null)
        {
          GraphViewerAccountModel gvam = (GraphViewerAccountModel)m_gvm.getAccounts().get(index);
          // Flips the stored flag instead of reading the checkbox, which stays in step because
          // each box was initialized from getVisible.
          gvam.setVisible(!gvam.getVisible());
          m_gvm.graphViewerChanged();
        }
    }
    else
    {
      index = m_colors.indexOf(source);
      if (index != -1)
        if (m_gvm != null)
          if (m_gvm.getAccounts() != null)
          {
            // Maps the chosen name back to a Color; a name with no branch leaves color null, so
            // the account is unchanged but the view still repaints.
            String clr = (String)((JComboBox)source).getSelectedItem();
            Color color = null; 
            if (clr.equals("Red"))
              color = Color.red;
            else if (clr.equals("Blue"))
              color = Color.blue;
            else if (clr.equals("Black"))
              color = Color.black;
            else if (clr.equals("Cyan"))
              color = Color.cyan;
            else if (clr.equals("Green"))
              color = Color.green;
            else if (clr.equals("Magenta"))
              color = Color.magenta;
            else if (clr.equals("Orange"))
              color = Color.orange;
            else if (clr.equals("Pink"))
              color = Color.pink;
            else if (clr.equals("White"))
              color = Color.white;
            else if (clr.equals("Yellow"))
              color = Color.yellow;
         
            if (color != null)
            {
              GraphViewerAccountModel gvam = (GraphViewerAccountModel)m_gvm.getAccounts().get(index);
              gvam.setColor(color);
            }
            // Color changes skip the model's notification, so the view is repainted directly and
            // the controls are not rebuilt.
            if (m_gvv != null)
              m_gvv.repaint();
          }
    }
  }

  /**
   * Called by the model; rebuilding resets every control from the model's current values.
   */
  public void graphViewerChanged()
  {
    redraw();
  }
}
