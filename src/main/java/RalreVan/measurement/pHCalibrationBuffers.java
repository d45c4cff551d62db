package RalreVan.measurement;

/**
 * A buffer point for a multicalibration record.  <br>
 * We don't always have all three buffers for a mulitcalibration record.<br>
 * Storing each as its own point makes it a little easier to deal with (and keeps it<br>
 * the same object for the other methods).<br>
 *
 */
public class pHCalibrationBuffers
{
    /**
     * This is an immutable point: the values are set once in the constructor and have no setters.
     */
    private double pH;
    private double mV;
    private double temperature;

    /**
     * Constructs the points from the Data values along with the pH<br>
     *
     * @param mV             calibration MilliVolts<br>
     * @param temperature   calibration Temp in Celsius<br>
     * @param pH            calibration pH Value<br>
     */
    public pHCalibrationBuffers(double mV, double temperature, double pH)
    {
        // Note that the constructor takes its arguments in the order mV, temperature, pH, which
        // differs from the order of the fields.
        this.pH = pH;
        this.mV = mV;
        this.temperature = temperature;
    }

    /**
     * Get the pH value<br>
     *
     * @return pH<br>
     */
    public double get_pH()
    {
        return pH;
    }

    /**
     * Get the mV value<br>
     *
     * @return mV<br>
     */
    public double get_mV()
    {
        return mV;
    }

    /**
     * Get the temperature value<br>
     *
     * @return temperature<br>
     */
    public double get_T()
    {
        return temperature;
    }
}
