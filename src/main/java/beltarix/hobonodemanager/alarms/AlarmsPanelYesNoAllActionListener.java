/*
 * Passes each action event to buttonYesNoAllAction on the panel supplied at construction, which
 * carries out the action.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsPanelYesNoAllActionListener implements ActionListener {
	private AlarmsPanel panel;
	
	AlarmsPanelYesNoAllActionListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.buttonYesNoAllAction(event);
	}
}
