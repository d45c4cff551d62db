/*
 * Shows and sorts an alarm table column by the label of the sensor behind each alarm's first
 * condition. The table passes the whole Alarms row object as the cell value. The renderer looks up
 * that sensor's label through BeltarixUtilities and paints it on one reused JLabel. compare orders
 * rows by the same label text, so the sort matches what the cell shows.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.quanora.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SensorAlarmLabelRenderer extends DefaultAlarmTableCellRenderer implements Comparator 
{
	private static Logger logger = LogManager.getLogger(AlarmsPanel.class);
	/**
	 * This one label is returned for every cell, so each call must set its colors, font and text
	 * again.
	 */
	private JLabel label;
	
	public SensorAlarmLabelRenderer() 
	{
		label = new JLabel();
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) 
	{
		if (isSelected) 
		{
			label.setBackground(table.getSelectionBackground());
			label.setForeground(Color.WHITE);
		} 
		else
		{
			label.setBackground(table.getBackground());
			label.setForeground(Color.BLACK);
		}
		label.setFont(label.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		label.setOpaque(true);

		final Alarms a = (Alarms) value;
		label.setText(BeltarixUtilities.getLabelForSensor(a.getAlarmConditions().get(0).getDeploymentDeviceSensorId()));
		return label;
	}
	
	@Override
	public int compare(final Object o1, final Object o2) 
	{
		// Stays 1 when either alarm cannot be read; the exception is logged and the pair is
		// reported as first-after-second.
		int returnValue = 1;
		try
		{
			Alarms a1 = (Alarms) o1,
				   a2 = (Alarms) o2;
			String label1 = BeltarixUtilities.getLabelForSensor((a1.getAlarmConditions().get(0).getDeploymentDeviceSensorId())),
				   label2 = BeltarixUtilities.getLabelForSensor((a2.getAlarmConditions().get(0).getDeploymentDeviceSensorId())); 
			logger.info("=== Comparing " + label1 + " to " + label2);
	        // Plain String.compareTo, so ordering is case-sensitive and goes by character code:
	        // "Temp 10" sorts before "Temp 9".
	        returnValue = label1.compareTo(label2);			
		}
		catch (final Exception e)
		{
			logger.error("Exception while sorting sensor alarms on Sensor Label column - " + e.getMessage());
		}
		return returnValue;
	}
}
