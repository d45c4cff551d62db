package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>FirmwareUpdater's</i> Help button handler.
 */
final class FirmwareUpdaterDelegateListener implements ActionListener {

	private UXFirmwareUpdater updater;

	/** Creates a new FirmwareUpdaterDelegateListener.
	 * @param updater The updater to hook up to
	 */
	FirmwareUpdaterDelegateListener(final UXFirmwareUpdater updater) {
		super();
		this.updater = updater;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Passes the event through, unlike listeners that ignore it, so the updater can inspect
		// its source or command.
		updater.helpButtonActionPerformed(e);

	}

}
/* end of code */
