package RalreVan.logger.shuttle;

import Milebex.view.Brand;

import RalreVan.OException;
import RalreVan.OMessenger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.logging.Level;

//
// Thread to download one shuttle bank from the logger into a file
//
public class OLoggerUF512$OReadout extends java.lang.Thread{
  /**
   * Downloads one shuttle bank, page by page, starting at the bank's file ID number used as an
   * address.
   */
  protected OLoggerUF512$OReadout(OLoggerUF512 l, OMessenger _messenger, OLoggerUF512 _shuttle, File _file, OShuttle$OShuttleBank _bank) {
    logger = l;
    messenger = _messenger;
    shuttle = _shuttle;
    file = _file;
    bank = _bank;
}

  private OShuttle shuttle = null;
  private OMessenger messenger = null;
  private File file = null;
  private OShuttle$OShuttleBank bank = null;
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

    // Rounds up to whole blocks, so an end of file of 1000 bytes gives 2 blocks and 1024 bytes
    // written. The file can therefore hold padding past the end of the bank.
    maxBlkNumber = bank.getEndOfFile() % 512 == 0 ? bank.getEndOfFile()/512 :  bank.getEndOfFile()/512 + 1;
    int flashUsedSize = maxBlkNumber * 512;
    startAddress = (int)bank.getFileIDNumber();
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
            // As in the bulk readout, an unchecked exception leaves success at its previous value.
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

            // Quitting leaves the error code at 0 and does not close the output stream.
            if (messenger.getWorkerQuit()) {
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                logger.upDateProgress(-1);
                return;
            }
            messenger.updateUIRead((startAddress - (int)bank.getFileIDNumber()), flashUsedSize);
            //update progress bar dialog
            fl_percentDone = (double)(startAddress - bank.getFileIDNumber())/flashUsedSize * 100;
            piPercent = (int) fl_percentDone;
            // The progress dialog only updates in steps of more than 10 points. Starting at -10
            // lets the first reading of 0% through.
            if (piPercent > incPercent + 10) {
                logger.upDateProgress((int)piPercent);
                incPercent = piPercent;
            }
        }
        else {
            shuttle.getOnsetSystem().writeLoggingMessage(Level.SEVERE,"No data returned on READ (block) # = " + currentBlk + ", retry # " + ++retry);
            if (retry < 3) {
                // This cancels the increment below, so the same address is retried. Three failures
                // in a row abort with 2103, leaving the stream open and the progress dialog
                // showing.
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

    messenger.setTaskComplete();
  	logger.upDateProgress(-1);

  	logger.upDateProgress(OLoggerUF512.olmessageBundle.getString("device.selected"));
  	logger.upDateStatus(MessageFormat.format(OLoggerUF512.olmessageBundle.getString("in.hoboware"), Brand.PRODUCT_NAME));

  }
}
