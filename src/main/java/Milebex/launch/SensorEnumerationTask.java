/*
 * Builds the list the sensors panel renders: after an optional delay it enumerates the logger's
 * sensors, reads alarm configuration where supported and checks the logger status. On success it
 * flattens sensors and channels into the shared sensors.extraList and queues SensorRenderTask on
 * the Swing thread, which reads that list back through the sensors field. On failure it reports a
 * fatal event instead.
 */
package Milebex.launch;

import RalreVan.OException;
import RalreVan.OSensor;
import RalreVan.OSensorChannel;
import RalreVan.channel.OChannel;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.oserial.OLoggerUF769;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 *  Enumerates the logger's sensors and channels, then renders them on the Swing thread.
 **/
final class SensorEnumerationTask implements Runnable {

    final LaunchPanelSensors sensors;

    private int delayMillis;

    SensorEnumerationTask(LaunchPanelSensors sensors, int delayMillis) {
        this.sensors = sensors;
        this.delayMillis = delayMillis;
    }

    public final void run() {

        // A zero or negative delay skips the wait; an interruption only cuts the wait short, and
        // enumeration still proceeds.
        if (delayMillis > 0) {
            LaunchPanel.log.info("Sleeping before list serial sensors...");
            try {
                Thread.currentThread().sleep(delayMillis);
            } catch (InterruptedException ex) {
                LaunchPanel.log.debug("Interrupted during sleep; continuing.");
            }
        }

        ArrayList<OSensor> retval = null;

        // Precondition: sensors.logger must be an OLoggerOSER, or this cast throws
        // ClassCastException.
        retval = ((OLoggerOSER) sensors.logger).enumerateAvailableSensors(null);

        // Alarm-capable loggers must also be OLoggerUF769; a read failure is only logged, so the
        // status check below still runs.
        if (sensors.logger.isAlarmSupported()) {
            try {
                // Read in Channels
                ArrayList<OChannel> tempChannels = ((OLoggerUF769) sensors.logger).getChannelsFromLogger();
                ((OLoggerUF769) sensors.logger).readAlarmConfigurations(tempChannels);
            } catch (OException ex) {
                LaunchPanel.log.error("Exception while trying to read in alarm configuration: "
                        + ex.getMessage());
            }
        }

        // Any nonzero last status counts as failure; the dialog blocks this thread until
        // dismissed, and the early return leaves extraList untouched and queues no render task.
        if (sensors.logger.getLastStatus() != 0) {
            JOptionPane.showMessageDialog(null, LaunchPanelSensors.uiMessages
                    .getString("error.enumerating.sensors"), LaunchPanelSensors.uiMessages
                    .getString("enumeration"), JOptionPane.ERROR_MESSAGE);

            // Notify observers of the fatal error
            SensorChangeObservable.getInstance().sensorChanged(
                    new SensorChangeObject(
                            SensorChangeObject.SENSOR_CHANGE_EVENTS.FATAL,
                            null));

            return;
        }

        // Filled in order, each sensor directly followed by its own channels, e.g. sensor A with
        // two channels, then B gives A, A1, A2, B.
        sensors.extraList = new ArrayList<>(); // to hold all Sensors and
                                               // Channels

        OSensor sensor;

        Iterator<OSensor> iter = retval.iterator();

        while (iter.hasNext()) {
            sensor = iter.next();
            sensors.extraList.add(sensor);

            ArrayList<OSensorChannel> channelList = (ArrayList<OSensorChannel>) sensor
                    .getChannels();
            for (OSensorChannel channel : channelList) {
                sensors.extraList.add(channel);
            }
        }

        // The battery channel goes last, after all enumerated entries; its logging flag comes from
        // the logger's launch parameters.
        if (sensors.logger.isConfigurable()) {
            // Add the battery channel
            OChannel ch = new OChannel(8, 1,
                    1, (short) 5,
                    sensors.logger.getLaunchParameters().getLogBattery(),
                    sensors.logger);
            // Create ch's OMeasurement
            ch.setObjMeasurement(new OMVoltage_StdBattery());

            ch.getOSensorChoices().setUpInternalSensor(
                    "battery.display", "battery.voltage",
                    ch.getMeasurementObj(), false, 5);
            ch.setLoggersBatteryChannel(true);
            sensors.extraList.add(ch);
        }

        SwingUtilities.invokeLater(new SensorRenderTask(this));
    }
}
