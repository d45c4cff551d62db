package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.pojos.DeviceFamily;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.SensorFamily;
import com.quanora.cosmos.persistence.pojos.SensorType;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks products up in the catalogue.
 */
public class SqlProductsFacade
{
	private static Logger logger = LogManager.getLogger(SqlProductsFacade.class);

	/**
	 * @return the products with this code, or null when there is none
	 */
	public List getProductByCode(String productCode) throws HOBOSQLException
	{
		List list = PojoMapper.run(m -> m.query(Products.class, PojoMapper.column("productCode") + " = ?", productCode));
		// Empty becomes null, so callers must check for null rather than for an empty list.
		return list.isEmpty() ? null : list;
	}

	/**
	 * @return the device product of this type with this model number, or null when there is none
	 */
	public Products getDeviceProductByModelNumber(String modelNumber, DeviceType deviceType) throws HOBOSQLException
	{
		// deviceType must not be null, since its description is read to match the type by name.
		List<Products> list = PojoMapper.run(m -> m.query(Products.class, PojoMapper.column("modelNumber") + " = ? AND "
				+ PojoMapper.column("deviceTypeId") + " IN (SELECT " + PojoMapper.column("id") + " FROM "
				+ PojoMapper.table(DeviceType.class) + " WHERE " + PojoMapper.column("description") + " = ?)",
				modelNumber, deviceType.getDescription()));
		// Only the first of several matches is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return the sensor products of a device family, sensor family and sensor type (each given by
	 * its description), or an empty list when they cannot be read
	 */
	public List getProducts(String deviceFamily, String sensorFamily, String sensorType)
	{
		try
		{
			// The three parameters fill the three placeholders in order: device family, sensor
			// family, sensor type.
			return PojoMapper.run(m -> m.query(Products.class,
					in("deviceFamilyId", DeviceFamily.class) + " AND " + in("sensorFamilyId", SensorFamily.class)
					+ " AND " + in("sensorTypeId", SensorType.class), deviceFamily, sensorFamily, sensorType));
		}
		catch (HOBOSQLException e)
		{
			logger.error("getProducts: " + e.getCode() + "/" + e.getMessage());
			// A failed read gives an empty list, the same as no match, so callers can iterate
			// without a null check.
			return new ArrayList();
		}
	}

	/**
	 * Builds a subquery that turns a catalogue description into ids; it adds exactly one
	 * placeholder.
	 */
	private static String in(String field, Class<?> catalogue)
	{
		return PojoMapper.column(field) + " IN (SELECT " + PojoMapper.column("id") + " FROM " + PojoMapper.table(catalogue)
				+ " WHERE " + PojoMapper.column("description") + " = ?)";
	}
}
