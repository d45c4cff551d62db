package RalreVan;

import RalreVan.connect.OConnect;
import RalreVan.connect.OConnectLinuxUSB;
import RalreVan.connect.OConnectMacPhx;
import RalreVan.connect.OConnectMacUSB;
import RalreVan.connect.OConnectPCPhx;
import RalreVan.connect.OConnectPCUSB;
import RalreVan.connect.OConnectUSBHT;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.usb.OLoggerUSB;

import java.util.logging.Level;

/**
 * Handles all tasks required to execute a READ on the selected logger.
 */
final class LoggerReadTask implements Runnable
{
  private OMessenger messenger; // progress and status reporting
  private ODevice device; // device currrently attached to
  private OnsetSystem system;
  private OnsetSystem onsetSystem;

  /**
   * LoggerReadTask constructor
   * @param onsetSystem  needed for error logging and coupler read retry
   * @param device  the currently connected logger device
   * @param system  needed to test RETRY warranted status
   * @param messenger  progress and status reporting
   */
  LoggerReadTask(OnsetSystem onsetSystem, ODevice device, OnsetSystem system, OMessenger messenger)
  {
    this.onsetSystem = onsetSystem;
    this.device = device;
    this.system = system;
    this.messenger = messenger;
  }

  /** read logger memory after connection. */
  public final void run()
  {
	byte rate = 3;
    if (device.isPhoenixDevice()) rate = 4;
    OConnect connect;

    // These defaults of 0xffff bytes and 1023 blocks are used only if the logger class cannot
    // report its memory size.
    int memorySize = 0xffff;
    int blocks = 1023;
    // PID 0x0301 uses a 512 KiB memory read in 256-byte blocks, which gives 2048 blocks.
    if (device.getPID() == 0x0301) {
      memorySize = 512 * 1024;
      OResponseData responseData = new OResponseData(memorySize);
      connect = new OConnectUSBHT(responseData, system, device);
      blocks = (memorySize / 256);
    } else {
      switch (OnsetSystem.getPlatform()) {
        case 1: // Mac
          if (device.isPhoenixDevice())
            connect = new OConnectMacPhx(system, device, 8, 512);
          else connect = new OConnectMacUSB(system, device);
          break;
        case 2: // Linux
          connect = new OConnectLinuxUSB(system, device);
          break;
        case 3: // Windows
          if (device.isPhoenixDevice())
            connect = new OConnectPCPhx(system, device, 8, 512);
          else connect = new OConnectPCUSB(system, device);
          break;
        default:
          // Unlike USBScriptProcessor, an unknown platform falls back to the Mac USB connection
          // instead of throwing.
          connect = new OConnectMacUSB(system, device);
      }
    }
    /* 
     * Determine memory size, read block count and read speed.
     */
    OLogger logger;
    try
    {
      logger = OnsetClassLoader.getLoggerFromURLClassLoader(device);
      logger.initObject(system, device); // pass parms so it can send commands
      try
      {
        memorySize = logger.getMemorySize();
        // For example, a memory size of 65536 with a 64-byte response buffer gives 1024 blocks.
        // Any remainder is not read.
        blocks = memorySize / connect.getResponseBufferSize();
      }
      catch (Exception e)
      {
        onsetSystem.writeLoggingMessage("Error getting logger's memory size");
      }

      try 
      {
        rate = ((OLoggerUSB) logger).getReadSpeed();
      }
      catch (Exception e)
      {
        onsetSystem.writeLoggingMessage("Error getting logger's read speed");
      }
      logger.deleteLogger(); // delete this instance of the logger object
    }
    catch (Exception e)
    {
      onsetSystem.writeLoggingMessage("Error loading logger class file");
    }

    /*
     * Ask whether a coupler is installed. If the reply matches, the read rate is set to 4.
     */
    byte[] command = new byte[connect.getCommandBufferSize()];
    byte[] responseBuffer = new byte[connect.getResponseBufferSize()];

    connect.nullOutBuffer(responseBuffer, connect.getResponseBufferSize());
    connect.nullOutBuffer(command, connect.getCommandBufferSize());
    // The coupler query may override the rate taken from the logger. A reply of 0x09 followed by
    // 0x0a04 forces rate 4.
    command[0] = 0x09; // ask coupler
    command[1] = 0x02; // if coupler installed
    connect.transmitCommand(command, responseBuffer, (short) 500, 2);
                          
    if (connect.getDataSize() > 0 && responseBuffer[0] == 0x09
        && OLoggerUtilities.convertToInteger(responseBuffer, 1, 2) == 0x0a04)
    {
      rate = 4;
    }

    if (!device.isPhoenixDevice()) {
        // log platform and read rate
        onsetSystem.writeLoggingMessage(Level.FINEST, "Using " + (rate == 3 ? "Speedy" : "Slow") + "-speed READ on " +
                                      (OnsetSystem.isWindoze() ? "Windows" : "Mac") + " platorm");
    }
 
    // Each copy below adds the returned data size to the offset with no bounds check, so a
    // response that goes past memorySize throws and ends the read through the outer catch.
    byte[] logger_memory_data = new byte[memorySize];
    int offset = 0;
    int lastpercent = -1;
    int blocknum = 0;
    int retryCount = 0;
    try
    {
      for (int i = 1; i <= blocks; i++)
      {
        boolean res; // command failed if success = false
        try {
          // the calls below throw these without declaring them
          if (false) throw (OException) null;
          if (device.isPhoenixDevice())
          {
          	// Phoenix devices read without the rate argument, and PID 0x0301 uses writeECommand
          	// with 256-byte blocks.
          	res = onsetSystem.executeREADCommand(connect, responseBuffer, offset, 500);
          }
          else
          {
            if (device.getPID() != 0x0301)
              res = onsetSystem
                .executeREADCommand(connect, responseBuffer, offset, 500, rate);
            else
              res = onsetSystem.writeECommand(connect, responseBuffer, offset, 256);
          }
        } catch (OException ode) {
          // 2014 indicates read was stopped at end of memory (may occur in mid-block)
          if (ode.getStatus() == 2014 && offset > 0)  {
              //the whole memory has been read
              onsetSystem.setForceReadoutBuffer(logger_memory_data);
              messenger.setErrorCode(0);
              messenger.setPercentComplete(100);
              messenger.setTaskComplete();
              return;
          }
          //this operation is not succesful!!
          messenger.setPercentComplete(0);
          messenger.setTaskComplete();
          return;
        }

        if (res && device.hasCoupler())
        {
          res = onsetSystem.executeReRead(connect, offset, responseBuffer, connect
            .getDataSize(), 500, rate);
        }

        if (res)
        {
          int copysize = connect.getDataSize(); // use size returned from execute read
          System.arraycopy(responseBuffer, 0, logger_memory_data, offset, copysize);
          offset += copysize;

          // update GUI with % complete
          double completed = (double) offset / (double) memorySize * 100;
          int percentDone = (int) Math.round(completed);

          // update only if % complete has changed
          if (percentDone > lastpercent)
          {
        	messenger.setPercentComplete(percentDone);
            onsetSystem.writeLoggingMessage(percentDone + "% complete");
            lastpercent = percentDone;
          }

          blocknum++; // increment block # in case of error

          if (messenger.getWorkerQuit() )
          {
        	messenger.setPercentComplete(0);
            messenger.setTaskComplete();
            return;  
          }
          
          messenger.updateUIRead(offset, memorySize);
        }
        else
        {
          // FIXME: This won't protect us from eternally retrying
          if (!system.isRetryWarranted())
          {
            onsetSystem.writeLoggingMessage(Level.SEVERE,
                "Connection to the logger failed, user has been advised - bail out");
            messenger.setPercentComplete(0);
            messenger.setTaskComplete(); 
            return;
          }

          // decrement since we didn't get any valid data
          --i;

          onsetSystem.writeLoggingMessage(Level.SEVERE, "No data returned on READ (block) # = "
              + (blocknum) + ", retry # " + (++retryCount));
        }
      }
    }
    catch (Exception e)
    {
      messenger.setPercentComplete(0);
      messenger.setTaskComplete(); 
      return;
    }
    
    onsetSystem.setForceReadoutBuffer(logger_memory_data);
    messenger.setPercentComplete(100);
    messenger.setTaskComplete();
  }
}
