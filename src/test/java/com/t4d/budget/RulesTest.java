/*
 * Checks the model rules and the field parsing that lie under the views. These cover account
 * sorting and refusal, the choice of current account, date-ordered transaction lists, companion
 * mirroring, the start and end rule for budget transactions, converting budget entries into
 * transactions, the graph model's folding of earlier entries, and parsing of typed amounts and
 * dates. Each test builds its own models through Ui.budget and Ui.day and calls model methods
 * directly, with no window shown. Amounts are in cents, and dates are compared as MM/dd/yyyy text
 * or as equal Date values.
 */
package com.t4d.budget;

import static com.t4d.budget.Ui.account;
import static com.t4d.budget.Ui.budget;
import static com.t4d.budget.Ui.day;
import static com.t4d.budget.Ui.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The model rules and field parsing that the jobs rest on. */
class RulesTest {
	/**
	 * Renders each transaction as its day and cent amount, so that a whole list compares in one
	 * assertion.
	 */
	static List<String> dates(Vector transactions) {
		List<String> dates = new ArrayList<>();
		for (Object t : transactions)
			dates.add(text(((TransactionModel) t).getDate()) + " " + ((TransactionModel) t).getAmount());
		return dates;
	}

	@Test
	void budgetSortsAccountsAndRefusesDuplicatesAndUninitialised() throws Exception {
		// Accounts are kept sorted by name in whatever order they were added, while the first one
		// added becomes current.
		BudgetModel bm = budget("Visa", "Bank", "Cash");
		assertEquals(Arrays.asList("Bank", "Cash", "Visa"), JobsTest.names(bm));
		assertEquals("Visa", bm.getCurrentAccount().getName());
		assertSame(bm, account(bm, "Cash").getBudget());

		// A name that differs only in case is refused.
		assertThrows(InvalidAccountException.class, () -> bm.addAccount(new AccountModel("CASH", AccountModel.SAVINGS, 0)));
		// An UNSPECIFIED type, a default-constructed account and null are each refused as well.
		assertThrows(InvalidAccountException.class, () -> bm.addAccount(new AccountModel("Loan", AccountModel.UNSPECIFIED, 0)));
		assertThrows(InvalidAccountException.class, () -> bm.addAccount(new AccountModel()));
		assertThrows(InvalidAccountException.class, () -> bm.addAccount(null));
		assertEquals(3, bm.getAccounts().size());
	}

	@Test
	void removingTheCurrentAccountMakesTheFirstCurrent() throws Exception {
		BudgetModel bm = budget("Bank", "Cash", "Visa");
		AccountModel cash = account(bm, "Cash");
		bm.setCurrentAccount(cash);
		// Removing the current account makes the first remaining one current and clears the
		// removed account's budget link; removing it a second time throws.
		bm.removeAccount(cash);
		assertEquals("Bank", bm.getCurrentAccount().getName());
		assertNull(cash.getBudget());
		assertThrows(AccountNotFoundException.class, () -> bm.removeAccount(cash));

		bm.removeAccount(account(bm, "Bank"));
		bm.removeAccount(account(bm, "Visa"));
		// With no accounts left there is no current account.
		assertNull(bm.getCurrentAccount());
	}

	@Test
	void accountsKeepTransactionsInDateOrder() throws Exception {
		AccountModel bank = new AccountModel("Bank", AccountModel.CHECKING, 0);
		// Transactions land in date order whatever order they are added in; the two on 01/03 keep
		// their adding order, 3 before 4.
		bank.addTransaction(new TransactionModel(day(2027, 1, 5), "a", 5));
		TransactionModel first = new TransactionModel(day(2027, 1, 1), "b", 1);
		bank.addTransaction(first);
		bank.addTransaction(new TransactionModel(day(2027, 1, 3), "c", 3));
		bank.addTransaction(new TransactionModel(day(2027, 1, 3), "d", 4));
		assertEquals(Arrays.asList("01/01/2027 1", "01/03/2027 3", "01/03/2027 4", "01/05/2027 5"), dates(bank.getTransactionList()));
		// The same transaction object cannot be added twice, and a default-constructed one cannot
		// be added at all.
		assertThrows(InvalidTransactionException.class, () -> bank.addTransaction(first));
		assertThrows(InvalidTransactionException.class, () -> bank.addTransaction(new TransactionModel()));

		// Changing a date moves the transaction to its new place, here to the end.
		first.setDate(day(2027, 1, 9));
		assertSame(first, bank.getTransactionList().lastElement());

		BudgetTransactionModel late = new BudgetTransactionModel(day(2027, 3, 1), day(2027, 3, 1), "late", 0, 0);
		BudgetTransactionModel early = new BudgetTransactionModel(day(2027, 2, 1), day(2027, 3, 1), "early", 0, 0);
		bank.addBudgetTransaction(late);
		bank.addBudgetTransaction(early);
		// Budget transactions sort by start date, and a later start moves one to the end.
		assertEquals(Arrays.asList(early, late), bank.getBudgetTransactionList());
		assertThrows(InvalidBudgetTransactionException.class, () -> bank.addBudgetTransaction(new BudgetTransactionModel()));
		early.setStartDate(day(2027, 4, 1));
		assertSame(early, bank.getBudgetTransactionList().lastElement());
	}

