package Data;

import RalreVan.channel.OChannel;

/**
 * Data array for data that has time stored directly as absolute time
 */
public class AbsoluteDateOffset extends DateOffset {
  /**
   * Time series read from the source channel; each get adds the raw time zone offset to the stored
   * value.
   */
  protected IData chanTime;

  public AbsoluteDateOffset(OChannel sourceChan, int length) {
    super(sourceChan, length);
    chanTime = sourceChan.getTimeData();
  }

  /**
   * Get date at given index
   *
   * @param index index
   * @return double date at given index
   */
  @Override
  public double get(int index) {
    // No bounds check here, so an index past the channel's time data fails there rather than
    // against length.
    return chanTime.get(index) + tzOffset;
  }

  @Override
  public IData deepClone() {
    return new AbsoluteDateOffset(channel, length);
  }
}
