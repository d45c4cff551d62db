/*
 * Shows and sorts an alarm table column by the translated condition modifier of each alarm's first
 * condition. The cell value is the whole Alarms row. The renderer writes the modifier's translated
 * text on one reused JLabel. compare orders rows by that same translated text, so the sort order
 * follows the displayed wording rather than any fixed order of modifiers.
 */
package beltarix.hobonodemanager.alarms.renderers;

import com.quanora.cosmos.persistence.pojos.AlarmConditions;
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

public class SensorAlarmModifierRenderer extends DefaultAlarmTableCellRenderer implements Comparator 
{
	private static Logger logger = LogManager.getLogger(AlarmsPanel.class);
	/**
	 * Reused for every cell, so colors, font and text are set on each call.
	 */
	private JLabel label;
	
	public SensorAlarmModifierRenderer() 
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
		final AlarmConditions ac = a.getAlarmConditions().get(0);
		label.setText(ac.getAlarmConditionModifierId().getTranslatedAlarmConditionModifier());
	
		return label;
	}
	
	@Override
	public int compare(final Object o1, final Object o2) 
	{
		// Left at 1 when either alarm cannot be read; the exception is logged and the pair is
		// reported as first-after-second.
		int returnValue = 1;
		try
		{
			Alarms a1 = (Alarms) o1,
				   a2 = (Alarms) o2;
			
			String condition1 = a1.getAlarmConditions().get(0).getAlarmConditionModifierId().getTranslatedAlarmConditionModifier(),
				   condition2 = a2.getAlarmConditions().get(0).getAlarmConditionModifierId().getTranslatedAlarmConditionModifier();

			// Case-sensitive String.compareTo on the translated words, so the order can change
			// with the display language.
			returnValue = condition1.compareTo(condition2);
		}
		catch (final Exception e)
		{
			logger.error("Exception while sorting sensor alarms on condition modifier column - " + e.getMessage());
		}
		return returnValue;
	}

}
