/*
 * Renders table cells so that column 2 shows each row's field shading color, while every other
 * column keeps the table's background.
 */
package Milebex.parsedebug;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ViewEventDialog$ColorColumnRenderer extends DefaultTableCellRenderer {
		private ViewEventDialog dialog;

		public ViewEventDialog$ColorColumnRenderer(ViewEventDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel l = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			table.getModel();
			
			// Every cell holds a String, so this renderer runs for all columns; this check limits
			// the shading to column 2.
			if (column == 2) {
				// Set the background of each cell to what we specify
				EventParseInformation epi = (EventParseInformation)dialog.fieldInfos.get(row);
				l.setBackground(epi.getShadingColor());
			}
			else {
				// Set the background
				l.setBackground(table.getBackground());
			}
		return l;
	}
	}
