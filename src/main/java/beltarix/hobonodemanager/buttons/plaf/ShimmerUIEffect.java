package beltarix.hobonodemanager.buttons.plaf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Lights a button up while the mouse is over it; {@link BevelButtonUI} draws the light.
 */
public class ShimmerUIEffect {

	/** Client property of a button that is true while the mouse is over it. */
	public static final String SHIMMER = "ShimmerUIEffect.shimmer";

	/**
	 * One listener serves any number of buttons. The state lives in each button's client property,
	 * not here.
	 */
	public static final MouseListener mouseListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			set(e, Boolean.TRUE);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			set(e, Boolean.FALSE);
		}

		private void set(MouseEvent e, Boolean on) {
			JComponent c = (JComponent) e.getComponent();
			c.putClientProperty(SHIMMER, on);
			// The repaint makes BevelButtonUI draw with the changed property.
			c.repaint();
		}
	};

	private ShimmerUIEffect() {
	}
}
