package RalreVan.logger.oserial;

import RalreVan.ODataSet;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.connect.OConnectOSER;
import RalreVan.logger.OLogger;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/** Downloads the current logger data set.
 *
 */
public class OLoggerOSER$OReadout extends Thread
{
	private OLogger logger = null;
	private OMessenger messenger = null;
	private ODataSet dataSet;
	private OLoggerOSER oser;
	
	/** Creates the readout object.
	 * 
	 * @param oser The serial logger implementation that performs the reads.
	 * @param messenger Receives the progress, the error code and the completion of the readout.
	 * @param dataSet The dataset that the download goes into.
	 * @param logger The logger that will be downloaded. 
	 */
	protected OLoggerOSER$OReadout(OLoggerOSER oser, OMessenger messenger, ODataSet dataSet, OLogger logger)
	{
		this.oser = oser;
		this.messenger = messenger;
		this.dataSet = dataSet;
		this.logger = logger;
	}
	
	@Override
	public void run()
	{
		int iModifiedEOFAddr = 0;
		int iModifiedWrapCount = 0;
		// The buffer is sized for the largest download, 4 MB.
		OResponseData loggerImage = new OResponseData(0x400000);	//Download can be a max of 4M bytes or 16384 blocks
		
		messenger.setErrorCode(0);
		
		// Log start of Reading readout.
		Calendar calendar = Calendar.getInstance();
		DateFormat dateFormat =
			DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
		String timeStamp = dateFormat.format(calendar.getTime());			
		logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time = " + timeStamp);

		// Check cancel
		if (messenger.getWorkerQuit())
		{
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}
		
		//Data already exists in the data set. Do not download.
		if (dataSet.getLoggerImage() != null)
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2077);
			messenger.setTaskComplete();
			return;
		}

		//Set the logger image.
		dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());

		//A delayed, held or triggered logger cannot be downloaded
		if (oser.isOnDelay() || oser.isOnHold() || oser.isOnTrigger())
		{
			OLoggerOSER.access$100(oser, 2074);
			messenger.setErrorCode(oser.m_iLastStatus);
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}
		//A logger without channels has nothing to download
		if (logger.getChannels().size() == 0)
		{
			messenger.setErrorCode(2086);
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		// Check cancel
		if (messenger.getWorkerQuit())
		{
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		try
		{
			if (!oser.readLoggerStatus())
			{
				OLoggerOSER.access$300(oser, 2014);
				messenger.setErrorCode(oser.m_iLastStatus);
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}
		}
		catch (OException e)
		{
			OLoggerOSER.access$500(oser, 2014);
			messenger.setErrorCode(oser.m_iLastStatus);
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		//Progress is reported every iSampling_Interval blocks
		int iSampling_Interval = Math.round(4.0f);

		// Retrieve the logger datafile pointer (it gives the address where the data currently ends)
		oser.loadCurrentEOFAddress();

		if (oser.isRunning())
		{
			OLoggerOSER$ODataAddress curEOFAddr = new OLoggerOSER$ODataAddress(oser);
			// The data end is kept in bits. The byte address is bits/8 and the bit offset is
			// bits%8, which is stored into the header copy.
			int tempDataIdx = (int)oser.m_lDataEndBits/8;
			curEOFAddr.iAddress = tempDataIdx;
			tempDataIdx = (int)(oser.m_lDataEndBits % 8);
			curEOFAddr.byBitOffset = (byte)tempDataIdx;
			oser.setDatafilePtrInHeader(curEOFAddr);
		}

		// In case the current data pointer has not been updated after a power failure,
		// assume the whole memory is filled
		if (oser.isPowerFailed() && oser.m_lDataEndBits == 0L)
			oser.m_lDataEndBits = (long) (oser.getMemorySize() * 8);

		oser.getOnsetSystem().writeLoggingMessage("Current EOF address (bits) is " + oser.m_lDataEndBits);

		// Check cancel
		if (messenger.getWorkerQuit())
		{
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		int iLastBlock = (int)oser.getMemorySize()/256 -1;
		int iEndBlock;
		int iBlockIdx;
		if(oser.m_lDataEndBits == (long)(8*oser.getMemorySize()))
		{
			// Memory is exactly full: the end sits on a block boundary, so the last data block is
			// one before it. With 2048 bits per 256-byte block, 8192 bytes gives 65536/2048-1 =
			// 31.
			iBlockIdx = iEndBlock = (int)((oser.m_lDataEndBits/2048) -1);
		}
		else
		{
			iBlockIdx = iEndBlock = (int)(oser.m_lDataEndBits/2048);
		}

		int iIncBlockIdx;
		int iTotalBlocks;
		if (oser.isLoggerFull())
		{
			oser.m_lDataEndBits = (long)(8*oser.getMemorySize());
			// A full logger reads every block. The count is the last block index taken from the
			// memory size.
			iTotalBlocks = iIncBlockIdx = (int)((oser.m_lDataEndBits/2048) -1);
		}
		else
		{
			int iNextBlock = iBlockIdx+1;
			iIncBlockIdx = iNextBlock;
			iTotalBlocks = iNextBlock;
			// One block past the end is clamped to the last block, so reads stay inside memory.
			if(iNextBlock > iLastBlock)
			{
				iIncBlockIdx = iLastBlock;
				iTotalBlocks = iLastBlock;
			}
		}

		//Initialize the cache with the last block address
		oser.m_dataCache = new OLoggerOSER$ODataCache(oser, iIncBlockIdx);

		// getStartOfData is shifted by 8 and then divided by 256. The header is read through this
		// block, so the first data block is cached too.
		int iStartBlock = (oser.getStartOfData() >> 8)/256;
		int iHeaderBlockCount = iStartBlock + 1;
		int iTotalBytes = 0;

		//Read the header blocks up to and including the first data block.
		int iBlocksRead;
		for (iBlocksRead = 0; iBlocksRead < iHeaderBlockCount; iBlocksRead++)
		{
			// Check cancel
			if (messenger.getWorkerQuit())
			{
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}

			//Get the logger response
			int iBytesRead = oser.readLoggerBlock(iBlocksRead,2);

			//One bad block read forces out of the readout. User can try again if they want.
			if (iBytesRead <= 0)
			{
				oser.cleanupCache();
				OLoggerOSER.access$700(oser, 2014);
				messenger.setErrorCode(oser.m_iLastStatus);
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}

			// First response - take the wrap count from the logger header.
			if (iBlocksRead == 0)
			{
				// The wrap count must be taken from block 0 before the polling loop compares
				// against it.
				oser.getLaunchParameters().setWrapCount(oser.readWrapCountFromHeader());
			}

			//Cache the page of data.
			oser.m_dataCache.addBlock(iBlocksRead,oser.m_objResponseData.m_byLoggerData,false);
			iTotalBytes += iBytesRead;
		}

		int iBlockToPoll = -1;
		int iNextBlockAfterPollBlock = -1;
		int iFoundEOF = 0;

		//If the logger is still recording
		if(oser.isRunning())
		{
			int iCurrentStartAddress = 0;
			short loopwrapCount = oser.readWrapCountFromHeader();
			// The logger keeps writing during the poll, so the end pointer is read up to 10 times.
			// The end counts as found only when the pointer stays in the block polled on the
			// previous pass.
			for (int iLoggerRunningLoopCtr = 0; iLoggerRunningLoopCtr < 10; iLoggerRunningLoopCtr++)
			{
				OLoggerOSER$ODataAddress objEOFAddr = oser.getLoggerDatafilePtr();

				if (objEOFAddr.iAddress == -1)
				{
					oser.cleanupCache();
					oser.m_iLastStatus = oser.getLastStatus();
					if(oser.m_iLastStatus == 0)
						OLoggerOSER.access$1200(oser, 2042);
					messenger.setErrorCode(oser.m_iLastStatus);
					messenger.setPercentComplete(0);
					messenger.setTaskComplete();
					return;
				}

				if (iLoggerRunningLoopCtr == 0)
				{
					iCurrentStartAddress = objEOFAddr.iAddress;
				}

				// Bytes 254 and 255 of a block are too close to its edge when samples come every 5
				// s or less. Waiting lets the pointer cross into the next block before that block
				// is read.
				if ((objEOFAddr.iAddress % 256) > 253 && logger.getLoggingInterval() <= 5.0)
				{
					try
					{
						logger.getOnsetSystem().writeLoggingMessage("---------->Sleeping 5 sec because close to edge of block");
						Thread.sleep(5000); //give the logger time to move past the block edge
					}
					catch(Exception ex) {}
				}
				else
				{	
					int iCachedBlockIndex = objEOFAddr.iAddress/256;

					// If the EOF is still in the block polled last time, the end of the data is found
					if (iCachedBlockIndex == iBlockToPoll)
					{
						// A pointer below the first address seen in this loop means writing
						// wrapped to the data start. The whole memory then counts as data, and the
						// wrap count in the image is rewritten later.
						if (objEOFAddr.iAddress < iCurrentStartAddress)	//It wrapped
						{
							oser.m_lDataEndBits = 8 * oser.getMemorySize();
							iModifiedWrapCount = 1;
						}

						if (oser.isLoggerFull())
						{
							// Once the logger is full or has wrapped, every block up to the last
							// one is read. Two are subtracted, which allows for the polled block
							// and the block after it, both already cached.
							iTotalBlocks = iLastBlock - (iBlocksRead -1) - 2;
							iIncBlockIdx = iLastBlock;
						}
						else if (iBlockToPoll == iStartBlock)
						{
							// A higher wrap count in the header than at the start of the loop
							// means the logger wrapped while being polled.
							if (loopwrapCount < oser.readWrapCountFromHeader())
							{
								iTotalBlocks = iLastBlock - (iBlocksRead -1) - 2;
								iIncBlockIdx = iLastBlock;
								iModifiedWrapCount = 1;
							}
							else
							{
								iTotalBlocks = iNextBlockAfterPollBlock - (iBlocksRead -1) - 2;
								iIncBlockIdx = iNextBlockAfterPollBlock;
							}
						}
						else if (iNextBlockAfterPollBlock == iStartBlock)
						{
							iTotalBlocks = iLastBlock - (iBlocksRead -1) - 2;
							iIncBlockIdx = iLastBlock;
						}
						else
						{
							iTotalBlocks = iNextBlockAfterPollBlock - (iBlocksRead -1) - 2;
							iIncBlockIdx = iNextBlockAfterPollBlock;
						}

						iFoundEOF = 1;
						iBlockIdx = iNextBlockAfterPollBlock;
						break;
					}

					if (iCachedBlockIndex < iBlockToPoll) // a wrap occurred
					{
						iModifiedWrapCount = 1;
					}

					//check if the address is still within the data acquisition buffer
					if (objEOFAddr.iAddress < oser.m_iLoggerHeaderSize || objEOFAddr.iAddress >= oser.getMemorySize())
					{ 
						iModifiedEOFAddr = 1;
						OLoggerOSER.access$1400(oser, false);
						iFoundEOF = 1;
						iBlockIdx = iEndBlock - 1;
						iTotalBlocks -= iBlocksRead - 1;
						break;
					}

					iBlockToPoll = iCachedBlockIndex;

					//Read the block that holds the EOF
					int iBytesRead = oser.readLoggerBlock(iBlockToPoll,2);
					if (iBytesRead <= 0)
					{
						oser.cleanupCache();
						OLoggerOSER.access$1500(oser, 2014);
						messenger.setErrorCode(oser.m_iLastStatus);
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}

					// A block read again replaces its cached copy. Its bytes count toward
					// iTotalBytes only the first time.
					if (oser.m_dataCache.findInCache(iBlockToPoll))
					{
						oser.m_dataCache.addBlock(iBlockToPoll,oser.m_objResponseData.m_byLoggerData,true);
					}
					else
					{
						oser.m_dataCache.addBlock(iBlockToPoll,oser.m_objResponseData.m_byLoggerData,false);					
						iTotalBytes += oser.m_objResponseData.getResponseLength();
					}

					iNextBlockAfterPollBlock = iBlockToPoll + 1;

					//Wrap if needed
					if (iNextBlockAfterPollBlock > iLastBlock)
					{
						iNextBlockAfterPollBlock = iStartBlock;
					}

					//Read the block following the EOF block
					iBytesRead = oser.readLoggerBlock(iNextBlockAfterPollBlock,2);
					if (iBytesRead <= 0)
					{
						oser.cleanupCache();
						OLoggerOSER.access$2000(oser, 2014);
						messenger.setErrorCode(oser.m_iLastStatus);
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}

					if (oser.m_dataCache.findInCache(iNextBlockAfterPollBlock))
					{
						oser.m_dataCache.addBlock(iNextBlockAfterPollBlock,oser.m_objResponseData.m_byLoggerData,true);
					}
					else
					{
						oser.m_dataCache.addBlock(iNextBlockAfterPollBlock,oser.m_objResponseData.m_byLoggerData,false);					
						iTotalBytes += oser.m_objResponseData.getResponseLength();
					}
				}//End check to make sure not reading too close to edge
			}//end for loop

			if (iFoundEOF == 0)
			{
				logger.getOnsetSystem().writeLoggingMessage("---------->Never Found EOF");
				oser.cleanupCache();
				OLoggerOSER.access$2500(oser, 3001);
				messenger.setErrorCode(oser.m_iLastStatus);
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}
		}//end running check
		else
		{
			iBlockIdx = iEndBlock - 1;
		}

		//Read the remaining data blocks, wrapping back to the first data block
		long dTimeInML = Calendar.getInstance().getTimeInMillis();
		int iBaudRateAdjDownloadCount = 5;
		for (int iBlock = 0; iBlock <= iTotalBlocks; iBlock++)
		{
			// Check cancel
			if (messenger.getWorkerQuit())
			{
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}
				
			//Raise the COM speed for download
			if((oser.getOConnect() instanceof OConnectOSER) && ((OConnectOSER)oser.getOConnect()).getSpeed() == 38400
					&& iBaudRateAdjDownloadCount > 0 && !oser.m_bSlowSerial)
			{
				if(iBaudRateAdjDownloadCount > 3)
					oser.writeBaudRateCommand(2);
				else
					oser.writeBaudRateCommand(1);
				iBaudRateAdjDownloadCount--;
				logger.getOnsetSystem().writeLoggingMessage("Readout: Increasing COM speed, " + iBaudRateAdjDownloadCount + " more tries");
			}
			
			if(iBlock % iSampling_Interval == 0 && iBlock != 0)
			{
				int iBytesComplete = iBlock * 256;
				// The percentage is measured against the data end in bytes. 400 of 1600 bytes
				// gives 25. Values of 100 or more are not shown until the parse succeeds.
				long lPercentComplete = Math.round((double)iBytesComplete / (oser.m_lDataEndBits / 8) * 100.0);
				if(lPercentComplete < 100)
				{
					messenger.setPercentComplete((int)lPercentComplete);
					messenger.updateUIRead(iBytesComplete,(int)oser.m_lDataEndBits / 8);
				}
			}

			// Blocks are read in a circle: past iIncBlockIdx the index returns to the first data
			// block, so data that wrapped comes out in order.
			iBlockIdx++;
			if(iBlockIdx > iIncBlockIdx)
				iBlockIdx = iStartBlock;
			
			//Repeat until a full block of 256 bytes is read
			int iBytesRead;
			// Short reads are retried until a full 256-byte block arrives. A failed read (0 or
			// less) stops the readout.
			do{
				//Get the logger response
				iBytesRead =  oser.readLoggerBlock(iBlockIdx,2);
				if (iBytesRead <= 0)
				{
					oser.cleanupCache();
					OLoggerOSER.access$2700(oser, 2014);
					messenger.setErrorCode(oser.m_iLastStatus);
					messenger.setPercentComplete(0);
					messenger.setTaskComplete();
					return;
				}
			}while(iBytesRead != 256);

			//Cache the page of data.
			if (oser.m_dataCache.findInCache(iBlockIdx))	//If already in the cache, need to replace
			{
				oser.m_dataCache.addBlock(iBlockIdx,oser.m_objResponseData.m_byLoggerData,true);
			}
			else
			{
				oser.m_dataCache.addBlock(iBlockIdx,oser.m_objResponseData.m_byLoggerData,false);					
				iTotalBytes += oser.m_objResponseData.getResponseLength();
			}
		}
		
		//Set the COM speed to default
		if(!oser.m_bSlowSerial)
		{
			logger.getOnsetSystem().writeLoggingMessage("Reducing COM speed");
			oser.writeBaudRateCommand(0);
		}
		
		//Calculate the total time
		dTimeInML = Calendar.getInstance().getTimeInMillis() - dTimeInML;
		dTimeInML = dTimeInML/1000;
		logger.getOnsetSystem().writeLoggingMessage("Total Readout time: " + dTimeInML + "seconds");

		// Check cancel
		if (messenger.getWorkerQuit())
		{
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		if (iModifiedEOFAddr != 0)
		{
			oser.replaceEndAddrInCache(oser.m_dataCache);
		}

		if (iModifiedWrapCount != 0)
		{
			oser.replaceWrapCountInCache(oser.m_dataCache);
		}
		
		loggerImage.m_byLoggerData = oser.m_dataCache.m_byDataBlocks;

		// Rounds the data end up past the block that holds it, then converts the block count to
		// bytes. 1000 bytes of data gives (3+2)<<8 = 1280. The result is capped at the memory
		// size.
		int iNewDataEndAddr = (int)(oser.m_lDataEndBits / 8 / 256 + 2) << 8;
		if(iNewDataEndAddr > oser.getMemorySize())
		{
			iNewDataEndAddr = oser.getMemorySize();
		}

		loggerImage.setResponseLength(iNewDataEndAddr);	//This will be the total of the full raw file size

		//Set the logger image
		dataSet.m_loggerImage = loggerImage;

		if (oser.isRunning())
		{
			// For a running logger, the end pointer just found goes into bytes 50–53 of the image.
			// Bytes 50–52 hold the byte address, high byte first, and byte 53 holds the bit
			// offset. This replaces the stale header value.
			byte[] byEvent = new byte[4];	//Data Endpointer
			byEvent[0] = (byte)(oser.m_lDataEndBits / 8 >> 16);
			byEvent[1] = (byte)((oser.m_lDataEndBits / 8 >> 8) & 0xFF);
			byEvent[2] = (byte)((oser.m_lDataEndBits / 8) & 0xFF);
			byEvent[3] = (byte)(oser.m_lDataEndBits % 8);

			dataSet.m_loggerImage.m_byLoggerData[50] = byEvent[0];
			dataSet.m_loggerImage.m_byLoggerData[51] = byEvent[1];
			dataSet.m_loggerImage.m_byLoggerData[52] = byEvent[2];
			dataSet.m_loggerImage.m_byLoggerData[53] = byEvent[3];
		}

		try
		{
			//Parse and convert the logger image data
			int iSampleCount = oser.parseSensorData(dataSet,iTotalBytes,messenger);

			logger.getOnsetSystem().writeLoggingMessage(Level.FINER,"Processed sample count = " + iSampleCount);
		}
		catch (OException e)
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(e.getStatus());
			messenger.setTaskComplete();
			return;
		}

		oser.cleanupCache();
		// Cleanup and closing happen only after a successful parse. A parse failure returns with
		// the cache still set.
		oser.writeICommand();
		logger.getOConnect().close();

		messenger.setErrorCode(0);
		messenger.setPercentComplete(100);
		messenger.setTaskComplete();
	}
}
