package Milebex.launch;

import Milebex.OSwingUtilities;

/**
 * Invoked later by SensorEnumerationTask to "render" enumerated sensors to the panel.
 */
final class SensorRenderTask implements Runnable {

    private SensorEnumerationTask enumerationTask;

    SensorRenderTask(SensorEnumerationTask task) {
        this.enumerationTask = task;
    }

    /**
     * The finally block runs even after a render failure, so the progress bar is always cleared.
     */
    public final void run() {
        try {
            // The information in the extraList argument will
            // be used to populate the form
            enumerationTask.sensors.addSensorViews(enumerationTask.sensors.extraList);
        } catch (Exception e) {
            // Errors are logged rather than rethrown so cleanup and the AFTER_REFRESH notice still
            // happen.
            LaunchPanel.log.error("Exception occurred in renderToForm, message: " + e.getMessage());
            OSwingUtilities.printStackTrace(e, LaunchPanel.log);
            return;
        } finally {
            // Remove progress bar and user message at bottom of panel.
            enumerationTask.sensors.showSensorProgressBar(false, "");

            // Notify observers that the refresh is done.
            SensorChangeObject co = new SensorChangeObject(
                    SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_REFRESH,
                    null);
            SensorChangeObservable sensorNotifier = SensorChangeObservable.getInstance();
            sensorNotifier.sensorChanged(co);

            // Packing after rendering resizes the window to the new sensor rows before it is
            // recentred.
            enumerationTask.sensors.getParentWindow().pack();
            OSwingUtilities.centerWindow(enumerationTask.sensors.getParentWindow());
        }
    }
}
