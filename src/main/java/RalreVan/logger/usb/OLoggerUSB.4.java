package RalreVan.logger.usb;
import Milebex.Milebex_2;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

public abstract class OLoggerUSB extends OLogger
{
    /* auto relaunch is enabled by default */
    private boolean autoRelaunchEnabled = true;

    /* Logger Cyclone alarm status information, default is false */
    private boolean alarmActive                  = false;
    private boolean contactsNormallyClosed       = false;
    private boolean alarmUntilHostContact        = false;
    private boolean alarmOnLowBattery            = false;
    private boolean ignoreAlarmState             = false;

    /*
     * Send Status Prompt/Response and get U-14 status bits.
     *
     **/
    protected boolean executeGETRLYCommand()
      throws OException
    {
        try
        {
            // Both buffers are cleared so that bytes left over from an earlier exchange cannot
            // leak into this command or be read as its reply.
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);

            /* the command byte  - '0x02' */
            m_byCommand[0] = (byte)0x02;

            /* the sub command byte  - '0x07' */
            m_byCommand[1] = (byte)0x07;

            getOConnect().transmitCommand(m_byCommand,m_byResponse,
                                          (short)500,2);

            // A reply with no data is treated as a failure and raises message 2013, rather than
            // reading status bits from the cleared buffer.
            if(getOConnect().getDataSize() <= 0)
                throw new OException(getOConnect().getStatusSeverity(),2013,
                                     OMessageLibrary.getMessage(2013));

            /* mask and store information */
            alarmActive                  = (m_byResponse[0] & (byte)0x01) == (byte)0x01? true : false;
            contactsNormallyClosed       = (m_byResponse[0] & (byte)0x02) == (byte)0x02? true : false;
            alarmUntilHostContact        = (m_byResponse[0] & (byte)0x04) == (byte)0x04? true : false;
            alarmOnLowBattery            = (m_byResponse[0] & (byte)0x08) == (byte)0x08? true : false;
            ignoreAlarmState             = (m_byResponse[0] & (byte)0x10) == (byte)0x10? true : false;

            return true;
        }
        catch(Exception e)
        {
            // OExceptions are rethrown with their own severity and code; anything else is wrapped
            // as severity 2, code 2014.
            if(e instanceof OException)
                throw new OException((OException)e);

            throw new OException(2,2014,e.getMessage());
        }
    }

    /*
     * Send Set Sample Period Prompt/Response.
     *
     **/
    protected boolean executeSETSAMPCommand(double standardSamplePeriod)
      throws OException
    {
        int sampleInterval = 0;

        /* ensure a valid sample period is being set */
        if(standardSamplePeriod == 0)
            standardSamplePeriod = 1.0;

        try
        {
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);

            /* convert from double to int */
            sampleInterval = (int)standardSamplePeriod;

            /* the command byte  - '0x05' */
            m_byCommand[0] = (byte)0x05;

            /* the sub command byte  - '0x07' */
            m_byCommand[1] = (byte)0x07;

            /* most significant byte = sampleInterval / 256 */
            m_byCommand[2] = (byte)(sampleInterval >> 8);

            /* least significant byte = sampleInterval % 256 */
            m_byCommand[3] = (byte)sampleInterval;

            getOConnect().transmitCommand(m_byCommand,m_byResponse,
                                          (short)500,2);

            if(getOConnect().getDataSize() <= 0)
                throw new OException(getOConnect().getStatusSeverity(),2013,
                                     OMessageLibrary.getMessage(2013));

            // The device echoes the command byte on success; any other first byte is reported as
            // false rather than thrown.
            if(m_byResponse[0] != (byte)0x05)
                return false;

            return true;
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);

            throw new OException(2,2014,e.getMessage());
        }
    }

    /*
     * Send Set Trigger Prompt/Response
     *
     **/
    protected boolean executeSETTRIGCommand(byte        triggerMode,
                                            short       highLevelTrigger,
                                            short       lowLevelTrigger,
                                            boolean     triggerDelayEnable )
      throws OException
    {
        try
        {
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);

            /* the command byte  - '0x05' */
            m_byCommand[0] = (byte)0x05;

            /* the sub command byte  - '0x08' */
            m_byCommand[1] = (byte)0x08;

            /* trigger mode */
            m_byCommand[2] = triggerMode;

            /* most significant byte = trigger / 256 */
            m_byCommand[3] = (byte)(lowLevelTrigger >> 8);

            /* least significant byte = trigger % 256 */
            m_byCommand[4] = (byte)lowLevelTrigger;

            /* most significant byte = trigger / 256 */
            m_byCommand[5] = (byte)(highLevelTrigger >> 8);

            /* least significant byte = trigger % 256 */
            m_byCommand[6] = (byte)highLevelTrigger;

            /* start trigger delay. 0 enables, 1 disables */
            m_byCommand[7] = triggerDelayEnable ? (byte)0x00 : (byte)0x01;

            getOConnect().transmitCommand(m_byCommand,m_byResponse,
                                          (short)500,2);

            if(getOConnect().getDataSize() <= 0)
                throw new OException(getOConnect().getStatusSeverity(),2013,
                                     OMessageLibrary.getMessage(2013));

            if(m_byResponse[0] != (byte)0x05)
                return false;

            return true;
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);

            throw new OException(2,2014,e.getMessage());
        }
    }

    /*
     * Send Status Prompt/Response to enable wrapping.
     *
     **/
    protected boolean executeWRAPCommand(boolean wrapEnabled)
      throws OException
    {
        try
        {
            getOConnect().nullOutBuffer(m_byResponse,64);
            getOConnect().nullOutBuffer(m_byCommand,8);

            /* the command byte  - '0x03' */
            m_byCommand[0] = (byte)0x03;

            /* the sub command byte  - '0x07' */
            m_byCommand[1] = (byte)0x07;

            m_byCommand[2] = (byte)(wrapEnabled ? 0x01 : 0x00);

            getOConnect().transmitCommand(m_byCommand,m_byResponse,
                                          (short)500,2);

            if(getOConnect().getDataSize() <= 0)
                throw new OException(getOConnect().getStatusSeverity(),2013,
                                     OMessageLibrary.getMessage(2013));

            if(m_byResponse[0] != (byte)0x03)
                return false;

            return true;
        }
        catch(Exception e)
        {
            if(e instanceof OException)
                throw new OException((OException)e);

            throw new OException(2,2014,e.getMessage());
        }
    }

    /*
     * Set and reset the Cyclone read only logger alarm.
     *
     * Set == true to set alarm
     *     == false to reset alarm.
     *
     */
    public boolean setAlarm(boolean set)
    {
        // get U14 information
        try
        {
            // The relay state is read first so that every setting except the alarm flag is written
            // back unchanged; if the read fails, nothing is sent.
            if(!executeGETRLYCommand() ||
               !executeSETRLYCommand(set,
                                     contactsNormallyClosed,
                                     alarmUntilHostContact,
                                     alarmOnLowBattery,
                                     ignoreAlarmState))
                return false;
        }
        catch(OException e)
        {
            // Errors are turned into false, so callers cannot tell a communication fault from a
            // refused command.
            return false;
        }

        return true;
    }

    /*
     * Retrieves extra information from a U14.
     *
     */
    public boolean getU14ExtraInfo()
    {
        // get U14 information
        try
        {
            if(!executeGETRLYCommand())
                return false;
        }
        catch(OException e)
        {
            return false;
        }

        return true;
    }

    /**
     * These getters return values cached by the last successful executeGETRLYCommand and keep
     * their defaults of false until then.
     */
    public boolean getAlarmActive()
    {
        return alarmActive;
    }
    public boolean getContactsNormallyClosed()
    {
        return contactsNormallyClosed;
    }
    public boolean getAlarmUntilHostContact()
    {
        return alarmUntilHostContact;
    }
    public boolean getAlarmOnLowBattery()
    {
        return alarmOnLowBattery;
    }
    public boolean getIgnoreAlarmState()
    {
        return ignoreAlarmState;
    }
    /**
     * Same read-then-write pattern as setAlarm, but only the ignore-alarm-state flag changes and
     * the current alarm state is kept.
     */
    public boolean loggerIgnoreAlarmState(boolean set)
    {
        /* set or reset the relay */
        try
        {
            if(executeGETRLYCommand())
            {
                if(!executeSETRLYCommand(alarmActive,contactsNormallyClosed,alarmUntilHostContact,alarmOnLowBattery,set))
                    return false;
            }
            else return false;
        }
        catch(OException e)
        {
            return false;
        }

        return true;
    }

    /**
     * Builds the tagged header into m_objResponseData.m_byLoggerData and returns its length in
     * bytes, padding included.
     */
    protected int constructDefaultHeader(ODevice device)
      throws OException
    {
        ByteArrayOutputStream byteStream      = null;
        DataOutputStream      header          = null;
        Calendar              calendar        = Calendar.getInstance();
        byte []               byYYYYMMDDhms   = new byte[8];
        byte []               byString;
        int                   iTotalSize;
        int                   iPaddingSize;
        int                   iPaddingLocation;
        int                   iTotalSizeLocation;

        try
        {
            byteStream  = new ByteArrayOutputStream();
            header      = new DataOutputStream(byteStream);

            // header
            header.writeBytes("HOBO");
            // Every entry is a 2-byte tag, a 1-byte length and then that many value bytes; lengths
            // above 255 would be truncated by writeByte.
            header.writeShort(34845);
            header.writeByte(4);
            // Offset of this tag's 4-byte value; it is written as 0 here and overwritten after the
            // stream is closed with the real padding count, so nothing may change this slot's
            // width.
            iPaddingLocation = header.size();
            header.writeInt(0);

            // total size
            header.writeShort(34829);
            header.writeByte(4);
            // Offset of the total-size value, back-patched once the full header length (padding
            // included) is known; the placeholder must stay exactly 4 bytes.
            iTotalSizeLocation = header.size();
            header.writeInt(0);

            // number of tags
            header.writeShort(34843);
            header.writeByte(2);
            header.writeShort(2002);

            // structure version number
            header.writeShort(34844);
            header.writeByte(2);
            header.writeShort(1);

            // vendor id
            header.writeShort(34817);
            header.writeByte(2);
            header.writeShort(3867);

            // product id
            header.writeShort(34818);
            header.writeByte(2);
            header.writeShort((short)device.getPID());

            // product version number
            header.writeShort(34819);
            header.writeByte(2);
            header.writeShort((short)device.getVersionNumber());

            // manufacturer name
            header.writeShort(34820);
            byString = device.getVendorName().getBytes();
            // Only the low 8 bits of the length are kept, so a string longer than 255 bytes would
            // leave a length that does not match the bytes written after it.
            header.writeByte(byString.length);
            header.write(byString);

            // product name
            header.writeShort(34821);
            byString = device.getDescription().getBytes();
            header.writeByte(byString.length);
            header.write(byString);

            // serial number
            header.writeShort(34822);
            byString = device.getSerialNumber().getBytes();
            header.writeByte(byString.length);
            header.write(byString);

            // Information date/time
            header.writeShort(34823);
            header.writeByte(8);
            // The year is split into century and year-of-century, e.g. 2024 gives 20 and 24;
            // Calendar.MONTH is zero-based, hence the +1.
            byYYYYMMDDhms[0]=(byte)(calendar.get(Calendar.YEAR)/100);
            byYYYYMMDDhms[1]=(byte)(calendar.get(Calendar.YEAR)%100);
            byYYYYMMDDhms[2]=(byte)(calendar.get(Calendar.MONTH)+1);
            byYYYYMMDDhms[3]=(byte)calendar.get(Calendar.DAY_OF_MONTH);
            byYYYYMMDDhms[4]=(byte)calendar.get(Calendar.HOUR_OF_DAY);
            byYYYYMMDDhms[5]=(byte)calendar.get(Calendar.MINUTE);
            byYYYYMMDDhms[6]=(byte)calendar.get(Calendar.SECOND);
            byYYYYMMDDhms[7]= 0;
            header.write(byYYYYMMDDhms, 0, 8);

            // Sample period
            header.writeShort(34824);
            header.writeByte(4);
            header.writeInt((int)getLoggingInterval());

            // Offload period set
            header.writeShort(34906);
            header.writeByte(4);
            header.writeInt(1);

            // Logging Period
            header.writeShort(34825);
            header.writeByte(4);
            header.writeInt(1);

            // Logger information
            header.writeShort(34826);
            byString = olmessageBundle.getString("experiment").getBytes();
            header.writeByte(byString.length);
            header.write(byString);

            // Time of first sample
            header.writeShort(34830);
            header.writeByte(4);
            header.writeInt(0);

            // Date/Time of launch
            header.writeShort(34831);
            header.writeByte(8);
            // The launch date reuses the same 8 bytes as the information date, so both tags hold
            // the time at which this header was built.
            header.write(byYYYYMMDDhms, 0, 8);

            // Time Zone Offset
            header.writeShort(34834);
            header.writeByte(4);
            // The offset is in milliseconds and includes daylight saving for the current instant.
            header.writeInt(calendar.getTimeZone().getOffset(calendar.getTimeInMillis()));

            // Daylight Savings Time
            header.writeShort(34835);
            header.writeByte(1);
            header.writeBoolean(calendar.getTimeZone().inDaylightTime(calendar.getTime()));

            // Time Zone Info
            header.writeShort(34836);
                     
            // MX devices store the time zone ID instead of its display name
            if(device.isMXDevice())
                byString = calendar.getTimeZone().getID().getBytes();
            else
                byString = calendar.getTimeZone().getDisplayName().getBytes();

            header.writeByte(byString.length);
            header.write(byString);

            // application version
            header.writeShort(34976);
            header.writeByte(2);
            header.writeShort(OLoggerUtilities.stripVersionDecimals(Milebex_2.getApplicationVersion()));

            // add battery lifetime left percentage
            header.writeShort(34846);
            header.writeByte(4);
            header.writeFloat(3.0f);

            // add logger memory size
            header.writeShort(34847);
            header.writeByte(4);
            header.writeInt(getMemorySize());

            // Sensor and channel information
            if (!constructSensorData(header))
                throw new OException(2, 1003, OMessageLibrary.getMessage(1003));

            //construct device specific header options.
            deviceSpecificSerialize(header);
            
            // terminate at tag 0xFFFF
            header.writeShort(65535);

            // 0xFF padding - pad so end of data is long-word aligned
            iPaddingSize = 4 - (header.size() % 4);
            // When the size is already a multiple of 4 the formula yields 4, which this check
            // turns into no padding; e.g. size 50 gives 4 - 2 = 2 bytes of 0xFF, while size 52
            // gives 4 and writes none.
            if (iPaddingSize < 4 && iPaddingSize > 0)
            {
                for(int i = 0;i < iPaddingSize;++i)
                    header.writeByte((byte)0xFF);
            }

            // end point - used to calculate header size in bytes
            iTotalSize = header.size();

            // plug in the total padding bytes
            m_objResponseData.m_byLoggerData = byteStream.toByteArray();
            // The back-patches write big-endian bytes to match DataOutputStream.writeInt, so the
            // values read back the same way as the other 4-byte fields.
            m_objResponseData.m_byLoggerData[iPaddingLocation]     = (byte)((iPaddingSize) >>> 24);
            m_objResponseData.m_byLoggerData[iPaddingLocation + 1] = (byte)((iPaddingSize) >> 16);
            m_objResponseData.m_byLoggerData[iPaddingLocation + 2] = (byte)((iPaddingSize) >> 8);
            m_objResponseData.m_byLoggerData[iPaddingLocation + 3] = (byte)(iPaddingSize);

            // plug in total size including padding
            m_objResponseData.m_byLoggerData[iTotalSizeLocation]     = (byte)((iTotalSize) >>> 24);
            m_objResponseData.m_byLoggerData[iTotalSizeLocation + 1] = (byte)((iTotalSize) >> 16);
            m_objResponseData.m_byLoggerData[iTotalSizeLocation + 2] = (byte)((iTotalSize) >> 8);
            m_objResponseData.m_byLoggerData[iTotalSizeLocation + 3] = (byte)(iTotalSize);

            header.close();
            byteStream.close();
        }
        catch(Exception e)
        {
            try
            {
                if(header      != null)
                    header.close();
                if(byteStream  != null)
                    byteStream.close();
            }
            catch(Exception ex){}

            // Every failure, including one from sensor data, ends up as message 1003; the original
            // cause is not kept.
            throw new OException(2, 1003, OMessageLibrary.getMessage(1003));
        }

        return iTotalSize;
    }

    @Override
    public boolean clearLoggerStatusBits()
    {
        try
        {
            if(!executeCLRREADCommand())
                return false;
        }
        catch(Exception e)
        {
            // Any failure is printed and reported as false.
            e.printStackTrace();
            return false;
        }

        /* success */
        return true;
    }
}
