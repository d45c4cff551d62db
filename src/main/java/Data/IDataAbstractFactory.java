package Data;

/**
 *
 * This is a simple factory implementation to provide access to the factory implementation that is
 * configured in the environment. Otherwise somebody has to hard-code a factory.
 *
 */
public class IDataAbstractFactory {

	/**
	 * Returns a data factory based upon an system/java property "hoboware.data.factory". If property is not
	 * set, InMemoryDataFactory type is used.
	 *
	 * @return IDataFactory
	 */

	public static IDataFactory getFactory() {
		// An unset property becomes an empty string, which matches no name and falls back to
		// IN_MEMORY.
		return IDataAbstractFactory.getFactory(System.getProperty("hoboware.data.factory", ""));
	}

	/**
	 * Returns a data factory based upon the supplied String argument.
	 * @param factoryName
	 *			name of the factory
	 * @return IDataFactory
	 */
	public static IDataFactory getFactory(String factoryName) {
		FactoryType type;

		if (factoryName != null) {
			// Matching is case sensitive against the enum constant names; any other or null name
			// yields IN_MEMORY.
			if (factoryName.equals(FactoryType.DISK_CACHE.toString())) {
				type = FactoryType.DISK_CACHE;
			} else if(factoryName.equals(FactoryType.IMP_DISK_CACHE.toString())) {
				type = FactoryType.IMP_DISK_CACHE;
			} else if(factoryName.equals(FactoryType.IMP_IN_MEMORY.toString())) {
				type = FactoryType.IMP_IN_MEMORY;
			} else {
				type = FactoryType.IN_MEMORY;
			}
		} else {
			type = FactoryType.IN_MEMORY;
		}

		return  IDataAbstractFactory.getFactory(type);

	}

	/**
	 * Returns a data factory based upon an FactoryType
	 * @param type
	 *			type of the factory
	 * @return IDataFactory
	 */
	public static IDataFactory getFactory(FactoryType type) {
		// Stays null only if a new FactoryType constant is added without a branch below.
		IDataFactory factory = null;
		if( type == FactoryType.IN_MEMORY ) {
			factory = new InMemoryDataFactory();
		} else if(type == FactoryType.IMP_IN_MEMORY ) {
			factory = new ImpInMemoryDataFactory();
		} else if(type == FactoryType.DISK_CACHE) {
			factory = new DiskCacheDataFactory();
		} else if(type == FactoryType.IMP_DISK_CACHE) {
			factory = new ImpDiskCacheFactory();
		}
		return factory;
	}

	/**
	 * Configuration options
	 */
	@SuppressWarnings("javadoc")
  public static enum FactoryType {

		IN_MEMORY,
		IMP_IN_MEMORY,
	    DISK_CACHE,
	   IMP_DISK_CACHE
	}




}
