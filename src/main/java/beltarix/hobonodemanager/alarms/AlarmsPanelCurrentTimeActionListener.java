/*
 * Forwards each action event as is to setCurrentTimeInResponseCell on the panel given at
 * construction, which does all the work.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsPanelCurrentTimeActionListener implements ActionListener {
	private AlarmsPanel panel;
	
	AlarmsPanelCurrentTimeActionListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.setCurrentTimeInResponseCell(event);
	}
}
