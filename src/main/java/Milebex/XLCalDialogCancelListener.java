package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>XLCalDialog's</i> jButtonCancelActionPerformed() method.
 * This is a swing helper class.
 */
final class XLCalDialogCancelListener implements ActionListener {

	private XLCalDialog dialog;

	/** Creates a new XLCalDialogCancelListener.
	 * @param dialog The dialog to hook up to
	 */
	XLCalDialogCancelListener(final XLCalDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Uses the cancel handler rather than processNextAction, so cancel follows a separate path
		// from the process buttons.
		dialog.jButtonCancelActionPerformed();

	}

}
/* end of code */
