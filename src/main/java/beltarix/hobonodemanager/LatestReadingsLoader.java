/*
 * Background thread that fetches the latest observations and copies each one's time and value onto
 * the matching active sensors of the dialog's current deployment. It then rebuilds the device
 * table model from that deployment. Results are indexed in a map by sensor id. Every device that
 * is not removed is then walked sensor by sensor, and each sensor is looked up by its formatted
 * full serial. An error response or an empty result ends the run before any sensor or the table is
 * touched.
 */
package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.interfaces.GetObservationFacade;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.GetObservationResponse;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.Status;

import beltarix.utilities.BeltarixUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class LatestReadingsLoader extends Thread {
    private BeltarixManagerDialog dialog;
    
    LatestReadingsLoader(final BeltarixManagerDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        BeltarixManagerDialog.logger.debug("Using GetObservationFacade to retrieve latest readings only");

        final GetObservationFacade gom = BeltarixManagerDialog.persistenceFactory.getObservation();

        GetObservationRequest gore = new GetObservationRequest();
        gore.getDeploymentDeviceSensorIds();

        // request only the last record of each group
        gore.setLastRecordOnlyGroup(Boolean.TRUE);
            
        GetObservationResponse gre = gom.getObservation(gore);
        
        BeltarixManagerDialog.logger.debug("Done getting observations from database.");

        // An error message in the response ends the run here, before anything is changed.
        if ((gre != null) && (gre.getErrorMessage() != null)) {
            BeltarixManagerDialog.logger.debug("Error getting latest observations: " 
                    + gre.getErrorMessage());
            return;
        }

        final List results = gre.getObservations();

        // A null list is treated like an empty one.
        if ((results == null) || results.size() == 0) {
            BeltarixManagerDialog.logger.debug("No observations yet, exiting from updateLatestReadingsFromDB.");
            return;
        }

        // index the observations by deployment device sensor id
        Map observationsMap = new HashMap(results.size());

        // When several observations share a sensor id, the first in the list is kept and later
        // ones are only logged; for example, ids A, B, A store two entries and skip the third.
        for (Observation observation : (List<Observation>) results) {
            if (observationsMap.containsKey(observation.getDeploymentDeviceSensorId())) {
                BeltarixManagerDialog.logger.info("Latest reading entry already exists for - " 
                        + observation.getDeploymentDeviceSensorId() + ", skipping...");
            } else {
                observationsMap.put(observation.getDeploymentDeviceSensorId(),
                    observation);
            }
        }

        // The logged count is the list size, skipped duplicates included, so it can exceed the
        // number of map entries.
        BeltarixManagerDialog.logger.debug("Number of latest readings retrieved: " + results.size());

        // combine the latest records with the current deployment's sensors
        List devices = dialog.getCurrentDep().getDeploymentDevices();

        DeploymentDevices deploymentDevice = null;
        List sensors = null;
        String fullSerial = null;
        
        // Only sensors reached through this loop are updated; removed devices are skipped
        // entirely, even if observations exist for their sensors.
        for (Iterator i= devices.iterator(); i.hasNext();) {
            deploymentDevice = (DeploymentDevices) i.next();

            // skip removed devices
            if (deploymentDevice.getDeviceId().getStatusId().getStatus() 
                    == Status.STATUS.REMOVED) {
                continue;
            }

            // active sensors of this device
            sensors = deploymentDevice.getActiveDeploymentDeviceSensors();

            for (Iterator j = sensors.iterator(); j.hasNext();) {
                final DeploymentDeviceSensors dds = (DeploymentDeviceSensors) j.next();

                // full serial number of device and sensor
                fullSerial =
                    BeltarixUtilities.formatFullSN(deploymentDevice.getDeviceId()
                        .getSerialNumber(), dds.getSensorId()
                        .getSerialNumber(), dds.getSensorId()
                        .getSubSerialNumber());

                // get an observation for this full SN
                final Observation gr = (Observation) 
                        observationsMap.get(fullSerial);

                // The map is keyed by getDeploymentDeviceSensorId, so a sensor matches only when
                // that id equals its formatted full serial; without a match the sensor keeps its
                // previous time and value.
                if (gr != null) {
                    // found a match, set the time and value
                    final long currentTime = gr.getTimestamp();
                    final String currentStringValue = gr.getValue();
                    BeltarixManagerDialog.logger.debug("Found matching sensor at id: " + dds.getId() + ", value = " 
                            + currentStringValue + ", time = " + currentTime);
                    dds.setLastMeasurementTime(currentTime);
                    dds.setLastMeasurementValue(currentStringValue);
                } else {
                    BeltarixManagerDialog.logger.debug("Error, no Observation found for SN: " + fullSerial);
                }
            }
        }

        // refresh the table model with the updated deployment
        dialog.replaceDataModelWithDeployment(dialog.getCurrentDep(), dialog.deviceTable);
    }
}
