package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IntervalActionListener implements ActionListener {

    IntervalActionListener(MultipleLoggingIntervalPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Remove button presses are passed on as a removal notice.
	MultipleLoggingIntervalPanel.removeButtonActionPerformed(panel, event);
    }

    private MultipleLoggingIntervalPanel panel;
}
