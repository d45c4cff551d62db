package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>XLCalDialog's</i> processNextAction() method.
 * This is a swing helper class.
 */
final class XLCalDialogProcessAbortListener implements ActionListener {

	private XLCalDialog dialog;

	/** Creates a new XLCalDialogProcessAbortListener.
	 * @param dialog The dialog to hook up to
	 */
	XLCalDialogProcessAbortListener(final XLCalDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Abort likewise only advances the dialog; nothing here stops a running step before that
		// call.
		dialog.processNextAction();

	}

}
/* end of code */
