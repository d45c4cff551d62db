/*
 * Works in two modes chosen by whether the request carries a deployment. Without one, a single
 * mapper run may first expire the current deployment and build its successor from the preferences,
 * then reads the current one; with one, it saves the deployment in one run and reads it back by id
 * in a second. Stale-object failures are answered with a freshly loaded copy inside the error;
 * other failures with a plain error message.
 */
package com.quanora.cosmos.persistence.sql;

import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.AlarmActions;
import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.DeploymentIntervals;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.ErrorMessage;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Positions;
import com.quanora.cosmos.persistence.pojos.Preferences;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.DeepCopy;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads the current deployment (the latest activated one that has not expired), or stores a
 * deployment and returns it as read back. Before the current deployment is read, a new deployment
 * that the user asked for (preferences createNewDeployment, newDeploymentName and
 * copyOldDeployment) replaces it.
 */
public class SqlRegisterDeploymentFacade implements RegisterDeploymentFacade
{
	private static Logger logger = LogManager.getLogger(SqlRegisterDeploymentFacade.class);

	@Override
	public RegisterDeploymentResponse registerDeployment(RegisterDeploymentRequest request)
	{
		RegisterDeploymentResponse response = new RegisterDeploymentResponse();
		Deployments deployment = request.getDeployment();
		try
		{
			if (deployment == null)
			{
				// Starting a requested deployment must come before loadCurrent in the same run, so
				// the new deployment, not the one just expired, is returned.
				response.setDeployment(PojoMapper.run(m -> {
					startRequestedDeployment(m);
					return loadCurrent(m);
				}));
			}
			else
			{
				Integer id = PojoMapper.run(m -> {
					// Set on the mapper before save so that save can use it.
					m.setChangedSerialNumbers(request.getChangedSerialNumbers());
					m.save(deployment);
					return deployment.getId();
				});
				// Read back in a separate run so the response holds the deployment as stored
				// rather than the object the request passed in.
				response.setDeployment(PojoMapper.run(m -> m.load(Deployments.class, id)));
			}
		}
		catch (HOBOStaleObjectStateException e)
		{
			logger.error("registerDeployment: stale deployment " + deployment.getId() + ": " + e.getMessage());
			Deployments refreshed = null;
			try
			{
				// The stored version is loaded in its own run and wrapped in a new stale exception
				// for the caller; if that read also fails, the wrapped deployment is null.
				refreshed = PojoMapper.run(m -> m.load(Deployments.class, deployment.getId()));
			}
			catch (HOBOSQLException ex)
			{
				logger.error("registerDeployment: reading the stored deployment failed: " + ex.getMessage());
			}
			response.setErrorMessage(new ErrorMessage(e.getCode(), e.getMessage(),
					new HOBOStaleObjectStateException(e.getMessage(), refreshed)));
		}
		catch (HOBOSQLException e)
		{
			logger.error("registerDeployment: " + e.getMessage());
			response.setErrorMessage(new ErrorMessage(e.getCode(), e.getMessage(), e));
		}
		return response;
	}

	static Deployments loadCurrent(PojoMapper m) throws SQLException
	{
		// Current means not expired; among those the latest activateAt wins and the higher id
		// breaks ties, so several unexpired deployments resolve to one.
		List<Deployments> current = m.queryOrdered(Deployments.class, PojoMapper.column("expireAt") + " IS NULL",
				PojoMapper.column("activateAt") + " DESC, " + PojoMapper.column("id") + " DESC");
		// Null when every deployment has expired or none exists.
		return current.isEmpty() ? null : current.get(0);
	}

