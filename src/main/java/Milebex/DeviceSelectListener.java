package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Switches the USB console's script processor to the device chosen in the device list.
 */
final class DeviceSelectListener implements ActionListener {

	private USBCommandConsole console;

	DeviceSelectListener(final USBCommandConsole console) {
		this.console = console;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The console goes to a static handler; the event itself is not forwarded.
		USBCommandConsole.deviceComboActionPerformed(console);
	}

}
