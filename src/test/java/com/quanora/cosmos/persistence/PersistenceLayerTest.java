/*
 * Runs the persistence layer against a Derby database in a temporary folder, through the factory,
 * the SQL facades and the object mapper. Most tests build a deployment with newDeployment, store
 * it with store, and read it back with current. newDeployment gives one active endpoint at 90%
 * battery with a connection interval of 600 and one sensor per product channel. The cases cover
 * reading the whole object graph, updates limited to changed serials, stale copies, rollback after
 * a failed store, and observation queries by time and by latest reading. They also cover the
 * new-deployment preferences, trips of the missing alarm, saving a child before its owner, and
 * picking the newest firmware. All tests share one database and use distinct serials, so each runs
 * beside the rows left by the others.
 */
package com.quanora.cosmos.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanora.cosmos.persistence.interfaces.GetObservationFacade;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.AlarmTypes;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Firmware;
import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.GetObservationResponse;
import com.quanora.cosmos.persistence.pojos.InsertObservationRequest;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.Preferences;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.pojos.TemporalFilter;
import com.quanora.cosmos.persistence.pojos.TimePeriod;
import com.quanora.cosmos.persistence.sql.SqlAlarmsFacade;
import com.quanora.cosmos.persistence.sql.SqlFirmwareFacade;
import com.quanora.cosmos.persistence.sql.SqlPreferencesFacade;
import com.quanora.cosmos.persistence.sql.SqlProductsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.DeepCopy;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The persistence layer on a Derby database in a temporary folder.
 */
class PersistenceLayerTest
{
	/**
	 * Registration facade shared by all tests, opened once after the folder is set.
	 */
	static RegisterDeploymentFacade facade;

	@BeforeAll
	static void openDatabase() throws Exception
	{
		// the connection is shared by the whole run, so a database opened before stays in use
		if (System.getProperty("hoboware.db.location") == null)
			System.setProperty("hoboware.db.location", Files.createTempDirectory("persistence").resolve("db").toString());
		facade = PersistenceFactory.getPersistenceFactory(1).registerDeployment();
	}

	private static Deployments current()
	{
		// The request carries no deployment and asks only for the current one.
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setCurrentOnly(true);
		return facade.registerDeployment(request).getDeployment();
	}

	private static RegisterDeploymentResponse store(Deployments deployment, HashSet<String> changed)
	{
		// changed names the device serials an update may write. The update test shows that a
		// device left out keeps its stored values; first stores pass null.
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setDeployment(deployment);
		request.setChangedSerialNumbers(changed);
		return facade.registerDeployment(request);
	}

