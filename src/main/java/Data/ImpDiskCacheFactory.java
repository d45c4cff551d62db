package Data;

import Milebex.OPlotManager;

import java.util.List;

public class ImpDiskCacheFactory implements IDataFactory
{
	static
	{
		// Set in a static block so it takes effect before any cache manager is created by this
		// factory's instances.
		System.setProperty("net.sf.ehcache.enableShutdownHook", "true");
	}
	private String fileId;
	/**
	 * Shared list owned by OPlotManager; every created cache is added there so it receives
	 * property change events.
	 */
	private static List cacheListeners = OPlotManager.listeners;

	/**
	 * Requests a new, separate instance.
	 * @param length the length of the new instance
	 */
	@Override
	public IData getInstance(int length)
	{
		return getInstance(new double[length]);
	}
	/**
	 * Requests a separate instance initialized with an array of double values.
	 * @param values the initial data array
	 */
	@Override
	public IData getInstance(double[] values)
	{
		return createInstance(values);
	}

	/**
	 * Requests a new, separate instance.
	 */
	@Override
	public IData getInstance()
	{
		return getInstance(new double[0]);
	}

	/**
	 * Requests a separate instance initialized with the supplied argument
	 * @param values the data array
	 * @return the data instance
	 */
	protected IData createInstance(double[] values)
	{
		PerFileEhCache cache = null;
		// Never true through getInstance, which always passes an array, so the cache is always
		// created with data.
		if(values == null)
		{
			cache = new PerFileEhCache(fileId);
		}
		else
		{
			cache = new PerFileEhCache(values, fileId);
		}
		// The cache stays referenced from the listener list, so it is not collected while that
		// list holds it.
		cacheListeners.add(cache);
		return cache;
	}

	public void setId(String id) {
		fileId = id;
	}

	public String getId() {
		return fileId;
	}
}
