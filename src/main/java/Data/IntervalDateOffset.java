package Data;

import RalreVan.channel.OChannel;

/**
 * Generates date offsets from first time and an interval
 */
public class IntervalDateOffset extends DateOffset {

  /**
   * Falls back to 1 millisecond when neither the channel nor the launch parameters give an
   * interval.
   */
  protected final double intervalMillis;

  public IntervalDateOffset(OChannel sourceChan, int length) {
    super(sourceChan, length);

    // The channel's own first interval wins over the logger's launch parameters.
    if (sourceChan.getIntervalItem(0) != null) {
      intervalMillis = sourceChan.getIntervalItem(0).getLogIntervalSeconds() * 1000d;
    } else if (sourceChan.getOLogger().getLaunchParameters().getIntervalItem(0) != null){
      intervalMillis = sourceChan.getOLogger().getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds() * 1000d;
    } else {
      intervalMillis = 1;
    }
  }

  /**
   * Get date at given index
   *
   * @param index index
   * @return double date at given index
   */
  @Override
  public double get(int index) {
    // Example: with a 60 second interval, index 3 is firstSampleTime plus 180000 milliseconds.
    return firstSampleTime + (index * intervalMillis);
  }
  @Override
  public IData deepClone() {
    return new IntervalDateOffset(channel, length);
  }
}
