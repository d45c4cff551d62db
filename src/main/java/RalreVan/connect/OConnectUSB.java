/*
 * Provides the shared USB connection behaviour for logger connections. Subclasses supply
 * transmitCommand, while this class opens, queries and closes the device through the OnsetSystem
 * driver interface, using the handle held by the ODevice. The constructor fixes the read timeout
 * from a system property and sets 8-byte command and 64-byte response buffer sizes before any
 * transfer. open and close keep the ODevice open flag and the last status in step with the
 * driver's return codes, whereas isOpen asks the driver directly. writeUSBLoggingMessage turns a
 * command or response into a labelled text line for the system logger and, when a property asks
 * for it, appends the same line to a file in the user's home folder.
 */
package RalreVan.connect;

import Milebex.OWinFoldersJna;

import RalreVan.OnsetSystem;
import RalreVan.logger.OLoggerUtilities;

import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * OConnectUSB is the abstract superclass for all USB driven loggers.
 */
public abstract class OConnectUSB extends OConnect
{

    /**
     * USB read timeout value in milliseconds, the timeout period
     * for completion of receiving a full response from a logger.
     */
    private short usbReadTimeout;

    public static final int kIOReturnNoMemory = -1, kIOReturnNoMatch = -2,
            kIOReturnNotFunctioning = -0x1f; 
    public static final int kNoLogger = -1167, kNoLogger2 = -121;

    public OConnectUSB() {
        preloadSerialNumber();

        //read timeout from properties or use default = 300millisec
        Integer i = Integer.getInteger("hoboware.USBReadTimeout", 0x12c);
        // Integer.getInteger yields 0x12c (300) when the property is absent or not an integer. Any
        // value under 100, such as 50 or a negative number, is overwritten in the system property
        // with "300", so later readers of the property also see the corrected value. The next line
        // parses the property as a short, so a value such as 500 is used as given. A value above
        // 32767 makes Short.parseShort throw NumberFormatException out of the constructor.
        if (i < 100) {
            System.setProperty("hoboware.USBReadTimeout", "300");
        }

        // get the timeout looked up from the SYstem properties of remains the default value
        setUSBReadTimeout(Short.parseShort(System.getProperty("hoboware.USBReadTimeout", "300")));

        // Set default values for USB - some commands like AA may need customizing down in derived classes
        setCommandBufferSize(8);
        // These sizes are the same 8 and 64 widths that writeUSBLoggingMessage uses for command
        // and response dumps.
        setResponseBufferSize(64);
    }

        

    /**
     * close
     *
     *
     */
    @Override
    public void close() {
    	
    	try {
            
        	// Only a device whose ODevice flag says open is closed. The driver is not consulted
        	// here, so a handle the flag marks closed is left alone.
        	if ( getODevice().isOpen()) {
            	
            	short ret_val = getOnsetSystem().getDriverInterface().close( getODevice().getDeviceHandle());
                
            	// The open flag is cleared before the status is recorded. The driver's own close
            	// return value becomes the last status, unlike open, which substitutes a fixed
            	// code on failure.
            	getODevice().setOpen(false);
                
                setLastStatus(ret_val);
            }
		
    	} catch (Exception ioExcept ) {
    		// Any exception, including one from the driver call, is reported on standard output
    		// and swallowed. If the driver call threw, the flag and status stay as they were.
    		System.out.println("Exception from close()");
    	}
        
    }

    /**
     * flush
     */
    @Override
    public void flush() {
        // Nothing is sent or drained; a flush only bumps the flush counter kept by the superclass.
        incrementFlushes();
    }

    /**
     * readBytes
     *
     * @param p_Buffer byte[]
     * @param p_offset int
     * @param p_length int
     *
     * @return int
     */
    public int readBytes(byte[] p_Buffer, int p_offset, int p_length) {
        // Returns 0 without reading anything into the buffer.
        return 0;
    }

    /**
     * writeBytes
     *
     * @param buffer byte[]
     * @param buffer_size int
     * @return int
     */
    public int writeBytes(byte[] buffer, int buffer_size) {
        return 0;
    }

