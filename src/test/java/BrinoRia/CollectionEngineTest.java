/*
 * Starts one collection engine for the whole class on a database under a temporary directory
 * (unless a location is already set), then drives it end to end. A ping and a measurement packet
 * go in through the receiver and storage and are read back through the persistence layer and a
 * network log query. A stale copy of the deployment is refused, housekeeping prunes finished
 * commands by age, alarm limits are checked, and the seeded heartbeat alarm is read. The tests
 * share the engine, its database and its command list, so each looks up the state it needs instead
 * of building its own.
 */
package BrinoRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.ONetworkLogQuery;

import interfaces.InstalledSensorList;
import interfaces.SensorListInterface;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.Preferences;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.TemporalFilter;
import com.quanora.cosmos.persistence.sql.SqlAlarmsFacade;
import com.quanora.cosmos.persistence.sql.SqlPreferencesFacade;
import com.quanora.cosmos.persistence.sql.util.DeepCopy;

import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The collection engine started as the node manager starts it, on the embedded database and with
 * no Receiver attached.
 */
class CollectionEngineTest
{
	/**
	 * Set once in startEngine and shut down in stopEngine; every test reaches the running engine
	 * through it.
	 */
	static BrinoRiaFrame frame;
	/**
	 * Found through the frame's management object; the tests reach the receiver and the data
	 * storage through it.
	 */
	static hoboCEServer ceServer;

	@BeforeAll
	static void startEngine() throws Exception
	{
		// the connection is shared by the whole run, so a database opened before stays in use
		if (System.getProperty("hoboware.db.location") == null)
			System.setProperty("hoboware.db.location", Files.createTempDirectory("engine").resolve("db").toString());
		// the engine starts on a new, empty deployment, as asked for in the node manager
		String[][] values = { {"createNewDeployment", "true"}, {"newDeploymentName", "Engine"}, {"copyOldDeployment", "false"} };
		// The preferences are saved before the frame starts so that the engine finds them when it
		// starts; a code already in a reused database has its value replaced instead of a new
		// preference being made.
		SqlPreferencesFacade preferences = new SqlPreferencesFacade();
		for (String[] value : values)
		{
			Preferences p = preferences.getPreferenceByCode(value[0]);
			if (p == null)
			{
				p = new Preferences();
				p.setCode(value[0]);
			}
			p.setValue(value[1]);
			preferences.save(p);
		}
		frame = new BrinoRiaFrame();
		frame.start();
		// Polls at most 600 times, 100 ms apart (about 60 seconds); the assertion then checks that
		// the frame runs, not that it became ready.
		for (int i = 0; i < 600 && !frame.isReady(); i++)
			Thread.sleep(100);
		assertTrue(frame.isRunning());
		// The cast requires the management object to be that server type; any other type fails the
		// setup with a ClassCastException.
		ceServer = ((OnsetCEMBServer) frame.getManagementObject()).getCEServer();
	}

	@AfterAll
	static void stopEngine()
	{
		frame.shutdown();
	}

