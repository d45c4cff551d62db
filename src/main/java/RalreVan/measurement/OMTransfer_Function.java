package RalreVan.measurement;

/**
 * Implementations scale the raw value against fullRawCount to produce engineering units.
 */
public interface OMTransfer_Function {


    /**
     * Performs the data conversion from raw into workable units
     * @param raw_data_slave the raw data value to convert
     * @param fullRawCount the full raw count to normalize results against
     * @return the value in workable units
     */
    public double transferFunction(double raw_data_slave, double fullRawCount);

}
