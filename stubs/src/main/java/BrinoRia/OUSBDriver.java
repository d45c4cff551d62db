package BrinoRia;

import Milebex.Milebex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

/**
 * Stand-in for the native USB driver of the wireless Receiver (a device that can't be had here),
 * with the Receiver and two wireless nodes behind it. open() finds the Receiver (location 1,
 * serial number 10000001, short ID 0); write takes the engine's commands, and the run loop hands
 * what the Receiver sends to OCEReceiver.receiveMessage, as the driver does. On opening, each node
 * pings (a temperature/RH node, WID 1, and a pulse node, WID 3), again at its connection interval,
 * and logs a reading at its logging interval: temperature and RH that rise and fall over each
 * half hour, pulses counted over the interval at a rate that changes over the hour. The Receiver
 * keeps the readings in its memory, with data and transmit pointers, and answers the commands in
 * the layouts OCEReceiver and the command classes read: 0x01 replies (its own: command byte at
 * 4, status at 5, data from 6; relayed from a node: 1 at 4, the node's serial number at 9, short
 * ID at 13, command byte at 16, status at 17, data from 18) and, for a data request, 64-byte 0x02
 * blocks of stored packets. Clock set, pointer get/set, data request, system configuration,
 * battery (the Receiver's own), radio channel, permit join, leave network, interval set, network
 * neighborhood and EEPROM erase act on that state; other commands are acknowledged. killRunLoop
 * and release stop it. The nodes' settings (intervals, joined) are kept between runs of the program
 * in a small file in the user's home folder, read when the nodes are made and written when they change.
 */
public class OUSBDriver {

	private static final long RECEIVER_SERIAL = 10000001L;
	private static final int LOCATION = 1;
	/** The Receiver's battery falls by a percent an hour from when it was plugged in. */
	private static final long POWERED_ON = System.currentTimeMillis();
	private static final File SETTINGS = new File(System.getProperty("user.home"), ".receiver-nodes.properties");

	/** A wireless node: what it pings with, its intervals and when it next pings and logs. */
	private static class Node {
		final long serial;
		final short shortID;
		final int wid;
		final int[] sids;
		boolean joined = true;
		long loggingInterval = 60000, connectionInterval = 600000;
		long nextLog, nextPing, lastLog;
		int logged, signal = 4;

		Node(long serial, short shortID, int wid, int... sids) {
			this.serial = serial;
			this.shortID = shortID;
			this.wid = wid;
			this.sids = sids;
		}
	}

	private boolean initialPassComplete = false;
	private final Object runLoopLock = new Object();
	private boolean runLoopKilled = false;
	private final ArrayDeque<byte[]> commands = new ArrayDeque<>();
	/** The nodes keep their settings across engine restarts, each of which opens a new driver. */
	private static final List<Node> nodes = new ArrayList<>();
	private final List<byte[]> memory = new ArrayList<>();
	private final Random random = new Random();
	private OCEReceiver receiver;
	private long clockOffset = 0;
	private long permitJoinUntil = 0;
	private int dataPointer = 0, transmitPointer = 0, lastBatchPointer = 0;

	public void init(int logLevel, byte[] logFolderName) {
		hoboCEServer.logger.info("OUSBDriver stand-in: initialized, log level " + logLevel);
	}

	public void setInitialPassComplete(boolean complete) {
		this.initialPassComplete = complete;
	}

	public boolean isInitialPassComplete() {
		return initialPassComplete;
	}

