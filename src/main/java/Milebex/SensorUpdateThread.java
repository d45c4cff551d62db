package Milebex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Counts the samples of every sensor entry between the builder's start and end times, refreshes
 * each row as its count lands, and repeats while new count requests arrive.
 */
final class SensorUpdateThread extends Thread {
	private QueryBuilder builder;
	
	SensorUpdateThread(QueryBuilder theBuilder) {
		builder = theBuilder;
	}
	
	@Override
	public final void run() {
		// Clearing the pending flag first means a request arriving during counting causes another
		// pass.
		builder.setCountRunning(true);
		builder.setCountPending(false);
		do
			{
			builder.setCountPending(false);
			// Every entry is shown as "updating" before counting starts.
			for( QuerySensorEntry entry: builder.sensorEntries )
				{
				entry.setNote(QueryBuilder.qbDialogBundle.getString("updating"));
				SensorSelector selector = new SensorSelector(builder, entry.sensorKey, entry.createdAt);
				builder.refreshSensorsTable(selector);
				builder.refreshSeriesTable(selector);
				}
			builder.setSampleTotal(QueryBuilder.qbDialogBundle.getString("updating"));
			List sampleList = new ArrayList();
			for( QuerySensorEntry entry: builder.sensorEntries )					// first, put selected entries in the list,
				if( entry.selected )
					sampleList.add(entry);
			// The null separator marks where the selected entries end; reaching it publishes the
			// total for the selected sensors only.
			sampleList.add(null);													// separator
			// A selected entry that also matches a row is counted a second time here; that does
			// not change the published total.
			for( QuerySensorEntry entry: builder.sensorEntries )					// next, put entries matching table rows in the list,
				if( entry.matchesTableRow() )
					sampleList.add(entry);
			for( QuerySensorEntry entry: builder.sensorEntries )					// finally, put all remaining entries in the list,
				if( !entry.matchesTableRow() && !entry.selected )
					sampleList.add(entry);
			// With no selected entries, the separator comes first and "0" is published at once.
			Long totalSamples = 0L;
			for( Iterator iter = sampleList.iterator(); iter.hasNext(); )			// iterate over list and count samples in each entry
				{
				QuerySensorEntry entry;
				if( (entry = (QuerySensorEntry)iter.next()) == null )
					builder.setSampleTotal(Long.toString(totalSamples.longValue()));
				else
					{
					// A new pending request abandons this pass so counting restarts with current
					// times.
					totalSamples += entry.computeOverlap(builder.startTime, builder.endTime);
					// On a break before the separator, the total stays "updating" until the next
					// pass publishes it.
					if( builder.isCountPending() )									// if a pending request detected,
						break;															// requeue and restart loop
					// Returns without clearing the in-progress flag, so no further table updates
					// happen while the builder closes.
					if( builder.isClosing() )
						return;															// don't update table
					SensorSelector selector = new SensorSelector(builder, entry.sensorKey, entry.createdAt);
					builder.refreshSensorsTable(selector);
					builder.refreshSeriesTable(selector);
					}
				}
			} while( builder.isCountPending() );
		// The running flag is cleared before the final refresh, so that refresh already sees
		// counting as finished.
		builder.setCountRunning(false);
		builder.refreshSeriesTable((SensorSelector)null);
	}
}
