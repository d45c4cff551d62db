package Data;

/**
 * The data delta storage implementation.
 *
 */
final class DeltaFloatData implements IData {
  private float[] deltas;

  /**
   * Only index 0 is stored exactly; each other value is firstValue minus a float delta.
   */
  private double firstValue;

  private ImpInMemoryDataFactory factory;

  public DeltaFloatData(ImpInMemoryDataFactory factory) {
    this.factory = factory;
  }

  public DeltaFloatData(ImpInMemoryDataFactory factory, int length) {
    this.factory = factory;
    // All deltas start at zero, so every element reads as firstValue, which is 0.
    this.deltas = length > 0 ? new float[length - 1] : null;
  }

  public DeltaFloatData(ImpInMemoryDataFactory factory, double[] data) {
    this.factory = factory;
    setDataArray(data);
  }

  /**
   * Gets the value at the supplied index.
   * @param index the index of the value of interest.
   * @return the value
   */
  @Override
  public final double get(int index) {
    // With no array set, deltas is null and any index above 0 throws.
    if (index > 0) {
      // calculation is:
      // next value = first value - (this delta), the first value is a double in order to
      // provide additional precision over the delta floats.
      return (firstValue - deltas[index - 1]);
    }
    return firstValue;
  }

  /**
   * Sets the value at the specified index
   * @param index the index where the value should be set
   * @param value the value
   */
  @Override
  public final void set(int index, double value) {
    int i = index;
    double current_val;

    // Changing the first value means every delta must be recomputed from the old values before
    // firstValue is replaced.
    if (i == 0) {
      for (i = 1; i <= deltas.length; i++) {
        current_val = get(i); // get while we still have access to old value
        deltas[i - 1] = (float) (value - current_val); //calculate deltas
      }
      this.firstValue = value;
    } else {
      // The value goes through float rounding, so it may read back slightly different.
      deltas[i - 1] = (float) (this.firstValue - value);
    }
  }

  @Override
  public final int length() {
    if (deltas == null) {
      return 0;
    } else {
      // we need one more because we store the first element explicitly, not as a delta.
      return (deltas.length + 1);
    }
  }

  @Override
  public final void setDataArray(double[] data) {
    // An empty array throws here; at least one element is required.
    this.firstValue = data[0];
    this.deltas = new float[data.length - 1];

    for (int i = 1; i < data.length; i++) {
      this.deltas[i - 1] = (float) (firstValue - data[i]);
    }
  }

  @Override
  public final double[] getDataArray() {
    double[] data;

    // length() is 0 while deltas is null, so data[0] below throws before any data has been set.
    data = new double[this.length()];
    data[0] = this.firstValue;

    for (int i = 1; i < data.length; i++) {
      data[i] = (firstValue - deltas[i - 1]);
    }

    return data;
  }

  @Override
  public final void begin() {
  }

  @Override
  public final void complete() {
  }

  @Override
  public final void release() {
  }

  @Override
  public final IData deepClone() {
    return new DeltaFloatData(this.factory, getDataArray());
  }

}
