package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A listbox selection listener for the <i>AlarmsU30Dialog</i> that ignores selection changes.
 * This is a simple helper class.
 */
final class AlarmsU30DialogNoOpSelectionListener implements ListSelectionListener {

	private AlarmsU30Dialog dialog;

	/** Creates a new AlarmsU30DialogNoOpSelectionListener.
	 * @param dialog The dialog to hook up to
	 */
	AlarmsU30DialogNoOpSelectionListener(final AlarmsU30Dialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void valueChanged(final ListSelectionEvent e) {

		//no-op

	}

}
/* end of code */
