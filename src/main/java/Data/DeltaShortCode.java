package Data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

// a data implementation based on creating "codes" for observed data points:
// each distinct value is stored once in a map under a unique code, and every
// data point is recorded as the code of its value.
public class DeltaShortCode implements IData {
  private int length;
  /**
   * Maps each Integer code to its Double value; codes are never removed, so the map only grows.
   */
  private Map codeToValue;
  /**
   * Codes start at Integer.MIN_VALUE, so every distinct value an array can hold gets its own code.
   */
  private int nextCode = Integer.MIN_VALUE;
  private int distinctCount = 0;
  private int[] codes;

  public DeltaShortCode(double[] arg) {
    codeToValue = new HashMap();
    setDataArray(arg);
  }

  // look up the value stored for the code at the given index
  @Override
  public double get(int i) {
    int code = codes[i];
    return ((Double) codeToValue.get(code)).doubleValue();
  }

  // creating a "code" to represent a unique value (if not already created) and storing that code
  @Override
  public void set(int i, double newValue) {
    boolean found = false;
    int code = 0;

    // Linear scan over all distinct values on every set, so loading n points with d distinct
    // values costs about n times d comparisons.
    Set entries = codeToValue.entrySet();
    Iterator entryIterator = entries.iterator();
    while (entryIterator.hasNext()) {
      Map.Entry entry =
          (Map.Entry) entryIterator.next();
      // Equality of boxed Double values, so NaN matches NaN while 0.0 and -0.0 get separate codes.
      if (entry.getValue().equals(newValue)) {
        code = ((Integer) entry.getKey()).intValue();
        found = true;
        break;
      }
    }

    if (found) {
      // Values that are no longer referenced keep their codes, so overwriting points never frees
      // map entries.
      codes[i] = code;
    } else {
      codeToValue.put(nextCode, newValue);
      codes[i] = nextCode;
      nextCode++;
      distinctCount++;
    }
  }

  @Override
  public int length() {
    return length;
  }

  // initial set of data
  @Override
  public void setDataArray(double[] newValues) {
    length = newValues.length;
    codes = new int[length];

    for (int i = 0; i < length; i++) {
      set(i, newValues[i]);
    }
  }

  // materialize the full array of values from their codes
  @Override
  public double[] getDataArray() {
    double[] array = new double[length];

    for (int i = 0; i < length; i++) {
      array[i] = ((Double) codeToValue.get(codes[i])).doubleValue();
    }
    return array;
  }

  @Override
  public void begin() {
    // no-op
  }

  @Override
  public void complete() {
    // no-op
  }

  @Override
  public IData deepClone() {
    // Returns null, so callers that clone this type get no copy.
    return null;
  }

  @Override
  public void release() {
    // no-op
  }

  public static void main(String[] args) {
    double[] data = new double[500000];
    Random r = new Random();
    for (int i = 0; i < 500000; i++) {
      data[i] = (i % 2000);
    }

    DeltaShortCode deltaData = new DeltaShortCode(data);
    double[] out = deltaData.getDataArray();
  }
}
