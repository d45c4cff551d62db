package RalreVan.logger.oserial;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.MacUSBDriver;
import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.connect.OConnectUSBHT;
import RalreVan.measurement.h21.AlarmItem;
import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.measurement.h21.SensorItem;
import interfaces.InstalledSensorList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A U30 station over USB: HT packets (C0 FD host target length(2) sum command payload) go to its
 * managers through the USB driver.
 */
class OLoggerUF769Test {

    /**
     * The OSER frame that the driver's next answer carries in the status test.
     */
    byte[] answer;

    /** A U30 whose USB connection reaches the given driver. */
    static OLoggerUF769 station(MacUSBDriver driver) {
        OnsetSystem system = new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
            @Override
            public MacUSBDriver getDriverInterface() {
                return driver;
            }
        };
        ODevice station = new ODevice("0", ODevice.COMM_USB);
        station.setOpen(true);
        OLoggerUF769 u30 = new OLoggerUF769();
        // The logger and its connection share this response data.
        u30.m_objResponseData = new OResponseData();
        u30.setOnsetSystem(system);
        u30.setOConnect(new OConnectUSBHT(u30.m_objResponseData, system, station));
        return u30;
    }

    /** The station's HT answer packet carrying payload, laid into recv; its length. */
    static int answer(byte[] payload, byte[] recv) {
        // After C0 FD come two address bytes, a two-byte length and the sum byte: the four bytes
        // before it added up and cut to the low byte.
        byte[] packet = { (byte) 0xC0, (byte) 0xFD, 7, (byte) 0xFF, 0, (byte) payload.length, 0 };
        packet[6] = (byte) (packet[2] + packet[3] + packet[4] + packet[5]);
        System.arraycopy(packet, 0, recv, 0, 7);
        System.arraycopy(payload, 0, recv, 7, payload.length);
        return 7 + payload.length;
    }

    /**
     * Alarms are read one definition at a time from the alarm event manager until it answers "no
     * more"; each 18-byte definition names the sensor (serial, slot) it watches.
     */
    @Test
    void alarmDefinitionsAreDecodedAndTiedToTheirSensors() {
        // Definition layout: serial (4 bytes, 0x0012D687 = 1234567), slot, enabled, check type, a
        // zero, samples, then set action, clear action, high and low at two bytes each, then one
        // last byte.
        byte[][] definitions = {
            // serial 1234567, slot 2, enabled, high and low, 5 samples, relay on at set / off at clear, 3000 / 1000
            { 0x00, 0x12, (byte) 0xD6, (byte) 0x87, 2, 1, 3, 0, 5, 0x01, 0x00, 0x02, 0x00, 0x0B, (byte) 0xB8, 0x03, (byte) 0xE8, 0 },
            // serial 999, slot 1: a sensor no longer on the station
            { 0, 0, 0x03, (byte) 0xE7, 1, 1, 1, 0, 1, 0x00, 0x10, 0, 0, 0x01, 0x00, 0, 0, 1 } };
        List<Integer> asked = new ArrayList<>();
        MacUSBDriver driver = new MacUSBDriver() {
            @Override
            public int executeCommand3(int loc, byte[] send, byte[] recv, int timeout) {
                assertEquals(OLoggerUF769.ALARM_EVENT_MANAGER_HTID, send[3]);
                // The sum byte covers the two address bytes and both length bytes, cut to the low
                // byte by the cast.
                assertEquals((byte) (send[2] + send[3] + send[4] + send[5]), send[6]);
                assertEquals(OLoggerUF769.AEM_GET_ALARM_DEFINITION, send[7]);
                // Definition indexes start at 1.
                int index = send[8];
                asked.add(index);
                // Past the last definition the manager answers status 1, "no more", with no
                // definition bytes.
                boolean more = index <= definitions.length;
                byte[] payload = new byte[more ? 20 : 2];
                payload[0] = OLoggerUF769.AEM_GET_ALARM_DEFINITION_R;
                payload[1] = (byte) (more ? 0 : 1);
                if (more) {
                    System.arraycopy(definitions[index - 1], 0, payload, 2, 18);
                }
                return answer(payload, recv);
            }
        };
        OLoggerUF769 u30 = station(driver);
        OMeasurementH21 sensor = new OMeasurementH21();
        sensor.setSerialNumber("1234567");
        sensor.setSlotNumber(2);
        Vector<SensorItem> sensors = new Vector<>(List.of(new SensorItem(sensor)));
        // read with the station's channels not yet built, then tied to its sensors
        assertEquals(0, u30.readAlarmConfigurations(new ArrayList<>()));
        // Reading stops at the first "no more", which is index 3 after two definitions.
        assertEquals(List.of(1, 2, 3), asked);
        AlarmItem first = (AlarmItem) u30.getLoggerAlarms().get(0);
        assertSame(sensors.get(0), u30.getSensorForAlarm(first, sensors));
        // Serial 999 matches no listed sensor, so no sensor comes back.
        assertNull(u30.getSensorForAlarm((AlarmItem) u30.getLoggerAlarms().get(1), sensors));
        // Two-byte fields are read most significant byte first: 0x0BB8 = 3000 and 0x03E8 = 1000.
        assertArrayEquals(new int[] { 1234567, 2, 3, 5, 0x100, 0x200, 3000, 1000 },
            new int[] { first.getSerialNumber(), first.getSlotNumber(), first.getCheckType(), first.getHysteresisCount(),
                first.getSetActionCode(), first.getClearActionCode(), first.getHighLimit(), first.getLowLimit() });
    }

    /**
     * Configure Alarms reads the definitions again at each opening: each sensor then lists the
     * alarms the station holds once, not also the ones tied to it at the previous reading.
     */
    @Test
    void alarmsReadAgainAreListedOnce(@TempDir File home) throws Exception {
        byte[] definition = { 0x00, 0x12, (byte) 0xD6, (byte) 0x87, 2, 1, 1, 0, 1, 0x01, 0x00, 0, 0, 0x0B, (byte) 0xB8, 0, 0, 0 };
        MacUSBDriver driver = new MacUSBDriver() {
            @Override
            public int executeCommand3(int loc, byte[] send, byte[] recv, int timeout) {
                // Only index 1 holds a definition; every later index answers "no more".
                boolean more = send[8] == 1;
                byte[] payload = new byte[more ? 20 : 2];
                payload[0] = OLoggerUF769.AEM_GET_ALARM_DEFINITION_R;
                payload[1] = (byte) (more ? 0 : 1);
                if (more) {
                    System.arraycopy(definition, 0, payload, 2, 18);
                }
                return answer(payload, recv);
            }
        };
        OLoggerUF769 u30 = station(driver);
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        try {
            InstalledSensorList.install();
            // Each opening builds new channel and sensor objects but keeps the same station
            // object.
            for (int opening = 1; opening <= 3; opening++) {
                OMeasurementH21 sensor = new OMeasurementH21();
                sensor.setSerialNumber("1234567");
                sensor.setSlotNumber(2);
                OChannel channel = new OChannel("U30");
                channel.setMeasurementObj(sensor);
                assertEquals(1, u30.readAlarmConfigurations(new ArrayList<>(List.of(channel))));
                SensorItem listed = (SensorItem) u30.getSensorList().get(0);
                // The sensor's alarms equal the one-alarm list, so none are carried over from an
                // earlier opening.
                assertEquals(u30.getAlarmList(), listed.getAlarmsForThisSensor(), "opening " + opening);
            }
        } finally {
            System.setProperty("user.home", oldHome);
        }
    }

    /**
     * A launch writes the alarm list in place of the station's definitions: all are deleted, then
     * each alarm is configured in turn; one that the station refuses fails the write.
     */
    @Test
    void alarmListReplacesTheStationsDefinitions() {
        List<byte[]> sent = new ArrayList<>();
        MacUSBDriver driver = new MacUSBDriver() {
            @Override
            public int executeCommand3(int loc, byte[] send, byte[] recv, int timeout) {
                // Record the payload, which is the command byte plus its parameters; its length
                // comes from the low length byte.
                sent.add(Arrays.copyOfRange(send, 7, 7 + send[5]));
                // this station takes alarms on slots 1 to 3 only
                boolean refused = send[7] == OLoggerUF769.AEM_CONFIGURE_NEW_ALARM && send[12] > 3;
                // The answer's command is the request's plus one, followed by status 0 (taken) or
                // 1 (refused).
                return answer(new byte[] { (byte) (send[7] + 1), (byte) (refused ? 1 : 0), 1 }, recv);
            }
        };
        OLoggerUF769 u30 = station(driver);
        byte[] high = { 0x00, 0x12, (byte) 0xD6, (byte) 0x87, 2, 1, 1, 0, 1, 0x01, 0x00, 0, 0, 0x0B, (byte) 0xB8, 0, 0, 0 };
        byte[] low = high.clone();
        // The second alarm watches slot 3 with check type 2.
        low[4] = 3;
        low[6] = 2;
        u30.setLoggerAlarms(new Vector<>(List.of(new AlarmItem(high, null, 1), new AlarmItem(low, null, 2))));
        assertTrue(u30.writeAlarmConfigurations());
        // One delete goes out first, then one configure per alarm, in list order.
        assertEquals(3, sent.size());
        assertArrayEquals(new byte[] { OLoggerUF769.AEM_DELETE_ALARM_DEFINITIONS }, sent.get(0));
        // The definition goes out unchanged after the command byte.
        assertArrayEquals(high, Arrays.copyOfRange(sent.get(1), 1, 19));
        assertArrayEquals(low, Arrays.copyOfRange(sent.get(2), 1, 19));
        assertEquals(OLoggerUF769.AEM_CONFIGURE_NEW_ALARM, sent.get(2)[0]);

        // Slot 9 is beyond what this station takes, so adding this third alarm makes the whole
        // write fail.
        low[4] = 9;
        u30.getAlarmList().add(new AlarmItem(low, null, 3));
        assertFalse(u30.writeAlarmConfigurations());
    }

    /**
     * OSER logger commands travel inside HT packets (command 1 to address 2) and the answer comes
     * back after a prefix byte; the status byte says stopped (0), logging (1), waiting for a
     * trigger (3) or delayed (5). An answer with a broken CRC is refused.
     */
    @Test
    void statusAnswerInsideAnHTPacketSetsTheStatusFlags() {
        MacUSBDriver driver = new MacUSBDriver() {
            @Override
            public int executeCommand3(int loc, byte[] send, byte[] recv, int timeout) {
                // The OSER status command: length 1, then 'O'.
                byte[] oser = OLoggerOSERFramingTest.frame(0x00, 0x01, 'O');
                // The HT header is the start bytes, 0xFF and 2, and the length of the frame plus
                // command byte 1.
                assertArrayEquals(new byte[] { (byte) 0xC0, (byte) 0xFD, (byte) 0xFF, 2, 0, (byte) (oser.length + 1) },
                    Arrays.copyOf(send, 6));
                assertEquals(1, send[7]);
                assertArrayEquals(oser, Arrays.copyOfRange(send, 8, 8 + oser.length));
                // The answer's payload is the prefix byte 0x02 followed by the OSER frame, and the
                // length counts both.
                byte[] packet = { (byte) 0xC0, (byte) 0xFD, 2, (byte) 0xFF, 0, (byte) (answer.length + 1), 0, 0x02 };
                packet[6] = (byte) (packet[2] + packet[3] + packet[4] + packet[5]);
                System.arraycopy(packet, 0, recv, 0, 8);
                System.arraycopy(answer, 0, recv, 8, answer.length);
                return 8 + answer.length;
            }
        };
        OLoggerUF769 u30 = station(driver);
        // Status 3 means waiting for a trigger, and sets no other flag.
        answer = OLoggerOSERFramingTest.frame(0x00, 0x02, ~'O' & 0xFF, 3);
        assertTrue(u30.readLoggerStatus());
        assertTrue(u30.isOnTrigger());
        assertFalse(u30.isLaunched() || u30.isOnDelay() || u30.isOnHold());

        answer = OLoggerOSERFramingTest.frame(0x00, 0x02, ~'O' & 0xFF, 5);
        assertTrue(u30.readLoggerStatus());
        assertTrue(u30.isOnDelay());
        assertFalse(u30.isOnTrigger());

        answer[answer.length - 3] ^= 0x01;   // first CRC byte
        // The flipped bit breaks the checksum, so the status answer is refused.
        assertFalse(u30.readLoggerStatus());
        assertEquals(2014, u30.getLastStatus());
    }
}
