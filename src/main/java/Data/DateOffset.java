package Data;

import RalreVan.channel.OChannel;

public abstract class DateOffset implements IData {

  protected OChannel channel;
  protected int length;
  protected int sampleCount;
  protected boolean isStoringAbsoluteTime;
  protected boolean isUsingIntervalForTime;
  /**
   * Milliseconds of the first sample with the raw zone offset already added, so subclasses must
   * not add tzOffset again.
   */
  protected final long firstSampleTime;
  protected final int tzOffset;

  public DateOffset(OChannel sourceChan, int length) {
    this.channel = sourceChan;
    this.length = length;

    this.sampleCount = this.channel.getDataSampleCount();
    this.isStoringAbsoluteTime = this.channel.isStoringAbsoluteTime();
    this.isUsingIntervalForTime = this.channel.isUsingIntervalForTime();
    // raw time zone offset of the first sample, without daylight saving time
    tzOffset = this.channel.getFirstSampleTime().getTimeZone().getRawOffset();
    // Uses the raw offset only, so daylight saving time never shifts the computed dates.
    firstSampleTime = this.channel.getFirstSampleTime().getTimeInMillis() + tzOffset;
  }

  @Override
  public void setDataArray(double[] data) {
    /*
     * Do nothing. We are always created with no data array and therefore we cannot act upon the
     * data at all.
     */
  }

  @Override
  public void set(int index, double value) {
    /*
     * Do nothing. We are always created with no data array and therefore we cannot act upon the
     * data at all.
     */
  }

  @Override
  public double[] getDataArray() {
    // Builds a fresh array on every call from get, so changes to it never reach this object.
    double[] array = new double[this.length()];
    for (int i = 0; i < array.length; i++) {
      array[i] = get(i);
    }
    return array;
  }

  @Override
  public int length() {
    return length;
  }

  @Override
  public void begin() {
  }

  @Override
  public void complete() {
  }

  @Override
  public void release() {
  }

}
