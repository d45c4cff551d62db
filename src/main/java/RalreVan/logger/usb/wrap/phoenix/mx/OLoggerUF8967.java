/*
 * Gives the MX2302A model its own identity while reusing OLoggerUF8966's channel setup unchanged.
 * Its initObject override lets the parent initialize first and then writes this model's product
 * ID, name and start battery; getModel reports the same name.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OnsetSystem;

/////////////////////////////////////////////////////////////////////////
//                                                                     //
//	CLASS: OLoggerUF8967                                           //
//		   to use the MX2302A logger                                  //
//                                                                     //
/////////////////////////////////////////////////////////////////////////
public class OLoggerUF8967 extends OLoggerUF8966 {

	/////////////////////////////////////////////////////////////////////////
	//										                               //
	//	CONSTRUCTOR							                               //
	//										                               //
	/////////////////////////////////////////////////////////////////////////
	public OLoggerUF8967() {
	}

	public OLoggerUF8967(OnsetSystem system, ODevice device) {
		super(system, device);
		// The OLoggerUF8966 constructor already calls initObject, which dispatches to the override
		// below, so it runs twice here. The constants it reads are compile-time constants,
		// inlined, so they hold their values even during that earlier call.
		initObject(system, device);
	}

	/////////////////////////////////////////////////////////////////////////
	//										                               //
	//	CONSTANTS						   	                           //
	//										                               //
	/////////////////////////////////////////////////////////////////////////
	
	protected final short  LOGGER_DEVICE_ID	= 8967;
	protected final String LOGGER_PRODUCT_NAME  = "MX2302A";
	protected final float  LOGGER_START_BATTERY = 2.5F;

	// These fields hide the parent's, so its initObject sets the parent's identity; this one
	// replaces it with this model's own.
	@Override
	public void initObject(OnsetSystem system, ODevice device) {
		super.initObject(system, device);
		setProductID( LOGGER_DEVICE_ID );
		setProductName( new String( LOGGER_PRODUCT_NAME ) );
		setStartBattery( LOGGER_START_BATTERY );
	}

	@Override
	public String getModel() {
		return LOGGER_PRODUCT_NAME;
	}
}
