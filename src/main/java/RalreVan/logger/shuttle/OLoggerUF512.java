/*
 * Drives a shuttle device over its connection with 32-byte commands in a single group, and runs
 * long jobs on worker threads. shuttleCommand builds each request, sends it and checks the reply.
 * The reply lands in the shared m_byResponse, which callers then read, so each caller must use it
 * before the next command. Directory, bank and full-memory reads, and firmware updates, each run
 * on their own Thread subclass. These threads report error codes, percent done and completion
 * through an OMessenger, and show progress in the main window through the upDate methods. A
 * firmware update copies the image into EEPROM pages through the device buffer, reads every page
 * back to compare, zeroes the first four bytes of data flash page 0 and resets the device.
 */
package RalreVan.logger.shuttle;

import Milebex.MilebexFrame;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import Milebex.view.Brand;
import java.text.DateFormat;
import java.text.MessageFormat;
/**
 * The U-Shuttle (U-DT-1). Its commands (group 0x0A) work on 512-byte pages of its data flash
 * through a one-page buffer: a page can be read fast, copied into or out of the buffer, and the
 * buffer read or patched; the firmware lives in EEPROM pages that are handled the same way.
 * Commands are 32 bytes: group, command and a 4-byte address; a buffer write carries instead the
 * 2-byte offset within the buffer, the length and up to 26 data bytes.
 */
public class OLoggerUF512 extends OShuttle
{
    protected final short LOGGER_DEVICE_ID = 512;
    protected final String LOGGER_PRODUCT_NAME = "U-DT-1";
    /**
     * 64 × 1,048,576 = 67,108,864 bytes; divided into 512-byte pages this gives the 131,072 that
     * initObject sets as the last block number.
     */
    protected final int LOGGER_MEMORY_SIZE = 64 * 1048576;

    /**
     * Goes in request byte 0, and a reply echoes it in response byte 0; the echo check in
     * shuttleCommand compares it there.
     */
    private static final byte SHUTTLE_GROUP = 0x0A;
    /**
     * PAGE_READ_FAST and BUFFER_READ are the only commands answered with a page of data instead of
     * an echo, and shuttleCommand judges them by the received size.
     */
    private static final byte PAGE_READ_FAST = 0x00;
    private static final byte DTF_PAGE_READ = 0x01;
    private static final byte DTF_PAGE_WRITE = 0x02;
    private static final byte EEPROM_PAGE_READ = 0x03;
    private static final byte EEPROM_PAGE_WRITE = 0x04;
    private static final byte BUFFER_READ = 0x05;
    private static final byte BUFFER_WRITE = 0x06;
    private static final byte RESET = 0x07;
    private static final byte GET_CLOCK = 0x08;
    private static final byte SET_CLOCK = 0x09;
    private static final byte GET_BACKUP_BATTERY = 0x0A;
    /**
     * Every request has this length; bytes not set stay zero. A buffer write leaves 32 − 5 = 27
     * bytes for data after its header, and the callers here send at most 26.
     */
    private static final int COMMAND_SIZE = 32;

    /**
     * Leaves the connection and the response buffers unset; initObject must run before any command
     * is sent.
     */
    public OLoggerUF512()
    {
        super();
    }

    public OLoggerUF512(OnsetSystem system, ODevice device)
    {
        super(system, device);
        // Opens the connection and sizes the response buffers that every command uses.
        initObject(system, device);
    }

    @Override
    public void initObject(OnsetSystem system, ODevice device)
    {
        super.initObject(system, device);
        getConnection(system, device);
        m_objResponseData = new OResponseData(PAGE_SIZE);
        // Holds a full 512-byte page with 8 bytes to spare.
        m_byResponse = new byte[PAGE_SIZE + 8];
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        setLastBlockNumber(LOGGER_MEMORY_SIZE / PAGE_SIZE);
    }

    @Override
    public String getModel()
    {
        return LOGGER_PRODUCT_NAME;
    }

