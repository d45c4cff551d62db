package Milebex.alarms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Saves the alarm settings of the channel left and loads those of the channel chosen in the list.
 */
final class ChannelSelectionListener implements ListSelectionListener {

    private AlarmsSettingsController controller;

    ChannelSelectionListener(AlarmsSettingsController controller) {
        this.controller = controller;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Only the final event of a selection is handled, so settings are saved and loaded once
        // per choice rather than at each step.
        if (!event.getValueIsAdjusting()) {
            AlarmsSettingsController.channelListValueChanged(controller, event);
        }
    }
}