	@Test
	void companionsShareDescriptionAndDateAndNegateAmount() throws Exception {
		TransactionModel paid = new TransactionModel(day(2027, 1, 1), "", 0);
		TransactionModel got = new TransactionModel(day(2027, 1, 1), "", 0);
		// One setCompanion call links both ways; after it each change to one side is copied to the
		// other, with amounts negated, so −2050 gives 2050.
		paid.setCompanion(got);
		assertSame(paid, got.getCompanion());
		paid.setAmount(-2050);
		paid.setDescription("Card");
		paid.setDate(day(2027, 2, 2));
		assertEquals(2050, got.getAmount());
		assertEquals("Card", got.getDescription());
		assertEquals(day(2027, 2, 2), got.getDate());

		BudgetTransactionModel out = new BudgetTransactionModel(day(2027, 1, 1), day(2027, 1, 1), "", 0, 0);
		BudgetTransactionModel in = new BudgetTransactionModel(day(2027, 1, 1), day(2027, 1, 1), "", 0, 0);
		// The same linking holds for budget transactions, and it also carries frequency and both
		// dates.
		in.setCompanion(out);
		assertSame(in, out.getCompanion());
		out.setAmount(-500);
		out.setDescription("Rent");
		out.setFrequency(BudgetTransactionModel.F_WEEKLY);
		out.setEndDate(day(2027, 5, 1));
		out.setStartDate(day(2027, 2, 1));
		assertEquals(500, in.getAmount());
		assertEquals("Rent", in.getDescription());
		assertEquals(BudgetTransactionModel.F_WEEKLY, in.getFrequency());
		assertEquals(day(2027, 5, 1), in.getEndDate());
		assertEquals(day(2027, 2, 1), in.getStartDate());
	}

	@Test
	void budgetTransactionEndNeverComesBeforeStart() throws Exception {
		BudgetTransactionModel btm = new BudgetTransactionModel(day(2027, 1, 10), day(2027, 1, 20), "", 0, 0);
		// Moving the start past the end drags the end along to 02/01.
		btm.setStartDate(day(2027, 2, 1));
		assertEquals(day(2027, 2, 1), btm.getEndDate());

		// An end before the start, or a null date, is refused and leaves the end as it was.
		assertThrows(InvalidDateException.class, () -> btm.setEndDate(day(2027, 1, 31)));
		assertEquals(day(2027, 2, 1), btm.getEndDate());
		assertThrows(InvalidDateException.class, () -> btm.setEndDate(null));
		assertThrows(InvalidDateException.class, () -> btm.setStartDate(null));

		// an earlier time on the start's own day is allowed
		btm.setStartDate(new Date(day(2027, 2, 1).getTime() + 3600000L));
		btm.setEndDate(day(2027, 2, 1));
		assertEquals(day(2027, 2, 1), btm.getEndDate());
	}

