/*
 * Forwards each action event it receives, unchanged, to the panel's buttonYesSelectedAction.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsPanelYesSelectedActionListener implements ActionListener {
	private AlarmsPanel panel;
	
	AlarmsPanelYesSelectedActionListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.buttonYesSelectedAction(event);
	}
}
