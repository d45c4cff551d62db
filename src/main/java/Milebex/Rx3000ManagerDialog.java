/*
 * Builds and shows a window that manages one RX3000 logger through a local web page, and it also
 * prepares the shared HobowareBridge singleton for that device. The constructor gives the bridge a
 * USB driver if it has none, hands it the device's session parameters and app properties, creates
 * the window and calls initComp. After that, open(port) loads the page and shows the window, and
 * close() clears the bridge session and resets the host device address. Every window call branches
 * on platformWindows: Windows gets a modal JDialog owned by the parent, and other systems get a
 * standalone JFrame, so only one of dialog and frame is ever set. A static instance holds the
 * latest dialog until disposeWindow or closeOnUnplug clears it.
 */
package Milebex;

import RalreVan.OnsetSystem;
import RalreVan.connect.OConnectUSBHT;
import RalreVan.logger.oserial.OLoggerUF770;

import com.quanora.devicecomm.usb.driver.HobowareBridge;
import com.quanora.devicecomm.usb.driver.HobowareBridge.UsbSessionParams;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowListener;
import java.util.Properties;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebEngine;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A window for managing an RX3000 logger. The window displays a web page
 * served from a local port.
 */
public class Rx3000ManagerDialog {
    static Logger log = LogManager.getLogger(Rx3000ManagerDialog.class);
    JFXPanel fxPanel;
    WebEngine webEngine;
    String currentUrl;
    OLoggerUF770 deviceLogger;
    OnsetSystem system;

    JPanel contentPanel;
    private boolean platformWindows;
    private JFrame frame;
    private JDialog dialog;
    public MilebexFrame m_ParentFrame;
    /**
     * Set by each constructor, so it holds only the latest dialog; it is reset to null when that
     * window is disposed or closed while hidden.
     */
    private static Rx3000ManagerDialog instance;

    Rx3000ManagerDialog(OLoggerUF770 deviceLogger, MilebexFrame m_ParentFrame) {
        this.deviceLogger = deviceLogger;
        this.system = m_ParentFrame.m_OSystem;
        this.m_ParentFrame = m_ParentFrame;
        // The instance is registered before any bridge or window setup runs.
        instance = this;

        // Initialize the bridge.
        HobowareBridge bridge = HobowareBridge.getInstance();

        // The driver is set only when the bridge has none, so the driver from the first dialog
        // stays in place for later ones.
        if (bridge.getUsbDriver() == null) {
            bridge.setUsbDriver(this.system.getDriverInterface());
        }

        // Set the parameters for the device
        String serialNumber = this.deviceLogger.getDevice().getSerialNumber();
        // The serial number is copied from the device onto the logger because open() reads it into
        // the page URL and close() logs it.
        this.deviceLogger.setSerialNumber(serialNumber);
        log.info("Set logger serial number to " + serialNumber);
        OConnectUSBHT ohtConn = (OConnectUSBHT) this.deviceLogger.getOConnect();
        int devHandle = this.deviceLogger.getDevice().getDeviceHandle();
        UsbSessionParams usbSessionParams = new UsbSessionParams();
        usbSessionParams.serialNumber = serialNumber;
        usbSessionParams.deviceHandle = devHandle;
        // The session id is the HT wrapper's host device address, which close() later resets.
        usbSessionParams.sessionId = ohtConn.getHTWrapper().getHostDeviceAddress();
        bridge.setDeviceSessionParams(usbSessionParams);

        Properties bridgeProps = new Properties();
        String isDebug = System.getProperty("DebugMenu", "off");
        // Debug actions are on only when the DebugMenu system property is exactly "on"; if the
        // property is unset it defaults to "off" and gives "false".
        bridgeProps.setProperty("hoboware.enable.debug.actions", isDebug.equals("on") ? "true" : "false");
        bridgeProps.setProperty("hoboware.enable.sethostip", "true");
        bridgeProps.setProperty("hoboware.enable.setapn", "true");
        bridgeProps.setProperty("hoboware.enable.dealer", "true");

        Preferences prefs = m_ParentFrame.getPreferences();
        // When no us_units preference is stored, US units default to true.
        bridgeProps.setProperty("us.units", Boolean.toString(prefs.getBoolean("us_units", true)));

        bridge.setAppProperties(bridgeProps);

        // This keeps the JavaFX runtime alive after its last window closes, so later dialogs can
        // still queue work with Platform.runLater.
        Platform.setImplicitExit(false);
        platformWindows = system.isPlatformWindows();

        if (platformWindows) {
            dialog = new JDialog(m_ParentFrame, MilebexFrame.uimessageBundle.getString("rx3000.manager"), true);
        } else {
            frame = new JFrame(MilebexFrame.uimessageBundle.getString("rx3000.manager"));
        }

        // Must run after dialog or frame is created, because initComp dereferences whichever one
        // belongs to this platform.
        initComp();
    }

