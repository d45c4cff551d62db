/*
 * Renders each alarm's enabled flag as a checkbox and sorts rows by it. An alarm counts as active
 * when getIsActive is above zero. compare orders rows by the raw isActive number, larger values
 * first. One JCheckBox is reused for every cell, so its state, tooltip and background are set on
 * every call.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.quanora.cosmos.persistence.pojos.Alarms;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JCheckBox;
import javax.swing.JTable;

public class SensorAlarmToggleRenderer extends DefaultAlarmTableCellRenderer implements Comparator 
{
	private JCheckBox checkBox;
	
	public SensorAlarmToggleRenderer() 
	{
		checkBox = new JCheckBox();
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) 
	{
		final Alarms a = (Alarms) value;
		final boolean active = (a.getIsActive().intValue() > 0);
		checkBox.setSelected(active);
		checkBox.setOpaque(true);
		// The tooltip text comes from the inherited resourceBundle: the "off" key while the alarm
		// is active, the "on" key while it is not.
		checkBox.setToolTipText(active ? 
				                resourceBundle.getString("AlarmsPanel.off.toolTipText") : 
				                resourceBundle.getString("AlarmsPanel.on.toolTipText"));
		if (isSelected) 
		{
			checkBox.setBackground(table.getSelectionBackground());
		}
		else 
		{
			checkBox.setBackground(table.getBackground());
		}
		return checkBox;
	}

	@Override
	public int compare(final Object o1, final Object o2) 
	{
		int ret;
		Alarms a1, a2;
		try 
		{
			a1 = (Alarms) o1;
			a2 = (Alarms) o2;
		}
		catch (final Exception e) 
		{
			e.printStackTrace();
			return 0;
		}
		// Example: isActive 0 against 1 gives 1, so the inactive alarm sorts after the active one.
		if (a1.getIsActive().intValue() < a2.getIsActive().intValue()) 
		{
			ret = 1;
		}
		else if (a1.getIsActive().intValue() > a2.getIsActive().intValue()) 
		{
			ret = -1;
		}
		else 
		{
			ret =  0;
		}
		return ret;
	}

}