    /**
     * Sends a shuttle command; true when the shuttle echoes its command bytes, or for a page read
     * when the whole page came back.
     */
    private boolean shuttleCommand(byte command, long address, int length, byte[] data, int dataOffset) throws OException
    {
        // For these two commands success means a full page arrived; all others must echo group and
        // command.
        boolean pageReply = command == PAGE_READ_FAST || command == BUFFER_READ;
        byte[] request = new byte[COMMAND_SIZE];
        request[0] = SHUTTLE_GROUP;
        request[1] = command;
        // A non-null data array picks the buffer-write layout. The offset goes big-endian into
        // bytes 2 and 3, the low 8 bits of length into byte 4, and the data from byte 5. For
        // example, offset 0x1A4 gives bytes 0x01 and 0xA4.
        if (data != null) {
            request[2] = (byte) (address >> 8);
            request[3] = (byte) address;
            request[4] = (byte) length;
            // The copy is capped at the 27 bytes left after the header.
            System.arraycopy(data, dataOffset, request, 5, Math.min(length, COMMAND_SIZE - 5));
        } else {
            // All other commands put a 32-bit big-endian value in bytes 2–5, and the upper long
            // bits are dropped; for example, 0x00012000 becomes 00 01 20 00. SET_CLOCK uses this
            // slot for its seconds count.
            request[2] = (byte) (address >> 24);
            request[3] = (byte) (address >> 16);
            request[4] = (byte) (address >> 8);
            request[5] = (byte) address;
        }
        // Clears the previous reply so that leftover bytes can't pass the echo or size check.
        getOConnect().nullOutBuffer(m_byResponse, m_byResponse.length);
        getOConnect().transmitCommand(request, m_byResponse, (short) 500, 2);
        // An empty reply throws message 2013 with the connection's severity, while a short or
        // unmatched reply returns false, so callers handle both outcomes.
        if (getOConnect().getDataSize() <= 0) {
            throw new OException(getOConnect().getStatusSeverity(), 2013, OMessageLibrary.getMessage(2013));
        }
        // A page comes back as its 512 bytes; every other command is echoed.
        return pageReply ? getOConnect().getDataSize() >= PAGE_SIZE
                : m_byResponse[0] == SHUTTLE_GROUP && m_byResponse[1] == command;
    }

    /** Reads the data flash page at address straight into the response (512 bytes). */
    protected boolean executeDTF_PAGE_READ_FASTCommand(int address) throws OException
    {
        // The int address is widened to long. The page is left in m_byResponse for the caller to
        // copy before the next command.
        return shuttleCommand(PAGE_READ_FAST, address, 0, null, 0);
    }

    /** Copies the data flash page at address into the buffer. */
    protected boolean executeDTF_PAGE_READCommand(long address) throws OException
    {
        return shuttleCommand(DTF_PAGE_READ, address, 0, null, 0);
    }

    /** Writes the buffer to the data flash page at address. */
    protected boolean executeDTF_PAGE_WRITECommand(long address) throws OException
    {
        return shuttleCommand(DTF_PAGE_WRITE, address, 0, null, 0);
    }

    /** Copies the firmware EEPROM page at address into the buffer. */
    protected boolean executeEEPROM_PAGE_READCommand(int address) throws OException
    {
        return shuttleCommand(EEPROM_PAGE_READ, address, 0, null, 0);
    }

    /** Writes the buffer to the firmware EEPROM page at address. */
    protected boolean executeEEPROM_PAGE_WRITECommand(int address) throws OException
    {
        return shuttleCommand(EEPROM_PAGE_WRITE, address, 0, null, 0);
    }

    /** Reads the buffer into the response (512 bytes). */
    protected boolean executeBUFFER_READCommand() throws OException
    {
        return shuttleCommand(BUFFER_READ, 0, 0, null, 0);
    }

    /** Puts length (at most 26) bytes of data, from dataOffset, into the buffer at bufferOffset. */
    protected boolean executeBUFFER_WRITECommand(long bufferOffset, int dataOffset, int length, byte[] data) throws OException
    {
        // The buffer offset travels in the address argument, and a non-null data array is what
        // selects the offset layout.
        return shuttleCommand(BUFFER_WRITE, bufferOffset, length, data, dataOffset);
    }

