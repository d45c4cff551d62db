package Milebex.launch;

import Milebex.OSwingUtilities;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

/**
 * Keeps the sensor panel's status action in step with the logging mode and asks before entering
 * Burst mode while alarms are set.
 */
public class LaunchPanelSensors$LoggingIntervalChangeObserver implements Observer {
    
    private LaunchPanelSensors sensors;
    
    /**
     * Create an observer to handle changes to logging interval settings.
     *
     */
    public LaunchPanelSensors$LoggingIntervalChangeObserver(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }
    
    /**
     * @param o a LoggingIntervalChangeObject
     * handled event types:
     * MODE_CHANGED
     */
    @Override
    public void update(Observable obs, Object o) {
        // determine the type of event
        if( ((LoggingIntervalChangeObject)o).getEventType().equals(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.MODE_CHANGED) ) {
            Object modeChange;
            // Ignores events with no data and loggers without logging modes, so statusAction is
            // only overwritten when a real mode is supplied.
            if( (modeChange = ((LoggingIntervalChangeObject)o).getEventData()) != null && LaunchPanelLogging.hasLoggingModes(sensors.logger) ) {
                // The previous mode is kept so a Burst warning fires only on the transition into
                // Burst, not on a repeated Burst event.
                String oldMode = sensors.statusAction;
                sensors.statusAction = modeChange.toString();
                LaunchPanel.log.info("Updating sensor panel for new logging mode: " + sensors.statusAction);
                
                // Starts as YES so the update goes ahead when no dialog is shown; an OK answer
                // also returns YES_OPTION, since OK and YES share the same value.
                int result = JOptionPane.YES_OPTION;
                
                // When switching into Burst mode, warn if any alarms are enabled
                if(!oldMode.equals(LaunchPanelSensors.launchMessages.getString("burst")) && sensors.statusAction.equals(LaunchPanelSensors.launchMessages.getString("burst"))) {
                    LaunchPanel.log.info("Switched for Normal or Statistics logging mode to Burst mode - check for any enabled alarms");
                    
                    if(sensors.getNumAlarms() > 0) {
                        // pop up a message box asking the user if they really want to do this
                        String message = OSwingUtilities.reformatUIString(MessageFormat.format(LaunchPanelSensors.launchMessages.getString("changed.logging.mode.with.alarms"), oldMode, sensors.statusAction), 80);
                        result = JOptionPane.showConfirmDialog(null, message, LaunchPanelSensors.launchMessages.getString("launch.warning"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                    }
                }
                // On Cancel, statusAction already holds the new mode but the burst state and alarm
                // enablement are not refreshed.
                if (result == JOptionPane.YES_OPTION) {
                    // continue with the mode update
                    sensors.updateBurstState();
                    // check for any selected alarms
                    sensors.setAlarmsEnabled(sensors.hasSelectedAlarmSensor());
                }
            }
        }
    }
}
