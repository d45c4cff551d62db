package Milebex.launch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/**
 * Focus listener for StaticSensorPanel that defers its work to the Swing thread.
 */
final class StaticSensorPanelFocusGainedListener extends FocusAdapter {

    final StaticSensorPanel panel;

    StaticSensorPanelFocusGainedListener(StaticSensorPanel panel) {
        this.panel = panel;
    }

    /**
     * Defers placeholder selection to the Swing thread until focus handling completes.
     */
    public final void focusGained(FocusEvent fe) {
        SwingUtilities.invokeLater(new PlaceholderTextSelector(this));
    }
}
