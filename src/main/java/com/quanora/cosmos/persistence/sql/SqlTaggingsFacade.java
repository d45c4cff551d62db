/*
 * Reads every tagging row, sorted by name, in one transaction through PojoMapper.
 */
package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.pojos.Taggings;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.util.List;

/**
 * Reads the user's tags.
 */
public class SqlTaggingsFacade
{
	/**
	 * @return all tags, by name
	 */
	public List getTaggingsOrderName() throws HOBOSQLException
	{
		// A null condition selects all rows; each tagging arrives with its group tags loaded, and
		// a database error surfaces as "DB-002".
		return PojoMapper.run(m -> m.queryOrdered(Taggings.class, null, PojoMapper.column("name")));
	}
}
