/*
 * Drives the program's Swing views the way a user would, through the static helpers of Ui, and
 * checks the budget model that each action leaves behind. Each test builds a fresh BudgetModel,
 * wraps it in one view or frame, and then sends typed text, clicks, combo selections or button
 * presses. Views that place their controls by measured size are painted with Ui.paint before they
 * are clicked. Modal dialogs are answered by a Future from Ui.answer, which must be started before
 * the action that opens the dialog, because that action blocks until a reply arrives. Amounts are
 * in cents throughout.
 */
package com.t4d.budget;

import static com.t4d.budget.Ui.account;
import static com.t4d.budget.Ui.answer;
import static com.t4d.budget.Ui.budget;
import static com.t4d.budget.Ui.button;
import static com.t4d.budget.Ui.day;
import static com.t4d.budget.Ui.find;
import static com.t4d.budget.Ui.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** One test for each job a user reaches from the main window, through the views the program builds. */
class JobsTest {
	/**
	 * Runs after every test so that no frame from it is still showing; newAccount looks only at
	 * showing frames and would otherwise find one left over from an earlier test.
	 */
	@AfterEach
	void close() {
		Ui.closeAll();
	}

	/**
	 * Lists the account names in the model's own order, so tests can check the sorting the model
	 * keeps.
	 */
	static List<String> names(BudgetModel bm) {
		List<String> names = new ArrayList<>();
		for (Object a : bm.getAccounts())
			names.add(((AccountModel) a).getName());
		return names;
	}

	/**
	 * Posting an action event after setting the text runs the field's action listeners as pressing
	 * Enter would, so they see the new text.
	 */
	static void type(JTextField field, String text) {
		field.setText(text);
		field.postActionEvent();
	}

	/**
	 * Opens the new-account frame through the view, fills it in and presses Okay, then returns the
	 * frame so callers can check whether it closed. The type is a combo index: 0 gives CHECKING
	 * and 2 gives CREDIT in the tests below. If no frame is showing, f stays null and find fails
	 * with an index error.
	 */
	static NewAccountFrame newAccount(AccountMaintenanceView amv, String name, int type, String start) {
		// The view must already be painted, so that the point (5, 5) lands on its left-hand
		// control.
		Ui.click(amv, 5, 5);
		NewAccountFrame f = null;
		for (Window w : Window.getWindows())
			if (w instanceof NewAccountFrame && w.isShowing())
				f = (NewAccountFrame) w;
		find(f, JTextField.class, 0).setText(name);
		find(f, JComboBox.class, 0).setSelectedIndex(type);
		type(find(f, JCurrencyField.class, 0), start);
		button(f, "Okay").doClick();
		return f;
	}

	@Test
	void newAccountButtonAddsSortedAccountsAndRefusesDuplicateName() throws Exception {
		BudgetModel bm = new BudgetModel();
		AccountMaintenanceView amv = new AccountMaintenanceView(bm);
		// Painting at 400 by 40 gives the view a size; the clicks in newAccount rely on it.
		Ui.paint(amv, 400, 40);

		// A frame that accepted its account has been disposed, so it is no longer displayable.
		assertFalse(newAccount(amv, "Visa", 2, "150.25").isDisplayable());
		newAccount(amv, "Bank", 0, "20");
		// The credit account was added first, but the names come back in sorted order.
		assertEquals(Arrays.asList("Bank", "Visa"), names(bm));
		assertEquals(AccountModel.CREDIT, account(bm, "Visa").getType());
		assertEquals(AccountModel.CHECKING, account(bm, "Bank").getType());
		// The typed "150.25" is stored as 15025 cents.
		assertEquals(15025, account(bm, "Visa").getStart());

		// Started before the frame opens, because the duplicate warning is modal and the Okay
		// press waits on it.
		Future<List<String>> said = answer(JOptionPane.OK_OPTION);
		// "bANK" differs from "Bank" only in case, and that is enough for it to be refused.
		NewAccountFrame duplicate = newAccount(amv, "bANK", 1, "0");
		assertEquals(Collections.singletonList("Duplicate account names are not permitted"), said.get());
		// The refused frame stays open so the name can be corrected.
		assertTrue(duplicate.isDisplayable());
		assertEquals(2, bm.getAccounts().size());
	}

