package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

final class LabelFocusLostListener extends FocusAdapter {

    private LaunchPanelSensors sensors;

    LabelFocusLostListener(LaunchPanelSensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Expects the text field three levels below a SensorPanel; a different layout breaks the cast.
     */
    public final void focusLost(FocusEvent event) {
        // Save the label first to channel
        LaunchPanel.log.debug("Label Textfield Lost Focus! Save the label...");
        // Cast to child to pass to save the label
        sensors.updateSensorLocation(
                (SensorPanel) ((JTextField) event.getSource()).getParent()
                        .getParent().getParent());
    }
}
