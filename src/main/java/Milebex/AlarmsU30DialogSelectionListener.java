package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A listbox selection listener that wraps the <i>AlarmsU30Dialog's</i> selectionChanged() method.
 * This is a simple helper class.
 */
final class AlarmsU30DialogSelectionListener implements ListSelectionListener {

	private AlarmsU30Dialog dialog;

	/** Creates a new AlarmsU30DialogSelectionListener.
	 * @param dialog The dialog to hook up to
	 */
	AlarmsU30DialogSelectionListener(final AlarmsU30Dialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void valueChanged(final ListSelectionEvent e) {

		// The event is not examined, so the dialog is called for every change, including those
		// with getValueIsAdjusting true.
		dialog.selectionChanged();

	}

}
/* end of code */
