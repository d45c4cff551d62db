package RalreVan.logger.shuttle;

import RalreVan.ODevice;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A data shuttle: a USB device that offloads loggers in the field and keeps each offload in a
 * bank of its memory. The first page of the memory is the bank directory: a 2-byte bank count,
 * then one 64-byte entry per bank (start address, length, logger type, flags, logger serial
 * number, launch time in seconds since 2000 UTC, logger name, launch description).
 */
public abstract class OShuttle extends OLoggerUSB
{
    /** Logger type of a bank offloaded from a HOBO logger (other types come from optic couplers). */
    public static final int HOBO_TYPE = 1;

    /** Size in bytes of a memory page and of the bank directory. */
    public static final int PAGE_SIZE = 512;
    protected static final int ENTRY_SIZE = 64;
    /**
     * (512 - 2) / 64 = 7 entries, which fill bytes 2 to 449 of the directory page; the rest of the
     * page stays unused.
     */
    protected static final int MAX_BANKS = (PAGE_SIZE - 2) / ENTRY_SIZE;
    /**
     * Milliseconds from 1970 to the start of 2000 UTC, the epoch the directory's launch times
     * count from.
     */
    protected static final long Y2K_MILLIS = 946684800000L;

    private static final int FLAG_READOUT = 0x01;
    private static final int FLAG_ERROR = 0x02;

    /** The banks listed in the shuttle's directory. */
    protected ArrayList<OShuttleBank> m_shuttleBanks = new ArrayList<>();
    /** Files readoutBank has written. */
    protected ArrayList<File> m_readoutFiles = new ArrayList<>();
    private boolean keepAliveActive = false;

    public OShuttle()
    {
        super();
    }

    public OShuttle(OnsetSystem system, ODevice device)
    {
        super(system, device);
    }

    /** Starts reading the bank directory; the messenger reports completion. */
    public abstract void readBankHeaders(OMessenger messenger);

    /**
     * Starts copying a bank into a new file, which is returned at once; the messenger reports
     * progress and completion.
     */
    public abstract File readoutBank(OShuttleBank bank, OMessenger messenger);

    /** Writes the bank directory back to the shuttle. */
    protected abstract boolean writeDirectory(byte[] directory);

    public abstract Calendar getShuttleClock();

    public abstract void setShuttleClock(Calendar now);

    /** Largest clock difference (s) that needs no clock sync. */
    public int getMaxClockSyncSeconds()
    {
        return 60;
    }

    public abstract boolean hasBackupBattery();

    public abstract double getBackupBatteryVoltageLevel();

    /** State of the backup battery as getBatteryState gives it for the main battery. */
    public int getBackupBatteryState()
    {
        return getBatteryState(getBackupBatteryVoltageLevel());
    }

    /**
     * Fills the bank list from a directory page.
     */
    protected void parseDirectory(byte[] page)
    {
        // The list is cleared first, so parsing a page again replaces the banks instead of adding
        // to them.
        m_shuttleBanks.clear();
        // The stored count is capped at 7. An eighth entry would start at byte 450 and its 64
        // bytes would run past the 512-byte page.
        int count = Math.min(OLoggerUtilities.convertToInteger(page, 0, 2), MAX_BANKS);
        for (int i = 0; i < count; i++) {
            m_shuttleBanks.add(new OShuttleBank(page, 2 + i * ENTRY_SIZE));
        }
    }

    /**
     * The directory page for the current bank list.
     */
    protected byte[] buildDirectory()
    {
        // A new page is all zero, so name and description bytes left unwritten read back as
        // terminators in text().
        byte[] page = new byte[PAGE_SIZE];
        // The count is written high byte first. More than 7 banks in the list would make an entry
        // run past the page, so the list must stay within MAX_BANKS.
        page[0] = (byte) (m_shuttleBanks.size() >> 8);
        page[1] = (byte) m_shuttleBanks.size();
        for (int i = 0; i < m_shuttleBanks.size(); i++) {
            m_shuttleBanks.get(i).write(page, 2 + i * ENTRY_SIZE);
        }
        return page;
    }

    public ArrayList<OShuttleBank> getShuttleBanks()
    {
        return m_shuttleBanks;
    }

    public int getNumFilesInShuttle()
    {
        // Counts every directory entry, including entries with no data; getNumberOfBanks counts
        // only entries holding data.
        return m_shuttleBanks.size();
    }

