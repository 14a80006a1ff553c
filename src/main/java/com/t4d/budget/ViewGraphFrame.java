/*
 * Opens as a small window that asks for a start and end date. On Okay it turns into the graph
 * window for the budget: a GraphViewerView over a GraphViewerModel for that range, a
 * GraphViewerControlPanel on the right, and the date fields and a background color chooser along
 * the bottom. The same two date fields serve both stages. Before Okay m_gvm is null, so their
 * edits are ignored; afterwards each date edit goes to the model and both fields are reloaded from
 * it.
 */
package com.t4d.budget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** I am a frame that hosts a graph viewer */
public class ViewGraphFrame extends JFrame implements ActionListener {
  private BudgetModel m_budget;
  private JDateField m_start;
  private JDateField m_end;
  /**
   * Null until Okay builds the graph; the Start and End branches test it.
   */
  private GraphViewerModel m_gvm;
  private GraphViewerView m_gvv;
  private JComboBox m_bgcolor;
  
  /** shows a date range chooser for the given budget
   * */
  public ViewGraphFrame(BudgetModel bm) {
    super("Graph view");
    m_budget=bm;
    m_gvm=null;
    
    JLabel startDate=new JLabel("Starting date: ");
    JLabel endDate=new JLabel("End date: ");
    Date today=new Date();
    m_start=new JDateField(today);
    m_start.setID("Start");
    m_start.addActionListener(this);
    // End starts at the same instant as start, so Okay is refused until one date moves: start must
    // be strictly before end.
    m_end=new JDateField(new Date(today.getTime()));
    m_end.setID("End");
    m_end.addActionListener(this);
    JButton okay=new JButton("Okay");
    okay.addActionListener(this);
    JButton cancel=new JButton("Cancel");
    cancel.addActionListener(this);
    
    JPanel pane=new JPanel(new BorderLayout());
    JPanel center=new JPanel();
    JPanel south=new JPanel();
    center.add(startDate);
    center.add(m_start);
    center.add(endDate);
    center.add(m_end);
    south.add(okay);
    south.add(cancel);
    pane.add(center,BorderLayout.CENTER);
    pane.add(south,BorderLayout.SOUTH);
    pane.revalidate();
    setSize(350,150);
    getContentPane().add(pane);
    this.setVisible(true);

  }
    
  /** handles the buttons, the date fields and the background color choice
   * */
  public void actionPerformed(ActionEvent e) {
    if(e.getActionCommand().equals("Okay")) {
      if(!m_start.getDate().before(m_end.getDate())) {
        JOptionPane.showMessageDialog(this,"Start date must be before end date","Error!",JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Hidden while the content is swapped and resized to 800 by 600, then shown again at the end
      // of this branch.
      setVisible(false);
      setSize(800,600);
      m_gvm=new GraphViewerModel(m_budget,m_start.getDate(),m_end.getDate());
      m_gvv=new GraphViewerView(m_gvm);
      JPanel gvp=new JPanel(new BorderLayout());
      gvp.add(m_gvv,BorderLayout.CENTER);
      JLabel lstart=new JLabel("Start date:");
      m_start.setID("Start");
      m_start.addActionListener(this);
      JLabel lend=new JLabel("End date:");
      m_end.setID("End");
      m_end.addActionListener(this);
      JLabel lbgcolor=new JLabel("Background color: ");
      String[] colors={"Black","Dark Gray","Gray","Light Gray","White"};
      m_bgcolor=new JComboBox(colors);
      m_bgcolor.setSelectedItem("Dark Gray");
      m_bgcolor.setRenderer(new GraphViewerColorRenderer());
      m_bgcolor.addActionListener(this);
      
      JPanel south=new JPanel();
      south.add(lstart);
      // Adding the existing date fields here moves them out of the chooser panel, since a Swing
      // component has one parent.
      south.add(m_start);
      south.add(lend);
      south.add(m_end);
      south.add(lbgcolor);
      south.add(m_bgcolor);
      gvp.add(south,BorderLayout.SOUTH);

      GraphViewerControlPanel gvcp=new GraphViewerControlPanel(m_gvm,m_gvv);
      gvp.add(gvcp,BorderLayout.EAST);
      
      // Drops the chooser panel along with its Okay and Cancel buttons.
      getContentPane().removeAll();
      getContentPane().add(gvp);
      this.setVisible(true);
    }
    else if(e.getActionCommand().equals("Cancel")) {
      this.dispose();
    }
    else if(e.getActionCommand().equals("Start")) {
      if(m_gvm!=null) {
        // Both fields are reloaded from the model afterwards, so they show the dates it holds,
        // including any change to the other date.
        m_gvm.setStartDate(m_start.getDate());
        m_start.setDate(m_gvm.getStartDate());
        m_end.setDate(m_gvm.getEndDate());
      }
    }
    else if(e.getActionCommand().equals("End")) {
      if(m_gvm!=null) {
        m_gvm.setEndDate(m_end.getDate());
        m_start.setDate(m_gvm.getStartDate());
        m_end.setDate(m_gvm.getEndDate());
      }
    }
    // This is tested by source and is not chained to the branches above; the combo box's action
    // command matches none of their strings.
    if(e.getSource().equals(m_bgcolor)) {
      String clr=(String)((JComboBox)e.getSource()).getSelectedItem();
      Color color=null;
      // Maps each listed name to its java.awt.Color. Any other name leaves color null, and nothing
      // changes.
      if(clr.equals("Black"))
        color=Color.black;
      else if(clr.equals("Dark Gray"))
        color=Color.darkGray;
      else if(clr.equals("Gray"))
        color=Color.gray;
      else if(clr.equals("Light Gray"))
        color=Color.lightGray;
      else if(clr.equals("White"))
        color=Color.white;
      if(color!=null)
        if(m_gvv!=null)
          m_gvv.setBackgroundColor(color);
    }
  }
}
