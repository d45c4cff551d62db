/*
 * Checks a sensor when the mouse is pressed and released on the same cell of the sensors table's
 * first model column. The press cell is kept in builder.dialogSize, with the width as the column
 * and the height as the row. A release elsewhere does nothing.
 */
package Milebex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SensorCheckOnClickListener extends MouseAdapter {
	private QueryBuilder builder;

	SensorCheckOnClickListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		Point pickPoint = e.getPoint();
		builder.dialogSize = new Dimension(builder.sensorsTable.columnAtPoint(pickPoint),
			builder.sensorsTable.rowAtPoint(pickPoint));
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		Point releasePoint = e.getPoint();
		int col = builder.sensorsTable.columnAtPoint(releasePoint);
		int row = builder.sensorsTable.rowAtPoint(releasePoint);
		// A -1 from either lookup means the point is off the grid, and nothing happens.
		if( col != -1 && row != -1 ) {
			int modelCol = builder.sensorsTable.convertColumnIndexToModel(col);
			int modelRow = builder.sensorsTable.convertRowIndexToModel(row);
			if(col == builder.dialogSize.width && row == builder.dialogSize.height && modelCol == 0) {
				if( modelRow >= 0 && modelRow < builder.sensorsTable.getRowCount() ) {
					// Columns 2 and 7 together identify the entry. Only the first entry in
					// sensorEntries with that key and creation time is marked selected.
					String key = (String)builder.sensorsTable.getModel().getValueAt(modelRow, 2);			// sensor key column
					Long created = (Long)builder.sensorsTable.getModel().getValueAt(modelRow, 7);			// created at column
					for( QuerySensorEntry entry: builder.sensorEntries ) {
						if( entry.sensorKey.equals(key) && entry.createdAt.equals(created) ) {
							entry.selected = true;
							break;
						}
					}
					// Refreshing both tables moves the sensor into the series view, and the query
					// is then flagged as modified.
					builder.refreshSensorsTable((SensorSelector)null);
					builder.refreshSeriesTable((SensorSelector)null);
					builder.markModified();
				}
			}
		}

	}
}
