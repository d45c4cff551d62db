package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>XLCalDialog's</i> processNextAction() method.
 * This is a swing helper class.
 */
final class XLCalDialogProcessListener implements ActionListener {

	private XLCalDialog dialog;

	/** Creates a new XLCalDialogProcessListener.
	 * @param dialog The dialog to hook up to
	 */
	XLCalDialogProcessListener(final XLCalDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// The event is ignored; any button wired here just advances the dialog to its next step.
		dialog.processNextAction();

	}

}
/* end of code */
