package BrinoRia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tray icon's action (a double click) asks for the application to be opened.
 */
public class TrayIconActionListener implements ActionListener {

	private final hoboCEServer ceServer;

	public TrayIconActionListener(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Does the same as a single left click on the icon.
		ceServer.getServiceInterface().getCEObservable().openApplication();
	}
}
