package beltarix.hobonodemanager;

import interfaces.ServiceInterface;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks on each tick of its timer that the collection engine still runs, and starts it again
 * when it stopped.
 */
final class CEMonitorTask implements ActionListener {

	private final BeltarixManagerDialog dialog;
	private final ServiceInterface serviceInterface;

	CEMonitorTask(BeltarixManagerDialog dialog, ServiceInterface serviceInterface) {
		this.dialog = dialog;
		this.serviceInterface = serviceInterface;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Without a service interface nothing is watched.
		if (serviceInterface != null && !serviceInterface.isRunning()) {
			BeltarixManagerDialog.logger.debug("CE is not running, restarting it.");
			// The alert stays up for the whole of start and is hidden right after, whether or not
			// the engine came up.
			dialog.showAlertControls(Color.black, false,
					BeltarixManagerDialog.hobonodedialogBundle.getString("starting.device.communication"));
			serviceInterface.start();
			dialog.hideAllAlertControls();
		}
	}
}
