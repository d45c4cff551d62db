package RalreVan;

/**
 * A USB device plugged in or removed, as DeviceChangeObservable tells its observers.
 */
public class DeviceChangeObject {

    /**
     * All fields are final and set once, so one instance can go to every observer unchanged.
     */
    private final int deviceID;
    private final int eventType;
    private final int deviceCount;

    /**
     * @param deviceID the device's location ID
     * @param eventType 0 when the device was removed, any other value when it was added
     * @param deviceCount number of devices present afterwards
     */
    public DeviceChangeObject(int deviceID, int eventType, int deviceCount) {
        this.deviceID = deviceID;
        this.eventType = eventType;
        this.deviceCount = deviceCount;
    }

    public int getDeviceID() {
        return deviceID;
    }

    /**
     * Only zero means removal, so test for zero rather than for one particular value meaning
     * added.
     */
    public int getEventType() {
        return eventType;
    }

    public int getDeviceCount() {
        return deviceCount;
    }
}
