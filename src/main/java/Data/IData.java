package Data;

/**
 * A series of double values (sensor values or times) kept by one of the storage implementations that
 * an {@link IDataFactory} hands out: plain arrays, float deltas, value codes or an EhCache.
 */
public interface IData {

  /** @return the value at the given index */
  double get(int index);

  /** Sets the value at the given index. */
  void set(int index, double value);

  /** @return the number of values held */
  int length();

  /** Replaces all values with the given array. */
  void setDataArray(double[] data);

  /** @return all values as an array */
  double[] getDataArray();

  /** Starts a batch of sets in index order; {@link #complete()} ends it. */
  void begin();

  /** Ends a batch of sets started by {@link #begin()}. */
  void complete();

  /** Lets go of what the instance holds in memory. */
  void release();

  /** @return a copy holding the same values that shares no storage with this one */
  IData deepClone();
}
