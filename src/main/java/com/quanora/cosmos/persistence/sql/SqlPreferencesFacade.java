package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.pojos.Preferences;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.util.List;

/**
 * Reads and writes the settings kept in the database.
 */
public class SqlPreferencesFacade
{
	/**
	 * @return the setting with this code, or null
	 */
	public Preferences getPreferenceByCode(String code) throws HOBOSQLException
	{
		List<Preferences> list = PojoMapper.run(m -> m.query(Preferences.class, PojoMapper.column("code") + " = ?", code));
		// When several rows share a code the first one returned is used; no row gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	public void save(Preferences preferences) throws HOBOSQLException
	{
		PojoMapper.run(m -> {
			m.save(preferences);
			return null;
		});
	}
}
