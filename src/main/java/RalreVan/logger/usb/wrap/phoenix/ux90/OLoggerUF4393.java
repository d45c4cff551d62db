/*
 * Configures a UF4361-based logger object as product 4393. The two-argument constructor calls the
 * parent constructor and then initObject, which runs the parent setup first, then sets the product
 * ID and memory layout, and finally allocates response buffers sized from them. The getters return
 * fixed limits.
 */
package RalreVan.logger.usb.wrap.phoenix.ux90;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 HOBO UX90-004M (Motor On/Off) device
 */

public class OLoggerUF4393 extends
		OLoggerUF4361
{

	public OLoggerUF4393()
	{
		super();
	}

	public OLoggerUF4393(OnsetSystem rOnsetSystem, ODevice rODevice)
	{
		super(rOnsetSystem, rODevice);
		initObject(rOnsetSystem, rODevice);
	}

	protected final short LOGGER_DEVICE_ID = 4393; // product value
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-004M "  //$NON-NLS-1$
			+ "Motor On/Off"; //$NON-NLS-1$
	protected final String LOGGER_STATE_NAME = "Motor On/Off"; //$NON-NLS-1$
	protected final int LOGGER_BLOCK_SIZE = 512; // bytes per block
	protected final int LOGGER_MEMORY_SIZE = 512 * 1024; // total bytes of
															// memory
	
	protected final String LOGGER_MAX_PULSE_HZ = "50"; //$NON-NLS-1$

	protected static Logger m_logger = LogManager
			.getLogger(OLoggerUF4393.class);

	@Override
	public void initObject(OnsetSystem rOnsetSystem, ODevice rODevice)
	{

		super.initObject(rOnsetSystem, rODevice);

		setProductID(LOGGER_DEVICE_ID);

		// memory size, first block offset, block size
		setMemoryParams(LOGGER_MEMORY_SIZE,
				4096, LOGGER_BLOCK_SIZE);

		// Kept after setMemoryParams so the response data is sized from the memory size set just
		// above.
		m_objResponseData = new OResponseData(getMemorySize());

		m_byResponse = new byte[getOConnect().getResponseBufferSize()];

	}
	
	@Override
	public int getMaxPulseFrequency()
	{
		// The string constant is parsed on every call and yields 50.
		return Integer.parseInt(LOGGER_MAX_PULSE_HZ);
	}

	@Override
	public int getMaxMemorySize() {
		// 524288 bytes in total, or 1024 blocks of 512 bytes.
		return LOGGER_MEMORY_SIZE;
	}

}