	@Test
	void deleteButtonRemovesCurrentAccountAfterYes() throws Exception {
		BudgetModel bm = budget("Bank", "Cash", "Visa");
		bm.setCurrentAccount(account(bm, "Cash"));
		AccountMaintenanceView amv = new AccountMaintenanceView(bm);
		Ui.paint(amv, 400, 40);
		// Half the preferred width; the click below lands at three quarters of it, the middle of
		// the right half. With a preferred width of 200, width is 100 and x is 150.
		int width = amv.getPreferredSize().width / 2;

		Future<List<String>> said = answer(JOptionPane.YES_OPTION);
		Ui.click(amv, width + width / 2, 5);
		assertEquals(Collections.singletonList("Permanently delete \"Cash\""), said.get());
		assertEquals(Arrays.asList("Bank", "Visa"), names(bm));
		// Removing the current account makes the first account in sorted order current.
		assertEquals("Bank", bm.getCurrentAccount().getName());
	}

	@Test
	void clickingTabsAndArrowsPicksTheCurrentAccount() throws Exception {
		BudgetModel bm = budget("A1", "B2", "C3", "D4", "E5");
		// One savings account lets the label checks below show that the account view follows the
		// current account.
		account(bm, "D4").setType(AccountModel.SAVINGS);
		BudgetView bv = new BudgetView(bm);
		// Registered here so the tab view hears the model's account-list and budget events.
		bm.addAccountListListener(bv);
		bm.addBudgetListener(bv);
		AccountView av = new AccountView(bm);

		// At 1000 pixels wide the tabs are each taken to be a fifth of the preferred width.
		Ui.paint(bv, 1000, 40);
		Dimension size = bv.getPreferredSize();
		int tab = size.width / 5;
		// Each arrow is taken to be as wide as the view is high.
		int arrow = size.height;
		// The middle of the third tab.
		Ui.click(bv, 2 * tab + tab / 2, 5);
		assertEquals("C3", bm.getCurrentAccount().getName());

		// two tabs fit between the arrows
		Ui.paint(bv, 2 * arrow + 2 * tab + 1, 40);
		// A width of 2·arrow + 2·tab + 1 leaves room for two tabs between the arrows, and this x
		// is the middle of the right arrow, which moves to the next account. With arrow 20 and tab
		// 100 the view is 241 wide and the click lands at x = 230.
		Ui.click(bv, arrow + 2 * tab + arrow / 2, 5);
		assertEquals("D4", bm.getCurrentAccount().getName());
		assertEquals("Savings Account", find(av, JLabel.class, 0).getText());
		// x = 3 lies inside the left arrow, which moves back one account.
		Ui.click(bv, 3, 5);
		assertEquals("C3", bm.getCurrentAccount().getName());
		assertEquals("Checking Account", find(av, JLabel.class, 0).getText());
	}

	@Test
	void accountViewShowsTypeAndSwitchesLists() throws Exception {
		BudgetModel bm = budget("Bank");
		AccountView av = new AccountView(bm);
		assertEquals("Checking Account", find(av, JLabel.class, 0).getText());

		// The second button puts the budget list in the scroll pane, and the first brings back the
		// transaction list.
		Ui.click(find(av, MyButton.class, 1), 5, 5);
		assertTrue(find(av, JScrollPane.class, 0).getViewport().getView() instanceof BudgetTransactionListView);
		Ui.click(find(av, MyButton.class, 0), 5, 5);
		assertTrue(find(av, JScrollPane.class, 0).getViewport().getView() instanceof TransactionListView);
	}

	static TransactionView row(TransactionListView tlv, int i) {
		return find(tlv, TransactionView.class, i);
	}

	/**
	 * The third currency field of a row holds its running balance; the first takes a debit and the
	 * second a credit.
	 */
	static int balance(TransactionListView tlv, int i) {
		return find(row(tlv, i), JCurrencyField.class, 2).getIntValue();
	}

