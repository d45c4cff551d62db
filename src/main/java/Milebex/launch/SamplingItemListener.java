/*
 * Passes every item event from the presets control to the window; a combo box fires both a
 * deselect and a select event per change.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SamplingItemListener implements ItemListener {

    SamplingItemListener(SamplingWindow window) {
	this.window = window;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
	// Preset selection changes are passed to the window.
	window.comboBoxPresetsItemStateChanged(event);
    }

    private SamplingWindow window;
}