	/**
	 * @return the location of the attached Receiver; its nodes start pinging and logging
	 */
	public int open() {
		synchronized (runLoopLock) {
			receiver = ((OnsetCEMBServer) Milebex.getServiceInterfaceNoWait().getManagementObject()).getCEServer().getOCEReceiver();
			if (nodes.isEmpty()) {
				nodes.add(new Node(20001, (short) 0x0101, 1, 1, 2));
				nodes.add(new Node(20002, (short) 0x0102, 3, 1));
				Properties settings = new Properties();
				try (FileReader in = new FileReader(SETTINGS)) {
					settings.load(in);
				} catch (IOException e) {
					// none kept yet: the nodes' defaults
				}
				for (Node node : nodes) {
					node.loggingInterval = Long.parseLong(settings.getProperty(node.serial + ".loggingInterval", "" + node.loggingInterval));
					node.connectionInterval = Long.parseLong(settings.getProperty(node.serial + ".connectionInterval", "" + node.connectionInterval));
					node.joined = Boolean.parseBoolean(settings.getProperty(node.serial + ".joined", "" + node.joined));
				}
			}
			long now = System.currentTimeMillis();
			for (int i = 0; i < nodes.size(); i++) {
				nodes.get(i).nextPing = now + 3000 * (i + 1);
				nodes.get(i).nextLog = nodes.get(i).nextPing + 2000;
			}
			runLoopLock.notifyAll();
		}
		return LOCATION;
	}

	/**
	 * Takes a command (0x01, command byte, short ID, payload length, payload) for the run loop.
	 * @return false when no Receiver is at that location
	 */
	public boolean write(int locationID, byte[] data) {
		synchronized (runLoopLock) {
			if (locationID != LOCATION || receiver == null) {
				return false;
			}
			commands.add(data.clone());
			runLoopLock.notifyAll();
			return true;
		}
	}

	public void terminateRead(int locationID) {
		synchronized (runLoopLock) {
			commands.clear();
		}
	}

	public void runLoop() {
		synchronized (runLoopLock) {
			runLoopKilled = false;
		}
		while (true) {
			List<byte[]> toSend = new ArrayList<>();
			OCEReceiver target;
			synchronized (runLoopLock) {
				try {
					if (commands.isEmpty()) {
						runLoopLock.wait(500);
					}
				} catch (InterruptedException e) {
					return;
				}
				if (runLoopKilled) {
					return;
				}
				while (!commands.isEmpty()) {
					answer(commands.poll(), toSend);
				}
				if (receiver != null) {
					runNodes(toSend);
				}
				target = receiver;
			}
			for (byte[] message : toSend) {
				target.receiveMessage(message);
			}
		}
	}

	public void killRunLoop() {
		synchronized (runLoopLock) {
			runLoopKilled = true;
			runLoopLock.notifyAll();
		}
	}

	public void release() {
		killRunLoop();
		synchronized (runLoopLock) {
			receiver = null;
		}
	}

	/**
	 * @return the Receiver's clock, in receiver time (seconds)
	 */
	private long clock() {
		return System.currentTimeMillis() / 1000 - OCEUtilities.HWS_TIME_DIFFERENCE + clockOffset;
	}

	/**
	 * Pings and readings that are due: a node that is not joined joins while joining is permitted.
	 */
	private void runNodes(List<byte[]> toSend) {
		long now = System.currentTimeMillis();
		for (Node node : nodes) {
			if (!node.joined && now < permitJoinUntil) {
				node.joined = true;
				node.nextPing = now;
				node.nextLog = now + 2000;
				saveSettings();
			}
			if (!node.joined) {
				continue;
			}
			if (now >= node.nextPing) {
				toSend.add(ping(node));
				node.nextPing = now + node.connectionInterval;
			}
			if (now >= node.nextLog) {
				memory.add(reading(node, now));
				dataPointer += memory.get(memory.size() - 1).length;
				node.lastLog = now;
				node.nextLog = now + node.loggingInterval;
			}
		}
	}

	/** Writes the nodes' settings to the file they are read from. */
	private static void saveSettings() {
		Properties settings = new Properties();
		for (Node node : nodes) {
			settings.setProperty(node.serial + ".loggingInterval", "" + node.loggingInterval);
			settings.setProperty(node.serial + ".connectionInterval", "" + node.connectionInterval);
			settings.setProperty(node.serial + ".joined", "" + node.joined);
		}
		try (FileWriter out = new FileWriter(SETTINGS)) {
			settings.store(out, "Receiver stand-in: its wireless nodes' settings");
		} catch (IOException e) {
			hoboCEServer.logger.info("OUSBDriver stand-in: nodes' settings not kept: " + e.getMessage());
		}
	}

