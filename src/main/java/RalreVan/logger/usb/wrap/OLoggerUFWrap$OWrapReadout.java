package RalreVan.logger.usb.wrap;

import RalreVan.ODataSet;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OSample;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.logger.usb.OLoggerUSB$CorruptBlockEventHeaderException;
import RalreVan.logger.usb.OLoggerUSB$EventTable;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/**
 * A background thread that reads a wrapping logger page by page into the data set's memory image,
 * then parses the samples. All outcomes are reported through the messenger.
 */
public class OLoggerUFWrap$OWrapReadout extends Thread
{

    /**
     * Reads page i one block at a time. Returns null on an out-of-range page, a failed READ, an
     * exception, or an unused BEH. An unused BEH also sets unusedBehFound.
     */
    private byte[] readPage(int i)
    {
        if(i < 0 || i > wrap.getMaxWrapPageCount() - 1)
                return null;
        byte pageData[] = new byte[wrap.getWrapPageSize()];
        int k = 0;
        // Assumes the page size is a whole multiple of the block size. With 2048 and 64, that is
        // 32 READs.
        int l = wrap.getWrapPageSize() / blockSize;
        for(int i1 = 0; i1 < l; i1++)
        {
            int j1 = i * wrap.getWrapPageSize() + wrap.getBlockSize() * i1;
            try
            {
                if(!((OLoggerUSB)logger).executeREADCommand(j1))
                {
                    logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Error on executeREADCommand");
                    return null;
                }
                // an all-ones word at the start of a page marks an unused block event header
                if(j1 % wrap.getWrapPageSize() == 0 && OLoggerUtilities.convertToInteger(wrap.m_byResponse, 0, 4) == -1)
                {
                    // When the logger is empty with a wrapping launch, page 1 is expected to be
                    // unused. That page is read in anyway rather than treated as the end.
                    if(!(logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty() && i == 1))
                    {
                            unusedBehFound = true;
                            logger.getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OWrapReadout.readLoggerPage: Encountered unused BEH in page # ").append(i).toString());
                            return null;
                    }
                    else
                        logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Found unused page # 1, logge on delayed launch");
                }
                // Copies getDataSize bytes for each block. That is expected to equal the block
                // size, or the page will be filled wrongly.
                System.arraycopy(wrap.m_byResponse, 0, pageData, k, wrap.getOConnect().getDataSize());
                k += wrap.getOConnect().getDataSize();
            }
            catch(Exception exception)
            {
                logger.getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OWrapReadout.readLoggerPage: Exception = ").append(exception.getMessage()).toString());
                return null;
            }
        }

        return pageData;
}

    /**
     * Scans a non-Phoenix page for the first event of type 14 with subcode 4 and returns the low
     * byte of its value. i is the sync-marker width: it is skipped before each event and again at
     * the end of each loop. Returns -1 on a read error or if no such event is found.
     */
    private int findBlockNumber(byte pageData[], int i)
    {
            int j = pageData.length * 8;
            long l = 0L;
            for(int i1 = i; i1 < j; i1 += i)
            {
                byte eventCode;
                byte nibbleCount;
                try
                {
                    eventCode = (byte)OSample.intGetXBits(pageData, i1, 4);
                    i1 += 4;
                    nibbleCount = (byte)OSample.intGetXBits(pageData, i1, 4);
                    i1 += 4;
                    if(nibbleCount > 0)
                    {
                        try
                        {
                            // The length nibble counts 4-bit groups, so 3 nibbles means 12 bits.
                            byte bitCount = (byte)(nibbleCount << 2);
                            long l1 = OSample.longGetXBits(pageData, i1, bitCount);
                            i1 += bitCount;
                            l = l1;
                        }
                        catch(Exception exception1)
                        {
                            wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findBlockNumberEvent - Error when extracting event interval, message = ").append(exception1.getMessage()).toString());
                            return -1;
                        }
                    }
                }
                catch(Exception exception)
                {
                    wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findBlockNumberEvent - Error when extracting event code, message = ").append(exception.getMessage()).toString());
                    return -1;
                }
                switch(eventCode)
                {
            
                    case 14: // '\016'
                        // The subcode is the top 8 bits of the value. With 4 nibbles (16 bits), it
                        // is bits 15 to 8.
                        byte subcode = (byte)(int)((l >> (nibbleCount << 2) - 8) & 255L);
                        switch(subcode)
                        {
                            case 4: // '\004'
                                int i2 = (int)(l & 255L);
                                return i2;
                            default: 
                            break;
                    }
                break;
                case 0x0:
                case 0x2:
                case 0x4:
                case 0x9:
                    break;
                default:
                    wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findBlockNumberEvent - Unexpected event code encountered = ").append(eventCode).toString());
                    break;
                }
            }
            return -1;
     }

