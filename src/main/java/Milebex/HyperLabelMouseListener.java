package Milebex;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** 
 *  For the mouse overs to change color and for the click to establish an action
 * 
 */
final class HyperLabelMouseListener implements MouseListener {

	/** Instance of the parent class */
	private OHyperLabel label;

	/**
	 * Constructor
	 * @param label instance of the parent class
	 */
	HyperLabelMouseListener(OHyperLabel label) {
		this.label = label;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public final void mouseClicked(MouseEvent event) {
		// When a help identifier is set, the link opens web help with that identifier; otherwise
		// it opens the URL in a browser.
		if (label.helpCSHIdentifier != null) {
			MilebexFrame.showWebHelp(label.url, label.helpCSHIdentifier);
		} else {
			MilebexFrame.launchBrowser(label.url);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public final void mousePressed(MouseEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public final void mouseReleased(MouseEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public final void mouseEntered(MouseEvent event) {
		// Hover color is shown while the pointer is over the label. A repaint is needed because
		// only the field changes.
		label.currentColor = label.hoverTextColor;
		label.repaint();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public final void mouseExited(MouseEvent event) {
		// Leaving the label restores the normal text color, so hover and exit must both repaint.
		label.currentColor = label.textColor;
		label.repaint();
	}

}
