package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A firmware update for one device: the image file and its version, the device with its current
 * version and model. The image is read from the file when first needed, with its CRC-16 (CCITT).
 */
public class OCEFWUpdateTarget {

	private static Logger logger = LogManager.getLogger(OCEFWUpdateTarget.class);

	private final String filePath;
	private final String fileName;
	private final String fwVersion;
	private final String deviceFWVersion;
	private Element element;
	private final String targetModel;
	private final String serialNumber;
	private byte[] dataArray = null;
	/**
	 * Stays 0 until generateCRC has run on a readable file, so getCRC before that returns 0.
	 */
	private int crc = 0;

	public OCEFWUpdateTarget(String filePath, String fileName, String fwVersion, String deviceFWVersion, Element element,
			String targetModel, String serialNumber) {
		this.filePath = filePath;
		this.fileName = fileName;
		this.fwVersion = fwVersion;
		this.deviceFWVersion = deviceFWVersion;
		this.element = element;
		this.targetModel = targetModel;
		this.serialNumber = serialNumber;
	}

	/**
	 * Reads the image and computes its CRC.
	 * @return false when the image file cannot be read
	 */
	public boolean generateCRC() {
		if (getDataArray() == null) {
			return false;
		}
		// CRC-16 with start value 0xFFFF and polynomial 0x1021, most significant bit first, no
		// final XOR. The nine ASCII bytes "123456789" give 0x29B1, and an empty file gives 0xFFFF.
		int value = 0xFFFF;
		for (byte b : dataArray) {
			value ^= (b & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				value = (value & 0x8000) != 0 ? (value << 1) ^ 0x1021 : value << 1;
			}
			// The shifts above carry bits past bit 15; this keeps the value at 16 bits.
			value &= 0xFFFF;
		}
		crc = value;
		return true;
	}

	/**
	 * @return the image, or null when its file cannot be read
	 */
	public byte[] getDataArray() {
		if (dataArray == null) {
			try {
				// The file is read once and kept. A failed read leaves the array null, so the next
				// call tries again.
				dataArray = Files.readAllBytes(new File(filePath).toPath());
			} catch (IOException ex) {
				logger.error("OCEFWUpdateTarget.getDataArray: cannot read " + filePath + ": " + ex.getMessage());
			}
		}
		return dataArray;
	}

	public int getDataSize() {
		// Gives 0 both for an unreadable file and for an empty one.
		return getDataArray() == null ? 0 : dataArray.length;
	}

	public int getCRC() {
		return crc;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFWVersion() {
		return fwVersion;
	}

	public String getDeviceFWVersion() {
		return deviceFWVersion;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public String getTargetModel() {
		return targetModel;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
