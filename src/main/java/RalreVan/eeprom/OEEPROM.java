package RalreVan.eeprom;

import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calibration data kept in a logger's EEPROM: a block of header-style tags (crystal calibration,
 * one channel calibration per calibrated channel, calibration date) padded with
 * 0xFF and closed by a 16-bit checksum of the bytes before it. The data file header carries the
 * same block inside a TAG_EEPROM tag.
 */
public class OEEPROM {
    /**
     * Shared by every subclass, so messages from them are logged under OEEPROM.
     */
    protected static Logger log = LogManager.getLogger(OEEPROM.class);

    public static final int TAG_EEPROM = 0x8830;
    public static final int TAG_CHANNEL_CALIB = 0x8831;
    public static final int TAG_CRYSTAL_CALIB = 0x8832;
    public static final int TAG_CALIBRATION_DATE = 0x8833;

    /** Size of the EEPROM image; its last two bytes hold the checksum. */
    public static final int EEPROM_SIZE = 256;

    protected final OLogger logger;
    protected short crystalCalibration;
    protected Calendar calibrationDate;
    protected final ArrayList<byte[]> coefficients = new ArrayList<>();
    /** Other tags of the image, kept so that a rewrite does not lose them. */
    protected final ArrayList<OTagData> otherTags = new ArrayList<>();
    protected boolean valid;

    /**
     * The EEPROM data stored in the logger's data file header (TAG_EEPROM), if any.
     */
    public OEEPROM(OLogger logger) {
        this.logger = logger;
        if (logger != null && logger.getTagCollection() != null) {
            // An empty value means the header holds no EEPROM tag, and the object stays invalid
            // with no calibrations.
            byte[] image = logger.getTagCollection().getTagByteStreamValue(TAG_EEPROM);
            if (image.length > 0) {
                parse(image);
            }
        }
    }

    /**
     * The EEPROM data as read from the device or a calibration file; null gives an invalid object.
     */
    public OEEPROM(byte[] data, OLogger logger) {
        this.logger = logger;
        if (data != null) {
            parse(data);
        }
    }

    protected void parse(byte[] data) {
        // Tag IDs here all start with a byte above 0x7F. Data whose first byte lacks that bit, or
        // that is shorter than 2 bytes, is skipped, and valid stays false.
        if (data.length < 2 || (data[0] & 0x80) == 0) {
            return;
        }
        for (Object o : new OTagDataList(data, logger).getTagList()) {
            OTagData tag = (OTagData) o;
            byte[] bytes = tag.getTagDataBytes();
            switch (tag.getTagID()) {
                case TAG_CRYSTAL_CALIB:
                    // Only the first two bytes count. A one-byte value is read unsigned on its
                    // own.
                    crystalCalibration = (short) OLoggerUtilities.convertToInteger(bytes, 0, Math.min(2, bytes.length));
                    break;
                case TAG_CHANNEL_CALIB:
                    // Channel calibrations keep their order of appearance, and that order is the
                    // index the getters use.
                    coefficients.add(bytes);
                    break;
                case TAG_CALIBRATION_DATE:
                    calibrationDate = toCalendar(bytes);
                    break;
                default:
                    // Unknown tags are written back after the known ones by toImage.
                    otherTags.add(tag);
                    break;
            }
        }
        // Set only after a full parse, so subclasses decide validity through checkValid.
        valid = checkValid();
    }

    /**
     * Whether the parsed data is complete enough to calibrate with; at least one channel
     * calibration.
     */
    protected boolean checkValid() {
        return !coefficients.isEmpty();
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Raw calibration bytes of the index-th calibrated channel, or null.
     */
    public byte[] getCoefficientBytes(int index) {
        return index >= 0 && index < coefficients.size() ? coefficients.get(index) : null;
    }

    /**
     * The index-th channel calibration as big-endian floats, or null.
     */
    public float[] getCoefficientData(int index) {
        byte[] bytes = getCoefficientBytes(index);
        if (bytes == null) {
            return null;
        }
        // Trailing bytes short of a float are dropped: 10 bytes give 2 floats.
        float[] values = new float[bytes.length / 4];
        for (int i = 0; i < values.length; i++) {
            values[i] = OLoggerUtilities.convertToFloat(bytes, i * 4, 4);
        }
        return values;
    }

    /**
     * Replaces the index-th channel calibration with big-endian floats.
     */
    public void setCoefficientData(int index, float[] values) {
        byte[] bytes = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            int bits = Float.floatToIntBits(values[i]);
            for (int b = 0; b < 4; b++) {
                bytes[i * 4 + b] = (byte) (bits >> (24 - 8 * b));
            }
        }
        // The index must already exist, since ArrayList.set throws IndexOutOfBoundsException
        // otherwise. valid is not recomputed.
        coefficients.set(index, bytes);
    }

