package BrinoRia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tray menu's stop item shuts the collection engine down, on a thread of its own.
 */
public class StopCEActionListener implements ActionListener {

	private final hoboCEServer ceServer;

	public StopCEActionListener(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A separate thread keeps the event thread free during shutdown. The delay is 0.
		ceServer.createOCEShutDownCEInstance(0).start();
	}
}
