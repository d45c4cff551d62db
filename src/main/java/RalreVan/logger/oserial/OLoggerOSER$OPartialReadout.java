package RalreVan.logger.oserial;

import Milebex.OSwingUtilities;

import RalreVan.ODataSet;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OSample;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger$OLoggerParameters;
import RalreVan.logger.OLogger$OPartialReadoutInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;

/**
 * Reads the logger memory from the previously recorded EOF up to the current one, following a wrap
 * back to the start of data if needed, then locates the new EOF bit position and parses only the
 * new samples.
 */
public class OLoggerOSER$OPartialReadout extends Thread
{
  private OLoggerOSER logger;
  private OMessenger messenger;
  private int startByte;
  private int bitOffset;
  private OLogger$OPartialReadoutInfo readoutInfo;
  private OLoggerOSER serialLogger;

  protected OLoggerOSER$OPartialReadout(OLoggerOSER objLogger, OMessenger objMessenger, OLoggerOSER objLoggerOSER, OLogger$OPartialReadoutInfo objInfo)
  {
    this.serialLogger = objLogger;
    this.logger = null;
    this.messenger = null;

    this.messenger = objMessenger;
    this.logger = objLoggerOSER;
    // The previous EOF is stored as a bit address; bit 8195 gives byte 1024 with bit offset 3.
    this.startByte = (int)(objInfo.getPreviousEOF() / 8L);
    this.bitOffset = (int)(objInfo.getPreviousEOF() % 8L);
    this.readoutInfo = objInfo;
  }

