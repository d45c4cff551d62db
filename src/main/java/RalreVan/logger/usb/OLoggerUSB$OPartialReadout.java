package RalreVan.logger.usb;

import Milebex.OSwingUtilities;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OSample;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger$OLoggerParameters;
import RalreVan.logger.OLogger$OPartialReadoutInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * Readout thread that resumes from the bit address of the previous EOF and reads only memory from
 * the 64-byte block holding that EOF up to just past the current datafile pointer, then locates
 * the new EOF and parses the new samples.
 */
public class OLoggerUSB$OPartialReadout extends Thread {
		protected OLoggerUSB$OPartialReadout (OLoggerUSB usb, OMessenger messenger, OLoggerUSB logger, OLogger$OPartialReadoutInfo ResumeReadoutInfo ) {
			this.usb = usb;
			this.messenger = messenger;
			this.logger = logger;
			// The previous EOF is a bit address: for example 1234 gives byte 154 and bit offset 2
			// in that byte.
			this.previousEOFByteAddress = (int)ResumeReadoutInfo.getPreviousEOF()/8;
			this.previousEOFBitOffset = (int)ResumeReadoutInfo.getPreviousEOF()%8;
			this.readoutInfo = ResumeReadoutInfo;
		}

		private int previousEOFByteAddress;
		private int previousEOFBitOffset;
		private OLoggerUSB logger = null;
		private OMessenger messenger = null;
		private OLogger$OPartialReadoutInfo readoutInfo;

		private OLoggerUSB usb;

		@Override
		public void run() {
			Calendar calendar;
			long lSampleStartOfData;
			int i;
			int iBlocksReadFromBegin = 0;
			int iBytesRead = 0;
			int iResponseSize = 0;
			int iPercentComplete;
			int iLastPercentCompleted = -1;
			int iByteAddress = 0;
			int iTotalBytesRead = 0;
			int iReadAddress = 0;
			int RetryCount = 0;
			int iPtrToImprovedData;
			int iDatafilePtr;
			int iBlockSize = 64;
			int iBlockOffset;
			long iEOFBitAddress;
			int iEndCheck;
			int iSensorSize = 0;
			int iEOFPattern;
			long iLastRealSampleOffset;
			int nTotalRealSamples;
			int iLastEventTime;
			int iEventCode = -1;
			double dPercentDone;
			byte [] tempArray;
			Calendar currentTime = Calendar.getInstance ();
			StringBuffer b = new StringBuffer ();
			
			// initial display of the logger info
			logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time = " +
					  DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(currentTime.getTime()));	
			// Starts from 2014 so any return that does not set a later code leaves 2014 in the
			// readout info.
			this.readoutInfo.setErrorCode(2014);//initialize 
			// Log the previous EOF address and the bit offset in its byte
			logger.getOnsetSystem().writeLoggingMessage("Previous EOF bit address=" +
			this.readoutInfo.getPreviousEOF() + ", byte address=" +
			previousEOFByteAddress + ", bit offset in EOF byte=" +
			previousEOFBitOffset);

			try {
				// Re-read the logger header
				boolean isGood = logger.getLoggerInfo(null);
				if (!isGood)
				{
					logger.getOnsetSystem().writeLoggingMessage("Re-read of logger header failed, reason unknown");
					messenger.setErrorCode(1);
					messenger.setTaskComplete();
					return;
				}
			

			} catch (Exception e) {
				// error reason is unknown at this point
				logger.getOnsetSystem().writeLoggingMessage("Re-read of logger header failed, reason unknown");
				messenger.setErrorCode(1);
				messenger.setTaskComplete();
				return;
			}
			//check deployment count
			this.readoutInfo.setNewDepCount(logger.getDeploymentCount());	
			
			//check wrap count
			this.readoutInfo.setNewWrapCount(logger.getLaunchParameters().getWrapCount());
				
