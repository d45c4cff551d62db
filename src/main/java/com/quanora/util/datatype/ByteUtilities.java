package com.quanora.util.datatype;

/**
 * Hex renderings of byte buffers for the command logs.
 */
public class ByteUtilities {

    private ByteUtilities() {
    }

    /**
     * The first length bytes as two-digit upper-case hex values separated by spaces.
     */
    public static String bytesToHexString(byte[] data, int length) {
        StringBuilder sb = new StringBuilder();
        // A length past the array stops at its end; zero or negative gives an empty string.
        for (int i = 0; i < Math.min(length, data.length); i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // Masked with 0xFF so a negative byte prints as two digits: -2 gives FE.
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The first length bytes as "0xAB " entries, with a line break before every perLine-th entry.
     */
    public static String byteArrayToString(byte[] data, int length, int perLine) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(length, data.length); i++) {
            // With perLine 4 and 6 bytes: four entries, a line break, two entries, each followed
            // by a space. perLine 0 or below never breaks.
            if (i != 0 && perLine > 0 && i % perLine == 0) {
                sb.append('\n');
            }
            sb.append(String.format("0x%02X ", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
