package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>AlarmsU30EditDialog's</i> update method.
 * This is a swing helper class.
 */
final class AlarmsU30EditDialogUpdateListener implements ActionListener {

	private AlarmsU30EditDialog dialog;

	/** Creates a new AlarmsU30EditDialogUpdateListener.
	 * @param dialog The dialog to hook up to
	 */
	AlarmsU30EditDialogUpdateListener(final AlarmsU30EditDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// The event is ignored; any control wired here only makes the dialog re-evaluate its clear
		// option.
		dialog.updateClearOption();

	}

}
/* end of code */
