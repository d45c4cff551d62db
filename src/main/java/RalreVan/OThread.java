package RalreVan;

/**
 * A worker thread that can be asked to finish: its loop checks isKilled() and ends once
 * queueItToDie() has been called.
 */
public class OThread extends Thread {

    /**
     * Volatile, so a kill requested from another thread is seen by the loop without locking.
     */
    private volatile boolean killed = false;

    public OThread(ThreadGroup group, Runnable target) {
        super(group, target);
    }

    /**
     * Asks the thread's loop to end at its next check.
     */
    public void queueItToDie() {
        killed = true;
    }

    public boolean isKilled() {
        return killed;
    }
}
