/*
 * Renders the alarm state column as a centered icon and sorts rows by state rank. A null state is
 * treated as INACTIVE both when painting and when comparing, so rows with no state render and sort
 * like inactive ones. The icon comes from AlarmsPanel.getIcon. If that gives no icon for the
 * state, the cell shows a dash instead.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;

import beltarix.hobonodemanager.alarms.AlarmsPanel;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class SensorAlarmStateRenderer extends DefaultAlarmTableCellRenderer implements Comparator 
{
	/**
	 * One label serves every cell, so background and tooltip are set on each call.
	 */
	private JLabel label;
	
	public SensorAlarmStateRenderer() 
	{
		label = new JLabel();
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) 
	{
		ALARM_STATE state = (ALARM_STATE) value;
		if (state == null) 
		{
			state = ALARM_STATE.INACTIVE;
		}
		final Icon icon = AlarmsPanel.getIcon(state);
		if (icon != null) 
		{
			label.setIcon(icon);
			// The tooltip shows the state's toString.
			label.setToolTipText(state.toString());
		}
		else
		{
			label.setText("-");
			label.setToolTipText("");
		}
		if (isSelected) 
		{
			label.setBackground(table.getSelectionBackground());
		}
		else 
		{
			label.setBackground(table.getBackground());
		}
		label.setOpaque(true);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		return label;
	}

	@Override
	public int compare(final Object o1, final Object o2) 
	{
		int ret;
		ALARM_STATE state1, state2;
		try 
		{
			state1 = o1 == null ? ALARM_STATE.INACTIVE : (ALARM_STATE) o1;
			state2 = o2 == null ? ALARM_STATE.INACTIVE : (ALARM_STATE) o2;
		}
		catch (final Exception e) 
		{
			e.printStackTrace();
			return 0;
		}
		// Higher getInt ranks sort first: ranks 3 and 1 give -1, which puts the first state ahead
		// of the second.
		if (state1.getInt() < state2.getInt()) 
		{
			ret =  1;
		}
		else if (state1.getInt() > state2.getInt()) 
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
