package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>AlarmsU30EditDialog's</i> alarm activation handling.
 * This is a swing helper class.
 */
final class AlarmsU30EditDialogHighAlarmListener implements ActionListener {

	private AlarmsU30EditDialog dialog;

	/** Creates a new AlarmsU30EditDialogHighAlarmListener.
	 * @param dialog The dialog to hook up to
	 */
	AlarmsU30EditDialogHighAlarmListener(final AlarmsU30EditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// The event is passed on so the dialog can read the checkbox state from its source.
		dialog.jCheckBoxHighAlarmhActionPerformed(e);

	}

}
/* end of code */
