/*
 * Selects the whole sensor label text on focus gain when it still equals the bundle's placeholder,
 * ignoring case, so typing replaces the placeholder; user text is left as is. The selection
 * happens inside the focus event itself rather than through invokeLater.
 */
package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class StateSensorPanelFocusGainedListener extends FocusAdapter {

    private StateSensorPanel panel;

    StateSensorPanelFocusGainedListener(StateSensorPanel panel) {
        this.panel = panel;
    }

    public final void focusGained(FocusEvent fe) {
        String labelDefaultText;
        if ((labelDefaultText = panel.sensorLabelField.getText())
                .equalsIgnoreCase(SensorSettingsPanel.launchBundle.getString("enter.label.here"))) {
            panel.sensorLabelField.setSelectionStart(0);
            panel.sensorLabelField.setSelectionEnd(panel.sensorLabelField.getText()
                    .length());
            panel.sensorLabelField.selectAll();
        }
    }
}
