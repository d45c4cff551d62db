package ousb;

import RalreVan.OnsetSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native USB driver OUSB (a device driver that can't be had here): the C library
 * stubs/native/ousb.c hands every native call of RalreVan.MacUSBDriver and the run-loop natives of
 * RalreVan.OnsetSystem to the static method of the same name here. The USB wire holds one U10
 * temperature/RH logger ({@link U10Logger}); the run loop reports it plugged in through the
 * program's own callback and then waits until it is killed.
 */
public class OUSB {

    /** A device on the simulated USB wire. */
    abstract static class Device {
        final int pid, location;
        final String serialNumber, description;
        boolean open;

        Device(int pid, int location, String serialNumber, String description) {
            this.pid = pid;
            this.location = location;
            this.serialNumber = serialNumber;
            this.description = description;
        }

        /** Answers a command into recv; returns the answer's length. */
        abstract int command(byte[] send, byte[] recv);
    }

    static final List<Device> devices = new ArrayList<>();
    private static boolean running;

    static {
        devices.add(new U10Logger(0x14100000, "10014729", "HOBO U10-003 Temp/RH"));
    }

    public static short init(Object driver, int level, byte[] path) {
        return 0;
    }

    /** Reports each device plugged in through the program's callback, then waits until killRunLoop. */
    public static synchronized short runLoop(Object system) throws InterruptedException {
        running = true;
        for (Device device : devices) {
            ((OnsetSystem) system).getDriverInterface().notifyUIOfDeviceChange(Integer.parseInt(device.serialNumber), 1);
        }
        while (running) {
            OUSB.class.wait();
        }
        return 0;
    }

    public static synchronized short killRunLoop(Object system) {
        running = false;
        OUSB.class.notifyAll();
        return 0;
    }

    public static short release(Object system) {
        return killRunLoop(system);
    }

    static Device at(short index) {
        return index >= 0 && index < devices.size() ? devices.get(index) : null;
    }

    static Device located(int location) {
        short index = findDeviceWithLocationID(null, location);
        return index < 0 ? null : devices.get(index);
    }

    public static short findDeviceWithLocationID(Object driver, int location) {
        for (short i = 0; i < devices.size(); i++) {
            if (devices.get(i).location == location) {
                return i;
            }
        }
        return -1;
    }

    public static int getDeviceCount(Object driver) {
        return devices.size();
    }

    public static String displayDevice(Object driver, short index) {
        Device d = at(index);
        return d == null ? "" : d.description + " S/N " + d.serialNumber + " PID " + d.pid + " location " + Integer.toHexString(d.location);
    }

    public static String getDescription(Object driver, short index) {
        return at(index).description;
    }

    public static String getSerialNumber(Object driver, short index) {
        return at(index).serialNumber;
    }

    public static String getVendorNumber(Object driver, short index) {
        return "2421";
    }

    public static String getVendorID(Object driver, short index) {
        return "2421";
    }

    public static String getVendorName(Object driver, short index) {
        return "Example Vendor";
    }

    public static String getModelNumber(Object driver, short index) {
        return Integer.toString(at(index).pid);
    }

    public static int getPID(Object driver, short index) {
        return at(index).pid;
    }

    public static int getLocationID(Object driver, short index) {
        return at(index).location;
    }

    public static int getVersionNumber(Object driver, short index) {
        return 1;
    }

    public static short open(Object driver, int location) {
        Device d = located(location);
        if (d == null) {
            return -2;
        }
        d.open = true;
        return 0;
    }

    public static short close(Object driver, int location) {
        Device d = located(location);
        if (d != null) {
            d.open = false;
        }
        return 0;
    }

    public static short isOpen(Object driver, int location) {
        Device d = located(location);
        return (short) (d != null && d.open ? 1 : 0);
    }

    /** Sends a command to the device at location; -2 when it isn't there or isn't open. */
    public static int executeCommand(Object driver, int location, byte[] send, byte[] recv, int time) {
        Device d = located(location);
        if (d == null || !d.open) {
            return -2;
        }
        synchronized (d) {
            return d.command(send, recv == null ? new byte[520] : recv);
        }
    }

    public static int receiveMessage(Object driver, int location, byte[] recv, int time) {
        return 0;
    }

    public static void terminateRead(Object driver, int location) {
    }

    public static void beginTransaction(Object driver) {
    }

    public static void endTransaction(Object driver) {
    }

    public static void resetLogLevel(Object driver, int level) {
    }

    public static void printCollection(Object driver) {
        for (short i = 0; i < devices.size(); i++) {
            System.out.println(displayDevice(driver, i));
        }
    }

    public static int getRawBytes(Object driver, byte[] recv) {
        return 0;
    }
}
