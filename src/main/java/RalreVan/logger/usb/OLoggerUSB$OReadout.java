package RalreVan.logger.usb;

import RalreVan.ODataSet;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.logger.OLogger;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * Worker thread that reads the logger's data image block by block over USB, reports progress
 * through the messenger, then parses the samples.
 */
public class OLoggerUSB$OReadout extends Thread {

	public OLoggerUSB$OReadout(OLoggerUSB usb, OMessenger messenger, ODataSet dataSet, OLogger logger) {
		super();
		
		this.usb = usb;
    	this.messenger = messenger;
    	this.dataSet = dataSet;
    	this.logger = logger;
	}

	private OLogger logger = null;
	private OMessenger messenger = null;
	
	private ODataSet dataSet = null;
	
	private OLoggerUSB usb = null;
	
	@Override
	public void run() {
		
 	 	int off = 0;
 	 	int returnCt = 0;
 	 	int currEOF = 0;
 	 	int intPercent = -1;
 	 	boolean isFirst = true;
		int blksRead = 0;
		messenger.setErrorCode(0);

		logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time = " +
    			DateFormat.getDateTimeInstance(3,0).format(Calendar.getInstance().getTime()));
	   	
		if (dataSet.getLoggerImage() != null) {
			// The logger already has a data image so return an error - user must clear first
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2077);
			messenger.setTaskComplete();
			return;
 	 	}
    
		// Initialize and allocate the memory to hold the whole data image
		dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());
	    
		try {
			int currentEOFBlock = usb.getCurrentEOFBlock();
			// Reads up to the block after the current EOF block, capped at the last block index.
			// For example, with 65536 bytes of native memory and 512-byte blocks, the cap is 127.
			int targetBlock = Math.min(currentEOFBlock + 1, (logger.getNativeMemorySize()/usb.getBlockSize())-1);
			int iLastBlock = -1;
			DecimalFormat df = new DecimalFormat("####.000000");
			int blocksToRead;
		
			// Repeats until the EOF block stops moving between passes. Because iLastBlock starts
			// at -1, the first pass reads targetBlock + 1 blocks, and later passes read only the
			// new blocks.
			while (targetBlock != iLastBlock) {
				blocksToRead = targetBlock - iLastBlock;
				iLastBlock = targetBlock;

				if (isFirst) {
					isFirst = false;
					
					// The first pass sizes the readout in bytes
					currEOF = blocksToRead * usb.getBlockSize();
					
					logger.getOnsetSystem().writeLoggingMessage("Current EOF = " + currEOF);
				}	

				for (int i = 1; i <= blocksToRead; i++) {
					
					// Reads at byte offset off. A failed read leaves off unchanged, so the next
					// try fetches the same data.
					boolean reads = usb.executeREADCommand(off);
					
					if (reads) {
						if (usb.hasCoupler()) {
							reads = usb.executeReRead(off, logger.getResponse(), usb.getOConnect().getDataSize());
						}
					}
					if (reads) {
						// Copy the data into the data image
						final int token = usb.getOConnect().getDataSize();
						System.arraycopy(logger.getResponse(), 0, dataSet.m_loggerImage.m_byLoggerData, off, token);
	
						off += token;
						dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + token);
	
						// Set the percent complete from the bytes read so far
						final int dCalc = (int)Math.round((double)((double)off / (double)currEOF) * 100.00);
						if (dCalc > intPercent) {
							messenger.setPercentComplete(dCalc);
							logger.getOnsetSystem().writeLoggingMessage(""+dCalc+"% complete");
							intPercent = dCalc;
						}
						
						blksRead++;
						
						// A quit request is honoured only after a successful block, and it leaves
						// the partial image in place.
						if (messenger.getWorkerQuit()) {
							messenger.setPercentComplete(0);
							messenger.setTaskComplete();
							return;
						}
						
						messenger.updateUIRead(off, currEOF);

					} else {
						// Retry the same block
						--i;
						
						++returnCt;
						logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE, "No data returned on READ (block) # = " 
								+ blksRead + ", retry # " + returnCt);
					}
				}
				
				// Polls the EOF again because the logger may have written more blocks during the
				// readout.
				currentEOFBlock = usb.getCurrentEOFBlock();
				targetBlock = Math.min(currentEOFBlock + 1, (logger.getNativeMemorySize()/usb.getBlockSize())-1);
				if (targetBlock != iLastBlock) {
					// The logger kept writing; round the new end up to a whole block
					currEOF = usb.getDatafilePtr() + 1;
					// Example: a data file pointer of 1000 with 512-byte blocks gives 1001, which
					// is rounded up to 1024.
					if ((currEOF % usb.getBlockSize()) > 0)
						currEOF = currEOF + (usb.getBlockSize() - (currEOF % usb.getBlockSize()));
					
					logger.getOnsetSystem().writeLoggingMessage("New Current EOF = " + currEOF);
				}
			}
			
		} catch (final Exception ex) {
			ex.printStackTrace();
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2013);
			messenger.setTaskComplete();
			return;
		}
				
		if (messenger.getWorkerQuit()) {
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}
		
		try {
			// off is the total number of bytes copied, so only the filled part of the image is
			// parsed.
			final int sampleCt = usb.parseSensorData(dataSet, off, messenger);
			logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + sampleCt);
		} catch (final OLoggerUSB$CorruptBlockEventHeaderException ceh) {
			// A corrupt block header ends the readout without completing the task
			return;
		} catch (final OException oex) {
			messenger.setPercentComplete(0);
			messenger.setErrorCode(oex.getStatus());
			messenger.setTaskComplete();
			return;
		}

  	 	// Status bits are cleared only after the whole image has been read and parsed.
  	 	logger.clearLoggerStatusBits();
		messenger.setTaskComplete();
	}
	

	
}
