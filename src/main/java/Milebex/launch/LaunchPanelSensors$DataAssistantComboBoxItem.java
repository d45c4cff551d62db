package Milebex.launch;

/**
 * An entry of the LCD pulse combo box: a Data Assistant series with its LCD units and scale. The
 * combo shows the description; the owning panel is passed as by an inner class.
 */
class LaunchPanelSensors$DataAssistantComboBoxItem {

    private final String description;
    private String units;
    private final float scaleValue;

    /**
     * The sensors argument is not kept; a null scaleValue throws NullPointerException when
     * unboxed.
     */
    LaunchPanelSensors$DataAssistantComboBoxItem(LaunchPanelSensors sensors, String description, String units, Float scaleValue) {
        this.description = description;
        this.units = units;
        this.scaleValue = scaleValue;
    }

    String getDescription() {
        return description;
    }

    String getUnits() {
        return units;
    }

    /**
     * Units are the only field that can change after construction.
     */
    void setUnits(String units) {
        this.units = units;
    }

    float getScaleValue() {
        return scaleValue;
    }

    @Override
    public String toString() {
        return description;
    }
}
