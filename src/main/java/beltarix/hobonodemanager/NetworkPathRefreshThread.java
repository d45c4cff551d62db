/*
 * Runs NetworkPathObserver.refreshNetworkPaths on its own thread after about two seconds; an
 * interrupt only cuts that wait short, and the refresh still runs.
 */
package beltarix.hobonodemanager;

final class NetworkPathRefreshThread extends Thread {

    private NetworkPathObserver owner = null;

    NetworkPathRefreshThread(NetworkPathObserver ownerIn) {
        owner = ownerIn;
    }

    public final void run() {

        // wait just for a bit
        try {
            Thread.sleep(2000);
        } catch (InterruptedException ie) {
        }

        owner.refreshNetworkPaths();
    }
}
