/*
 * Renders the entries of the state filter list. An ALARM_STATE shows its localized name, looked up
 * under "alarm.state." plus the constant's name, together with the icon AlarmsPanel returns for
 * that state. Any other value gets the default list rendering.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;

import beltarix.hobonodemanager.alarms.AlarmsPanel;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an alarm state of the state filter by its icon and name; other entries ("All") as text.
 */
public class AlarmStateFilterRenderer extends DefaultListCellRenderer {

	private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// For a non-Icon value, super clears the icon, so a state's icon from an earlier row does
		// not carry over.
		if (!(value instanceof ALARM_STATE))
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		ALARM_STATE state = (ALARM_STATE) value;
		super.getListCellRendererComponent(list, bundle.getString("alarm.state." + state.name()), index, isSelected,
				cellHasFocus);
		// The icon is set after super, because super has just cleared it for a text value.
		setIcon(AlarmsPanel.getIcon(state));
		return this;
	}
}
