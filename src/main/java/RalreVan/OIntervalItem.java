package RalreVan;

/**
 * One logging interval of a launch or a data set: the log interval, the sampling interval within
 * it, how many samples it covers (-1 for all that follow) and an optional description.
 */
public class OIntervalItem implements Cloneable {

    private double logIntervalSeconds;
    private double sampleIntervalSeconds;
    private int samplesToTake;
    private String intervalDescription = "";

    public OIntervalItem() {
        // Log interval 0, and -1 samples, which covers all samples that follow.
        this(0.0, -1);
    }

    /**
     * An interval that samples at its log interval.
     */
    public OIntervalItem(double logIntervalSeconds, int samplesToTake) {
        // For example, (60, 100) logs and samples every 60 s for 100 samples.
        this(logIntervalSeconds, logIntervalSeconds, samplesToTake);
    }

    public OIntervalItem(double logIntervalSeconds, double sampleIntervalSeconds, int samplesToTake) {
        this.logIntervalSeconds = logIntervalSeconds;
        this.sampleIntervalSeconds = sampleIntervalSeconds;
        this.samplesToTake = samplesToTake;
    }

    public double getLogIntervalSeconds() {
        return logIntervalSeconds;
    }

    public void setLogIntervalSeconds(double logIntervalSeconds) {
        this.logIntervalSeconds = logIntervalSeconds;
    }

    public double getSampleIntervalSeconds() {
        return sampleIntervalSeconds;
    }

    public void setSampleIntervalSeconds(double sampleIntervalSeconds) {
        this.sampleIntervalSeconds = sampleIntervalSeconds;
    }

    public int getSamplesToTake() {
        return samplesToTake;
    }

    public void setSamplesToTake(int samplesToTake) {
        this.samplesToTake = samplesToTake;
    }

    public String getIntervalDescription() {
        return intervalDescription;
    }

    public void setIntervalDescription(String intervalDescription) {
        // Null becomes "", so the description is never null.
        this.intervalDescription = intervalDescription == null ? "" : intervalDescription;
    }

    @Override
    public Object clone() {
        try {
            // A shallow copy is enough because every field is a primitive or a String.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
