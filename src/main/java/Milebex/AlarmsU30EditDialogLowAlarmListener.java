package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>AlarmsU30EditDialog's</i> alarm activation handling.
 * This is a swing helper class.
 */
final class AlarmsU30EditDialogLowAlarmListener implements ActionListener {

	private AlarmsU30EditDialog dialog;

	/** Creates a new AlarmsU30EditDialogLowAlarmListener.
	 * @param dialog The dialog to hook up to
	 */
	AlarmsU30EditDialogLowAlarmListener(final AlarmsU30EditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Mirrors the high alarm listener, forwarding the event to the low alarm checkbox handler.
		dialog.jCheckBoxLowAlarmActionPerformed(e);

	}

}
/* end of code */
