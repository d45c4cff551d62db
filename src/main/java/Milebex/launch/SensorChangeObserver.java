package Milebex.launch;

import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the logging panel in step with the sensor list: the burst logging sensors follow each
 * sensor's enable, mode and type changes, and the logging modes are offered only while a sensor
 * that supports burst or statistics logging is enabled. A serial logger's sensors are found after
 * the panel was filled, so once they are rendered the interval controls and duration follow them.
 */
final class SensorChangeObserver implements Observer {

    private LaunchPanelLogging logging;

    SensorChangeObserver(LaunchPanelLogging logging) {
        this.logging = logging;
    }

    /**
     * @param o a SensorChangeObject
     * handled event types: ENABLE_CHANGED, MODE_CHANGED, TYPE_CHANGED, HAS_NONBATTERY, AFTER_REFRESH
     */
    @Override
    public void update(Observable obs, Object o) {
        SensorChangeObject changeObject = (SensorChangeObject) o;
        switch (changeObject.getEventType()) {
        case ENABLE_CHANGED:
        case MODE_CHANGED:
        case TYPE_CHANGED:
            // Data that is not a SensorState is skipped with no burst update.
            if (changeObject.getChangeData() instanceof SensorChangeObject.SensorState) {
                SensorPanel panel = ((SensorChangeObject.SensorState) changeObject.getChangeData()).sensorPanel;
                logging.updateBurstLoggingSensors(logging.burstModel, panel);
            }
            break;
        case HAS_NONBATTERY:
            // The combo is touched only for loggers with logging modes; the data must then be a
            // Boolean.
            if (LaunchPanelLogging.hasLoggingModes(logging.logger)) {
                logging.loggingModeCombo.setEnabled(((Boolean) changeObject.getChangeData()).booleanValue());
            }
            break;
        case AFTER_REFRESH:
            // Interval controls are enabled only when segment 0 holds at least one full sample;
            // segment 0 must exist.
            logging.enableLoggingInterval(logging.memoryModel.getUsageSegment(0).getFullSampleCount() != 0);
            logging.updateDuration();
            break;
        default:
            break;
        }
    }
}
