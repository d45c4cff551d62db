/*
 * Entry point and owner of the main window. main runs ApplicationLauncher on the Swing event
 * thread and waits for it to finish. The constructor stores the arguments, registers with
 * ApplicationInterface and SensorListInterface, builds the alarms manager, shows the frame, starts
 * the file-open poller, and runs the setup assistant and license check. It then opens a file named
 * by the first argument or by a suppressed Mac file-open request, and starts the data pusher when
 * the add_enabled preference is on. The arguments, service interface and alarms manager are
 * static, so every instance and caller sees the same values.
 */
package Milebex;

import Milebex.datapusher.ZWDataPusher;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import beltarix.hobonodemanager.BeltarixAlarmsManager;
import beltarix.hobonodemanager.BeltarixManagerDialog;

import interfaces.ApplicationInterface;
import interfaces.SensorListInterface;
import interfaces.ServiceInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Milebex
{
    MilebexFrame frame = null;
    private static Logger log = LogManager.getLogger(Milebex.class);
    /**
     * Guards pollFileOpenRequest so that each instance starts its poller thread at most once.
     */
    boolean pollingStarted = false;
    private ZWDataPusher dataPusher = null;

    private static ServiceInterface serviceInterface;
    private static BeltarixAlarmsManager alarmsManager;

    /**
     * Static, so each new instance overwrites the arguments. clearArguments swaps in an empty
     * array rather than null.
     */
    private static String [] commandLineArguments;
    public static String [] getCommandLineArguments(){
    return commandLineArguments;
}

    /**
     * Uses the comma-separated red,green,blue format that parseColor reads.
     */
    public static final String DEFAULT_PRODUCT_COLOR = "50,50,50";

    public static final String DEFAULT_PRODUCT_TEXT_COLOR = "200,200,200";
    public static String DEFAULT_LOG_LEVEL = "2";
    public static String ENABLE_LOGGING = "4";
    public static String ENABLE_DB_LOGGING = "2";
    public static String DISABLE_LOGGING = "0";
    public static String PROPERTIES_DELIMITER = "=";
    public static int SAVE_FORMAT_VERSION = 9;
    public static final int PIE_CHART_FORMAT_VERSION = 8;
    public static final int ERR_NORMAL = 0;
    public static final int ERR_WRONGJVM = 1;
    public static final int ERR_READOUT = 2;
    public static final int ERR_LAUNCH = 3;
    public static final int ERR_STATUS = 4;
    public static final int ERR_STOP = 5;
    public static final int ERR_PLOT = 6;
    public static final int ERR_COMMUNICATIONS = 7;
    public static final int ERR_MEMORY = 8;
    public static final int ERR_MISSING_PROPERTIES = 9;

    public static void clearArguments(){
        commandLineArguments = new String [0];
    }

    public Milebex(String [] args)
    {
        System.out.println("Constructing Milebex object");

        try
        {
            // The default log level is set only when the property is absent, so a value passed
            // with -D on the command line wins.
            if (System.getProperty("hoboware.LogLevel") == null) {
                System.setProperty("hoboware.LogLevel", DEFAULT_LOG_LEVEL);
            }

            commandLineArguments = args;
            ApplicationInterface.getInstance(this);

            alarmsManager = new BeltarixAlarmsManager(this);

            SensorListInterface.getInstance(this);

            // Action 0 creates and shows the frame without opening the manager dialog.
            initializeFrame(0);

            // The update check and the license-key warning are skipped for branded builds.
            if (!HOBOware.isBranded()) {
                this.frame.initUpdateCheck();
            }
            // initializeFrame has already called this when it created the frame, so pollingStarted
            // turns this second call into a log message only.
            pollFileOpenRequest();

            this.frame.runSetupAssistant();
            if (!HOBOware.isBranded()) {
                licenseKeyWarning(this.frame);
            }
            this.frame.m_OSystem.writeLoggingMessage(Level.FINER, "HOBOware.isRestarting()? " + HOBOware.isRestarting());
            // The file-open path is taken only when not restarting and the first argument does not
            // start with '-'. An empty first argument makes charAt(0) throw
            // StringIndexOutOfBoundsException, which the outer catch prints.
            if ((args != null) && (args.length != 0) && (!HOBOware.isRestarting()))
            {
                if (args[0].charAt(0) != '-') {
                    String fileName = args[0];
                    this.frame.m_OSystem.writeLoggingMessage(Level.FINER, "File Open args[0] = " + fileName);
                    System.out.println("Commandline argument 0: " + fileName);

                    // The extension keeps its dot; for example, "run.hproj" gives ".hproj".
                    if (fileName.lastIndexOf('.') >= 0) {
                        String extension = fileName.substring(fileName.lastIndexOf('.'), fileName.length());

                        String lcstring = extension.toLowerCase();
                        // Each known extension is cut to its first two letters and searched in the
                        // lowercased extension. For example, "hsec" becomes "hs", so ".hsec"
                        // matches. Branches are tried in order, and the first match decides
                        // between open mode 0 and mode 4.
                        if ((lcstring.indexOf(MilebexFrame.HOBO_EXT.substring(0, 2)) != -1) || (lcstring.indexOf("hsec".substring(0, 2)) != -1)) {
                            this.frame.handleOpenFilePC(args[0], 0);
                        } else if (lcstring.indexOf("hproj".substring(0, 2)) != -1) {
                            this.frame.handleOpenFilePC(args[0], 4);
                        }
                        else if (((lcstring.indexOf("dtf".substring(0, 2)) != -1) || (lcstring.indexOf("dsec".substring(0, 2)) != -1)) && (MilebexFrame.ENABLE_SERIAL)) {
                            this.frame.handleOpenFilePC(args[0], 0);
                        }
                    }
                    else
                    {
                        System.out.println("No extension found in argument 0");
                    }
                }
            }
            else if ((HOBOware.isMacFileOpenSuppressed()) && (!HOBOware.isRestarting())) {
                this.frame.m_OSystem.writeLoggingMessage(Level.FINER, "Mac file open is suppressed... handling open file in milebex");
                String macFileName = HOBOware.getSuppressedMacFileName();
                // A suppressed Mac file name without a dot makes substring(-1) throw, which the
                // outer catch prints. In this branch, "dt" and "ds" extensions open without the
                // ENABLE_SERIAL check.
                String extension = macFileName.substring(macFileName.lastIndexOf('.'), macFileName.length());

                String lcstring = extension.toLowerCase();
                if ((lcstring.indexOf(MilebexFrame.HOBO_EXT.substring(0, 2)) != -1) || (lcstring.indexOf("dtf".substring(0, 2)) != -1) || (lcstring.indexOf("hsec".substring(0, 2)) != -1) || (lcstring.indexOf("dsec".substring(0, 2)) != -1)) {
                    this.frame.handleOpenFilePC(macFileName, 0);
                } else if (lcstring.indexOf("hproj".substring(0, 2)) != -1) {
                    this.frame.handleOpenFilePC(macFileName, 4);
                }
            } else {
                this.frame.m_OSystem.writeLoggingMessage(Level.FINER, "in else... not opening file at all");
            }
        } catch (Exception e)  {
            e.printStackTrace();
        }

        // The push timer starts only when the add_enabled preference is true, with
        // PreferencesDialog.bADD_ENABLE as the default.
        if (this.frame.getPreferences().getBoolean("add_enabled", PreferencesDialog.bADD_ENABLE)){
            log.debug("Starting push timer on HOBOware startup... in 10 sec to allow deployment to be registered.");            
            createDataPusher();
            dataPusher.startPushTimer();
        } else {
            log.debug("Not starting push timer on HOBOware startup");
        }        
    }

    public void createDataPusher(){
        log.debug("Creating data pusher from Milebex");
        // Takes the cron string from preferences, with PreferencesDialog.strADD_CRON_STRING as the
        // default, and replaces any earlier pusher held by this instance.
        dataPusher = new ZWDataPusher(frame.getPreferences().get("add_cron_string", PreferencesDialog.strADD_CRON_STRING));
        dataPusher.setPreferences(frame.getPreferences());
    }

    /**
     * Blocks the calling thread for 7 seconds, disposes the current frame, then rebuilds it on a
     * new thread through FrameInitializer. An interrupt only cuts the wait short.
     */
    public void testToggle()
    {    
        try {
            Thread.sleep(7000);
        }
        catch (InterruptedException e)
        {
        }
        disposeFrame(getFrame());
        Thread w2 = new Thread(new FrameInitializer(this));
        w2.start();
    }

    /**
     * A new frame is built when there is none or the current one is hidden; otherwise the existing
     * one is brought to the front. A positive action opens the manager dialog directly on a new
     * frame. On an existing frame, it shows the progress panel and launches the manager on a
     * separate thread.
     */
    public void initializeFrame(int action)
    {
        if ((this.frame == null) || (!this.frame.isVisible())) {
            System.out.println("Creating MilebexFrame");
            this.frame = new AntialiasedMilebexFrame(this);

            // In Swing, this decoration setting applies to JFrames created after the call.
            JFrame.setDefaultLookAndFeelDecorated(true);

            // Size and location are applied before the frame is made visible, so the window first
            // appears at its final place.
            setFrameSizeAndLocation();
            this.frame.m_bar.setVisible(false);
            System.out.println("Setting MilebexFrame visible...");

            this.frame.setVisible(true);
            if (action > 0) {
                this.frame.startBeltaRixManagerDialog(BeltarixManagerDialog.FUNCTIONS.NONE);
            }
            pollFileOpenRequest();
        } else {
            this.frame.toFront();

            if (this.frame.m_OSystem != null)
                this.frame.m_OSystem.writeLoggingMessage("Frame already visible, not making a new one.");
            else {
                System.out.println("Frame already visible, not making a new one.");
            }

            if (action > 0) {
                ProgressPanel.getInstance().start(this.frame, "");
                Thread t = new Thread(new BeltarixManagerLauncher(this));
                t.start();
            }
        }
    }

    /**
     * Failure to remove the alarms observer, including a null service interface, is caught and
     * printed, so closeWindow still runs. getServiceInterface may block here until the service
     * reports ready.
     */
    public static void disposeFrame(MilebexFrame frame)
    {
        try {
            getServiceInterface().getCEObservable().deleteObserver(getBeltarixAlarmsManager().getAlarmsObserverInstance());
        } catch (Exception e) {
            System.out.println("Exception in deleting alarms observer " + e.getMessage());
        }

        frame.closeWindow();
    }

    /**
     * Restores the saved window bounds, using -1 in preferences to mean "not saved".
     */
    protected void setFrameSizeAndLocation()
    {
        double screenXLoc = this.frame.getPreferences().getDouble("frame_x_location", -1.0D);
        double screenYLoc = this.frame.getPreferences().getDouble("frame_y_location", -1.0D);
        this.frame.m_OSystem.writeLoggingMessage(Level.FINER, "Pref Screen Location: X = " + screenXLoc + " and Y = " + screenYLoc);

        // OSwingUtilities.isPointVisibleOnScreens decides whether the saved position can be used;
        // otherwise the window is centered.
        boolean isInternalLocation = OSwingUtilities.isPointVisibleOnScreens(screenXLoc, screenYLoc);
        if (isInternalLocation) {
            this.frame.m_OSystem.writeLoggingMessage(Level.FINER, "Putting dialog is this location");
        } else {
            this.frame.m_OSystem.writeLoggingMessage(Level.FINER, "Invalid location, centering window");
        }

        int width = this.frame.getPreferences().getInt("frame_width", -1);
        int height = this.frame.getPreferences().getInt("frame_height", -1);
        this.frame.m_OSystem.writeLoggingMessage(Level.FINER, "Pref Size: width = " + width + " height = " + height);

        // Packing first makes the packed size the fallback whenever the saved size is rejected.
        this.frame.pack();

        boolean invalidDimensions = true;

        // A saved size is applied at a saved position only if the bottom-right corner, position
        // plus size, is also visible on a screen.
        if ((screenXLoc != -1.0D) && (screenYLoc != -1.0D) && (isInternalLocation))
        {
            this.frame.setLocation((int)screenXLoc, (int)screenYLoc);

            if ((width != -1) && (height != -1)) {
                invalidDimensions = !OSwingUtilities.isPointVisibleOnScreens(screenXLoc + width, screenYLoc + height);
            }
            if (!invalidDimensions) {
                this.frame.setSize(new Dimension(width, height));
            }
        } else {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

            if ((width != -1) && (height != -1)) {
                // When centering, a saved size must be strictly smaller than the default screen.
                // For example, a saved 1920x1080 on a 1920x1080 screen is rejected, and the packed
                // size stays.
                invalidDimensions = (width >= screenSize.getWidth()) || (height >= screenSize.getHeight());
            }
            if (!invalidDimensions) {
                this.frame.setSize(new Dimension(width, height));
            }
            OSwingUtilities.centerWindow(this.frame);
        }

        // The maximized preference is ignored on Macintosh. The value 6 is Frame.MAXIMIZED_BOTH.
        if ((!OnsetSystem.isMacintosh()) && (this.frame.getPreferences().getBoolean("frame_is_maximized", false))) {
            this.frame.setExtendedState(6);
        }
    }

    /**
     * Logs each license-key flag, then shows the dialog when showLicenseKeyWarning says so. A
     * failure in initComponents is printed, and the dialog is still shown.
     */
    public static void licenseKeyWarning(MilebexFrame frame)
    {
        frame.m_OSystem.writeLoggingMessage(Level.FINER, "in licenseKeyWarning(aframe)... show lk warning? " + HOBOware.showLicenseKeyWarning());
        frame.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isExpired(): " + HOBOware.LICENSE_KEY.isExpired());
        frame.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isNewInstallation(): " + HOBOware.LICENSE_KEY.isNewInstallation());
        frame.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isTrial(): " + HOBOware.LICENSE_KEY.isTrial());
        frame.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isRetrial(): " + HOBOware.LICENSE_KEY.isRetrial());
        frame.m_OSystem.writeLoggingMessage(Level.FINER, "   HOBOware.LICENSE_KEY.isValid(): " + HOBOware.LICENSE_KEY.isValid());
        if (HOBOware.showLicenseKeyWarning()) {
            LicenseKeyDialog dialog = new LicenseKeyDialog(frame);
            try {
                dialog.initComponents();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            dialog.showWindow(false);
        }
    }

    /**
     * invokeAndWait holds the main thread until the launcher finishes on the event thread. If the
     * main thread is interrupted, it returns quietly; an exception from the launcher is rethrown
     * as an InternalError carrying it as the cause.
     */
    public static void main(final String[] args)
    {
        try
        {
            SwingUtilities.invokeAndWait(new ApplicationLauncher(args));
        }
        catch (InterruptedException e)
        {
            return;
        }
        catch (InvocationTargetException e)
        {
            InternalError error = new InternalError();
            error.initCause(e);
            throw error;
        }
    }

    /**
     * The class argument does not affect the result. The path is the working directory (user.dir)
     * plus a trailing file separator.
     */
    protected static String getAppFolderPath(Class klass)
    {
        String sep = System.getProperty("file.separator");
        String path = System.getProperty("user.dir") + sep;
        System.out.println("App Folder path = " + path);
        return path;
    }

    public static boolean isLiteVersion()
    {
        return HOBOware.isLiteVersion();
    }

    public static Color getApplicationColor()
    {
        return parseColor(Brand.PRODUCT_COLOR);
    }

    public static Color getPrimaryTextColor() {
        return parseColor(Brand.PRODUCT_TEXT1_COLOR);
    }

    public static Color getSecondaryTextColor() {
        return parseColor(Brand.PRODUCT_TEXT2_COLOR);
    }

    /**
     * "50,50,50" yields Color(50,50,50). Any string without exactly three parts yields white. A
     * part that is not an integer throws NumberFormatException, and values outside 0 to 255 make
     * the Color constructor throw IllegalArgumentException.
     */
    private static Color parseColor(String colorString)
    {
        String[] component = colorString.split(",");
        if (component.length == 3) {
            int r = Integer.valueOf(component[0].trim()).intValue();
            int g = Integer.valueOf(component[1].trim()).intValue();
            int b = Integer.valueOf(component[2].trim()).intValue();
            return new Color(r, g, b);
        }

        return new Color(255, 255, 255);
    }

    public static Color getErrorColor()
    {
        return Color.yellow;
    }

    public static String getFullApplicationName()
    {
        return HOBOware.getFullApplicationName();
    }

    public static String getApplicationVersion()
    {
        return HOBOware.getApplicationVersion();
    }

    public static int getApplicationVersionAsInt()
    {
        return HOBOware.getApplicationVersionAsInt();
    }

    public static String getBuildNumber()
    {
        return HOBOware.getBuildNumber();
    }

    public static String getMacBuildDescriptor()
    {
        return HOBOware.getMacBuildDescriptor();
    }

    public static String getPCBuildDescriptor()
    {
        return HOBOware.getPCBuildDescriptor();
    }

    public MilebexFrame getFrame()
    {
        return this.frame;
    }

    public void setFrame(MilebexFrame frame)
    {
        this.frame = frame;
    }

    public static BeltarixAlarmsManager getBeltarixAlarmsManager()
    {
        return alarmsManager;
    }

    /**
     * Returns null at once if no interface has been set. Otherwise it polls isReady every 500 ms
     * with no time limit, ignoring interrupts.
     */
    public static ServiceInterface getServiceInterface()
    {
        if (serviceInterface != null) {
            while(! serviceInterface.isReady())
            {
                    System.out.println("getServiceInterface(), Not ready....");
                try
                {
                    Thread.sleep(500L);
                }
                catch (Exception e)
                {
                }
            }
            System.out.println("Ready...");
            return serviceInterface;
        }
        return null;
    }

    /**
     * Waits in 100 ms sleeps until setServiceInterface has stored a value, but does not check
     * isReady.
     */
    public static ServiceInterface getServiceInterfaceNoWait()
    {
        while (serviceInterface == null) {
            System.out.println("getServiceInterfaceNoWait(), Not ready....");
            try
            {
                Thread.sleep(100L);
            }
            catch (Exception e)
            {
            }
        }
        System.out.println("Ready...");
        return serviceInterface;
    }

    public static void setServiceInterface(ServiceInterface serviceInterfaceIn)
    {
        System.out.println("Milebex's service interface has been set");
        serviceInterface = serviceInterfaceIn;
    }

    /**
     * A Thread object is built on every call, but only the first call on an instance starts one;
     * later calls just log.
     */
    public void pollFileOpenRequest()
    {
        Thread run = new Thread(new FileOpenRequestPoller(this));
        run.setName("Open File Request Thread");
        if (!this.pollingStarted) {
            this.frame.m_OSystem.writeLoggingMessage("pollFileOpenRequest is starting");
            run.start();
            this.pollingStarted = true;
        } else {
            this.frame.m_OSystem.writeLoggingMessage("pollFileOpenRequest already running, no need to start");
        }
    }
    
    public ZWDataPusher getDataPusher(){
        return this.dataPusher;
    }
}
