/*
 * Defers a select-all check to the Swing event queue each time the watched channel label field
 * gains focus, so it runs after the focus event is handled.
 */
package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

final class ChannelFocusAdapter extends FocusAdapter {
    final ExternalSensorPanel panel;

    ChannelFocusAdapter(ExternalSensorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        SwingUtilities.invokeLater(new ChannelSelectAllTask(this));
    }
}
