/*
 * Holds one raw channel reading with its channel and measurement and turns it into a value on
 * request; getCalculatedData returns 0.0 until calculateData has run.
 */
package RalreVan;

import RalreVan.channel.OChannel;
import RalreVan.measurement.OMeasurement;

public class ParseChannelMeasurementData {

    private OChannel channel;
    private OMeasurement measurement;
    private int rawData;
    private double calculatedData;

    public ParseChannelMeasurementData(OChannel channel,
            OMeasurement measurement,
            int rawData) {
        this.channel = channel;
        this.measurement = measurement;
        this.rawData = rawData;
    }

    public OChannel getChannel() {
        return channel;
    }

    public OMeasurement getMeasurement() {
        return measurement;
    }

    public int getRawData() {
        return rawData;
    }

    public double getCalculatedData() {
        return calculatedData;
    }

   /**
    * Converts the raw data with the measurement's transfer function and
    * applies the channel's scaling when it is enabled.
    */
    public void calculateData(){
        if(measurement != null){
            // Xfer takes a three-slot record, so the raw value goes in slot 0 and the other slots
            // stay zero.
            int[] recordData = new int[3];
            recordData[0] = rawData;
            calculatedData = measurement.Xfer(recordData);
            // Scaling is applied after the transfer: Xfer 2.0 with slope 1.5 and intercept 0.5
            // gives 3.5. Here channel must be non-null whenever measurement is set.
            if(this.channel.isScaledStatistic()){
                calculatedData *= (this.channel.getScaledSlope());
                calculatedData += (this.channel.getScaledIntercept());
            }
        }
    }
}