    protected boolean executeBUFFER_WRITECommand(int bufferOffset, int dataOffset, int length, byte[] data) throws OException
    {
        // A call with an int offset resolves to this overload, which widens it for the long
        // version.
        return executeBUFFER_WRITECommand((long) bufferOffset, dataOffset, length, data);
    }

    /** Restarts the shuttle, as after a firmware update. */
    protected boolean executeRESETCommand() throws OException
    {
        return shuttleCommand(RESET, 0, 0, null, 0);
    }

    @Override
    public void readBankHeaders(OMessenger messenger)
    {
        // Runs on its own thread, which empties the bank list, refills it from the directory and
        // then signals completion.
        new OFileHeaderRead(this, messenger, this).start();
    }

    /**
     * Reads the bank directory (the first data flash page) into the bank list; the messenger gets
     * error 2015 when it can't be read.
     */
    protected void getShuttleFiles(OMessenger messenger)
    {
        try {
            // The directory is data flash page 0. A fast read returns it directly in m_byResponse,
            // with no buffer step.
            if (executeDTF_PAGE_READ_FASTCommand(0)) {
                parseDirectory(m_byResponse);
                return;
            }
        } catch (OException e) {
            getOnsetSystem().writeLoggingMessage("Reading the shuttle directory failed: " + e.getMessage());
        }
        // Reached both on a short reply and after a logged exception.
        messenger.setErrorCode(2015);
    }

