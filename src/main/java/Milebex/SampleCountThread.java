package Milebex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SampleCountThread extends Thread {
	private QueryBuilder builder;
	
	SampleCountThread(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void run() {
		// Clearing the pending flag first means a request arriving during counting causes another
		// pass.
		builder.setUpdateInProgress(true);
		builder.setCountPending(false);
		do
			{
			// Every entry is shown as "updating" before counting starts.
			for( QuerySensorEntry entry: builder.sensorEntries )
				{
				entry.setNote(QueryBuilder.qbDialogBundle.getString("updating"));
				QueryBuilder.SensorSelector selector = builder.new SensorSelector(entry.sensorKey, entry.createdAt);
				builder.updateSensorsTable(selector);
				builder.updateSeriesTable(selector);
				}
			builder.setSampleCountText(QueryBuilder.qbDialogBundle.getString("updating"));
			builder.setDataUpdated(false);
			List sampleList = new ArrayList();
			for( QuerySensorEntry entry: builder.sensorEntries )					// first, put selected entries in the list,
				if( entry.selected )
					sampleList.add(entry);
			// The null separator marks where the selected entries end; reaching it publishes the
			// total for the selected sensors only.
			sampleList.add(null);													// separator
			for( QuerySensorEntry entry: builder.sensorEntries )					// next, put entries matching table rows in the list,
				if( entry.matchesTableRow() )
					sampleList.add(entry);
			for( QuerySensorEntry entry: builder.sensorEntries )					// finally, put all remaining entries in the list,
				if( !entry.matchesTableRow() && !entry.selected )
					sampleList.add(entry);
			Long totalSamples = 0L;
			for( Iterator iter = sampleList.iterator(); iter.hasNext(); )			// iterate over list and count samples in each entry
				{
				QuerySensorEntry entry;
				if( (entry = (QuerySensorEntry)iter.next()) == null )
					builder.setSampleCountText(Long.toString(totalSamples.longValue()));
				else
					{
					// A new pending request abandons this pass so counting restarts with current
					// times.
					totalSamples += entry.computeOverlap(builder.startTime, builder.endTime);
					if( builder.isCountPending() )									// if a pending request detected,
						break;															// requeue and restart loop
					// Returns without clearing the in-progress flag, so no further table updates
					// happen while the builder closes.
					if( builder.isClosing() )
						return;															// don't update table
					QueryBuilder.SensorSelector selector = builder.new SensorSelector(entry.sensorKey, entry.createdAt);
					builder.updateSensorsTable(selector);
					builder.updateSeriesTable(selector);
					}
				}
			} while( builder.isCountPending() );
		builder.setUpdateInProgress(false);
		builder.updateSeriesTable(null);
	}
}
