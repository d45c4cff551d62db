package Milebex.launch;

import RalreVan.sensor.OExternalSensor;

/**
 * A logged sensor of the filters dialog: the row of the launch sensor list it comes from, shown as
 * "index) description : label".
 */
final class FilterEntry {

    /** the sensor's display index in the launch sensor list */
    final int index;
    final SensorPanel panel;

    FilterEntry(SensorPanel panel) {
        // The display index is read once here, so this entry keeps its number if the panel's index
        // later changes.
        this.index = panel.getDisplayIndex();
        this.panel = panel;
    }

    /** The logging mode of the sensor, which decides the statistics it can be filtered by. */
    OExternalSensor.SENSOR_TYPE getMode() {
        return panel.getSelectedMode();
    }

    String getDescription() {
        return panel.getSourceSensor().getSensorDescription();
    }

    @Override
    public String toString() {
        String label = panel.getSourceSensor().getLabel();
        // Example: index 3 with an empty or null label gives "3) " plus the description, without "
        // : ".
        return index + ") " + getDescription() + (label != null && !label.isEmpty() ? " : " + label : "");
    }
}
