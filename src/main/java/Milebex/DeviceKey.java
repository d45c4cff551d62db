package Milebex;

import RalreVan.ODevice;

/** A device key usable in a listbox.
 */
final class DeviceKey implements Cloneable {
	
	final ODevice device;
	private final String name;

	/** Creates a new DeviceKey from the ODevice.
	 * @param device The ODevice to create the key from
	 * @param name The name of the key
	 */
	DeviceKey(final ODevice device, final String name) {
		super();
		this.device = device;
		this.name = name;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final boolean equals(final Object key) {
		
		// Also rejects null, since instanceof is false for null, so equals never throws on a null
		// argument.
		if ( !(key instanceof DeviceKey) ) {
			return false;
		}
		// Two keys with null names compare equal to each other and unequal to any named key.
		if ( name==null ) {
			return ( ((DeviceKey)key).name==null );
		}
		// Equality rests on the name only; keys for different devices with the same name are
		// equal.
		return ( name.equals( ((DeviceKey)key).name ) );

	}

	/** {@inheritDoc}
	 */
	@Override
	public final int hashCode() {

		// Null names hash to 0, matching equals so null-named keys stay consistent in hash-based
		// collections.
		if ( name==null ) {
			return 0;
		}
		return name.hashCode();

	}
	
	/** Whether or not the key has a valid device associated.
	 * @return True if it has, false otherwise
	 */
	public final boolean hasDevice() {

		if (device != null) {
			
			return true;
			
		}
		
		return false;

	}

	/** {@inheritDoc}
	 */
	@Override
	public final String toString() {
		// The name is what a listbox shows for this key and may be null.
		return name;
	}

}
/* end of code */