	@Test
	void pingedNodeAndItsReadingsAreStoredAndTheNodeManagerReadsThemBack() throws Exception
	{
		// Only a device-added event for serial 20001 counts the latch down, so other engine events
		// cannot release it; the await gives up after 30 seconds.
		CountDownLatch added = new CountDownLatch(1);
		frame.getCEObservable().addObserver((o, arg) -> {
			BrinoRiaFrame.CEObservableObject event = (BrinoRiaFrame.CEObservableObject) arg;
			if (event.getEventType() == BrinoRiaFrame.OBSERVABLE_EVENTS.DEVICE_ADDED && "20001".equals(event.getSerialNum()))
				added.countDown();
		});
		// a ping of a temperature/RH node (WID 1, endpoint), handed on by the Receiver
		byte[] ping = new byte[22];
		ping[1] = (byte) 0xFE;
		// The serial and the short id written into the ping are the values that the assertions on
		// the stored device check later.
		OCEUtilities.putNumber(ping, 9, 4, 20001);
		OCEUtilities.putNumber(ping, 13, 2, 0x0102);
		ping[15] = 6;
		ping[16] = 4;
		OCEUtilities.putNumber(ping, 17, 2, 1);
		ping[19] = 1;
		ping[20] = 2;
		ping[21] = 40;
		// The bytes go straight to the receiver, so no Receiver device is needed; the test waits
		// on the latch for the event instead of assuming it has been raised when this call
		// returns.
		ceServer.getOCEReceiver().receiveMessage(ping);
		assertTrue(added.await(30, TimeUnit.SECONDS));

		// one stored measurement of the node, logged in its deployment: 21.50 and 45.25, and its signal strength channel
		long logged = OCEUtilities.calculateHWSTime(Calendar.getInstance()) + 1;
		// logged is written into the packet at offset 8; at the end, converted back to a Calendar,
		// it must equal the stored timestamp.
		byte[] packet = new byte[23];
		packet[0] = 22;
		OCEUtilities.putNumber(packet, 2, 4, 20001);
		OCEUtilities.putNumber(packet, 6, 2, 0x0102);
		OCEUtilities.putNumber(packet, 8, 4, logged);
		packet[12] = 80;
		// Each row is a channel number and a raw two-byte value, written three bytes apart from
		// offset 14; for example, channel 2 goes to offset 20 and 4525 to offsets 21 and 22.
		int[][] channels = { {1, 2150}, {(byte) 0xFE, 60}, {2, 4525} };
		for (int c = 0; c < channels.length; c++)
		{
			packet[14 + 3 * c] = (byte) channels[c][0];
			OCEUtilities.putNumber(packet, 15 + 3 * c, 2, channels[c][1]);
		}
		// The measurement gets an empty sensor list and fresh entries before load parses the
		// packet against the engine's storage.
		OCENodeMeasurement measurement = new OCENodeMeasurement();
		measurement.setOCESensorMeasurements(new Vector());
		measurement.createNewMeasurementEntries();
		measurement.load(packet, 0, ceServer.getCEDataStorage());
		Vector measurements = new Vector();
		measurements.add(measurement);
		// Taken before storing, so the last connection time written while storing must be at or
		// after it.
		long stored = System.currentTimeMillis();
		// Three channel entries go in, but only two observations must come out, matching the two
		// active sensors checked below.
		assertEquals(2, ceServer.getCEDataStorage().createNewObservations(measurements).size());

		PersistenceFactory factory = PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL);
		RegisterDeploymentRequest current = new RegisterDeploymentRequest();
		current.setCurrentOnly(true);
		// Asks for the current deployment only; the loop keeps the last device with the serial.
		Deployments deployment = factory.registerDeployment().registerDeployment(current).getDeployment();
		DeploymentDevices node = null;
		for (DeploymentDevices dd : deployment.getDeploymentDevices())
			if (dd.getDeviceId().getSerialNumber().equals("20001"))
				node = dd;
		assertNotNull(node);
		assertTrue(node.getDeviceId().isEndpoint());
		assertEquals(Integer.valueOf(0x0102), node.getDeviceId().getShortId());
		assertEquals(2, node.getActiveDeploymentDeviceSensors().size());
		// storing its readings is the node's last connection
		assertTrue(node.getDeviceId().getLastConnectionTime() >= stored);

		GetObservationRequest latest = new GetObservationRequest();
		// Only the last record of each group is returned, so the map holds one observation per
		// sensor id; the keys join the serial and the channel number.
		latest.setLastRecordOnlyGroup(Boolean.TRUE);
		Map<String, Observation> read = new HashMap<>();
		for (Object o : factory.getObservation().getObservation(latest).getObservations())
			read.put(((Observation) o).getDeploymentDeviceSensorId(), (Observation) o);
		assertEquals("21.5", read.get("20001:20001-1").getValue());
		assertEquals("45.25", read.get("20001:20001-2").getValue());
		assertEquals(OCEUtilities.convertHWSTimeToCalendar(logged).getTimeInMillis(), read.get("20001:20001-2").getTimestamp());

