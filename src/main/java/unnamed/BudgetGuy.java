/*
 * Starts a Swing budgeting window and moves budget data between memory and disk. main asks the
 * user whether to create or open data and retries until it has a BudgetModel, then builds three
 * views on that model. It puts the views in nested BorderLayout panels and routes all six menu
 * items to one BudgetMenuHandler. The static helpers newModel and openModel offer to save a
 * changed model before replacing it, using saveModel, and read or write the model with Java object
 * serialization in .bgd files. The instance fields hold the model and views, so initListeners can
 * rebind the views after the model changes and quit can reuse the window's closing logic.
 */
package unnamed;

import com.t4d.budget.AccountMaintenanceView;
import com.t4d.budget.AccountView;
import com.t4d.budget.BudgetFileFilter;
import com.t4d.budget.BudgetMenuHandler;
import com.t4d.budget.BudgetModel;
import com.t4d.budget.BudgetView;
import com.t4d.budget.BudgetWindowAdapter;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * BudgetGuy is a graphical application for personal budgeting.  It lets the
 * user create or open budget data, and shows the budget, account maintenance
 * and account detail views in one window.
 */

public class BudgetGuy
{
    /**
     * Current model; main guarantees it is non-null before any view is built, and initListeners
     * does nothing while it is null.
     */
    public BudgetModel m_budgetModel;

    /**
     * m_bv, m_av, m_amv, m_bwa and m_window are set only inside main, so initListeners or quit
     * called before main finishes would throw NullPointerException.
     */
    private BudgetView m_bv;
    private AccountView m_av;
    private AccountMaintenanceView m_amv;
    private BudgetWindowAdapter m_bwa;
    private JFrame m_window;

    /**
     * Returns the chosen label, or null if the dialog is closed or cancelled; main compares
     * against these exact strings, so renaming a choice means changing main too.
     */
    public static Object showOpenDialog()
    {
        Object[] possibleValues = {"Open Existing Data", "Create New Data"};
        return JOptionPane.showInputDialog(null, 
                                           "What would you like to do?", 
                                           "BudgetGuy Startup", 
                                           JOptionPane.PLAIN_MESSAGE, 
                                           null, 
                                           possibleValues, 
                                           possibleValues[0]);
    }

    /**
     * Call after replacing m_budgetModel: it points each view at the current model and registers
     * the budget view as a budget and account-list listener on it, matching what main does for the
     * first model.
     */
    public void initListeners()
    {
        if(m_budgetModel != null)
        {
            m_bv.setModel(m_budgetModel);
            m_budgetModel.addBudgetListener(m_bv);
            m_budgetModel.addAccountListListener(m_bv);
            m_av.setModel(m_budgetModel);
            m_av.revalidate();
            m_bv.repaint();
            m_amv.setBudget(m_budgetModel);
            m_amv.repaint();
        }
    }

    public void quit()
    {
        // Builds a closing event by hand and gives it straight to the adapter, so the menu's exit
        // runs the same logic as closing the window.
        WindowEvent e = new WindowEvent(m_window,WindowEvent.WINDOW_CLOSING);
        m_bwa.windowClosing(e);
    }

    /**
     * Offers to save the old model only if it reports unsaved changes, then always returns a fresh
     * model whose save flag is cleared.
     */
    public static BudgetModel newModel(BudgetModel bm)
    {
        // Let's confirm that the user knows what is about to kill his data =)
        if(bm != null)
        {
            // Defaults to NO_OPTION so an unchanged model, which gets no prompt, skips the save
            // loop.
            int save = JOptionPane.NO_OPTION;
            boolean saved = false;
            if(bm.needsSave() == true)
                save = JOptionPane.showConfirmDialog(null,
                                                     "Do you want to save your current data",
                                                     "Save Game",
                                                     JOptionPane.YES_NO_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE);

            if(save == JOptionPane.YES_OPTION)
            {
                // saveModel returns false only when writing fails; a cancel counts as true, so
                // this loop repeats only after an I/O error, reopening the chooser each time.
                do
                {
                    saved = saveModel(bm);
                } while(saved == false);
                
            }
        }

        // at this point lets just run it.
        BudgetModel bmodel = new BudgetModel();
        bmodel.setNeedsSave(false);
        return bmodel;
    }

