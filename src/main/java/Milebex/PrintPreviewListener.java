package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class to handle displaying the print preview mode.
 *
 */
final class PrintPreviewListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	PrintPreviewListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	// This forwards to the frame's print preview handler unchanged, so the menu item and any other
	// trigger share one code path.
	frame.jMenuFilePrintPreviewActionPerformed(event);
	
}

};
