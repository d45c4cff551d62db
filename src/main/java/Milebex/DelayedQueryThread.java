package Milebex;

/**
 * Waits briefly, runs a record query for an address and stops the progress panel.
 */
final class DelayedQueryThread extends Thread {

    private QueryBuilder builder;
    private String address;

    DelayedQueryThread(QueryBuilder builder, String address) {
        this.builder = builder;
        this.address = address;
    }

    public final void run() {
        try {
            // Waits one second before querying; an interrupted sleep still runs the query.
            Thread.sleep(1000L);
        }
        catch (Exception e) {
            ;
        }

        builder.onRecordQuery(address);
        // Runs after the query returns, so the progress panel spans the whole query.
        ProgressPanel.getInstance().stop();
    }

}
