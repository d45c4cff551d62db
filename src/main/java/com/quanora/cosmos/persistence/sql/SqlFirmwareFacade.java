package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.pojos.Firmware;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps the firmware images known for each product. Failures are logged and reported as null or
 * false.
 */
public class SqlFirmwareFacade
{
	private static Logger logger = LogManager.getLogger(SqlFirmwareFacade.class);

	/**
	 * @return the firmware of the products with this code, or null when there is none
	 */
	public List getFirmwareByProductCode(String productCode)
	{
		try
		{
			List list = PojoMapper.run(m -> m.query(Firmware.class, PojoMapper.column("productId") + " IN (SELECT "
					+ PojoMapper.column("id") + " FROM " + PojoMapper.table(Products.class) + " WHERE "
					+ PojoMapper.column("productCode") + " = ?)", productCode));
			// An empty result is reported as null, the same as a failed read.
			return list.isEmpty() ? null : list;
		}
		catch (HOBOSQLException e)
		{
			logger.error("getFirmwareByProductCode: " + e.getCode() + "/" + e.getMessage());
			return null;
		}
	}

	/**
	 * @return the firmware with the highest version for this product code, or null; versions
	 * compare as numbers (decimal, or hex with 0x)
	 */
	public Firmware getMaxFirmwareByProductCode(String productCode)
	{
		List list = getFirmwareByProductCode(productCode);
		Firmware max = null;
		if (list != null)
			for (Object o : list)
			{
				Firmware firmware = (Firmware)o;
				try
				{
					// Integer.decode takes "12", "0x1A" or "#1A"; a leading 0 makes it octal, so
					// "010" counts as 8.
					int version = Integer.decode(firmware.getFirmwareVersion());
					// The current max decoded once already, so it cannot throw here; with strict >
					// the first of equal versions is kept.
					if (max == null || version > Integer.decode(max.getFirmwareVersion()))
						max = firmware;
				}
				catch (NumberFormatException e)
				{
					// A firmware with an unreadable version is skipped and the search goes on.
					logger.error("getMaxFirmwareByProductCode: unreadable version " + firmware.getFirmwareVersion());
				}
			}
		return max;
	}

	/**
	 * @return true when the firmware was stored
	 */
	public boolean save(Firmware firmware)
	{
		try
		{
			PojoMapper.run(m -> {
				m.save(firmware);
				return null;
			});
			return true;
		}
		catch (HOBOSQLException e)
		{
			logger.error("save: " + e.getCode() + "/" + e.getMessage());
			return false;
		}
	}
}
