/*
 * Forwards each action event unchanged to setAlarmLogTableCellHighlightStage on the panel it was
 * built with, which does all the handling.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsPanelHighlightStageActionListener implements ActionListener {
	private AlarmsPanel panel;
	
	AlarmsPanelHighlightStageActionListener(AlarmsPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		panel.setAlarmLogTableCellHighlightStage(event);
	}
}
