/*
 * Specializes OLoggerUF291 for a model that differs in product id, name and memory. After the
 * parent's initObject it re-applies 8 KiB of memory (8192 / 64 = 128 blocks) and a response buffer
 * of 8192 + 256 = 8448 bytes. These constants hide UF291's same-named fields, which UF291's own
 * code keeps reading, so setting them here is what makes them take effect. getModel returns the
 * stored product name for the same reason.
 */
package RalreVan.logger.usb.pendant;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

public class OLoggerUF339 extends OLoggerUF291
{
	public OLoggerUF339()
	{
	}
	public OLoggerUF339( OnsetSystem onsetSystem, ODevice usbDevice )
	{
		// The parent constructor's initObject call already dispatches to this override, so the
		// call below runs the whole setup a second time.
		super(  onsetSystem, usbDevice );
		initObject( onsetSystem, usbDevice );
	}
	
	@Override
	public void initObject( OnsetSystem onsetSystem, ODevice usbDevice )
	{
		super.initObject( onsetSystem, usbDevice );
		setMemorySize( LOGGER_MEMORY_SIZE );		// in bytes
		setNativeMemorySize( LOGGER_MEMORY_SIZE );
		setLastBlockNumber( (super.getMemorySize() / LOGGER_BLOCK_SIZE) );
		
		m_objResponseData = new OResponseData( LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE );
		setProductID( LOGGER_DEVICE_ID );
		this.setFirmwareVersionNumber( (short) usbDevice.getVersionNumber() );		
		
		// Replaces the name the parent initObject just set with this class's own.
		setProductName( new String( LOGGER_PRODUCT_NAME ) );
		
		setStartBattery( LOGGER_START_BATTERY );
	}
	
	protected final short LOGGER_DEVICE_ID = 0x0153;
	protected final String LOGGER_PRODUCT_NAME = "HOBO Pd-001 (UA-001-08) Temp";
	protected final String LOGGER_CODE_NAME = "Trip";
	protected final short LOGGER_VERSION_NUMBER = 1;							// version 1 - original
	protected final float LOGGER_START_BATTERY = (float)3.02;
	
	protected final int LOGGER_MEMORY_K_BLOCKS = 8;
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = (LOGGER_MEMORY_K_BLOCKS * 1024);
	
	@Override
	public String getModel()
	{
		return getProductName();
	}
}
