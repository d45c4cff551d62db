package com.quanora.cosmos.persistence.sql.util;

import com.quanora.cosmos.persistence.pojos.AbstractSensorSuite;
import com.quanora.cosmos.persistence.pojos.AlarmActions;
import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.AlarmLogs;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.DeploymentIntervals;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.DeviceIntervals;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Positions;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.Taggings;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes the pojos of one unit of work. A pojo class maps to the table of its name in
 * upper case with underscores (DeploymentDevices to DEPLOYMENT_DEVICES), a field to the column of
 * its name (deviceId to DEVICE_ID); a field holding another pojo stores that pojo's ID. Lists are
 * the rows of a child table that point back at the owner (see COLLECTIONS); they are read with
 * their owner, oldest first. Objects read in one unit of work are shared, so each row is one
 * object. A class with a version field is written only over the version it was read with; a new
 * row without its creation and update times gets the current time. An element's last connection
 * time is written with its new row only; storing observations keeps it after that.
 */
public class PojoMapper
{
	/** Catalogue classes: read from the database, never written through a reference. */
	private static final Set<String> CATALOGUE = Set.of("Status", "IntervalType", "DeviceType", "SensorType",
			"SensorFamily", "DeviceFamily", "MeasurementTypes", "Products", "AbstractSensorSuite", "AlarmTypes",
			"AlarmConditionModifiers", "AlarmActionTypes");

	/** References whose target is written with the object that holds them, also when already stored. */
	private static final Set<String> OWNED_REFS = Set.of("DeploymentDevices.deviceId", "DeploymentDeviceSensors.sensorId",
			"DeploymentDeviceSensors.scaledSeriesId");

	/**
	 * One list field of an owner. With cascade, save writes the children. With deleteOrphans, the
	 * owner's child rows that are not in the list are then deleted.
	 */
	private static final class Collection
	{
		final Field field;
		final Class<?> child;
		final Field parentRef;
		final boolean cascade;
		final boolean deleteOrphans;

		Collection(Field field, Class<?> child, Field parentRef, boolean cascade, boolean deleteOrphans)
		{
			this.field = field;
			this.child = child;
			this.parentRef = parentRef;
			this.cascade = cascade;
			this.deleteOrphans = deleteOrphans;
		}
	}

	private static final Map<Class<?>, List<Collection>> COLLECTIONS = new HashMap<>();

	static
	{
		// Devices cascade without deleting orphans, so taking a device out of the list leaves its
		// row. Lists with cascade false, such as alarms or an element's devices and sensors, are
		// only read and never written by save.
		collection(Deployments.class, "deploymentDevices", DeploymentDevices.class, "deploymentId", true, false);
		collection(Deployments.class, "deploymentIntervals", DeploymentIntervals.class, "deploymentId", true, true);
		collection(DeploymentDevices.class, "deploymentDeviceSensors", DeploymentDeviceSensors.class, "deploymentDeviceId", true, false);
		collection(DeploymentDevices.class, "positions", Positions.class, "deploymentDeviceId", true, true);
		collection(DeploymentDevices.class, "alarms", Alarms.class, "deploymentDeviceId", false, false);
		collection(DeploymentDeviceSensors.class, "positions", Positions.class, "deploymentDeviceSensorId", true, true);
		collection(DeploymentDeviceSensors.class, "groupTags", GroupTags.class, "deploymentDeviceSensorId", true, true);
		collection(DeploymentDeviceSensors.class, "alarmConditions", AlarmConditions.class, "deploymentDeviceSensorId", false, false);
		collection(Element.class, "deviceIntervals", DeviceIntervals.class, "deviceId", true, true);
		collection(Element.class, "deploymentDevices", DeploymentDevices.class, "deviceId", false, false);
		collection(Element.class, "deploymentDeviceSensors", DeploymentDeviceSensors.class, "sensorId", false, false);
		collection(Products.class, "abstractSensors", AbstractSensorSuite.class, "productId", false, false);
		collection(Taggings.class, "groupTags", GroupTags.class, "taggingId", false, false);
		collection(Alarms.class, "alarmConditions", AlarmConditions.class, "alarmId", true, true);
		collection(Alarms.class, "alarmActions", AlarmActions.class, "alarmId", true, true);
		collection(Alarms.class, "alarmLogs", AlarmLogs.class, "alarmId", true, false);
	}