	@Test
	void convertStepsByFrequencyThroughTheEndDay() throws Exception {
		BudgetModel bm = budget("Bank", "Visa");
		AccountModel bank = account(bm, "Bank");
		AccountModel visa = account(bm, "Visa");
		// Weekly from 01/01/2027, so 01/01, 01/08 and 01/15 fall on or before the cut and the next
		// start becomes 01/22.
		BudgetTransactionModel weekly = new BudgetTransactionModel(day(2027, 1, 1), day(2027, 12, 1), "Food", -100, BudgetTransactionModel.F_WEEKLY);
		// Annual from 01/15/2026, giving entries in 2026 and 2027 and then moving on to
		// 01/15/2028.
		BudgetTransactionModel annual = new BudgetTransactionModel(day(2026, 1, 15), day(2030, 1, 1), "Fee", -7, BudgetTransactionModel.F_ANNUALLY);
		// Falls on 01/16, one day past the cut, so it stays a budget transaction.
		BudgetTransactionModel later = new BudgetTransactionModel(day(2027, 1, 16), day(2027, 1, 16), "Later", 9, BudgetTransactionModel.F_ONCE);
		bank.addBudgetTransaction(weekly);
		bank.addBudgetTransaction(annual);
		bank.addBudgetTransaction(later);
		// a monthly transfer and a one-off transfer, each with its companion in Visa
		BudgetTransactionModel pay = new BudgetTransactionModel(day(2026, 12, 15), day(2027, 12, 1), "Pay", -300, BudgetTransactionModel.F_MONTHLY);
		BudgetTransactionModel payIn = new BudgetTransactionModel(day(2026, 12, 15), day(2027, 12, 1), "Pay", 300, BudgetTransactionModel.F_MONTHLY);
		BudgetTransactionModel once = new BudgetTransactionModel(day(2027, 1, 2), day(2027, 1, 2), "Once", -50, BudgetTransactionModel.F_ONCE);
		BudgetTransactionModel onceIn = new BudgetTransactionModel(day(2027, 1, 2), day(2027, 1, 2), "Once", 50, BudgetTransactionModel.F_ONCE);
		bank.addBudgetTransaction(pay);
		visa.addBudgetTransaction(payIn);
		pay.setCompanion(payIn);
		bank.addBudgetTransaction(once);
		visa.addBudgetTransaction(onceIn);
		once.setCompanion(onceIn);

		bm.convertTransactions(day(2027, 1, 15));

		// The three entries on 01/15 come out as −7, −300, −100.
		assertEquals(Arrays.asList("01/15/2026 -7", "12/15/2026 -300", "01/01/2027 -100", "01/02/2027 -50",
			"01/08/2027 -100", "01/15/2027 -7", "01/15/2027 -300", "01/15/2027 -100"), dates(bank.getTransactionList()));
		assertEquals(Arrays.asList("12/15/2026 300", "01/02/2027 50", "01/15/2027 300"), dates(visa.getTransactionList()));
		// Index 3 is the one-off −50 of 01/02, whose companion is the +50 in the other account.
		TransactionModel sent = (TransactionModel) bank.getTransactionList().get(3);
		assertSame(visa.getTransactionList().get(1), sent.getCompanion());
		assertEquals("01/22/2027", text(weekly.getStartDate()));
		assertEquals("02/15/2027", text(pay.getStartDate()));
		assertEquals("02/15/2027", text(payIn.getStartDate()));
		assertEquals("01/15/2028", text(annual.getStartDate()));
		// The one-off transfer is used up and leaves both budget lists; the rest are re-sorted by
		// their new start dates.
		assertEquals(Arrays.asList(later, weekly, pay, annual), bank.getBudgetTransactionList());
		assertEquals(Collections.singletonList(payIn), visa.getBudgetTransactionList());
	}

	/**
	 * Renders each plotted point as its day and cent amount.
	 */
	static List<String> points(GraphViewerAccountModel account) {
		List<String> points = new ArrayList<>();
		for (Object p : account.getTransactions())
			points.add(text(((GraphViewerTransactionModel) p).getDate()) + " " + ((GraphViewerTransactionModel) p).getAmount());
		return points;
	}

