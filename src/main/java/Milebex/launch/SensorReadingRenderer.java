/*
 * Shows each table cell as the last sensor reading of the OChannel it holds, painted on one reused
 * label that follows the table's selection colour.
 */
package Milebex.launch;

import RalreVan.channel.OChannel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * @class SensorReadingRenderer
 * 
 * @brief Custom renderer showing the last sensor reading of a channel
 * 
 */
public class SensorReadingRenderer extends DefaultTableCellRenderer
{
	private JLabel label = new JLabel();
	 
	public SensorReadingRenderer()
	{
		super();
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
	{		
		if ( isSelected ) 
		{
			label.setBackground(table.getSelectionBackground());
		} else 
		{
			label.setBackground(table.getBackground());
		}
		
		// The label must be opaque, or its background, and so the selection colour, would not be
		// painted.
		label.setOpaque(true);

		OChannel channel = (OChannel) value;
		label.setText(Double.toString(channel.getLastSensorDataValue()));

        return label;
	}
}
