package Data;

/**
 * An IDataFactory object which supplies IData instances stored in blocks in an EhCache.
 */
public class DiskCacheDataFactory implements IDataFactory
{
    /**
     * Only held for getId and setId; it is not passed to the instances.
     */
    private String id;

	/**
	 * Requests a new, separate instance.
	 * @param length the length of the new instance
	 */
	public IData getInstance(int length)
	{
		// Each call returns a new BlockCacheData, so no instances are shared between callers.
		return new BlockCacheData(length);
	}

	/**
	 * Requests a separate instance initialized with an array of double values.
	 * @param values the initial data array
	 */
	public IData getInstance(double[] values)
	{
		return new BlockCacheData(values);
	}

	/**
	 * Requests a new, separate instance.
	 */
	public IData getInstance()
	{
		return new BlockCacheData();
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
