/*
 * Drains batches of sensor observations from the dialog's observation queue on a worker thread and
 * applies them to the charts and the current deployment. Each pass pops one record, parses each
 * observation's value, and sends it to the real-time charts when its sensor is in the table and
 * flagged for plotting. It also keeps the newest observation per sub-serial in a map. A second
 * step writes those newest values onto the matching deployment device sensors. The plot time frame
 * is adjusted once more than 20 whole seconds have passed, and a NEW_OBSERVATIONS_ADDED event with
 * the updated serials is broadcast.
 */
package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;

import BrinoRia.BtraceLog;

import RalreVan.PerfLogging;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.Status;

import beltarix.hobonodemanager.charts.LocalChartArray;
import beltarix.hobonodemanager.charts.types.ceDataRecord;
import beltarix.hobonodemanager.charts.types.observation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

final class ObservationProcessor extends Thread {
    private BeltarixManagerDialog dialog;

    ObservationProcessor(BeltarixManagerDialog dialogIn) {
        dialog = dialogIn;
    }

    /**
     * Holds the thread that may keep looping; run stores its own thread here, and any other value
     * written from outside ends the loop after the current pass. volatile makes that outside write
     * visible to the looping thread.
     */
    public volatile Thread processingThread = null;
    private BtraceLog traceLog;

