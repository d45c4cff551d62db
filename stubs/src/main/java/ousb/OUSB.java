package ousb;

import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;

/**
 * Stand-in for the native USB driver OUSB (a device driver that can't be had here): the C library
 * stubs/native/ousb.c hands every native call of RalreVan.MacUSBDriver and the run-loop natives of
 * RalreVan.OnsetSystem to the static method of the same name here. The USB wire holds a U10
 * temperature/RH logger ({@link U10Logger}), a data shuttle ({@link Shuttle}), two water level loggers
 * ({@link WaterLevelLogger}, one under water, one in air), a dissolved oxygen logger
 * ({@link OxygenLogger}), a pendant with an accelerometer ({@link Pendant}) and a station
 * ({@link U30Station}); the system property ousb.devices (default "logger,shuttle"; the others are
 * u20water, u20air, u26, pendant and u30) names the
 * ones plugged in. When the run loop starts, another
 * U10 model, launched in the past through the program's own launch code, is offloaded into the
 * shuttle's banks twice (before and after the shuttle relaunches it) with the samples it logged; each
 * plugged logger is launched through the same code 90 days ago and stopped, as a logger leaves its
 * factory (its header and interval kept, no samples); then the plugged devices are reported through
 * the program's own callback, and the loop waits until it is killed.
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

    static final String LOGGER_SERIAL = "10014729", LOGGER_DESCRIPTION = "U10 temperature/RH logger";
    static final U10Logger logger = new U10Logger(0x14100000, LOGGER_SERIAL, LOGGER_DESCRIPTION);
    static final Shuttle shuttle = new Shuttle(0x14200000, "10015301", "Shuttle U-DT-1");
    /** The plugged devices first (the ones listed), then the logger models the shuttle's banks come from. */
    static final List<Device> devices = new CopyOnWriteArrayList<>();
    static int listed;
    private static boolean running;

    static {
        List<String> plugged = List.of(System.getProperty("ousb.devices", "logger,shuttle").split(","));
        if (plugged.contains("logger")) {
            devices.add(logger);
        }
        if (plugged.contains("shuttle")) {
            devices.add(shuttle);
        }
        if (plugged.contains("u20water")) {
            devices.add(new WaterLevelLogger(0x14400000, "10026601", "Water level logger", true));
        }
        if (plugged.contains("u20air")) {
            devices.add(new WaterLevelLogger(0x14500000, "10026602", "Water level logger", false));
        }
        if (plugged.contains("u26")) {
            devices.add(new OxygenLogger(0x14600000, "10029701", "Dissolved oxygen logger"));
        }
        if (plugged.contains("pendant")) {
            devices.add(new Pendant(0x14700000, "10034001", "Pendant G logger"));
        }
        if (plugged.contains("u30")) {
            devices.add(new U30Station(0x14800000, "10076901", "Remote monitoring station"));
        }
        listed = devices.size();
    }

    /**
     * Fills the shuttle's banks: a U10 model is launched 72 hours ago through the program's launch
     * code and logs until 8 hours ago, when the shuttle offloads and relaunches it; it then logs until
     * now and is offloaded again.
     */
    static void offloads(OnsetSystem system) throws Exception {
        long hour = System.currentTimeMillis() / 3_600_000 * 3_600_000, launch = hour - 72 * 3_600_000L, relaunch = hour - 8 * 3_600_000L;
        U10Logger model = new U10Logger(0x14300000, LOGGER_SERIAL, LOGGER_DESCRIPTION);
        devices.add(model);
        launch(system, model, launch, 1800, "Greenhouse north");
        synchronized (model) {
            model.log(relaunch);
            shuttle.addBank(model.memory, model.dataPointer(), LOGGER_SERIAL, launch, LOGGER_DESCRIPTION, "Greenhouse north");
            Shuttle.relaunch(model, relaunch);
            model.log(System.currentTimeMillis());
            model.running = false;
            shuttle.addBank(model.memory, model.dataPointer(), LOGGER_SERIAL, relaunch, LOGGER_DESCRIPTION, "Greenhouse north");
        }
    }

    /** Launches a logger through the program's launch code as if at millis, logging every interval seconds. */
    static void launch(OnsetSystem system, U10Logger logger, long millis, int interval, String description) throws Exception {
        OLogger program = system.createLoggerInstance(system.findDevice(Integer.toString(logger.location)), null);
        OLaunchParameters params = program.getLaunchParameters();
        params.setLaunchDescription(description);
        params.clearIntervals();
        params.setLoggingInterval(interval);
        params.setLaunchType(0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(millis);
        params.setNewLaunchTime(start);
        OMessenger messenger = new OMessenger(new JLabel());
        program.startLogger(params, messenger);
        while (!messenger.getTaskComplete()) {
            Thread.sleep(20);
        }
        program.deleteLogger();
        synchronized (logger) {
            logger.launchMillis = millis;
            logger.samples = 0;
        }
    }

    public static short init(Object driver, int level, byte[] path) {
        return 0;
    }

    /**
     * Once the main window shows (and listens for plug-ins), fills the shuttle's banks (when it is
     * plugged) and gives each plugged logger its factory launch, then reports each plugged device
     * through the program's callback and waits until killRunLoop.
     */
    public static synchronized short runLoop(Object system) throws Exception {
        running = true;
        OnsetSystem onsetSystem = (OnsetSystem) system;
        while (running && (onsetSystem.getMilebexFrame() == null || !onsetSystem.getMilebexFrame().isShowing())) {
            OUSB.class.wait(200);
        }
        if (devices.contains(shuttle)) {
            offloads(onsetSystem);
        }
        for (Device device : devices.subList(0, listed)) {
            if (device instanceof U10Logger plugged) {                                // launched and stopped at the factory
                launch(onsetSystem, plugged, System.currentTimeMillis() - 90 * 86_400_000L, 3600, "Factory test");
                plugged.running = false;
            }
        }
        for (int i = 0; i < listed; i++) {
            onsetSystem.getDriverInterface().notifyUIOfDeviceChange(Integer.parseInt(devices.get(i).serialNumber), 1);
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
        return listed;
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
        return "3867";
    }

    public static String getVendorID(Object driver, short index) {
        return "3867";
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
        for (short i = 0; i < listed; i++) {
            System.out.println(displayDevice(driver, i));
        }
    }

    public static int getRawBytes(Object driver, byte[] recv) {
        return 0;
    }
}
