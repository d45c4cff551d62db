package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Cursor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The busy panel shown over a window while a job runs: it covers the window as its glass pane,
 * gives the window its own glass pane back when the job stops, and runs the job's cancel handler.
 */
class ProgressPanelTest {

	/**
	 * Depth-first search for the first button, which is the panel's cancel button.
	 */
	private static JButton findButton(Component c) {
		if (c instanceof JButton)
			return (JButton) c;
		if (c instanceof java.awt.Container)
			for (Component child : ((java.awt.Container) c).getComponents()) {
				JButton b = findButton(child);
				if (b != null)
					return b;
			}
		return null;
	}

	@Test
	void coversTheWindowWhileRunningAndGivesItBackOnStop() throws Exception {
		JRootPane window = new JRootPane();
		JLabel owner = new JLabel();
		window.getContentPane().add(owner);
		Component ownGlassPane = window.getGlassPane();
		// The panel is one shared instance, so each test must stop it before the next starts.
		ProgressPanel panel = ProgressPanel.getInstance();

		SwingUtilities.invokeAndWait(() -> panel.start(owner, "Saving"));
		assertTrue(panel.isRunning());
		assertSame(panel, window.getGlassPane());
		assertTrue(panel.isVisible());

		// stop() from a worker thread still restores the window
		Thread worker = new Thread(panel::stop);
		worker.start();
		worker.join();
		// Waits for whatever stop() queued on the event thread before the window is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(panel.isRunning());
		assertSame(ownGlassPane, window.getGlassPane());
		// The window's own glass pane comes back hidden.
		assertFalse(ownGlassPane.isVisible());
	}

	@Test
	void cancelRunsTheHandlerOnlyWhileCancelIsAllowed() throws Exception {
		JRootPane window = new JRootPane();
		JLabel owner = new JLabel();
		window.getContentPane().add(owner);
		AtomicInteger cancels = new AtomicInteger();
		ProgressPanel panel = ProgressPanel.getInstance();

		SwingUtilities.invokeAndWait(() -> panel.start(owner, "Forming network", cancels::incrementAndGet));
		JButton cancel = findButton(panel);
		assertTrue(cancel.isVisible());
		// The first click runs the handler. After setCancel(false) the second does nothing, so the
		// count stays 1.
		SwingUtilities.invokeAndWait(cancel::doClick);
		SwingUtilities.invokeAndWait(() -> panel.setCancel(false));
		SwingUtilities.invokeAndWait(cancel::doClick);
		SwingUtilities.invokeAndWait(panel::stop);

		assertEquals(1, cancels.get());
		// a job started without a handler shows no cancel button
		SwingUtilities.invokeAndWait(() -> panel.start(owner, "Loading"));
		// The shared panel reuses the same button and hides it for a job without a handler.
		assertFalse(cancel.isVisible());
		SwingUtilities.invokeAndWait(panel::stop);
	}

	@Test
	void theWindowTakesThePlacingClickOnlyWhileThePanelHasItsOwnCursor() {
		ProgressPanel panel = ProgressPanel.getInstance();
		// At a fixed size the layout places the message box in the middle, around (300, 200).
		panel.setBounds(0, 0, 600, 400);
		panel.doLayout();
		assertTrue(panel.contains(5, 5));
		// the map gives the panel its placing cursor: a click beside the message box goes through
		panel.setCursor(new Cursor("Add to Map.") { });
		assertFalse(panel.contains(5, 5));
		assertTrue(panel.contains(300, 200));
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// With a default cursor the panel takes clicks everywhere again.
		assertTrue(panel.contains(5, 5));
	}
}
