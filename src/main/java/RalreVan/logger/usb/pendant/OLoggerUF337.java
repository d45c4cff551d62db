/*
 * Defines a pendant logger model on top of OLoggerUF289 that changes only its identity and memory.
 * After super.initObject, it re-applies 8 KiB of memory, a response buffer sized for memory plus
 * signature, its own product id and name, and its start battery. Setting them after the parent's
 * call means these values replace whatever the parent set.
 */
package RalreVan.logger.usb.pendant;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

public class OLoggerUF337 extends OLoggerUF289
{
	public OLoggerUF337()
	{
	}
	public OLoggerUF337( OnsetSystem onsetSystem, ODevice usbDevice )
	{
		super(  onsetSystem, usbDevice );
	initObject( onsetSystem, usbDevice );
	}
	
	@Override
	public void initObject( OnsetSystem onsetSystem, ODevice usbDevice )
	{
		super.initObject( onsetSystem, usbDevice );
		setMemorySize( LOGGER_MEMORY_SIZE );		// in bytes
		setNativeMemorySize( LOGGER_MEMORY_SIZE );
		// Reads the inherited getter right after setMemorySize: 8192 / 64 = 128.
		setLastBlockNumber( (super.getMemorySize() / LOGGER_BLOCK_SIZE) );
		
		// memory size plus 256 bytes of signature
		m_objResponseData = new OResponseData( LOGGER_MEMORY_SIZE + 256 );
		setProductID( LOGGER_DEVICE_ID );
		this.setFirmwareVersionNumber( (short) usbDevice.getVersionNumber() );		
		setProductName( new String( LOGGER_PRODUCT_NAME ) );
		setStartBattery( LOGGER_START_BATTERY );
	}
	
	protected final short LOGGER_DEVICE_ID = 0x0151;
	protected final String LOGGER_PRODUCT_NAME = "HOBO Pd-002 (UA-002-08) Temp/Light";
	protected final String LOGGER_CODE_NAME = "Temp/Light";
	protected final short LOGGER_VERSION_NUMBER = 1;							// version 1 - original
	protected final float LOGGER_START_BATTERY = (float)3.02;
	
	protected final int LOGGER_MEMORY_K_BLOCKS = 8;
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = (LOGGER_MEMORY_K_BLOCKS * 1024);
    
	@Override
	public String getModel()
	{
		return LOGGER_PRODUCT_NAME;
	}
}