			// A changed deployment count means the logger was relaunched, so the stored EOF no
			// longer refers to this data.
			if(this.readoutInfo.getPreviousDepCount() != this.readoutInfo.getNewDepCount())
			{
				//wrong deployment
				this.readoutInfo.setErrorCode(4018);
				messenger.setErrorCode(4018);
				messenger.setTaskComplete();
				return;
			}
			// Check to see if the logger is stopped
			try {
				iDatafilePtr = logger.getDatafilePtr();		//get current datafile pointer
				this.readoutInfo.setStopped(!(logger.isRunning()));
				
				// A stopped logger that reports status 3010 cannot be read out
				if (this.readoutInfo.isStopped() && logger.getOConnect().getLastStatus()==3010){
					this.readoutInfo.setErrorCode(3010);
					messenger.setErrorCode(3010);
					messenger.setTaskComplete(); 
					return;
				}
				else if (iDatafilePtr == previousEOFByteAddress)
				{
					// the datafile pointer has not moved since the last readout, so there is no new data
					if(this.readoutInfo.isStopped())
					{
						this.readoutInfo.setErrorCode(2153);
						messenger.setErrorCode(2153);
					}
					else
					{
						this.readoutInfo.setErrorCode(1017);
						messenger.setErrorCode(1017);
					}
					messenger.setTaskComplete(); 
					return;
				}
				// Reads are aligned to 64-byte blocks; iBlockSize is the part of the block from
				// the previous EOF byte to the end of that block.
				if (previousEOFByteAddress % 64 > 0)
					iBlockSize = 64 - previousEOFByteAddress % 64;

				// Rounds down to the start of the block holding the previous EOF, e.g. byte 154
				// gives read address 128.
				if (previousEOFByteAddress % 64 > 0)
					iReadAddress = (previousEOFByteAddress / 64) << 6;
				else
					iReadAddress = previousEOFByteAddress;

				iByteAddress = iReadAddress;

				// Offset of the previous EOF byte inside the first block read: for 154, iBlockSize
				// is 38 and the offset is 26.
				iBlockOffset = 64 - iBlockSize;

				// Used only as the denominator for the percent-complete figure.
				iTotalBytesRead = iDatafilePtr - iReadAddress + iBlockSize;

				tempArray = new byte [logger.getMaxMemorySize()];
				// Bit address of the end of memory, the fallback EOF when memory is full or the
				// EOF search runs off the buffer.
				iLastRealSampleOffset = logger.getMemorySize() << 3;

				usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Starting readout, first address=" + iReadAddress);

				iPtrToImprovedData = 0;
				// Read back memory until just past the datafile pointer or the end of memory
				while (true) {
					iDatafilePtr = logger.getDatafilePtr();
					// Reads continue 20 bytes past the datafile pointer so the EOF record
					// straddling it is included; the pointer is re-read each pass because a
					// running logger keeps writing.
					if (iReadAddress < (iDatafilePtr + 20)) {
					
						// A failed READ does not advance the address, so the same block is retried
						// with no retry limit.
						if(usb.executeREADCommand(iReadAddress)){
							iBlocksReadFromBegin++;
							iResponseSize = usb.getOConnect().getDataSize();
							iBytesRead += iResponseSize;

							try {
								System.arraycopy(logger.m_byResponse, 0, tempArray, iPtrToImprovedData, iResponseSize);
							} catch (Exception e2) {
								System.out.println("Array index out of bounds - Response Length: " + logger.m_byResponse.length + " Image Length: " + tempArray.length + "Position: " + (iReadAddress-iByteAddress) + " Size: " + iResponseSize);
								messenger.setErrorCode(1);
								messenger.setTaskComplete();
								return;
							}
							// Holds only when the first block returned exactly 64 bytes.
							if (logger.getOnsetSystem().getIntegerLogLevel() >= 3 && iBytesRead == 64)
							{
								// Log the first block read
								usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Logging the data read from address=" + iReadAddress);
								b.append(OSwingUtilities.byteArrayToString(logger.m_byResponse, iBytesRead, 16));
								usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "First data block in partial read:\n" + b);
								b.setLength(0);
							}
							iReadAddress += iResponseSize;
							iPtrToImprovedData += iResponseSize;
							dPercentDone = ((double)iReadAddress - previousEOFByteAddress) / iTotalBytesRead * 100.0;
							iPercentComplete = (int) Math.round(dPercentDone);
							if (iPercentComplete > iLastPercentCompleted) {
								// Tell the GUI how we are doing, but only when the whole percent done changes
								messenger.setPercentComplete(iPercentComplete);
								logger.getOnsetSystem().writeLoggingMessage(iPercentComplete + "% complete");

								iLastPercentCompleted = iPercentComplete;
							}

							// Stop at the end of memory
							if (iReadAddress == logger.getNativeMemorySize()) {
								break;
							}
							
							if (messenger.getWorkerQuit()) {
								System.out.println("Worker quit");
								messenger.setErrorCode(0);
								messenger.setPercentComplete(0);
								messenger.setTaskComplete();
								return;
							}

							messenger.updateUIRead(iReadAddress, iTotalBytesRead);

						} else {
							logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE, "No data returned on READ from address = " + iReadAddress + ", retry # " + ++RetryCount);
							System.out.println("Error, turn on logging");
						}
					} else {
						break;
					}
				}
			} catch (Exception e1) {
				System.out.println("Exception 1 caught");
				e1.printStackTrace();
				messenger.setErrorCode(2013);
				messenger.setTaskComplete();
				return;
			}
			if (messenger.getWorkerQuit()) {
				System.out.println("Worker quit");
				messenger.setErrorCode(0);
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}

			this.readoutInfo.setStopped(!(logger.isRunning()));

			if (logger.getOnsetSystem().getIntegerLogLevel() >= 3) {
				// log the last two blocks read into the data buffer when debugging is enabled
				usb.getOnsetSystem().writeLoggingMessage("Readout complete: last data address read=" + (iReadAddress - 64) +
						", current EOF address=" + iDatafilePtr + ", block count=" + iBlocksReadFromBegin);
				byte  finalBlock[] = new byte [64];
				// Negative when fewer than two blocks were read; then neither block is logged.
				iEndCheck = iBytesRead - 128;		// buffer address of the second-to-last block
				if (iEndCheck >= 64) {		// more than two blocks were read, so log the second-to-last block read
					System.arraycopy(tempArray, iEndCheck, finalBlock, 0, 64);
					b.append(OSwingUtilities.byteArrayToString(finalBlock, 64, 16));
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Buffer address of this block=" + iEndCheck);
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Second-to-last data block in partial read:\n" + b);
					b.setLength(0);
    			}
	        
				if (iEndCheck >= 0) {
					iEndCheck += 64;
					System.arraycopy(tempArray, iEndCheck, finalBlock, 0, 64);
					b.append(OSwingUtilities.byteArrayToString(finalBlock, 64, 16));
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Buffer address of this block=" + iEndCheck);
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Last data block in partial read:\n" + b);
					b.setLength(0);
				}
			}

			int rbitsizeCount = 0;
			int rbitSize = 0;
			//Search the data for the EOF: an all-ones value of the first real channel followed by event code 15
			//Now that we have the raw data read back from memory, determine the EOF address.
			
			//total bit sizes of real channels
			for (i = 0; i < logger.getChannels().size(); i++) {
				// Only enabled real channels add to the sample width; the first one also sets the
				// field width scanned for the EOF marker.
				OChannel channel = (OChannel) logger.getChannels().get(i);
				if(channel.isEnabled() && channel.isReal()){
					iSensorSize += channel.getBitSize();
					if(rbitsizeCount == 0){
						rbitSize = channel.getBitSize();
						rbitsizeCount++;
					}
				}
			}
			
			
			this.readoutInfo.setEOFBitSize(0);//default
			iEOFPattern = 0;	//default 
			// check for real channels enabled
			if(rbitsizeCount != 0)
			{
				if(rbitSize > 0){
					// All-ones value of rbitSize bits, e.g. 12 bits gives 0xFFF.
					iEOFPattern = 1;
					for(int j = 0; j < rbitSize - 1; j++){
						iEOFPattern = (iEOFPattern << 1) + 1;
					}
					// EOF record length is the marker value plus the 4-bit event code.
					if(rbitSize > 0){ this.readoutInfo.setEOFBitSize(rbitSize + 4); }

				}
			}
			
			// On a first readout the search starts at the start of data; otherwise at the previous
			// EOF bit inside the buffer, e.g. offset 26 and bit 2 give bit 210.
			if (previousEOFByteAddress == 0)
				iEOFBitAddress = logger.getStartOfData() << 3;
			else
				iEOFBitAddress = (iBlockOffset << 3) + this.previousEOFBitOffset;
			lSampleStartOfData = iEOFBitAddress;

			this.readoutInfo.getEOFBitSize();

			logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Starting EOF search at file data bit offset=" + (iEOFBitAddress + (iByteAddress<<3))+
					", buffer bit offset=" + lSampleStartOfData + ", iBytesRead=" + iBytesRead);

			// Scans sample by sample; a marker value is followed by an event code and optional
			// event data instead of a normal sample.
			while (iEOFBitAddress < (iBytesRead << 3)) {
				try {
					iEndCheck = (int)OSample.longGetXBits(tempArray, (int) iEOFBitAddress, (byte) rbitSize);
				} catch (Exception e) {
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
					break;
				}
				logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Current data bit offset=" + iEOFBitAddress + ", iEndCheck=" + Integer.toHexString(iEndCheck));

				// With no real channels enabled every position is read as an event header.
				if ((iEndCheck == iEOFPattern) || rbitSize == 0) {
					
					try {
						iEventCode = (int)OSample.longGetXBits(tempArray, (int) (iEOFBitAddress + rbitSize), 4);
						this.readoutInfo.setEventFlag(iEventCode, true);
						
						// Event code 15 marks the EOF.
						if (iEventCode == 15) {
							usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Found EOF event code at buffer bit location="  + (iEOFBitAddress + rbitSize));
							break;
						}
	      
						// Skip past the sensor value, the event code, the 4-bit size field and the event data it counts
						iEOFBitAddress += rbitSize + 4 + 4 + ((byte) (int) OSample.longGetXBits(tempArray, (int) (iEOFBitAddress + rbitSize + 4L), 4) << 2);
						
					} catch (Exception e) {
						usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "Searching for EOF went beyond end of buffer, lEOFBitOffset=" + iEOFBitAddress +
								", buffer size in bits=" + (tempArray.length << 3));
						iEOFBitAddress = iLastRealSampleOffset;	// force the EOF to be at the end of actual memory since it is dead or corrupt
						break;
					}
				} else {
					iEOFBitAddress += iSensorSize;			// jump forward the sum of all sensor bits and move to the next sample
				}
			}
			// Without an EOF the readout can only go on if a stopped logger has filled memory to
			// within one sample of the end.
			if (iEventCode != 15) {
				// the EOF was not found
				if (this.readoutInfo.isStopped() && (iDatafilePtr<< 3) > ((logger.getNativeMemorySize() << 3) - iSensorSize)) {
					// We are stopped and memory is completely filled, so we can continue even if the EOF is not located;
					// set the EOF to the end of memory
					usb.getOnsetSystem().writeLoggingMessage(Level.FINER, "No EOF was found, but memory was completely filled - continue processing...");
					iEOFBitAddress = iLastRealSampleOffset;
				} else {
					usb.getOnsetSystem().writeLoggingMessage("EOF not found in buffer - cannot continue - ptr="
							+ iEOFBitAddress + ", max memory bit address=" + iLastRealSampleOffset);
					messenger.setErrorCode(1);
					messenger.setTaskComplete();
					return;
				}	      
			}
			else
			{
				// Converts the buffer bit position back to a memory bit address relative to the
				// previous EOF.
				if (previousEOFByteAddress != 0)
					iEOFBitAddress = iEOFBitAddress + (previousEOFByteAddress << 3) + this.previousEOFBitOffset - lSampleStartOfData;
			}
	    
			logger.getOnsetSystem().writeLoggingMessage("New EOF bit address=" + iEOFBitAddress + ", byte address=" +
					(iEOFBitAddress / 8) + ", bit offset in EOF byte=" +
					(iEOFBitAddress % 8));
			
			this.readoutInfo.setNewEOF(iEOFBitAddress);

			// tell the caller the length of the response so they will know the attributes of the block
			//if the EOF was found, include the EOF record itself, rounded up to whole bytes
			if(iEventCode == 15)
			{				
				// Byte count from the previous EOF byte to the new EOF, plus the EOF record
				// rounded up to whole bytes.
				iResponseSize = (int) ((iEOFBitAddress/8-previousEOFByteAddress + this.readoutInfo.getEOFBitSize()/8));
				if (this.readoutInfo.getEOFBitSize()%8 > 0)//has remainder
					iResponseSize++;
			}
			else
			{
				iResponseSize = (int) (iEOFBitAddress / 8 - previousEOFByteAddress); //if we did not find event code 15, just subtract the byte addresses
			}
			
			// no new data since the previous partial readout and the logger is stopped
			if (iEOFBitAddress == this.readoutInfo.getPreviousEOF() && !(logger.isRunning())) {
				this.readoutInfo.setErrorCode(1019);
				messenger.setErrorCode(1019);
				messenger.setTaskComplete(); 
				return;
			}

			SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
			//Now we are ready to process the data read back from memory
			ODataSet ds = new ODataSet(logger.getChannels(), logger);
			// The image buffer is 65536 bytes; reads larger than that fail in the copy below.
			ds.m_loggerImage = new OResponseData(65536);
			ds.setInterval(logger.getInterval());
			ds.setLastLaunchTime(logger.getLastLaunchTime());
			//Get the time of the first sample
			System.out.println("Last Launch:" + sdf.format(logger.getLastLaunchTime().getTime()));
			//After a previous readout, the next sample follows the last sample time by one interval.
			if(this.readoutInfo.getPreviousEOF() != 0)
			{
				calendar = (Calendar) logger.getLastLaunchTime().clone();			
				// Resumed readouts start one interval after the last stored sample time.
				calendar.setTimeInMillis(this.readoutInfo.getLastSampleTime() + (int)(logger.getInterval()*1000));
			}
			else
			{
				calendar = (Calendar) logger.getLastLaunchTime().clone();
				// First readouts start at launch time plus the launch delay, with milliseconds
				// cleared.
				calendar.add(Calendar.MILLISECOND, logger.getDelay() * 1000);
				calendar.clear(Calendar.MILLISECOND);
			}	
			
			System.out.println("First Sample:" + sdf.format(calendar.getTime()));
			
			ds.setFirstSampleTime(calendar);
			  ds.setTZOffset(logger.getTZOffset());
			  ds.setRawTZOffset(logger.getRawTZOffset());
			  
			  logger.setLoggerParameters(new OLogger$OLoggerParameters(ds, logger));
			  //Set the first sample time, the logger parameters and the intervals of each channel
			  for (i = 0; i < ds.getChannels().size(); i++) {
				  OChannel channel = (OChannel) ds.getChannels().get(i);
				  channel.setFirstSampleTime(calendar);
				  channel.setLoggerParameters(logger.getLoggerParameters());        
				  channel.setIntervals(logger.getIntervalCollection());
				  
			  }
			  // A resumed readout replaces data set 0 instead of adding another set.
			  if (logger.getDataSet() != null) {
				  logger.setDataSet(0, ds);
			  } else {
				  logger.addDataSet(ds);
			  }
			  
			  try {
				  System.arraycopy(tempArray, 0, ds.m_loggerImage.m_byLoggerData, 0, iBytesRead);
				  ds.m_loggerImage.setResponseLength(iResponseSize);
				  ds.m_loggerImage.setBeginDataBlockAddress(iByteAddress);
				  ds.m_loggerImage.setBlocksReadFromBegin(iBytesRead / 64);
			  }
			  catch(Exception e1) {
				  System.out.println("ERROR IN ARRAY COPY");
            	
				  messenger.setErrorCode(1);
				  messenger.setTaskComplete();
				  return;
			  }
	      
				/* we can now build the ODataSet object as a complete block of  memory has been read
				* or we encountered dead/corrupt memory.
				*/
				if (previousEOFByteAddress == 0) {
					try {
						//Parse the full data set
						logger.parseSensorData(ds, iBytesRead, messenger, true);
					} catch (Exception rex) {
						System.out.println("ERROR IN FULL PARSE");
						messenger.setErrorCode(1);
						messenger.setTaskComplete();
						return;
					}
				} else {
					try {
						//Parse the partial data set
						usb.parsePartialData(logger.getDataSet(), this.readoutInfo.getLastSampleTime(), this.readoutInfo.getLastEventTime(), (iBlockOffset << 3) + this.previousEOFBitOffset, iBytesRead, messenger, true);
					} catch (Exception rex) {
						System.out.println("ERROR IN PARTIAL PARSE");
						messenger.setErrorCode(1);
						messenger.setTaskComplete();
						return;
					}
				}
				  logger.getOnsetSystem().writeLoggingMessage("Timestamp of first Sample: " + sdf.format(ds.getFirstSampleTime().getTime()));
		
				// Log the sample and event data of each channel and find the time of the last real sample
				// and the offset of the last event.
				
				nTotalRealSamples = -1;
				iLastEventTime = 0;			// initialize in case there are no events in this readout
				Calendar evtCal = (Calendar) ds.getFirstSampleTime().clone();
				logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Dumping the contents of the sample and event collections in the channels");
	      	  
				for (i = 0; i < ds.getChannels().size(); i++) {
					OChannel channel = (OChannel) ds.getChannels().get(i);
					if(channel.isEnabled() && channel.isReal()){
						// Channel types 9 and 10 hold events or states with time offsets instead
						// of regular samples.
						if ((channel.getChannelTypeIdentifier() == 10) || 
								(channel.getChannelTypeIdentifier() == 9)){
							// Log the events of this channel
							logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + i + " is an event/state channel named " + 
							channel.getEventOrStateName());
							for(int j = 0; j < channel.getTimeArray().length; j++){
								logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + i + ", Event # " + j + ", offset = " + 
										channel.getTimeArray()[j] + ", value = " + channel.getSensorData().getDataArray()[j]);
							}
							// keep the latest offset of the last event in each channel
							if ((channel.getTimeArray().length > 0) && (iLastEventTime < (int)channel.getTimeArray()[channel.getTimeArray().length - 1])) {
								iLastEventTime = (int)channel.getTimeArray()[channel.getTimeArray().length - 1];
							}
						}
						else{
							logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + i + " is an analog channel named " + 
									channel.getLongDescription());
							// Only the first analog channel sets the sample count and the last
							// sample time; later ones are logged as having no samples.
							if (nTotalRealSamples == -1) {
								nTotalRealSamples = channel.getDataSampleCount();
								// Log the sample data
								logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + i + ", Number of Samples: " + nTotalRealSamples);
								
								for (int j = 0; j < nTotalRealSamples; j++) {
									logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Channel # " + i + " Sample # " + j + " value = " + channel.getSensorData().getDataArray()[j]);
								}
								
								// Last sample time is first sample plus (count - 1) intervals,
								// e.g. 10 samples at 60 s adds 540000 ms.
								evtCal.add(Calendar.MILLISECOND, (int) ((nTotalRealSamples * ds.getInterval() - ds.getInterval()) * 1000));// time of the last sample, one interval less than the sample count
								logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + i + ", Number of Samples: " + nTotalRealSamples);
								logger.getOnsetSystem().writeLoggingMessage(Level.FINEST, "Chan # " + i + ", Time of the last real sample: " + sdf.format(evtCal.getTime()));
							} else {
								logger.getOnsetSystem().writeLoggingMessage( Level.FINEST, "Channel # " + i + " has no samples");
							}
						}
					}
				}
	
			// time of the last coerced event in this readout
			Calendar coercedEventTime = (Calendar) ds.getFirstSampleTime().clone();
			coercedEventTime.add(Calendar.MILLISECOND, iLastEventTime);
			logger.getOnsetSystem().writeLoggingMessage("Time of the last coerced event sample: " + sdf.format(coercedEventTime.getTime()));

			Calendar realLastTime = (Calendar) ds.getFirstSampleTime().clone();
			for (int k=0; k<ds.getEvents().size(); k++) {
				OEvent event = (OEvent) ds.getEvents().get(k);
				if (realLastTime.before(event.getDateTime())) {
					realLastTime = event.getDateTime();
				}
			}
			logger.getOnsetSystem().writeLoggingMessage("Time of the last real event sample: " + sdf.format(realLastTime.getTime()));

			// the last event time is the latest of the coerced event, the real event and the last real sample
			Calendar lastEventCal = realLastTime.after(coercedEventTime) ? realLastTime : coercedEventTime;
			if (evtCal.after(lastEventCal)) {
				lastEventCal = evtCal;
			}
			
			logger.getOnsetSystem().writeLoggingMessage("setLastEventTime value will be milli's derived from: " + sdf.format(lastEventCal.getTime()));
			this.readoutInfo.setLastEventTime(lastEventCal.getTimeInMillis());
			
			logger.getOnsetSystem().writeLoggingMessage("setLastSampleTime value will be milli's derived from: " + sdf.format(evtCal.getTime()));	        		
			this.readoutInfo.setLastSampleTime(evtCal.getTimeInMillis());
			
			// set the final return status and quit
			if(this.readoutInfo.isStopped())
			{
				//were we full?
				if ((iLastRealSampleOffset - iEOFBitAddress) <= iSensorSize) {
					//no more data
					this.readoutInfo.setErrorCode(1019);
					messenger.setErrorCode(1019);
				}else{
					this.readoutInfo.setErrorCode(2153);
					messenger.setErrorCode(2153);
				}
			}
			else
			{
				messenger.setErrorCode(0);
			}
			
			messenger.setTaskComplete();//exit the thread
		}
	}
