package interfaces;

import java.util.Observable;

/**
 * A background service the application starts and watches, such as the collection engine: its
 * run state, its management object and the observable that broadcasts its events.
 */
public interface ServiceInterface {

    void start();

    void shutdown();

    boolean isRunning();

    /**
     * Ready is reported apart from running; the engine test polls isReady, then checks isRunning.
     */
    boolean isReady();

    Object getManagementObject();

    void setManagementObject(Object mbeanObject);

    void setIsRunning(boolean running);

    void setIsReady(boolean ready);

    Observable getCEObservable();
}