		// the query builder's Plot and Export read them as one channel a sensor; channels need the sensor list
		String home = System.getProperty("user.home");
		// user.home points at a new directory only while the sensor list is installed and loaded,
		// so that the list is written there and not into the real home.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		InstalledSensorList.install();
		SensorListInterface.getInstance().loadList();
		System.setProperty("user.home", home);
		// The two active sensors must come back as two channels.
		assertEquals(2, new ONetworkLogQuery(node.getActiveDeploymentDeviceSensors(), new TemporalFilter()).getDataSet().getChannels().size());
	}

	@Test
	void deploymentStoredOverAnotherWritersChangeIsReportedAsNotSaved() throws Exception
	{
		RegisterDeploymentRequest current = new RegisterDeploymentRequest();
		current.setCurrentOnly(true);
		// The current deployment of the shared engine, which other tests in this class may already
		// have changed.
		Deployments mine = PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL).registerDeployment().registerDeployment(current).getDeployment();
		// The copy has the same state but is a separate object; saving it first leaves mine stale.
		Deployments theirs = (Deployments) DeepCopy.copy(mine);
		theirs.setNotes("changed elsewhere");
		assertTrue(ceServer.getCEDataStorage().persistDeploymentToDB(theirs));
		// the database answers the stale copy with an error response
		mine.setNotes("changed here");
		// false is how the storage reports that the deployment was not saved.
		assertFalse(ceServer.getCEDataStorage().persistDeploymentToDB(mine));
	}

	@Test
	void housekeepingDropsCommandsFinishedLongerAgoThanTheirAgeAndKeepsRecentOnes() throws Exception
	{
		// The entries are added straight to the receiver's command list, which the housekeeping
		// thread then prunes.
		OCEReceiver receiver = ceServer.getOCEReceiver();
		// listed before them and not finished, as the Data Packets Manager is while the engine runs
		OCECommandListEntry running = receiver.addCommandToList((byte) 126, new OCECommandSimple(receiver, (byte) 126, (short) 7, "Running", new byte[0]), (short) 7, true, 0);
		// Old finished five minutes ago and recent finished just now; running never gets a finish
		// time.
		OCECommandListEntry old = receiver.addCommandToList((byte) 40, new OCECommandSimple(receiver, (byte) 40, (short) 7, "Old", new byte[0]), (short) 7, true, 0);
		OCECommandListEntry recent = receiver.addCommandToList((byte) 41, new OCECommandSimple(receiver, (byte) 41, (short) 7, "Recent", new byte[0]), (short) 7, true, 0);
		Calendar longAgo = Calendar.getInstance();
		longAgo.add(Calendar.MINUTE, -5);
		old.setTimeFinished(longAgo);
		recent.setTimeFinished(Calendar.getInstance());

		// Set before the housekeeping object is made. The age must lie between the two finish
		// times: the old entry must exceed it and the recent one must not.
		System.setProperty("ce.housekeeping.freq", "1");
		System.setProperty("ce.commandlist.age", "60");
		OCEHouseKeeping houseKeeping = new OCEHouseKeeping(ceServer);
		try
		{
			houseKeeping.start();
			// Polls at most 100 times, 100 ms apart, until old is gone from the list.
			for (int i = 0; i < 100 && receiver.getCommandList().containsValue(old); i++)
				Thread.sleep(100);
		}
		finally
		{
			// The thread is interrupted and the properties are cleared in finally, even when the
			// wait throws, so no later code sees them.
			houseKeeping.interrupt();
			System.clearProperty("ce.housekeeping.freq");
			System.clearProperty("ce.commandlist.age");
		}
		assertFalse(receiver.getCommandList().containsValue(old));
		assertTrue(receiver.getCommandList().containsValue(recent));
		assertTrue(receiver.getCommandList().containsValue(running));
	}

	/**
	 * A null modifier leaves the condition without a modifier object, so both limits count.
	 */
	private static AlarmConditions condition(String modifier, Float high, Float low)
	{
		AlarmConditions condition = new AlarmConditions();
		if (modifier != null)
		{
			condition.setAlarmConditionModifierId(new AlarmConditionModifiers());
			condition.getAlarmConditionModifierId().setAlarmConditionModifier(modifier);
		}
		condition.setHighLimit(high);
		condition.setLowLimit(low);
		return condition;
	}

	@Test
	void readingBreaksAConditionOnlyPastTheLimitItsModifierNames()
	{
		AlarmConditions above = condition(AlarmConditionModifiers.ABOVE, 30f, 10f);
		assertTrue(OCESensorAlarmsProcessor.breaks(above, 30.5f));
		// Equal to the limit is not past it: 30.5 breaks an ABOVE 30, but 30 does not.
		assertFalse(OCESensorAlarmsProcessor.breaks(above, 30f));
		// ABOVE ignores the low limit: 5 is under the low 10 and still does not break.
		assertFalse(OCESensorAlarmsProcessor.breaks(above, 5f));

		AlarmConditions below = condition(AlarmConditionModifiers.BELOW, 30f, 10f);
		assertTrue(OCESensorAlarmsProcessor.breaks(below, 9.9f));
		// BELOW ignores the high limit in the same way.
		assertFalse(OCESensorAlarmsProcessor.breaks(below, 35f));

		AlarmConditions outside = condition(AlarmConditionModifiers.OUTSIDE, 30f, 10f);
		assertTrue(OCESensorAlarmsProcessor.breaks(outside, 31f));
		assertTrue(OCESensorAlarmsProcessor.breaks(outside, 9f));
		assertFalse(OCESensorAlarmsProcessor.breaks(outside, 20f));

		// without a modifier both limits count, and a limit that is not set never breaks
		assertTrue(OCESensorAlarmsProcessor.breaks(condition(null, null, 10f), 9f));
		// With no high limit set, even 1000 does not break.
		assertFalse(OCESensorAlarmsProcessor.breaks(condition(null, null, 10f), 1000f));
	}

	@Test
	void heartbeatAlarmIsSeededWithTheIntervalTheAlarmsPanelShows() throws Exception
	{
		Alarms heartbeat = null;
		// Keeps the last heartbeat among the system alarms; if none is found, the assertion below
		// fails with a NullPointerException.
		for (Object o : new SqlAlarmsFacade().getSystemAlarms())
			if (((Alarms) o).getAlarmTypeId().isHeartbeat())
				heartbeat = (Alarms) o;
		// 24 * 3600000 is 24 hours in milliseconds.
		assertEquals(24 * 3600000f, heartbeat.getAlarmCondition().getHighLimit());
	}
}
