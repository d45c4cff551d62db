package Data;

/**
 * An IDataFactory object which supplies IData instances backed by arrays.
 *
 */
public class InMemoryDataFactory implements IDataFactory
{
    /**
     * Only stored and returned; the created data instances do not read it.
     */
    private String id;
	/**
	 * Requests a new, separate instance.
	 * @param length the length of the new instance
	 */
	public IData getInstance(int length)
	{
	    // Array starts zero filled at the requested length.
	    InMemoryArrayData instance = new InMemoryArrayData(this, length);
		return (IData)instance;
	}

	/**
	 * Requests a separate instance initialized with an array of double values.
	 * @param values the initial data array
	 */
	public IData getInstance(double[] values)
	{
		// The caller's array is kept, not copied, so later edits to it show through this instance.
		return new InMemoryArrayData(this, values);
	}

	/**
	 * Requests a new, separate instance.
	 */
	public IData getInstance()
	{
		return new InMemoryArrayData(this);
	}

	/**
	 * Uniquely identifies the file that the data is for. Subclasses may do
	 * nothing if the association is not relevant to them.
	 *
	 * @return the filesystem path of the file that the data corresponds to, or
	 *         null if unknown.
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Associates the IData instances with a given file on the filesystem.
	 * Implementing subclasses may choose to do nothing in order to indicate that
	 * the instances do not depend on a specific file.
	 *
	 * @param id
	 *            The filesystem pathe indicating the file the instances are
	 *            attached to.
	 */
	public void setId(String id)
	{
		this.id = id;
	}
}
