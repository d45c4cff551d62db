package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>XLCalDialog's</i> processNextAction() method.
 * This is a swing helper class.
 */
final class XLCalDialogProcessRetryListener implements ActionListener {

	private XLCalDialog dialog;

	/** Creates a new XLCalDialogProcessRetryListener.
	 * @param dialog The dialog to hook up to
	 */
	XLCalDialogProcessRetryListener(final XLCalDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// A retry needs no separate handling here; the dialog works out from its own state what
		// the next action is.
		dialog.processNextAction();

	}

}
/* end of code */
