package Milebex;

final class DelayedRefreshThread extends Thread {
	private String text;
	private QueryBuilder builder;

	DelayedRefreshThread(QueryBuilder theBuilder, String theText) {
		builder = theBuilder;
		text = theText;
	}

	@Override
	public final void run() {
		try {
			// Waits one second before refreshing; an interrupt only shortens the wait.
			sleep(1000);
		} catch(Exception e) { }
		// The progress indicator is stopped after the refresh finishes.
		builder.delayedRefresh(text);
		ProgressPanel.getInstance().stop();
	}
}
