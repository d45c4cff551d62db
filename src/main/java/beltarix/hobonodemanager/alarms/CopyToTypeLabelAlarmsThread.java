package beltarix.hobonodemanager.alarms;

import java.util.ArrayList;

/**
 * Thread that copies the alarms selected in the sensor table to the other sensors with the same measurement type that share a tag.
 */
final class CopyToTypeLabelAlarmsThread extends CopyToTypeAlarmsThread {

    CopyToTypeLabelAlarmsThread(AlarmsPanel panel, ArrayList sensors)
    {
        // The same copy as the parent, with the shared-tag check turned on.
        super(panel, sensors, true);
    }
}
