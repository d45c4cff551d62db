package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a port of the sensor tree configures it, as the Configure button does.
 */
final class SelectSensorMouseListener extends MouseAdapter {

    private SelectSensorDialog dialog;

    SelectSensorMouseListener(SelectSensorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // A triple click reports a count of 3, so it does not configure again; a disabled button
        // blocks double clicks too.
        if (e.getClickCount() == 2 && dialog.m_configureButton.isEnabled()) {
            dialog.configureSensors();
        }
    }
}
