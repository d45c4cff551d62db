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
			// Only checkbox changes keep the checked devices, rebuild the device, sensor and series
			// tables, and mark the query modified.
			if( col == 0 ) 												// checkbox column
				{
				builder.updateSelectedDeviceKeys();
				builder.refreshDevicesTable();
				builder.refreshSensorsTable((SensorSelector)null);
				builder.refreshSeriesTable((SensorSelector)null);
				builder.markModified();
				}
			}
	}
}
