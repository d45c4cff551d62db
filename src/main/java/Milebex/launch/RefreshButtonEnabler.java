package Milebex.launch;

final class RefreshButtonEnabler implements Runnable {

    private DeviceCloseWaiter waiter;

    RefreshButtonEnabler(DeviceCloseWaiter waiter) {
        this.waiter = waiter;
    }

    /**
     * Runs on the Swing thread; alarms follow the selection and refresh is enabled only if
     * visible.
     */
    public final void run() {

        // enable alarms only if an alarm sensor is selected
        waiter.statusObserver.sensors.setAlarmsEnabled(
                        waiter.statusObserver.sensors.hasSelectedAlarmSensor()
        );

        // refresh button only enabled if visible
        waiter.statusObserver.sensors.refreshButton
                .setEnabled(waiter.statusObserver.sensors.refreshButton.isVisible());
    }
}