    public void open(Integer localPort) {
        String urlString = "http://127.0.0.1:" + localPort + "/u40config/manager.xhtml?deviceSn=" + this.deviceLogger.getSerialNumber() + "&userId=" + "1";

        // The page load is queued on the JavaFX thread, so it can finish after the window is
        // already showing.
        Platform.runLater(new Rx3000ManagerLoadUrlTask(this, urlString));

        if (platformWindows) {
            this.dialog.pack();
        } else {
            this.frame.pack();
        }
        // Centering comes after pack so the packed size is used.
        OSwingUtilities.centerWindow(platformWindows ? this.dialog : this.frame);
        if (platformWindows) {
            // On a modal dialog this call blocks until the dialog is hidden.
            this.dialog.setVisible(true);
        } else {
            this.frame.setVisible(true);
        }
    }

    public void close() {
        log.info("RX3000 Manager closing");
        HobowareBridge bridge = HobowareBridge.getInstance();
        try {

            log.info("Clearing bridge for device " + deviceLogger.getSerialNumber());
            // Passing null clears the session parameters that the constructor gave the bridge.
            bridge.setDeviceSessionParams(null);
            OConnectUSBHT ohtConn = (OConnectUSBHT) this.deviceLogger.getOConnect();
            ohtConn.getHTWrapper().setHostDeviceAddress((byte) -1);
        } catch (RuntimeException rte) {
            log.warn("Error closing device session: " + rte);
            OSwingUtilities.printStackTrace(rte, log);
        }
    }

    public String getCurrentUrl() {
        return this.currentUrl;
    }

    public void addWindowListener(WindowListener windowListener) {
        if (platformWindows) {
            this.dialog.addWindowListener(windowListener);
        } else {
            this.frame.addWindowListener(windowListener);
        }
    }

    /**
     * Checks whether the current window is showing. If it is, the method waits 250 ms and disposes
     * it, which also clears instance; if not, it only clears instance.
     */
    public void closeOnUnplug() {

        boolean isVisible = false;
        if (platformWindows && dialog != null) {
            isVisible = this.dialog.isVisible();
        } else if (!platformWindows && frame != null) {
            isVisible = this.frame.isVisible();
        }

        if (isVisible) {
            // give the thread a break
            try {
                // An interruption is ignored and disposal goes ahead.
                Thread.sleep(250L);
            } catch (InterruptedException ie) {
            }
            disposeWindow();
        } else {
            instance = null;
        }
        try {
            finalize();
        } catch (Throwable t) {
        }
    }

    public static Rx3000ManagerDialog getInstance() {
        return instance;
    }

    public void initComp() {
        if (platformWindows) {
            // The close button does not hide or dispose the window by itself, so closing is
            // handled by the listener added next.
            this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        } else {
            this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        this.addWindowListener(new ManagerWindowCloseListener(this));

        if (platformWindows) {
            // pack() in open() uses this preferred size of 760 by 600.
            this.dialog.setPreferredSize(new Dimension(760, 600));
        } else {
            this.frame.setPreferredSize(new Dimension(760, 600));
        }

        contentPanel = new JPanel(new BorderLayout());

        // Prepare the FX Panel to show the UI
        fxPanel = new JFXPanel();
        Platform.runLater(new WebViewSetupTask(this, this, this.m_ParentFrame));

        contentPanel.add(fxPanel, BorderLayout.CENTER);

        if (platformWindows) {
            this.dialog.getContentPane().add(contentPanel);
        } else {
            this.frame.getContentPane().add(contentPanel);
        }
    }

    /**
     * Depth-first pre-order search: the node itself is checked first, then each child in document
     * order, and the first Element whose id attribute equals id is returned, or null if none
     * matches. For example, searching <div><span id="a"/></div> for "a" returns the span.
     */
    final Element findElementById(Node node, String id) {
        Element ret, el;
        String elid;
        if ((node.getNodeType()) == Node.ELEMENT_NODE) {
            el = (Element) node;
            if (((elid = el.getAttribute("id")) != null) && elid.equals(id)) {
                return el;
            }
        }
        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); ++i) {
            if ((ret = findElementById(nl.item(i), id)) != null) {
                return ret;
            }
        }
        return null;
    }

    final void disposeWindow() {
        // The instance is cleared before disposal, so getInstance returns null from this point on.
        instance = null;
        if (platformWindows) {
            this.dialog.dispose();
        } else {
            this.frame.dispose();
        }
    }
}
