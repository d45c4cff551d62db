package RalreVan.logger.usb;

import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.logger.OLogger;

import interfaces.ApplicationInterface;
import java.util.Arrays;
import java.util.logging.Level;
import javax.swing.JOptionPane;

/**
 * OLoggerUSB.java serves as the base class for all USB logger types. Classes that require any of the
 * generic USB logging functions as well as their own specific functions should extend this class.
 */

public abstract class OLoggerUSB extends OLogger {

   /**
    * Starts enabled.
    */
   private boolean autoRelaunchEnabled = true;

   private boolean alarmUntilHostContact;

   /**
    * Sends the LAUNCH command to the logger to start it running with the specified configuration.
    *
    * @param address
    * @param logInterval
    * @param startTime
    * @param timeout
    * @return
    */

   protected boolean executeLAUNCHCommand(int address, int logInterval, int startTime, short timeout) throws OException {

      // logInterval has to be from 1 to getMaxInterval(). Only its low 16 bits are sent, high byte
      // first.
      if (logInterval <= 0 || logInterval > getMaxInterval()) {
         return false;
      }

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 6;
         m_byCommand[1] = (byte) (address >> 8);
         m_byCommand[2] = (byte) address;
         m_byCommand[3] = (byte) (logInterval >> 8);
         m_byCommand[4] = (byte) logInterval;
         // startTime is sent as 24 bits, big-endian, and its top byte is dropped; for example,
         // 0x01020304 goes out as 02 03 04.
         m_byCommand[5] = (byte) (startTime >> 16);
         m_byCommand[6] = (byte) (startTime >> 8);
         m_byCommand[7] = (byte) startTime;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, timeout, 2);

         // No data at all is an OException with code 2012, while a reply with the wrong first byte
         // only returns false.
         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         // The logger acknowledges by echoing the command's first byte. Any other first response
         // byte counts as a refusal (false), not as an error.
         if (m_byResponse[0] != 6) {
            return false;
         }

