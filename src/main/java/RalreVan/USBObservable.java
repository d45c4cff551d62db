package RalreVan;

import java.util.Observable;

/**
 * Tells its observers when the USB receiver is added (true) or removed (false).
 */
public class USBObservable extends Observable {
    private static USBObservable instance = null;

    protected USBObservable() {
    }

    /**
     * Synchronized, so threads asking at once all get the one shared instance.
     */
    public static synchronized USBObservable getInstance() {
        if (instance == null) {
            instance = new USBObservable();
        }
        return instance;
    }

    public void receiverStatusChanged(boolean receiverOn) {
        // Without setChanged, Observable.notifyObservers sends nothing.
        setChanged();
        notifyObservers(Boolean.valueOf(receiverOn));
    }
}
