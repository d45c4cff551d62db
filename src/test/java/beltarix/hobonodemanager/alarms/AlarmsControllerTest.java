/*
 * Tests the alarm controller of the node manager. It lists sensor alarms by deployment and kind,
 * deletes them, refuses a stale update, and copies a battery alarm to other devices. Each test
 * builds its controller through controller(dep), which overrides getCurrentDeployment, so the
 * controller works on the deployment the test hands it. The two database tests first call stored,
 * which registers one active endpoint with a single active sensor. That sensor comes from the
 * first channel of the product with model number "1". The battery test instead builds an unsaved
 * graph with device, and nothing of it reaches the database.
 */
package beltarix.hobonodemanager.alarms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.pojos.AlarmTypes;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.sql.SqlProductsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.DeepCopy;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The alarm rules of the node manager, on a new Derby database.
 */
class AlarmsControllerTest {

	/**
	 * Runs once before the tests of this class, so the folder is chosen before any of them stores
	 * or reads data.
	 */
	@BeforeAll
	static void openDatabase() throws IOException {
		// the connection is shared by the whole run, so a database opened before stays in use
		if (System.getProperty("hoboware.db.location") == null)
			System.setProperty("hoboware.db.location", Files.createTempDirectory("nodemanager").resolve("db").toString());
	}

	/** The controller of a manager whose current deployment is the given one. */
	private static AlarmsController controller(Deployments dep) {
		// An anonymous subclass pins the current deployment to dep. With one controller per
		// deployment, a test can compare listings across deployments, as the check with a second
		// stored deployment does.
		return new AlarmsController(null) {
			@Override
			public Deployments getCurrentDeployment() {
				return dep;
			}
		};
	}

	/**
	 * Builds an unsaved device link of the given type, with a fresh product and element, and adds
	 * it to dep's device list so that code scanning that list finds it. The element gets no status
	 * and no sensors.
	 */
	private static DeploymentDevices device(Deployments dep, String serial, DeviceType.DEVICE_TYPE type) {
		Products product = new Products();
		product.setDeviceTypeId(new DeviceType(type));
		Element element = new Element();
		element.setSerialNumber(serial);
		element.setProductId(product);
		DeploymentDevices dd = new DeploymentDevices();
		dd.setDeploymentId(dep);
		dd.setDeviceId(element);
		dep.getDeploymentDevices().add(dd);
		return dd;
	}