    public short getCrystalCalibration() {
        return crystalCalibration;
    }

    public Calendar getCalibrationDate() {
        return calibrationDate;
    }

    public void setCalibrationDate(Calendar calibrationDate) {
        this.calibrationDate = calibrationDate;
    }

    /**
     * Writes the EEPROM image; into a data file header it goes wrapped in a TAG_EEPROM tag.
     */
    public void serialize(DataOutputStream out, boolean toHeader) {
        try {
            byte[] image = toImage();
            if (toHeader) {
                // A 256-byte image gets the length 0x8100 in two bytes, so the tag adds 4 bytes in
                // front of it.
                out.writeShort(TAG_EEPROM);
                OLoggerUtilities.writeTagLength(out, image.length);
            }
            out.write(image);
        } catch (IOException e) {
            // The error is only logged. The stream may already hold the tag header without the
            // image.
            log.error("Could not write the EEPROM data: " + e.getMessage());
        }
    }

    /**
     * The image: the format tag first, then the other tags, 0xFF padding and the checksum.
     */
    protected byte[] toImage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Tag order in the image: format tags, calibration date, then the kept unknown tags.
        writeTags(out);
        if (calibrationDate != null) {
            writeTag(out, TAG_CALIBRATION_DATE, fromCalendar(calibrationDate));
        }
        for (OTagData tag : otherTags) {
            writeTag(out, tag.getTagID(), tag.getTagDataBytes());
        }
        // 40 bytes of tags give a 256-byte image: 214 bytes of 0xFF, then the checksum in the last
        // two.
        byte[] image = new byte[Math.max(EEPROM_SIZE, bytes.size() + 2)];
        java.util.Arrays.fill(image, (byte) 0xFF);
        System.arraycopy(bytes.toByteArray(), 0, image, 0, bytes.size());
        // The sum covers the 0xFF padding as well, each padding byte adding 255.
        int checksum = checksum(image, image.length - 2);
        image[image.length - 2] = (byte) (checksum >> 8);
        image[image.length - 1] = (byte) checksum;
        return image;
    }

    /**
     * The format's own tags: crystal calibration first, then the channel calibrations.
     */
    protected void writeTags(DataOutputStream out) throws IOException {
        writeTag(out, TAG_CRYSTAL_CALIB, new byte[] { (byte) (crystalCalibration >> 8), (byte) crystalCalibration });
        for (byte[] c : coefficients) {
            writeTag(out, TAG_CHANNEL_CALIB, c);
        }
    }

    protected static void writeTag(DataOutputStream out, int id, byte[] data) throws IOException {
        out.writeShort(id);
        OLoggerUtilities.writeTagLength(out, data.length);
        out.write(data);
    }

    /**
     * 16-bit sum of the first length bytes.
     */
    public static int checksum(byte[] data, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            // Bytes are added unsigned, so 0xFF counts 255, not -1.
            sum += data[i] & 0xFF;
        }
        // Overflow wraps: 0xFF00 plus 0x0100 gives 0x0000.
        return sum & 0xFFFF;
    }

    /** Century, year, month (1-12), day, hour, minute, second; UTC. */
    protected static Calendar toCalendar(byte[] b) {
        if (b.length < 7) {
            return null;
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Clearing keeps the current time's milliseconds out of the result.
        c.clear();
        // Stored months run from 1, Calendar months from 0. The century and year bytes are read
        // signed, so values above 127 come out negative.
        c.set(b[0] * 100 + b[1], b[2] - 1, b[3], b[4], b[5], b[6]);
        return c;
    }

    protected static byte[] fromCalendar(Calendar cal) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Converting to UTC first means the bytes hold UTC whatever the zone of cal.
        c.setTimeInMillis(cal.getTimeInMillis());
        int year = c.get(Calendar.YEAR);
        return new byte[] { (byte) (year / 100), (byte) (year % 100), (byte) (c.get(Calendar.MONTH) + 1),
            (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
            (byte) c.get(Calendar.SECOND) };
    }
}
