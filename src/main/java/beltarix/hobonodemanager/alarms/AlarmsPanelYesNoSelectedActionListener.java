/*
 * Passes each action event to buttonYesNoSelectedAction on the panel supplied at construction,
 * which carries out the action.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsPanelYesNoSelectedActionListener implements ActionListener {
	private AlarmsPanel panel;
	
	AlarmsPanelYesNoSelectedActionListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.buttonYesNoSelectedAction(event);
	}
}
