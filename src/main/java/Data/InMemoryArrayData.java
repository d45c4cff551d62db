/*
 * Holds a channel's values in a plain double array, kept by reference: get and set index it
 * directly, setDataArray and getDataArray swap or hand out that same array, and deepClone alone
 * copies it. The factory reference is only passed on to clones.
 */
package Data;

/**
 * An implementation of IData backed by an in-memory double[] array.
 *
 */
final class InMemoryArrayData implements IData {
  private double[] values;

  private InMemoryDataFactory factory;

  /**
   * Create a new instance with an empty data array.
   */
  public InMemoryArrayData(InMemoryDataFactory factory) {
    this(factory, new double[0]);
  }

  public InMemoryArrayData(InMemoryDataFactory factory, double[] values) {
    this.factory = factory;
    // The supplied array is kept, not copied, so later writes by the caller and through set affect
    // the same storage.
    this.values = values;
  }

  public InMemoryArrayData(InMemoryDataFactory factory, int length) {
    this.factory = factory;
    this.values = new double[length];
  }

  @Override
  public final double get(int i) {
    // Values is null only if null was passed to the two-argument constructor or to setDataArray.
    if (values == null) {
      throw new UnsupportedOperationException(
        "Data array is uninitialized from use of default constructor");
    }

    return values[i];
  }

  @Override
  public final void set(int i, double val) {
    if (values == null) {
      throw new UnsupportedOperationException(
        "Data array is uninitialized from use of default constructor");
    }

    values[i] = val;
  }

  @Override
  public final int length() {
    if (values == null) {
      return 0;
    } else {
      return values.length;
    }
  }

  @Override
  public final void setDataArray(double[] inputValues) {
    this.values = inputValues;
  }

  @Override
  public final double[] getDataArray() {
    // Returns the live array, so changes to it change this instance.
    return values;
  }

  @Override
  public final void begin() {
    // no-op
  }

  @Override
  public final void complete() {
    // no-op
  }

  @Override
  public final void release() {
    // no-op
  }

  @Override
  public final IData deepClone() {
    // A fresh copy keeps the clone from sharing storage with this instance.
    double[] retrievedArray = new double[this.length()];
    System.arraycopy(values, 0, retrievedArray, 0, retrievedArray.length);
    InMemoryArrayData clone = new InMemoryArrayData(factory);
    clone.setDataArray(retrievedArray);
    return clone;
  }
}
