package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A window listener that wraps the <i>FirmwareUpdater's</i> thisWindowClosing() method.
 */
final class FirmwareUpdaterWindowCloseListener extends WindowAdapter {

	private UXFirmwareUpdater updater;

	/** Creates a new FirmwareUpdaterWindowCloseListener.
	 * @param updater The updater to hook up to
	 */
	FirmwareUpdaterWindowCloseListener(final UXFirmwareUpdater updater) {
		super();
		this.updater = updater;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void windowClosing(final WindowEvent e) {

		// Only windowClosing is overridden, so the updater hears of a close request, not of the
		// window already being closed.
		updater.thisWindowClosing();

	}

}
/* end of code */