	@Test
	void transactionRowsShowRunningBalance() throws Exception {
		BudgetModel bm = budget("Bank");
		AccountModel bank = account(bm, "Bank");
		TransactionListView tlv = new TransactionListView(bank);
		// The list's first currency field is the account's starting balance.
		type(find(tlv, JCurrencyField.class, 0), "150.25");
		assertEquals(15025, bank.getStart());

		button(tlv, "Add a new transaction").doClick();
		button(tlv, "Add a new transaction").doClick();
		// A new transaction is dated now; comparing the day text keeps the time of day out of the
		// check.
		assertEquals(text(new Date()), text(((TransactionModel) bank.getTransactionList().get(0)).getDate()));
		type(find(row(tlv, 0), JCurrencyField.class, 0), "20.50");
		// 15025 less the 2050 debit leaves 12975.
		assertEquals(12975, balance(tlv, 0));
		type(find(row(tlv, 1), JCurrencyField.class, 1), "5");
		assertEquals(500, ((TransactionModel) bank.getTransactionList().get(1)).getAmount());
		// The credit of 500 brings the second row to 12975 + 500 = 13475.
		assertEquals(13475, balance(tlv, 1));

		// an earlier date moves the credit to the top
		type(find(row(tlv, 1), JDateField.class, 0), "01/01/20");
		// The credit now comes first, at 15025 + 500 = 15525, and the debit follows at 15525 −
		// 2050 = 13475.
		assertEquals(15525, balance(tlv, 0));
		assertEquals(13475, balance(tlv, 1));
		// a description that reads like a command stays a description
		type(find(row(tlv, 0), JTextField.class, 1), "Delete");
		assertEquals("Delete", ((TransactionModel) bank.getTransactionList().get(0)).getDescription());

		button(row(tlv, 1), "Delete").doClick();
		assertEquals(1, bank.getTransactionList().size());
		// Deleting the debit row leaves only the credit, still at 15525.
		assertEquals(15525, balance(tlv, 0));
	}

	@Test
	void transferBoxMirrorsTransactionInOtherAccount() throws Exception {
		BudgetModel bm = budget("Bank", "Visa");
		AccountModel bank = account(bm, "Bank");
		AccountModel visa = account(bm, "Visa");
		TransactionListView tlv = new TransactionListView(bank);
		button(tlv, "Add a new transaction").doClick();
		type(find(row(tlv, 0), JCurrencyField.class, 0), "20.50");

		// Picking another account in the row's combo creates a mirrored transaction there, with
		// the sign flipped, the same date and a companion link back.
		find(row(tlv, 0), JComboBox.class, 0).setSelectedItem("Visa");
		TransactionModel paid = (TransactionModel) bank.getTransactionList().get(0);
		assertEquals(1, visa.getTransactionList().size());
		TransactionModel got = (TransactionModel) visa.getTransactionList().get(0);
		assertEquals(2050, got.getAmount());
		assertSame(paid, got.getCompanion());
		assertEquals(paid.getDate(), got.getDate());

		// Choosing "External" removes the mirror and clears the link.
		find(row(tlv, 0), JComboBox.class, 0).setSelectedItem("External");
		assertTrue(visa.getTransactionList().isEmpty());
		assertNull(paid.getCompanion());

		find(row(tlv, 0), JComboBox.class, 0).setSelectedItem("Visa");
		assertEquals(1, visa.getTransactionList().size());
		// Deleting one side of a transfer removes the other side too.
		button(row(tlv, 0), "Delete").doClick();
		assertTrue(bank.getTransactionList().isEmpty());
		assertTrue(visa.getTransactionList().isEmpty());
	}

	static BudgetTransactionView row(BudgetTransactionListView blv) {
		return find(blv, BudgetTransactionView.class, 0);
	}

