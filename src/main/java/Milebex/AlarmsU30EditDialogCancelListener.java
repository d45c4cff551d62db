package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>AlarmsU30EditDialog's</i> cancel handling.
 * This is a swing helper class.
 */
final class AlarmsU30EditDialogCancelListener implements ActionListener {

	private AlarmsU30EditDialog dialog;

	/** Creates a new AlarmsU30EditDialogCancelListener.
	 * @param dialog The dialog to hook up to
	 */
	AlarmsU30EditDialogCancelListener(final AlarmsU30EditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// The flag is cleared before dispose so code reading confirmed after the dialog closes
		// sees a cancel.
		dialog.confirmed = false;
		dialog.dispose();

	}

}
/* end of code */
