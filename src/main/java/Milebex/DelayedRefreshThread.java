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
			// Waits one second before saving; an interrupt only shortens the wait.
			sleep(1000);
		} catch(Exception e) { }
		// The progress indicator is stopped after the save finishes.
		builder.saveNamedQuery(text);
		ProgressPanel.getInstance().stop();
	}
}
