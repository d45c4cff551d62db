package BrinoRia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tray menu's node manager item asks for the application, with its node manager, to be
 * opened.
 */
public class StartHNMActionListener implements ActionListener {

	private final hoboCEServer ceServer;

	public StartHNMActionListener(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the observers are told. Opening is left to whoever handles openApplication.
		ceServer.getServiceInterface().getCEObservable().openApplication();
	}
}
