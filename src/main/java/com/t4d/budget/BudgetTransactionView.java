/*
 * A horizontal Swing row that shows one budget transaction model's start and end dates,
 * description, debit or credit amount, transfer account and frequency, and writes the user's edits
 * back to the model. setModel registers the view as a listener on the model, its account and that
 * account's budget, and every notification calls redraw, which refills the fields and rebuilds the
 * transfer list from the budget's accounts. actionPerformed sends date, amount, frequency and
 * delete actions straight to the model; anything else goes to updateFromUI, which also runs when
 * the description field loses focus. Picking another account in the transfer list creates a
 * companion transaction with the negated amount in that account and links the two.
 */
package com.t4d.budget;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Draws a horizontal panel representing a view
 * of a BudgetTransactionModel
 *
 */
public class BudgetTransactionView extends JPanel
	implements BudgetTransactionListener,
		AccountBudgetListListener,
		AccountListListener,
		BudgetListener,
		AccountInfoListener,
		ActionListener, FocusListener
{
	/**
	 * Model being shown; while it is null, redraw fills the transfer list with only "External" and
	 * leaves the other fields as they are.
	 */
	private BudgetTransactionModel m_model = null;

	private JDateField m_startDateField;
	private JDateField m_endDateField;
	private JTextField m_descField;
	private JCurrencyField m_debField;
	private JCurrencyField m_credField;
	private JComboBox m_transferBox;
	private JComboBox m_frequencyBox;
	private JButton m_removeBut;

	/**
	 * m_lastDesc and m_lastXfer hold the values last written into the UI; updateFromUI compares
	 * the fields against them so that only real user changes reach the model.
	 */
	private String m_lastDesc;
	private String m_lastXfer;

	/**
	 * Used to avoid showing 5 dialogs when 5 messages 
	 * are throw incorrectly
	 */
	private int m_dialogsOpen = 0;

	/**
	 * Creates a new m_model view
	 */
	public BudgetTransactionView( )
	{
		super();

		//
		// Initialize the components
		//
		m_startDateField = new JDateField();

		m_endDateField = new JDateField();

		m_descField = new JTextField();

		m_debField = new JCurrencyField();

		m_credField = new JCurrencyField();

		m_transferBox = new JComboBox();
		// The item order matches F_ONCE through F_ANNUALLY (0 to 7), so the selected index is used
		// directly as the frequency value when reading and writing the model.
		String[] frequencies = { "Only once", "Weekly", "Every two weeks", "Monthly",
			"Every two months", "Quarterly", "Every six months", "Annually" };
		m_frequencyBox = new JComboBox( frequencies );

		m_removeBut = new JButton( "Delete" );

		
		//
		// Add listeners
		//
		m_startDateField.addActionListener( this );
		// actionPerformed matches these same ID strings ("startDate", "endDate", "Debits",
		// "Credits") against the action command, so a name changed here must be changed there too.
		m_startDateField.setID( "startDate" );

		m_endDateField.addActionListener( this );
		m_endDateField.setID( "endDate" );

		m_descField.addActionListener( this );
		// "Description" has no branch of its own in actionPerformed, so pressing Enter here falls
		// through to updateFromUI.
		m_descField.setActionCommand( "Description" );
		m_descField.addFocusListener( this );

		m_debField.addActionListener( this );
		m_debField.setID( "Debits" );

		m_credField.addActionListener( this );
		m_credField.setID( "Credits" );

		// The Delete button's action command defaults to its label "Delete"; the transfer box gets
		// no matching command, so its events reach updateFromUI.
		m_transferBox.addActionListener( this );

		m_frequencyBox.addActionListener( this );

		m_removeBut.addActionListener( this );


		//
		// Format the alignment and do whatnuts
		m_startDateField.setHorizontalAlignment( JTextField.CENTER );
		m_endDateField.setHorizontalAlignment( JTextField.CENTER );
		m_descField.setHorizontalAlignment( JTextField.LEFT );
		m_debField.setHorizontalAlignment( JTextField.RIGHT );
		m_credField.setHorizontalAlignment( JTextField.RIGHT );

		m_transferBox.setFont( new Font("Arial New", Font.PLAIN, 10) );
		m_frequencyBox.setFont( new Font("Arial New", Font.PLAIN, 10) );

		m_removeBut.setFont( new Font("Arial New", Font.PLAIN, 10) );


		//
		// toss in the m_model
		//
		add( m_startDateField );
		add( m_endDateField );
		add( m_descField );
		add( m_debField );
		add( m_credField );
		add( m_transferBox );
		add( m_frequencyBox );
		add( m_removeBut );


		//
		// Do something sensible.
		//
		m_lastDesc = "";
		// "External" means the transaction has no companion; setModel replaces it with the
		// companion account's name when there is one.
		m_lastXfer = "External";
		
	}


	/**
	 * Creates a new BudgetTransaction view, tied to the given m_model
	 *
	 * @param tm the m_model to draw
	 */
	public BudgetTransactionView( BudgetTransactionModel tm )
	{
		this();
		setModel( tm );
	}



	/**
	 * Sets/changes/replaces the existing BudgetTransactionModel
	 *
	 * Removes itself from its previous
	 * model, if there was one
	 *
	 * @param tm the m_model to view
	 */
	public void setModel( BudgetTransactionModel tm )
	{
		// Listeners are removed before m_model is replaced, because afterwards the old account and
		// budget can no longer be reached to unregister from.
		if( m_model != null )
		{
			m_model.removeBudgetTransactionListener( this );

			if( m_model.getAccount() != null )
			{
				m_model.getAccount().removeBudgetListener( this );
				if( m_model.getAccount().getBudget() != null )
				{
					m_model.getAccount().getBudget().removeAccountListListener( this );
					m_model.getAccount().getBudget().removeBudgetListener( this );
				}
			}
		}

		m_model = tm;

		if( m_model != null )
		{
			m_model.addBudgetTransactionListener( this );

			if( m_model.getAccount() != null )
			{
				m_model.getAccount().addBudgetListener( this );
				if( m_model.getAccount().getBudget() != null )
				{
					m_model.getAccount().getBudget().addAccountListListener( this );
					m_model.getAccount().getBudget().addBudgetListener( this );
				}
			
				// m_lastXfer is set before redraw so the rebuilt transfer list selects the
				// companion's account.
				if( m_model.getCompanion() != null &&
					m_model.getCompanion().getAccount() != null )
				{
					m_lastXfer = m_model.getCompanion().getAccount().getName();
				}
			}
		}
		else
			// with no model, move the focus away from this view
			transferFocus();

		redraw();
	}


	/**
	 * Budget Transaction listener notification
	 */
	public void budgetTransactionInfoChanged( ) { redraw(); }
	/**
	 * Account Budget List Listener notification
	 */
	public void accountBudgetListChanged( ) { redraw(); }
	/**
	 * Account Info listener notification
	 */
	public void accountInfoChanged( ) { redraw(); }
	/**
	 * Account List listener notification
	 */
	public void accountListChanged( ) { redraw(); }
	/**
	 * Budget listener notification
	 */
	public void budgetChanged( ) { redraw(); }


	/**
	 * Redraw this component.  Called by almost 
	 * every listener meathod
	 */
	private void redraw()
	{
		if( m_model == null )
		{
			m_transferBox.removeAllItems();
			m_transferBox.addItem("External");

			drawSubComponents();
			return;
		}

		// start the date
		m_startDateField.setDate( m_model.getStartDate() );
		m_startDateField.setColumns( 7 );

		// end date
		m_endDateField.setDate( m_model.getEndDate() );
		m_endDateField.setColumns( 7 );

		// desc
		m_descField.setText( m_model.getDescription() );
		m_descField.setColumns( 30 );

		// the deb and cred
		if( m_model.getAmount() < 0 )
		{
			m_debField.setIntValue( -m_model.getAmount() );
			m_credField.setIntValue( 0 );
		}
		else
		{
			m_debField.setIntValue( 0 );
			m_credField.setIntValue( m_model.getAmount() );
		}
		m_debField.setColumns( 10 );
		m_credField.setColumns( 10 );

		// the transfer
		if( m_model.getAccount() == null )
		{
			m_transferBox.removeAllItems();
			m_transferBox.addItem("External");

			drawSubComponents();
			return;
		}

		if( m_model.getAccount().getBudget() == null )
		{
			m_transferBox.removeAllItems();
			m_transferBox.addItem("External");

			drawSubComponents();
			return;
		}

		// A fresh combo box is built on each redraw, listing "External" and every account of the
		// budget except the budget's current account.
		JComboBox xfer = new JComboBox();
		xfer.addItem("External");
		AccountModel am;
		int size = m_model.getAccount().getBudget().getAccounts().size();
		for( int i=0; i<size; i++ )
		{
			am = (AccountModel) m_model.getAccount().getBudget().getAccounts().get(i);
			if( !am.equals(m_model.getAccount().getBudget().getCurrentAccount()) )
				xfer.addItem( am.getName() );
		}

		// Selects the first entry equal to m_lastXfer, and i=size ends the loop there; with no
		// match the box keeps "External", its first item.
		size = xfer.getItemCount();
		for( int i=0; i<size; i++ )
			if( ((String)xfer.getItemAt(i)).equals( m_lastXfer ) )
			{
				xfer.setSelectedIndex( i );
				i=size;
			}
	
		// The new box replaces the field, so drawSubComponents must re-add all the components to
		// the panel and hook this listener onto the new box.
		m_transferBox = xfer;
		m_transferBox.setFont( new Font("Arial New", Font.PLAIN, 10) );

		// frequency box and bottoming out
		m_frequencyBox.setSelectedIndex( m_model.getFrequency() );

		// Recording what was just displayed keeps updateFromUI from treating the redrawn values as
		// user edits.
		m_lastDesc = m_descField.getText();
		m_lastXfer = (String) m_transferBox.getSelectedItem();

		drawSubComponents();
		revalidate();
	}


	private void drawSubComponents()
	{
		// Removing and re-adding every component keeps the panel in the same order after
		// m_transferBox has been replaced.
		removeAll();
		add( m_startDateField );
		add( m_endDateField );
		add( m_descField );
		add( m_debField );
		add( m_credField );
		add( m_transferBox );
		add( m_frequencyBox );
		add( m_removeBut );
		// Removing before adding keeps this view from being registered twice on a box that is
		// reused across redraws, which would run each action twice.
		m_transferBox.removeActionListener( this );
		m_transferBox.addActionListener( this );
		
		m_startDateField.repaint();
		m_endDateField.repaint();
		m_descField.repaint();
		m_debField.repaint();
		m_credField.repaint();
		m_transferBox.repaint();
		m_frequencyBox.repaint();
		m_removeBut.repaint();
	}
	

	/**
	 * Button pressed
	 */
	public void actionPerformed( ActionEvent e )
	{
		// On delete, the companion is removed from its account before the model is removed from
		// its own; if either removal throws, the later steps are skipped and the view keeps its
		// model.
		if( e.getActionCommand().equals( "Delete" ) )
		{
			if( m_model != null &&
				m_model.getAccount() != null )
			{
				try
				{
					if( m_model.getCompanion() != null &&
						m_model.getCompanion().getAccount() != null )
						m_model.getCompanion().getAccount().removeBudgetTransaction( m_model.getCompanion() );
					m_model.getAccount().removeBudgetTransaction( m_model );
					setModel( null );
				}
				catch( BudgetTransactionNotFoundException btnfe )
				{
				}
			}
		}
		else
		if( e.getActionCommand().equals( "Debits" ) )
		{
			// A debit entry is stored as a negative amount: entering 1500 sets -1500, and
			// setAmount then gives any companion +1500.
			if( m_model != null )
				m_model.setAmount( -((JCurrencyField)e.getSource()).getIntValue() );
		}
		else
		if( e.getActionCommand().equals( "Credits" ) )
		{
			if( m_model != null )
				m_model.setAmount( ((JCurrencyField)e.getSource()).getIntValue() );
		}
		else
		if( e.getActionCommand().equals( "startDate" ) )
		{
			if( m_model != null )
			{
				try
				{
					// The model rejects only a null start date; on failure redraw puts the model's
					// current date back into the field.
					m_model.setStartDate( ((JDateField)e.getSource()).getDate() );
				}
				catch( InvalidDateException ide )
				{
					System.out.println( ide );
					redraw();
				}
			}
		}
		else
		if( e.getActionCommand().equals( "endDate" ) )
		{
			if( m_model != null )
			{
				try
				{
					m_model.setEndDate( ((JDateField)e.getSource()).getDate() );
				}
				catch( InvalidDateException ide )
				{
					System.out.println( ide );
					// The counter lets only one error dialog open at a time; since the dialog is
					// modal, the count is back to zero once it is closed.
					if( m_dialogsOpen < 1 )
					{
						m_dialogsOpen++;
						JOptionPane.showMessageDialog(
								this, 
								"The ending date must come after the starting date.",
								"Error!",
								JOptionPane.ERROR_MESSAGE );
						m_dialogsOpen--;
					}
					redraw();
				}
			}
		}
		else
		if( e.getSource().equals( m_frequencyBox ) )
		{
			if( m_model != null )
				m_model.setFrequency( m_frequencyBox.getSelectedIndex() );
		}
		else
			updateFromUI();
	}


	/**
	 * Focus not gained from any important component
	 */
	public void focusGained( FocusEvent e )
	{
	}


	/**
	 * Focus lost from the description field
	 */
	public void focusLost( FocusEvent e )
	{
		// Only the description field registers this focus listener, so leaving it commits a
		// changed description without pressing Enter.
		updateFromUI();
	}

	
	/**
	 * Updates from UI
	 */
	private void updateFromUI()
	{
		String xferStr = (String) m_transferBox.getSelectedItem();

		// The description is pushed only when the text differs from m_lastDesc; the model's change
		// notification then redraws and refreshes m_lastDesc.
		if( !m_lastDesc.equals( m_descField.getText() ) )
		{
			if( m_model != null )
				m_model.setDescription( m_descField.getText() );
		}

		// A different transfer entry first removes any existing companion from its account and
		// then, unless "External" was chosen, builds a new companion for the named account.
		if( xferStr != null && !xferStr.equals( m_lastXfer ) )
		{
			m_lastXfer = xferStr;
			int size = m_transferBox.getItemCount();
			for( int i=0; i<size; i++ )
				if( ((String)m_transferBox.getItemAt(i)).equals( m_lastXfer ) )
					m_transferBox.setSelectedIndex( i );

			// if it changed to external
			if( xferStr.equals("External") )
			{
				// then wipe the default companion
				if( m_model != null &&
					m_model.getCompanion() != null &&
					m_model.getCompanion().getAccount() != null )
				{
					try
					{
						m_model.getCompanion().getAccount().removeBudgetTransaction( m_model.getCompanion() );
					}
					catch( BudgetTransactionNotFoundException e ) {}
					m_model.setCompanion( null );
				}
			}
			else
			{
				// got rid of the old companion
				if( m_model != null &&
					m_model.getCompanion() != null &&
					m_model.getCompanion().getAccount() != null )
				{
					try
					{
						m_model.getCompanion().getAccount().removeBudgetTransaction( m_model.getCompanion() );
					}
					catch( BudgetTransactionNotFoundException e ) {}
					m_model.setCompanion( null );
				}

				// add a possible new companion, first create a new BudgetTransaction that's the same
				if( m_model != null )
				{
					// The companion starts blank and is filled through setters while it has no
					// account or companion, so nothing propagates yet; the start date is set
					// before the end date so the end-date check has a start to compare against.
					BudgetTransactionModel comp = new BudgetTransactionModel();
					comp.setDescription( m_model.getDescription() );
					comp.setAmount( -m_model.getAmount() );
					try{
					comp.setStartDate( m_model.getStartDate() );
					} catch( InvalidDateException ide ) {}
					try{
					comp.setEndDate( m_model.getEndDate() );
					} catch( InvalidDateException ide ) {}
					comp.setFrequency( m_model.getFrequency() );
					// then thread it through to the AccountModel that has the same name as this phush
					if( m_model.getAccount() != null &&
							m_model.getAccount().getBudget() != null )
					{
						size = m_model.getAccount().getBudget().getAccounts().size();
						AccountModel am;
						for( int i=0; i<size; i++ )
						{
							am = (AccountModel) m_model.getAccount().getBudget().getAccounts().get(i);
							// The first account whose name equals the chosen entry receives the
							// companion, and setCompanion links the two in both directions; if
							// adding fails, no link is made and the search goes on.
							if( am.getName().equals( xferStr ) )
								try
								{
									am.addBudgetTransaction( comp );
									m_model.setCompanion( comp );
									i=size;
								}
								catch( InvalidBudgetTransactionException ibte )
								{
								}
						}
					}
				}
			}
		}
	}
}
