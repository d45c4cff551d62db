package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>AlarmsU30EditDialog's</i> save() method.
 * This is a swing helper class.
 */
final class AlarmsU30EditDialogActionListener implements ActionListener {

	private AlarmsU30EditDialog dialog;

	/** Creates a new AlarmsU30EditDialogActionListener.
	 * @param dialog The dialog to hook up to
	 */
	AlarmsU30EditDialogActionListener(final AlarmsU30EditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Saving is left wholly to the dialog; this listener neither closes the dialog nor sets
		// confirmed.
		dialog.save();

	}

}
/* end of code */
