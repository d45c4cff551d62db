package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>FirmwareUpdater's</i> Select button handler.
 */
final class FirmwareUpdaterEventRelay implements ActionListener {

	private UXFirmwareUpdater updater;

	/** Creates a new FirmwareUpdaterEventRelay.
	 * @param updater The updater to hook up to
	 */
	FirmwareUpdaterEventRelay(final UXFirmwareUpdater updater) {
		super();
		this.updater = updater;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// The whole event is handed on so the updater can relay it on its main path unchanged.
		updater.selectButtonActionEventRelay(e);

	}

}
/* end of code */