    /**
     * Walks the page as Phoenix type-14 events until it reaches subcode 17. Each event is laid out
     * as: code, 8-bit subcode, time length nibble, time, data length nibble, data. Returns {time,
     * data}, where -1 marks a part that is absent. Throws on any other event type, on a read
     * error, or if subcode 17 is never found.
     */
    private long[] findPhoenixExtendedEvent(byte pageData[], int i, byte eventCode)
            throws OException
    {
            int j = pageData.length * 8;
            long values[] = {
                -1L, -1L
            };
            for(int l = i; l < j; l += i)
            {
                byte subcode;
                try
                {
                    byte eventType;
                    if((eventType = (byte)OSample.intGetXBits(pageData, l, 4)) != 14)
                        throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - wrong Event code");
                    l += 4;
                    subcode = (byte)OSample.intGetXBits(pageData, l, 8);
                    l += 8;
                    byte timeNibbles = (byte)OSample.intGetXBits(pageData, l, 4);
                    l += 4;
                    if(timeNibbles > 0)
                    {
                        try
                        {
                                byte timeBits = (byte)(timeNibbles << 2);
                                long l1 = OSample.longGetXBits(pageData, l, timeBits);
                                l += timeBits;
                                values[0] = l1;
                            }
                          catch(Exception exception1)
                              {
                                  wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting temporal data, message = ").append(exception1.getMessage()).toString());
                                    throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - invalid time data");
                                }
                        }
                        byte dataNibbles = (byte)OSample.intGetXBits(pageData, l, 4);
                        l += 4;
                        if(dataNibbles > 0)
                        {
                          try
                              {
                                  byte dataBits = (byte)(dataNibbles << 2);
                                  long l2 = OSample.longGetXBits(pageData, l, dataBits);
                                    l += dataBits;
                                    values[1] = l2;
                                }
                             catch(Exception exception2)
                                 {
                                    wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting temporal data, message = ").append(exception2.getMessage()).toString());
                                    throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - invalid event data");
                                }
                        }
                    }
                    catch(Exception exception)
                    {
                        wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting event code, message = ").append(exception.getMessage()).toString());
                            throw new OException(exception);
                        }
                    OLoggerUSB$EventTable eventTable;
                    if((eventTable = wrap.getEventEntryCustom(subcode)) != null)
                            wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findPhoenixExtendedEvent - found extended event ").append(eventTable.getDescription()).toString());
                        // The eventCode parameter is ignored, and subcode 17 is fixed here.
                        if(subcode == 17)
                            return values;
                    }
                throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - didn't find event");
        }

