package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>FirmwareUpdater's</i> Continue button handler.
 */
final class FirmwareUpdaterActionListener implements ActionListener {

	private UXFirmwareUpdater updater;

	/** Creates a new FirmwareUpdaterActionListener.
	 * @param updater The updater to hook up to
	 */
	FirmwareUpdaterActionListener(final UXFirmwareUpdater updater) {
		super();
		this.updater = updater;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// The event goes through whole so the updater can tell which control fired it.
		updater.continueButtonActionPerformed(e);

	}

}
/* end of code */
