package Milebex.launch;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import RalreVan.OException;

/**
 * This class will be spun off to run in the background for updating the
 * current logger readings.
 *
 */
public class LaunchPanelSensors$ReadingsUpdate implements Runnable {
    
    /**
     * Background task that polls current readings until the sensor panel closes or hides, or an
     * update throws.
     */
    private LaunchPanelSensors sensors;
    
    private double statusInterval;
    
    public LaunchPanelSensors$ReadingsUpdate(LaunchPanelSensors sensors) {
        this.sensors = sensors;
        
        // The preference interval is raised to the logger's minimum, so a too-small preference
        // never polls faster than the device allows.
        statusInterval = Math.max(LaunchPanelSensors.prefs.getDouble("status_interval", PreferencesDialog.dSTATUS_INTERVAL), sensors.logger.getMinimumStatusInterval());
    }
    
    @Override
    public void run() {
        LaunchPanel.log.debug("ReadingsUpdate starting...");
        try {
            sensors.logger.createOLoggerCurrentStatus(LaunchPanelSensors.prefs.getBoolean("us_units", true), statusInterval, LaunchPanelSensors.prefs.getBoolean("derived_below_source",false));
            // keep track of the number of times we've looped
            int numChecks = 0;
            
            // Do updates to the current status panel, unless
            // the panel has closed.
            while(!sensors.closed) {
                // check if the sensor panel closed
                if(!sensors.isVisible() && numChecks > 0) {
                    LaunchPanel.log.debug("IsVisible test hit, killing ReadingsUpdate");
                    break;
                }
                try {
                    updateSensorReadings();
                    // increment the number of times we've looped
                    numChecks++;
                } catch (Exception e) {
                    LaunchPanel.log.error("Exception thrown by ReadingsUpdate.updateSensorReadings", e);
                    break;
                }
            }
        } catch (RalreVan.OException e) {
            LaunchPanel.log.error("Exception thrown by OLogger.createOLoggerCurrentStatus");
            OSwingUtilities.printStackTrace(e, LaunchPanel.log);
            return;
        }
        LaunchPanel.log.debug("ReadingsUpdate stopping...");
    }
    
    /** Only called by our thread. */
    public void updateSensorReadings() {
    }
}
