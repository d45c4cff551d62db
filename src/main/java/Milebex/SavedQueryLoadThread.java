/*
 * Restores a named saved query after a one-second pause, then retitles the builder, stores the
 * name, clears the modified flag and refreshes its tables; the progress panel is stopped on both
 * success and failure.
 */
package Milebex;

final class SavedQueryLoadThread extends Thread {
	private String restoreName;
	private QueryBuilder builder;

	SavedQueryLoadThread(QueryBuilder theBuilder, String theName) {
		builder = theBuilder;
		restoreName = theName;
	}

	@Override
	public final void run() {
		try {
			sleep(1000);
		} catch(Exception e) { }
		try {
			builder.restoreQuery(restoreName);
		}
		catch( Exception e )
			{
			QueryBuilder.logger.error("In popupRestore_actionPerformed, error in call to restoreStateOfDialog - " + e.getMessage());
			e.printStackTrace();
			ProgressPanel.getInstance().stop();
			// A failed restore leaves the title, name and modified flag as they were.
			return;
			}
		builder.setTitle(QueryBuilder.qbDialogBundle.getString("query.builder") + " - " + restoreName);
		builder.queryName = restoreName;
		builder.modified = false;
		builder.refreshDevicesTable();
		builder.refreshSensorsTable((SensorSelector)null);
		builder.refreshSeriesTable((SensorSelector)null);
		ProgressPanel.getInstance().stop();
	}
}
