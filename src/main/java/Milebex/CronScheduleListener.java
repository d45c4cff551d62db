package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the sharing panel's file name examples when another schedule is chosen.
 */
final class CronScheduleListener implements ActionListener {

	private SharingPanel panel;

	CronScheduleListener(SharingPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Every action event is passed on unfiltered, with its source.
		panel.queryComboActionPerformed(e);
	}
}
