package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.pojos.AlarmLogs;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

/**
 * Writes alarm log entries.
 */
public class SqlAlarmLogsFacade
{
	/**
	 * @return the entry as stored
	 */
	public AlarmLogs saveAlarmLog(AlarmLogs log) throws HOBOSQLException
	{
		return PojoMapper.run(m -> {
			m.save(log);
			// Returns the caller's own object, not a fresh read, so it shows whatever save left on
			// it.
			return log;
		});
	}
}