	private static Preferences preference(PojoMapper m, String code) throws SQLException
	{
		List<Preferences> list = m.query(Preferences.class, PojoMapper.column("code") + " = ?", code);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Starts the deployment that the user asked for: the current one expires now, and the new one
	 * takes over its intervals and, when asked to copy, its devices that were not removed, with
	 * their sensors, positions, tags and sensor alarms.
	 */
	private static void startRequestedDeployment(PojoMapper m) throws SQLException, HOBOSQLException
	{
		Preferences create = preference(m, "createNewDeployment");
		// Only the exact text "true" starts a new deployment; "TRUE", null or a missing preference
		// leaves everything as it is.
		if (create == null || !"true".equals(create.getValue()))
			return;
		Preferences name = preference(m, "newDeploymentName");
		Preferences copy = preference(m, "copyOldDeployment");
		long now = System.currentTimeMillis();
		Deployments old = loadCurrent(m);
		Deployments fresh = new Deployments();
		// The name comes from newDeploymentName when it has a value, else from the old deployment,
		// else the empty string.
		fresh.setDescription(name != null && name.getValue() != null ? name.getValue() : old == null ? "" : old.getDescription());
		fresh.setNotes("");
		fresh.setActivateAt(now);
		if (old != null)
		{
			logger.info("Deployment " + old.getDescription() + " expires, " + fresh.getDescription() + " starts");
			// The old row expires at the same instant the fresh one activates, so the periods meet
			// without a gap, and it drops out of loadCurrent's expireAt IS NULL filter.
			try (PreparedStatement ps = m.getConnection().prepareStatement("UPDATE " + PojoMapper.table(Deployments.class)
					+ " SET " + PojoMapper.column("expireAt") + " = ? WHERE " + PojoMapper.column("id") + " = ?"))
			{
				ps.setLong(1, now);
				ps.setInt(2, old.getId());
				ps.executeUpdate();
			}
			// Intervals are always carried over, even when devices are not copied; each copy
			// points at the fresh deployment.
			for (Object o : old.getDeploymentIntervals())
			{
				DeploymentIntervals di = (DeploymentIntervals)o;
				DeploymentIntervals newDi = new DeploymentIntervals();
				newDi.setDeploymentId(fresh);
				newDi.setIntervalTypeId(di.getIntervalTypeId());
				newDi.setAmount(di.getAmount());
				newDi.setIsActive(di.getIsActive());
				fresh.getDeploymentIntervals().add(newDi);
			}
			if (copy != null && "true".equals(copy.getValue()))
			{
				copyDevices(old, fresh, now);
				DeepCopy.countCopy();
			}
		}
		// The alarms built by copyDevices sit on the new devices and are saved one by one after
		// the deployment itself.
		m.save(fresh);
		for (Object o : fresh.getDeploymentDevices())
			for (Object a : ((DeploymentDevices)o).getAlarms())
				m.save(a);
		// Resetting the flag in the same run keeps the next read from starting yet another
		// deployment.
		create.setValue("false");
		m.save(create);
	}

	private static void copyDevices(Deployments old, Deployments fresh, long now)
	{
		for (Object o : old.getDeploymentDevices())
		{
			DeploymentDevices dd = (DeploymentDevices)o;
			// Devices whose status is REMOVED are left behind; a device with no status is copied.
			if (dd.getDeviceId().getStatusId() != null && dd.getDeviceId().getStatusId().getStatus() == Status.STATUS.REMOVED)
				continue;
			DeploymentDevices newDd = new DeploymentDevices();
			newDd.setDeploymentId(fresh);
			// The device object is shared, not copied, so both deployments point at the same
			// device.
			newDd.setDeviceId(dd.getDeviceId());
			newDd.setIsActive(dd.getIsActive());
			for (Object p : dd.getPositions())
				newDd.getPositions().add(copyPosition((Positions)p));
			// Only active sensors are copied, each marked active with now as its created and
			// updated time.
			for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors())
			{
				DeploymentDeviceSensors newDds = new DeploymentDeviceSensors();
				newDds.setDeploymentDeviceId(newDd);
				newDds.setSensorId(dds.getSensorId());
				newDds.setScaledSeriesId(dds.getScaledSeriesId());
				newDds.setIsActive(1);
				newDds.setBitSize(dds.getBitSize());
				newDds.setShowOnPlot(dds.getShowOnPlot());
				newDds.setCreatedAt(now);
				newDds.setUpdatedAt(now);
				for (Object p : dds.getPositions())
					newDds.getPositions().add(copyPosition((Positions)p));
				for (Object g : dds.getGroupTags())
				{
					GroupTags tag = new GroupTags();
					tag.setTaggingId(((GroupTags)g).getTaggingId());
					tag.setIsActive(((GroupTags)g).getIsActive());
					newDds.getGroupTags().add(tag);
				}
				// Each alarm condition of the old sensor yields a whole new alarm on the new
				// device.
				for (AlarmConditions c : dds.getAlarmConditions())
					newDd.getAlarms().add(copyAlarm(c, newDds));
				newDd.getDeploymentDeviceSensors().add(newDds);
			}
			fresh.getDeploymentDevices().add(newDd);
		}
	}

	/** @return a copy of the alarm of the condition, not tripped, with its condition on the new sensor and its actions */
	private static Alarms copyAlarm(AlarmConditions c, DeploymentDeviceSensors newDds)
	{
		Alarms alarm = new Alarms();
		alarm.setDescription(c.getAlarmId().getDescription());
		alarm.setAlarmTypeId(c.getAlarmId().getAlarmTypeId());
		alarm.setDeploymentDeviceId(newDds.getDeploymentDeviceId());
		alarm.setIsActive(c.getAlarmId().getIsActive());
		// The flag here and the tripped value below start at zero, so a copied alarm is untripped
		// even if the old one had tripped.
		alarm.setIsTripped(0);
		AlarmConditions condition = new AlarmConditions();
		condition.setDeploymentDeviceSensorId(newDds);
		condition.setAlarmConditionModifierId(c.getAlarmConditionModifierId());
		condition.setHighLimit(c.getHighLimit());
		condition.setLowLimit(c.getLowLimit());
		condition.setSampleCount(c.getSampleCount());
		condition.setHysteresisCount(c.getHysteresisCount());
		condition.setTrippedValue(0f);
		condition.setBatteryAlarmNodesOnly(c.getBatteryAlarmNodesOnly());
		alarm.getAlarmConditions().add(condition);
		// The condition is added to both the alarm and the new sensor, so it is reachable from
		// either side.
		newDds.getAlarmConditions().add(condition);
		// Actions come from the old condition's alarm; an alarm with two conditions yields two new
		// alarms, each with its own copies of the actions.
		for (AlarmActions a : c.getAlarmId().getAlarmActions())
		{
			AlarmActions action = new AlarmActions();
			action.setAlarmActionTypeId(a.getAlarmActionTypeId());
			action.setRecipient(a.getRecipient());
			action.setActOnClear(a.getActOnClear());
			alarm.getAlarmActions().add(action);
		}
		return alarm;
	}

	private static Positions copyPosition(Positions p)
	{
		// Only the name and coordinates are carried over; every other field of the new position
		// keeps its default.
		Positions copy = new Positions();
		copy.setName(p.getName());
		copy.setX(p.getX());
		copy.setY(p.getY());
		copy.setZ(p.getZ());
		return copy;
	}
}
