/*
 * Reads and writes a thermistor calibration block that begins with the 0x88A7 coefficient tag.
 * Given device bytes, the constructor finds that tag, passes the bytes from there on to the base
 * parser and records the offset. parse then takes the five floats out of the base class's leftover
 * tags, and toImage rebuilds the block with its checksum but without 0xFF padding.
 */
package RalreVan.eeprom;

import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Thermistor calibration block of the MX and UX100 loggers: the five Steinhart-Hart coefficients
 * (tag 0x88A7) and the calibration date, closed by a checksum. In the device EEPROM the block
 * starts where the 0x88A7 tag is found.
 */
public class OEEPROMSteinhart extends OEEPROM {

    public static final int TAG_STEINHART_COEFFICIENTS = 0x88A7;

    /**
     * Set while the super constructor runs, because it calls the overridden parse; an initializer
     * here would run afterwards and reset it to null.
     */
    private float[] steinhartCoefficients;
    private int startOfDataPtr;

    public OEEPROMSteinhart(OLogger logger) {
        super(logger);
    }

    public OEEPROMSteinhart(byte[] data, OLogger logger) {
        super(data == null ? null : fromBlockStart(data), logger);
        if (data != null) {
            startOfDataPtr = findBlock(data);
        }
    }

    /**
     * First index of the byte pair 0x88, 0xA7, or 0 when there is none, so the whole array is
     * parsed; {0xFF, 0x88, 0xA7, ...} gives 1.
     */
    private static int findBlock(byte[] data) {
        for (int i = 0; i + 1 < data.length; i++) {
            if (data[i] == (byte) (TAG_STEINHART_COEFFICIENTS >> 8) && data[i + 1] == (byte) TAG_STEINHART_COEFFICIENTS) {
                return i;
            }
        }
        return 0;
    }

    private static byte[] fromBlockStart(byte[] data) {
        int start = findBlock(data);
        byte[] block = new byte[data.length - start];
        System.arraycopy(data, start, block, 0, block.length);
        return block;
    }

    @Override
    protected void parse(byte[] data) {
        super.parse(data);
        // The base parse puts the 0x88A7 tag into otherTags; looping over an array copy lets the
        // loop remove it without a ConcurrentModificationException.
        for (Object o : otherTags.toArray()) {
            RalreVan.logger.headertags.OTagData tag = (RalreVan.logger.headertags.OTagData) o;
            // 20 bytes hold five 4-byte big-endian floats; a shorter tag stays in otherTags and
            // the object stays invalid.
            if (tag.getTagID() == TAG_STEINHART_COEFFICIENTS && tag.getTagDataSize() >= 20) {
                steinhartCoefficients = new float[5];
                for (int i = 0; i < 5; i++) {
                    steinhartCoefficients[i] = OLoggerUtilities.convertToFloat(tag.getTagDataBytes(), i * 4, 4);
                }
                otherTags.remove(tag);
            }
        }
        // super.parse already called this override before the coefficients were set, which gave
        // false.
        valid = checkValid();
    }

    @Override
    protected boolean checkValid() {
        return steinhartCoefficients != null;
    }

    /** The five Steinhart-Hart coefficients, or null. */
    public float[] getSteinhartCoefficients() {
        return steinhartCoefficients;
    }

    /** EEPROM address where the calibration block starts. */
    public int getStartOfDataPtr() {
        return startOfDataPtr;
    }

    /**
     * The block: coefficient tag, calibration date and the other tags, then the checksum.
     */
    @Override
    protected byte[] toImage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        ByteArrayOutputStream coeffs = new ByteArrayOutputStream();
        DataOutputStream c = new DataOutputStream(coeffs);
        for (int i = 0; i < 5; i++) {
            c.writeFloat(steinhartCoefficients == null ? 0f : steinhartCoefficients[i]);
        }
        writeTag(out, TAG_STEINHART_COEFFICIENTS, coeffs.toByteArray());
        if (calibrationDate != null) {
            writeTag(out, TAG_CALIBRATION_DATE, fromCalendar(calibrationDate));
        }
        for (RalreVan.logger.headertags.OTagData tag : otherTags) {
            writeTag(out, tag.getTagID(), tag.getTagDataBytes());
        }
        // The sum covers only the tag bytes: a 23-byte coefficient tag and a 10-byte date tag make
        // a 35-byte block with the checksum.
        int checksum = checksum(bytes.toByteArray(), bytes.size());
        out.writeShort(checksum);
        return bytes.toByteArray();
    }
}
