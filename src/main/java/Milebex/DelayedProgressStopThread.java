/*
 * Checks on its own thread whether the preferences dialog finds a station at the given address,
 * then stops the shared progress panel.
 */
package Milebex;

/**
 * Checks the given address and stops the progress panel afterwards.
 */
final class DelayedProgressStopThread extends Thread {

    private PreferencesDialog dialog;
    private String address;

    DelayedProgressStopThread(PreferencesDialog dialog, String address) {
        this.dialog = dialog;
        this.address = address;
    }

    public final void run() {
        try {
            if (!dialog.isStationFound(address)) {
                ProgressPanel.getInstance().stop();
                return;
            }
        }
        catch (Exception e) {
            ProgressPanel.getInstance().stop();
            return;
        }

        // A found station keeps the panel showing for two more seconds; an interrupted sleep only
        // shortens that wait.
        try {
            Thread.sleep(2000L);
        }
        catch (Exception e) {
            ;
        }

        ProgressPanel.getInstance().stop();
    }

}