	@Test
	void budgetRowEditsDatesFrequencyAndTransfer() throws Exception {
		BudgetModel bm = budget("Bank", "Visa");
		AccountModel bank = account(bm, "Bank");
		AccountModel visa = account(bm, "Visa");
		BudgetTransactionListView blv = new BudgetTransactionListView(bank);
		button(blv, "Add a new budget transaction").doClick();
		BudgetTransactionModel rent = (BudgetTransactionModel) bank.getBudgetTransactionList().get(0);

		// The two-digit year is read as 2030, and the ending date moves along with the start
		// because it was earlier.
		type(find(row(blv), JDateField.class, 0), "01/10/30");
		assertEquals("01/10/2030", text(rent.getStartDate()));
		assertEquals("01/10/2030", text(rent.getEndDate()));

		Future<List<String>> said = answer(JOptionPane.OK_OPTION);
		// An ending date five days before the start brings up a warning, and both the field and
		// the model keep 01/10/2030.
		type(find(row(blv), JDateField.class, 1), "01/05/30");
		assertEquals(Collections.singletonList("The ending date must come after the starting date."), said.get());
		assertEquals("01/10/2030", find(row(blv), JDateField.class, 1).getText());
		assertEquals("01/10/2030", text(rent.getEndDate()));

		type(find(row(blv), JDateField.class, 1), "06/10/30");
		find(row(blv), JComboBox.class, 1).setSelectedIndex(BudgetTransactionModel.F_MONTHLY);
		// The first currency field is a debit, so 500 is stored as −50000 cents.
		type(find(row(blv), JCurrencyField.class, 0), "500");
		assertEquals(BudgetTransactionModel.F_MONTHLY, rent.getFrequency());
		assertEquals(-50000, rent.getAmount());
		// The row's third text field is its description.
		type(find(row(blv), JTextField.class, 2), "Credits");
		assertEquals("Credits", rent.getDescription());

		// The mirror in the other account holds +50000 and copies the frequency and the ending
		// date.
		find(row(blv), JComboBox.class, 0).setSelectedItem("Visa");
		BudgetTransactionModel got = (BudgetTransactionModel) visa.getBudgetTransactionList().get(0);
		assertEquals(50000, got.getAmount());
		assertEquals(BudgetTransactionModel.F_MONTHLY, got.getFrequency());
		assertEquals("06/10/2030", text(got.getEndDate()));

		button(row(blv), "Delete").doClick();
		assertTrue(bank.getBudgetTransactionList().isEmpty());
		assertTrue(visa.getBudgetTransactionList().isEmpty());
	}

	@Test
	void convertFrameTurnsBudgetIntoTransactionsUpToTheDate() throws Exception {
		BudgetModel bm = budget("Bank");
		AccountModel bank = account(bm, "Bank");
		// Rent repeats monthly from 12/12/2026, and the gift falls once, on 01/05/2027.
		BudgetTransactionModel rent = new BudgetTransactionModel(day(2026, 12, 12), day(2027, 12, 12), "Rent", -100000, BudgetTransactionModel.F_MONTHLY);
		bank.addBudgetTransaction(rent);
		bank.addBudgetTransaction(new BudgetTransactionModel(day(2027, 1, 5), day(2027, 1, 5), "Gift", 2500, BudgetTransactionModel.F_ONCE));

		ConvertBudgetFrame f = new ConvertBudgetFrame(bm);
		// Converting up to 03/15/2027 turns the rent dates 12/12, 01/12, 02/12 and 03/12 and the
		// single gift into transactions, listed in date order.
		type(find(f, JDateField.class, 0), "03/15/27");
		button(f, "Okay").doClick();

		List<String> dates = new ArrayList<>();
		for (Object t : bank.getTransactionList())
			dates.add(text(((TransactionModel) t).getDate()));
		assertEquals(Arrays.asList("12/12/2026", "01/05/2027", "01/12/2027", "02/12/2027", "03/12/2027"), dates);
		// The used-up gift leaves the budget list; the rent stays, with its start moved to the
		// first date past the cut, 04/12/2027.
		assertEquals(Collections.singletonList(rent), bank.getBudgetTransactionList());
		assertEquals("04/12/2027", text(rent.getStartDate()));
		assertFalse(f.isDisplayable());
	}