         return true;
      } catch (Exception e) {
         // OException is rewrapped unchanged. Any other exception becomes severity 2, code 2014,
         // carrying the original message.
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the LOG MODE command; the mode must be 0 or 1.
    *
    * @param byMode
    * @return
    */

   protected boolean executeLOGMODECommand(byte byMode) throws OException {

      // Only modes 0 and 1 are sent to the logger. Any other value returns false and nothing is
      // transmitted.
      if (byMode != 0 && byMode != 1) {
         return false;
      }

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);
         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 3;
         m_byCommand[1] = (byte) 5;
         m_byCommand[2] = byMode;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 3) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET ALARM command on loggers that support alarms.
    *
    * @param alarmNumber      The alarm number.
    * @param port1Temp        Port 1 alarm temperature.
    * @param port2Temp        Port 2 alarm temperature.
    * @param isAlarmActivated Specifies whether the alarm is activated.
    * @return
    */

   protected boolean executeSETALRMCommand(byte alarmNumber, short port1Temp, short port2Temp, boolean isAlarmActivated) throws OException {
      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         // Every one of the 8 command bytes is overwritten below, so the command buffer is not
         // cleared first.
         m_byCommand[0] = (byte) 5;
         m_byCommand[1] = (byte) 3;
         m_byCommand[2] = alarmNumber;
         m_byCommand[3] = (byte) (port1Temp >> 8);
         m_byCommand[4] = (byte) port1Temp;
         m_byCommand[5] = (byte) (port2Temp >> 8);
         m_byCommand[6] = (byte) port2Temp;
         m_byCommand[7] = isAlarmActivated ? (byte) 1 : (byte) 0;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012,
                  OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 5) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET ALARM OPERATION command on loggers that support alarms.
    *
    * @param nAlarmOpCode
    * @param nAlarmOptions
    * @param port1Temp
    * @param port2Temp
    * @return
    */

   protected boolean executeSETALOPCommand(byte nAlarmOpCode, byte nAlarmOptions, short port1Temp, short port2Temp) throws OException {
      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         m_byCommand[0] = (byte) 5;
         m_byCommand[1] = (byte) 5;
         m_byCommand[2] = nAlarmOpCode;
         m_byCommand[3] = nAlarmOptions;
         m_byCommand[4] = (byte) (port1Temp >> 8);
         m_byCommand[5] = (byte) port1Temp;
         m_byCommand[6] = (byte) (port2Temp >> 8);
         m_byCommand[7] = (byte) port2Temp;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 5) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET CHANNEL command
    *
    * @param numChannels
    * @return
    */

   protected boolean executeSETCHANCommand(short numChannels) throws OException {

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 3;
         m_byCommand[1] = (byte) 1;
         m_byCommand[2] = (byte) (numChannels >> 8);
         m_byCommand[3] = (byte) numChannels;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 3) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET GAIN command; the gain must be in the range 0 to 3.
    *
    * @param numPort
    * @param byGain
    * @return
    */

   protected boolean executeSETGAINCommand(byte numPort, byte byGain) throws OException {
      // Gains outside 0 to 3 are rejected before anything is sent.
      if (byGain < 0 || byGain > 3) {
         return false;
      }
      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 3;
         m_byCommand[1] = (byte) 6;
         m_byCommand[2] = numPort;
         m_byCommand[3] = byGain;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012,
                  OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 3) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the SET SENSOR command with the first seven bytes of the given sensor data
    *
    * @param sensorData
    * @return
    */

   protected boolean executeSETSENSCommand(byte[] sensorData) throws OException {

      // A null sensorData throws NullPointerException here, before the try block, so it is not
      // wrapped in an OException.
      if (sensorData.length < 7) return false;

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         // Byte 0 is the opcode and bytes 1 to 7 carry sensorData[0..6]. Any bytes past the
         // seventh are ignored.
         m_byCommand[0] = (byte) 7;

         for (int i = 1; i <= 7; i++) m_byCommand[i] = sensorData[i - 1];

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012,
                  OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 7) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());

      }
   }

   /**
    * Executes the STATUS command.
    * This command also serves as a "ping" on the logger.
    *
    * @return
    */

   protected boolean executeSTATUSCommand() {

      try {
         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = (byte) 2;
            m_byCommand[1] = (byte) 2;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
                  2);

            if (getOConnect().getDataSize() <= 0) {

               int lastStatus = getLastStatus();

               // When there is no data, a 2011 status from the connection is kept; any other
               // status leads to a 2013 error. Either way the caller gets an OException, because
               // the inner catch wraps the plain Exception.
               if (lastStatus == 2011) {

                  setLastStatus(2011);

                  throw new Exception(OMessageLibrary.getMessage(2011));
               } else {

                  setLastStatus(lastStatus);

                  throw new OException(3, 2013,
                        OMessageLibrary.getMessage(2013));
               }
            }

            return true;
         } catch (Exception e) {
            if (e instanceof OException) throw new OException((OException) e);
            else throw new OException(2, 2014,
                  e.getMessage());
         }
      } catch (Throwable thrown) {
         // rethrows without declaring the checked exception
         throw rethrow$(thrown);
      }
   }

   /**
    * Sends the WRITE command to loggers.
    *
    * @param address
    * @param dataBuffer
    * @param startingIndex
    * @param numBytesToWrite
    * @return
    */

   protected int executeWRITECommand(int address,
                                     byte[] dataBuffer,
                                     int startingIndex,
                                     int numBytesToWrite) throws OException {

      int i, numBytes = 0;
      int index = startingIndex;
      boolean allZeros = true;

      // At most 4 data bytes fit after the 4 header bytes of the 8-byte command. Out-of-range
      // counts or indexes return 0 without sending anything.
      if (numBytesToWrite <= 0 || numBytesToWrite > 4) {
         return 0;
      }

      if (startingIndex < 0 || startingIndex + numBytesToWrite > dataBuffer.length) {
         return 0;
      }

      if (address == 0) {

         for (i = 0; i < numBytesToWrite; i++) {

            if (dataBuffer[i] != 0) {
               allZeros = false;
            }
         }

         if (allZeros) {

            getOnsetSystem().writeLoggingMessage(Level.FINEST, "executeWRITECommand: Attempt "
                  + "to write four zeros into first four bytes!!!!!.");

            // The dialog result is ignored; the write to address 0 is refused whichever button is
            // pressed, and 0 is returned.
            JOptionPane.showConfirmDialog(null, olmessageBundle.getString(
                  "attempt.to.write.four.zeros"), olmessageBundle.getString("invalid.write.attempt"),
                  JOptionPane.YES_NO_OPTION);

            return 0;
         }
      }

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         // m_byCommand is not cleared here, so when fewer than 4 bytes are written the trailing
         // bytes keep whatever the previous command left there.
         m_byCommand[0] = (byte) 5;
         m_byCommand[1] = (byte) 0;
         m_byCommand[2] = (byte) (address >> 8);
         m_byCommand[3] = (byte) address;

         for (i = 0; i < numBytesToWrite; i++) {
            m_byCommand[i + 4] = dataBuffer[index++];
         }

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {

            throw new OException(3, 2012,
                  OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 5) {
            return 0;
         }

         //m_byResponse already set by transmitCommand.
         numBytes = numBytesToWrite;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }

      return numBytes;
   }

   /**
    * Sends the EEWRITE command to the logger.
    *
    * @param address
    * @param byDataBuffer
    * @param startingIndex
    * @param numBytesRequested
    * @return
    */

   protected int executeEEWRITECommand(int address,
                                       byte[] byDataBuffer,
                                       int startingIndex,
                                       int numBytesRequested) {

      try {
         int numBytesWritten = 0;
         int i, index = startingIndex;

         if (numBytesRequested <= 0 || numBytesRequested > 4) {
            return 0;
         }

         if (startingIndex < 0 || startingIndex + numBytesRequested > byDataBuffer.length) {
            return 0;
         }

         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            // The command buffer is cleared first so that payloads shorter than 4 bytes leave
            // trailing zeros and no bytes from the previous command.
            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = (byte) 5;
            m_byCommand[1] = (byte) 2;
            // The high address byte is fixed at 0xC0 and only the low byte of address is sent. For
            // example, address 0x1234 goes out as C0 34.
            m_byCommand[2] = (byte) 0xc0;
            m_byCommand[3] = (byte) address;

            for (i = 0; i < numBytesRequested; i++) {

               m_byCommand[i + 4] = byDataBuffer[index++];
            }

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
                  2);

            if (getOConnect().getDataSize() <= 0) {
               throw new OException(3, 2012,
                     OMessageLibrary.getMessage(2012));
            }

            if (m_byResponse[0] != 5) {
               return 0;
            }

            numBytesWritten = numBytesRequested;
         } catch (Exception e) {
            if (e instanceof OException) throw new OException((OException) e);
            else throw new OException(2, 2014,
                  e.getMessage());
         }

         return numBytesWritten;
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * Executes the ACCAL command.
    *
    * @param acValue The AC value to set the logger.
    * @return True if succeeded, false otherwise.
    */

   public boolean executeACCALCommand(byte acValue) throws OException {
      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 3;
         m_byCommand[1] = (byte) 4;
         m_byCommand[2] = 0; // port number
         m_byCommand[3] = acValue;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            throw new OException(3, 2012, OMessageLibrary.getMessage(2012));
         }

         if (m_byResponse[0] != 3) {
            return false;
         }

         return true;
      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014,
               e.getMessage());
      }
   }

   /**
    * Executes the READ command for USB loggers
    *
    * @param address
    * @return
    */

   public boolean executeREADCommand(int address) {

      if (willReadsBeSlow()) {

         getOnsetSystem().writeLoggingMessage("executeREADCommand: READ Command running in " +
               "slow/retry mode.");

         boolean status = false;

         status = executeREADCommand(address, getReadDelay());

         if (!status) {
            return false;
         }

         // The response is copied out at once because every call to executeREADCommand clears
         // m_byResponse before it transmits, so the next read would overwrite it.
         byte[] response1 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response1, 0, response1.length);

         status = executeREADCommand(address, getReadDelay());

         if (!status) {
            return false;
         }

         byte[] response2 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response2, 0, response2.length);

         // In slow mode a read counts as good only when two responses agree byte for byte and in
         // length. The first two reads are compared, and if they differ a third read is compared
         // against each of them.
         if (Arrays.equals(response1, response2)) {

            getOnsetSystem().writeLoggingMessage(Level.FINEST, "executeREADCommand: First " +
                  "two reads matched in slow mode.");

            return true;
         }

         getOnsetSystem().writeLoggingMessage("executeREADCommand: Error on read detected, reading" +
               " again to find valid data");

         status = executeREADCommand(address, getReadDelay());

         if (!status) {
            return false;
         }

         byte[] response3 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response3, 0, response3.length);

         if (Arrays.equals(response1, response3)) {
            return true;
         }

         if (Arrays.equals(response2, response3)) {
            return true;
         }

         getOnsetSystem().writeLoggingMessage(Level.ALL, "executeREADCommand: READ " +
               "Command failed, running in slow/retry mode.");

         // Returns false when all three slow-mode reads differ. m_byResponse then holds the third
         // response, which has not been confirmed.
         return false;
      }

      // In normal mode a single read is trusted. The size check in the two-argument overload is
      // the only validation.
      return executeREADCommand(address, getReadDelay());
   }

   /**
    * Executes the READ command with control over the delay time
    *
    * @param address
    * @param timeout
    * @return
    */

   protected boolean executeREADCommand(int address, int timeout) {

      try {
         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = getReadSpeed();
            m_byCommand[1] = (byte) 0;
            m_byCommand[2] = (byte) (address >> 8);
            m_byCommand[3] = (byte) address;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) timeout,
                  2);

            // Any response size other than getExpectedReadResponseSize() is treated as a failure,
            // a short read as well as a missing one (-1).
            if (getOConnect().getDataSize() != getExpectedReadResponseSize()) {

               if (getOConnect().getDataSize() == -1) {

                  getOnsetSystem().writeLoggingMessage("executeREADCommand: Read Command " +
                        "did not return any data.");

                  getOnsetSystem().writeLoggingMessage("Logger did not respond (data size = -1).");
               }

               // Statuses 3007 and 2011 set by the connection are kept and raised as plain
               // Exceptions. The outer catch then wraps them as severity 2, code 2014, and the
               // status is overwritten with 2014.
               if (getLastStatus() == 3007) {

                  setLastStatus(3007);

                  throw new Exception(OMessageLibrary.getMessage(3007));
               } else if (getLastStatus() == 2011) {

                  setLastStatus(2011);

                  throw new Exception(OMessageLibrary.getMessage(2011));
               } else {
                  setLastStatus(2013);

                  throw new OException(3, 2013,
                        OMessageLibrary.getMessage(2013));
               }
            }

         } catch (Exception e) {
            if (e instanceof OException) {

               // The last status is set to the exception's severity and not its code, so after a
               // 2013 failure getLastStatus() returns the severity.
               setLastStatus(((OException) e).getSeverity());

               throw new OException((OException) e);
            } else {

               setLastStatus(2014);

               throw new OException(2, 2014,
                     e.getMessage());
            }
         }

         return true;
      } catch (Throwable thrown) {
         // rethrow$ lets the checked OException escape from a method that declares no exception,
         // so callers still have to expect OException at run time.
         throw rethrow$(thrown);
      }
   }

   /**
    * Reads the address again and compares the response with the given data.
    *
    * @param address
    * @param originalData
    * @param length
    * @return
    */

   public boolean executeReRead(int address, byte[] originalData, int length) {

      // Setting the system property optical.readout.retries to "off" skips the verify and reports
      // every re-read as a match.
      if (System.getProperty("optical.readout.retries", "on").equals("off")) return true;

      byte[] firstData = new byte[length];

      // Throws if length is greater than originalData.length. Only the first length bytes are
      // compared with the new read.
      System.arraycopy(originalData, 0, firstData, 0, length);

      try {

         if (executeREADCommand(address)) {

            boolean match = true;
            // A re-read of a different size counts as a mismatch, even if the common prefix
            // matches.
            if (getOConnect().getDataSize() == length) {

               for (int i = 0; i < length; i++) {

                  if (firstData[i] != m_byResponse[i]) {
                     match = false;
                     break;
                  }
               }
            } else {
               match = false;
            }

            if (match) {
               return true;
            }

         }
      } catch (Exception ex) {
      }

      getOnsetSystem().writeLoggingMessage("OLoggerUSB.OReadout.executeReRead: Found data " +
            "mismatch, re-read failed");

      // Every failed re-verify, whether a mismatch or an exception, raises the application-wide
      // corrupt-data count by one.
      ApplicationInterface.useInstance().incrementCorruptDataCount(1);

      return false;
   }

   /**
    * Executes the EEREAD command
    *
    * @param address
    * @return
    */

   protected boolean executeEEREADCommand(int address) {

      if (willReadsBeSlow()) {
         /* Try reading the region twice, if the data is equal then we have con-
            verged on it */

         getOnsetSystem().writeLoggingMessage("executeEEREADCommand: EEREAD Command running in " +
               "slow/retry mode.");

         boolean status = false;

         // EEREAD always uses a fixed 500 ms timeout. READ instead takes its delay from
         // getReadDelay().
         status = executeEEREADCommand(address, 500);

         if (status == false) {
            return false;
         }

         // The copy length comes from getDataSize(), which the two-argument overload guarantees is
         // 64 on success.
         byte[] response1 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response1, 0, response1.length);

         status = executeEEREADCommand(address, 500);

         if (!status) {
            return false;
         }

         byte[] response2 = new byte[getOConnect().getDataSize()];

         System.arraycopy(m_byResponse, 0, response2, 0, response2.length);

         //Does response1 = response2 ?
         if (Arrays.equals(response1, response2)) {
            return true;
         } else {

            status = executeEEREADCommand(address, 500);

            if (!status) {
               return false;
            }

            byte[] response3 = new byte[getOConnect().getDataSize()];

            System.arraycopy(m_byResponse, 0, response3, 0, response3.length);

            //Does response1 = response3 ?
            if (Arrays.equals(response1, response3)) {
               return true;
            }

            //Does response2 = response3 ?
            if (Arrays.equals(response2, response3)) {
               return true;
            } else {

               getOnsetSystem().writeLoggingMessage(Level.ALL, "executeEEREADCommand: EEREAD Command failed, running in slow/retry mode.");

               return false;
            }
         }
      }

      return executeEEREADCommand(address, 500);
   }

   /**
    * Executes the ASCII READ command and returns the response as text
    *
    * @param nAddress
    * @return
    */

   protected String executeASCIIRDCommand(int nAddress, boolean bModel) {

      try {
         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = (byte) 8;
            m_byCommand[1] = (byte) 0;

            // Only the low byte of nAddress is sent, so addresses above 255 wrap; for example,
            // 0x105 is sent as 0x05.
            m_byCommand[2] = (byte) nAddress;
            // The flag is inverted on the wire: a true bModel sends 0 and a false one sends 1.
            m_byCommand[3] = (byte) (bModel ? 0 : 1);

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
                  2);

            if (getOConnect().getDataSize() <= 0) {

               if (getLastStatus() == 2011) {

                  setLastStatus(2011);

                  throw new Exception(OMessageLibrary.getMessage(2011));
               } else {
                  throw new OException(3, 2013,
                        OMessageLibrary.getMessage(2013));
               }
            }

         } catch (Exception e) {
            if (e instanceof OException) {

               throw new OException((OException) e);
            } else {

               throw new OException(2, 2014,
                     e.getMessage());
            }
         }

         // Builds the string from the returned bytes using the platform default charset. The size
         // is checked above as greater than 0.
         return new String(m_byResponse, 0, getOConnect().getDataSize());
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * Does the work of EEREAD command
    *
    * @param address
    * @param timeout
    * @return
    */

   protected boolean executeEEREADCommand(int address, int timeout) {

      try {
         try {

            getOConnect().nullOutBuffer(m_byResponse, 64);

            getOConnect().nullOutBuffer(m_byCommand, 8);
            m_byCommand[0] = (byte) 4;
            m_byCommand[1] = (byte) 1;
            m_byCommand[2] = (byte) (address >> 8);
            m_byCommand[3] = (byte) address;

            getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) timeout, 2);

            // An EEREAD reply has to fill the whole 64-byte response buffer. Anything shorter is a
            // failure.
            if (getOConnect().getDataSize() != 64) {

               if (getLastStatus() == 3007) {

                  setLastStatus(3007);

                  throw new Exception(OMessageLibrary.getMessage(3007));
               } else if (getLastStatus() == 2011) {

                  setLastStatus(2011);

                  throw new Exception(OMessageLibrary.getMessage(2011));
               } else {

                  setLastStatus(2013);

                  throw new OException(3, 2013,
                        OMessageLibrary.getMessage(2013));
               }
            }

         } catch (Exception e) {
            if (e instanceof OException) {

               setLastStatus(((OException) e).getSeverity());

               throw new OException((OException) e);
            } else {

               setLastStatus(2014);

               throw new OException(2, 2014,
                     e.getMessage());
            }
         }

         return true;
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * Sends the SETRLY command with the given relay states
    *
    * @param bRelay1State
    * @param bRelay2State
    * @param bRelay3State
    * @param bRelay4State
    * @param bRelay5State
    * @return
    */

   protected boolean executeSETRLYCommand(boolean bRelay1State, boolean bRelay2State,
                                          boolean bRelay3State, boolean bRelay4State, boolean bRelay5State) throws OException {

      // Each relay sets one bit, relay 1 in bit 0 up to relay 5 in bit 4; for example, relays 1
      // and 3 on gives 0x05.
      byte byRelayState = (byte) 0;

      if (bRelay1State) {
         byRelayState = (byte) 0x01;
      }

      if (bRelay2State) {
         byRelayState |= (byte) 0x02;
      }

      if (bRelay3State) {
         byRelayState |= (byte) 0x04;
      }

      if (bRelay4State) {
         byRelayState |= (byte) 0x08;
      }

      if (bRelay5State) {
         byRelayState |= (byte) 0x10;
      }

      try {

         getOConnect().nullOutBuffer(m_byResponse, 64);

         getOConnect().nullOutBuffer(m_byCommand, 8);
         m_byCommand[0] = (byte) 5;
         m_byCommand[1] = (byte) 6;
         m_byCommand[2] = byRelayState;

         getOConnect().transmitCommand(m_byCommand, m_byResponse, (short) 500,
               2);

         if (getOConnect().getDataSize() <= 0) {
            // Unlike the other commands, the severity for a missing reply comes from the
            // connection's current status severity.
            throw new OException(getOConnect().getStatusSeverity(), 2013,
                  OMessageLibrary.getMessage(2013));
         }

         if (m_byResponse[0] != 5) {
            return false;
         }

      } catch (Exception e) {
         if (e instanceof OException) throw new OException((OException) e);
         else throw new OException(2, 2014, e.getMessage());
      }


      return true;
   }

}
