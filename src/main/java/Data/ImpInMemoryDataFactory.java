package Data;

/**
 * The ImpInMemoryDataFactory class is an example.  The intent is that implementers of IDataFactory
 * and IData interfaces may use this as a template.  The implementers may then insert their own
 * IData implemenation to the factory.  The implementer may choose to implement a store that is
 * either fast or space efficient or anywhere in between.
 */
public class ImpInMemoryDataFactory implements IDataFactory
{
private String id;
	/**
	 * Requests a new, separate instance.
	 * @param length the length of the new instance
	 */
	public IData getInstance(int length)
	{
	    // Stores values as float deltas from the first value, so precision is lost for values far
	    // from it.
	    return new DeltaFloatData(this, length);
	}

	/**
	 * Requests a separate instance initialized with an array of double values.
	 * @param values the initial data array
	 */
	public IData getInstance(double[] values)
	{
	    return new DeltaFloatData(this, values);
	}

	/**
	 * Requests a new, separate instance.
	 */
	public IData getInstance()
	{
	    return new DeltaFloatData(this);
	}

	/**
	 * Requests a separate instance initialized with the supplied arguments
	 * @param values the data array
	 * @param filename the file that the data corresponds to
	 * @return the data instance
	 */
	@SuppressWarnings("unused")
  public IData getInstance(String filename, Object values)
	{
		// Always returns null; neither filename nor values is used.
		return null;
	}

    /**
     * Uniquely identifies the file that the data is for. Subclasses may do
     * nothing if the association is not relevant to them.
     *
     * @return the id
     */
    public String getId()
    {
        return this.id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

	public static void main(String[] args)
	{
		// Instantiate the factory.
		ImpInMemoryDataFactory f = new ImpInMemoryDataFactory();

		// Get a new instance of the IData implementation.
		IData data = f.getInstance();

		// setDataArray needs at least one element, because element zero is kept apart from the
		// deltas.
		double[] a = new double[]{0d, 1.5d, 10.789d, -150.34d};

		data.setDataArray(a);
		System.out.println(data.get(0));
		System.out.println(data.get(3));
		// Setting index zero rewrites every delta so the other values stay the same.
		data.set(0, 9.666);
		data.set(2, 123.123);
		System.out.println(data.get(0));
		System.out.println(data.get(2));

	}

}