    /**
     * getIOStatus
     *
     * @return int
     */
    public int getIOStatus() {
        return 0;
    }



    /**
    * transmitCommand, method to take command buffer and response buffer, send the command,
    * then get the response.
    * 
    * @param commandBuffer, bytes to be sent
    * @param responseBuffer, response data filled in here
    * @param numberBytesToSend, number of bytes to send
    * @param timeoutMillisec, a timeout value in milliseconds for how long to wait for the read to finish
    * @return  true if the write was completed, false otherwise
    */
    @Override
    public abstract boolean transmitCommand(byte[] commandBuffer, byte[] responseBuffer, int numberBytesToSend, short timeoutMillisec);



    /**
    * checkExpectedCommand is a subroutine for verifying that the response matches the command's expected response.
    * Most subclasses do not need to customize this method.
    *
    * @returns boolean true if the response relates to the command, and false otherwise
    */
    protected boolean checkExpectedCommand() {

        // Accepts every response. Because the method is protected, a subclass that needs to match
        // a response to its command can override it.
        return true;
    }





    /**
    * constructCommandString a subroutine for formatting the command, and outgoing byte array, for any
    * data packet data can leave blank in most cases, but can be customized in case other fields are needed
    *
    * @param outCommandBuffer, byte[] containing the command as to be used for the transmit
    * @param inCommandBuffer, byte[] containing the command as delivered, or that you want to send
    * @returns int, length of outCommand buffer used in bytes as passed in, and optionally containing any data.
    */
    protected int constructCommandString(byte[] outCommandBuffer, byte[] inCommandBuffer) {

        // Writes nothing into outCommandBuffer and reports a used length of 0.
        return 0;
    }






    /**
     * open
     *
     * @return boolean
     */
    @Override
    public boolean open() {

    	// The driver's return code decides the result. 0 marks the device open with status 0; any
    	// other value marks it closed and records the fixed status 2011 in place of the driver's
    	// code.
    	short ret_val = getOnsetSystem().getDriverInterface().open( getODevice().getDeviceHandle() );

        if (ret_val == 0) {
            getODevice().setOpen(true);
            setLastStatus(0);
            return true;
        } else {
            getODevice().setOpen(false);
            setLastStatus(2011);
            return false;
        }
    }

    /**
     * open
     *
     * @param port String
     * @param rate int
     *
     * @return boolean
     */
    public boolean open(String port, int rate) {
        // The port-and-rate form returns false and changes neither the device flag nor the status.
        return false;
    }



    /**
     * isOpen
     *
     * @return boolean
     */
    @Override
    public boolean isOpen() {
        // Unlike close, which trusts the ODevice flag, this asks the driver. Any nonzero return
        // counts as open, and the ODevice flag is not updated from the answer.
        short ret_val = getOnsetSystem().getDriverInterface().isOpen( getODevice().getDeviceHandle() );

        if (ret_val != 0) {  // check for openness vs. result
            return true;
        } else {
            return false;
        }

    }






    //*************Advanced Tuning Services Section**************
    /**
     * Set the usbReadTimeout value to complete receiving the entire response from a device.
     *
     * @param timeout short  new timeout value in milliseconds
     */
    public void setUSBReadTimeout(short timeout) {
        // No range check is done here, so a zero or negative short is stored as given. Only the
        // constructor path enforces the 100 ms floor.
        this.usbReadTimeout = timeout;
    }

    public short getUSBReadTimeout() {
        return usbReadTimeout;
    }


