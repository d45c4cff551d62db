/*
 * Click handler for elements in the Manager page. It logs the click and queues an
 * Rx3000ManagerCancelConditionsTask on the JavaFX application thread through Platform.runLater.
 */
package Milebex;

import javafx.application.Platform;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

final class CloseButtonListener implements EventListener {
	final PageLoadListener listener;

	CloseButtonListener(final PageLoadListener theListener) {
		listener = theListener;
	}

	@Override
	public final void handleEvent(final Event ev) {
		Rx3000ManagerDialog.log.debug("Manager close button clicked");
		Platform.runLater(new Rx3000ManagerCancelConditionsTask(CloseButtonListener.this));
	}
}