    /** Banks holding data. */
    public int getNumberOfBanks()
    {
        int used = 0;
        for (OShuttleBank bank : m_shuttleBanks) {
            if (!bank.isBankEmpty()) {
                used++;
            }
        }
        return used;
    }

    public int getNumberOfEmptyBanks()
    {
        // Entries with zero length count as empty, as do the slots beyond the listed entries.
        return MAX_BANKS - getNumberOfBanks();
    }

    /** Bytes taken by the bank directory. */
    public int getSizeOfHeader()
    {
        return PAGE_SIZE;
    }

    /** Free memory in MiB. */
    public double getAvailableMemoryMB()
    {
        // Example: 1048576 bytes of memory and one bank of 524288 bytes leave (1048576 - 512 -
        // 524288) / 1048576 ≈ 0.4995 MiB. The result is negative if the bank lengths add up to
        // more than the memory.
        long used = getSizeOfHeader();
        for (OShuttleBank bank : m_shuttleBanks) {
            used += bank.getEndOfFile();
        }
        return (getMemorySize() - used) / 1048576.0;
    }

    /** Whether every bank holding data has been read out. */
    public boolean hasBeenReadout()
    {
        for (OShuttleBank bank : m_shuttleBanks) {
            // Empty banks never count as unread, so a shuttle with no banks gives true.
            if (!bank.isBankEmpty() && !bank.hasBeenReadout()) {
                return false;
            }
        }
        return true;
    }

    public boolean setBankReadOut(OShuttleBank bank)
    {
        // The flag is set in memory before the write, and it stays set even when writeDirectory
        // returns false.
        bank.flags |= FLAG_READOUT;
        return writeDirectory(buildDirectory());
    }

    /** Marks every bank read out. */
    public boolean setBeenReadout()
    {
        for (OShuttleBank bank : m_shuttleBanks) {
            bank.flags |= FLAG_READOUT;
        }
        return writeDirectory(buildDirectory());
    }

    public boolean deleteBank(OShuttleBank bank)
    {
        // Removal shifts the later entries down one slot in the rewritten directory; the data of
        // the other banks stays where it is. A bank not in the list still causes the directory to
        // be rewritten unchanged.
        m_shuttleBanks.remove(bank);
        return writeDirectory(buildDirectory());
    }

    /** Empties the shuttle: no banks are left. */
    public boolean initializeShuttle()
    {
        m_shuttleBanks.clear();
        // The page written has a count of 0 and is otherwise all zero.
        return writeDirectory(buildDirectory());
    }

    /** Deletes the files readoutBank wrote. */
    public void cleanUpFileCollection()
    {
        for (File file : m_readoutFiles) {
            // The result of each delete is ignored, and the list is cleared whether or not the
            // files went away.
            file.delete();
        }
        m_readoutFiles.clear();
    }

    public boolean isKeepAliveActive()
    {
        return keepAliveActive;
    }

    public void setKeepAliveActive(boolean active)
    {
        this.keepAliveActive = active;
    }

    /** A shuttle logs no channels; its one channel is the main battery, 8 bits of the NEWREAD answer. */
    @Override
    public int setUpChannels()
    {
        m_objChannelCollection.clear();
        OChannel battery = new OChannel(8, 0, (byte) 0, 5, true, this);
        battery.setObjMeasurement(new OMVoltage_StdBattery());
        battery.setLoggersBatteryChannel(true);
        m_objChannelCollection.add(battery);
        // The channel count: the battery channel only.
        return 1;
    }

    /** A shuttle has no sensors, so its default header has no sensor section. */
    @Override
    public boolean constructSensorData(DataOutputStream out)
    {
        return true;
    }

    /** A shuttle's header has no sensor section, so there is no linear scaling to read. */
    @Override
    protected boolean readLinearScaling()
    {
        return true;
    }

    @Override
    public String[] getExternalSensors()
    {
        // A one-element array with a null entry, the same as the Phoenix loggers return when they
        // have no external sensors.
        return new String[1];
    }

    @Override
    public boolean hasButton()
    {
        return false;
    }

    @Override
    public boolean supportsTriggeredStart()
    {
        return false;
    }

    @Override
    public boolean hasLED()
    {
        return true;
    }

