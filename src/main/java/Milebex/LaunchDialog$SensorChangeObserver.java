package Milebex;

import Milebex.launch.SensorChangeObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Reacts to sensor change events for a launch dialog. Per-item updates are held back while a batch
 * of changes is in progress, and the launch state is recomputed once the batch ends.
 */
public class LaunchDialog$SensorChangeObserver implements Observer {
    private boolean inBlockOfChanges;
    private LaunchDialog launchDialog;

    public LaunchDialog$SensorChangeObserver(LaunchDialog launchDialog) {
        this.launchDialog = launchDialog;
        inBlockOfChanges = false;
    }

    public boolean isInBlockOfChanges() {
        return inBlockOfChanges;
    }

    @Override
    public void update(Observable o, Object arg) {
        SensorChangeObject obj = (SensorChangeObject)arg;
        if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) ||
        obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.MODE_CHANGED) ||
        obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED)) {
            // Inside a BEFORE/AFTER_CHANGING_ITEMS block, single panel updates are skipped,
            // because AFTER_CHANGING_ITEMS recomputes the whole launch state anyway.
            if (!inBlockOfChanges) {
                // A change event without data carries no sensor state, so there is no panel to
                // update.
                if (obj.getChangeData() != null) {
                    SensorChangeObject.SensorState sensorState = (SensorChangeObject.SensorState)obj.getChangeData();
                    LaunchDialog.updateSensorPanel(launchDialog,sensorState.sensorPanel);
                }
            }
        }
        else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_CHANGING_ITEMS)) {
            inBlockOfChanges = true;
        }
        else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_CHANGING_ITEMS)) {
            // Clear the flag before recomputing, so later single changes update their panels
            // again.
            inBlockOfChanges = false;
            LaunchDialog.updateLaunchState(launchDialog);
        }
        else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_REFRESH)) {
            // Start stays disabled from BEFORE_REFRESH until AFTER_REFRESH arrives. If the second
            // event never comes, the button stays off.
            launchDialog.startButton.setEnabled(false);
        }
        else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_REFRESH)) {
            launchDialog.startButton.setEnabled(true);
        }
        else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.FATAL)) {
            LaunchDialog.logger.info("A fatal sensor change event has occurred. Closing launch window...");
            launchDialog.thisWindowClosing(null);
        }
    }
}
