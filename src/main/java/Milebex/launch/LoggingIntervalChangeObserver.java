package Milebex.launch;

import Milebex.utilities.LoggingIntervalPanel;

import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the logging panel's memory segments and duration in step with changes of the logging
 * interval, of the sample width and of the memory model.
 */
final class LoggingIntervalChangeObserver implements Observer {

    private LaunchPanelLogging logging;

    LoggingIntervalChangeObserver(LaunchPanelLogging logging) {
        this.logging = logging;
    }

    /**
     * @param o a LoggingIntervalChangeObject
     * handled event types: TIME_CHANGED, DURATION_CHANGED, LOGGER_MEMORY_CHANGED, SAMPLES_CHANGED,
     * REMOVED
     */
    @Override
    public void update(Observable obs, Object o) {
        // Any other argument type throws ClassCastException; a null argument throws
        // NullPointerException at the switch.
        LoggingIntervalChangeObject changeObject = (LoggingIntervalChangeObject) o;
        switch (changeObject.getEventType()) {
        case DURATION_CHANGED:
        case LOGGER_MEMORY_CHANGED:
            // the sample template or the memory changed, so the segments are refitted
            logging.sampleWidthChanged();
            break;
        case SAMPLES_CHANGED:
            // The event data must be the MultipleLoggingIntervalPanel whose samples changed.
            logging.intervalSamplesChanged((MultipleLoggingIntervalPanel) changeObject.getEventData());
            break;
        case REMOVED:
            logging.removeIntervalPanel((MultipleLoggingIntervalPanel) changeObject.getEventData());
            break;
        case TIME_CHANGED:
            // the interval chosen in one of the multiple-interval panels goes into its segment
            for (Object p : logging.intervalPanels) {
                MultipleLoggingIntervalPanel panel = (MultipleLoggingIntervalPanel) p;
                if (panel.containsLoggingIntervalPanel((LoggingIntervalPanel) changeObject.getEventData())) {
                    panel.getMemorySegment().setLoggingInterval(panel.getLoggingInterval());
                }
            }
            break;
        default:
            // MODE_CHANGED comes from the logging panel itself
            return;
        }
        // Every handled event reaches this line; the default case returns before it.
        logging.updateDuration();
    }
}
