package Milebex.launch;

/**
 * Holds the settings of a sampling window set-up.
 */
public class SamplingWindowModel {
	
    /** Indicates whether a current reading (final averaged value) should be recorded */
	private boolean currentReading;	
    /** Indicates whether minimum value should be recorded */
	private boolean minimum;	
    /** Indicates whether a maximum value should be recorded */
	private boolean maximum;	
    /** Indicates whether averaged value should be recorded  */
	private boolean average;
    /** Indicates whether standard deviation should be recorded */
	private boolean stdDev;	
    /** Sampling interval, in seconds **/
	private double samplingIntervalSeconds;
    /** Maximum sampling interval, in seconds **/
	private double maximumSamplingIntervalSeconds;
    /** Logging interval, in seconds **/
    private double loggingIntervalSeconds;	

	/**
	 * Returns current (final averaged value) reading setting.
	 * @return A boolean value.
	 */
	public boolean isCurrentReading() {
		return currentReading;
	}

	/**
	 * Sets current reading.
	 * @param currentReading Whether a current reading should be recorded
	 */
	public void setCurrentReading(boolean currentReading) {
		this.currentReading = currentReading;
	}

	/**
	 * Returns minimum reading setting.
	 * @return A boolean value.
	 */
	public boolean isMinimum() {
		return minimum;
	}

	/**
	 * Sets the minimum reading setting.
	 * @param minimum Whether a minimum reading should be recorded
	 */
	public void setMinimum(boolean minimum) {
		this.minimum = minimum;
	}

	/**
	 * Returns maximum reading setting.
	 * @return A boolean value.
	 */
	public boolean isMaximum() {
		return maximum;
	}

	/**
	 * Sets the maximum reading setting.
	 * @param maximum Whether a maximum reading should be recorded
	 */
	public void setMaximum(boolean maximum) {
		this.maximum = maximum;
	}

	/**
	 * Returns average reading setting.
	 * @return A boolean value.
	 */
	public boolean isAverage() {
		return average;
	}

	/**
	 * Sets the average reading setting.
	 * @param average Whether an average reading should be recorded
	 */
	public void setAverage(boolean average) {
		this.average = average;
	}

	/**
	 * Returns standard deviation reading setting.
	 * @return A boolean value.
	 */
	public boolean isStdDev() {
		return stdDev;
	}

	/**
	 * Sets standard deviation reading setting.
	 * @param stdDev Whether a standard deviation reading should be recorded
	 */
	public void setStdDev(boolean stdDev) {
		this.stdDev = stdDev;
	}

	/**
	 * Returns the sampling interval, in seconds.
	 * @return A double value
	 */
	public double getSamplingIntervalSeconds() {
		return samplingIntervalSeconds;
	}

	/**
	 * Sets the sampling interval.
	 * @param samplingIntervalSeconds A sampling interval value, in seconds
	 */
	public void setSamplingIntervalSeconds(double samplingIntervalSeconds) {
		this.samplingIntervalSeconds = samplingIntervalSeconds;
	}

	/**
	 * Returns the maximum sampling interval, in seconds.
	 * @return A double value
	 */
	public double getMaximumSamplingIntervalSeconds() {
		return maximumSamplingIntervalSeconds;
	}

	/**
	 * Sets the maximum sampling interval.
	 * @param maximumSamplingIntervalSeconds A sampling interval value, in seconds
	 */
	public void setMaximumSamplingIntervalSeconds(double maximumSamplingIntervalSeconds) {
		this.maximumSamplingIntervalSeconds = maximumSamplingIntervalSeconds;
	}

	/**
	 * Logging interval, in seconds.
	 */
	public double getLoggingIntervalSeconds() {
		return loggingIntervalSeconds;
	}

	/**
	 * Any value is stored as given; no range is checked here.
	 */
	public void setLoggingIntervalSeconds(double loggingIntervalSeconds) {
		this.loggingIntervalSeconds = loggingIntervalSeconds;
	}

}
