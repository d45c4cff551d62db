package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Keeps the "enter label here" placeholder of a serial sensor panel: it is selected whole when
 * the field gains focus, so typing replaces it, and it comes back when the field is left blank.
 */
final class DefaultLabelFocusListener extends FocusAdapter {

    private SerialSensorPanel panel;

    DefaultLabelFocusListener(SerialSensorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent event) {
        // Selects the whole text only while the panel reports no label, so a typed label is not
        // reselected on each focus.
        if (panel.getLabel().isEmpty()) {
            panel.labelTextField.selectAll();
        }
    }

    @Override
    public void focusLost(FocusEvent event) {
        // A field holding only spaces counts as blank and gets the placeholder back.
        if (panel.labelTextField.getText().trim().isEmpty()) {
            panel.labelTextField.setText(LaunchPanel.launchBundle.getString("enter.label.here"));
        }
    }
}