    /** Processes queued CE observations until processingThread no longer refers to this thread. */
    public final void run() {

        try {
            final Thread thisThread = Thread.currentThread();
            processingThread = thisThread;

            new LocalChartArray();
            long lastGraphUpdateTime = 0; // by setting to zero, will trigger first time
            // Both perf loggers are written only while PerfLogging is active; the count logger
            // records each batch's size.
            Logger perfProcessInBinLogger = LogManager.getLogger("perf.hnm.process-observations");
            Logger perfIncomingObsLogger = LogManager.getLogger("perf.hnm.observations-count");


            // traceLog marks the stages of a whole pass, while ce_read_all_elements marks the
            // stages within one observation and is handed to updatePlots.
            traceLog = new BtraceLog("hnm.process-observations");
            BtraceLog ce_read_all_elements = new BtraceLog("hnm.read-ce-observations");


            ceDataRecord observationRecord;
            // While bolPauseCEProcessing is set, each pass skips all work and goes straight back
            // to this test.
            while (processingThread == thisThread) {

                // check to see if we are suspended
                if (!dialog.bolPauseCEProcessing) {

                    // Rebuilt for each record, so the newest-per-sub-serial choice below only
                    // spans the observations of one batch.
                    HashMap<String, observation> subTypeSet = new HashMap<String, observation>();
                    observationRecord = dialog.observationQueue.pop();

                    BeltarixManagerDialog.logger.debug("After pulling from the observation queue size is now " + dialog.observationQueue.size());
                    List<Observation> currentObservations = observationRecord.obsList;

                    BeltarixManagerDialog.logger.debug("Received " + currentObservations.size() + " observations from the CE.");

                    Iterator<Observation> obsIt = currentObservations.iterator();

                    if (PerfLogging.isActive()) {
                        PerfLogging.getInstance().startTimeLog(perfProcessInBinLogger);
                        perfIncomingObsLogger.info(Integer.toString(currentObservations.size()));
                    }


                    Observation inObs;

                    traceLog.tagRunStart();
                    traceLog.tagRunState("read all CE observations", null);

                    // iterate over each observed value
                    while (obsIt.hasNext()) {
                        inObs = obsIt.next();
                        String fullSensorSerial = inObs.getDeploymentDeviceSensorId();
                        String observationValue = inObs.getValue();
                        // A null value is logged here and the observation is skipped.
                        if (observationValue == null) {
                            String msg = null;
                            // Building the detailed message reads more fields of the observation;
                            // if that throws, a shorter message with only the serial is logged
                            // instead.
                            try {
                                msg = "Observation value NULL for " + "\n" + "Full Sensor SN: " + fullSensorSerial + "\n" + "Meas. Type: " + inObs.getMeasurementType() + "\n" + "Meas. Time: " + inObs.getTimestamp();
                            } catch (Exception e) {
                                OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                                msg = "Observation value NULL for " + "\n" + "Full Sensor SN: " + fullSensorSerial;
                            }
                            BeltarixManagerDialog.logger.debug(msg);
                            continue;
                        }
                        String subTypeName = inObs.getMeasurementType();
                        String subTypeUnits = inObs.getUnitOfMeasurement();
                        long measurementTime = inObs.getTimestamp();

                        // Serials without a colon, or starting with one, give index -1 or 0, and
                        // the observation is dropped without logging: it is neither charted nor
                        // stored.
                        int index = fullSensorSerial.indexOf(":");

                        if (index > 0) {
                            ce_read_all_elements.tagRunStart();
                            ce_read_all_elements.tagRunState("Create chart observation", null);
                            // Example: "1000:1000-2" gives baseSerial "1000", channel "2" (text
                            // after the first dash) and subSerial "1000-2" (text after the colon).
                            // With no dash, indexOf returns -1, so channel becomes the whole
                            // serial.
                            String baseSerial = fullSensorSerial.substring(0, index);
                            String channel = fullSensorSerial.substring(fullSensorSerial.indexOf('-') + 1, fullSensorSerial.length());
                            String subSerial = fullSensorSerial.substring(index + 1, fullSensorSerial.length());
                            // Accepts "NaN", which parses to a NaN double; unparsable text is
                            // logged and the observation is skipped.
                            double obsValueDouble;
                            try {
                                // Blanks are trimmed first, so " 21.5 " parses to 21.5.
                                obsValueDouble = Double.valueOf(observationValue.trim()).doubleValue();
                            } catch (NumberFormatException e) {
                                BeltarixManagerDialog.logger.debug("Observation value not a number for " + "\n" + "Full Sensor SN: " + fullSensorSerial);
                                // The per-observation trace run is closed before skipping, just as
                                // at the end of the normal path.
                                ce_read_all_elements.tagRunState(null, null);
                                continue;
                            }

                            // The exact text NaN lands here. Signed forms such as -NaN also parse
                            // to NaN but fail this comparison, so the else branch catches them
                            // through the parsed value's text. Both branches only log, and the NaN
                            // value is still charted and stored.
                            if (observationValue.trim().equalsIgnoreCase("NaN")) {
                                String msg = "Observation contained NaN for " + "\n" + "Full Sensor SN: " + fullSensorSerial + "\n" + "Meas. Type: " + subTypeName;
                                BeltarixManagerDialog.logger.debug(msg);
                            } else {
                                String sData = Double.toString(obsValueDouble);
                                if (sData.equalsIgnoreCase("NaN")) {
                                    String msg = "Parsed observation contained NaN for " + obsValueDouble + "\n" + "Full Sensor SN: " + fullSensorSerial + "\n" + "Meas. Type: " + subTypeName;
                                    BeltarixManagerDialog.logger.debug(msg);
                                }
                            }

                            observation anObs = new observation();
                            // The serial field gets the text after the colon, while the sub-serial
                            // field gets the channel; the second step below matches sensors
                            // against that channel value.
                            anObs.setStrSensorSerialNumber(subSerial);
                            anObs.setData(obsValueDouble);
                            anObs.setObservationTime(measurementTime);
                            anObs.setStrSensorName("sensor");
                            anObs.setStrMeasurementType(subTypeName);
                            anObs.setStrUnitsOfMeasure(subTypeUnits);
                            anObs.setStrSensorBaseSerialNumber(baseSerial);
                            anObs.setStrSensorSubSerialNumber(channel);


                            // An existing entry is replaced only by an observation with a newer
                            // timestamp.
                            if (subTypeSet.containsKey(subSerial)) {
                                observation obsTemp = subTypeSet.get(subSerial);
                                long prevTime = obsTemp.getObservationTime();
                                // Example: entries at 100 then 200 for one key leave the 200 one,
                                // while 200 then 100, or two at 100, keep the first. Charting
                                // below still happens for every parsed observation, not just the
                                // kept one.
                                if (prevTime < anObs.getObservationTime()) {
                                    subTypeSet.remove(subSerial);
                                }
                            }

                            Date aDate = new Date(anObs.getObservationTime());
                            // Puts the new observation when the key was absent or was just removed
                            // as older.
                            if (!subTypeSet.containsKey(subSerial)) {
                                subTypeSet.put(subSerial, anObs);
                            }

                            ce_read_all_elements.tagRunState("Set sensor for observation", null);

                            // Looks up the sensor to decide whether to chart. The device must
                            // match baseSerial and be an endpoint or repeater. The sensor's parent
                            // must not be REMOVED, its sub-serial must match the channel ignoring
                            // case, and it must appear in the device table.
                            List<DeploymentDevices> devices = dialog.getCurrentDep().getDeploymentDevices();
                            boolean foundSensor = false;
                            boolean showOnPlot = false;
                            for (DeploymentDevices device : devices) {
                                if (device.getDeviceId().getSerialNumber().equals(baseSerial)) {
                                    // Once a sensor has been found, the next device with the same
                                    // serial ends the search instead of being examined.
                                    if (foundSensor == true)
                                        break;
                                    Element thisDevice = device.getDeviceId();
                                    try {
                                        if (thisDevice.isEndpoint() || thisDevice.isRepeater()) {
                                            // Sensors come from the last entry of the device's own
                                            // deployment-device list; an empty list makes get(-1)
                                            // throw, which the catch below logs before moving on
                                            // to the next device.
                                            List<DeploymentDeviceSensors> sensors = thisDevice.getDeploymentDevices().get(thisDevice.getDeploymentDevices().size() - 1).getActiveDeploymentDeviceSensors();
                                            if (sensors == null) {
                                                String alertMsg = BeltarixManagerDialog.hobonodedialogBundle.getString("error.device.is.not.a.receiver.but.has.no.sensors.in.the.database");
                                                BeltarixManagerDialog.logger.debug(alertMsg);
                                                // Skips this device and continues with the next one.
                                                continue;
                                            }
                                            Iterator<DeploymentDeviceSensors> sensorIt = sensors.iterator();
                                            while (sensorIt.hasNext()) {
                                                DeploymentDeviceSensors dds = sensorIt.next();
                                                Element sensor = dds.getSensorId();
                                                // A sensor whose parent device has status REMOVED is
                                                // never matched, even when its channel fits.
                                                if (sensor.getParentDevice().getStatusId().getStatus() != Status.STATUS.REMOVED) {
                                                    if (channel.equalsIgnoreCase(sensor.getSubSerialNumber())) {
                                                        // check that the sensor is shown in the table
                                                        boolean sensorExists = dialog.doesElementExistInTable(sensor);
                                                        if (sensorExists) {
                                                            anObs.setSensorElment(sensor);
                                                            foundSensor = true;
                                                            // A null or non-positive show-on-plot value keeps
                                                            // the observation off the charts, though it is still
                                                            // kept in the map.
                                                            if ((dds.getShowOnPlot() != null) && (dds.getShowOnPlot().intValue() > 0)) {
                                                                showOnPlot = true;
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            } /* end looking for corresponding devices obs.*/
                                        }
                                    } catch (Exception e) {
                                        BeltarixManagerDialog.logger.debug("Exception checking for valid sensor in ProcessCEObservations");
                                        OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                                    }
                                }
                            }
                            if (showOnPlot == true) {
                                try {
                                    // Failures while plotting are logged so that one observation
                                    // does not stop the batch.
                                    dialog.rtCharts.updatePlots(anObs, ce_read_all_elements);
                                } catch (Exception e) {
                                    OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                                }
                            }
                            ce_read_all_elements.tagRunState(null, null);
                        } /*  index for : was found*/
                    } /* observations iterator - obsIt*/

                    traceLog.tagRunState("update all last meas. time/value", null);

                    // Collects the full serials of sensors whose last measurement was written and
                    // goes out with the change event at the end of the pass; it may be empty.
                    Set<String> updatedElements = new HashSet<String>();
                    // iterate over each sensor and update the last measurement time and value
                    int tempSubTypeSetSize = subTypeSet.size();
                    // The alert counts the distinct sub-serials kept, not the raw observations
                    // received; an empty map shows nothing.
                    if (tempSubTypeSetSize > 0) {
                        dialog.showAlertControls(Color.BLACK, false, "Processing " + tempSubTypeSetSize + " new observations");
                    }

                    // Writes each kept observation onto its deployment sensor using the same
                    // device and sensor tests as the charting step. The value is stored as
                    // Double.toString text, so 21.5 becomes "21.5" and NaN becomes "NaN".
                    for (final Map.Entry<String, observation> subTypeEntry : subTypeSet.entrySet()) {
                        final Map.Entry<String, observation> entry = subTypeEntry;
                        final observation observedValue = entry.getValue();
                        String baseSerial = observedValue.getStrSensorBaseSerialNumber();
                        String subSerial = observedValue.getStrSensorSubSerialNumber();
                        long obsTime = observedValue.getObservationTime();
                        double obsValue = observedValue.getData();
                        List<DeploymentDevices> devices = dialog.getCurrentDep().getDeploymentDevices();
                        for (final DeploymentDevices deviceDeployment : devices) {
                            //search in all devices in the most current deployment

                            Element foundDevice = deviceDeployment.getDeviceId();
                            if (foundDevice.getSerialNumber().equals(baseSerial)) {
                                final Element thisDevice = deviceDeployment.getDeviceId();
                                try {
                                    if (thisDevice.isEndpoint() || thisDevice.isRepeater()) {
                                        List<DeploymentDeviceSensors> sensors = thisDevice.getDeploymentDevices().get(thisDevice.getDeploymentDevices().size() - 1).getActiveDeploymentDeviceSensors();
                                        // Unlike the charting step, a null sensor list ends the
                                        // device search for this entry instead of trying later
                                        // devices with the same serial.
                                        if (sensors == null) {
                                            BeltarixManagerDialog.logger.debug("Error, device is not a receiver, but has no sensors in the database");
                                            // Skips this sensor; the processing thread continues.
                                            break;
                                        }
                                        Iterator<DeploymentDeviceSensors> sensorIt = sensors.iterator();
                                        while (sensorIt.hasNext()) {
                                            final DeploymentDeviceSensors dds = sensorIt.next();
                                            Element sensor = dds.getSensorId();
                                            if (sensor.getParentDevice().getStatusId().getStatus() != Status.STATUS.REMOVED) {
                                                if (subSerial.equalsIgnoreCase(sensor.getSubSerialNumber())) {
                                                    // check that the sensor is shown in the table
                                                    boolean sensorExists = dialog.doesElementExistInTable(sensor);
                                                    if (sensorExists) {
                                                        try {
                                                            String sData = Double.toString(obsValue);
                                                            BeltarixManagerDialog.logger.debug("Sensor " + baseSerial + "-" + subSerial + " being updated with: " + new Date(obsTime) + ", " + obsValue + ", " + sData);
                                                            if (sData.equalsIgnoreCase("NaN")) {
                                                                String msg = "Error, toString() resulted in NaN for " + obsValue + "\n" + "Time: " + obsTime + "\n" + "Full Sensor SN: " + subSerial + "\n" + "Product: " + sensor.getProductId().getProductCode();
                                                                BeltarixManagerDialog.logger.debug(msg);
                                                            }


                                                            // Only the first sensor that passes every test is
                                                            // updated, because of the break below; if setting
                                                            // the values throws, the loop moves on to the next
                                                            // sensor.
                                                            dds.setLastMeasurementTime(obsTime);
                                                            dds.setLastMeasurementValue(sData);
                                                            updatedElements.add(sensor.getFullSensorSerialNumber());
                                                            break;
                                                        } catch (Exception e) {
                                                            BeltarixManagerDialog.logger.debug("Exception setting table element with the latest observation");
                                                            OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                                                        }
                                                    }
                                                }
                                            }
                                        } /* end looping over sensors*/
                                    }
                                } catch (Exception e) {
                                    BeltarixManagerDialog.logger.debug("Exception updating table element with the latest observation");
                                    OSwingUtilities.printStackTrace(e, BeltarixManagerDialog.logger);
                                }
                                // only the first matching device is updated
                                break;
                            }
                        }
                    }

                    traceLog.tagRunState("adjust plot timeframe", null);

                    Date aDate = new Date();
                    long newTime = aDate.getTime();
                    // Whole seconds since the last adjustment, rounded down; the zero start value
                    // makes the first pass always qualify. Example: a last adjustment at 10,000 ms
                    // and now 31,500 ms give 21, which is over 20, while 30,999 ms gives 20 and
                    // waits.
                    long diff = (newTime - lastGraphUpdateTime) / 1000;
                    BeltarixManagerDialog.logger.debug("Before checking time diff before adjustPlotTimeFrame, queue size is " + dialog.observationQueue.size());

                    if ((diff > 20)) {
                        dialog.rtCharts.adjustPlotTimeFrame(dialog.rtCharts.intTimeIndex, 0, "all", "all", null, true, traceLog);
                        // The time is read again after adjusting, so the wait counts from the end
                        // of the adjustment.
                        lastGraphUpdateTime = (new Date()).getTime();
                    }

                    traceLog.tagRunState("notify dep. change observers", null);

                    ArrayList<DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS> changeCode = new ArrayList<DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS>();
                    changeCode.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.NEW_OBSERVATIONS_ADDED);
                    // Sent on every pass that processed a record, even when no sensor was updated;
                    // listeners receive the current deployment and the updated serials.
                    DeploymentChangeObservable.getInstance().deploymentChanged(new DeploymentChangeObject(changeCode, updatedElements, dialog.getCurrentDep()));

                    traceLog.tagRunState(null, null);
                    if (PerfLogging.isActive()) {
                        PerfLogging.getInstance().finishTimeLog(perfProcessInBinLogger);
                    }
                }
            }
        } catch (InterruptedException ie) {
            // An InterruptedException raised anywhere in the loop is logged and ends the thread;
            // the loop is not resumed.
            OSwingUtilities.printStackTrace(ie, BeltarixManagerDialog.logger);
        }
        BeltarixManagerDialog.logger.debug("thread processing should stop");

    }

}
