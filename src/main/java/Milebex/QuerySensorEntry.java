/*
 * Holds one sensor row of a record query. At construction it copies from the persistence objects
 * its device label, sensor key, measurement type, sorted active group tags and an active interval.
 * That interval runs from creation to the builder's data end for an active sensor, or to its last
 * update otherwise. computeOverlap clips it to a requested range and to the deployment's own span,
 * asks the builder for the sample count there, and stores the count as the note. matchesTableRow
 * checks whether the builder's sensor table already holds a row with the same key and creation
 * time.
 */
package Milebex;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.ScaledSeries;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a sensor entry of a record query.
 */
final class QuerySensorEntry {

    boolean selected;
    String deviceLabel;
    String label;
    String sensorKey;
    String measurementType;
    String[] groupTags;
    Long createdAt;
    Long endAt;
    boolean active;
    DeploymentDeviceSensors sensor;
    Deployments deployment;
    private String serialNumber;
    private DeploymentDevices deploymentDevice;
    private QueryBuilder builder;
    private String note;

    QuerySensorEntry(QueryBuilder inBuilder, DeploymentDeviceSensors inSensor) {
        builder = inBuilder;
        groupTags = new String[0];

        DeploymentDeviceSensors sensor = inSensor;
        DeploymentDevices device = sensor.getDeploymentDeviceId();
        selected = false;
        deviceLabel = device.getLabel();
        serialNumber = device.getDeviceId().getSerialNumber();
        deviceLabel = new DeviceSelector(builder, device).toString();
        label = sensor.getLabel();
        // The key joins the sensor's serial and sub-serial numbers with a hyphen; e.g. serial 123
        // and sub-serial 4 give "123-4".
        sensorKey = sensor.getSensorId().getSerialNumber() + "-" + sensor.getSensorId().getSubSerialNumber();
        ScaledSeries ss = sensor.getScaledSeriesId();
        Integer scalable = sensor.getProductId().getIsScalable();

        // The scaled series' measurement type is used only when both a scaled series and a
        // scalable flag exist and the flag is positive; otherwise the product's default
        // measurement type applies.
        if (ss != null && scalable != null) {
            if (scalable.intValue() > 0) {
                measurementType = ss.getScaledMeasurementType();
                ss.getScaledUnits();
            }
            else {
                measurementType = sensor.getSensorId().getProductId().getDefaultMeasurementTypeId().getMeasurementType();
                sensor.getSensorId().getProductId().getDefaultMeasurementTypeId().getSiUnits();
            }
        }
        else {
            measurementType = sensor.getSensorId().getProductId().getDefaultMeasurementTypeId().getMeasurementType();
            sensor.getSensorId().getProductId().getDefaultMeasurementTypeId().getSiUnits();
        }

        // Only tags whose active flag is exactly 1 are kept; the array grows by one per tag and is
        // sorted afterwards, so tags list in natural string order.
        List<GroupTags> s = sensor.getGroupTags();
        for (Iterator<GroupTags> i = s.iterator(); i.hasNext(); ) {
            GroupTags gt = i.next();
            if (gt.getIsActive().intValue() == 1) {
                addGroupTag(gt.getTaggingId().getName());
            }
        }

        Arrays.sort(groupTags);
        note = "";
        // Any non-zero active flag counts as active.
        active = sensor.getIsActive().intValue() != 0;
        createdAt = sensor.getCreatedAt();

        // An active sensor's interval is open-ended, so it runs to the builder's data end; an
        // inactive one ends at its last update time.
        if (active) {
            endAt = builder.dataEnd.getTime();
        }
        else {
            endAt = sensor.getUpdatedAt();
        }

        this.sensor = sensor;
        deploymentDevice = this.sensor.getDeploymentDeviceId();
        deployment = deploymentDevice.getDeploymentId();
    }


    /**
     * Appends by copying the array into one a slot longer, so adding n tags copies quadratically
     * many elements; a null array becomes a single-element one.
     */
    private void addGroupTag(String name) {
        if (groupTags == null) {
            groupTags = new String[1];
            groupTags[0] = name;
            return;
        }

        int len = groupTags.length;
        String[] temp = new String[len + 1];

        for (int i = 0; i < len; i++) {
            temp[i] = groupTags[i];
        }

        temp[len] = name;
        groupTags = temp;
    }


    /**
     * Scans every row of the sensor table model, reading the key from column 2 and the creation
     * time from column 7, and returns true at the first row that matches both of this entry's
     * values.
     */
    public final boolean matchesTableRow() {
        for (int i = 0; i < builder.sensorsTable.getModel().getRowCount(); i++) {
            // Values are read from the table model, so reordered columns and sorted or filtered
            // rows still read the key and creation time.
            String key = (String) builder.sensorsTable.getModel().getValueAt(i, 2);
            Long created = (Long) builder.sensorsTable.getModel().getValueAt(i, 7);

            if (this.sensorKey.equals(key) && this.createdAt.equals(created)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Sets the note.
     *
     * @param inText The note to set.
     */
    public final synchronized void setNote(String inText) {
        note = inText;
    }


    /**
     * Retrieves the note.
     *
     * @return Value of note.
     */
    public final synchronized String getNote() {
        return note;
    }


    /**
     * Computes the point count that overlaps a given date interval.
     *
     * @param s         The start date of overlap interval.
     * @param e         The end date of overlap interval.
     * @return          Number of points in the overlap interval.
     */
    public final synchronized int computeOverlap(Date s, Date e) {
        int value = 0;

        // The intervals overlap when this entry starts no later than the range end and ends no
        // earlier than the range start; otherwise the count stays 0.
        if ((createdAt <= e.getTime()) && (endAt >= s.getTime())) {

            Date start, end;

            // Clips to the later of the two starts and the earlier of the two ends; e.g. entry
            // 10..50 and range 20..80 give 20..50.
            if (createdAt > s.getTime()) {
                start = new Date(createdAt);
            }
            else {
                start = s;
            }

            if (endAt < e.getTime()) {
                end = new Date(endAt);
            }
            else {
                end = e;
            }

            // The sample lookup key joins the device serial and the sensor key with a colon; e.g.
            // "S1" and "123-4" give "S1:123-4".
            String sensorName = serialNumber + ":" + sensorKey;
            // Clips again to the deployment: never before its activation, and never after its
            // expiry or, when it has none, the builder's data end.
            Date depActiveAt = new Date(deployment.getActivateAt());
            if (start.before(depActiveAt)) {
                start = depActiveAt;
            }

            Date depEndAfter;

            if (deployment.getExpireAt() == null) {
                depEndAfter = builder.dataEnd;
            }
            else {
                depEndAfter = new Date(deployment.getExpireAt());
            }

            if (end.after(depEndAfter)) {
                end = depEndAfter;
            }

            value = builder.getSampleCount(sensorName, start, end);
        }

        // The count is stored as the note even when it is 0, so the note always reflects the
        // latest computation.
        setNote(Integer.toString(value));
        return value;
    }

}