    @Override
    public boolean hasStateBattery()
    {
        return false;
    }

    @Override
    public boolean hasCoupler()
    {
        return true;
    }

    /**
     * One directory entry: where a bank lies in the shuttle's memory and what it holds.
     */
    public static class OShuttleBank
    {
        private final int fileIDNumber;
        private final int endOfFile;
        private final int loggerType;
        /**
         * Not final, because the read-out and error flags change in memory and are written back
         * with the directory.
         */
        private int flags;
        private final String serialNumber;
        private final Calendar lastLaunchTime;
        private final String deviceName;
        private final String launchDescription;

        protected OShuttleBank(byte[] page, int offset)
        {
            fileIDNumber = OLoggerUtilities.convertToInteger(page, offset, 4);
            endOfFile = OLoggerUtilities.convertToInteger(page, offset + 4, 4);
            loggerType = page[offset + 8] & 0xFF;
            flags = page[offset + 9] & 0xFF;
            // The serial number is read as an unsigned 4-byte value. write() casts it to int,
            // which keeps the same 4 bytes; for example, 4000000000 becomes -294967296 and is
            // stored as the same bit pattern.
            serialNumber = Long.toString(OLoggerUtilities.convertToLong(page, offset + 10, 4));
            lastLaunchTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The seconds are multiplied as a long so the product cannot overflow an int. Stored
            // seconds of 0 give midnight at the start of 2000 UTC.
            lastLaunchTime.setTimeInMillis(Y2K_MILLIS + OLoggerUtilities.convertToLong(page, offset + 14, 4) * 1000L);
            deviceName = text(page, offset + 18, 16);
            launchDescription = text(page, offset + 34, 30);
        }

        private static String text(byte[] page, int offset, int length)
        {
            int end = offset;
            // The text ends at the first zero byte or at the end of the field; a 16-byte name with
            // no zero uses all 16 bytes.
            while (end < offset + length && page[end] != 0) {
                end++;
            }
            return new String(page, offset, end - offset, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
        }

        private void write(byte[] page, int offset)
        {
            System.arraycopy(OLoggerUtilities.convertIntToBytes(fileIDNumber), 0, page, offset, 4);
            System.arraycopy(OLoggerUtilities.convertIntToBytes(endOfFile), 0, page, offset + 4, 4);
            page[offset + 8] = (byte) loggerType;
            page[offset + 9] = (byte) flags;
            System.arraycopy(OLoggerUtilities.convertIntToBytes((int) Long.parseLong(serialNumber)), 0, page, offset + 10, 4);
            // The seconds are narrowed to int. A launch time before 2000 is stored as a negative
            // count.
            int seconds = (int) ((lastLaunchTime.getTimeInMillis() - Y2K_MILLIS) / 1000L);
            System.arraycopy(OLoggerUtilities.convertIntToBytes(seconds), 0, page, offset + 14, 4);
            // With ISO-8859-1, each character is one byte, and characters outside that set become
            // '?'.
            byte[] name = deviceName.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            // Names longer than 16 bytes are cut off. Shorter ones leave the rest of the field
            // zero, as it is on a new page.
            System.arraycopy(name, 0, page, offset + 18, Math.min(16, name.length));
            byte[] description = launchDescription.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            System.arraycopy(description, 0, page, offset + 34, Math.min(30, description.length));
        }

        /** Start address of the bank in the shuttle's memory. */
        public int getFileIDNumber() { return fileIDNumber; }

        /** Bytes of data in the bank. */
        public int getEndOfFile() { return endOfFile; }

        public int getLoggerType() { return loggerType; }

        public String getSerialNumber() { return serialNumber; }

        public Calendar getCalLastLaunchTime() { return lastLaunchTime; }

        public String getDeviceName() { return deviceName; }

        public String getLaunchDescription() { return launchDescription; }

        public boolean isBankEmpty() { return endOfFile <= 0; }

        public boolean hasBeenReadout() { return (flags & FLAG_READOUT) != 0; }

        public boolean hasBankError() { return (flags & FLAG_ERROR) != 0; }

        public void markHasError(boolean error)
        {
            // Only the error bit changes; the read-out bit is kept.
            flags = error ? flags | FLAG_ERROR : flags & ~FLAG_ERROR;
        }
    }
}
