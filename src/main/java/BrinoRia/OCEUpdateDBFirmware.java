package BrinoRia;

import RalreVan.OnsetSystem;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Brings the firmware images in the firmware updates folder into the database (a file named
 * PRODUCTCODE_VERSION.bin, such as RCVR_40.bin), then lists an update for each cached device whose
 * product has a newer version than the device runs. Runs once, on its own thread.
 */
public class OCEUpdateDBFirmware extends Thread {

	private static Logger logger = LogManager.getLogger(OCEUpdateDBFirmware.class);

	private final hoboCEServer ceServer;

	public OCEUpdateDBFirmware(hoboCEServer ceServer) {
		super("UpdateDBFirmware");
		this.ceServer = ceServer;
		// A daemon thread does not keep the JVM running if it is still busy at exit.
		setDaemon(true);
	}

	@Override
	public void run() {
		// The product code holds no underscore and the version is word characters only, so a file
		// like RCVR_40.bin matches and RCVR.bin does not.
		File[] files = new File(OnsetSystem.getFWUpdatesFolderString()).listFiles((dir, name) -> name.matches("[^_]+_\\w+\\.bin"));
		// listFiles gives null when the folder is missing or cannot be read. The update check
		// below still runs.
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				String model = name.substring(0, name.indexOf('_'));
				// The version is the text between the first underscore and the four characters of
				// ".bin". RCVR_40.bin gives model RCVR and version 40.
				String version = name.substring(name.indexOf('_') + 1, name.length() - 4);
				ceServer.getCEDataStorage().createNewFirmwareUpdate(new OCEFWUpdateTarget(file.getPath(), name, version, "",
						null, model, ""));
			}
		}
		boolean nodeUpdate = false;
		for (Object o : ceServer.getDeviceCache().values()) {
			OCEDeviceCacheEntry entry = (OCEDeviceCacheEntry) o;
			if (entry.getDevice() == null || entry.getDevice().getProductId() == null) {
				continue;
			}
			OCEFWUpdateTarget target = ceServer.getCEDataStorage().findFirmwareUpdate(entry.getDevice());
			try {
				// Integer.decode also reads 0x hex and leading-zero octal, so a version of 40 is
				// newer than 36. Text that is not a number is logged and the entry skipped.
				if (target != null && Integer.decode(target.getFWVersion()) > Integer.decode(entry.getFirmwareVersion())) {
					ceServer.getOCEFirmwareUpdates().getFWUpdateList().put(target.getSerialNumber(), target);
					entry.setFirmwareAvailable(true);
					// Updates for the Receiver alone do not set off firmwareActionReady.
					nodeUpdate |= !entry.isEntryForReceiver();
				}
			} catch (NumberFormatException ex) {
				logger.error("OCEUpdateDBFirmware: unreadable firmware version for " + entry.getSerialNumber());
			}
		}
		if (nodeUpdate) {
			ceServer.getOCEFirmwareUpdates().firmwareActionReady();
		}
	}
}
