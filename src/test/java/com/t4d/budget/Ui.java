package com.t4d.budget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helper: drives Swing parts as a user would and answers modal dialogs from another thread. */
public final class Ui {
	private Ui() {}

	/**
	 * Answers the next modal dialogs in turn: a JFileChooser with a File (anything else cancels),
	 * an input dialog with a String, any other JOptionPane with its value. Gives what each showed.
	 */
	public static Future<List<String>> answer(Object... replies) {
		// Runs on a pool thread, not the event thread, so it can wait for a dialog while the
		// caller blocks inside it.
		return CompletableFuture.supplyAsync(() -> {
			List<String> said = new ArrayList<>();
			JDialog last = null;
			try {
				for (Object reply : replies) {
					last = next(last);
					said.add(reply(last, reply));
				}
			} catch (Exception e) {
				// A failure surfaces from get() as an ExecutionException.
				throw new IllegalStateException(e);
			}
			return said;
		});
	}

	/**
	 * Polls every 50 ms, 300 times (about 15 s). It waits for the previous dialog to go away
	 * first, so the same dialog is never answered twice.
	 */
	private static JDialog next(JDialog last) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			if (last == null || !last.isShowing())
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						// a dialog closed before its modal loop starts would leave its caller waiting
						Thread.sleep(300);
						return (JDialog) w;
					}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no dialog came up");
	}

	private static String reply(JDialog d, Object reply) throws Exception {
		// The components are gathered here, and the answer itself is given on the event thread.
		List<JFileChooser> choosers = all(d, JFileChooser.class);
		// A one-element array lets the lambda hand back the shown text.
		String[] said = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			if (!choosers.isEmpty()) {
				JFileChooser chooser = choosers.get(0);
				said[0] = d.getTitle();
				if (reply instanceof File) {
					chooser.setSelectedFile((File) reply);
					chooser.approveSelection();
				} else
					chooser.cancelSelection();
			} else {
				JOptionPane pane = find(d, JOptionPane.class, 0);
				said[0] = String.valueOf(pane.getMessage());
				// For an input dialog, the string becomes the input value and OK is pressed.
				if (reply instanceof String) {
					pane.setInputValue(reply);
					pane.setValue(JOptionPane.OK_OPTION);
				} else
					pane.setValue(reply);
			}
		});
		return said[0];
	}

	/**
	 * Walks depth-first in pre-order and includes c itself. The index in find counts in this
	 * order.
	 */
	public static <T> List<T> all(Component c, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (type.isInstance(c))
			out.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				out.addAll(all(child, type));
		return out;
	}

	/**
	 * Throws IndexOutOfBoundsException when fewer than index + 1 components match.
	 */
	public static <T> T find(Component c, Class<T> type, int index) {
		return all(c, type).get(index);
	}

	public static JButton button(Component c, String text) {
		for (JButton b : all(c, JButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** A press, release and click with the left button, as the mouse sends them. */
	public static void click(Component c, int x, int y) {
		// Dispatched straight to the component on the calling thread, with a click count of 1.
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Paints a component at the given size, so that its layout fields are measured. */
	public static BufferedImage paint(JComponent c, int width, int height) {
		// The size is set first because layout and painting go by the current size. A new
		// TYPE_INT_RGB image starts black.
		c.setSize(width, height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		c.paint(image.createGraphics());
		return image;
	}

	/** A budget with one checking account for each name, none with a starting balance. */
	public static BudgetModel budget(String... names) throws InvalidAccountException {
		BudgetModel bm = new BudgetModel();
		for (String name : names)
			bm.addAccount(new AccountModel(name, AccountModel.CHECKING, 0));
		return bm;
	}

	/**
	 * The match is exact and case-sensitive, and the result is null when no account matches.
	 */
	public static AccountModel account(BudgetModel bm, String name) {
		for (Object a : bm.getAccounts())
			if (((AccountModel) a).getName().equals(name))
				return (AccountModel) a;
		return null;
	}

	public static Date day(int year, int month, int day) {
		// Calendar months count from 0. The time is local midnight.
		return new GregorianCalendar(year, month - 1, day).getTime();
	}

	public static String text(Date d) {
		return new SimpleDateFormat("MM/dd/yyyy").format(d);
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/** Hides every window; disposing them all would let AWT shut down while the next test starts. */
	public static void closeAll() {
		for (Window w : Window.getWindows())
			w.setVisible(false);
	}
}
