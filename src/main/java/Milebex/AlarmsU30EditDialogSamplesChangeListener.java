package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A change value listener that wraps the <i>AlarmsU30EditDialog's</i> update method.
 * This is a swing helper class.
 */
final class AlarmsU30EditDialogSamplesChangeListener implements ChangeListener {

	private AlarmsU30EditDialog dialog;

	/** Creates a new AlarmsU30EditDialogSamplesChangeListener.
	 * @param dialog The dialog to hook up to
	 */
	AlarmsU30EditDialogSamplesChangeListener(final AlarmsU30EditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void stateChanged(final ChangeEvent e) {

		// Fires on every spinner value change, including changes made by code as well as by the
		// user.
		dialog.jSpinnerNumberSamplesStateChanged(e);

	}

}
/* end of code */
