/*
 * Watches the load worker's work-done property. When the property reports 100, it looks up three
 * elements by id in the loaded DOM and attaches click handlers to each one found. The close and
 * session-cancel buttons share one CloseButtonListener, and the hidden offload pathname element
 * gets an OffloadFileSaveEventListener. An element that is not found is skipped with no log entry.
 */
package Milebex;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventTarget;

/**
 * Callback invoked as the Manager page loads.  Once loading is complete,
 * attaches click listeners to the close, cancel and offload elements.
 */
final class PageLoadListener implements ChangeListener {
	final WebViewSetupTask task;

	PageLoadListener(final WebViewSetupTask theTask) {
		task = theTask;
	}

	@Override
	public final void changed(final ObservableValue obs, final Object oldValue, final Object newValue) {
		// Intermediate progress values are ignored. Listeners are attached each time 100 is
		// reported, to whatever document the engine holds at that moment.
		if( ((Number)newValue).intValue() == 100 ) {
			Rx3000ManagerDialog.log.debug("Running page change listener");
			final CloseButtonListener closeListener = new CloseButtonListener(PageLoadListener.this);
			// The document comes from the dialog's engine, while lookups go through managerDialog.
			// Both are taken from the WebViewSetupTask.
			final Document theDoc = task.dialog.webEngine.getDocument();
			Element val1;
			if( (val1 = task.managerDialog.findElementById(theDoc, "hwmgr-action-form:hwmgr-close-button")) != null ) {
				((EventTarget)val1).addEventListener("click", closeListener, false);				// Close Manager button
				Rx3000ManagerDialog.log.debug("Successfully set Manager close button listener");
			}
			Element val2;
			if( (val2 = task.managerDialog.findElementById(theDoc, "session-cancel-button")) != null ) {
				((EventTarget)val2).addEventListener("click", closeListener, false);
				Rx3000ManagerDialog.log.debug("Successfully set session cancel button listener");
			}

			// A new save listener is created for each completed load. It is attached only when the
			// hidden pathname element exists.
			final OffloadFileSaveEventListener saveEventListener = new OffloadFileSaveEventListener(PageLoadListener.this);
			Element val3;
			if( (val3 = task.managerDialog.findElementById(theDoc, "hw-action-offload-form:hidden-pathname")) != null) {
				Rx3000ManagerDialog.log.debug("Successfully set progress element listener");
				((EventTarget)val3).addEventListener("click", saveEventListener, false);
			}
		}
	}
}
