/*
 * Unchecks a sensor when the mouse is pressed and released on the same cell of the series table's
 * checkbox column. The press stores the cell in builder.dialogMinSize, with the width holding the
 * column and the height holding the row. The release compares against that stored cell, so a drag
 * ending on another cell changes nothing.
 */
package Milebex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SensorCheckOffClickListener extends MouseAdapter {
	private QueryBuilder builder;

	SensorCheckOffClickListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		Point pickPoint = e.getPoint();
		builder.dialogMinSize = new Dimension(builder.seriesTable.columnAtPoint(pickPoint),
			builder.seriesTable.rowAtPoint(pickPoint));
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		Point releasePoint = e.getPoint();
		int col = builder.seriesTable.columnAtPoint(releasePoint);
		int row = builder.seriesTable.rowAtPoint(releasePoint);
		// columnAtPoint and rowAtPoint return -1 outside the grid, so such releases are ignored.
		if( col != -1 && row != -1 ) {
			int modelCol = builder.seriesTable.convertColumnIndexToModel(col);
			int modelRow = builder.seriesTable.convertRowIndexToModel(row);
			if( col==builder.dialogMinSize.width && row==builder.dialogMinSize.height && modelCol==0 &&
				modelRow>=0 && modelRow<builder.seriesTable.getRowCount() ) {
				// The row's entry is found in sensorEntries by sensor key and creation time. The
				// first match is cleared.
				String key = (String)builder.seriesTable.getModel().getValueAt(modelRow, 2);			// sensor key column
				Long created = (Long)builder.seriesTable.getModel().getValueAt(modelRow, 7);			// created at column
				for( QuerySensorEntry entry: builder.sensorEntries ) {
					if( entry.sensorKey.equals(key) && entry.createdAt.equals(created) ) {
						entry.selected = false;
						break;
					}
				}
				// Both tables are rebuilt from sensorEntries, and the query is marked modified.
				builder.refreshSensorsTable((SensorSelector)null);
				builder.refreshSeriesTable((SensorSelector)null);
				builder.markModified();
			}
		}
	}
}
