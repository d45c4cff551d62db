package ousb;

import standin.StationLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a U30 station (PID 769) on USB, part of the OUSB driver stand-in. It answers the HT
 * packets that OConnectUSBHT sends (C0 FD host target length checksum command payload CRC; the answer
 * carries the reply code, a status and its data) from state it keeps, per manager (the packet's
 * target): the system manager (data assignment table, sessions, identity, clock), the scheduler
 * (clock, host call time), the comm gateway (a cellular module: power, signal, host address, APN,
 * SIM phone number), the alarm manager (the alarm definitions) and the relay manager (default and
 * current state, pulse width). The serial-protocol commands passed through to the local sensor
 * controller are answered by a standin.StationLogger of its own, which also keeps the clock. A
 * relay action moves the relay out of the state its byte names (0 open, 1 closed).
 */
class U30Station extends OUSB.Device {

    static final byte GSM = 1;
    final StationLogger logger;
    int relayDefault, relay, rssi = 21;
    long pulseWidth = 1000;
    String host = "203.0.113.7:8443", apn = "internet.example", phone = "";
    int nextContact, contactInterval = 3600;
    final List<byte[]> alarms = new ArrayList<>();

    U30Station(int location, String serialNumber, String description) {
        super(769, location, serialNumber, description);
        logger = new StationLogger(Integer.parseInt(serialNumber), "U30-001", description);
    }

    static byte[] join(int code, int status, byte[] data) {
        byte[] answer = new byte[data.length + 2];
        answer[0] = (byte) code;
        answer[1] = (byte) status;
        System.arraycopy(data, 0, answer, 2, data.length);
        return answer;
    }

    static byte[] text(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] field(String s, int length) {
        return Arrays.copyOf(text(s), length);
    }

    /** The clock (seconds since 2000), as the logger keeps it. */
    int clock() {
        return ByteBuffer.wrap(logger.answer(new byte[] { 'K' })).getInt();
    }

