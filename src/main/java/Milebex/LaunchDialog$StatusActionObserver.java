package Milebex;

import Milebex.launch.StatusActionObject;
import Milebex.launch.StatusActionObservable;

import java.awt.Cursor;
import java.util.Observable;
import java.util.Observer;

/**
 * Opens, reuses or closes the logger status dialog in response to status action events.
 */
public class LaunchDialog$StatusActionObserver implements Observer {
    private ODialog parentDialog;
    private LaunchDialog launchDialog;

    public LaunchDialog$StatusActionObserver(LaunchDialog launchDialog, ODialog parentDialog) {
        this.launchDialog = launchDialog;
        this.parentDialog = parentDialog;
    }

    @Override
    public void update(Observable o, Object arg) {
        StatusActionObject obj = (StatusActionObject)arg;
        if (obj.getEventType().equals(StatusActionObject.STATUS_ACTION_EVENTS.OPENING)) {
            // Channel states are rolled back on every OPENING event, before any dialog is shown.
            launchDialog.rollbackChannelStates();
            if (launchDialog.statusDialog == null) {
                // If no status dialog can be obtained, a CLOSING event is broadcast so that every
                // observer, including this one, tears down consistently.
                if ((launchDialog.statusDialog = launchDialog.frame.getLoggerStatus(parentDialog,false)) == null) {
                    StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING));
                    return;
                }
                // The first creation and a re-creation after close register different window
                // adapters. Keep the two branches in step if either one changes.
                launchDialog.statusDialog.addWindowListener(new LaunchStatusWindowAdapter(this));
            }
            else if (launchDialog.statusDialog.closing) {
                    launchDialog.statusDialog = launchDialog.frame.getLoggerStatus(parentDialog,false);
                    if (launchDialog.statusDialog == null) {
                        StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING));
                        return;
                    }
                    launchDialog.statusDialog.addWindowListener(new LaunchStatusWindowAdapterAlt(this));
            }
            else {
                // The dialog is already open, so it is only raised rather than created again.
                launchDialog.statusDialog.toFront();
            }
            launchDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        else if (obj.getEventType().equals(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING)) {
            LaunchDialog.closeStatusDialog(launchDialog);
        }
    }
}
