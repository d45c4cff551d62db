package Milebex;

/**
 * Simple Runnable for making sure the SystemDevicesChanged method is run on
 * the EDT
 */
@SuppressWarnings("serial")
final class UsbConsoleNotifier implements Runnable
{
    private USBCommandConsole console;
    private DevicesChangedTask task;

    UsbConsoleNotifier(DevicesChangedTask parent, USBCommandConsole dialog)
    {
        task = parent;
        console = dialog;
    }

    /**
     * Passes on the serial number and plug state of the task that created this notifier.
     */
    public final void run()
    {
        console.systemDevicesChanged(task.changedSerialNumber, task.plugged);
    }
}