	private static byte[] ping(Node node) {
		byte[] ping = new byte[20 + node.sids.length];
		ping[1] = (byte) 0xFE;
		OCEUtilities.putNumber(ping, 9, 4, node.serial);
		OCEUtilities.putNumber(ping, 13, 2, node.shortID);
		ping[15] = (byte) (4 + node.sids.length);
		ping[16] = 4;
		OCEUtilities.putNumber(ping, 17, 2, node.wid);
		for (int i = 0; i < node.sids.length; i++) {
			ping[19 + i] = (byte) node.sids[i];
		}
		ping[19 + node.sids.length] = 40;
		return ping;
	}

	/**
	 * One measurement, length-prefixed: status, serial number, short ID, receiver time, battery
	 * percent (down one every 60 readings), signal level (1 to 5, the engine's 0 to 5 scale, moving
	 * by at most one a reading), then per channel its SID and the reading in hundredths (SID 0xFE
	 * the signal level). Temperature and RH rise and fall over each half hour, with some noise;
	 * pulses are counted since the last reading at a rate that changes over the hour.
	 */
	private byte[] reading(Node node, long now) {
		double hours = now / 3600000.0;
		node.signal = Math.max(1, Math.min(5, node.signal + random.nextInt(3) - 1));
		int[] values;
		if (node.wid == 1) {
			values = new int[] { (int) Math.round(2100 + 300 * Math.sin(2 * Math.PI * hours * 2) + random.nextInt(20)),
					(int) Math.round(4500 - 800 * Math.sin(2 * Math.PI * hours * 2) + random.nextInt(50)) };
		} else {
			double minutes = (now - (node.lastLog == 0 ? now - node.loggingInterval : node.lastLog)) / 60000.0;
			values = new int[] { Math.min(32767, 100 * (int) Math.round(minutes * (20 + 10 * Math.sin(2 * Math.PI * hours)) + random.nextInt(3))) };
		}
		byte[] m = new byte[14 + 3 * (values.length + 1)];
		m[0] = (byte) (m.length - 1);
		OCEUtilities.putNumber(m, 2, 4, node.serial);
		OCEUtilities.putNumber(m, 6, 2, node.shortID);
		OCEUtilities.putNumber(m, 8, 4, clock());
		m[12] = (byte) Math.max(0, 100 - node.logged++ / 60);
		m[13] = (byte) node.signal;
		for (int c = 0, p = 14; c <= values.length; c++, p += 3) {
			boolean signal = c == 1;
			int index = c < 1 ? 0 : c - 1;
			m[p] = signal ? (byte) 0xFE : (byte) node.sids[index];
			OCEUtilities.putNumber(m, p + 1, 2, signal ? node.signal : values[index]);
		}
		return m;
	}