	@Test
	void graphFoldsWhatComesBeforeTheRangeAndStopsRepeatsAtTheirEnd() throws Exception {
		BudgetModel bm = budget("Bank", "Visa");
		AccountModel bank = account(bm, "Bank");
		bank.setStart(10000);
		account(bm, "Visa").setStart(-500);
		bank.addTransaction(new TransactionModel(day(2026, 11, 15), "before", -2000));
		bank.addTransaction(new TransactionModel(day(2026, 12, 1), "first day", 700));
		bank.addTransaction(new TransactionModel(day(2026, 12, 31), "last day", 50));
		bank.addTransaction(new TransactionModel(day(2027, 1, 1), "after", 1));
		// weekly on 11/20 and 11/27 (folded), 12/4 and 12/11 (plotted); its end stops 12/18
		bank.addBudgetTransaction(new BudgetTransactionModel(day(2026, 11, 20), day(2026, 12, 15), "Food", -100, BudgetTransactionModel.F_WEEKLY));
		bank.addBudgetTransaction(new BudgetTransactionModel(day(2026, 12, 24), day(2026, 12, 24), "Gift", 40, BudgetTransactionModel.F_ONCE));

		// The range is 12/01 to 12/31/2026; index 0 is the total, and the accounts follow in
		// order.
		GraphViewerModel gvm = new GraphViewerModel(bm, day(2026, 12, 1), day(2026, 12, 31));
		GraphViewerAccountModel total = (GraphViewerAccountModel) gvm.getAccounts().get(0);
		GraphViewerAccountModel plotted = (GraphViewerAccountModel) gvm.getAccounts().get(1);
		assertEquals("Total", total.getName());
		// The opening amount folds in everything before 12/01: the 10000 start, the −2000 of 11/15
		// and two weekly −100s make 7800, and the total adds the other account's −500 start to
		// make 7300.
		assertEquals(10000 - 2000 - 200, plotted.getAmount());
		assertEquals(10000 - 2000 - 200 - 500, total.getAmount());
		// Both ends of the range are included, so 12/01 and 12/31 are plotted and 01/01 is not;
		// the weekly stops after 12/11 because 12/18 is past its end.
		assertEquals(Arrays.asList("12/01/2026 700", "12/04/2026 -100", "12/11/2026 -100", "12/24/2026 40", "12/31/2026 50"), points(plotted));
		// The other account has no entries yet, so the total plots the same points.
		assertEquals(plotted.getTransactions(), total.getTransactions());

		// monthly repeats on the budget transaction's finish day and on the graph's end day are plotted
		AccountModel visa = account(bm, "Visa");
		visa.addBudgetTransaction(new BudgetTransactionModel(day(2026, 11, 12), day(2026, 12, 12), "Rent", -500, BudgetTransactionModel.F_MONTHLY));
		visa.addBudgetTransaction(new BudgetTransactionModel(day(2026, 11, 24), day(2027, 2, 24), "Phone", -30, BudgetTransactionModel.F_MONTHLY));
		// Moving the end date rebuilds the accounts, so the one at index 2 is fetched afresh.
		gvm.setEndDate(day(2026, 12, 24));
		assertEquals(Arrays.asList("12/12/2026 -500", "12/24/2026 -30"), points((GraphViewerAccountModel) gvm.getAccounts().get(2)));

		// a change in the budget rebuilds the graph
		bank.setStart(0);
		assertEquals(-2200, ((GraphViewerAccountModel) gvm.getAccounts().get(1)).getAmount());
	}

	@Test
	void fieldsParseTypedAmountsAndDates() throws Exception {
		JCurrencyField amount = new JCurrencyField(100, 10);
		// The ID becomes the action command that the listeners hear.
		amount.setID("Debits");
		List<String> heard = new ArrayList<>();
		amount.addActionListener(e -> heard.add(e.getActionCommand()));
		JobsTest.type(amount, "20.50");
		assertEquals(2050, amount.getIntValue());
		assertEquals(Collections.singletonList("Debits"), heard);
		// A dollar sign and a thousands comma are accepted, giving 123456 cents.
		JobsTest.type(amount, "$1,234.56");
		assertEquals(123456, amount.getIntValue());
		JobsTest.type(amount, "-5");
		assertEquals(-500, amount.getIntValue());
		// Text that is not an amount keeps the last value, and the field shows that value
		// reformatted.
		JobsTest.type(amount, "lots");
		assertEquals(-500, amount.getIntValue());
		assertEquals("-$5.00", amount.getText());

		JDateField date = new JDateField(day(2027, 1, 1), 7);
		// The two-digit year is read as 2027, and the text is rewritten with four digits.
		JobsTest.type(date, "03/15/27");
		assertEquals(day(2027, 3, 15), date.getDate());
		assertEquals("03/15/2027", date.getText());
		// Dashes are accepted as separators.
		JobsTest.type(date, "03-16-27");
		assertEquals(day(2027, 3, 16), date.getDate());
		// Unreadable text keeps the last date.
		JobsTest.type(date, "soon");
		assertEquals(day(2027, 3, 16), date.getDate());
		assertEquals("03/16/2027", date.getText());
	}

	@Test
	void fileFilterAcceptsBudgetFilesAndFolders(@TempDir File dir) {
		BudgetFileFilter filter = new BudgetFileFilter(new String[] {".bgd"}, "BudgetGuy data files");
		// The extension matches in any case, folders are accepted, and the description gets the
		// pattern appended.
		assertTrue(filter.accept(new File("money.bgd")));
		assertTrue(filter.accept(new File("MONEY.BGD")));
		assertTrue(filter.accept(dir));
		assertFalse(filter.accept(new File("money.txt")));
		assertEquals("BudgetGuy data files (*.bgd)", filter.getDescription());
	}
}
