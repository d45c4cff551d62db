package Milebex.launch;

import java.util.Observable;
import java.util.Observer;

/**
 * Locks configuration buttons while the status window is open and restores them on close.
 */
public class LaunchPanelSensors$StatusActionObserver implements Observer {
    
    final LaunchPanelSensors sensors;
    
    /**
     * Create an observer to handle the status window opening and closing.
     */
    public LaunchPanelSensors$StatusActionObserver(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }
    
    /**
     * @param o a StatusActionObject
     * handled event types:  OPENING, CLOSING
     *
     */
    @Override
    public void update(Observable obs, Object o) {
        final StatusActionObject statusActionObject = (StatusActionObject)o;
        
        if( statusActionObject.getEventType().equals(StatusActionObject.STATUS_ACTION_EVENTS.OPENING) ) {
            LaunchPanel.log.info("Status window is open -- disable buttons");
            // prevent edits to the user configuration
            sensors.refreshButton.setEnabled(false);
            sensors.advancedButton.setEnabled(false);
            sensors.alarmsButton.setEnabled(false);
            sensors.dataAssistButton.setEnabled(false);
            sensors.filtersButton.setEnabled(false);
            sensors.scalingButton.setEnabled(false);
            sensors.co2Button.setEnabled(false);
            
            // Burst stays usable while status is open, unlike the other configuration buttons.
            sensors.updateBurstState();
        } else if( statusActionObject.getEventType().equals(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING) ) {
            LaunchPanel.log.info("Status window is closing -- re-enable buttons");
            // re-enable the user input
            sensors.setAdvancedEnabled(sensors.needsAdvancedButton());
            sensors.setCo2Enabled(sensors.hasEnabledCo2Channel());
            sensors.updateScalingButton(sensors.hasPowerMeterSensor(), sensors.hasAnalogCableSensor());
            sensors.setDataAssistantEnabled(sensors.hasUcaSensor());
            
            sensors.setFiltersEnabled(sensors.hasLoggedSensor());
            
            // Only re-enable here if this is not a HWS logger
            if( !sensors.logger.isHWS() ) {
                sensors.setAlarmsEnabled(sensors.hasSelectedAlarmSensor());
                // Refresh is re-enabled only if it is shown.
                sensors.refreshButton.setEnabled(sensors.refreshButton.isVisible());
            } else {
                // create and start the event thread
                Thread deviceCloseWaiter = new Thread(new DeviceCloseWaiter(this));
                deviceCloseWaiter.start();
            }
        }
    }
}
