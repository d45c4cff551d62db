package Milebex;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableEditListener implements TableModelListener {
	private QueryBuilder builder;
	
	TableEditListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void tableChanged(TableModelEvent e) {
		// Events raised while the builder updates the selection itself are ignored, which avoids
		// reentrant refreshes.
		if( !builder.selectionUpdating ) 
			{
			int col = e.getColumn();
			// Only checkbox changes rebuild the entries, device table, sensor and series tables,
			// and mark the query modified.
			if( col == 0 ) 												// checkbox column
				{
				builder.updateSensorEntries();
				builder.refreshDevicesTable();
				builder.updateSensorsTable(null);
				builder.updateSeriesTable(null);
				builder.markModified();
				}
			}
	}
}
