package Milebex;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** A value listener that wraps the <i>AnimatedSheetDialog's</i> hide method.
 */
final class AnimatedSheetDialogValueListener implements PropertyChangeListener {

	private AnimatedSheetDialog dialog;

	/** Creates a new AnimatedSheetDialogValueListener.
	 * @param dialog The dialog to hook up to
	 */
	AnimatedSheetDialogValueListener(final AnimatedSheetDialog dialog) {
		super();
		this.dialog = dialog;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void propertyChange(final PropertyChangeEvent e) {

		// Only the "value" property hides the sheet; every other property change on the source is
		// ignored.
		if (e.getPropertyName().equals("value")) this.dialog.hideSheet();

	}
}
/* end of code */
