/*
 * Drives the BudgetGuy application through the real Swing window that main builds, then through
 * its save and open calls directly. Ui.answer is called before each click or call to queue replies
 * for the dialogs it will raise, and returns a Future whose list holds the messages those dialogs
 * showed; the test reads that Future after the action. The File menu test saves, overwrites,
 * starts anew, reopens and fails to open files in one shared window. A SecurityManager that throws
 * on exit lets Exit and window closing be seen. The last test round-trips a model through a file
 * and checks that object links and graph listeners survive.
 */
package unnamed;

import static com.t4d.budget.Ui.answer;
import static com.t4d.budget.Ui.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import com.t4d.budget.AccountMaintenanceView;
import com.t4d.budget.AccountModel;
import com.t4d.budget.AccountView;
import com.t4d.budget.BudgetModel;
import com.t4d.budget.BudgetTransactionModel;
import com.t4d.budget.BudgetView;
import com.t4d.budget.GraphViewerModel;
import com.t4d.budget.TransactionModel;
import com.t4d.budget.Ui;

/** The start and the File menu, through the window that main builds. */
class BudgetGuyTest {
	@TempDir
	File dir;

	@AfterEach
	void close() {
		// JUnit runs this after every test, failed ones included.
		Ui.closeAll();
	}

	static JFrame start() throws Exception {
		// The reply is queued before main runs, since main raises the opening dialog itself; get
		// then waits until that dialog has been answered.
		Future<List<String>> said = answer("Create New Data");
		BudgetGuy.main(new String[0]);
		assertEquals(Collections.singletonList("What would you like to do?"), said.get());
		// Window.getWindows also returns hidden and disposed windows from earlier tests, so only a
		// showing frame with this title counts.
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && "BudgetGuy".equals(((JFrame) w).getTitle()) && w.isShowing())
				return (JFrame) w;
		throw new AssertionError("no BudgetGuy window");
	}

	static JMenuItem item(JFrame w, int menu, String text) {
		JMenuBar bar = w.getJMenuBar();
		// JMenu.getItem returns null for separators, hence the null check below.
		for (int i = 0; i < bar.getMenu(menu).getItemCount(); i++) {
			JMenuItem item = bar.getMenu(menu).getItem(i);
			if (item != null && text.equals(item.getText()))
				return item;
		}
		throw new AssertionError("no menu item " + text);
	}

	static String label(JFrame w) {
		// Text of the first label inside the first AccountView, which reports the current
		// account's state.
		return find(find(w, AccountView.class, 0), JLabel.class, 0).getText();
	}

	@Test
	void createNewDataOpensTheBudgetWindow() throws Exception {
		JFrame w = start();
		assertEquals(new Dimension(1100, 500), w.getSize());
		JMenuBar bar = w.getJMenuBar();
		assertEquals(Arrays.asList("File", "View", "Action"),
			Arrays.asList(bar.getMenu(0).getText(), bar.getMenu(1).getText(), bar.getMenu(2).getText()));
		assertEquals(1, Ui.all(w, BudgetView.class).size());
		assertEquals(1, Ui.all(w, AccountMaintenanceView.class).size());
		assertEquals("No accounts available.  Use the button above to add a new account.", label(w));
	}

	/** Turns System.exit into an exception, so that Exit can be seen without ending the tests. */
	static class NoExit extends SecurityManager {
		/**
		 * Every other permission passes, so installing this manager blocks nothing but exit.
		 */
		@Override
		public void checkPermission(Permission perm) {}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	void fileMenuSavesOpensStartsAnewAndExits() throws Exception {
		JFrame w = start();
		// The BudgetGuy instance is read from the private m_bg field of the Save listener, so the
		// test can change the model the window uses.
		BudgetGuy bg = Ui.field(item(w, 0, "Save").getActionListeners()[0], "m_bg");
		// Adding an account leaves unsaved data, which a successful save clears.
		bg.m_budgetModel.addAccount(new AccountModel("Bank", AccountModel.CHECKING, 15025));

		// The chooser is answered with a name without extension; the save adds .bgd, as the next
		// check shows.
		Future<List<String>> said = answer(new File(dir, "data"));
		item(w, 0, "Save").doClick();
		said.get();
		File data = new File(dir, "data.bgd");
		assertTrue(data.isFile());
		assertFalse(bg.m_budgetModel.needsSave());

		// The chooser now returns the existing file, so a second dialog asks whether to overwrite,
		// and Yes is the reply.
		said = answer(data, JOptionPane.YES_OPTION);
		item(w, 0, "Save").doClick();
		assertEquals(data.getPath() + " exists.  Overwrite it", said.get().get(1));
		// No to overwriting, then Cancel in the chooser, ends the save
		said = answer(data, JOptionPane.NO_OPTION, "Cancel");
		item(w, 0, "Save").doClick();
		// Chooser, overwrite question, then the chooser again, which Cancel ends.
		assertEquals(3, said.get().size());

		// Visa makes the data unsaved, so New asks to save; No discards it and empties the model.
		bg.m_budgetModel.addAccount(new AccountModel("Visa", AccountModel.CREDIT, 0));
		said = answer(JOptionPane.NO_OPTION);
		item(w, 0, "New").doClick();
		assertEquals(Collections.singletonList("Do you want to save your current data"), said.get());
		assertTrue(bg.m_budgetModel.getAccounts().isEmpty());

		said = answer(data);
		item(w, 0, "Open").doClick();
		said.get();
		// The file holds only Bank, since Visa was added after the save.
		assertEquals(1, bg.m_budgetModel.getAccounts().size());
		assertEquals(15025, bg.m_budgetModel.getCurrentAccount().getStart());
		assertEquals("Checking Account", label(w));

		// Both failed opens below must leave this same model in place.
		BudgetModel opened = bg.m_budgetModel;
		File missing = new File(dir, "missing.bgd");
		said = answer(missing, JOptionPane.OK_OPTION);
		item(w, 0, "Open").doClick();
		assertEquals("Cannot open file \"" + missing.getPath() + "\".  It appears to not exist", said.get().get(1));
		File bad = new File(dir, "bad.bgd");
		try (FileOutputStream out = new FileOutputStream(bad)) {
			out.write("not budget data".getBytes("UTF-8"));
		}
		said = answer(bad, JOptionPane.OK_OPTION);
		item(w, 0, "Open").doClick();
		assertEquals("Cannot open file \"" + bad.getPath() + "\".  It appears to be corrupt", said.get().get(1));
		assertSame(opened, bg.m_budgetModel);

		// The finally block removes the manager even when an assertion fails.
		System.setSecurityManager(new NoExit());
		try {
			// With nothing unsaved, Exit asks nothing and the exit surfaces as the exception.
			assertThrows(SecurityException.class, () -> item(w, 0, "Exit").doClick());
			bg.m_budgetModel.setNeedsSave(true);
			said = answer(JOptionPane.NO_OPTION);
			// The closing listener is called directly; with unsaved data it asks to save first,
			// and No lets it go on to exit.
			assertThrows(SecurityException.class, () -> w.getWindowListeners()[0].windowClosing(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
			assertEquals(Collections.singletonList("Do you want to save your data"), said.get());
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	void savedFileReadsBackTransfersAndBudget() throws Throwable {
		BudgetModel bm = new BudgetModel();
		AccountModel bank = new AccountModel("Bank", AccountModel.CHECKING, 100);
		AccountModel visa = new AccountModel("Visa", AccountModel.CREDIT, 0);
		bm.addAccount(bank);
		bm.addAccount(visa);
		TransactionModel paid = new TransactionModel(Ui.day(2026, 12, 1), "Card", -2050);
		TransactionModel got = new TransactionModel(Ui.day(2026, 12, 1), "Card", 2050);
		bank.addTransaction(paid);
		visa.addTransaction(got);
		// The companion is set on one side only; after reading, it must point at the very object
		// read into Visa's list.
		paid.setCompanion(got);
		BudgetTransactionModel planned = new BudgetTransactionModel(Ui.day(2027, 1, 1), Ui.day(2027, 6, 1), "Rent", -9000, BudgetTransactionModel.F_MONTHLY);
		bank.addBudgetTransaction(planned);
		// The graph is built on the original model before saving, to listen to it across the saves
		// below.
		GraphViewerModel graph = new GraphViewerModel(bm, Ui.day(2026, 11, 1), Ui.day(2027, 2, 1));

		Future<List<String>> said = answer(new File(dir, "round.bgd"));
		assertTrue(BudgetGuy.saveModel(bm));
		said.get();
		said = answer(new File(dir, "round.bgd"));
		// The same file is read back through another queued chooser answer.
		BudgetModel read = BudgetGuy.openModel(null);
		said.get();

		assertFalse(read.needsSave());
		AccountModel readBank = (AccountModel) read.getAccounts().get(0);
		AccountModel readVisa = (AccountModel) read.getAccounts().get(1);
		assertEquals("Visa", readVisa.getName());
		// The first account becomes current, and each account points back to the model that was
		// read.
		assertSame(readBank, read.getCurrentAccount());
		assertSame(read, readBank.getBudget());
		TransactionModel readPaid = (TransactionModel) readBank.getTransactionList().get(0);
		assertSame(readVisa.getTransactionList().get(0), readPaid.getCompanion());
		assertEquals(-2050, readPaid.getAmount());
		BudgetTransactionModel rent = (BudgetTransactionModel) readBank.getBudgetTransactionList().get(0);
		assertEquals("Rent", rent.getDescription());
		assertEquals(BudgetTransactionModel.F_MONTHLY, rent.getFrequency());

		// an open graph still hears of each kind of change after a save
		int[] heard = {0};
		graph.addListener(() -> heard[0]++);
		Executable[] changes = {() -> paid.setDescription("Card fee"), () -> bank.setStart(500),
			() -> planned.setAmount(-8000), () -> bm.addAccount(new AccountModel("Cash", AccountModel.CHECKING, 0))};
		for (Executable change : changes) {
			// Writing the model, as a save does, must not detach the graph's listener; the four
			// changes cover a transaction, an account, a budget transaction and the model itself.
			new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bm);
			int before = heard[0];
			change.execute();
			assertTrue(heard[0] > before);
		}
	}
}