    @Override
    protected boolean writeDirectory(byte[] directory)
    {
        try {
            // Each 26-byte chunk goes into the buffer at the same offset as in the directory; the
            // buffer is committed to page 0 only after every chunk is in place. For example, a
            // 512-byte directory takes 19 chunks of 26 bytes (494 bytes) and a last chunk of 18.
            for (int offset = 0; offset < directory.length; offset += 26) {
                if (!executeBUFFER_WRITECommand(offset, offset, Math.min(26, directory.length - offset), directory)) {
                    return false;
                }
            }
            return executeDTF_PAGE_WRITECommand(0);
        } catch (OException e) {
            getOnsetSystem().writeLoggingMessage("Writing the shuttle directory failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    public File readoutBank(OShuttleBank bank, OMessenger messenger)
    {
        try {
            // The file is returned at once while OReadout fills it in the background, so a caller
            // must wait for the messenger's completion before reading it. It is kept in
            // m_readoutFiles and deleted on exit.
            File file = File.createTempFile("Onset", null);
            file.deleteOnExit();
            m_readoutFiles.add(file);
            new OReadout(this, messenger, this, file, bank).start();
            return file;
        } catch (IOException e) {
            // No thread starts here, so this path sets the error and marks the task complete
            // itself.
            messenger.setErrorCode(2017);
            messenger.setTaskComplete();
            return null;
        }
    }

    /**
     * Starts reading the shuttle's memory page by page into a temp file, handed back through
     * files[0]; the messenger reports progress and completion.
     */
    public void bulkReadout(OMessenger messenger, File[] files)
    {
        // files[0] is set only after every page has been written and the stream closed.
        new OBulkReadout(this, messenger, this, files).start();
    }

    /** The shuttle's clock (seconds since 2000 UTC), or null when it can't be read. */
    @Override
    public Calendar getShuttleClock()
    {
        try {
            if (shuttleCommand(GET_CLOCK, 0, 0, null, 0)) {
                Calendar clock = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Big-endian seconds from response bytes 2–5. The top byte is masked to a long, so
                // a value of 0x80 or more stays positive. For example, 00 00 0E 10 gives 3600 s,
                // one hour after Y2K_MILLIS.
                long seconds = ((m_byResponse[2] & 0xFFL) << 24) | ((m_byResponse[3] & 0xFF) << 16) | ((m_byResponse[4] & 0xFF) << 8) | (m_byResponse[5] & 0xFF);
                clock.setTimeInMillis(Y2K_MILLIS + seconds * 1000L);
                return clock;
            }
        } catch (OException e) {
            getOnsetSystem().writeLoggingMessage("Reading the shuttle clock failed: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void setShuttleClock(Calendar now)
    {
        // Truncated to whole seconds and sent in the 4-byte address slot, the same layout
        // getShuttleClock decodes. The echo result is ignored, and only an exception is logged.
        long seconds = (now.getTimeInMillis() - Y2K_MILLIS) / 1000L;
        try {
            shuttleCommand(SET_CLOCK, seconds, 0, null, 0);
        } catch (OException e) {
            getOnsetSystem().writeLoggingMessage("Setting the shuttle clock failed: " + e.getMessage());
        }
    }

    @Override
    public boolean hasBackupBattery()
    {
        return true;
    }

    /** Backup battery voltage (the shuttle reports millivolts), 0 when unknown. */
    @Override
    public double getBackupBatteryVoltageLevel()
    {
        try {
            if (shuttleCommand(GET_BACKUP_BATTERY, 0, 0, null, 0)) {
                // Two big-endian bytes of millivolts; for example, 0x0BB8 = 3000 gives 3.0 V.
                return (((m_byResponse[2] & 0xFF) << 8) | (m_byResponse[3] & 0xFF)) / 1000.0;
            }
        } catch (OException e) {
            getOnsetSystem().writeLoggingMessage("Reading the backup battery failed: " + e.getMessage());
        }
        return 0;
    }

    /** Shows a readout's progress (percent) in the main window; a negative value hides it. */
    protected void upDateProgress(int percent)
    {
        final MilebexFrame frame = getOnsetSystem().getMilebexFrame();
        if (frame != null) {
            // Swing components are touched only on the event thread, so calls from the readout
            // threads are posted there.
            SwingUtilities.invokeLater(() -> {
                frame.m_bar.setVisible(percent >= 0);
                // A negative percent hides the bar and resets its value to 0.
                frame.m_bar.setValue(Math.max(percent, 0));
            });
        }
    }

    /** Shows what the shuttle is doing in the main window's progress bar. */
    protected void upDateProgress(String text)
    {
        final MilebexFrame frame = getOnsetSystem().getMilebexFrame();
        if (frame != null) {
            SwingUtilities.invokeLater(() -> frame.m_bar.setString(text));
        }
    }

    /** Shows the device line of the main window. */
    protected void upDateStatus(String text)
    {
        final MilebexFrame frame = getOnsetSystem().getMilebexFrame();
        if (frame != null) {
            SwingUtilities.invokeLater(() -> frame.updateDeviceCallback(text));
        }
    }


//
// Readout the memory of the logger
// Used for bulk readout & offload (full memory)
//
public static class OBulkReadout extends java.lang.Thread{
  /**
   * Commands go through l and the reply and system through _shuttle; bulkReadout passes the same
   * object for both.
   */
  protected OBulkReadout(OLoggerUF512 l, OMessenger _messenger, OLoggerUF512 _shuttle, File[] argsMap) {
    logger = l;
    messenger = _messenger;
    shuttle = _shuttle;
    files = argsMap;
  }

  private OShuttle shuttle = null;
  private OMessenger messenger = null;
  private File[] files = null;
  private OLoggerUF512 logger = null;

  public void run() {
    // Code 1 marks the job as running; 0 is set only after every page has been saved.
    messenger.setErrorCode(1);
    int maxBlkNumber;
    int startAddress = 0;
    int currentBlk = 1;
    boolean success = false;
    int retry = 0;
    int percentDone = -1;
    File rTmpFile = null;
    long l_start;
    double elapsedTime;
    DataOutputStream dsout = null;

    l_start =  Calendar.getInstance().getTimeInMillis();

    // Page count and total byte size both come from the memory size, so each page is one 512-byte
    // step of progress.
    maxBlkNumber = logger.getMaxMemorySize()/512;
    int flashUsedSize = logger.getMaxMemorySize();

    try {
        rTmpFile  = File.createTempFile("Onset", null );
        rTmpFile.deleteOnExit();
    } catch (IOException ex) {
      messenger.setPercentComplete(0);
      messenger.setErrorCode(2017);
      return;
    }

    // Get a file where the read data is written
    try {
        dsout = new DataOutputStream(new FileOutputStream(rTmpFile));
    } catch (IOException ioe) {
        messenger.setErrorCode(2017);
        messenger.setTaskComplete();
        return;
    }

    // Page through all of the 512byte blocks on the logger
    while(currentBlk <= maxBlkNumber) {
        try {
            success = logger.executeDTF_PAGE_READ_FASTCommand(startAddress);
        } catch (OException e) {
            success = false;
        } catch (Exception e) {
            System.out.println("Exception caught");
        }
        if (success == true) {
            retry = 0;
            // Write the received data to disk
            try {
                // Writes as many bytes as the connection reports, rather than a fixed 512, and
                // advances the address by the same count.
                int size = logger.getOConnect().getDataSize();
                dsout.write(shuttle.getResponse(),0,size);
                startAddress += size;
            }
            catch (IOException ioe) {
                messenger.setErrorCode(2091);
                messenger.setTaskComplete();
                return;
            }
           //return percentage done
            double fl_percentDone = (double) (currentBlk * 512) / flashUsedSize *100;

            int piPercent = (int) Math.round(fl_percentDone);
            if (piPercent > percentDone) {
                System.out.println("Percent Complete = " + fl_percentDone);
                messenger.setPercentComplete(piPercent);
                shuttle.getOnsetSystem().writeLoggingMessage(piPercent + "% complete");
                percentDone = piPercent;
            }

            // Cancellation is checked after each saved page and ends with code 4001 and no file
            // handed back.
            if (messenger.getWorkerQuit()) {
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                messenger.setErrorCode(4001);
                return;
            }
            messenger.updateUIRead((currentBlk) * 512, flashUsedSize);
        }
        else {
           // On failure, the decrement cancels the increment at the end of the loop, so the same
           // page is read again from the unchanged address. retry resets after each success, so a
           // page gets three attempts before code 2103.
           shuttle.getOnsetSystem().writeLoggingMessage(Level.SEVERE,"No data returned on READ (block) # = " + currentBlk + ", retry # " + ++retry);
           if (retry < 3) {
               currentBlk--; // restart
           }
           else {
               messenger.setErrorCode(2103);
               messenger.setTaskComplete();
               return;
           }
        }
        currentBlk++;
    }


    try {
        dsout.close();
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    // The file is handed back only after the stream is closed.
    files[0] = rTmpFile;

    Calendar  l_end =  Calendar.getInstance();
    // 1.67e-05 is about 1/60,000, so milliseconds become minutes; for example, 120,000 ms gives
    // about 2.0.
    elapsedTime = (l_end.getTimeInMillis() - l_start) * 1.67e-05;
    System.out.println("Full Readout took: " + elapsedTime + "minutes");
    messenger.setErrorCode(0);
    messenger.setTaskComplete();

 }

}


public static class OFileHeaderRead extends java.lang.Thread{
  private OLoggerUF512 shuttleLogger = null;

  protected OFileHeaderRead(OLoggerUF512 l,OMessenger _messenger, OLoggerUF512 shuttle) {
      messenger = _messenger;
      shuttleLogger = shuttle;
      logger = l;
    }
  private OMessenger messenger = null;
  private OLoggerUF512 logger = null;
  public void run() {
      // Emptying the list first means a failed directory read leaves no stale banks.
      shuttleLogger.m_shuttleBanks.clear();
    // Starts at 0; getShuttleFiles overwrites it with 2015 if the directory can't be read, and
    // completion is signalled either way.
    messenger.setErrorCode(0);
    logger.getShuttleFiles(messenger);
    messenger.setTaskComplete();
  }

  }


public static class OFirmware extends java.lang.Thread{
  public OFirmware(OLoggerUF512 l, OMessenger _messenger, byte[] _firmware) {
    messenger = _messenger;
    image = _firmware;
    logger = l;
    }

    private OMessenger messenger = null;
    private byte[] image = null;
    private OLoggerUF512 logger = null;

  public void run() {
      // Progress runs against twice the image size, so writing reports 0–50% and verifying
      // 50–100%. For example, a 1024-byte image reports 0% and 25% while writing and 50% and 75%
      // while verifying.
      int length = image.length << 1;
      boolean valid = false;
      // EEPROM pages are 512 bytes, and each buffer write carries at most 26 of them.
      final short FIRMWARE_BANK_SIZE = (short) 0x0200;
      final short FIRMWARE_PAGE_SIZE = (short) 0x001A;
      // The image must start with two fixed signature bytes; otherwise nothing is sent and code
      // 2102 is reported.
      if ((int)image[0] != -74 || (int)image[1] != -61)
      {
          logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Invalid firmware hex file");
          messenger.setErrorCode(2102);
          messenger.setPercentComplete(0);
          messenger.setTaskComplete();
          return;
      }
      try {
          // j runs across the whole image and is never reset, so each page continues where the
          // last one stopped.
          int j = 0; // Index into firmware image
          // For each page: read the EEPROM page into the buffer, patch it with the image bytes,
          // then write the buffer back. On a last partial page, the bytes past the image keep
          // their current contents.
          for (int i = 0; i < image.length; i += FIRMWARE_BANK_SIZE) {
            try {
              //send EEPROM page read command
              if (!logger.executeEEPROM_PAGE_READCommand(i))
                {
                  logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                  messenger.setErrorCode(2100);
                  messenger.setPercentComplete(0);
                  messenger.setTaskComplete();
                  return;
                }
            }
            catch (Exception e) {
                logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                messenger.setErrorCode(2100);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            while (j < i + FIRMWARE_BANK_SIZE && j < image.length) {
              //send Buffer write command(s)
              int dataSize;
              // Chunks are 26 bytes unless that would reach the end of the page or the image. For
              // example, on page 0 chunks start at 0, 26 … 468, and at j = 494 the chunk is
              // min(rest, 18) = 18.
              if ( (j + FIRMWARE_PAGE_SIZE < image.length) && (j + FIRMWARE_PAGE_SIZE < i + FIRMWARE_BANK_SIZE) )
                dataSize = FIRMWARE_PAGE_SIZE;
              else
                  dataSize = Math.min(image.length - j, i + FIRMWARE_BANK_SIZE - j);
              try {
                  // The buffer offset is relative to the page, and the data offset is j within the
                  // image.
                  if (!logger.executeBUFFER_WRITECommand(j - i, j, dataSize, image)) {
                      logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_WRITE command");
                      messenger.setErrorCode(2100);
                      messenger.setPercentComplete(0);
                      messenger.setTaskComplete();
                      return;
                }
              } catch (Exception e) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending WRITE command");
                    messenger.setErrorCode(2100);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
              j += dataSize;
            }
            try {
              //send EEPROM page write command
                if (!logger.executeEEPROM_PAGE_WRITECommand(i)) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_WRITE command");
                    messenger.setErrorCode(2100);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
            }
            catch (Exception e) {
              logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_WRITE command");
              messenger.setErrorCode(2100);
              messenger.setPercentComplete(0);
              messenger.setTaskComplete();
              return;
            }
            // Percent written so far, reported after each page is stored.
            messenger.setPercentComplete((int) ((double) i / length * 100.0));
          }
          int k = 0;
            // Verify pass: each page goes from EEPROM to the buffer to the response and is
            // compared with the image.
            for (int h = 0; h < image.length; h += FIRMWARE_BANK_SIZE) {
              try {
                  if (!logger.executeEEPROM_PAGE_READCommand(h)){
                      logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                      messenger.setErrorCode(2101);
                      messenger.setPercentComplete(0);
                      messenger.setTaskComplete();
                      return;
                    }
                }
              catch (Exception e) {
                  logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                  messenger.setErrorCode(2101);
                  messenger.setPercentComplete(0);
                  messenger.setTaskComplete();
                  return;
                }
                if (k >= image.length)
                    break;
                int dataReturned;
                // Compares a whole page, or only the image bytes left on the last one.
                if (k + FIRMWARE_BANK_SIZE < image.length)
                      dataReturned = FIRMWARE_BANK_SIZE;
                else
                      dataReturned = image.length - k;
                  try {

                      if (!logger.executeBUFFER_READCommand()) {
                          logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_READ command");
                          messenger.setErrorCode(2101);
                          messenger.setPercentComplete(0);
                          messenger.setTaskComplete();
                          return;
                        }
                    }
                  catch (Exception e) {
                      logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_READ command");
                      messenger.setErrorCode(2101);
                      messenger.setPercentComplete(0);
                      messenger.setTaskComplete();
                      return;
                    }
                    valid = true;
                    // A single differing byte makes valid false, and the exception below is caught
                    // by the outer handler, which reports code 2100.
                    for (int i = 0; i < dataReturned; ++i)
                    if (image[k + i] != logger.m_byResponse[i])
                        valid = false;

                    if (!valid) {
                        throw new OException(3, 2101, OMessageLibrary.getMessage(2101));
                  }
                    k += dataReturned;
                    messenger.setPercentComplete((int) (((double) h + image.length) / length * 100.0));
            }

            logger.getOnsetSystem().writeLoggingMessage("Firmware program written...");
            try {
              //Read page 0
                if (!logger.executeDTF_PAGE_READCommand(0L)) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_READ command");
                    messenger.setErrorCode(2101);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
            }
            catch (Exception e) {
                logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_READ command");
                messenger.setErrorCode(2101);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            // longFlag is split low byte first into four bytes; with 0 all four are zero.
            long longFlag = (long) 0x0;
            byte[] byteFlag = new byte[] { (byte) (longFlag & 0xff), (byte) (longFlag >>> 8 & 0xff), (byte) (longFlag >>> 16 & 0xff), (byte) (longFlag >>> 24 & 0xff) };

            try {
                if (!logger.executeBUFFER_WRITECommand(0L, 0, byteFlag.length, byteFlag)) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_WRITE command");
                    messenger.setErrorCode(2100);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
            }
            catch (Exception e) {
                logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending WRITE command");
                messenger.setErrorCode(2100);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            try {
                if (!logger.executeDTF_PAGE_WRITECommand(0L)) {
                    logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_WRITE command"); // mark file with 0x00000000 at first byte
                    messenger.setErrorCode(2101);
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return;
                }
            }
            catch (Exception e) {
                logger.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_WRITE command");
                messenger.setErrorCode(2101);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            try {
                // Only an exception fails the reset; its reply is not checked before success is
                // reported.
                logger.executeRESETCommand();
            }
            catch (Exception e) {
                messenger.setErrorCode(2101);
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
            }
            messenger.setErrorCode(0);
            messenger.setPercentComplete(100);
            messenger.setTaskComplete();
        }
        catch (Exception e) {
          // Any exception in the verify pass, including a mismatch, ends here with 2100.
          System.out.println("Firmware not upgraded");
          messenger.setErrorCode(2100);
          messenger.setPercentComplete(0);
          messenger.setTaskComplete();
        }
    }
  }


//
// Thread to download one shuttle bank from the logger into a file
//
public static class OReadout extends java.lang.Thread{
  protected OReadout(OLoggerUF512 l, OMessenger _messenger, OLoggerUF512 _shuttle, File _file, OShuttle.OShuttleBank _bank) {
    logger = l;
    messenger = _messenger;
    shuttle = _shuttle;
    file = _file;
    bank = _bank;
}

  private OShuttle shuttle = null;
  private OMessenger messenger = null;
  private File file = null;
  private OShuttle.OShuttleBank bank = null;
  private OLoggerUF512 logger = null;

  public void run() {
    int maxBlkNumber;
    int startAddress = 0;
    int currentBlk = 1;
    boolean success = false;
    int retry = 0;
    int percentDone = -1;
    int incPercent = -10;

    logger.upDateProgress(OLoggerUF512.olmessageBundle.getString("offloading"));

    // Rounds the bank end up to whole pages; for example, 1300 bytes gives 2 pages plus 276 bytes,
    // so 3 pages and flashUsedSize 1536. The file therefore can hold up to 511 bytes past the end.
    maxBlkNumber = bank.getEndOfFile() % 512 == 0 ? bank.getEndOfFile()/512 :  bank.getEndOfFile()/512 + 1;
    int flashUsedSize = maxBlkNumber * 512;
    // The bank's file ID number is used as the starting byte address on the device.
    startAddress = bank.getFileIDNumber();
    messenger.setErrorCode(0);

    shuttle.getOnsetSystem().writeLoggingMessage("Start of bank readout - Current time = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format( Calendar.getInstance().getTime() ));

    DataOutputStream dsout = null;

    // Get a file where the read data is written
    try {
        dsout = new DataOutputStream(new FileOutputStream(file));
    } catch (IOException e) {
        messenger.setErrorCode(2017);
        messenger.setTaskComplete();
        logger.upDateProgress(-1);
        return;
    }

    while(currentBlk <= maxBlkNumber) {
        // Page through all of the 512byte blocks on the logger
        try {
            success = logger.executeDTF_PAGE_READ_FASTCommand(startAddress);
        } catch (OException e) {
            success = false;
        } catch (Exception e) {
            System.out.println("Exception caught");
        }
        if (success == true) {
            retry = 0;
            // Write the received 512byte data to disk
            try {
                // Each successful read saves exactly one 512-byte page.
                dsout.write(shuttle.getResponse(), 0, 512);
                startAddress += 512;
            }
            catch (IOException e) {
                messenger.setErrorCode(2091);
                messenger.setTaskComplete();
                logger.upDateProgress(-1);
                return;
            }
           //return percentage done
            double fl_percentDone = (double)(startAddress - bank.getFileIDNumber())/flashUsedSize * 100;

            int piPercent = (int) Math.round(fl_percentDone);
            if (piPercent > percentDone) {
                messenger.setPercentComplete(piPercent);
                shuttle.getOnsetSystem().writeLoggingMessage(piPercent + "% complete");
                percentDone = piPercent;
            }

            if (messenger.getWorkerQuit()) {
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                logger.upDateProgress(-1);
                return;
            }
            messenger.updateUIRead((startAddress - bank.getFileIDNumber()), flashUsedSize);
            //update progress bar dialog
            fl_percentDone = (double)(startAddress - bank.getFileIDNumber())/flashUsedSize * 100;
            piPercent = (int) fl_percentDone;
            // The progress bar moves first at any value above 0, then each time the truncated
            // percent passes the last shown value by more than 10.
            if (piPercent > incPercent + 10) {
                logger.upDateProgress(piPercent);
                incPercent = piPercent;
            }
        }
        else {
            // Same rule as the full readout: the page is re-read twice before code 2103.
            shuttle.getOnsetSystem().writeLoggingMessage(Level.SEVERE,"No data returned on READ (block) # = " + currentBlk + ", retry # " + ++retry);
            if (retry < 3) {
                currentBlk--; // restart
            }
            else {
                messenger.setErrorCode(2103);
                messenger.setTaskComplete();
                return;
            }
        }
        currentBlk++;
    }


    try {
        dsout.close();
    } catch (Exception ex) {
        ex.printStackTrace();
    }

    // Once the file is closed, the bar is hidden and the window is restored to its selected-device
    // texts.
    messenger.setTaskComplete();
  	logger.upDateProgress(-1);

  	logger.upDateProgress(OLoggerUF512.olmessageBundle.getString("device.selected"));
  	logger.upDateStatus(MessageFormat.format(OLoggerUF512.olmessageBundle.getString("in.hoboware"), Brand.PRODUCT_NAME));

  }
}
}