  @Override
  public void run()
  {
    String sResult = "";
    int iTotalBytesRead = 0;
    int iRetryCount = 0;
    int iLastPercentage = 0;
    int iBlockCount = 0;
    int iStopEOFAddress = -1;
    int iWrapBufferOffset = 0;
    boolean lWrapDetected = false;
    boolean lDone = false;

    try
    {
      this.logger.getLoggerInfo(null);
    }
    catch (OException e) {
      this.readoutInfo.setErrorCode(1);
      this.messenger.setErrorCode(1);
      this.messenger.setTaskComplete();
      return;
    }

    int iStartofData = this.logger.getStartOfData();

    this.logger.getOnsetSystem().writeLoggingMessage("Starting the partial readout, previous EOF bit address=" + this.readoutInfo.getPreviousEOF() + ", byte address=" + this.startByte + ", bit offset in EOF byte=" + this.bitOffset);

    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Wrap counts in objInfo: Previous=" + this.readoutInfo.getPreviousWrapCount() + ", New=" + this.readoutInfo.getNewWrapCount());

    // This code stays on the readout info unless a later check replaces it.
    this.readoutInfo.setErrorCode(2014);
    // A different deployment count means the logger was relaunched, so the old EOF no longer
    // refers to this data.
    if (this.readoutInfo.getPreviousDepCount() != this.logger.getDeploymentCount())
    {
      this.readoutInfo.setErrorCode(4018);
      this.messenger.setErrorCode(4018);
      this.messenger.setTaskComplete();
      return;
    }
    this.readoutInfo.setNewWrapCount(this.logger.getLaunchParameters().getWrapCount());
    if (this.logger.getLaunchParameters().getWrapCount() > this.readoutInfo.getPreviousWrapCount())
    {
      lWrapDetected = true;
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Wrap count from logger header=" + 0 + ", exceeds previous wrap count=" + this.readoutInfo.getPreviousWrapCount());

      // More than one wrap since the last readout means the old data was overwritten and cannot be
      // joined.
      if (this.logger.getLaunchParameters().getWrapCount() > this.readoutInfo.getPreviousWrapCount() + 1)
      {
        this.readoutInfo.setErrorCode(4019);
        this.messenger.setErrorCode(4019);
        this.messenger.setTaskComplete();
        return;
      }

      // A wrap with no previous EOF cannot be resolved against earlier data.
      if (this.readoutInfo.getPreviousEOF() == 0L)
      {
        this.readoutInfo.setErrorCode(2152);
        this.messenger.setErrorCode(2152);
        this.messenger.setTaskComplete();
        return;
      }
    }

    this.logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time=" + DateFormat.getDateTimeInstance(3, 0).format(Calendar.getInstance().getTime()));

    ODataSet objDataSet = null;
    int datafileptr;
    int iReadoutAddress;
    int iPreviousAddress;
    int iFirstDataBlockOffset;
    byte[] byImage;
    try
    {
      datafileptr = this.logger.getDatafilePtr();
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Current EOF ptr = " + datafileptr);

      // The EOF has not moved, so there is no new data.
      if (datafileptr == this.startByte)
      {
        this.readoutInfo.setErrorCode(1017);
        this.messenger.setErrorCode(1017);
        this.messenger.setTaskComplete();
        return;
      }
      int iBlocksToRead;
      // Start reading at the start of the 256-byte block holding the old EOF; byte 1030 gives
      // address 1024, iBlocksToRead 250 and iFirstDataBlockOffset 6.
      if (this.startByte % 256 > 0)
      {
        iReadoutAddress = this.startByte / 256 << 8;
        iBlocksToRead = 256 - this.startByte % 256;
      }
      else {
        iReadoutAddress = this.startByte;
        iBlocksToRead = 256;
      }
      iPreviousAddress = iReadoutAddress;
      iFirstDataBlockOffset = 256 - iBlocksToRead;
      int iBlockAddress = iReadoutAddress / 256;
      // Address of the last whole block in native memory.
      int maxAddress = this.logger.getNativeMemorySize() - 256;
      int iBytesToRead;
      if (lWrapDetected)
      {
        // After a wrap the total covers the tail up to the memory end plus the part from the start
        // of data to the EOF, with 64 bytes extra; it is used only for the progress percentage.
        iBytesToRead = this.logger.getMaxMemorySize() - iPreviousAddress + (datafileptr - iStartofData) + 64;
      }
      else
      {
        iBytesToRead = datafileptr - iReadoutAddress;
      }

      byImage = new byte[this.logger.getMaxMemorySize()];
      int iDestIndex = 0;

      // A failed read is logged and retried with no limit; only a quit request or an exception
      // ends the loop early.
      while (!lDone)
      {
        if (this.messenger.getWorkerQuit())
        {
          this.messenger.setErrorCode(4001);
          this.messenger.setPercentComplete(0);
          this.messenger.setTaskComplete();
          return;
        }

        if ((this.serialLogger.writeECommand(iReadoutAddress, 256) == 0) && (this.serialLogger.m_objResponseData.getResponseLength() > 0))
        {
          int iSize = this.serialLogger.m_objResponseData.getResponseLength();
          iTotalBytesRead += iSize;



          this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Read and copying " + iSize + " bytes from logger ");
          try
          {
            // Each block is appended at iDestIndex, so the buffer holds the blocks in read order,
            // not at their logger addresses.
            byImage = OSwingUtilities.arrayCopyAndGrow(this.serialLogger.m_objResponseData.m_byLoggerData, 0, byImage, iDestIndex, iSize);
          }
          catch (Exception e)
          {
            this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Array index out of bounds - Response Length: " + this.logger.m_byResponse.length + " Image Length: " + byImage.length + " Position: " + (iReadoutAddress - iPreviousAddress) + " Size: " + iSize);

            this.messenger.setErrorCode(1);
            this.messenger.setTaskComplete();
            return;
          }


          if ((this.logger.getOnsetSystem().getIntegerLogLevel() >= 3) && (iTotalBytesRead == 256))
          {
            this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Logging the data read from address=" + iReadoutAddress);

            sResult = OSwingUtilities.byteArrayToString(this.serialLogger.m_objResponseData.m_byLoggerData, iTotalBytesRead, 16);

            this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "First data block in partial read:\n" + sResult);
          }



          // The last block of memory was just read, so check whether the logger wrapped or the EOF
          // lies in this block.
          if (iReadoutAddress == maxAddress)
          {
            datafileptr = this.logger.getDatafilePtr();
            // A full buffer with the EOF outside this last block means the old position was
            // overwritten.
            if ((iDestIndex >= maxAddress) && ((datafileptr < iReadoutAddress) || (datafileptr > iReadoutAddress + 256)))
            {
              this.readoutInfo.setErrorCode(2154);
              this.messenger.setErrorCode(2154);
              this.messenger.setTaskComplete();
              return;
            }

            // A wrap found here, but not in the header, still counts as one more wrap.
            if ((lWrapDetected) || (datafileptr < maxAddress))
            {
              if (lWrapDetected == false)
              {
                this.readoutInfo.setNewWrapCount(this.readoutInfo.getPreviousWrapCount() + 1);
                lWrapDetected = true;
                this.logger.getOnsetSystem().writeLoggingMessage("Wrap detected while processing, updated wrap count to " + this.readoutInfo.getNewWrapCount());
              }

              // continue reading from the start of the data area
              iReadoutAddress = iStartofData;
              int iSODAddress = iStartofData;
              if (iReadoutAddress % 256 > 0)
              {
                iReadoutAddress = iReadoutAddress / 256 << 8;
                iBlocksToRead = 256 - iSODAddress % 256;
              }
              else {
                iBlocksToRead = 256;
              }
              // iWrapBufferOffset records where the data after the wrap begins in the buffer, so
              // the EOF offset can be turned back into a logger address.
              iDestIndex += iSize;
              iWrapBufferOffset = iDestIndex;
              iBlockCount++;

              if (this.serialLogger.writeECommand(iReadoutAddress, 256) == 0)
              {
                if (this.serialLogger.m_objResponseData.getResponseLength() > 0)
                {
                  // Only the bytes from the start of data onward are kept; with a start of data at
                  // 64, 192 bytes are kept, starting at index 64 of the response.
                  iSize = iBlocksToRead;
                  iTotalBytesRead += iBlocksToRead;

                  try
                  {
                    byImage = OSwingUtilities.arrayCopyAndGrow(this.serialLogger.m_objResponseData.m_byLoggerData, 256 - iBlocksToRead, byImage, iDestIndex, iBlocksToRead);
                  }
                  catch (Exception e)
                  {
                    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Array index out of bounds - Response Length: " + this.logger.m_byResponse.length + ", Image Length: " + byImage.length + ", Position: " + (iReadoutAddress - iPreviousAddress) + ", Size: " + iSize);

                    this.messenger.setErrorCode(1);
                    this.messenger.setTaskComplete();
                    return;
                  }

                  iReadoutAddress += 256;
                  // True when the EOF lies inside the block just read.
                  if ((datafileptr - 2 < iReadoutAddress) && (datafileptr > iReadoutAddress - 256))
                  {
                    lDone = true;
                    this.readoutInfo.setStopped(!this.logger.isRunning());
                    iStopEOFAddress = datafileptr;
                    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "EOF was caught on turn, as wrap was detected: EOF=" + datafileptr + ", Block address=" + (iReadoutAddress - 256));
                  }
                }
              }
            }
            else {
              lDone = true;
              this.readoutInfo.setStopped(!this.logger.isRunning());
              iStopEOFAddress = datafileptr;
            }
          }
          else {
            iReadoutAddress += iSize;

            datafileptr = this.logger.getDatafilePtr();
            this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "In Readout loop: Current EOF ptr = " + datafileptr);

            // When the EOF falls inside the block just read, stop; the address is moved back so it
            // names that block.
            if ((datafileptr < iReadoutAddress - 3) && (datafileptr > iReadoutAddress - 256))
            {
              lDone = true;
              this.readoutInfo.setStopped(!this.logger.isRunning());
              iStopEOFAddress = datafileptr;
              iReadoutAddress -= iSize;
            }
          }

          iDestIndex += iSize;
          iBlockCount++;
          double dbPercentage = (double)iTotalBytesRead / iBytesToRead * 100.0D;
          int iPercentage = (int)Math.round(dbPercentage);
          // Progress is reported only when the rounded percentage goes up.
          if (iPercentage <= iLastPercentage) continue;
          this.messenger.setPercentComplete(iPercentage);
          this.logger.getOnsetSystem().writeLoggingMessage(iPercentage + "% complete");
          iLastPercentage = iPercentage;
        }
        else
        {
          this.logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE, "No data returned on READ (block) # = " + (iBlockAddress + iBlockCount) + ", retry # " + 
            ++iRetryCount);
        }
      }
    }
    catch (Exception e)
    {
      this.serialLogger.getOnsetSystem().writeLoggingMessage("Exception 1 caught");
      e.printStackTrace();
      this.messenger.setErrorCode(2013);
      this.messenger.setTaskComplete();
      return;
    }

    if (this.messenger.getWorkerQuit())
    {
      this.serialLogger.getOnsetSystem().writeLoggingMessage("Worker quit");
      this.messenger.setErrorCode(4001);
      this.messenger.setPercentComplete(0);
      this.messenger.setTaskComplete();
      return;
    }

    if (this.logger.getOnsetSystem().getIntegerLogLevel() >= 3)
    {
      this.serialLogger.getOnsetSystem().writeLoggingMessage("Readout complete: last data address read=" + iReadoutAddress + ", current EOF address=" + datafileptr + ", block count=" + iBlockCount);

      int iTempOffset = 0;
      byte[] byTemp = new byte[256];

      // Dump the last two blocks, but only when at least three blocks were read.
      if ((iTempOffset = iTotalBytesRead - 512) >= 256)
      {
        System.arraycopy(byImage, iTempOffset, byTemp, 0, 256);
        sResult = OSwingUtilities.byteArrayToString(byTemp, 256, 16);
        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Buffer address of this block=" + iTempOffset);

        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Second-to-last data block in partial read:\n" + sResult);
      }

      if (iTempOffset >= 0)
      {
        iTempOffset += 256;
        System.arraycopy(byImage, iTempOffset, byTemp, 0, 256);
        sResult = OSwingUtilities.byteArrayToString(byTemp, 256, 16);

        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Buffer address of this block=" + iTempOffset);

        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Last data block in partial read:\n" + sResult);
      }
    }

    this.logger.setUpChannels(true);


    OChannel objFirstChannel = null;
    int iBitsPerSample = 0;
    boolean lFirstChannelFound = false;
    // A sample is the sum of the bit widths of the enabled real channels, and the EOF test uses
    // the first such channel; with no such channel objFirstChannel stays null and the EOF loop
    // below fails.
    for (int i = 0; i < this.logger.getChannels().size(); i++)
    {
      OChannel objChannel = (OChannel)this.logger.getChannels().get(i);
      if ((objChannel.isEnabled()) && (objChannel.isReal()))
      {
        iBitsPerSample += objChannel.getBitSize();
        if (!lFirstChannelFound)
        {
          objFirstChannel = objChannel;
          lFirstChannelFound = true;
        }
      }
    }
    System.out.println("Bits/Sample:" + iBitsPerSample);

    // the EOF marker is all ones over the first channel's bit width
    int iEOFBits = 1;

    // A 12-bit channel gives 0xFFF.
    for (int i = 0; i < objFirstChannel.getBitSize() - 1; i++)
    {
      iEOFBits = (iEOFBits << 1) + 1;
    }
    this.readoutInfo.setEOFBitSize(objFirstChannel.getBitSize());
    System.out.println("---------------->EOF size: " + this.readoutInfo.getEOFBitSize());
    System.out.flush();

    long lSampleBitOffset = 0L;
    long lStickyBitOffset = 0L;
    // A start byte of 0 means a first readout, which begins at the start of data; otherwise it
    // begins at the old EOF's place in the first block read.
    if (this.startByte == 0)
      lStickyBitOffset = lSampleBitOffset = iStartofData << 3;
    else {
      lStickyBitOffset = lSampleBitOffset = (iFirstDataBlockOffset << 3) + this.bitOffset;
    }
    // Stop early enough that a full EOF-width field still fits inside the bytes read.
    long lEndCheck = (iTotalBytesRead << 3) - this.readoutInfo.getEOFBitSize();

    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Starting EOF search at logger start address=" + this.startByte + ", logger data bit offset=" + (lSampleBitOffset + (iPreviousAddress << 3)) + ", buffer bit offset=" + lSampleBitOffset + ", iBytesRead=" + iTotalBytesRead + ", bit limit address=" + lEndCheck + ", event flag size=" + this.readoutInfo.getEOFBitSize());


    boolean lEOFFound = false;
    long lLastOffset = lSampleBitOffset;

    // Steps one whole sample at a time, so an EOF marker is recognised only where it lines up with
    // a sample boundary.
    while (lSampleBitOffset <= lEndCheck)
    {
      int iEndCheck = 0;
      try
      {
        iEndCheck = (int)OSample.longGetXBits(byImage, (int)lSampleBitOffset, 
          (byte)objFirstChannel.getBitSize());
      }
      catch (Exception e)
      {
        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message=" + e.getMessage());

        break;
      }

      lLastOffset = lSampleBitOffset;
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Current data bit offset=" + lSampleBitOffset + ", iEndCheck=" + Integer.toHexString(iEndCheck));

      if (iEndCheck == iEOFBits)
      {
        this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "---------------->Found EOF at: " + lSampleBitOffset);

        lEOFFound = true;
        break;
      }
      lSampleBitOffset += iBitsPerSample;
    }

    if (!lEOFFound)
    {
      // A missing EOF is accepted only when the logger stopped with its memory full.
      if ((!this.readoutInfo.isStopped()) || (iStopEOFAddress != this.logger.getNativeMemorySize()))
      {
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "ERROR - NO EOF FOUND IN PARTIAL READOUT DATA");
        sResult = OSwingUtilities.byteArrayToString(byImage, 256, 16);
        System.out.println("Bit offset: " + this.bitOffset);
        System.out.println("Start address: " + this.startByte);
        System.out.println("Previous EOF bit size: " + this.readoutInfo.getEOFBitSize());
        System.out.println("Data:\n" + sResult);
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        this.messenger.setErrorCode(1);
        this.messenger.setTaskComplete();
        return;
      }
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "No EOF was found, but memory was completely filled - continue processing...");

      // If the last sample checked reached the end of the data read, treat the end of native
      // memory as the new EOF.
      if (lEndCheck - lLastOffset < iBitsPerSample) {
        lSampleBitOffset = this.logger.getNativeMemorySize() << 3;
      }

    }
    else
    {
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "EOF was found - old EOF byte address=" + this.startByte + ", iEOFCurrentAddress=" + iStopEOFAddress + ", iSODAddress=" + iStartofData + ", lEOFBitOffset=" + lSampleBitOffset + ", iWrapBufferOffset=" + iWrapBufferOffset + ", old Bit offset=" + this.bitOffset + ", bit offset sticky=" + lStickyBitOffset);


      if (this.startByte != 0)
      {
        if (this.startByte > iStopEOFAddress)
        {
          // EOF lies in the part read after wrapping to the start of data
          lSampleBitOffset = (iStartofData << 3) + (lSampleBitOffset - (iWrapBufferOffset << 3));
        }
        else
        {
          // Converts the offset in the buffer back to a logger bit address by removing the start
          // offset in the first block and adding the old EOF address.
          lSampleBitOffset += (this.startByte << 3) + this.bitOffset - lStickyBitOffset;
        }
      }

    }

    int iByteAddress = (int)(lSampleBitOffset / 8L);
    this.logger.getOnsetSystem().writeLoggingMessage("New EOF bit address=" + lSampleBitOffset + ", byte address=" + iByteAddress + ", bit offset in EOF byte=" + lSampleBitOffset % 8L);

    this.readoutInfo.setNewEOF(lSampleBitOffset);
    SimpleDateFormat objDateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance();



    objDataSet = new ODataSet(this.logger.getChannels(), this.logger);
    objDataSet.m_loggerImage = new OResponseData(byImage.length);
    objDataSet.setInterval(this.logger.getInterval());
    objDataSet.setLastLaunchTime(this.logger.getLastLaunchTime());
    System.out.println("Last Launch:" + objDateFormat.format(this.logger.getLastLaunchTime().getTime()));

    Calendar firstSampleCalendar = (Calendar)this.logger.getLastLaunchTime().clone();
    if (this.readoutInfo.getPreviousEOF() != 0L)
    {
      // Continues one interval after the last sample already taken; the interval is truncated to
      // whole milliseconds.
      firstSampleCalendar.setTimeInMillis(this.readoutInfo.getLastSampleTime() + (int)(this.logger.getInterval() * 1000.0D));
    }
    else
    {
      // On a first readout the first sample comes after the launch delay, and field 14
      // (milliseconds) is then cleared.
      firstSampleCalendar.add(14, this.logger.getDelay() * 1000);
      firstSampleCalendar.clear(14);
    }
    System.out.println("First Sample:" + objDateFormat.format(firstSampleCalendar.getTime()));
    objDataSet.setFirstSampleTime(firstSampleCalendar);
    objDataSet.setTZOffset(this.logger.getTZOffset());
    objDataSet.setRawTZOffset(this.logger.getRawTZOffset());

    this.logger.setLoggerParameters(new OLogger$OLoggerParameters(objDataSet, this.logger));

    for (int i = 0; i < objDataSet.getChannels().size(); i++)
    {
      OChannel objChannel = (OChannel)objDataSet.getChannels().get(i);
      objChannel.setFirstSampleTime(firstSampleCalendar);
      objChannel.setLoggerParameters(this.logger.getLoggerParameters());
      objChannel.setIntervals(this.logger.getIntervalCollection());
    }

    if (this.logger.getDataSet() != null)
      this.logger.setDataSet(0, objDataSet);
    else {
      this.logger.addDataSet(objDataSet);
    }

    try {
      // Bytes from the old EOF to the new one, plus the EOF marker rounded up to whole bytes: a
      // 12-bit marker adds 2.
      int iSize = iByteAddress - this.startByte;
      if (lEOFFound)
      {
        iSize += this.readoutInfo.getEOFBitSize() / 8;
        if (this.readoutInfo.getEOFBitSize() % 8 > 0)
          iSize++;
      }
      // Copies every byte read, although the response length set below covers only the range up to
      // the EOF.
      System.arraycopy(byImage, 0, objDataSet.m_loggerImage.m_byLoggerData, 0, iTotalBytesRead);

      objDataSet.m_loggerImage.setResponseLength(iSize);
      objDataSet.m_loggerImage.setBeginDataBlockAddress(iPreviousAddress);
      objDataSet.m_loggerImage.setBlocksReadFromBegin(iTotalBytesRead / 256);
    }
    catch (Exception e) {
      this.serialLogger.getOnsetSystem().writeLoggingMessage("ERROR IN ARRAY COPY");
      this.messenger.setErrorCode(1);
      this.messenger.setTaskComplete();
      return;
    }
    if (this.startByte == 0)
    {
      try {
        this.logger.parseSensorData(objDataSet, iTotalBytesRead, this.messenger);
      }
      catch (Exception e) {
        this.serialLogger.getOnsetSystem().writeLoggingMessage("ERROR IN FULL PARSE");
        this.messenger.setErrorCode(1);
        this.messenger.setTaskComplete();
        return;
      }

    }
    else
    {
      try
      {
        // The parse starts at the bit of the old EOF within the buffer, the same offset as the EOF
        // search.
        this.serialLogger.parsePartialData(this.logger.getDataSet(), this.readoutInfo.getLastSampleTime(), (iFirstDataBlockOffset << 3) + this.bitOffset, iTotalBytesRead, 
          this.messenger);
      }
      catch (Exception e) {
        this.serialLogger.getOnsetSystem().writeLoggingMessage("ERROR IN PARTIAL PARSE");
        this.messenger.setErrorCode(1);
        // Unlike the other errors, this path does not return, so the sample count and completion
        // code below still run and overwrite error code 1.
        this.messenger.setTaskComplete();
      }
    }




    // The sample count comes from the first enabled channel only.
    int iSamples = 0;
    for (int i = 0; i < objDataSet.getChannels().size(); i++)
    {
      OChannel objChannel = (OChannel)objDataSet.getChannels().get(i);
      if (objChannel.isEnabled())
      {
        iSamples = objChannel.getSampleCount();
        break;
      }
    }
    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Number of samples=" + iSamples);

    this.readoutInfo.setLastSampleTime((long)(objDataSet.getFirstSampleTime().getTimeInMillis() + (iSamples - 1) * this.logger.getInterval() * 1000.0D));

    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "New Last Sample Time: " + objDateFormat.format(new Date(this.readoutInfo.getLastSampleTime())));

    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Setting Task Complete");

    // 2153 tells the caller the logger has stopped even though the readout succeeded.
    if (this.readoutInfo.isStopped())
      this.messenger.setErrorCode(2153);
    else {
      this.messenger.setErrorCode(0);
    }
    this.messenger.setTaskComplete();
  }

  /**
   * The EOF pointer divided by 256 gives its block number.
   */
  public int getCurrentEOFBlock() {
    return this.serialLogger.getDatafilePtr() / 256;
  }
}