	/**
	 * Counts the pixels that are exactly white; the graph test reads changes in this count as
	 * changes in what was drawn.
	 */
	static int whitePixels(BufferedImage image) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == Color.white.getRGB())
					n++;
		return n;
	}

	@Test
	void graphFramePlotsRangeAndItsControlsRedrawIt() throws Exception {
		BudgetModel bm = budget("Bank", "Visa");
		AccountModel bank = account(bm, "Bank");
		bank.setStart(10000);
		bank.addTransaction(new TransactionModel(day(2026, 11, 15), "Old", -2000));
		bank.addTransaction(new TransactionModel(day(2026, 12, 20), "New", 500));
		account(bm, "Visa").addTransaction(new TransactionModel(day(2026, 12, 5), "Fee", -50));

		ViewGraphFrame f = new ViewGraphFrame(bm);
		// Pressing Okay with the frame's initial dates gives this warning.
		Future<List<String>> said = answer(JOptionPane.OK_OPTION);
		button(f, "Okay").doClick();
		assertEquals(Collections.singletonList("Start date must be before end date"), said.get());

		type(find(f, JDateField.class, 0), "12/01/26");
		type(find(f, JDateField.class, 1), "01/31/27");
		button(f, "Okay").doClick();
		f.setVisible(false);
		GraphViewerView gvv = find(f, GraphViewerView.class, 0);
		// The graph view keeps its model in a private field, which is read here by reflection.
		GraphViewerModel gvm = Ui.field(gvv, "m_gvm");
		GraphViewerControlPanel panel = find(f, GraphViewerControlPanel.class, 0);
		List<String> labels = new ArrayList<>();
		for (JLabel l : Ui.all(panel, JLabel.class))
			labels.add(l.getText());
		// The panel lists the total first and then each account, so index 1 is Bank and index 2
		// the other account.
		assertEquals(Arrays.asList("Total", "Bank", "Visa"), labels);
		GraphViewerAccountModel plotted = (GraphViewerAccountModel) gvm.getAccounts().get(1);
		// The November −2000 falls before the range and is folded into the opening amount, 10000 −
		// 2000 = 8000, leaving only the 12/20 entry plotted.
		assertEquals(8000, plotted.getAmount());
		assertEquals(1, plotted.getTransactions().size());

		type(find(f, JDateField.class, 0), "11/01/26");
		// The new start date rebuilds the model's accounts, so the entry is fetched again;
		// November now lies inside the range, and the opening amount is the full 10000.
		plotted = (GraphViewerAccountModel) gvm.getAccounts().get(1);
		assertEquals(10000, plotted.getAmount());
		assertEquals(2, plotted.getTransactions().size());

		// The second check box belongs to account index 1, and the first to the total.
		find(panel, JCheckBox.class, 1).doClick();
		assertFalse(((GraphViewerAccountModel) gvm.getAccounts().get(1)).getVisible());
		find(panel, JComboBox.class, 2).setSelectedItem("Pink");
		assertEquals(Color.pink, ((GraphViewerAccountModel) gvm.getAccounts().get(2)).getColor());

		// a click writes the date and amount there in white
		int width = gvv.getWidth();
		// A first paint lays the view out and sets m_legendHeight, which the height below depends
		// on.
		Ui.paint(gvv, width, 100);
		// a graph 481 pixels high, over which the 10050 cents from -$0.50 to $100.00 take 21 a pixel
		int height = 491 + (int) Ui.field(gvv, "m_legendHeight");
		// The white count before any click, kept for comparison.
		int before = whitePixels(Ui.paint(gvv, width, height));
		// the axis keeps the minus sign of a balance under a dollar, and other amounts' form
		ByteArrayOutputStream drawn = new ByteArrayOutputStream();
		// The log stream receives each DebugGraphics draw call as text, including the strings it
		// draws.
		DebugGraphics.setLogStream(new PrintStream(drawn, true));
		DebugGraphics logged = new DebugGraphics(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).createGraphics());
		logged.setDebugOptions(DebugGraphics.LOG_OPTION);
		gvv.paintComponent(logged);
		// The lowest balance is the other account's −50 cents, drawn as $-0.50, and the highest is
		// Bank's 10000, drawn as $100.00.
		assertTrue(drawn.toString().contains("\"$-0.50\"") && drawn.toString().contains("\"$100.00\""), drawn.toString());
		// the plot fits the graph, and a click on its bottom row picks the lowest balance with its sign
		Matcher box = Pattern.compile("Filling rect: .*height=(\\d+)\\]").matcher(drawn.toString());
		// The regex takes the height of the first filled rectangle in the log, which must fit
		// within 481.
		assertTrue(box.find() && Integer.parseInt(box.group(1)) <= 481, drawn.toString());
		// A click at mid-width on the plot's bottom row draws a white label, which changes the
		// count.
		Ui.click(gvv, width / 2, Integer.parseInt(box.group(1)));
		int picked = whitePixels(Ui.paint(gvv, width, height));
		assertNotEquals(before, picked);
		// The log is emptied so the check below sees only this paint.
		drawn.reset();
		gvv.paintComponent(logged);
		assertTrue(drawn.toString().contains(", $-0.50\""), drawn.toString());

		find(f, JComboBox.class, 0).setSelectedItem("White");
		// White chosen in the frame's first combo turns more than half the image white.
		assertTrue(whitePixels(Ui.paint(gvv, width, height)) > picked + width * height / 2);
	}
}
