/*
 * Passes each action event to buttonYesAllAction on the panel supplied at construction, which
 * carries out the action.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsPanelYesAllActionListener implements ActionListener {
	private AlarmsPanel panel;
	
	AlarmsPanelYesAllActionListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.buttonYesAllAction(event);
	}
}
