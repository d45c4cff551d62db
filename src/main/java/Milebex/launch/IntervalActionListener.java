package Milebex.launch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IntervalActionListener implements ActionListener {

    IntervalActionListener(MultipleLoggingIntervalPanel panel) {
	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
	// Interval type changes are passed to the panel.
	panel.intervalTypeChanged(event);
    }

    private MultipleLoggingIntervalPanel panel;
}