	/**
	 * A misspelled field fails when the class is first loaded, not at the first query.
	 */
	private static void collection(Class<?> owner, String field, Class<?> child, String parentRef, boolean cascade,
			boolean deleteOrphans)
	{
		try
		{
			Field f = owner.getDeclaredField(field);
			Field p = child.getDeclaredField(parentRef);
			f.setAccessible(true);
			p.setAccessible(true);
			COLLECTIONS.computeIfAbsent(owner, k -> new ArrayList<>()).add(new Collection(f, child, p, cascade, deleteOrphans));
		}
		catch (NoSuchFieldException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A unit of work run by {@link PojoMapper#run}. */
	public interface Work<T>
	{
		T run(PojoMapper mapper) throws SQLException, HOBOSQLException;
	}

	/**
	 * Runs a unit of work in one transaction on the shared connection. On failure the
	 * transaction is rolled back, the ids and versions it gave to the pojos are taken back, and
	 * the failure is reported as a HOBOSQLException ("DB-002" for a database error).
	 */
	public static <T> T run(Work<T> work) throws HOBOSQLException
	{
		// Units of work run one at a time, since they share one connection.
		synchronized (SessionFactoryHelper.LOCK)
		{
			PojoMapper mapper = null;
			try
			{
				mapper = new PojoMapper(SessionFactoryHelper.getConnection());
				T result = work.run(mapper);
				mapper.conn.commit();
				return result;
			}
			catch (SQLException | HOBOSQLException | RuntimeException e)
			{
				if (mapper != null)
					mapper.rollback();
				if (e instanceof HOBOSQLException)
					throw (HOBOSQLException)e;
				throw new HOBOSQLException(HOBOSQLException.DB_UNIVERSAL_ERROR, e.getMessage(), e);
			}
		}
	}

	private final Connection conn;
	/**
	 * Keyed as "SimpleName#id", such as "Deployments#7", so each row has one object in this unit
	 * of work.
	 */
	private final Map<String, Object> loaded = new HashMap<>();
	/**
	 * Keyed by identity, so an object reached twice, or through a cycle, is written once.
	 */
	private final Map<Object, Boolean> saved = new IdentityHashMap<>();
	/**
	 * Restores in memory the ids, versions and time stamps this unit of work gave. After a
	 * rollback, a retried save then inserts again instead of updating rows that no longer exist.
	 */
	private final List<Runnable> undo = new ArrayList<>();
	private Set<?> changedSerialNumbers = null;

	public PojoMapper(Connection conn)
	{
		this.conn = conn;
	}

	public Connection getConnection()
	{
		return conn;
	}

	/**
	 * When set, stored deployment devices of other serial numbers are left as they are by save.
	 */
	public void setChangedSerialNumbers(Set<?> changedSerialNumbers)
	{
		this.changedSerialNumbers = changedSerialNumbers;
	}

	private void rollback()
	{
		try
		{
			conn.rollback();
		}
		catch (SQLException e)
		{
			// the connection is unusable; the next unit of work reopens it
		}
		// The pojos are restored even when the rollback fails. Reverse order means a field changed
		// twice ends with the value it had before the first change.
		for (int i = undo.size() - 1; i >= 0; i--)
			undo.get(i).run();
	}

	// ---------------------------------------------------------------- names

	public static String table(Class<?> cls)
	{
		// Quoted, so the name must match the upper-case table name exactly.
		return "\"" + snake(cls.getSimpleName()) + "\"";
	}

	public static String column(String field)
	{
		return "\"" + snake(field) + "\"";
	}

	private static String snake(String name)
	{
		// "deploymentDeviceId" becomes "DEPLOYMENT_DEVICE_ID". A run of capitals is not split, so
		// "URLValue" becomes "URLVALUE".
		return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
	}

	private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

	/** The stored fields of a class: its values and references, not its lists. */
	private static synchronized List<Field> fields(Class<?> cls)
	{
		// Declared fields only, so inherited ones are not stored. The list is built once per
		// class, so insert's column names and bind's values always come in the same order.
		return FIELDS.computeIfAbsent(cls, c -> {
			List<Field> list = new ArrayList<>();
			for (Field f : c.getDeclaredFields())
			{
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || List.class.isAssignableFrom(f.getType()))
					continue;
				f.setAccessible(true);
				list.add(f);
			}
			return list;
		});
	}

	private static boolean isPojo(Class<?> type)
	{
		// Any class of the pojos package counts as a reference and is stored as its id. Classes
		// elsewhere, subpackages included, are stored as values.
		return type.getPackage() == Deployments.class.getPackage();
	}

	private static Field field(Class<?> cls, String name)
	{
		for (Field f : fields(cls))
			if (f.getName().equals(name))
				return f;
		return null;
	}

	private static Object get(Field f, Object obj)
	{
		try
		{
			return f.get(obj);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void set(Field f, Object obj, Object value)
	{
		try
		{
			f.set(obj, value);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static Integer getId(Object obj)
	{
		// The class needs an Integer field named id.
		return (Integer)get(field(obj.getClass(), "id"), obj);
	}

	// ---------------------------------------------------------------- reading

	/**
	 * @return the pojo of the given class and id with everything it refers to, or null
	 */
	public <T> T load(Class<T> cls, Integer id) throws SQLException
	{
		if (id == null)
			return null;
		// Rows already read in this unit of work come from memory, without a query.
		Object known = loaded.get(cls.getSimpleName() + "#" + id);
		if (known != null)
			return cls.cast(known);
		List<T> list = query(cls, column("id") + " = ?", id);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return the pojos whose rows meet the condition (SQL with ? for the parameters), by id
	 */
	public <T> List<T> query(Class<T> cls, String where, Object... params) throws SQLException
	{
		return queryOrdered(cls, where, column("id"), params);
	}

	/**
	 * @return the pojos whose rows meet the condition, in the given order
	 */
	public <T> List<T> queryOrdered(Class<T> cls, String where, String orderBy, Object... params) throws SQLException
	{
		// The condition and the order go into the SQL as given; only the parameters are bound.
		String sql = "SELECT * FROM " + table(cls) + (where == null ? "" : " WHERE " + where) + " ORDER BY " + orderBy;
		// All rows are read before any is built, since building runs further queries on the same
		// connection for references and lists.
		List<Map<String, Object>> rows = new ArrayList<>();
		try (PreparedStatement ps = conn.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery())
			{
				ResultSetMetaData md = rs.getMetaData();
				while (rs.next())
				{
					Map<String, Object> row = new HashMap<>();
					for (int c = 1; c <= md.getColumnCount(); c++)
						row.put(md.getColumnLabel(c).toUpperCase(), rs.getObject(c));
					rows.add(row);
				}
			}
		}
		List<T> result = new ArrayList<>();
		for (Map<String, Object> row : rows)
			result.add(cls.cast(build(cls, row)));
		return result;
	}

	private Object build(Class<?> cls, Map<String, Object> row) throws SQLException
	{
		// Every table needs a numeric ID column.
		Integer id = ((Number)row.get("ID")).intValue();
		String key = cls.getSimpleName() + "#" + id;
		Object obj = loaded.get(key);
		if (obj != null)
			return obj;
		try
		{
			obj = cls.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		// The object is registered before its fields are filled, so a row that refers back to it
		// gets this object instead of being read again without end.
		loaded.put(key, obj);
		for (Field f : fields(cls))
		{
			Object value = row.get(snake(f.getName()));
			// References are read eagerly, so one load reads the whole graph it reaches.
			if (isPojo(f.getType()))
				set(f, obj, value == null ? null : load(f.getType(), ((Number)value).intValue()));
			else
				set(f, obj, convert(value, f.getType()));
		}
		for (Collection c : COLLECTIONS.getOrDefault(cls, Collections.emptyList()))
			set(c.field, obj, new ArrayList<>(query(c.child, column(c.parentRef.getName()) + " = ?", id)));
		return obj;
	}

	/**
	 * Converts a driver's number to the field's boxed type: a Long 5 read for an Integer field
	 * becomes Integer 5. Other values stay as the driver gives them.
	 */
	private static Object convert(Object value, Class<?> type)
	{
		if (!(value instanceof Number))
			return value;
		Number n = (Number)value;
		if (type == Integer.class)
			return n.intValue();
		if (type == Long.class)
			return n.longValue();
		if (type == Float.class)
			return n.floatValue();
		if (type == Double.class)
			return n.doubleValue();
		return value;
	}

	// ---------------------------------------------------------------- writing

	/**
	 * Writes a pojo: inserts it when it has no id, else updates its row. What it refers to is
	 * written first when new (or, for an owned reference, always); catalogue entries given by
	 * their description only are looked up. Then the lists it owns are written, and rows no
	 * longer in a list that deletes its orphans are deleted.
	 */
	public void save(Object obj) throws SQLException, HOBOSQLException
	{
		// The object is marked before it is written, so a reference cycle ends here. A second save
		// of the same object in one unit of work does nothing, even after it changed.
		if (obj == null || saved.put(obj, Boolean.TRUE) != null)
			return;
		Class<?> cls = obj.getClass();
		if (CATALOGUE.contains(cls.getSimpleName()))
		{
			// Catalogue rows are never inserted or updated; only a missing id is looked up.
			resolve(obj);
			return;
		}
		if (changedSerialNumbers != null && obj instanceof DeploymentDevices && getId(obj) != null)
		{
			Element device = ((DeploymentDevices)obj).getDeviceId();
			if (device == null || !changedSerialNumbers.contains(device.getSerialNumber()))
				return;
		}
		for (Field f : fields(cls))
		{
			Object ref = get(f, obj);
			if (ref == null || !isPojo(f.getType()))
				continue;
			// References are written first so their ids exist when this row is bound. A stored
			// reference is rewritten only when it is owned.
			if (getId(ref) == null || CATALOGUE.contains(ref.getClass().getSimpleName())
					|| OWNED_REFS.contains(cls.getSimpleName() + "." + f.getName()))
				save(ref);
		}
		if (getId(obj) == null)
			insert(obj);
		else
			update(obj);
		Integer id = getId(obj);
		for (Collection c : COLLECTIONS.getOrDefault(cls, Collections.emptyList()))
		{
			List<?> children = (List<?>)get(c.field, obj);
			if (!c.cascade || children == null)
				continue;
			List<Integer> kept = new ArrayList<>();
			for (Object child : children)
			{
				// A child with no owner gets this one; a child with another owner keeps it.
				if (get(c.parentRef, child) == null)
					set(c.parentRef, child, obj);
				save(child);
				// A child that save skipped still has its id, so it is not deleted as an orphan.
				if (getId(child) != null)
					kept.add(getId(child));
			}
			if (c.deleteOrphans)
			{
				StringBuilder sql = new StringBuilder("DELETE FROM " + table(c.child) + " WHERE "
						+ column(c.parentRef.getName()) + " = ?");
				// An empty list deletes all of the owner's rows. With kept ids 4 and 7 the
				// statement ends AND "ID" NOT IN (?,?).
				if (!kept.isEmpty())
					sql.append(" AND ").append(column("id")).append(" NOT IN (")
							.append(String.join(",", Collections.nCopies(kept.size(), "?"))).append(")");
				try (PreparedStatement ps = conn.prepareStatement(sql.toString()))
				{
					ps.setInt(1, id);
					for (int i = 0; i < kept.size(); i++)
						ps.setInt(i + 2, kept.get(i));
					ps.executeUpdate();
				}
			}
		}
	}

	/** Gives a catalogue entry named by its first text field (its description) the id of its row. */
	private void resolve(Object obj) throws SQLException, HOBOSQLException
	{
		// The first text field in declared order names the entry. An exact match gives the id; no
		// match fails with DB-002 naming the class and value.
		if (getId(obj) != null)
			return;
		Field name = null;
		for (Field f : fields(obj.getClass()))
			if (f.getType() == String.class)
			{
				name = f;
				break;
			}
		Object value = get(name, obj);
		try (PreparedStatement ps = conn.prepareStatement("SELECT " + column("id") + " FROM " + table(obj.getClass())
				+ " WHERE " + column(name.getName()) + " = ?"))
		{
			ps.setObject(1, value);
			try (ResultSet rs = ps.executeQuery())
			{
				if (!rs.next())
					throw new HOBOSQLException(HOBOSQLException.DB_UNIVERSAL_ERROR,
							"No " + obj.getClass().getSimpleName() + " '" + value + "' in the database", null);
				set(field(obj.getClass(), "id"), obj, rs.getInt(1));
			}
		}
	}

	private void insert(Object obj) throws SQLException
	{
		Class<?> cls = obj.getClass();
		Field version = field(cls, "version");
		if (version != null)
		{
			Object old = get(version, obj);
			set(version, obj, 0);
			undo.add(() -> set(version, obj, old));
		}
		List<Field> cols = new ArrayList<>();
		for (Field f : fields(cls))
			if (!f.getName().equals("id"))
			{
				cols.add(f);
				// Unset creation and update times get the current time.
				if ((f.getName().equals("createdAt") || f.getName().equals("updatedAt")) && get(f, obj) == null)
				{
					set(f, obj, DateTimeHelper.getUnixTime());
					undo.add(() -> set(f, obj, null));
				}
			}
		StringBuilder names = new StringBuilder();
		for (Field f : cols)
			names.append(names.length() == 0 ? "" : ", ").append(column(f.getName()));
		String sql = "INSERT INTO " + table(cls) + " (" + names + ") VALUES ("
				+ String.join(", ", Collections.nCopies(cols.size(), "?")) + ")";
		try (PreparedStatement ps = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS))
		{
			bind(ps, cols, obj);
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys())
			{
				keys.next();
				Field id = field(cls, "id");
				set(id, obj, keys.getInt(1));
				undo.add(() -> set(id, obj, null));
			}
		}
	}

	private void update(Object obj) throws SQLException, HOBOSQLException
	{
		Class<?> cls = obj.getClass();
		Field version = field(cls, "version");
		List<Field> cols = new ArrayList<>();
		for (Field f : fields(cls))
			if (!f.getName().equals("id") && f != version && !f.getName().equals("lastConnectionTime"))
				cols.add(f);
		StringBuilder sql = new StringBuilder("UPDATE " + table(cls) + " SET ");
		for (int i = 0; i < cols.size(); i++)
			sql.append(i == 0 ? "" : ", ").append(column(cols.get(i).getName())).append(" = ?");
		// A row read at version 3 is written with VERSION = 4 WHERE ID = ? AND VERSION = 3. A
		// missing version counts as 0.
		Integer oldVersion = version == null ? null : (Integer)get(version, obj);
		if (version != null)
			sql.append(", ").append(column("version")).append(" = ?");
		sql.append(" WHERE ").append(column("id")).append(" = ?");
		if (version != null)
			sql.append(" AND ").append(column("version")).append(" = ?");
		try (PreparedStatement ps = conn.prepareStatement(sql.toString()))
		{
			int i = bind(ps, cols, obj);
			int current = oldVersion == null ? 0 : oldVersion;
			if (version != null)
				ps.setInt(i++, current + 1);
			ps.setInt(i++, getId(obj));
			if (version != null)
				ps.setInt(i, current);
			// No row matched because another writer changed the version or deleted the row.
			// Without a version field, only a deleted row gets here.
			if (ps.executeUpdate() == 0)
				throw new HOBOStaleObjectStateException(cls.getSimpleName() + " " + getId(obj)
						+ " was changed or removed by another writer", null);
		}
		// The pojo takes the new version only after the row was written.
		if (version != null)
		{
			set(version, obj, (oldVersion == null ? 0 : oldVersion) + 1);
			undo.add(() -> set(version, obj, oldVersion));
		}
	}

	private int bind(PreparedStatement ps, List<Field> cols, Object obj) throws SQLException
	{
		int i = 1;
		for (Field f : cols)
		{
			Object value = get(f, obj);
			if (value != null && isPojo(f.getType()))
				value = getId(value);
			if (value == null)
				ps.setNull(i++, sqlType(f.getType()));
			else
				ps.setObject(i++, value);
		}
		return i;
	}

	private static int sqlType(Class<?> type)
	{
		if (type == String.class)
			return Types.VARCHAR;
		if (type == Long.class)
			return Types.BIGINT;
		if (type == Float.class)
			return Types.REAL;
		if (type == Double.class)
			return Types.DOUBLE;
		// Integers, references and any other type are given as INTEGER when null.
		return Types.INTEGER;
	}
}
