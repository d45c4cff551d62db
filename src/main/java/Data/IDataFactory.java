package Data;

/**
 * Hands out {@link IData} instances of one storage implementation; {@link IDataAbstractFactory} picks
 * the implementation.
 */
public interface IDataFactory {

  /** Requests a new, separate instance of the given length. */
  IData getInstance(int length);

  /** Requests a separate instance initialized with an array of double values. */
  IData getInstance(double[] values);

  /** Requests a new, separate instance. */
  IData getInstance();

  /** @return the id of the file that the data is for */
  String getId();

  /** Associates the instances with the file of the given id. */
  void setId(String id);
}
