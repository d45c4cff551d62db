/*
 * Creates the Manager's WebView and stores its engine on the dialog. It then registers a
 * PageLoadListener on the load worker's work-done property and a LoadWorkerStateListener on its
 * exception property. Finally it places the view in the dialog's fxPanel. JavaFX requires a
 * WebView to be created on the JavaFX application thread.
 */
package Milebex;

import javafx.scene.Scene;
import javafx.scene.web.WebView;

final class WebViewSetupTask implements Runnable {
	/**
	 * Used by PageLoadListener for element lookups, while dialog holds the engine and the panel.
	 */
	final Rx3000ManagerDialog managerDialog;
	final MilebexFrame frame;
	final Rx3000ManagerDialog dialog;

	WebViewSetupTask(final Rx3000ManagerDialog theDialog, final Rx3000ManagerDialog theManagerDialog,
		final MilebexFrame theFrame) {
		dialog = theDialog;
		managerDialog = theManagerDialog;
		frame = theFrame;
	}

	@Override
	public final void run() {
		Rx3000ManagerDialog.log.debug("Getting a new WebView");
		final WebView view = new WebView();

		Rx3000ManagerDialog.log.debug("Getting the WebEngine from that WebView");
		dialog.webEngine = view.getEngine();
		if( dialog.webEngine == null )
			Rx3000ManagerDialog.log.debug("View or Engine are null");

		Rx3000ManagerDialog.log.debug("Change event listeners with engine's getLoadWorker()");
		dialog.webEngine.getLoadWorker().workDoneProperty().addListener(new PageLoadListener(WebViewSetupTask.this));
		dialog.webEngine.getLoadWorker().exceptionProperty().addListener(new LoadWorkerStateListener(WebViewSetupTask.this));
		// The view appears in the Swing panel only once it is wrapped in a Scene.
		dialog.fxPanel.setScene(new Scene(view));
	}
}
