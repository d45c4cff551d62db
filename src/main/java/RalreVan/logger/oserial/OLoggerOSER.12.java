package RalreVan.logger.oserial;
import RalreVan.OnsetSystem;
import RalreVan.connect.OConnectOSER;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * Base class for loggers driven by single-character serial commands. Each command method builds a
 * frame whose first byte is the command character, sends it through getOConnect() with the three
 * m_iOser* timing and retry values, records the outcome in m_iLastStatus and returns it.
 */
public abstract class OLoggerOSER
    extends OLogger
{
  /**
   * Passed unchanged to every transmitCommand call, together with m_iOserCDelay and
   * m_iOserRetries, so changing them affects every command in this class.
   */
  protected int m_iOserSDelay;
  protected int m_iOserCDelay;
  protected int m_iOserRetries;
  
    /**
     * Send the B command, write a block of the specified data. Only the
     * specified length of data is written.
     * 
     * @param iAddr Address (specifies block).
     * @param iLength Length of buffer to be written.
     * @param byData Data bytes to be written.
     * @return int Status of operation. 0 => success, non zero => failure
     */
    public int writeBCommand(long iAddr, int iLength, byte [] byData)
    {
        // The frame is the command byte, a 3-byte big-endian address, a 1-byte length and then
        // iLength data bytes.
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_WRITE_AT_ADDR('B'), addr = " + iAddr + ", length = " + iLength);
        
        // The buffer holds the full iLength data bytes, but only the low 8 bits of iLength go into
        // the length byte. byData must hold at least iLength bytes.
        byte [] byCommand = new byte[5 + iLength];
        
        byCommand[0] = 'B';
        // The address is sent as 24 bits, high byte first. For example, 0x012345 becomes 0x01,
        // 0x23, 0x45. Address bits above bit 23 are dropped.
        byCommand[1] = (byte)(iAddr >> 16);
        byCommand[2] = (byte)((iAddr >> 8) & 0xFF);
        byCommand[3] = (byte)(iAddr & 0xFF);
        byCommand[4] = (byte)iLength;
        
        for (int i = 0; i < iLength; i++)
            byCommand[i + 5] = byData[i];
        
        // Status 2012 marks a failed block write. Most other commands use 2014 for failure.
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'B' Command Failed");
            m_iLastStatus = 2012;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'B' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);    
    }
    
    /**
     * Send the C command, get a conversion from specified channel.
     * @param byChannel Channel number.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeCCommand(byte byChannel)
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_CONVERSION('C')");
        
        byte [] byCommand = new byte[2];
        byCommand[0] = 'C';
        byCommand[1] = byChannel;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'C' Command Failed");
            m_iLastStatus = 2012;
            return(m_iLastStatus);
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'C' Command Successful");
        m_iLastStatus = 0;
        
        return(m_iLastStatus);
    }
    
    /**
     * Send the D command, stop logging.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeDCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_STOP_LOGGING('D')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'D';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'D' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'D' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the E command, read at address.
     * @param iArg Address to read from.
     * @param iLength Length.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    protected int writeECommand(int iArg, int iLength)
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_READ_AT_ADDR('E'), address = " + iArg);
        
        // The frame has the same layout as the 'B' header: the command, a 24-bit big-endian
        // address and a 1-byte length. The (byte) casts keep only the low 8 bits of each shift.
        byte [] byCommand = new byte[5];
        
        byCommand[0] = 'E';
        byCommand[1] = (byte)(iArg >> 16);
        byCommand[2] = (byte)(iArg >> 8);
        byCommand[3] = (byte)(iArg);
        byCommand[4] = (byte)iLength;
        
        // A transmit that succeeds but returns no response bytes also counts as a failure, because
        // the caller needs the data that was read.
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) || (m_objResponseData.getResponseLength() <= 0))
        {   
            getOnsetSystem().writeLoggingMessage("'E' Command Failed");
            m_iLastStatus = 2012;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'E' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the F command, launch logging.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeFCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_LAUNCH('F')");
        
        byte [] byCommand = new byte[2];
        byCommand[0] = 'F';
        byCommand[1] = (byte)0x00;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'F' Command Failed");
            m_iLastStatus = 2008;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'F' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the G command, get battery voltage.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeGCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_BATTERY('G')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'G';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'G' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'G' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the H command, enter low power mode.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeHCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_LOW_POWER('H')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'H';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'H' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'H' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the I command, put logger to sleep
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    protected int writeICommand()
    {
        // The status is cleared first, so a closed connection returns 0 without sending anything.
        m_iLastStatus = 0;
        
        if (getOConnect().isOpen())
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TERMINATE_COMM('I')");
            
            byte [] byCommand = new byte[1];
            byCommand[0] = 'I';
            // This also prints to standard output, in addition to the logging system.
            System.out.println("Sending Sleep command");
            if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
            {   
                getOnsetSystem().writeLoggingMessage("'I' Command Failed");
                m_iLastStatus = 2014;
            }
            else 
                getOnsetSystem().writeLoggingMessage(Level.FINER, "'I' Command Successful");
        }
        
        return(m_iLastStatus);
    }
    
    /**
     * Send the J command, turn off write protect.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeJCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_WRITE_PROTECT_OFF('J')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'J';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'J' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'J' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the K command, get logger time. Returns number of seconds since Jan 1,
     * 2000. Command will return -1 on error.
     * 
     * @return int Seconds since Jan 1, 2000, or -1 on error.
     */
    protected int writeKCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_RTC('K')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'K';
        
        // At least 4 response bytes are needed, because the time is decoded from bytes 0 to 3.
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) || (m_objResponseData.getResponseLength() < 4))      
        {   
            getOnsetSystem().writeLoggingMessage("'K' Command Failed");
            m_iLastStatus = 2014;
            // This returns -1 instead of the status code, so callers must check for -1, or read
            // m_iLastStatus, to detect failure.
            return(-1);
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'K' Command Successful");
        m_iLastStatus = 0;

        return(OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0, 4));    
    }

    /**
     * Send the L command, set logger time. Set logger's time to secs since Jan 1, 2000.
     * 
     * @return int Status of operation: -1 = failed, # seconds since 1/1/2000 on success.
     */
    protected int writeLCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_SET_RTC('L')");
        
        byte [] byCommand = new byte[5];
        byCommand[0] = 'L';
        
        // Calculate seconds since Jan 1, 2000
        Calendar objCalendar = Calendar.getInstance();
        objCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The seconds count fits in an int until early 2038, when the cast overflows.
        int iSecondsSince1970 = (int)(objCalendar.getTimeInMillis() / 1000);
        
        // 946684800 seconds after the epoch is Jan 1, 2000, 00:00:00 GMT
        int iSecondsSinceY2K = iSecondsSince1970 - 946684800; 
        
        // The value is sent as 4 bytes, big-endian. For example, 0x12345678 becomes 0x12, 0x34,
        // 0x56, 0x78.
        byCommand[1] = (byte)(iSecondsSinceY2K >> 24);
        byCommand[2] = (byte)(iSecondsSinceY2K >> 16);
        byCommand[3] = (byte)(iSecondsSinceY2K >> 8);
        byCommand[4] = (byte)(iSecondsSinceY2K);
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'L' Command Failed");
            // 2061 is a failure status used only by this command.
            m_iLastStatus = 2061;
            return(-1);
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'L' Command Successful");
        m_iLastStatus = 0;
        
        // Pause after setting the clock
        try
            { Thread.sleep(2000); }
        catch (Exception e) {}
        
        // On success this returns the seconds value that was written to the logger, not 0.
        return(iSecondsSinceY2K);
    }

    /**
     * Send the M command, get data file pointer.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeMCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_DATAFILE_PTR('M')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'M';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'M' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'M' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the O command, get logger status.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeOCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_LOGGER_STATUS('O')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'O';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'O' Command Failed");
            m_iLastStatus = 2014;
    
            return(m_iLastStatus);
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'O' Command Successful");
        
        // Only response byte 0 is examined, and only for logging. m_iLastStatus is 0 for any
        // value, including ones not listed.
        switch (m_objResponseData.m_byLoggerData[0])
        {
            case 0:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is stopped");
                break;
            case 1:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is logging");
                break;
            case 3:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is waiting for trigger");
                break;
            case 5:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is delayed");
                break;
            default:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Unknown status returned from logger");
                break;
        }
            
        m_iLastStatus = 0;
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the P command, get sensor header.
     * 
     * @param byChannel Channel number.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writePCommand(byte byChannel)
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_SENSOR_HEADER('P'), sensor # " + byChannel);
        
        byte [] byCommand = new byte[2];
        byCommand[0] = 'P';
        byCommand[1] = byChannel;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'P' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'P' Command Successful");
            m_iLastStatus = 0;
        }
        
        return(m_iLastStatus);
    }
    
    /**
     * Send the Q command, get attached sensors.
     * 
     * @return char Attached sensor flags from the first two response bytes, or 0 on failure.
     */
    public char writeQCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ATTACHED_SENSORS('Q')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'Q';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'Q' Command Failed");
            m_iLastStatus = 2014;
            // A return of 0 on failure looks the same as "no sensors attached", so check
            // m_iLastStatus to tell them apart.
            return((char)0);
        }
         
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'Q' Command Successful");
        m_iLastStatus = 0;
        // Byte 0 is the high byte and byte 1 the low byte. The low byte is masked with 0xFF so a
        // value of 0x80 or more does not sign-extend. For example, 0x01, 0x80 gives 0x0180, not
        // 0xFF80. The char cast keeps only 16 bits.
        return((char)((m_objResponseData.m_byLoggerData[0] << 8) + (0xFF & m_objResponseData.m_byLoggerData[1])));    
    }

    /**
     * Send the R command, assign sensors.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeRCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ASSIGN_SENSORS('R')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'R';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'R' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'R' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the S command, get sensor error.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeSCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_SENSOR_ERROR('S')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'S';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'S' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'S' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the T command, Test LED.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeTCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_LED('T')");
        
        byte [] byCommand = new byte[2];
        byCommand[0] = 'T';
        byCommand[1] = (byte)0xFF;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'T' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'T' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the V command, ASCII read of a channel.
     * @param iUartNumber Channel Uart#.
     * @return String Text read from the channel, or "ASCIIRD not supported" on failure.
     */
    public String writeVCommand(int iUartNumber)
    {  
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ASCII_READ('V')");
    
        byte [] byCommand = new byte[2];
        byCommand[0] = 'V';
        byCommand[1] = (byte)iUartNumber;
        
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) || (m_objResponseData.getResponseLength()) <= 0)
        {   
            getOnsetSystem().writeLoggingMessage("'V' Command Failed");
            // On failure this returns a fixed text and leaves m_iLastStatus unchanged.
            return("ASCIIRD not supported");
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'V' Command Successful");
        m_iLastStatus = 0;
        
        // First response byte holds the text length
        int iLength = (int) m_objResponseData.m_byLoggerData[0];
        // The text is the iLength bytes that follow the length byte, decoded with the platform
        // default charset.
        String sTemp = new String(m_objResponseData.m_byLoggerData, 1, iLength);
        
        getOnsetSystem().writeLoggingMessage("ASCII READ for Channel " + iUartNumber + " is : " + sTemp);
        
        return(sTemp);
    }
    
    /**
     * Send the _ command, set sensor excitation.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int write_Command(byte byTimeout)
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_SET_EXCITATION('_')");
        
        byte [] byCommand = new byte[2];
        byCommand[0] = '_';
        byCommand[1] = byTimeout;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'_' Command Failed");
            m_iLastStatus = 2012;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'_' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the ^ (caret) command. This is a generic interface to the 
     * configuration protocol.
     * 
     * @param iModuleSlot    Slot number
     * @param iSubCommand    Subcommand code
     * @param iSubCommandArgument    Subcommand argument
     * @param byArgumentData    Additional argument data for subcommand
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeConfiguratorCommand(int iModuleSlot, int iSubCommand, int iSubCommandArgument, byte [] byArgumentData)
    {
        byte [] byCommand = null;
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_CONFIG('^'): SubCommand: " + iSubCommand + ", Slot:" + iModuleSlot + ", Chan:" + iSubCommandArgument);
        
        // The frame is '^', the slot, a byte set per subcommand, the subcommand, and then any
        // argument bytes. The argument source depends on the subcommand: 3, 4 and 6 use
        // iSubCommandArgument, 10 and 11 use byArgumentData[0], 7 uses all of byArgumentData, and
        // 8 uses its first four bytes.
        switch (iSubCommand)
        {
            case 3:
            case 4:
            case 6:
                byCommand = new byte[5];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = 2;
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                byCommand[4] = (byte)iSubCommandArgument;    // Additional value
                break;
            case 10:
            case 11:
                byCommand = new byte[5];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = 2;
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                // byArgumentData must hold at least one byte here.
                byCommand[4] = byArgumentData[0];                    // Additional value
                break;
            case 7:
                // Byte 2 counts the subcommand byte plus the data bytes. For example, 3 data bytes
                // give a count of 4 and a 7-byte frame.
                byCommand = new byte[4 + byArgumentData.length];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = (byte)(1 + byArgumentData.length);
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                for (int i = 0; i < byArgumentData.length; i++)
                    byCommand[i + 4] = byArgumentData[i];
                break;
            case 8:
                byCommand = new byte[8];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = 6;
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                // byArgumentData must hold at least four bytes here.
                byCommand[4] = byArgumentData[0];
                byCommand[5] = byArgumentData[1];
                byCommand[6] = byArgumentData[2];
                byCommand[7] = byArgumentData[3];
                break;
            default:
                byCommand = new byte[4];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = 2;
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                break;
        }
        
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) || (m_objResponseData.getResponseLength() <= 0))
        {   
            getOnsetSystem().writeLoggingMessage("'^' Command Failed");
            m_iLastStatus = 2012;
        }
        else if (m_objResponseData.m_byLoggerData[0] <= 0)
        {
            getOnsetSystem().writeLoggingMessage("'^' Command problem -- Module returned " + "0" + ", subcommand " + iSubCommand);
            m_iLastStatus = 2012;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'^' Command Successful, returned " + m_objResponseData.getResponseLength() + " bytes");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the [ (bracket) command.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeBracketCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_READINGS('[')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = '[';
        
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) && (m_objResponseData.getResponseLength() > 0))
        {   
            getOnsetSystem().writeLoggingMessage("'[' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'[' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the f command.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writefCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_READINGS2 ('f')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'f';
        
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) && (m_objResponseData.getResponseLength() > 0))
        {   
            getOnsetSystem().writeLoggingMessage("'f' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'f' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the baud rate command.
     * @param iBaudRate Rate code: 1 => 57600, 2 => 115200, otherwise 38400.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeBaudRateCommand(int iBaudRate)
    {
        // On platform 1 nothing is sent, and m_iLastStatus keeps whatever value the previous
        // command left.
        if (OnsetSystem.getPlatform() == 1)
            getOnsetSystem().writeLoggingMessage("-->Baud Rate Command ignored (Windows only)");
        else
        {
	        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing Baud Rate Command(0x00), iDataRate = " + iBaudRate);
	        
	        byte [] byCommand = new byte[2];
	        byCommand[0] = 0x00;
	        byCommand[1] = (byte)iBaudRate;
	        
	        // This is sent with transmitCommCommand rather than transmitCommand. The cast requires
	        // the connection to be an OConnectOSER.
	        if (((OConnectOSER)getOConnect()).transmitCommCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
	        {
	           // On failure the connection is closed and its speed set back to 38400, so the next
	           // open uses the default rate.
	           getOConnect().close();
              ((OConnectOSER)getOConnect()).setSpeed(38400);
              getOnsetSystem().writeLoggingMessage("0x00 Command Failed, default speed: 38400");
	           m_iLastStatus = 2012;
	        }
	        else
	        {  
	            // The connection is closed before the speed changes, so the new rate only applies
	            // after the connection is reopened.
	            getOConnect().close();
	            switch (iBaudRate)
	            {
	              // Code 1 selects 57600, code 2 selects 115200, and any other code selects 38400.
	              // This must match the code sent in byCommand[1].
	              case 1:
	                 ((OConnectOSER)getOConnect()).setSpeed(57600);
	                 getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 57600");
	                 break;
	              case 2:
	                 ((OConnectOSER)getOConnect()).setSpeed(115200);
	                 getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 115200");
	                 break;
	              default:
                   ((OConnectOSER)getOConnect()).setSpeed(38400);
	                 getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 38400");
	                 break;
	            }
	            
	            getOnsetSystem().writeLoggingMessage(Level.FINER, "0x00 Command Successful");
	            m_iLastStatus = 0;
	        }
        }
        return(m_iLastStatus);
    }
    
    /**
     * This is only stored and returned here. Nothing in this class reads it.
     */
    private int maxBlockIndex;

	public int getMaxBlockNumber() {
		return maxBlockIndex;
	}

	public void setMaxBlockNumber(int maxBlockIndex) {
		this.maxBlockIndex = maxBlockIndex;
	}
}
