package com.daltelin.pdt.ide.jobs.screens;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.ide.IDE;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;

/**
 * The screens' side of the harness: a workbench running on a UI thread of its own (Xvfb's display),
 * code run on that thread, and widgets found by type and label and driven as a user would.
 */
public final class Ui {

	/** What runs on the UI thread. */
	public interface Step<T> {
		T run() throws Exception;
	}

	private static Display display;

	private Ui() {
	}

	/** Starts the workbench once (no perspective, one empty window). */
	public static synchronized Display display() throws Exception {
		// Synchronized with a null check, so the workbench starts once and later callers share its
		// display.
		if (display != null)
			return display;
		// as the launcher does: bundles activated on demand start then (their services appear)
		BundleContext bundles = FrameworkUtil.getBundle(Platform.class).getBundleContext();
		for (Bundle b : bundles.getBundles()) {
			// Only resolved bundles that declare an activation policy are started, each by its
			// policy.
			if (b.getState() == Bundle.RESOLVED && b.getHeaders().get(Constants.BUNDLE_ACTIVATIONPOLICY) != null)
				b.start(Bundle.START_ACTIVATION_POLICY);
		}
		// what the application container would give the workbench: its (empty) arguments
		IApplicationContext context = (IApplicationContext) Proxy.newProxyInstance(Ui.class.getClassLoader(),
				new Class<?>[] { IApplicationContext.class },
				(p, m, a) -> m.getName().equals("getArguments") ? Map.of(IApplicationContext.APPLICATION_ARGS, new String[0]) : null);
		bundles.registerService(IApplicationContext.class, context, null);
		CountDownLatch started = new CountDownLatch(1);
		// what goes wrong inside the screens shows in the test output
		Platform.addLogListener((status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR)
				System.err.println(status);
		});
		Thread thread = new Thread(() -> {
			Display d = new Display();
			// Set on the workbench thread before the latch opens, so callers read it only after
			// the await below.
			display = d;
			PlatformUI.createAndRunWorkbench(d, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					// Null means the window opens with no perspective.
					return null;
				}

				@Override
				public void initialize(IWorkbenchConfigurer configurer) {
					// as the IDE's workbench does: resources show their names in viewers
					IDE.registerAdapters();
				}

				@Override
				public void postStartup() {
					started.countDown();
				}
			});
		}, "workbench");
		// A daemon thread, so the JVM can exit while the workbench still runs.
		thread.setDaemon(true);
		thread.start();
		if (!started.await(60, TimeUnit.SECONDS))
			fail("the workbench did not start");
		return display;
	}

	/**
	 * Runs a step on the UI thread. A dialog left open (an error shown, a question asked, a
	 * screen a failed step did not close) is closed and, unless the step failed, its text fails
	 * the test.
	 */
	public static <T> T ui(Step<T> step) throws Exception {
		Display d = display();
		CompletableFuture<T> result = new CompletableFuture<T>();
		// asyncExec, not syncExec: a step that opens a modal dialog does not block this thread,
		// which waits with a time limit instead.
		d.asyncExec(() -> {
			try {
				result.complete(step.run());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		T value = null;
		try {
			// On a timeout the value stays null. The failure is reported below, after the queue is
			// drained and the dialogs are closed.
			value = result.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			closeDialogs(d);
			if (e.getCause() instanceof Exception)
				throw (Exception) e.getCause();
			throw (Error) e.getCause();
		} catch (TimeoutException e) {
			// below
		}
		d.syncExec(() -> {
			// readAndDispatch returns false once the queue is empty, which ends the loop.
			while (d.readAndDispatch()) {
				// what the step left queued (a message shown later) runs first
			}
		});
		String open = closeDialogs(d);
		// The test fails if the step is still running or any dialog was open, even after a normal
		// return.
		if (!result.isDone() || open.length() > 0)
			fail((result.isDone() ? "" : "the screen did not return; ") + "open: " + open);
		return value;
	}

	/** Closes the open dialogs, the innermost first (so the ones below it return). */
	private static String closeDialogs(Display d) {
		StringBuilder open = new StringBuilder();
		d.syncExec(() -> {
			Shell[] shells = d.getShells();
			for (int i = shells.length - 1; i >= 0; i--) {
				// Only visible shells with a parent are closed, so the workbench window, which has
				// none, stays open.
				if (!shells[i].isDisposed() && shells[i].isVisible() && shells[i].getParent() != null) {
					open.append('[').append(shells[i].getText()).append(':');
					for (Label label : all(shells[i], Label.class, l -> true))
						open.append(' ').append(label.getText());
					open.append(']');
					shells[i].dispose();
				}
			}
		});
		return open.toString();
	}

	/** An installed runtime for the screens that list or need one: a home with its version file. */
	public static Path runtimeHome() throws IOException {
		// Each call makes a new directory and points DLC at it. delete clears DLC again.
		Path home = Files.createTempDirectory("dlc");
		Files.writeString(home.resolve("version"), "Release 12.2 (stand-in)\n");
		System.setProperty("DLC", home.toString());
		return home;
	}

	public static void delete(Path dir) throws IOException {
		System.clearProperty("DLC");
		try (Stream<Path> files = Files.walk(dir)) {
			// Reverse order deletes files before their directories. A failed delete is not
			// reported.
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/** Opens a wizard in its dialog, not waiting for it to close. */
	public static WizardDialog open(IWizard wizard) {
		// The active shell is read from the display, so this must be called on the UI thread.
		WizardDialog dialog = new WizardDialog(display.getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/**
	 * Answers the dialog the next click opens (and waits for): the step gets that dialog's shell
	 * once it is open.
	 */
	public static void answer(java.util.function.Consumer<Shell> step) {
		// The queued code runs once the dialog's own event loop dispatches, that is after the
		// click has opened it. It takes the visible shell with the most ancestors, and on a tie
		// the first found.
		display.asyncExec(() -> {
			Shell innermost = null;
			int depth = -1;
			for (Shell shell : display.getShells()) {
				int d = 0;
				for (Composite p = shell.getParent(); p != null; p = p.getParent())
					d++;
				if (shell.isVisible() && d > depth) {
					innermost = shell;
					depth = d;
				}
			}
			step.accept(innermost);
		});
	}

	/** Selects a tree item as a click on it would. */
	public static void select(TreeItem item) {
		// setSelection sends no event, so the Selection event is sent here as a click would.
		item.getParent().setSelection(item);
		Event event = new Event();
		event.item = item;
		item.getParent().notifyListeners(SWT.Selection, event);
	}

	/** Checks a tree item's box as a click on it would. */
	public static void check(TreeItem item) {
		item.setChecked(true);
		clickBox(item.getParent(), item);
	}

	/** Checks a table item's box as a click on it would. */
	public static void check(TableItem item) {
		item.setChecked(true);
		clickBox(item.getParent(), item);
	}

	private static void clickBox(Widget parent, Widget item) {
		Event event = new Event();
		event.item = item;
		// Detail CHECK marks a click on the box, not a plain selection of the row.
		event.detail = SWT.CHECK;
		parent.notifyListeners(SWT.Selection, event);
	}

	/** The controls of a wizard's current page. */
	public static Composite page(WizardDialog dialog) {
		return (Composite) dialog.getCurrentPage().getControl();
	}

	/** Every widget of a type below a composite that passes the test, in tab order. */
	public static <T extends Widget> List<T> all(Composite parent, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(all((Composite) child, type, test));
		}
		return found;
	}

	private static String plain(String label) {
		// The '&' mnemonic markers are dropped, so "&Next >" matches "Next >".
		return label.replace("&", "").trim();
	}

	/** The button (push, check or radio) with this label. */
	public static Button button(Composite parent, String label) {
		List<Button> found = all(parent, Button.class, b -> plain(b.getText()).equals(label));
		if (found.isEmpty())
			fail("no button " + label);
		// On several matches the first in child order is taken.
		return found.get(0);
	}

	/** The text field after the label of this text (its label's next sibling). */
	public static Text text(Composite parent, String label) {
		for (Label l : all(parent, Label.class, l -> plain(l.getText()).equals(label))) {
			Control[] siblings = l.getParent().getChildren();
			for (int i = 0; i < siblings.length - 1; i++) {
				if (siblings[i] == l && siblings[i + 1] instanceof Text)
					return (Text) siblings[i + 1];
			}
		}
		fail("no text field after label " + label);
		// Never reached, since fail throws.
		return null;
	}

	/** Types into a text field: it gets the focus, its text is replaced and its listeners told. */
	public static void type(Text text, String value) {
		// FocusIn comes first, then both Modify and KeyUp, because a page may validate on either.
		text.notifyListeners(SWT.FocusIn, new Event());
		text.setText(value);
		text.notifyListeners(SWT.Modify, new Event());
		text.notifyListeners(SWT.KeyUp, new Event());
	}

	/**
	 * Clicks a button: a check box changes its state; a radio button is selected and the one of
	 * its group it replaces is told too; then its listeners are told.
	 */
	public static void click(Button button) {
		// Check and toggle buttons flip their state. Push buttons only get the Selection event.
		if ((button.getStyle() & (SWT.CHECK | SWT.TOGGLE)) != 0)
			button.setSelection(!button.getSelection());
		else if ((button.getStyle() & SWT.RADIO) != 0 && !button.getSelection()) {
			List<Button> replaced = all(button.getParent(), Button.class,
					b -> b.getParent() == button.getParent() && (b.getStyle() & SWT.RADIO) != 0 && b.getSelection());
			for (Button b : replaced)
				b.setSelection(false);
			button.setSelection(true);
			// The replaced buttons are told only after the new one is selected, so their listeners
			// see them off.
			for (Button b : replaced)
				b.notifyListeners(SWT.Selection, new Event());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}
}
