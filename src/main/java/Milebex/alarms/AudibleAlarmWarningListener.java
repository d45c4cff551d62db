package Milebex.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes audible alarm check box presses to the panel, which asks for confirmation.
 */
final class AudibleAlarmWarningListener implements ActionListener {

    private AlarmsPanelAudibleAlarm panel;

    AudibleAlarmWarningListener(AlarmsPanelAudibleAlarm panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The panel decides whether to confirm; this listener only forwards the press.
        panel.useAudibleAlarmBoxActionPerformed(event);
    }
}
