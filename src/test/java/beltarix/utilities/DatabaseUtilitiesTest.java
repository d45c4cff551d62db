/*
 * Stores a fresh deployment with one endpoint per test and checks two ways DatabaseUtilities
 * writes deployment changes. The first is persistDeploymentToDB, given a change event and the
 * sensors it names. The second is persistToDBUsingReflection, which calls named setters on an
 * element. In the second case another copy with other notes is stored first, so the caller's
 * deployment is out of date. The test expects the setter to land on the stored copy while the
 * other notes survive. The facade is opened in openDatabase after the folder is set, and stored
 * and the tests share it.
 */
package beltarix.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.DeviceType;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.sql.SqlProductsFacade;
import com.quanora.cosmos.persistence.sql.util.DeepCopy;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * How the node manager stores changes to a deployment, on a new Derby database.
 */
class DatabaseUtilitiesTest {

	/**
	 * Set in openDatabase before any test runs.
	 */
	static RegisterDeploymentFacade facade;

	/**
	 * Passed to each DatabaseUtilities call, which takes a logger as its last argument.
	 */
	static final Logger logger = LogManager.getLogger(DatabaseUtilitiesTest.class);

	@BeforeAll
	static void openDatabase() throws IOException {
		// the connection is shared by the whole run, so a database opened before stays in use
		if (System.getProperty("hoboware.db.location") == null)
			System.setProperty("hoboware.db.location", Files.createTempDirectory("nodemanager").resolve("db").toString());
		// Created only after the location property is set.
		facade = PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL).registerDeployment();
	}

	/** Stores a deployment with one node whose sensors come from its product's channels. */
	private static Deployments stored(String serial) throws Exception {
		Deployments deployment = new Deployments();
		deployment.setDescription("Greenhouse");
		deployment.setNotes("");
		deployment.setActivateAt(System.currentTimeMillis());
		Products product = new SqlProductsFacade().getDeviceProductByModelNumber("1", new DeviceType(DeviceType.DEVICE_TYPE.ENDPOINT));
		Element device = new Element();
		device.setSerialNumber(serial);
		device.setProductId(product);
		device.setStatusId(new Status(Status.STATUS.ACTIVE));
		DeploymentDevices dd = new DeploymentDevices();
		dd.setDeploymentId(deployment);
		dd.setDeviceId(device);
		dd.setIsActive(1);
		// One sensor per product channel, numbered from 1 in channel order; the tests use channels
		// 1 and 2.
		for (int i = 0; i < product.getAbstractSensors().size(); i++) {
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
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setDeployment(deployment);
		// The deployment from the response is the one the tests change and read sensors from.
		return facade.registerDeployment(request).getDeployment();
	}

	/**
	 * Looks up the active sensor link by device serial and "serial-channel", for example 7101 and
	 * 7101-2, and returns that link's element.
	 */
	private static Element sensor(Deployments dep, String serial, String channel) {
		return BeltarixUtilities.getActiveSensorFromDep(serial, serial + "-" + channel, dep).getSensorId();
	}

	@Test
	void changeToASensorNamedByItsChannelSerialIsStored() throws Exception {
		Deployments dep = stored("7101");
		// The label is changed only on the in-memory graph; the call below writes it.
		sensor(dep, "7101", "2").setLabel("Bench 2");

		// the tag and label jobs name the sensors they change by "serial-channel"
		DatabaseUtilities.persistDeploymentToDB(dep, new ArrayList<>(Arrays.asList(DEPLOYMENT_CHANGE_EVENTS.TAG_CHANGED)),
				new HashSet<>(Arrays.asList("7101-2")), logger);

		// Reads back the current deployment, so the label is checked on what was stored.
		RegisterDeploymentRequest read = new RegisterDeploymentRequest();
		read.setCurrentOnly(true);
		assertEquals("Bench 2", sensor(facade.registerDeployment(read).getDeployment(), "7101", "2").getLabel());
	}

	@Test
	void setterIsAppliedAgainToTheStoredCopyWhenAnotherWriterChangedTheDeployment() throws Exception {
		Deployments mine = stored("7102");
		// theirs shares mine's version; storing it moves the stored version on, so mine is stale
		// when the setter is applied.
		Deployments theirs = (Deployments) DeepCopy.copy(mine);
		theirs.setNotes("changed elsewhere");
		RegisterDeploymentRequest request = new RegisterDeploymentRequest();
		request.setDeployment(theirs);
		facade.registerDeployment(request);

		// Setter names and their arguments pair up by index in the two arrays; the element is the
		// sensor on channel 1 of mine.
		Deployments saved = DatabaseUtilities.persistToDBUsingReflection(sensor(mine, "7102", "1"), mine,
				new Object[] {"Door"}, new String[] {"setLabel"}, DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED, false, logger);

		// saved comes from the database, so it holds the other writer's notes with the label
		// applied on top.
		assertEquals("changed elsewhere", saved.getNotes());
		assertEquals("Door", sensor(saved, "7102", "1").getLabel());
	}
}
