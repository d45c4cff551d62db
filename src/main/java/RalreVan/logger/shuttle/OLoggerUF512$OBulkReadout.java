package RalreVan.logger.shuttle;

import RalreVan.OException;
import RalreVan.OMessenger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;

//
// Readout the memory of the logger
// Used for bulk readout & offload (full memory)
//
public class OLoggerUF512$OBulkReadout extends java.lang.Thread{
  /**
   * Runs as its own thread. Reports status and progress through the messenger and, on success,
   * hands the temp file back to the caller through files[0].
   */
  protected OLoggerUF512$OBulkReadout(OLoggerUF512 l, OMessenger _messenger, OLoggerUF512 _shuttle, File[] argsMap) {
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

    // One block is 512 bytes, so a memory of 65536 bytes gives 128 blocks. A trailing partial
    // block is not read.
    maxBlkNumber = logger.getMaxMemorySize()/512;
    int flashUsedSize = logger.getMaxMemorySize();

    try {
        // The readout goes to a temp file that is deleted when the JVM exits, so the caller must
        // copy it if it is to be kept.
        rTmpFile  = File.createTempFile("Onset", null );
        rTmpFile.deleteOnExit();
    } catch (IOException ex1) {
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
            // On an unchecked exception, success keeps the value from the previous block. A
            // failure right after a good block is then treated as a good read.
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
                // The address advances by the size the connection reports, not by a fixed 512
                // bytes.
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
            // Progress is only pushed when the rounded percent goes up, so the UI and log get at
            // most about 101 updates.
            if (piPercent > percentDone) {
                System.out.println("Percent Complete = " + fl_percentDone);
                messenger.setPercentComplete(piPercent);
                shuttle.getOnsetSystem().writeLoggingMessage(piPercent + "% complete");
                percentDone = piPercent;
            }

            // A quit request is only checked after a good block. The error code is set after
            // setTaskComplete.
            if (messenger.getWorkerQuit()) {
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                messenger.setErrorCode(4001);
                return;
            }
            messenger.updateUIRead((currentBlk) * 512, flashUsedSize);
        }
        else {
           shuttle.getOnsetSystem().writeLoggingMessage(Level.SEVERE,"No data returned on READ (block) # = " + currentBlk + ", retry # " + ++retry);
           if (retry < 3) {
               // Decrementing here cancels the increment at the bottom of the loop, so the same
               // block and address are read again. The third consecutive failure aborts the
               // readout.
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
    // The file is only published after the stream is closed. Every error path returns before this,
    // so files[0] is left untouched.
    files[0] = rTmpFile;

    Calendar  l_end =  Calendar.getInstance();
    // 1.67e-05 is roughly 1/60000, which converts milliseconds to minutes.
    elapsedTime = (l_end.getTimeInMillis() - l_start) * 1.67e-05;
    System.out.println("Full Readout took: " + elapsedTime + "minutes");
    messenger.setErrorCode(0);
    messenger.setTaskComplete();

 }

}
