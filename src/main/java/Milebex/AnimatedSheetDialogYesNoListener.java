package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** A value listener that keeps the answer of the <i>AnimatedSheetDialog's</i> yes/no sheet and hides it.
 */
final class AnimatedSheetDialogYesNoListener implements PropertyChangeListener {

	/**
	 * Only "value" changes with an Integer new value set dialogResult and hide the sheet. Other
	 * property changes leave the sheet shown and dialogResult unchanged.
	 */
	private AnimatedSheetDialog dialog;

	/** Creates a new AnimatedSheetDialogYesNoListener.
	 * @param dialog The dialog to hook up to
	 */
	AnimatedSheetDialogYesNoListener(final AnimatedSheetDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void propertyChange(final PropertyChangeEvent e) {

		// The pressed button, YES_OPTION or NO_OPTION, is stored before hideSheet releases the
		// thread waiting in showYesNoSheet, which then reads it.
		if (e.getPropertyName().equals("value") && e.getNewValue() instanceof Integer) {
			this.dialog.dialogResult = ((Integer) e.getNewValue()).intValue();
			this.dialog.hideSheet();
		}

	}
}
/* end of code */
