package Data;

import RalreVan.channel.OChannel;

public class FirstDateOffset extends AbsoluteDateOffset {
  public FirstDateOffset(OChannel sourceChan, int length) {
    super(sourceChan, length);
  }

  /**
   * Get date at given index
   *
   * @param index index
   * @return double date at given index
   */
  @Override
  public double get(int index) {
    // Stored channel times are taken as offsets in milliseconds from the first sample, which
    // already includes the zone offset.
    return firstSampleTime + chanTime.get(index);
  }

  @Override
  public IData deepClone() {
    return new FirstDateOffset(channel, length);
  }
}
