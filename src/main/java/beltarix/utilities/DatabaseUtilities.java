package beltarix.utilities;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.AlarmActionTypes;
import com.quanora.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.quanora.cosmos.persistence.pojos.AlarmTypes;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.quanora.cosmos.persistence.sql.SqlDeploymentDevicesFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.Logger;

/**
 * Reads and writes the node manager's deployment and its alarm catalogues in the database.
 */
public class DatabaseUtilities {

	/** Stale writes of the same change are tried again this often before giving up. */
	static final int MAX_RETRIES = 5;

	/**
	 * Only static helpers; no instances.
	 */
	private DatabaseUtilities() {
	}

	private static RegisterDeploymentFacade facade() {
		return PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL).registerDeployment();
	}

	/**
	 * @param facade the facade to read with, or null for a new one
	 * @return the device with this serial number in the current deployment, as stored, or null
	 */
	public static DeploymentDevices getCurrentDeviceFromDB(String serialNumber, SqlDeploymentDevicesFacade facade,
			Logger log) {
		try {
			return (DeploymentDevices) (facade != null ? facade : new SqlDeploymentDevicesFacade())
					.getDeploymentDeviceBySerialNumber(serialNumber);
		} catch (HOBOSQLException e) {
			// A read error is logged and reported as null, the same as a device that is not found.
			log.error("getCurrentDeviceFromDB(" + serialNumber + "): " + e.getCode() + "/" + e.getMessage());
			return null;
		}
	}

	/**
	 * Stores the deployment; when serial numbers are given, only those devices and what was never
	 * stored are written.
	 * @param events what changed, for the log
	 * @return the deployment as read back
	 * @throws HOBOStaleObjectStateException when another writer changed the deployment; it carries
	 * the stored deployment, to apply the change to again
	 */
	public static Deployments persistDeploymentToDB(Deployments dep, List events, Set changedSerialNumbers, Logger log)
			throws HOBOStaleObjectStateException {
		log.debug("Persisting deployment " + dep.getId() + " for " + events + ", devices " + changedSerialNumbers);
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setDeployment(dep);
		// The store picks the changed devices by device serial; a sensor's "sn-sub" serial names its device.
		Set<Object> devices = changedSerialNumbers == null ? null : new HashSet<Object>(changedSerialNumbers);
		// For "12345-2" both "12345-2" and "12345" go in. A serial without '-', or whose only '-'
		// is first, adds nothing. A null set stays null, so all devices are written.
		if (changedSerialNumbers != null)
			for (Object sn : changedSerialNumbers)
				if (sn instanceof String && ((String) sn).lastIndexOf('-') > 0)
					devices.add(((String) sn).substring(0, ((String) sn).lastIndexOf('-')));
		request.setChangedSerialNumbers(devices);
		RegisterDeploymentResponse response = facade().registerDeployment(request);
		// Stale writes are thrown as they are, so the caller can retry with the stored deployment.
		// Other errors become unchecked.
		if (response.getErrorMessage() != null) {
			Exception e = response.getErrorMessage().getException();
			if (e instanceof HOBOStaleObjectStateException)
				throw (HOBOStaleObjectStateException) e;
			log.error("persistDeploymentToDB: " + response.getErrorMessage().getMessage());
			throw new IllegalStateException(response.getErrorMessage().getMessage(), e);
		}
		return response.getDeployment();
	}

	/**
	 * Calls the named setters of the element with the given values and stores the deployment,
	 * applying the setters again to the stored copy of the element when another writer changed
	 * it.
	 * @param notify tell the observers of the deployment of the change
	 * @return the deployment as read back
	 */
	public static Deployments persistToDBUsingReflection(Element element, Deployments dep, Object[] values,
			String[] methodNames, DEPLOYMENT_CHANGE_EVENTS event, boolean notify, Logger log) {
		Set<String> serials = new HashSet<>();
		serials.add(element.getSerialNumber());
		List<DEPLOYMENT_CHANGE_EVENTS> events = new ArrayList<>();
		events.add(event);
		// Each attempt applies the setters again, because after a stale write the element is the
		// stored copy, which lacks the change. There are at most MAX_RETRIES attempts.
		for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
			try {
				invokeSetters(element, values, methodNames);
				Deployments saved = persistDeploymentToDB(dep, events, serials, log);
				// Observers hear of the change only after the store succeeded.
				if (notify)
					beltarix.hobonodemanager.DeploymentChangeObservable.getInstance().deploymentChanged(
							new beltarix.hobonodemanager.DeploymentChangeObject(new ArrayList(events), serials, saved));
				return saved;
			} catch (HOBOStaleObjectStateException e) {
				log.debug("Stale object exception, retrying");
				// The stored deployment replaces the caller's, and the element is looked up again
				// in it, so the setters act on what will be written.
				dep = (Deployments) e.getRefreshedObject();
				DeploymentDevices dd = dep == null ? null : BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dep);
				// The device is no longer in the stored deployment, so there is nothing to apply
				// the change to.
				if (dd == null)
					break;
				element = element.isSensor()
						? BeltarixUtilities.getActiveSensorFromDep(element.getSerialNumber(), element.getFullSensorSerialNumber(), dep).getSensorId()
						: dd.getDeviceId();
			}
		}
		// Reached after MAX_RETRIES stale writes, or when the device is gone.
		log.error("persistToDBUsingReflection: could not store " + element.getSerialNumber());
		return null;
	}

	/** Calls each named one-argument setter of the target with the value at the same index. */
	static void invokeSetters(Object target, Object[] values, String[] methodNames) {
		for (int i = 0; i < methodNames.length; i++) {
			Method method = null;
			// Names are matched regardless of parameter type; among one-argument overloads the
			// last one listed wins.
			for (Method m : target.getClass().getMethods())
				if (m.getName().equals(methodNames[i]) && m.getParameterCount() == 1)
					method = m;
			// Setters before an unknown name have already been applied.
			if (method == null)
				throw new IllegalArgumentException("No method " + methodNames[i] + " on " + target.getClass().getSimpleName());
			try {
				// values needs an entry at every index of methodNames.
				method.invoke(target, values[i]);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(methodNames[i] + ": " + e.getMessage(), e);
			}
		}
	}

	private static <T> List<T> catalogue(Class<T> cls) {
		try {
			return PojoMapper.run(m -> m.query(cls, null));
		} catch (HOBOSQLException e) {
			BeltarixUtilities.logger.error("Reading " + cls.getSimpleName() + ": " + e.getMessage());
			// An empty list, not null, so callers can always iterate the result.
			return new ArrayList<>();
		}
	}

	/** @return the kinds of alarms */
	public static List getAlarmTypes() {
		return catalogue(AlarmTypes.class);
	}

	/** @return the kinds of alarm actions */
	public static List getAlarmActionTypes() {
		return catalogue(AlarmActionTypes.class);
	}

	/** @return how alarm conditions compare a reading with their limits */
	public static List getAlarmConditionModifiers() {
		return catalogue(AlarmConditionModifiers.class);
	}
}
