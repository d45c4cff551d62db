package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>FirmwareUpdater's</i> Cancel button handler.
 */
final class FirmwareUpdaterEventTrigger implements ActionListener {

	private UXFirmwareUpdater updater;

	/** Creates a new FirmwareUpdaterEventTrigger.
	 * @param updater The updater to hook up to
	 */
	FirmwareUpdaterEventTrigger(final UXFirmwareUpdater updater) {
		super();
		this.updater = updater;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// The event is forwarded as is; what counts as the main path is up to the updater.
		updater.cancelButtonActionPerformed(e);

	}

}
/* end of code */
