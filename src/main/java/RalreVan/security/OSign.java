package RalreVan.security;

import RalreVan.OnsetSystem;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.usb.OLoggerUSB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Signed data files (.hsec, .dsec): the logger image wrapped with the sign parameters and sealed
 * with a SHA-256 digest, so that any later change to the data shows. Layout: "OSIG", the image
 * length and image, launcher's name, signer's name, sign time (ms), time zone offset, then the
 * digest of everything before it. This class reads and checks such files; OSignGenerate also
 * writes them.
 */
public abstract class OSign {

    protected static final byte[] MAGIC = { 'O', 'S', 'I', 'G' };
    protected static final int DIGEST_LENGTH = 32;

    private OnsetSystem onsetSystem;
    private boolean intact = true;
    private MessageDigest digest;

    public void setOnsetSystem(OnsetSystem onsetSystem) {
        this.onsetSystem = onsetSystem;
    }

    /**
     * Sets up a fresh digest for sealing and checking; false when the platform has none, after
     * which nothing can be verified.
     */
    public boolean eraseKey(OnsetSystem system) {
        setOnsetSystem(system);
        try {
            digest = MessageDigest.getInstance("SHA-256");
            return true;
        } catch (NoSuchAlgorithmException e) {
            digest = null;
            return false;
        }
    }

    /**
     * False turns security off: no file then verifies as valid.
     */
    public void setIntact(boolean intact) {
        this.intact = intact;
    }

    /**
     * @return 0 when the data is not a signed file, 1 when its seal is valid, -1 when it is not
     */
    public byte verifyFile(byte[] data) {
        if (!isSigned(data)) {
            return 0;
        }
        // With security off or no digest, a signed file counts as invalid, never as unsigned.
        if (!intact || digest == null) {
            return -1;
        }
        // The last 32 bytes are the digest; everything before them is what it seals. isSigned
        // ensures at least 9 such bytes.
        int sealed = data.length - DIGEST_LENGTH;
        // Compares the whole digest computed now with the one stored at the end.
        return MessageDigest.isEqual(seal(data, sealed), Arrays.copyOfRange(data, sealed, data.length)) ? (byte) 1 : (byte) -1;
    }

    /**
     * Fills params from a signed file; leaves them unchanged for unsigned data.
     */
    public void extractSignData(byte[] data, OSignParameters params) {
        if (!isSigned(data)) {
            return;
        }
        try {
            // Reads start after the magic. The image length read first says how many image bytes
            // to skip. The reads must follow the order in which wrap writes the fields.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, MAGIC.length, data.length - MAGIC.length));
            in.skipBytes(in.readInt());
            params.setLaunchersName(in.readUTF());
            params.setSignersName(in.readUTF());
            Calendar when = Calendar.getInstance();
            when.setTimeInMillis(in.readLong());
            params.setSignTimestamp(when);
            params.setTimezoneOffset(in.readInt());
        } catch (IOException e) {
            // a truncated file carries no parameters
        }
    }

    /**
     * Copies the logger image of a signed file to the start of dest (which may be the file's own
     * array).
     */
    public void extractRawDataFile(byte[] signed, byte[] dest) {
        if (!isSigned(signed)) {
            return;
        }
        // Big-endian length in bytes 4 to 7, as writeInt wrote it. For example, 00 00 01 00 is
        // 256.
        int length = ((signed[4] & 0xFF) << 24) | ((signed[5] & 0xFF) << 16) | ((signed[6] & 0xFF) << 8) | (signed[7] & 0xFF);
        // The copy is clipped to what both arrays hold. arraycopy treats overlapping ranges as if
        // through a temporary copy, so dest may be signed itself.
        System.arraycopy(signed, 8, dest, 0, Math.min(length, Math.min(signed.length - 8, dest.length)));
    }

    public abstract byte[] writeWrappedData(byte[] data, int length, OLoggerOSER logger);

    public abstract byte[] writeWrappedData(byte[] data, int length, OLoggerUSB logger);

    /**
     * The signed file for length bytes of data with the given names, sealed now.
     */
    protected byte[] wrap(byte[] data, int length, String launcher, String signer) {
        if (digest == null) {
            // Without a digest nothing can be sealed, so callers get null.
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(MAGIC);
            out.writeInt(length);
            out.write(data, 0, length);
            // Null names are written as empty strings, because writeUTF does not accept null.
            out.writeUTF(launcher == null ? "" : launcher);
            out.writeUTF(signer == null ? "" : signer);
            long now = System.currentTimeMillis();
            out.writeLong(now);
            // The offset is taken at the sign time, so daylight saving in force at that moment is
            // included.
            out.writeInt(TimeZone.getDefault().getOffset(now));
            byte[] body = bytes.toByteArray();
            // The digest covers everything from the magic through the time zone offset and is
            // appended last.
            out.write(seal(body, body.length));
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Synchronized because all seals share one digest. Resetting first keeps earlier updates out
     * of the result.
     */
    private synchronized byte[] seal(byte[] data, int length) {
        digest.reset();
        digest.update(data, 0, length);
        return digest.digest();
    }

    private static boolean isSigned(byte[] data) {
        // Must be longer than magic, length field and digest together, which is more than 40
        // bytes.
        return data != null && data.length > MAGIC.length + 4 + DIGEST_LENGTH
                && Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC);
    }
}