    /** The answer (reply code, status, data) of a manager to a command. */
    byte[] answer(int target, int command, byte[] p) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(p);
        switch (target << 8 | command) {
            case 0x0001:                                                                // SYSID
                return join(2, 0, ByteBuffer.allocate(28).position(12).putInt(Integer.parseInt(serialNumber))
                        .put(text("HW 2.1")).put(text("3.4.12")).array());
            case 0x0003: {                                                              // data assignment table
                byte[] table = new byte[36];
                for (int manager : new int[] { 0, 1, 2, 5, 7, 8 }) {
                    table[manager * 4] = (byte) manager;
                    table[manager * 4 + 2] = (byte) manager;
                    table[manager * 4 + 3] = manager == 5 ? GSM : 1;
                }
                return join(4, 0, table);
            }
            case 0x0005:                                                                // open a session: host address 1
                return join(6, 0, new byte[] { 1 });
            case 0x0007:                                                                // close it
                return join(8, 0, new byte[0]);
            case 0x0009:                                                                // set the clock
                logger.answer(new byte[] { 'L', p[0], p[1], p[2], p[3] });
                return join(0x0A, 0, new byte[0]);
            case 0x0033:                                                                // signal strength, 0-31
                return join(0x34, 0, new byte[] { (byte) rssi });
            case 0x0101:                                                                // set the clock
                logger.answer(new byte[] { 'L', p[0], p[1], p[2], p[3] });
                return join(2, 0, new byte[0]);
            case 0x0103:
                return join(4, 0, ByteBuffer.allocate(4).putInt(clock()).array());
            case 0x0105:                                                                // host call time
                nextContact = b.getInt();
                contactInterval = b.getInt();
                return join(6, 0, new byte[0]);
            case 0x0107:
                return join(8, 0, ByteBuffer.allocate(8).putInt(nextContact).putInt(contactInterval).array());
            case 0x0201: {                                                              // a serial command to the logger
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                logger.serve(new ByteArrayInputStream(p), out);
                byte[] frame = out.toByteArray();
                return frame.length == 0 ? new byte[] { 3 } : ByteBuffer.allocate(frame.length + 1).put((byte) 2).put(frame).array();
            }
            case 0x0501:                                                                // the cellular module
                return join(2, 0, ByteBuffer.allocate(114).put(field("Example Vendor", 16)).put(field("CM-200", 10))
                        .put(field("GSM quad band", 18)).put(field("1.0", 8)).put(field("356938035643809", 18))
                        .put(field("310150123456789", 22)).put(field("R07.02", 22)).array());
            case 0x0503:                                                                // its power
                return join(4, 0, new byte[0]);
            case 0x0507: {                                                              // host address: host:port (1-65535)
                String[] address = new String(p, StandardCharsets.ISO_8859_1).split(":");
                if (address.length != 2 || address[0].isBlank() || !address[1].matches("\\d{1,5}")
                        || Integer.parseInt(address[1]) < 1 || Integer.parseInt(address[1]) > 65535) {
                    return join(8, 1, new byte[0]);
                }
                host = address[0] + ":" + address[1];
                return join(8, 0, new byte[0]);
            }
            case 0x0509:
                return join(0x0A, 0, text(host));
            case 0x050D:
                phone = new String(p, StandardCharsets.ISO_8859_1);
                return join(0x0E, 0, p);
            case 0x050F:
                return join(0x1A, 0, text(phone));
            case 0x051B:                                                                // the APN, echoed
                apn = new String(p, StandardCharsets.ISO_8859_1);
                return join(0x1C, 0, p);
            case 0x051D:
                return join(0x1E, 0, text(apn));
            case 0x0701:                                                                // a new alarm definition
                alarms.add(Arrays.copyOf(p, 18));
                return join(2, 0, new byte[] { (byte) alarms.size() });
            case 0x0703:
                alarms.clear();
                return join(4, 0, new byte[0]);
            case 0x070B:                                                                // definition n (from 1); 1: no more
                return p[0] > 0 && p[0] <= alarms.size() ? join(0x0C, 0, alarms.get(p[0] - 1)) : join(0x0C, 1, new byte[0]);
            case 0x0801:                                                                // relay default: 0 open, 1 closed
                relayDefault = p[0];
                return join(2, 0, new byte[0]);
            case 0x0803:
                return join(4, 0, ByteBuffer.allocate(5).put((byte) relayDefault).putInt((int) pulseWidth).array());
            case 0x0805:
                if (p[0] == relay) {
                    relay ^= 1;
                }
                return join(6, 0, new byte[0]);
            case 0x0807:
                return join(8, 0, new byte[] { (byte) relay });
            case 0x0809:
                pulseWidth = b.getInt() & 0xFFFFFFFFL;
                return join(0x0A, 0, new byte[0]);
            default:                                                                    // unrecognized command
                return new byte[] { 0, 17 };
        }
    }

    @Override
    int command(byte[] send, byte[] recv) {
        int length = (send[4] & 0xFF) << 8 | (send[5] & 0xFF);
        byte[] answer;
        try {
            answer = answer(send[3], send[7] & 0xFF, Arrays.copyOfRange(send, 8, 7 + length));
        } catch (Exception e) {
            answer = new byte[] { 0, 5 };                                               // incomplete command
        }
        byte[] reply = new byte[answer.length + 9];
        reply[0] = (byte) 0xC0;
        reply[1] = (byte) 0xFD;
        reply[2] = send[3];
        reply[3] = send[2];
        reply[4] = (byte) (answer.length >> 8);
        reply[5] = (byte) answer.length;
        reply[6] = (byte) (reply[2] + reply[3] + reply[4] + reply[5]);
        System.arraycopy(answer, 0, reply, 7, answer.length);
        int crc = StationLogger.crc(reply, 2, answer.length + 7);
        reply[answer.length + 7] = (byte) crc;
        reply[answer.length + 8] = (byte) (crc >> 8);
        System.arraycopy(reply, 0, recv, 0, reply.length);
        return reply.length;
    }
}
