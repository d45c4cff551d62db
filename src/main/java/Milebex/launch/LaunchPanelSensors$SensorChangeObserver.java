/*
 * Reacts to sensor change events delivered through Observable and keeps the owning sensors panel
 * consistent with them. The event type is tested in four independent if blocks, so one event can
 * run several of them; an ENABLE_CHANGED event runs all four. Along the way it republishes derived
 * events (HAS_NONBATTERY, HAS_SYNCHRONOUS) on the shared SensorChangeObservable and a
 * DURATION_CHANGED event on LoggingIntervalChangeObservable. It re-picks the LCD sensor, sets LCD
 * channel units and warns about dependent settings on type changes, then refreshes which
 * configuration buttons are enabled. All state lives in the LaunchPanelSensors instance, whose
 * fields are read and written directly.
 */
package Milebex.launch;

import Milebex.HOBOware;

import RalreVan.channel.OChannel;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.launchparamaters.OLFilterParamsX;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4101;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMeasurement;
import RalreVan.sensor.OExternalSensor;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

/**
 * Observer registered for SensorChangeObject events; the argument passed to update must be a
 * SensorChangeObject or the cast throws ClassCastException.
 */
public class LaunchPanelSensors$SensorChangeObserver implements Observer {
    
    /**
     * Owning panel whose fields (logger, sensorPanels, burstModel, memoryModel) are read and
     * changed directly by update.
     */
    private LaunchPanelSensors sensors;
    
    /**
     * Create an observer to handle changes to sensor settings.
     *
     */
    public LaunchPanelSensors$SensorChangeObserver(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }
    
