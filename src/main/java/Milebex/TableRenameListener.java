package Milebex;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableRenameListener implements TableModelListener {
	private QueryBuilder builder;
	
	TableRenameListener(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void tableChanged(TableModelEvent e) {
		if( !builder.selectionUpdating ) 
			{
			int col = e.getColumn();
			if( col == 0 )												// checkbox column
				{
				// A checkbox change here records the checked devices and refreshes both tables, then
				// marks the query modified.
				builder.updateSelectedDeviceKeys();
				builder.refreshSensorsTable((SensorSelector)null);
				builder.refreshSeriesTable((SensorSelector)null);
				builder.markModified();
				}
			}
	}
}
