/*
 * Reacts to one device being plugged or unplugged while holding the frame's m_lockObject. It first
 * walks the frame's owned windows: it closes and releases device-selection dialogs, notifies any
 * USB command console on the event thread, and marks firmware-updater devices as not open. It then
 * compares the changed serial number with the frame's current one. When they match, it closes the
 * dialogs that depend on the current device and the Rx3000 manager, and marks the frame's logger
 * static. Every path updates the device count and normally ends with the frame's
 * defaultActionOnPlug.
 */
package Milebex;

import Milebex.eeprom.EEPROMDialog;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Handles devices changed event.
 */
@SuppressWarnings({"CloneableClassWoClone", "ClassWithoutLogger", "serial", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class DevicesChangedTask implements Runnable
{
    // UsbConsoleNotifier reads this field and plugged directly when it forwards the change to a
    // console.
    final String changedSerialNumber; // immutable
    final boolean plugged; // immutable
    private MilebexFrame frame; // final
    private int deviceCount;


    /**
     * Sole constructor that takes the following parameters:
     * @param changedSerial string representing the serial number of changed
     * station
     * @param inPlugged boolean passed on to the frame's plug handling
     * @param deviceCount integer of the device count
     */
    DevicesChangedTask(MilebexFrame jFrame, String changedSerial,
            boolean inPlugged, int deviceCount)
    {
        this.frame = jFrame;
        changedSerialNumber = changedSerial;
        plugged = inPlugged;
        this.deviceCount = deviceCount;
    }

    @Override
    public final void run()
    {
        Window[] owned;
        MilebexFrame.logger.debug("Waiting to obtain lock on m_lockObject...");

        // Locking m_lockObject around the whole scan and comparison makes this task wait for, and
        // run one after, any other code that locks the same object, including other
        // DevicesChangedTask runs.
        synchronized (this.frame.m_lockObject)
        {
            MilebexFrame.logger.info("Got the lock; beginning devicesHaveChanged thread...");
            OSwingUtilities.displayThreadData("DEVICES_HAVE_CHANGED",
                Thread.currentThread(), MilebexFrame.logger);

            // The owned-window list is read once here. A window opened while the loop runs is not
            // visited.
            owned = this.frame.getOwnedWindows();
            MilebexFrame.logger.debug("Found " + owned.length + " owned windows");

            for (int windowCt = 0; windowCt < owned.length; windowCt++)
            {
                MilebexFrame.logger.debug("Owned window #" + (windowCt + 1) + ": " + owned[windowCt].getClass());

                if (owned[windowCt] instanceof SelectDeviceDialog)
                {
                    /*
                     * If this is a SelectDeviceDialog, close it if visible
                     * and release it.
                     */
                    ODialog selectDevDialog =
                        (ODialog)owned[windowCt];

                    if (selectDevDialog.isVisible())
                    {
                        selectDevDialog.thisWindowClosing(
                            new WindowEvent(selectDevDialog,
                                WindowEvent.WINDOW_CLOSING));
                    }

                    selectDevDialog.finalizeMe();
                }
                else if (owned[windowCt] instanceof USBCommandConsole)
                {
                    USBCommandConsole dialog =
                        (USBCommandConsole)(owned[windowCt]);
                    UsbConsoleNotifier notifier =
                        new UsbConsoleNotifier(this, dialog);
                    MilebexFrame.logger.debug("Notifying USB Console of device change");
                    // invokeLater only queues the notification on the Swing event thread. This
                    // task therefore does not wait for the console while it still holds the lock.
                    SwingUtilities.invokeLater(notifier);
                }
                else if (owned[windowCt] instanceof UXFirmwareUpdater)
                {
                    UXFirmwareUpdater updater =
                        (UXFirmwareUpdater)owned[windowCt];
                    // Only the updater's device is marked not open; the updater window itself is
                    // left as it is.
                    updater.logger.getDevice().setOpen(false);
                }
            }

            // This stays null when the frame has no current serial number, and that selects the
            // early-return path below.
            String workingSNum = null;

            if (this.frame.getCurrentSerialNumber() != null)
            {
                workingSNum = OSwingUtilities.removeLeadingZeros(this.frame.
                    getCurrentSerialNumber()).trim();
            }

            // Both serial numbers go through the same removeLeadingZeros and trim steps, so they
            // are compared in the same form.
            String changedSNum = OSwingUtilities.removeLeadingZeros(
                    changedSerialNumber).trim();

            // See if the device still exists
            if (workingSNum == null)
            {
                MilebexFrame.logger.debug("No working S/N");
                MilebexFrame.logger.info("Number of Devices = " + deviceCount);
                this.frame.defaultActionOnPlug(plugged);

                // A NullPointerException from updateDeviceCount is only logged here, and the task
                // still returns normally.
                try
                {
                    this.frame.updateDeviceCount(deviceCount);
                }
                catch (NullPointerException npe)
                {
                    OSwingUtilities.printStackTrace(npe, MilebexFrame.logger);
                }

                return;
            }

            boolean noDevice = false;
            MilebexFrame.logger.debug("Comparing Serial Numbers...\n   Current S/N: " +
                workingSNum + "\n   Changed S/N: " + changedSerialNumber);

            // Case is ignored in the comparison, so after normalising, "ab12" and "AB12" count as
            // the same device. A mismatch sets noDevice, which means the changed device was not
            // the current one, and the current device's windows stay open.
            if (!workingSNum.equalsIgnoreCase(changedSNum))
            {
                // the changed device is not the current one
                noDevice = true;
            }

            if (noDevice)
            {
                MilebexFrame.logger.info("Device still exists");
            }
            else
            {
                // This branch runs only when the changed device is the current one. The owned
                // windows are read again here rather than reusing the earlier list.
                Window[] ownedNow = this.frame.getOwnedWindows();

                for (int windowCt = 0; windowCt < ownedNow.length; windowCt++)
                {
                    // Config dialogs are closed through closeSafely, and alarm, EEPROM, launch and
                    // static-temperature dialogs through closeOnUnplug. Any other ODialog is only
                    // logged and stays open.
                    if (ownedNow[windowCt] instanceof OpShuttleConfigDialog)
                    {
                        OpShuttleConfigDialog config =
                            (OpShuttleConfigDialog)ownedNow[windowCt];
                        config.closeSafely();
                    }
                    else if (ownedNow[windowCt] instanceof AlarmsDialog ||
                        ownedNow[windowCt] instanceof EEPROMDialog ||
                        ownedNow[windowCt] instanceof LaunchDialog ||
                        ownedNow[windowCt] instanceof StaticTempDialog)
                    {
                        ODialog oDialog = (ODialog)ownedNow[windowCt];
                        MilebexFrame.logger.debug("Killing ODialog at index: " +
                                    windowCt + " of " + oDialog.getClass());
                        oDialog.closeOnUnplug();
                        MilebexFrame.logger.debug("Window is killed");
                    }
                    else if (ownedNow[windowCt] instanceof ODialog)
                    {
                        MilebexFrame.logger.debug("Not killing ODialog at index: " +
                                    windowCt);
                    }
                }

                // close the Rx3000 manager dialog if it's up
                if (Rx3000ManagerDialog.getInstance() != null)
                {
                    Rx3000ManagerDialog sysDevDialog =
                        Rx3000ManagerDialog.getInstance();
                    MilebexFrame.logger.debug("Killing Rx3000ManagerDialog");
                    sysDevDialog.closeOnUnplug();
                    MilebexFrame.logger.debug("Window is killed");
                }

                try
                {
                    // If m_OLogger is null, the NullPointerException is logged and does not
                    // prevent the count update below.
                    this.frame.m_OLogger.setStatic(true);
                }
                catch (NullPointerException npe)
                {
                    OSwingUtilities.printStackTrace(npe, MilebexFrame.logger);
                }
            }

            try
            {
                // If this update throws NullPointerException, the task returns here and the
                // defaultActionOnPlug call after the block is skipped.
                this.frame.updateDeviceCount(deviceCount);
            }
            catch (NullPointerException npe)
            {
                OSwingUtilities.printStackTrace(npe, MilebexFrame.logger);
                return;
            }
        }

        // This runs after the lock is released, and only on the path where a current serial number
        // existed.
        this.frame.defaultActionOnPlug(plugged);

        MilebexFrame.logger.info("Ending devicesHaveChanged...");
    }
} // end DevicesChangedTask