	/** Stores a deployment with one node whose sensors come from its product's channels. */
	private static Deployments stored(String serial) throws Exception {
		Deployments dep = new Deployments();
		dep.setDescription("Orchard");
		dep.setNotes("");
		dep.setActivateAt(System.currentTimeMillis());
		DeploymentDevices dd = device(dep, serial, DeviceType.DEVICE_TYPE.ENDPOINT);
		// The product is read from the database, so the stored device refers to an existing
		// product row; it replaces the placeholder product that device set.
		Products product = new SqlProductsFacade().getDeviceProductByModelNumber("1", new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT));
		dd.getDeviceId().setProductId(product);
		dd.getDeviceId().setStatusId(new Status(Status.STATUS.ACTIVE));
		dd.setIsActive(1);
		Element sensor = new Element();
		sensor.setSerialNumber(serial);
		sensor.setSubSerialNumber("1");
		// Only the first channel's sensor product is used, so this deployment has exactly one
		// sensor.
		sensor.setProductId(product.getAbstractSensors().get(0).getSensorProductId());
		sensor.setStatusId(new Status(Status.STATUS.ACTIVE));
		DeploymentDeviceSensors dds = new DeploymentDeviceSensors();
		dds.setDeploymentDeviceId(dd);
		dds.setSensorId(sensor);
		dds.setIsActive(1);
		dd.getDeploymentDeviceSensors().add(dds);
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setDeployment(dep);
		// Returns the deployment from the registration response; the tests go on to change that
		// object and compare alarms by id.
		return PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL).registerDeployment()
				.registerDeployment(request).getDeployment();
	}

	/**
	 * Matches by id rather than by equals, so a freshly loaded alarm counts even when it is
	 * another object. The given alarm must already have an id, because a null id throws
	 * NullPointerException here.
	 */
	private static boolean listed(List alarms, Alarms alarm) {
		for (Object o : alarms)
			if (alarm.getId().equals(((Alarms) o).getId()))
				return true;
		return false;
	}

	@Test
	void storedSensorAlarmIsListedAsSensorAlarmOfItsDeploymentUntilDeleted() throws Exception {
		Deployments dep = stored("7201");
		AlarmsController controller = controller(dep);
		// The sensor's condition list is kept in step by hand below, since the test checks that
		// list after the delete.
		DeploymentDeviceSensors sensor = dep.getDeploymentDevices().get(0).getActiveDeploymentDeviceSensors().get(0);
		Alarms alarm = controller.create();
		alarm.getAlarmCondition().setHighLimit(30f);
		// copy ties the unsaved alarm to the sensor and update stores it; the returned object
		// replaces alarm, so the later checks use its stored id.
		alarm = controller.update(controller.copy(alarm, sensor));
		sensor.getAlarmConditions().add(alarm.getAlarmCondition());

		// index takes a map from alarm kind to a flag; here only the sensor kind is switched on.
		Map<String, Boolean> sensorAlarms = Collections.singletonMap("sensor", Boolean.TRUE);
		assertTrue(listed(controller.index(sensorAlarms), alarm));
		assertFalse(listed(controller.index(Collections.singletonMap("system", Boolean.TRUE)), alarm));
		// A controller for another stored deployment must not list this alarm, which shows index
		// filtering by the controller's current deployment.
		assertFalse(listed(controller(stored("7202")).index(sensorAlarms), alarm));

		// destroy also takes the sensor, and the test expects it both to delete the stored alarm
		// and to remove the condition from the sensor's in-memory list.
		controller.destroy(alarm, sensor);
		assertFalse(listed(controller.index(sensorAlarms), alarm));
		assertTrue(sensor.getAlarmConditions().isEmpty());
	}

	@Test
	void staleAlarmIsRefusedWithTheStoredOne() throws Exception {
		AlarmsController controller = controller(stored("7203"));
		// mine is stored once so it has an id and a version. theirs is a deep copy with the same
		// version; updating it first moves the stored version on and leaves mine out of date.
		Alarms mine = controller.update(controller.create());
		Alarms theirs = (Alarms) DeepCopy.copy(mine);
		theirs.setDescription("changed elsewhere");
		controller.update(theirs);

		mine.setDescription("changed here");
		HOBOStaleObjectStateException e = assertThrows(HOBOStaleObjectStateException.class, () -> controller.update(mine));
		// The exception carries the alarm as it is stored, so it holds theirs' description, not
		// mine's.
		assertEquals("changed elsewhere", ((Alarms) e.getRefreshedObject()).getDescription());
	}

	@Test
	void batteryAlarmIsCopiedToNodesWithoutOneButNotToReceivers() {
		Deployments dep = new Deployments();
		DeploymentDevices withAlarm = device(dep, "1", DeviceType.DEVICE_TYPE.ENDPOINT);
		DeploymentDevices receiver = device(dep, "2", DeviceType.DEVICE_TYPE.RECEIVER);
		DeploymentDevices without = device(dep, "3", DeviceType.DEVICE_TYPE.REPEATER);
		// create must return an alarm whose type and condition objects already exist, because the
		// test writes through getAlarmTypeId and getAlarmCondition directly.
		Alarms model = controller(dep).create();
		model.getAlarmTypeId().setAlarmType(AlarmTypes.BATTERY);
		model.getAlarmCondition().setLowLimit(20f);
		model.setDeploymentDeviceId(withAlarm);
		withAlarm.getAlarms().add(model);

		// Of the three devices, the endpoint already holds a battery alarm and the receiver is to
		// get none, so the one expected copy goes to the repeater.
		List created = controller(dep).createForDevices(model, false);

		assertEquals(1, created.size());
		Alarms copy = (Alarms) created.get(0);
		// The copy is the same object that getBatteryAlarm finds on the repeater, so it was added
		// to that device's alarms with the low limit of 20 carried over.
		assertSame(copy, AlarmsController.getBatteryAlarm(without));
		assertEquals(20f, copy.getAlarmCondition().getLowLimit());
		assertTrue(receiver.getAlarms().isEmpty());
	}
}
