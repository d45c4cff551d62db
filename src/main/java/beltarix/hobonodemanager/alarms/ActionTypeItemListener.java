/*
 * Forwards each ItemEvent it receives, unchanged, to actionTypeComboBoxTriggered on the panel
 * passed at construction, which does all the handling.
 */
package beltarix.hobonodemanager.alarms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ActionTypeItemListener implements ItemListener{
	
	private AlarmActionPanel panel;
	
	ActionTypeItemListener(AlarmActionPanel panel){
		this.panel = panel;
	}
	
	@Override
	public final void itemStateChanged(ItemEvent e){
		panel.actionTypeComboBoxTriggered(e);
	}

}