    /**
     * Returns the model read from the chosen file, or null when the user cancels the chooser or
     * the read fails; callers must handle null.
     */
    public static BudgetModel openModel(BudgetModel bm)
    {
        // Let's confirm that the user knows what is about to kill his data =)
        if(bm != null)
        {
            int save = JOptionPane.NO_OPTION;
            boolean saved = false;
            if(bm.needsSave() == true)
                save = JOptionPane.showConfirmDialog(null,
                                                     "Do you want to save your current data",
                                                     "Save Game",
                                                     JOptionPane.YES_NO_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE);

            if(save == JOptionPane.YES_OPTION)
            {
                do
                {
                    saved = saveModel(bm);
                } while(saved == false);
            }
        }
        // Dropping the old reference makes every non-success path below return null rather than
        // the previous model.
        bm = null;
        JFileChooser chooser = 
            new JFileChooser( System.getProperty( "user.dir" ) );

        String[] extensions = { ".bgd" };
        BudgetFileFilter bff = 
            new BudgetFileFilter(extensions, "BudgetGuy data files");
        
        chooser.setFileFilter(bff);
        chooser.setMultiSelectionEnabled(false);

        if (chooser.showOpenDialog(null) ==JFileChooser.APPROVE_OPTION)
        {
            File budgetFile = chooser.getSelectedFile();

            // try-with-resources closes the file stream even when reading throws; closing iis on
            // success also closes fis.
            try (FileInputStream fis = new FileInputStream(budgetFile))
            {
                ObjectInputStream iis = new ObjectInputStream(fis);
                bm = (BudgetModel)(iis.readObject());
                // A freshly loaded model matches its file, so it starts with nothing to save.
                bm.setNeedsSave(false);
                iis.close();
            }
            catch(IOException ioe)
            {
                System.out.println(ioe);
                // Existence is checked after the failure to choose the message: a typed name that
                // does not exist raises an IOException and gets the "not exist" text, while an
                // existing but unreadable file gets the "corrupt" text.
                if(!budgetFile.exists())
                {
                    JOptionPane.showMessageDialog(null,
                                                  "Cannot open file \"" + budgetFile.getPath() + "\".  It appears to not exist",
                                                  "Error!",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    JOptionPane.showMessageDialog(null,
                                                  "Cannot open file \"" + budgetFile.getPath() + "\".  It appears to be corrupt",
                                                  "Error!",
                                                  JOptionPane.ERROR_MESSAGE);

                }
                bm = null;
            }
            catch(ClassNotFoundException cnfe)
            {
                // Raised when the stream names a class that cannot be loaded, which the user sees
                // as not BudgetGuy data.
                System.out.println(cnfe);
                JOptionPane.showMessageDialog(null,
                                              "File does not contain BudgetGuy data or has been corrupted",
                                              "Error!",
                                              JOptionPane.ERROR_MESSAGE);
                bm = null;
            }
        }
        return bm;
    }

    /**
     * Returns true when the model was written or the user cancelled, and false only when the write
     * threw.
     */
    public static boolean saveModel(BudgetModel bm)
    {
        boolean saved = false;
        JFileChooser chooser = new JFileChooser( System.getProperty( "user.dir" ) );

        String[] extensions = { ".bgd" };
        BudgetFileFilter bff = 
            new BudgetFileFilter(extensions, "BudgetGuy data files");
        
        chooser.setFileFilter(bff);
        chooser.setMultiSelectionEnabled(false);

        if (chooser.showSaveDialog(null) ==JFileChooser.APPROVE_OPTION)
        {
            File budgetFile = chooser.getSelectedFile();

            // now I need to make sure the file we get is the name we want
            if(bff.accept(budgetFile) == false)
            {
                try
                {
                    budgetFile = new File(budgetFile.getCanonicalPath() + ".bgd");
                }
                catch(IOException ioe){}
            }

            // keep asking until the chosen file may be written or the user cancels
            boolean canwrite = false;
            // An existing file needs explicit overwrite consent; answering No reopens the chooser,
            // the new pick gets the same extension rule, and the next pass checks it again.
            while(canwrite != true)
            {
                if(budgetFile.exists())
                {
                    int result = JOptionPane.showConfirmDialog(null,
                                                               budgetFile.getPath() + " exists.  Overwrite it",
                                                               "Overwrite",
                                                               JOptionPane.YES_NO_OPTION,
                                                               JOptionPane.QUESTION_MESSAGE);
                    if(result == JOptionPane.YES_OPTION)
                        canwrite = true;
                    else if(chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
                    {
                        budgetFile = chooser.getSelectedFile();
                        // Applies the same extension rule as the first pick, so a replacement name
                        // is checked again under its final form.
                        if(bff.accept(budgetFile) == false)
                        {
                            try
                            {
                                budgetFile = 
                                    new File(budgetFile.getCanonicalPath() + ".bgd");
                            }
                            catch(IOException ioe){}
                        }
                    }
                    else
                        return true; // the user cancelled the save dialog, so treat it as done
                }
                else
                    canwrite = true;
            }

            // The save flag is cleared only after writeObject completes, so a failed write leaves
            // the model marked as changed.
            try (FileOutputStream fos = new FileOutputStream(budgetFile))
            {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(bm);
                oos.close();
                bm.setNeedsSave(false);
                saved = true;
            }
            catch(IOException ioe)
            {
                System.out.println(ioe);
                JOptionPane.showMessageDialog(null,
                                              "Error saving file",
                                              "Error!",
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
        else
        {
            // the user cancelled the save dialog, so treat it as done.
            saved = true;
        }
        return saved;
    }

    /**
     * The first model is obtained before any Swing component is built, so every view is
     * constructed with a non-null model.
     */
    public static void main (String args[])
    {
        Object selectedValue = showOpenDialog();
        // Dismissing the first dialog ends the program before any window exists.
        if(selectedValue == null)
            System.exit(0);
        BudgetGuy bg = new BudgetGuy();

        bg.m_budgetModel = null;
        if(selectedValue.equals("Create New Data"))
        {
            bg.m_budgetModel = new BudgetModel();
        }
        else if(selectedValue.equals("Open Existing Data"))
        {
            bg.m_budgetModel = openModel(null);
            // Repeats the choice until a model exists; dismissing the dialog here returns from
            // main without showing a window.
            while(bg.m_budgetModel == null)
            {
                selectedValue = showOpenDialog();
                if(selectedValue == null)
                    return;
                if(selectedValue.equals("Create New Data"))
                {
                    bg.m_budgetModel = new BudgetModel();
                }
                else if(selectedValue.equals("Open Existing Data"))
                {
                    bg.m_budgetModel = openModel(null);
                }
            }
        }
        // Clears the flag whether the model was created or loaded, so the session starts with
        // nothing to save.
        bg.m_budgetModel.setNeedsSave(false);

        // the budget view
        bg.m_bv = new BudgetView(bg.m_budgetModel);
        // Registers the listeners for the first model here; initListeners repeats this for any
        // later model.
        bg.m_budgetModel.addAccountListListener(bg.m_bv);
        bg.m_budgetModel.addBudgetListener(bg.m_bv);

        // the account maintenance view
        bg.m_amv = new AccountMaintenanceView(bg.m_budgetModel);

        // the account detail view
        bg.m_av = new AccountView(bg.m_budgetModel);

        // the content pane creation (1/2)
        JPanel topPanel = new JPanel(new BorderLayout());
        // The budget view is given the panel that holds it alongside the maintenance view.
        bg.m_bv.setContainer(topPanel);
        topPanel.add(bg.m_bv, BorderLayout.CENTER);
        topPanel.add(bg.m_amv, BorderLayout.EAST);
        bg.m_bv.revalidate();
        bg.m_amv.revalidate();
        topPanel.revalidate();

        // the content pane creation (2/2)
        JPanel mainPane = new JPanel(new BorderLayout());
        // The budget and maintenance views share the top strip, and the account detail view takes
        // the remaining centre space.
        mainPane.add(topPanel, BorderLayout.NORTH);
        mainPane.add(bg.m_av, BorderLayout.CENTER);
        bg.m_av.revalidate();
        mainPane.revalidate();

        // menu bar tree creation
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        JMenu viewMenu = new JMenu("View");
        JMenu actionMenu = new JMenu("Action");
        JMenuItem newFile = new JMenuItem("New");
        JMenuItem loadFile = new JMenuItem("Open");
        JMenuItem saveFile = new JMenuItem("Save");
        JMenuItem exitFile = new JMenuItem("Exit");
        JMenuItem updateAction = new JMenuItem("Convert budgeted transactions");
        JMenuItem graphView = new JMenuItem("View Graph");
        fileMenu.add(newFile);
        fileMenu.addSeparator();
        fileMenu.add(loadFile);
        fileMenu.add(saveFile);
        fileMenu.addSeparator();
        fileMenu.add(exitFile);
        actionMenu.add(updateAction);
        viewMenu.add(graphView);
        // One handler serves all six items and receives the BudgetGuy instance, so it reaches the
        // model and views through these fields.
        BudgetMenuHandler bmh = new BudgetMenuHandler(bg);
        newFile.addActionListener(bmh);
        loadFile.addActionListener(bmh);
        saveFile.addActionListener(bmh);
        exitFile.addActionListener(bmh);
        updateAction.addActionListener(bmh);
        graphView.addActionListener(bmh);
        menuBar.add(fileMenu);
        menuBar.add(viewMenu);
        menuBar.add(actionMenu);

        // window adapter creation
        bg.m_budgetModel.setNeedsSave(false);
        // The same adapter is registered on the frame and used by quit, so both exit paths share
        // one closing routine.
        bg.m_bwa = new BudgetWindowAdapter(bg);
        bg.m_window = new JFrame("BudgetGuy");

        // finalization and presentation
        bg.m_window.setJMenuBar(menuBar);
        // Opens the window at 1100 by 500 pixels, placed 100 pixels from the top-left corner of
        // the screen.
        bg.m_window.setSize(1100,500);
        bg.m_window.setLocation(100,100);
        bg.m_window.addWindowListener(bg.m_bwa);
        bg.m_window.getContentPane().add(mainPane);
        bg.m_window.getContentPane().repaint();
        // The frame is shown only after its menu bar and content are in place.
        bg.m_window.setVisible(true);
    }
}
