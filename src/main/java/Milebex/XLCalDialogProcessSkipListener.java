package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>XLCalDialog's</i> processNextAction() method.
 * This is a swing helper class.
 */
final class XLCalDialogProcessSkipListener implements ActionListener {

	private XLCalDialog dialog;

	/** Creates a new XLCalDialogProcessSkipListener.
	 * @param dialog The dialog to hook up to
	 */
	XLCalDialogProcessSkipListener(final XLCalDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// A skip also just calls processNextAction; any skip-specific behaviour must come from the
		// dialog's state.
		dialog.processNextAction();

	}

}
/* end of code */
