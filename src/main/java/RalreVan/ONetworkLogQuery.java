package RalreVan;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.measurement.OMeasurement;

import beltarix.utilities.BeltarixUtilities;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.GetObservationResponse;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.TemporalFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A query of the observations the collection engine stored for some network sensors over a time
 * period, as a data set with one channel per sensor. The channel's network query ID is the
 * sensor's position in the query (getSensorForId). The readings, stored in SI units, come in US
 * units when the user shows US units, or as setUsingUsUnits says.
 */
public class ONetworkLogQuery implements ODataSetSource {

    private final List sensors;
    private final TemporalFilter filter;
    private final ArrayList<ONetworkSensor> networkSensors = new ArrayList<>();
    /**
     * Read once when the query is created, from us_units (true when unset). setUsingUsUnits only
     * takes effect before the first getDataSet.
     */
    private boolean usingUsUnits = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean("us_units", true);
    private ODataSet dataSet;

    /**
     * @param sensors the DeploymentDeviceSensors records to read
     * @param filter the time period
     */
    public ONetworkLogQuery(List sensors, TemporalFilter filter) {
        this.sensors = sensors;
        this.filter = filter;
    }

    public void setUsingUsUnits(boolean usingUsUnits) {
        this.usingUsUnits = usingUsUnits;
    }

    /**
     * Runs the query on first use; sensors without observations in the period give no channel.
     */
    @Override
    public ODataSet getDataSet() {
        // Built once; later calls return the same data set even if the units setting changed.
        if (dataSet == null) {
            ArrayList<OChannel> channels = new ArrayList<>();
            for (Object o : sensors) {
                OChannel channel = readSensor((DeploymentDeviceSensors) o);
                if (channel != null) {
                    channels.add(channel);
                }
            }
            dataSet = new ODataSet(channels, this);
            // The back link can only be set here, because the data set exists only after its
            // channels.
            for (OChannel channel : dataSet.getChannels()) {
                channel.getLoggerParameters().setDataSet(dataSet);
            }
        }
        return dataSet;
    }

    private OChannel readSensor(DeploymentDeviceSensors sensor) {
        GetObservationRequest request = new GetObservationRequest();
        // One sensor per request, named by the full serial number built from lookup ID, serial and
        // sub-serial.
        request.setDeploymentDeviceSensorIds(Collections.singletonList(BeltarixUtilities.formatFullSN(sensor.getSerialLookupId(),
                sensor.getSensorId().getSerialNumber(), sensor.getSensorId().getSubSerialNumber())));
        request.setTimePeriod(filter);
        GetObservationResponse response = PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL)
                .getObservation().getObservation(request);
        List observations = response == null ? null : response.getObservations();
        // The same sensor in another deployment has the same name: keep only this deployment's readings.
        Deployments deployment = sensor.getDeploymentDeviceId().getDeploymentId();
        if (observations != null) {
            // Drops readings before activation or after a set expiry; with a null expiry every
            // later reading stays.
            observations.removeIf(o -> ((Observation) o).getTimestamp() < deployment.getActivateAt()
                    || deployment.getExpireAt() != null && ((Observation) o).getTimestamp() > deployment.getExpireAt());
        }
        if (observations == null || observations.isEmpty()) {
            return null;
        }
        int n = observations.size();
        double[] values = new double[n];
        double[] times = new double[n];
        Observation first = (Observation) observations.get(0);
        // Units and measurement type come from the first observation and apply to every reading.
        String units = first.getUnitOfMeasurement() == null ? "" : first.getUnitOfMeasurement();
        for (int i = 0; i < n; i++) {
            Observation observation = (Observation) observations.get(i);
            // Values arrive as text; a non-numeric one throws NumberFormatException out of
            // getDataSet.
            values[i] = Double.parseDouble(observation.getValue());
            values[i] = usingUsUnits ? BeltarixUtilities.toUSValue(values[i], units) : values[i];
            times[i] = observation.getTimestamp();
        }
        // Every channel of one query gets this query's hash code as its name.
        OChannel channel = new OChannel(String.valueOf(hashCode()));
        channel.setEnabled(true);
        // The ID is the sensor's index in networkSensors, which getSensorForId relies on, so the
        // add must follow this line.
        channel.setNetworkQueryId(networkSensors.size());
        networkSensors.add(new ONetworkSensor(sensor));
        // Falls back to the sensor label when no measurement type is stored.
        String type = first.getMeasurementType() == null ? sensor.getLabel() : first.getMeasurementType();
        channel.setObjMeasurement(new OMeasurement(type, type, usingUsUnits ? BeltarixUtilities.toUSUnits(units) : units));
        channel.setLongDescription(type);
        channel.setShortDescription(type);
        OLogger.OLoggerParameters parameters = new OLogger.OLoggerParameters();
        parameters.setSerialNumber(sensor.getSerialLookupId());
        channel.setLoggerParameters(parameters);
        Calendar firstTime = Calendar.getInstance();
        firstTime.setTimeInMillis(first.getTimestamp());
        parameters.setCreationDate(firstTime);
        channel.setFirstSampleTime(firstTime);
        channel.setSampleCount(n);
        ArrayList intervals = new ArrayList();
        // One interval with log interval -1 over all samples; readings have no fixed spacing, so
        // their times come from the time array.
        intervals.add(new OIntervalItem(-1, -1));
        channel.setIntervals(intervals);
        channel.addSensorData(values, n);
        channel.setTimeArray(times);
        return channel;
    }

    /**
     * The sensor of the channel whose network query ID is id.
     */
    public ONetworkSensor getSensorForId(int id) {
        // Valid only after getDataSet; an ID that no channel got throws IndexOutOfBoundsException.
        return networkSensors.get(id);
    }

    @Override
    public String getLaunchDescription() {
        return ResourceBundle.getBundle("Milebex/UIMessage").getString("beltarix.dataset.title");
    }

    /**
     * Network data carries no data assistant parameters.
     */
    @Override
    public ArrayList getDA_Params() {
        // A new empty list on each call.
        return new ArrayList();
    }
}
