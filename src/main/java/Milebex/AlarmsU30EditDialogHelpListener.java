package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>AlarmsU30EditDialog's</i> help handling.
 * This is a swing helper class.
 */
final class AlarmsU30EditDialogHelpListener implements ActionListener {

	private AlarmsU30EditDialog dialog;

	/** Creates a new AlarmsU30EditDialogHelpListener.
	 * @param dialog The dialog to hook up to
	 */
	AlarmsU30EditDialogHelpListener(final AlarmsU30EditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Both the help page and the context-sensitive help identifier are read from the dialog
		// each time the button fires.
		MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getCshIdentifier());

	}

}
/* end of code */
