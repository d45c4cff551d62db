package BrinoRia;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A left click on the tray icon asks for the application to be opened.
 */
public class TrayIconMouseListener extends MouseAdapter {

	private final hoboCEServer ceServer;

	public TrayIconMouseListener(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a single left click opens it. Other buttons and repeated clicks are ignored here.
		if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
			ceServer.getServiceInterface().getCEObservable().openApplication();
		}
	}
}