	/** A deployment with one endpoint whose sensors come from its product's channels. */
	private static Deployments newDeployment(String name, String serial) throws Exception
	{
		Deployments deployment = new Deployments();
		deployment.setDescription(name);
		deployment.setNotes("");
		deployment.setActivateAt(System.currentTimeMillis());
		Products product = new SqlProductsFacade().getDeviceProductByModelNumber("1", new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT));
		Element device = new Element();
		device.setSerialNumber(serial);
		device.setProductId(product);
		device.setStatusId(new Status(Status.STATUS.ACTIVE));
		// Battery and interval get known values, so the update test can tell which device was
		// written.
		device.setBatteryPercentage(90f);
		device.setConnectionInterval(600);
		DeploymentDevices dd = new DeploymentDevices();
		dd.setDeploymentId(deployment);
		dd.setDeviceId(device);
		dd.setIsActive(1);
		for (int i = 0; i < product.getAbstractSensors().size(); i++)
		{
			Element sensor = new Element();
			sensor.setSerialNumber(serial);
			sensor.setSubSerialNumber(Integer.toString(i + 1));
			sensor.setProductId(product.getAbstractSensors().get(i).getSensorProductId());
			sensor.setStatusId(new Status(Status.STATUS.ACTIVE));
			DeploymentDeviceSensors dds = new DeploymentDeviceSensors();
			dds.setDeploymentDeviceId(dd);
			dds.setSensorId(sensor);
			dds.setIsActive(1);
			dd.getDeploymentDeviceSensors().add(dds);
		}
		deployment.getDeploymentDevices().add(dd);
		return deployment;
	}

	@Test
	void storedDeploymentReadsBackAsCurrentWithItsGraph() throws Exception
	{
		// A null error message means the store succeeded.
		RegisterDeploymentResponse response = store(newDeployment("Roof", "2001"), null);
		assertNull(response.getErrorMessage());

		Deployments read = current();
		assertEquals("Roof", read.getDescription());
		Element device = read.getDeploymentDevices().get(0).getDeviceId();
		assertTrue(device.isEndpoint());
		assertEquals(Integer.valueOf(600), device.getConnectionInterval());
		assertEquals(Status.STATUS.ACTIVE, device.getStatusId().getStatus());
		List<DeploymentDeviceSensors> sensors = read.getDeploymentDevices().get(0).getActiveDeploymentDeviceSensors();
		// The product with model number "1" gives two sensors.
		assertEquals(2, sensors.size());
		Element sensor = sensors.get(1).getSensorId();
		// The full sensor serial is the device serial, a dash and the channel number.
		assertEquals("2001-2", sensor.getFullSensorSerialNumber());
		// The graph read back links both ways: the sensor finds its device and its link, and the
		// device finds its deployment.
		assertEquals(device, sensor.getParentDevice());
		assertEquals(sensors.get(1), sensor.getSensor());
		assertEquals(read, device.getDeployment());
	}

	@Test
	void updateWritesOnlyTheChangedDevicesAndDeletesDroppedIntervals() throws Exception
	{
		Deployments deployment = newDeployment("Cellar", "2002");
		// A second endpoint is taken from a deployment that is never stored and is moved into this
		// one by pointing its link at it.
		DeploymentDevices second = newDeployment("x", "2003").getDeploymentDevices().get(0);
		second.setDeploymentId(deployment);
		deployment.getDeploymentDevices().add(second);
		Deployments read = store(deployment, null).getDeployment();

		Element first = read.getDeploymentDevices().get(0).getDeviceId();
		Element other = read.getDeploymentDevices().get(1).getDeviceId();
		// Both devices change in memory, but only 2002 is named as changed below.
		first.setBatteryPercentage(40f);
		// Clearing the intervals is expected to delete their rows, since the interval then reads
		// back as null.
		first.getDeviceIntervals().clear();
		other.setBatteryPercentage(10f);
		RegisterDeploymentResponse response = store(read, new HashSet<>(Arrays.asList("2002")));
		assertNull(response.getErrorMessage());

		Deployments again = response.getDeployment();
		// The deployment's version stays the same when only device rows are written.
		assertEquals(Integer.valueOf(read.getVersion()), again.getVersion());
		assertEquals(40f, again.getDeploymentDevices().get(0).getDeviceId().getBatteryPercentage());
		assertNull(again.getDeploymentDevices().get(0).getDeviceId().getConnectionInterval());
		// The device not named keeps its stored 90%; its change to 10% is not written.
		assertEquals(90f, again.getDeploymentDevices().get(1).getDeviceId().getBatteryPercentage());
	}

	@Test
	void staleCopyIsRefusedWithTheStoredDeployment() throws Exception
	{
		Deployments mine = store(newDeployment("Barn", "2004"), null).getDeployment();
		// theirs shares mine's version, and storing it first makes mine stale.
		Deployments theirs = (Deployments) DeepCopy.copy(mine);
		theirs.setNotes("changed elsewhere");
		assertNull(store(theirs, null).getErrorMessage());

		mine.setNotes("changed here");
		RegisterDeploymentResponse response = store(mine, null);
		assertEquals("DB-044", response.getErrorMessage().getCode());
		// The error carries the stale-state exception, which holds the deployment as stored, with
		// theirs' notes.
		Deployments refreshed = (Deployments) ((HOBOStaleObjectStateException) response.getErrorMessage().getException()).getRefreshedObject();
		assertEquals("changed elsewhere", refreshed.getNotes());
	}

	@Test
	void failedStoreIsRolledBackAndLeavesNewObjectsUnsaved() throws Exception
	{
		Deployments deployment = newDeployment("Shed", "2005");
		// A status created empty, with only a description set, is what makes this store fail.
		deployment.getDeploymentDevices().get(0).getDeviceId().setStatusId(new Status());
		deployment.getDeploymentDevices().get(0).getDeviceId().getStatusId().setDescription("BROKEN");

		RegisterDeploymentResponse response = store(deployment, null);
		assertEquals("DB-002", response.getErrorMessage().getCode());
		// After the rollback neither the deployment nor its device keeps an id, so the in-memory
		// objects are left unsaved too.
		assertNull(deployment.getId());
		assertNull(deployment.getDeploymentDevices().get(0).getId());
	}

	@Test
	void observationsAreReadBySensorTimeAndLatest()
	{
		InsertObservationRequest insert = new InsertObservationRequest();
		// Each row is {channel, timestamp}, and each value is its timestamp as text: channel 1
		// reads at 1000 and 2000, channel 2 at 1500.
		long[][] rows = { {1, 1000}, {1, 2000}, {2, 1500} };
		for (long[] row : rows)
		{
			Observation o = new Observation();
			o.setDeploymentDeviceSensorId("3001:3001-" + row[0]);
			o.setTimestamp(row[1]);
			o.setValue(Long.toString(row[1]));
			insert.getObservations().add(o);
		}
		assertNull(PersistenceFactory.getPersistenceFactory(1).insertObservation().insertObservation(insert).getErrorMessage());
		GetObservationFacade reader = PersistenceFactory.getPersistenceFactory(1).getObservation();

		GetObservationRequest count = new GetObservationRequest();
		count.getDeploymentDeviceSensorIds().add("3001:3001-1");
		TemporalFilter filter = new TemporalFilter();
		TimePeriod period = new TimePeriod();
		period.setStart(new Date(1500));
		period.setEnd(new Date(2000));
		filter.setTime(period);
		count.setTimePeriod(filter);
		count.setCountOnly(Boolean.TRUE);
		// Counting channel 1 between 1500 and 2000 gives 1: the reading at 1000 is before the
		// start, and the one at 2000, on the end bound, is counted.
		assertEquals(Integer.valueOf(1), reader.getObservation(count).getObservationCount());

		GetObservationRequest latest = new GetObservationRequest();
		latest.setDeploymentDeviceSensorIds(Arrays.asList("3001:3001-1", "3001:3001-2"));
		latest.setLastRecordOnlyGroup(Boolean.TRUE);
		// Asking for the latest reading of each sensor gives one per sensor; the test expects
		// channel 2's 1500 first and channel 1's 2000 second.
		GetObservationResponse response = reader.getObservation(latest);
		assertEquals(2, response.getObservations().size());
		assertEquals("1500", ((Observation) response.getObservations().get(0)).getValue());
		assertEquals("2000", ((Observation) response.getObservations().get(1)).getValue());
	}

	@Test
	void requestedNewDeploymentReplacesTheCurrentOneAndCopiesItsDevices() throws Exception
	{
		DeploymentDeviceSensors sensor = store(newDeployment("Old", "2006"), null).getDeployment().getDeploymentDevices().get(0)
				.getActiveDeploymentDeviceSensors().get(0);
		Alarms alarm = new Alarms();
		alarm.setAlarmTypeId(new AlarmTypes());
		alarm.getAlarmTypeId().setAlarmType(AlarmTypes.SENSOR);
		alarm.setDeploymentDeviceId(sensor.getDeploymentDeviceId());
		AlarmConditions condition = new AlarmConditions();
		condition.setDeploymentDeviceSensorId(sensor);
		condition.setHighLimit(30f);
		alarm.getAlarmConditions().add(condition);
		// The alarm is saved straight through the mapper, outside the deployment facade; run
		// returns whatever the lambda returns.
		PojoMapper.run(m -> {
			m.save(alarm);
			return null;
		});
		SqlPreferencesFacade preferences = new SqlPreferencesFacade();
		// These three preferences make the next read of the current deployment start a new one
		// named New that copies the old one's devices.
		String[][] values = { {"createNewDeployment", "true"}, {"newDeploymentName", "New"}, {"copyOldDeployment", "true"} };
		for (String[] value : values)
		{
			// A preference row is created when its code is missing, otherwise its value is
			// updated.
			Preferences p = preferences.getPreferenceByCode(value[0]);
			if (p == null)
			{
				p = new Preferences();
				p.setCode(value[0]);
			}
			p.setValue(value[1]);
			preferences.save(p);
		}
		// DeepCopy counts the copies it makes; the read below is expected to add exactly one.
		int copies = DeepCopy.getCount();

		Deployments fresh = current();
		assertEquals("New", fresh.getDescription());
		assertEquals("2006", fresh.getDeploymentDevices().get(0).getDeviceId().getSerialNumber());
		assertEquals(2, fresh.getDeploymentDevices().get(0).getActiveDeploymentDeviceSensors().size());
		// The alarm limit of 30 is carried over to the copied sensor.
		assertEquals(30f, fresh.getDeploymentDevices().get(0).getActiveDeploymentDeviceSensors().get(0).getAlarmConditions().get(0).getHighLimit());
		assertEquals(copies + 1, DeepCopy.getCount().intValue());
		// The create flag is set back to false and a second read returns the same deployment, so
		// the new deployment is made only once.
		assertEquals("false", preferences.getPreferenceByCode("createNewDeployment").getValue());
		assertEquals(fresh.getId(), current().getId());
	}

	@Test
	void missingAlarmTripIsSavedOnceAndAStaleTripIsRefused() throws Exception
	{
		SqlAlarmsFacade alarms = new SqlAlarmsFacade();
		Alarms missing = null;
		// Picks the system alarm whose type reports missing; if several did, the last would win.
		for (Object o : alarms.getSystemAlarms())
			if (((Alarms) o).getAlarmTypeId().isMissing())
				missing = (Alarms) o;
		assertNotNull(missing);
		// Copied before the trip, so stale keeps the version from before the save.
		Alarms stale = (Alarms) DeepCopy.copy(missing);

		missing.setIsTripped(1);
		missing.setTrippedAt(5000L);
		missing.getAlarmCondition().setTrippedValue(-1f);
		Alarms saved = alarms.saveMissingAlarmForTripOnly(missing);
		// After the trip-only save the test expects state INACTIVE, with the trip time and the
		// tripped value kept.
		assertEquals(Alarms.ALARM_STATE.INACTIVE, saved.getAlarmState());
		assertEquals(Long.valueOf(5000L), saved.getTrippedAt());
		assertEquals(-1f, saved.getAlarmCondition().getTrippedValue());

		stale.setIsTripped(0);
		// Clearing through the copy made before the trip is refused, and the exception holds the
		// stored alarm, still tripped.
		HOBOStaleObjectStateException e = assertThrows(HOBOStaleObjectStateException.class, () -> alarms.saveMissingAlarmForClearOnly(stale));
		assertEquals(Integer.valueOf(1), ((Alarms) e.getRefreshedObject()).getIsTripped());
	}

	@Test
	void newChildSavedBeforeItsNewOwnerIsStoredInTheOwnersList() throws Exception
	{
		DeploymentDeviceSensors sensor = store(newDeployment("Porch", "2007"), null).getDeployment().getDeploymentDevices().get(0)
				.getActiveDeploymentDeviceSensors().get(0);
		Alarms alarm = new Alarms();
		alarm.setAlarmTypeId(new AlarmTypes());
		alarm.getAlarmTypeId().setAlarmType(AlarmTypes.SENSOR);
		alarm.setDeploymentDeviceId(sensor.getDeploymentDeviceId());
		AlarmConditions condition = new AlarmConditions();
		// The condition points at its alarm and the alarm lists the condition, yet only the
		// condition is passed to save.
		condition.setAlarmId(alarm);
		condition.setDeploymentDeviceSensorId(sensor);
		condition.setHighLimit(25f);
		alarm.getAlarmConditions().add(condition);
		PojoMapper.run(m -> {
			m.save(condition);
			return null;
		});

		// Loading by the id the alarm got shows that the save also stored the owner, with the
		// condition in its list.
		Alarms read = PojoMapper.run(m -> m.load(Alarms.class, alarm.getId()));
		assertEquals(1, read.getAlarmConditions().size());
		assertEquals(25f, read.getAlarmConditions().get(0).getHighLimit());
	}

	@Test
	void newestReadableFirmwareIsFoundAfterAnUnreadableFirstVersion() throws Exception
	{
		Products product = new SqlProductsFacade().getDeviceProductByModelNumber("0", new DeviceType(DeviceType.DEVICE_TYPE.REPEATER));
		SqlFirmwareFacade firmwares = new SqlFirmwareFacade();
		// Versions are saved in this order, and the first one does not read as a number.
		for (String version : new String[] {"1.2b", "0x10", "0x20"})
		{
			Firmware firmware = new Firmware();
			firmware.setProductId(product);
			firmware.setFirmwareVersion(version);
			// Each save must report success.
			assertTrue(firmwares.save(firmware));
		}
		// 0x20 is expected over 0x10, and 1.2b is passed over without stopping the search.
		assertEquals("0x20", firmwares.getMaxFirmwareByProductCode(product.getProductCode()).getFirmwareVersion());
	}
}