    /**
     * @param o a SensorChangeObject
     * handled event types:  ENABLE_CHANGED, MODE_CHANGED, TYPE_CHANGED, LOGGED_STATISTICS_CONFIG
     *
     */
    @Override
    public void update(Observable obs, Object o) {
        // determine the type of event
        SensorChangeObject sensorChangeObject = (SensorChangeObject)o;
        // ENABLE_CHANGED change data is cast to SensorState without a null check, so enable events
        // must carry a SensorState.
        if( sensorChangeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) ) {
            // Publishes whether any burst or statistics sensor remains, computed after the enable
            // change has already been applied to the panels.
            SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_NONBATTERY, sensors.hasBurstOrStatisticsSensor()));
            LaunchPanelSensors.updateDependents(((SensorChangeObject.SensorState)sensorChangeObject.getChangeData()).sensorPanel);
        }
        if( sensorChangeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) || sensorChangeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.MODE_CHANGED) ) {
            // The null check only protects MODE_CHANGED here, since ENABLE_CHANGED already
            // dereferenced the change data above.
            if( sensorChangeObject.getChangeData() != null )
                LaunchPanel.log.debug("LaunchPanelSensors detected an enable/mode change on sensor " + ((SensorChangeObject.SensorState)sensorChangeObject.getChangeData()).sensorPanel.getDisplayIndex());
            SensorChangeObservable.getInstance().sensorChanged(new SensorChangeObject(SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS, sensors.hasSynchronousSensors()));
        }
        if( sensorChangeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) ||
                sensorChangeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.MODE_CHANGED) ||
                sensorChangeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED) ) {
            // LCD handling runs only for loggers with a display; the button refresh at the end of
            // this block runs for every logger.
            if(sensors.logger.hasLCD()) {
                // find the first enabled sensor from the list
                SensorPanel currentSensorPanel = null;
                // If no panel has logging enabled, currentSensorPanel stays null and null is
                // passed to updateLcdPanel.
                for(SensorPanel sensor : (ArrayList<SensorPanel>)sensors.sensorPanels)
                    if(sensor.getLoggingEnabled()) {
                        currentSensorPanel = sensor;
                        break;
                    }
                // select that sensor as the LCD
                sensors.updateLcdPanel(currentSensorPanel);
                
                // TYPE_CHANGED change data is used without a null check, so type events must carry
                // both the sensor and its panel.
                if(sensorChangeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED)) {
                    OExternalSensor currentSensor = ((SensorChangeObject.SensorState)sensorChangeObject.getChangeData()).sensor;
                    SensorPanel changedPanel = ((SensorChangeObject.SensorState)sensorChangeObject.getChangeData()).sensorPanel;
                    if(changedPanel.isLCDChannelUnitsSupported()) {
                        OMeasurement dependentMeasurement = currentSensor.getOMeasurement();
                        // Only for this logger class, a non-type-5 channel gets its full-scale raw
                        // value reset, with air velocity using a different value from other
                        // measurements.
                        if(sensors.logger instanceof OLoggerUF4101) {
                            if(currentSensor.getOChannelType() != 5) {
                                if(dependentMeasurement instanceof OMAirVelocity)
                                    dependentMeasurement.setFullRaw(52428.0);
                                else
                                    dependentMeasurement.setFullRaw(65535.0);
                            }
                        }
                        // Data assistant entries are read before the unit is chosen so a scaled
                        // sensor can override the preference-based default.
                        ArrayList<OLDataAssistantParamsX> details = sensors.logger.getLaunchParameters().getDA_Params();
                        sensors.getLaunchParams();
                        ObjectId channelCheck = changedPanel.getSourceSensor().getObjectId();
                        // show the LCD channel units combobox
                        String currentUnit;
                        // initially set units to the default
                        if(LaunchPanelSensors.prefs.getBoolean("us_units", true))
                            currentUnit = dependentMeasurement.getUnitOptions()[dependentMeasurement.getPrefUSUnitIndex()];
                        else
                            currentUnit = dependentMeasurement.getUnitOptions()[dependentMeasurement.getPrefSIUnitIndex()];
                        
                        // if scalable measurement, the last matching data assistant entry supplies the unit
                        if(currentSensor.isScalable()) {
                            // Entries match on the panel's source sensor ObjectId; every match
                            // overwrites currentUnit.
                            for(OLDataAssistantParamsX item : details) {
                                if( item.getObjectId().equals(channelCheck) ) {
                                    // The unit is the text before the first "|" of the entry's
                                    // first parameter, so "A|B" yields "A"; an empty or
                                    // delimiter-only string makes nextToken throw
                                    // NoSuchElementException.
                                    StringTokenizer tokens = new StringTokenizer((String)item.getDA_Params().get(0), "|");
                                    currentUnit = tokens.nextToken();
                                }
                            }
                        }
                        changedPanel.setLCDChannelUnits(currentUnit);
                        // enable only for visible channel types and only when the channel is enabled
                        if(currentSensor.getOChannelType() != 1 && changedPanel.isEnabled())
                            changedPanel.setLCDChannelUnitsEnabled(true);
                        else
                            changedPanel.setLCDChannelUnitsEnabled(false);
                    }
                    
                    // Warn if the changed sensor is used by alarms, burst logging, scaling or filters.
                    
                    // names of the affected settings
                    String sensorName = "";
                    // start a flag to indicate if the warning message needs to be shown
                    boolean showWarning = false;
                    OLaunchParameters launchParameters = sensors.logger.getLaunchParameters();
                    
                    // check to see if this sensor has an alarm enabled
                    ObjectId sensorId = changedPanel.getSourceSensor().getObjectId();
                    // Scans the alarm channel list and stops at the first channel with this
                    // ObjectId that has a high or low alarm on; a matching channel with both off
                    // does not stop the scan.
                    for(OChannel alarm : (ArrayList<OChannel>)launchParameters.getAlarmChannelList())
                        // need to check against the object id, not the type
                        if(alarm.getObjectId().get().equals(sensorId.get())) {
                            if(alarm.isHighAlarmEnabled() || alarm.isLowAlarmEnabled()) {
                                showWarning = true;
                                // Alarm is always the first entry appended, so it needs no
                                // separator.
                                sensorName += LaunchPanelSensors.launchMessages.getString("alarm");
                                break;
                            }
                        }
                    
                    // Burst logging is only checked when event burst logging is selected in the
                    // launch parameters.
                    if(launchParameters.isEventBurstLoggingSelected()) {
                        for( AlarmAndBurstSensorDetails temp : sensors.burstModel.getBurstLoggingSensors() )
                            if( temp != null )
                                if( temp.getAlarmChannel().getObjectId().get().equals(sensorId.get()) )
                                    if( temp.getAlarmChannel().isHighAlarmEnabled() || temp.getAlarmChannel().isLowAlarmEnabled() ) {
                                        showWarning = true;
                                        // A ", " separator is added only when an earlier entry
                                        // exists, so an alarm plus burst match reads "<alarm>,
                                        // <burst logging>".
                                        sensorName += ( (sensorName.length() == 0) ? LaunchPanelSensors.launchMessages.getString("burst.logging") : ", " + LaunchPanelSensors.launchMessages.getString("burst.logging") );
                                        break;
                                    }
                    }
                    
                    // retrieve the data assistant assigned to this sensor
                    ArrayList<OLDataAssistantParamsX> DA_Params = sensors.logger.getLaunchParameters().getDA_Params();
                    // check if the value has a DA assigned to it
                    for(OLDataAssistantParamsX params : DA_Params) {
                        // if the objectIds match, then there is a DA assigned to it
                        if(params.getObjectId() != null) {
                            // Entries with a null ObjectId are skipped rather than compared.
                            if(params.getObjectId().get().equals(sensorId.get())) {
                                showWarning = true;
                                sensorName += ( (sensorName.length() == 0) ? LaunchPanelSensors.launchMessages.getString("scaling") : ", " + LaunchPanelSensors.launchMessages.getString("scaling") );
                                break;
                            }
                        }
                    }
                    
                    // retrieve the filters assigned to this sensor
                    ArrayList<OLFilterParamsX> filters = sensors.logger.getLaunchParameters().getFilter_Params();
                    // check if this value is using a filter
                    for(OLFilterParamsX filterParams : filters) {
                        // if the objectIds match, then there is a Filter assigned to it
                        if(filterParams.getObjectId() != null) {
                            // Filter entries match either by ObjectId or, below, by sub-serial
                            // number equal to the panel's physical channel number.
                            if(filterParams.getObjectId().get().equals(sensorId.get())) {
                                showWarning = true;
                                sensorName += ( (sensorName.length() == 0) ? LaunchPanelSensors.launchMessages.getString("filter") : ", " + LaunchPanelSensors.launchMessages.getString("filter") );
                                break;
                            }
                        }
                        // This second test runs even when the filter's ObjectId is null, and the
                        // source sensor must be an OChannel or the cast fails.
                        if( filterParams.getSubSerialNumber() == ((OChannel)changedPanel.getSourceSensor()).getPhysicalChannelNumber() ) {
                            showWarning = true;
                            sensorName += ( (sensorName.length() == 0) ? LaunchPanelSensors.launchMessages.getString("filter") : ", " + LaunchPanelSensors.launchMessages.getString("filter") );
                            break;
                        }
                    }
                    
                    // The dialog lists every matched category on one line, between the two fixed
                    // messages.
                    if( showWarning ) {
                        JOptionPane.showMessageDialog(null,
                                LaunchPanelSensors.launchMessages.getString("changing.this.sensor.may.affect") + "\r\n" +
                                sensorName + "\r\n" +
                                LaunchPanelSensors.launchMessages.getString("please.verify.the.settings"),
                                LaunchPanelSensors.launchMessages.getString("warning"),
                                JOptionPane.WARNING_MESSAGE);
                    }                    
                }            
            }
            // Button states are recomputed from the updated panels after every enable, mode or
            // type change, whether or not the logger has an LCD.
            sensors.setAdvancedEnabled(sensors.needsAdvancedButton());
            sensors.setCo2Enabled(sensors.hasEnabledCo2Channel());
            sensors.updateScalingButton(sensors.hasPowerMeterSensor(), sensors.hasAnalogCableSensor());
            sensors.setDataAssistantEnabled(sensors.hasUcaSensor());
            // In the Lite version the data assistant is switched off after being set, overriding
            // the UCA sensor result.
            if(HOBOware.isLiteVersion()) {
                sensors.setDataAssistantEnabled(false);
            }
            sensors.setFiltersEnabled(sensors.hasLoggedSensor());
            sensors.setAlarmsEnabled(sensors.hasSelectedAlarmSensor());
            // Burst state is refreshed last, after the alarm button state has been set.
            sensors.updateBurstState();
        }
        // The sample template is rebuilt on statistics configuration changes as well as on enable
        // changes.
        if(sensorChangeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG) ||
                sensorChangeObject.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED)) {
            // update our sample members for logging
            LoggerSampleTemplate template = sensors.memoryModel.getSampleTemplate();
            // Each panel's template slot is keyed by its display index: logging-enabled panels get
            // a fresh member, disabled ones are cleared to null.
            for(SensorPanel currentSensor : (ArrayList<SensorPanel>)sensors.sensorPanels) {
                if(currentSensor.getLoggingEnabled()) {
                    template.setMember(currentSensor.getDisplayIndex(), sensors.memoryModel.createMember(sensors.logger, currentSensor.getSourceSensor()));
                } else {
                    template.setMember(currentSensor.getDisplayIndex(), null);
                }
            }
            // notify the interval duration change model
            LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.DURATION_CHANGED, sensorChangeObject.getChangeData()));
        }
    }
}
