package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>XLCalDialog's</i> processNextAction() method.
 * This is a swing helper class.
 */
final class XLCalDialogProcessFinishListener implements ActionListener {

	private XLCalDialog dialog;

	/** Creates a new XLCalDialogProcessFinishListener.
	 * @param dialog The dialog to hook up to
	 */
	XLCalDialogProcessFinishListener(final XLCalDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Finishing is not handled separately here; the dialog decides from its state whether the
		// process ends.
		dialog.processNextAction();

	}

}
/* end of code */
