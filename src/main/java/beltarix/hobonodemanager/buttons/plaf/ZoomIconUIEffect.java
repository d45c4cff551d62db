package beltarix.hobonodemanager.buttons.plaf;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Enlarges the icon of a button for a moment when it is pressed; {@link BevelButtonUI} draws the
 * icon at the size set.
 */
public class ZoomIconUIEffect {

	/** Client property of a button: the factor its icon is drawn at. */
	public static final String ZOOM = "ZoomIconUIEffect.zoom";

	/**
	 * The event source must be a JComponent.
	 */
	public static final ActionListener actionListener = e -> {
		JComponent c = (JComponent) e.getSource();
		c.putClientProperty(ZOOM, Float.valueOf(1.25f));
		c.repaint();
		// After 150 ms, a one-shot timer clears the factor, which BevelButtonUI then takes as 1.
		// Swing timers fire on the event thread.
		Timer timer = new Timer(150, t -> {
			c.putClientProperty(ZOOM, null);
			c.repaint();
		});
		timer.setRepeats(false);
		timer.start();
	};

	private ZoomIconUIEffect() {
	}
}
