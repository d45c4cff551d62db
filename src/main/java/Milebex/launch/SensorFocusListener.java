/*
 * On each focus gain, queues a SelectPlaceholderTask with invokeLater so the placeholder check
 * runs after the focus event is fully handled.
 */
package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

final class SensorFocusListener extends FocusAdapter {

    SensorFocusListener(PlugLoadSensorPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void focusGained(FocusEvent event) {
	SwingUtilities.invokeLater(new SelectPlaceholderTask(this));
    }

    final PlugLoadSensorPanel panel;

}