    /**
     * writeUSBLoggingMessage performs the formatting and logging of the command sent to the logger or the reply returned.
     */
    public synchronized void writeUSBLoggingMessage(byte[] buffer_out, byte[] buffer_in, boolean buffer_out_to_logger) {

        // msg stays empty when no case below matches, and the empty string is still logged.
        String msg = "";

        String responseMsg = "";
        // df2char pads decimal values to at least two digits, so 7 becomes "07" and 200 stays
        // "200". df_cnt pads to four digits and df_cnt4 to eight.
        DecimalFormat df2char = new DecimalFormat("00");
        DecimalFormat df_cnt = new DecimalFormat("0000");
        DecimalFormat df_cnt4 = new DecimalFormat("00000000");

        // buffer_out_to_logger picks the direction. True decodes buffer_out as a command; false
        // formats a response, where buffer_in[0] picks the length and label while the printed
        // bytes come from buffer_out.
        if (buffer_out_to_logger) {
            // Command sent to the logger so,
            int len = Math.min(buffer_out.length, 8);
            // responseMsg is empty here, so commandStr starts as " cmd ".
            String commandStr = responseMsg + " cmd ";
            // Prints at most the first 8 bytes in unpadded lowercase hex. Masking with 0xff turns
            // a negative byte such as -1 into "ff" rather than "ffffffff", and 0x0a prints as "a".
            for (int i = 0; i < len; i++) {
                commandStr = commandStr + Integer.toHexString(((int) buffer_out[i]) & 0x000000ff) + " ";
            }

            // The first byte picks a command group and the second byte its member, so buffer_out
            // must hold at least two bytes or an ArrayIndexOutOfBoundsException is thrown. A first
            // byte outside 0x01 to 0x0C matches no case and leaves msg empty. Example: the
            // two-byte command 02 09 gives "<GETBATT>: cmd 2 9 ".
            switch ((int) buffer_out[0]) {
            case (0x01):
                switch ((int) buffer_out[1]) {
                case (0x00):
                    msg = "<STOPLGR>:" + commandStr;
                    break;
                case (0x01):
                    msg = "<CLRREAD>:" + commandStr;
                    break;
                case (0x02):
                    msg = "<BLINK>:" + commandStr;
                    break;
                case (0x03):
                    msg = "<CONNECT>:" + commandStr;
                    break;
                case (0x04):
                    msg = "<GETTYPE>:" + commandStr;
                    break;
                case (0x05):
                    msg = "<CRYSTAL>:" + commandStr;
                    break;
                case (0x06):
                    msg = "<PHASCAL>:" + commandStr;
                    break;
                case (0x07):
                    msg = "<RESET>:" + commandStr;
                    break;
                case (0x08):
                    msg = "<BOOTLOAD>:" + commandStr;
                    break;
                default:
                    // Unlike the other groups' defaults, this fallback omits both the sub-command
                    // byte and the hex dump.
                    msg = "<01 under dvt>";
                }
                break;
            case (0x02):
                switch (buffer_out[1]) {
                case (0x0):
                    msg = "<READING>:" + commandStr;
                    break;
                case (0x1):
                    msg = "<NEWREAD>:" + commandStr;
                    break;
                case (0x2):
                    msg = "<STATUS>:" + commandStr;
                    break;
                case (0x3):
                    msg = "<EVENTST>:" + commandStr;
                    break;
                case (0x4):
                    msg = "<GETCHAN>:" + commandStr;
                    break;
                case (0x5):
                    msg = "<GETSENS>:" + commandStr;
                    break;
                case (0x6):
                    msg = "<GETSECS>:" + commandStr;
                    break;
                case (0x7):
                    msg = "<GETRLY>:" + commandStr;
                    break;
                case (0x8):
                    msg = "<GETBITS>:" + commandStr;
                    break;
                case (0x9):
                    msg = "<GETBATT>:" + commandStr;
                    break;
                case (0xa):
                    msg = "<GETANALOG>:" + commandStr;
                    break;
                case (0xb):
                    msg = "<GETMBREAD>:" + commandStr;
                    break;
                default:
                    // The unknown byte is appended in signed decimal, so 0x80 shows as -128.
                    msg = "<02 " + buffer_out[1] + " under dvt>";
                }
                break;
            case (0x03):
                switch ((int) buffer_out[1]) {
                case (0x00):
                    msg = "<SETADDR>:" + commandStr;
                    break;
                case (0x01):
                    msg = "<SETCHAN>:" + commandStr;
                    break;
                case (0x02):
                    msg = "<SETSPED>:" + commandStr;
                    break;
                case (0x03):
                    msg = "<DOLED>:" + commandStr;
                    break;
                case (0x04):
                    msg = "<ACCALIB>:" + commandStr;
                    break;
                case (0x05):
                    msg = "<LOGMODE>:" + commandStr;
                    break;
                case (0x06):
                    msg = "<SELFTST>:" + commandStr;
                    break;
                case (0x07):
                    msg = "<WRAP>:" + commandStr;
                    break;
                case (0x08):
                    msg = "<SETSTLH>:" + commandStr;
                    break;
                case (0x09):
                    msg = "<STOPBTN>:" + commandStr;
                    break;
                case (0x0a):
                    msg = "<RESTARTBTN>:" + commandStr;
                    break;
                case (0x0b):
                    msg = "<TESTLCD>:" + commandStr;
                    break;
                case (0x0c):
                    msg = "<TESTMEM>:" + commandStr;
                    break;
                case (0x0d):
                    msg = "<TESTLCDCLEAR>:" + commandStr;
                    break;
                case (0x0e):
                    msg = "<SETTEMPUNITS>:" + commandStr;
                    break;
                case (0x0f):
                    msg = "<ALARMBTN>:" + commandStr;
                    break;
                case (0x10):
                    msg = "<SETLCDCONFIG>:" + commandStr;
                    break;
                // 0x11 has no case in this group and falls to the default label.
                case (0x12):
                    msg = "<ALARMCHIRP>:" + commandStr;
                    break;
                default:
                    msg = "<03 " + buffer_out[1] + " under dvt>";
                }
                break;
            case (0x04):
                switch (buffer_out[1]) {
                case (0x0):
                    msg = "<READ>:" + commandStr;
                    break;
                case (0x1):
                    msg = "<EEREAD>:" + commandStr;
                    break;
                case (0x2):
                    msg = "<COMTEST>:" + commandStr;
                    break;
                case (0x3):
                    msg = "<READING64>:" + commandStr;
                    break;
                case (0x4):
                    msg = "<NEWREAD64>:" + commandStr;
                    break;
                case (0x5):
                    msg = "<STATUS64>:" + commandStr;
                    break;
                case (0x6):
                    msg = "<GETTHRESHOLD>:" + commandStr;
                    break;
                default:
                    msg = "<04 " + buffer_out[1] + " under dvt>";
                }
                break;
            case 0x05:
                switch (buffer_out[1]) {
                case (0x0):
                    msg = "<WRITE>:" + commandStr;
                    break;
                case (0x1):
                    msg = "<CUSTEVT>:" + commandStr;
                    break;
                case (0x2):
                    msg = "<EEWRITE>:" + commandStr;
                    break;
                case (0x3):
                    msg = "<SETALRM>:" + commandStr;
                    break;
                case (0x4):
                    msg = "<NEWINTV>:" + commandStr;
                    break;
                case (0x5):
                    msg = "<SETALOP>:" + commandStr;
                    break;
                case (0x6):
                    msg = "<SETRELY>:" + commandStr;
                    break;
                case (0x7):
                    msg = "<SETSAMP>:" + commandStr;
                    break;
                case (0x8):
                    msg = "<SETTRIG>:" + commandStr;
                    break;
                case (0x9):
                    msg = "<SETSTOP>:" + commandStr;
                    break;
                case (0xa):
                    msg = "<SETBITS>:" + commandStr;
                    break;
                case (0xb):
                    msg = "<SETLCKO>:" + commandStr;
                    break;
                case (0xc):
                    msg = "<SETSERIAL>:" + commandStr;
                    break;
                case (0xd):
                    msg = "<SETTHRESHOLD>:" + commandStr;
                    break;
                case (0xe):
                    msg = "<SETLCDSCALE>:" + commandStr;
                    break;
                case (0xf):
                    msg = "<SETLCDUNITS>:" + commandStr;
                    break;
                case (0x10):
                    msg = "<LOCKOUT>:" + commandStr;
                    break;
                case (0x11):
                    msg = "<LUXCOMMANDS>:" + commandStr;
                    break;
                case (0x12):
                    msg = "<SETRESOLUTION>:" + commandStr;
                    break;
                case (0x13):
                    msg = "<STARTREADMBREG>:" + commandStr;
                    break;
                case (0x14):
                    msg = "<SETUPWRITEMBREG>:" + commandStr;
                    break;
                case (0x15):
                    msg = "<STARTWRITEMBREG>:" + commandStr;
                    break;
                case (0x16):
                    msg = "<SETLOGGINGOPTIONS>:" + commandStr;
                    break;
                case (0x17):
                    msg = "<SETLOWLIMIT>:" + commandStr;
                    break;
                case (0x18):
                    msg = "<SETHIGHLIMIT>:" + commandStr;
                    break;
                case (0x19):
                    msg = "<SETTRIGGER>:" + commandStr;
                    break;

                case (0x1A):
                    msg = "<SETREALLOWLIMIT>:" + commandStr;
                    break;

                case (0x1B):
                    msg = "<SETREALHIGHLIMIT>:" + commandStr;
                    break;
                default:
                    msg = "<05 " + buffer_out[1] + " under dvt>";
                }
                break;
            case 0x06:
                // Groups 06, 07 and 0B are named by the first byte alone; their second byte
                // appears only in the hex dump.
                msg = "<LAUNCH>:" + commandStr;
                break;
            case 0x07:
                msg = "<SETSENS>:" + commandStr;
                break;
            case 0x08:
                switch (buffer_out[1]) {
                case (0x0):
                    msg = "<ASCIIRD>:" + commandStr;
                    break;
                default:
                    msg = "<08 " + buffer_out[1] + " under dvt>";
                }
                break;
            case 0x09:
                switch (buffer_out[1]) {
                case (0x2):
                    msg = "<GETBASE>:" + commandStr;
                    break;
                default:
                    msg = "<09 " + buffer_out[1] + " under dvt>";
                }
                break;
            case 0x0a:
                switch (buffer_out[1]) {
                case (0x0):
                    msg = "<READ512>:" + commandStr;
                    break;

                default:
                    msg = "<0A " + buffer_out[1] + " under dvt>";
                }
                break;
            case 0x0B:
                msg = "<SETXFERPARAM>:" + commandStr;
                break;
            case (0x0C):
                switch (buffer_out[1]) {
                case (0x00):
                    // Sub-command 00 is distinguished by byte 3 and, for 0x50, by byte 5 as well,
                    // so the buffer must be at least six bytes long. A byte 3 other than 0x50 or
                    // 0x53 matches nothing and leaves msg empty.
                    switch (buffer_out[3]) {
                    case (0x50):
                        // The (byte) casts are needed because 0xc8 and 0xcc exceed the signed byte
                        // range. Without them, the byte would be promoted to int and could never
                        // equal 200 or 204.
                        if (buffer_out[5] == (byte) 0xc8) {
                            msg = "<ENABLEAUTOCAL>:" + commandStr;
                        } else if (buffer_out[5] == (byte) 0xcc) {
                            msg = "<ENABLEMANUALCAL>:" + commandStr;
                        } else {
                            msg = "<0C " + buffer_out[1] + " under dvt>";
                        }
                        break;
                    case (0x53):
                        msg = "<SETALTITUDE>:" + commandStr;
                        break;
                    }
                    break;
                default:
                    msg = "<0C " + buffer_out[1] + " under dvt>";
                }
                break;
            }
        } else {
            // response from the logger to command, so
            int len;
            // A response whose buffer_in starts with 0x04 is printed as 64 bytes and any other as
            // 8. buffer_out must be at least that long.
            if (buffer_in[0] == 0x04) {
                len = 64;
            } else {
                len = 8;
            }
            String strResp = "";
            for (int i = 0; i < len; i++) {
                // Bytes print as unsigned decimal with at least two digits.
                strResp = strResp + df2char.format(buffer_out[i] & 0x000000ff) + " ";
                // In a 64-byte dump, a newline follows the bytes at indices 8, 16 and so on up to
                // 56. The first line therefore holds nine values, the middle lines eight and the
                // last line seven.
                if (len == 64 && (i != 0) && ((i % 8) == 0)) {
                    strResp = strResp + "\n";
                }
            }

            // When buffer_in starts with 0x04 or 0x02, the label comes from buffer_in; otherwise
            // buffer_out[0] chooses it in the switch below.
            if (buffer_in[0] == 0x04 || buffer_in[0] == 0x02) {
                if (buffer_in[0] == 0x04) {
                    msg = "<CMD 04 RSP>:" + strResp;
                } else {
                    if (buffer_in[1] == 0x02) {
                        try {
                            String respMsg = "<CMD 02 02 RSP>:";
                            // The 02 02 reply is split into four fields read from buffer_out at
                            // offsets 0, 1, 3 and 5, with widths of 1, 2, 2 and 4 bytes. Each
                            // field is masked to its low 4, 8, 8 or 16 bits and zero-padded to 2,
                            // 4, 4 or 8 digits.
                            respMsg = respMsg + df2char.format(OLoggerUtilities.convertToLong(buffer_out, 0, 1) & 0xfL) + ", ";
                            respMsg = respMsg + df_cnt.format(OLoggerUtilities.convertToLong(buffer_out, 1, 2) & 0xffL) + ", ";
                            respMsg = respMsg + df_cnt.format(OLoggerUtilities.convertToLong(buffer_out, 3, 2) & 0xffL) + ", ";
                            respMsg = respMsg + df_cnt4.format(OLoggerUtilities.convertToLong(buffer_out, 5, 4) & 0xffffL);
                            // msg is assigned only after all four fields succeed, so any exception
                            // in the conversion drops the whole line and leaves msg empty.
                            msg = respMsg;
                        } catch (Exception exc) {
                        }
                    } else {
                        msg = "<CMD 02 xx RSP>:" + strResp;
                    }
                }
            } else {
                // This switch is reached for any other buffer_in[0]. The label follows the first
                // byte of buffer_out, which also supplied the dumped bytes.
                switch (buffer_out[0]) {
                case (0x01):
                    msg = "<CMD 01 RSP>:" + strResp;
                    break;
                case (0x02):
                    msg = "<CMD 02 RSP>:" + strResp;
                    break;
                case (0x03):
                    msg = "<CMD 03 RSP>:" + strResp;
                    break;
                case (0x04):
                    msg = "<CMD 04 RSP>:" + strResp;
                    break;
                case (0x05):
                    msg = "<CMD 05 RSP>:" + strResp;
                    break;
                case (0x06):
                    msg = "<CMD 06 RSP>:" + strResp;
                    break;
                case (0x07):
                    msg = "<CMD 07 RSP>:" + strResp;
                    break;
                case (0x08):
                    msg = "<CMD 08 RSP>:" + strResp;
                    break;
                case (0x09):
                    msg = "<CMD 09 RSP>:" + strResp;
                    break;
                case (0x0A):
                    msg = "<CMD 0A RSP>:" + strResp;
                    break;
                default:
                    // Concatenating the array gives its type-and-hash form, not its bytes.
                    msg = "<RSP to command " + buffer_in + " under dvt>";
                }
            }
        }
        // Every call logs at Level.FINER through OnsetSystem, whether or not a label matched.
        getOnsetSystem().writeUSBLoggingMessage(Level.FINER, msg);

        // The file copy happens only when the system property log_usb_to_file is exactly "true".
        // On Windows the home folder comes from OWinFoldersJna; elsewhere it comes from user.home.
        if (System.getProperty("log_usb_to_file", "false").equals("true") ) {
            try {
                FileWriter fw = null;
                if ( OnsetSystem.isWindoze() ) {
                    // The writer opens in append mode, so each message adds one line to
                    // USB_Command_Log.txt rather than replacing the file. IOExceptions from
                    // opening or writing are ignored.
                    fw = new FileWriter(OWinFoldersJna.getUserHomeFolder() + System.getProperty("file.separator") + "USB_Command_Log.txt", true);
                } else {
                    fw = new FileWriter(System.getProperty("user.home") + System.getProperty("file.separator") + "USB_Command_Log.txt", true);
                }
                Calendar cal = Calendar.getInstance();
                // Each line is prefixed with the current time, from Calendar's Date text form.
                fw.write(cal.getTime().toString() + ": " + msg + System.getProperty("line.separator"));
                fw.flush();
            } catch (IOException ex) {
            }
        }

    }



}
