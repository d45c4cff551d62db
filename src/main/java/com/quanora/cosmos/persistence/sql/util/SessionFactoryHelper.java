package com.quanora.cosmos.persistence.sql.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens the embedded Derby database that holds the deployments, creating it with its schema and
 * catalogue (schema.sql beside the persistence classes) on first use. One connection is shared;
 * callers hold LOCK for the length of a unit of work.
 */
public class SessionFactoryHelper
{
	private static Logger logger = LogManager.getLogger(SessionFactoryHelper.class);

	/** Guards the shared connection: one unit of work at a time. */
	public static final Object LOCK = new Object();

	private static final String SCHEMA = "/com/quanora/cosmos/persistence/sql/schema.sql";

	/**
	 * Opened lazily by getConnection and kept for the whole run; this class never closes it.
	 */
	private static Connection connection = null;

	/**
	 * @return the folder of the database: the system property hoboware.db.location, or
	 * BeltarixDB in the user's home folder
	 */
	public static String determineDbLocation()
	{
		return System.getProperty("hoboware.db.location",
				System.getProperty("user.home") + File.separator + "BeltarixDB");
	}

	/**
	 * @return the open connection, opening (and on first use creating) the database if needed;
	 * call it while holding LOCK
	 */
	public static Connection getConnection() throws SQLException
	{
		// A connection found closed is replaced by a new one rather than reopened.
		if (connection != null && !connection.isClosed())
			return connection;
		String location = determineDbLocation();
		// A log file given on the command line wins. Otherwise Derby's log goes to derby_log.txt
		// in the folder above the database, set before the first connection starts Derby.
		if (System.getProperty("derby.stream.error.file") == null)
			System.setProperty("derby.stream.error.file",
					new File(new File(location).getAbsoluteFile().getParentFile(), "derby_log.txt").getPath());
		logger.info("Opening the database at " + location);
		// create=true makes an absent database, so a wrong location gives a new empty one instead
		// of an error.
		Connection conn = DriverManager.getConnection("jdbc:derby:" + location + ";create=true");
		// Callers commit their own unit of work; nothing is saved until they do.
		conn.setAutoCommit(false);
		// Derby keeps unquoted names in upper case. A missing DEPLOYMENTS table is taken to mean a
		// new database.
		try (ResultSet rs = conn.getMetaData().getTables(null, null, "DEPLOYMENTS", null))
		{
			if (!rs.next())
				createSchema(conn);
		}
		connection = conn;
		return connection;
	}

	private static void createSchema(Connection conn) throws SQLException
	{
		logger.info("Creating the database schema");
		StringBuilder sql = new StringBuilder();
		try (InputStream in = SessionFactoryHelper.class.getResourceAsStream(SCHEMA);
			 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			 Statement statement = conn.createStatement())
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Only whole comment lines are dropped; a "--" after SQL on the same line stays in
				// the statement.
				if (line.trim().startsWith("--"))
					continue;
				sql.append(line).append('\n');
				// A statement ends only on a line whose last character is ';'. Text after the last
				// one is never run.
				if (line.trim().endsWith(";"))
				{
					String text = sql.toString().trim();
					// The ';' is cut off because JDBC statement text takes no terminator.
					statement.execute(text.substring(0, text.length() - 1));
					sql.setLength(0);
				}
			}
			conn.commit();
		}
		catch (SQLException e)
		{
			// Rolled back so nothing from a failed script is committed.
			conn.rollback();
			throw e;
		}
		catch (Exception e)
		{
			conn.rollback();
			// Read failures reach callers as SQLException, a missing script resource among them.
			throw new SQLException("The database schema could not be read: " + e.getMessage(), e);
		}
	}
}
