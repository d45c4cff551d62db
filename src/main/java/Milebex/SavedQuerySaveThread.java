package Milebex;

/**
 * Waits briefly, runs a record query for an address and stops the progress panel.
 */
final class SavedQuerySaveThread extends Thread {

    /**
     * Both fields are set once in the constructor and only read in run.
     */
    private QueryBuilder builder;
    private String address;

    SavedQuerySaveThread(QueryBuilder builder, String address) {
        this.builder = builder;
        this.address = address;
    }

    public final void run() {
        try {
            // Waits one second before saving; an interrupted sleep still saves.
            Thread.sleep(1000L);
        }
        catch (Exception e) {
            ;
        }

        // The string given to the constructor is what saveNamedQuery receives.
        builder.saveNamedQuery(address);
        // Runs after the save returns, so the progress panel spans the whole save.
        ProgressPanel.getInstance().stop();
    }

}
