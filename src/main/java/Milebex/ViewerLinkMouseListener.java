package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Makes the viewer address of the sharing panel act as a link: it opens on a click and shows the
 * hover look while the mouse is over it.
 */
final class ViewerLinkMouseListener extends MouseAdapter {

	private SharingPanel panel;

	ViewerLinkMouseListener(SharingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// Opens the viewer address; the hover look is handled by the two methods below.
		panel.viewerUrlLabelMouseClicked(e);
	}

	@Override
	public final void mouseEntered(MouseEvent e) {
		// Entered and exited come in pairs, so the panel can restore the plain look on exit.
		panel.viewerUrlLabelMouseEntered(e);
	}

	@Override
	public final void mouseExited(MouseEvent e) {
		panel.viewerUrlLabelMouseExited(e);
	}
}