	/**
	 * Carries out a command and queues its reply; a command to a node that is not joined gets none.
	 */
	private void answer(byte[] command, List<byte[]> toSend) {
		byte code = command[1];
		short shortID = OCEUtilities.convertToShort(command, 2, 2);
		byte[] payload = new byte[command[4] & 0xFF];
		System.arraycopy(command, 5, payload, 0, payload.length);
		Node node = null;
		for (Node n : nodes) {
			if (n.shortID == shortID && n.joined) {
				node = n;
			}
		}
		if (shortID != 0 && node == null) {
			hoboCEServer.logger.info("OUSBDriver stand-in: no node " + OCEUtilities.shortToHexString(shortID) + " for command " + code);
			return;
		}
		byte[] data = new byte[0];
		switch (code) {
			case 6:
				clockOffset = OCEUtilities.convertToLong(payload, 0, 4) - (clock() - clockOffset);
				break;
			case 16:
				data = new byte[] { (byte) Math.max(0, 100 - (System.currentTimeMillis() - POWERED_ON) / 3600000) };
				break;
			case -80:
				data = new byte[8];
				OCEUtilities.putNumber(data, 0, 4, node == null ? RECEIVER_SERIAL : node.serial);
				OCEUtilities.putNumber(data, 4, 2, shortID);
				data[6] = 40;
				data[7] = (byte) (node == null ? 1 : 4);
				break;
			case 33:
			case 35:
				data = new byte[4];
				OCEUtilities.putNumber(data, 0, 4, node != null ? node.logged : code == 33 ? dataPointer : transmitPointer);
				break;
			case 36:
				if (node == null) {
					transmitPointer = Math.min(dataPointer, (int) OCEUtilities.convertToLong(payload, 0, 4));
				}
				break;
			case 27:
				memory.clear();
				dataPointer = transmitPointer = lastBatchPointer = 0;
				break;
			case -81:
				sendStoredData(payload[0], payload.length > 1 && payload[1] == 1, toSend);
				return;
			case 32:
				if (node != null) {
					node.joined = false;
					saveSettings();
				}
				break;
			case 40:
				permitJoinUntil = System.currentTimeMillis() + 1000 * OCEUtilities.convertToLong(payload, 0, 2);
				break;
			case 41:
			case 42:
				if (node == null) {
					break;
				}
				long interval = OCEUtilities.convertToLong(payload, 0, 4);
				if (code == 41) {
					node.connectionInterval = interval;
				} else {
					node.loggingInterval = interval;
					node.nextLog = System.currentTimeMillis() + interval;
				}
				saveSettings();
				break;
			case 45:
				data = new byte[] { 15 };
				break;
			case 125:
				List<Node> joined = new ArrayList<>();
				for (Node n : nodes) {
					if (n.joined) {
						joined.add(n);
					}
				}
				data = new byte[8 * joined.size()];
				for (int i = 0; i < joined.size(); i++) {
					OCEUtilities.putNumber(data, 8 * i, 4, joined.get(i).serial);
					OCEUtilities.putNumber(data, 8 * i + 4, 4, RECEIVER_SERIAL);
				}
				break;
			default:
				break;
		}
		toSend.add(reply(code, node, data));
	}

	private static byte[] reply(byte code, Node node, byte[] data) {
		int offset = node == null ? 6 : 18;
		byte[] reply = new byte[offset + data.length];
		reply[0] = 0x01;
		if (node == null) {
			reply[4] = code;
		} else {
			reply[4] = 1;
			OCEUtilities.putNumber(reply, 9, 4, node.serial);
			OCEUtilities.putNumber(reply, 13, 2, node.shortID);
			reply[15] = (byte) (2 + data.length);
			reply[16] = code;
		}
		System.arraycopy(data, 0, reply, offset, data.length);
		return reply;
	}

	/**
	 * Answers a data request: from the transmit pointer (or, repeated, from where the last answer
	 * started) up to the requested number of packets, each a zero byte, its length and up to three
	 * measurements of one node, sent in 64-byte blocks numbered from 1 (byte 2) of their count
	 * (byte 3). Nothing stored gives one empty block. The transmit pointer moves past what was sent.
	 */
	private void sendStoredData(int packetCount, boolean repeat, List<byte[]> toSend) {
		if (repeat) {
			transmitPointer = lastBatchPointer;
		}
		lastBatchPointer = transmitPointer;
		int position = 0, index = 0;
		while (index < memory.size() && position < transmitPointer) {
			position += memory.get(index++).length;
		}
		ByteArrayOutputStream packets = new ByteArrayOutputStream();
		for (int packet = 0; packet < packetCount && index < memory.size(); packet++) {
			ByteArrayOutputStream measurements = new ByteArrayOutputStream();
			long serial = OCEUtilities.convertToLong(memory.get(index), 2, 4);
			for (int m = 0; m < 3 && index < memory.size() && OCEUtilities.convertToLong(memory.get(index), 2, 4) == serial; m++) {
				measurements.writeBytes(memory.get(index));
				transmitPointer += memory.get(index++).length;
			}
			packets.write(0);
			packets.write(measurements.size());
			packets.writeBytes(measurements.toByteArray());
		}
		byte[] all = packets.toByteArray();
		int blocks = Math.max(1, (all.length + 59) / 60);
		for (int b = 0; b < blocks; b++) {
			byte[] block = new byte[64];
			block[0] = 0x02;
			block[2] = (byte) (b + 1);
			block[3] = (byte) blocks;
			System.arraycopy(all, 60 * b, block, 4, Math.max(0, Math.min(60, all.length - 60 * b)));
			toSend.add(block);
		}
	}
}