    @Override
    public void run()
         {
                int lastPercent = -1;
                int l = 0;
                messenger.setErrorCode(0);
                logger.getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OWrapReadout.run: Start of readout - Current time = ").append(DateFormat.getDateTimeInstance(3, 0).format(Calendar.getInstance().getTime())).toString());
                // An image already on the data set means this data set was read before, so error
                // 2077 is reported.
                if(dataSet.getLoggerImage() != null)
                {
                    messenger.setPercentComplete(0);
                    messenger.setErrorCode(2077);
                    messenger.setTaskComplete();
                    return;
                }
                dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());
                // Readout goes ahead only if the device start-of-data still matches this class's
                // layout and wrapping is on. Otherwise error 2156 is reported.
                if(logger.getStartOfData() != wrap.getStartOfDataAddress() || !logger.getLaunchParameters().getWrapEnabled())
                {
                    messenger.setPercentComplete(0);
                    messenger.setErrorCode(2156);
                    messenger.setTaskComplete();
		return;
                 }
                // The bit size of the first enabled channel that is not type 9 or 10 becomes the
                // sync width for block-number scans. It stays 0 if there is no such channel.
                for(int i1 = 0; i1 < dataSet.getChannels().size(); i1++)
                {
                    OChannel ochannel;
                    if((ochannel = (OChannel)dataSet.getChannels().get(i1)) == null || !ochannel.isEnabled() || ochannel.getChannelTypeIdentifier() == 9 || ochannel.getChannelTypeIdentifier() == 10)
                            continue;
                    l = ochannel.getBitSize();
                    break;
                }
                int i;
                try
                {
                    byte firstPage[] = readPage(0);
                    if(firstPage == null)
                    {
                        messenger.setPercentComplete(0);
                        messenger.setErrorCode(1);
                        messenger.setTaskComplete();
                        return;
                    }
                    System.arraycopy(firstPage, 0, dataSet.m_loggerImage.m_byLoggerData, 0, firstPage.length);
                    i = firstPage.length;
                    dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + firstPage.length);
                    byte secondPage[];
                    if((secondPage = readPage(1)) == null)
                    {
                        messenger.setPercentComplete(0);
                        messenger.setErrorCode(1);
                        messenger.setTaskComplete();
                        return;
                    }
                    int j = wrap.getDatafilePtr();
                    if(logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty())
                    {
                        logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Logger is empty and wrapping, set EOF in page 1.");
                        // Forces an EOF marker so that later parsing sees page 1 as an unused BEH.
                        secondPage[0] = -1;
                        secondPage[1] = -1;
                        secondPage[2] = -1;
                        secondPage[3] = -1;
                    }
                    System.arraycopy(secondPage, 0, dataSet.m_loggerImage.m_byLoggerData, i, secondPage.length);
                    i += secondPage.length;
                    dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + secondPage.length);
                    if(logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty())
                        logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Logger is empty and wrapping, so no BEH's will have been set up.");
                    else
                       if(logger.isEmpty())
                        {
                            logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Read first two blocks, no more data to be read");
                            messenger.setPercentComplete(100);
                            messenger.setTaskComplete();
                            return;
                        } 
                        else
                        {
                            long blockNumber;
                            if(logger.getDevice().isPhoenixDevice())
                                blockNumber = findPhoenixExtendedEvent(secondPage, l, (byte)17)[1];
                            else
                                blockNumber = findBlockNumber(secondPage, l);
                            // A block count of 1 means memory has not wrapped, so only the pages
                            // up to the current EOF page are used. Otherwise every page is used.
                            if(blockNumber == 1L)
                                lastPageNumber = j / wrapPageSize + 1;
                            else
                                lastPageNumber = logger.getMemorySize() / wrapPageSize;
                            logger.getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OWrapReadout.run: Current EOF = ").append(j).append(", Last page = ").append(lastPageNumber).toString());
                            wrap.setWrapPageCount(lastPageNumber);
                            // k is the expected byte total. It is used only for progress, so the
                            // percentage can go past 100 if more pages are read than k assumes.
                            int k = wrap.getWrapPageCount() * wrapPageSize;
                            int k1 = 2;
                            int lastPage = logger.getMemorySize() / wrapPageSize - 1;
                            while(true)
                            {
                                // Reads every remaining page of memory, not only lastPageNumber
                                // pages. It stops early only at an unused BEH or on an error.
                                if(k1 > lastPage)
                                {
                                    logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Page readout processed last page, done");
                                    break;
                                }
                                byte nextPage[];
				if((nextPage = readPage(k1++)) == null)
                                {
                                      if(unusedBehFound)
                                      {
                                        // Writes an EOF marker at the end of the image, so parsing
                                        // stops where the pages read so far end.
                                        for(int n = 0; n < 4; n++)
                                           dataSet.m_loggerImage.m_byLoggerData[i + n] = -1;
                                        break;
                                    }
                                     messenger.setPercentComplete(0);
                                    messenger.setErrorCode(1);
                                    messenger.setTaskComplete();
                                    return;
                                    }
                                  System.arraycopy(nextPage, 0, dataSet.m_loggerImage.m_byLoggerData, i, nextPage.length);
                                  i += nextPage.length;
                                  dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + nextPage.length);
                                  int l2;
                                    double d;
				  if((l2 = (int)Math.round(d = ((double)i / (double)k) * 100D)) > lastPercent)
                                    {
                                        messenger.setPercentComplete(l2);
                                        logger.getOnsetSystem().writeLoggingMessage((new StringBuilder()).append(l2).append("% complete").toString());
                                        lastPercent = l2;
                                         }
                                       if(messenger.getWorkerQuit())
                                       {
                                            messenger.setPercentComplete(0);
                                            messenger.setTaskComplete();
                                            return;
                                        }
                                      messenger.updateUIRead(i, k);
		                  }
                        }
                    }
                catch(Exception exception1)
                    {
                    messenger.setPercentComplete(0);
                    messenger.setErrorCode(1);
                    messenger.setTaskComplete();
                    return;
                 }
                if(messenger.getWorkerQuit())
                {
                    messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return;
                }
                try
                {
                int sampleCount = wrap.parseSensorData(dataSet, i, messenger);
                logger.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.OWrapReadout.run: Processed sample count = ").append(sampleCount).toString());
                }
                 catch(OLoggerUSB$CorruptBlockEventHeaderException corruptblockeventheaderexception)
                 {
                   // A corrupt BEH returns without calling setTaskComplete or setting an error
                   // code here.
                   return;
                 }
                 catch(OException oexception)
                    {
                   messenger.setPercentComplete(0);
                    messenger.setErrorCode(oexception.getStatus());
                messenger.setTaskComplete();
                return;
                }
                logger.clearLoggerStatusBits();
                messenger.setTaskComplete();
                return;
            }

        private OLoggerUFWrap wrap;
        private OLogger logger = null;
        private OMessenger messenger = null;
        private ODataSet dataSet;
        private boolean unusedBehFound = false;
        private int blockSize;
        private int wrapPageSize;
        private int lastPageNumber;

        /**
         * Resets the page count on the logger to the maximum, so any earlier scanned count is
         * discarded until run sets it again.
         */
        protected OLoggerUFWrap$OWrapReadout(OLoggerUFWrap wrapLogger, OMessenger readoutMessenger, ODataSet readoutDataSet, OLogger readoutLogger)
        {
            super();
            wrap = wrapLogger;
            messenger = readoutMessenger;
            dataSet = readoutDataSet;
            logger = readoutLogger;
            blockSize = logger.getBlockSize();
            wrapPageSize = wrapLogger.getWrapPageSize();
            wrapLogger.setWrapPageCount(wrapLogger.getMaxWrapPageCount());
            lastPageNumber = wrapLogger.getMaxWrapPageCount();
        }
    }
