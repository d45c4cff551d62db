package RalreVan.logger.usb;
import Milebex.OSwingUtilities;
import Milebex.parsedebug.ChannelParseInformation;
import Milebex.parsedebug.ViewEventDialog;
import Milebex.parsedebug.ViewSampleDialog;

import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OMessenger;
import RalreVan.OSample;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.wrap.OLoggerUFWrap;
import RalreVan.logger.usb.wrap.OLoggerUFWrap.OBlockEventHeader;
import RalreVan.measurement.OMeasurement;

import java.awt.Color;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import javax.swing.JOptionPane;

/**
 * Base class for the USB data loggers.
 */
public abstract class OLoggerUSB extends OLogger {

    private int bitAddressOffset;
    private byte batteryType = 4;
    private byte batteryType2;
    private boolean autoRelaunchEnabled = true;
    private RelaunchCommandManager relaunchCommandManager;

    /**
     * Parses the logger image of the data set into channel samples and events.
     *
     * @return the number of samples parsed, 0 when a wrapped image yields no block
     *         event header pages, or -1 when the worker was told to quit.
     */
    public int parseSensorData(ODataSet ODS, int maxAddress, OMessenger oPB, boolean wasAborted)
    {
        try
        {
            long eventTimeOffset = 0L;

            long bodHeaderBlockNumber = 0;
            long eohHeaderBlockNumberWhenWrapped = 0;

            boolean wrapActionTaken = false;
            double multiIntervalSequenceEntry = 0.0;

            int eventCount = 0, sampleCount = 0;
            int numBytes = 0, bufferSize = 0;
            int bitsPerSample = 0, firstChannelBitSize = 0;
            BigInteger value = new BigInteger("0");
            ViewSampleDialog vsd = null;
            ViewEventDialog ved = null;

            Color[] lineColors = new Color[] { Color.pink, Color.lightGray,
                    Color.cyan, Color.yellow };
            ArrayList parseOutputInformation = null;
            int[] parseOutputMap = null;
            Map scopeMappings = null;
            double currentIntervalSeconds = 0.0;
            double nextIntervalSeconds = 0.0;
            boolean multiIntervalScenario = false;
            int maxApproxSampleSize = 0;
            OChannel[] olChannels;

            // First scan for wrapped pages
            scanForWrappedPageCount(maxAddress);

            olChannels = new OChannel[ODS.getChannels().size()];

            // Mark the enabled channels as used for calculations
            for (int i = 0; i < ODS.getChannels().size(); i++)
            {
                olChannels[i] = ((OChannel) ODS.getChannels().get(i));
                if (olChannels[i].isEnabled())
                    olChannels[i].setUsedInCalculation(true);
            }

            if (getOnsetSystem().getMilebexFrame().showSampleInformation())
            {
                parseOutputInformation = new ArrayList();
                parseOutputMap = new int[olChannels.length];
                scopeMappings = new HashMap();
            }

            int colorIndex = -1;
            for (int i = 0; i < olChannels.length; i++)
            {
                if ((olChannels[i].isReal()) && (olChannels[i].isUsedInCalculation()))
                    bitsPerSample += olChannels[i].getBitSize();
                if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                {
                    OChannel currentChannel = olChannels[i];
                    if (currentChannel.isEnabled() && currentChannel.isReal())
                    {
                        colorIndex += 1;
                        OMeasurement currentChannelMeasurement = currentChannel.getMeasurementObj();
                        if (currentChannel.getSensorDeviceID() == -74 || currentChannel.getSensorDeviceID() == -73 || currentChannel.getSensorDeviceID() == -72)
                        {
                            parseOutputInformation.add(new ChannelParseInformation(currentChannel.getMeasurementObj().getClass().getName(),
                                                                                   currentChannel.getShortDescription(), currentChannel.getBitSize(),
                                                                                   lineColors[(colorIndex % 4)], 0, 0.0,
                                                                                   currentChannelMeasurement.getUnitOptions()[currentChannelMeasurement.getPrefUSUnitIndex()]));
                        }
                        else
                        {
                            parseOutputInformation.add(new ChannelParseInformation(currentChannel.getMeasurementObj().getClass().getName(),
                                                                                   currentChannel.getShortDescription(), currentChannel.getBitSize(),
                                                                                   lineColors[(colorIndex % 4)], 0, 0.0,
                                                                                   currentChannelMeasurement.getUnitOptions()[currentChannelMeasurement.getPrefSIUnitIndex()]));
                        }
                        parseOutputMap[i] = colorIndex;
                        scopeMappings.put(currentChannel.getObjectId().get(), Integer.valueOf(colorIndex));
                    }
                }
                else if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                    parseOutputMap[i] = -1;
            }

            if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                ChannelParseInformation.setParseChannelMap(scopeMappings);

            int maxAddressBits = getMemorySize() << 3;

            if (bitsPerSample > 0)
            {
                bufferSize = ODS.getLoggerImage().getResponseLength();
                numBytes = bufferSize - getStartOfData();
                maxApproxSampleSize = numBytes / (getSampleSize() / 8);
            }
            else if (getLoggingInterval() > 0.0)
            {
                maxApproxSampleSize = (int) (-1.0 / getLoggingInterval() * (bitsPerSample / 8));
            }

            getOnsetSystem().writeLoggingMessage("Buffer size=" + bufferSize + ", Samples expected=" + maxApproxSampleSize);
            getOnsetSystem().writeLoggingMessage("Start of data=" + getStartOfData() + ", Memory size=" + super.getMemorySize());
            getOnsetSystem().writeLoggingMessage("Bits per sample=" + bitsPerSample
                                                 + ",  Initial Logging interval=" + getLoggingInterval());

            int spaceBuffer = (int) (maxApproxSampleSize + maxApproxSampleSize * 0.1D);
            spaceBuffer = Math.max(spaceBuffer, maxApproxSampleSize + 5);
            for (int i = 0; i < olChannels.length; i++)
            {
                if (olChannels[i].isUsedInCalculation())
                    olChannels[i].createDataArray(spaceBuffer);
            }

            int bitCount = getStartOfData() << 3;

            // Bit size of the first channel used in calculation
            for (int i = 0; i < olChannels.length; i++)
            {
                if (olChannels[i].isUsedInCalculation())
                {
                    firstChannelBitSize = olChannels[i].getBitSize();
                    break;
                }
            }
            int eventBits = firstChannelBitSize;
            int eventFlag = firstChannelBitSize + 4;
            // An event starts with eventBits set bits, followed by a 4-bit event type
            int eventFlagVal = 0;
            for (int i = 0; i < eventBits; i++)
            {
                eventFlagVal <<= 1;
                eventFlagVal |= 1;
            }

            byte eventFieldSize = ((byte) (eventBits + 4));

            Calendar eventTimestamper = Calendar.getInstance();
            eventTimestamper.setTimeZone(ODS.getLastLaunchTime().getTimeZone());
            eventTimestamper.setTime(ODS.getLastLaunchTime().getTime());
            eventTimestamper.set(14, ODS.getLastLaunchTime().get(14));

            Calendar newEventTimestamp = Calendar.getInstance();
            newEventTimestamp.setTimeZone(ODS.getFirstSampleTime().getTimeZone());
            newEventTimestamp.setTime(ODS.getFirstSampleTime().getTime());
            newEventTimestamp.set(14, ODS.getFirstSampleTime().get(14));

            DateFormat dateFormat;
            if (getLoggingInterval() < 1.0D)
                dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS zzz");
            else
            {
                dateFormat = DateFormat.getDateTimeInstance(3, 0);
            }
            dateFormat.setTimeZone(newEventTimestamp.getTimeZone());

            getOnsetSystem().writeLoggingMessage("First sample time in parser= "
                                                 + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));

            getOnsetSystem().writeLoggingMessage("Current EOH= " + getEndOfHeader()
                                                 + ", Current SOD= " + getStartOfData());
            getOnsetSystem().writeLoggingMessage("Current EOF=" + getDatafilePtr()
                                                 + ", Initial Interval=" + getLoggingInterval());
            getOnsetSystem().writeLoggingMessage("Current bit=" + bitCount
                                                 + ", Bits per sample=" + bitsPerSample);
            getOnsetSystem().writeLoggingMessage("Number of expected samples=" + maxApproxSampleSize
                                                 + ", Sample space allocation=" + spaceBuffer);
            getOnsetSystem().writeLoggingMessage("First Channel bit size=" + firstChannelBitSize
                                                 + ", Event flag=" + Integer.toHexString(eventFlagVal));

            if ((getLaunchParameters().getIntervalCount() > 1) || (supportsVariableIntervals()))
            {
                nextIntervalSeconds = currentIntervalSeconds = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
                multiIntervalSequenceEntry = 0.0 - currentIntervalSeconds * 1000.0D;
                createTimeArray(spaceBuffer);
                multiIntervalScenario = true;
                getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is "
                                                     + currentIntervalSeconds + ", and time array size is "
                                                     + spaceBuffer);
            }
            else
            {
                multiIntervalScenario = false;
                if(getLaunchParameters().getIntervalCount() > 0)
                    nextIntervalSeconds = currentIntervalSeconds = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
                getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is "
                                                     + currentIntervalSeconds);
            }

            byte[] dataXferBuf = null;

            // For wrapped loggers the data and the first and last block event headers
            // come from the wrap parser.
            if ((getLaunchParameters().getWrapEnabled()) && (this instanceof OLoggerUFWrap) )
            {
                OLoggerUFWrap wrapParser = (OLoggerUFWrap) this;
                maxAddressBits = wrapParser.getWrapPageSize() << 3;
                // Reassemble the wrapped pages; the block event headers give the start of the sample data.
                try {
                    if(wrapParser.reassembleWrappedData(ODS.getLoggerImage().getLoggerData(), eventBits) <= 0) {
                        getOnsetSystem().writeLoggingMessage("OLoggerUSB.parseSensorData - initial parsing of the wrapped memory image yielded no BEH pages.");
                        return 0;
                    }
                } catch (CorruptBlockEventHeaderException e) {
                    throw e;
                }
                dataXferBuf = ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(0)).getData();
                bitCount = (int) ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(0)).getSampleBitAddress();
                bodHeaderBlockNumber = ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(0)).getBlockCount();
                eohHeaderBlockNumberWhenWrapped = ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(wrapParser.getBlockEventHeaders().size()-1)).getBlockCount();
                if(bodHeaderBlockNumber != 1) {
                    wrapActionTaken = true;
                    Calendar firstSampleTimePostWrap = (Calendar)ODS.getLastLaunchTime().clone();
                    firstSampleTimePostWrap.add(Calendar.SECOND, (int) ((OBlockEventHeader) wrapParser.getBlockEventHeaders().get(0)).getSecondsSinceLaunch());
                    firstSampleTimePostWrap.clear(Calendar.MILLISECOND);

                    getOnsetSystem().writeLoggingMessage("First sample time after adjustment of wrap = "
                            + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, firstSampleTimePostWrap.getTime())
                            + ", block # " + bodHeaderBlockNumber
                            );

                    eventTimestamper.setTime(firstSampleTimePostWrap.getTime());
                    getOnsetSystem().writeLoggingMessage("First event time after adjustment of wrap = "
                            + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, firstSampleTimePostWrap.getTime())
                            );

                    ODS.getFirstSampleTime().setTime(firstSampleTimePostWrap.getTime());
                    for (int i = 0; i < ODS.getChannels().size(); i++) {
                        ((OChannel) ODS.getChannels().get(i)).setFirstSampleTime(firstSampleTimePostWrap);
                    }
                    firstSampleTimePostWrap.add(Calendar.SECOND, -(int)currentIntervalSeconds);
                    newEventTimestamp.setTime(firstSampleTimePostWrap.getTime());

                    if(((OBlockEventHeader)wrapParser.getBlockEventHeaders().get(0)).getInterval() != 0)
                    {
                        nextIntervalSeconds = ((OBlockEventHeader)wrapParser.getBlockEventHeaders().get(0)).getInterval();
                        getOnsetSystem().writeLoggingMessage("Reset current interval from the wrapped BEH, is now " + nextIntervalSeconds);
                    }
                }
            }
            else {
                dataXferBuf = ODS.getLoggerImage().getLoggerData();
            }

            for (int i = 0; i < olChannels.length; i++)
            {
                olChannels[i].getSensorData().begin();
                olChannels[i].getTimeData().begin();
            }

            boolean breakLoop = false;

            if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                vsd = new ViewSampleDialog(getOnsetSystem().getMilebexFrame());
            if (getOnsetSystem().getMilebexFrame().showEventInformation())
            {
                ved = new ViewEventDialog(getOnsetSystem().getMilebexFrame());
                ved.setUpDialog(getStartOfData(), firstChannelBitSize, this, getLaunchParameters().getWrapEnabled());
            }
            while( !breakLoop )
            {
                if ((oPB != null) && (oPB.getWorkerQuit()))
                {
                    breakLoop = true;
                    oPB.setPercentComplete(0);
                    oPB.setTaskComplete();
                    return -1;
                }

                if (bitCount + eventFieldSize < maxAddressBits)
                {
                    int endCheckData;
                    try
                    {
                        endCheckData = OSample.intGetXBits(dataXferBuf, bitCount, eventFieldSize);
                    }
                    catch (Exception exEndCheck)
                    {
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when checking for EOF data, message = " + exEndCheck.getMessage());

                        OEvent eofEvent = new OEvent(0);
                        eofEvent.setDescription(getEventEntry((byte) 15).getDescription());
                        eofEvent.setEventType((byte) 15);
                        eofEvent.setTemporalOffset(0L);
                        eofEvent.setDateTime(eventTimestamper);
                        ODS.addEvent(eofEvent);
                        getOnsetSystem().writeLoggingMessage("EOF created(2), Event time = "
                                                             + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));
                        break;
                    }

                    getOnsetSystem().writeLoggingMessage(Level.FINEST, "EndCheck data =" + Integer.toHexString(endCheckData));

                    byte eventType = -1;
                    boolean isEvent = false;
                    if (endCheckData >>> 4 == eventFlagVal)
                    {
                        isEvent = true;
                        int eventIdentifier = endCheckData & 0xF;
                        eventType = (byte) eventIdentifier;
                    }

                    int curBit = bitCount;
                    int curByte = bitCount / 8;
                    if ((eventType != 15) && (curByte <= super.getMemorySize()) && (curByte <= maxAddress) && (endCheckData != -1))
                    {
                        if (!isEvent)
                        {
                            if (maxAddressBits < bitCount + bitsPerSample)
                            {
                                OEvent eo = new OEvent();
                                eo.setDescription(getEventEntry((byte) 15).getDescription());
                                eo.setEventType((byte) 15);
                                eo.setTemporalOffset(0L);
                                eo.setDateTime(eventTimestamper);
                                ODS.addEvent(eo);
                                getOnsetSystem().writeLoggingMessage("EOF created(3), Event time = "
                                                                     + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));

                                breakLoop = true;
                            }
                            else if (bitsPerSample > 0)
                            {
                                if (multiIntervalScenario)
                                {
                                    multiIntervalSequenceEntry += (currentIntervalSeconds * 1000.0D);
                                    setTimeValue(sampleCount, multiIntervalSequenceEntry);
                                }

                                sampleCount++;
                                eventTimestamper.setTime(newEventTimestamp.getTime());

                                eventTimeOffset = 0L;

                                getOnsetSystem().writeLoggingMessage(Level.FINEST, "Sample " + sampleCount + " time = " + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));

                                int numBits = bitsPerSample;
                                long sampleBits;
                                try
                                {
                                    sampleBits = OSample.longGetXBits(dataXferBuf, bitCount, (byte) numBits);
                                    value = new BigInteger("" + sampleBits);
                                }
                                catch (Exception exGetVal)
                                {
                                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + exGetVal.getMessage());

                                    value = new BigInteger("0");
                                    breakLoop = true;
                                    continue;
                                }

                                int[] chanVals = { 0, 0, 0 };

                                for (int i = olChannels.length; i > 0; i--)
                                {
                                    OChannel currentChannel = olChannels[(i - 1)];
                                    if ((!currentChannel.isReal()) || (!currentChannel.isUsedInCalculation()))
                                        continue;
                                    int numBitsCh = currentChannel.getBitSize();
                                    char mask = '\000';
                                    for (int ma = 0; ma < numBitsCh; ma++)
                                    {
                                        mask = (char) (mask << '\001');
                                        mask = (char) (mask | '\001');
                                    }

                                    chanVals[0] = ((int) (sampleBits & mask));
                                    currentChannel.setTempRawValue(chanVals[0]);
                                    if (currentChannel.getSecondaryChannelCount() <= 0)
                                    {
                                        OMeasurement measi = currentChannel.getObjMeasurement();
                                        double dCVal = measi.Xfer(chanVals);

                                        if (vsd != null)
                                        {
                                            int channelMapIndex = ChannelParseInformation.getParseChannelMap(currentChannel.getObjectId().get());
                                            if (channelMapIndex != -1)
                                            {
                                                ChannelParseInformation cpi = (ChannelParseInformation) parseOutputInformation.get(channelMapIndex);
                                                cpi.update(chanVals[0], dCVal);
                                            }
                                        }

                                        try
                                        {
                                            currentChannel.addSensorDataValue(dCVal);
                                        }
                                        catch (Exception exceptionData)
                                        {
                                            System.out.println("Exception caught on adding data to array");
                                            if (vsd != null)
                                                vsd.dispose();
                                            value = new BigInteger("0");
                                        }
                                        sampleBits >>>= numBitsCh;
                                    }
                                    else {
                                        sampleBits >>>= numBitsCh;
                                    }
                                }

                                for (int i = 0; i < olChannels.length; i++)
                                {
                                    OChannel currentChannel = olChannels[i];
                                    if ((currentChannel.getSecondaryChannelCount() <= 0)
                                        || (!currentChannel.isUsedInCalculation())) {
                                        continue;
                                    }
                                    boolean calcAsGarbage = false;
                                    if (currentChannel.getSecondaryChannelCount() > 0) {
                                        double dComputedValue;

                                        for (int j = 0; j < currentChannel.getSecondaryChannelCount(); j++)
                                        {
                                            int fuIndex = currentChannel.getSecondaryChannelIndex(j);
                                            OChannel feedingChannel = olChannels[fuIndex];
                                            if ((!feedingChannel.isEnabled()) && (!feedingChannel.isUseAsSingle())) {
                                                calcAsGarbage = true;
                                            }
                                            else {
                                                chanVals[j] = feedingChannel.getTempRawValue();
                                            }
                                        }

                                        if (calcAsGarbage) {
                                            dComputedValue = -888.888D;
                                        }
                                        else
                                        {
                                            OMeasurement objMeasurement = currentChannel.getObjMeasurement();
                                            dComputedValue = objMeasurement.Xfer(chanVals);
                                            if (vsd != null)
                                            {
                                                int channelMapIndex = ChannelParseInformation.getParseChannelMap(currentChannel.getObjectId().get());
                                                if (channelMapIndex != -1)
                                                {
                                                    ChannelParseInformation cpi = (ChannelParseInformation) parseOutputInformation.get(channelMapIndex);
                                                    cpi.update(currentChannel.getTempRawValue(), dComputedValue);
                                                }
                                            }
                                        }

                                        try
                                        {
                                            currentChannel.addSensorDataValue(dComputedValue);
                                        }
                                        catch (Exception exceptionData)
                                        {
                                            System.out.println("Exception caught on adding data to array");
                                        }
                                    }
                                }

                                bitCount += numBits;

                                StringBuilder dataBuf = new StringBuilder(value.toString(2));
                                while (dataBuf.length() < bitsPerSample)
                                    dataBuf.insert(0, "0");

                                if (vsd != null)
                                {
                                    vsd.setUpDialog(getStartOfData(), dataBuf.toString(), newEventTimestamp,
                                                    bitCount, sampleCount, bitsPerSample, parseOutputInformation.size(), getLaunchParameters().getWrapEnabled());
                                    if ((vsd.shouldView(sampleCount, newEventTimestamp)))
                                    {
                                        vsd.addChannelInformation(parseOutputInformation);
                                        vsd.setVisible(true);
                                        if (!vsd.wasOKClicked())
                                        {
                                            vsd.dispose();
                                            vsd = null;
                                        }
                                    }
                                }

                                if ((supportsVariableIntervals()) && (nextIntervalSeconds != currentIntervalSeconds)) {
                                    currentIntervalSeconds = nextIntervalSeconds;
                                }
                                if (currentIntervalSeconds < 1.0D) {
                                    newEventTimestamp.add(14, (int) (currentIntervalSeconds * 1000.0D));
                                }
                                else
                                {
                                    newEventTimestamp.add(13, (int) currentIntervalSeconds);
                                }
                            }
                            else
                            {
                                breakLoop = true;
                            }
                        }
                        else
                        {
                            eventCount++;
                            int numBits = eventFlag;
                            byte eventDataSize;
                            try
                            {
                                eventDataSize = (byte) OSample.intGetXBits(dataXferBuf, bitCount + eventFlag, 4);
                            }
                            catch (Exception exEvDataSize)
                            {
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + exEvDataSize.getMessage());
                                breakLoop = true;
                                continue;
                            }

                            OEvent evv = new OEvent(eventDataSize);
                            evv.setDescription(getEventEntry(eventType).getDescription());
                            evv.setEventType(eventType);

                            int curBitX = bitCount + numBits + 4;
                            if (eventDataSize > 0)
                            {
                                long eventDataSigned;
                                try
                                {
                                    eventDataSigned = OSample.longGetXBits(dataXferBuf, curBitX,
                                                                           (byte) (eventDataSize << 2));
                                }
                                catch (Exception exEvSignedData)
                                {
                                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + exEvSignedData.getMessage());
                                    breakLoop = true;
                                    continue;
                                }
                                if (evv.getEventType() == 14)
                                {
                                    byte subEventCode = (byte) (eventDataSigned >> (eventDataSize << 2) - 8 & 0xFF);
                                    evv.setEventSubcode(subEventCode);
                                    evv.setDescription(getEventEntryCustom(subEventCode).getDescription());
                                    evv.setTemporalOffset(0L);

                                    switch (subEventCode)
                                    {
                                    case 2:
                                        evv.setDescription(getEventEntryCustom((byte) 2).getDescription());

                                        int newIntervalSeconds = (int) (eventDataSigned & 0xFFFF);

                                        if ((supportsVariableIntervals()) && (getLaunchParameters().getIntervalChangeTriggerMinValue() != 65535))
                                            newEventTimestamp.setTimeInMillis(eventTimestamper.getTimeInMillis());
                                        else
                                            newEventTimestamp.add(13, newIntervalSeconds - (int) currentIntervalSeconds);

                                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Next sample timestamp will be "
                                                                             + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));

                                        if (supportsVariableIntervals())
                                        {
                                            currentIntervalSeconds = eventTimeOffset;
                                            eventTimeOffset = 0L;

                                            nextIntervalSeconds = newIntervalSeconds;
                                        }
                                        else
                                            currentIntervalSeconds = newIntervalSeconds;

                                        getOnsetSystem().writeLoggingMessage(Level.FINER, "New multi-interval logging interval is "
                                                                             + newIntervalSeconds
                                                                             + ", samples processed so far = "
                                                                             + sampleCount);
                                        break;

                                    case 0:
                                        getOnsetSystem().writeLoggingMessage("Processing host-custom event, looking for specific identity");
                                        try
                                        {
                                            byte mySpecificIdentity = (byte) (int) (eventDataSigned >> (eventDataSize << 2) - 16 & 0xFF);
                                            getOnsetSystem().writeLoggingMessage("Processing host-custom event, specific identity is "
                                                                                 + Integer.toHexString(mySpecificIdentity));
                                            if (mySpecificIdentity == 15)
                                            {
                                                if (((OEvent) ODS.getEvents().get(ODS.getEvents().size() - 1)).getEventType() == 6)
                                                {
                                                    ODS.getEvents().remove(ODS.getEvents().size() - 1);
                                                }
                                                evv.setIsValid(false);
                                            }
                                        }
                                        catch (Exception exSpecific)
                                        {
                                            getOnsetSystem().writeLoggingMessage("Exception caught while processing a EVENT_SUBEVENT_HOST_CUSTOM event = "
                                                                                 + exSpecific.getLocalizedMessage());
                                        }
                                        break;

                                    case 7:
                                        getOnsetSystem().writeLoggingMessage("U26 new sensor cap event");
                                        try
                                        {
                                            eventDataSigned = OSample.longGetXBits(dataXferBuf, curBitX + 8,
                                                                                   (byte) (eventDataSize - 2 << 2));
                                        }
                                        catch (Exception ex)
                                        {
                                        }
                                        evv.setTemporalOffset(eventDataSigned);
                                        break;

                                    case 8:
                                        getOnsetSystem().writeLoggingMessage("U26 expired sensor cap event");
                                        break;

                                    case 9:
                                        getOnsetSystem().writeLoggingMessage("U26 missing sensor cap event");
                                        break;

                                    case 10:
                                        getOnsetSystem().writeLoggingMessage("U26 sensor timeout event");
                                        break;

                                    case 11:
                                        getOnsetSystem().writeLoggingMessage("U26 sensor out-of-range event");
                                        break;

                                    case 12:
                                        getOnsetSystem().writeLoggingMessage("U26 sensor error event");
                                        break;

                                    case 1:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    default:
                                        getOnsetSystem().writeLoggingMessage("Unknown custom event encountered, = " + subEventCode);
                                    }
                                }
                                else
                                {
                                    if ((bitsPerSample > 0) && (eventDataSigned > currentIntervalSeconds) && (evv.getEventType() != 2))
                                    {
                                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + evv.getDescription() + " interval offset = " + eventDataSigned
                                                                             + " is invalid, at bit address = " + bitCount);
                                        if (ved != null)
                                        {
                                            ved.newEvent(eventCount, eventTimestamper, curBit, evv, dataXferBuf);
                                            ved.setVisible(true);
                                            if (!ved.wasOKClicked())
                                            {
                                                ved.dispose();
                                                ved = null;
                                            }
                                        }

                                        OEvent eo = new OEvent(0);
                                        eo.setDescription(getEventEntry((byte) 15).getDescription());
                                        eo.setEventType((byte) 15);
                                        eo.setTemporalOffset(0L);
                                        eo.setDateTime(eventTimestamper);
                                        ODS.addEvent(eo);
                                        getOnsetSystem().writeLoggingMessage("Invalid offset found, EOF generated, Event time = "
                                                                             + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));
                                        JOptionPane.showMessageDialog(null, olmessageBundle.getString("an.invalid.interval.value"),
                                                                      olmessageBundle.getString("error.processing.data.file"), 0);
                                        breakLoop = true;
                                        continue;
                                    }

                                    evv.setTemporalOffset(eventDataSigned);
                                    eventTimeOffset += eventDataSigned;
                                }
                            }
                            else
                                evv.setTemporalOffset(0L);
                            if ((sampleCount == 0) && (eventCount == 1) && (eventBits == 0)) {
                                evv.setTemporalOffset(evv.getTemporalOffset() - getLaunchParameters().getDelay());
                            }
                            eventTimestamper.add(13, (int) evv.getTemporalOffset());
                            evv.setDateTime(eventTimestamper);

                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Event "
                                                                 + evv.getDescription()
                                                                 + " time  "
                                                                 + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, evv.getDateTime().getTime()));

                            if (evv.isValid())
                                ODS.addEvent(evv);
                            if (evv.getEventType() == 2)
                            {
                                if ((eventCount == 1) && (sampleCount == 0))
                                {
                                    newEventTimestamp.setTime(eventTimestamper.getTime());
                                    newEventTimestamp.clear(14);
                                    evv.setDateTime(newEventTimestamp);
                                    getOnsetSystem().writeLoggingMessage("New starting time = "
                                                                         + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));
                                    ODS.getFirstSampleTime().setTime(newEventTimestamp.getTime());
                                    for (int i = 0; i < olChannels.length; i++)
                                        olChannels[i].getFirstSampleTime().setTime(newEventTimestamp.getTime());
                                    getLaunchParameters().setDelay((int) evv.getTemporalOffset());
                                }
                            }
                            if ((ved != null) && (ved.shouldView(eventCount, eventTimestamper)))
                            {
                                ved.newEvent(eventCount, eventTimestamper, curBit, evv, dataXferBuf);
                                ved.setVisible(true);
                                if (!ved.wasOKClicked())
                                {
                                    ved.dispose();
                                    ved = null;
                                }
                            }

                            bitCount = curBitX + (eventDataSize << 2);
                        }
                    }
                    else
                    {
                        if (eventType == 15)
                        {
                            OEvent eofEvent = new OEvent(0);
                            eofEvent.setDescription(getEventEntry((byte) 15).getDescription());
                            eofEvent.setEventType((byte) 15);
                            eofEvent.setTemporalOffset(0L);
                            eofEvent.setDateTime(eventTimestamper);
                            ODS.addEvent(eofEvent);
                            getOnsetSystem().writeLoggingMessage("EOF found, Event time = "
                                                                 + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));
                            if ((ved != null) && (eventType == 15) && (bodHeaderBlockNumber == eohHeaderBlockNumberWhenWrapped)
                                && (ved.shouldView(eventCount + 1, eventTimestamper)))
                            {
                                ved.newEvent(eventCount + 1, eventTimestamper, curBit, eofEvent, dataXferBuf);
                                ved.setVisible(true);
                                if (!ved.wasOKClicked())
                                {
                                    ved.dispose();
                                    ved = null;
                                }
                            }
                        }

                        breakLoop = true;
                    }
                }
                else {
                    OEvent eofEvent = new OEvent(0);
                    eofEvent.setDescription(getEventEntry((byte) 15).getDescription());
                    eofEvent.setEventType((byte) 15);
                    eofEvent.setTemporalOffset(0L);
                    eofEvent.setDateTime(eventTimestamper);
                    ODS.addEvent(eofEvent);
                    getOnsetSystem().writeLoggingMessage("EOF created(1), Event time = "
                                                         + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, eventTimestamper.getTime()));
                    breakLoop = true;
                }
            }

            if (vsd != null)
                vsd.dispose();
            if (ved != null) {
                ved.dispose();
            }
            for (int i = 0; i < olChannels.length; i++)
            {
                olChannels[i].getSensorData().complete();
                olChannels[i].getTimeData().complete();
            }
            for (int i = 0; i < olChannels.length; i++)
            {
                if (olChannels[i].isUsedInCalculation())
                {
                    double[] stats = OSwingUtilities.getStatistics(olChannels[i].getSensorData()
                                                                   .getDataArray(),
                                                                   olChannels[i].getDataSampleCount());

                    olChannels[i].setChannelMin(stats[0]);
                    olChannels[i].setChannelMax(stats[1]);
                    olChannels[i].setAverage(stats[2]);
                    olChannels[i].setStdDev(stats[3]);
                }
            }

            if (multiIntervalScenario)
            {
                for (int i = 0; i < olChannels.length; i++)
                {
                    olChannels[i].setTimeArray(getTimeArrayReference());
                }
                for (int i = 0; i < getTimeArrayReference().length; i++)
                {
                    getOnsetSystem()
                            .writeLoggingMessage("Time array reference entry # " + i + ", value = "
                                                 + getTimeArrayReference()[i]);
                    if ((i > 0) && (getTimeArrayReference()[i] == 0.0D)) {
                        break;
                    }
                }
            }

            if (!wrapActionTaken)
                stripFirstCountsDataFromParse(olChannels);

            if (currentIntervalSeconds < 1.0D)
            {
                newEventTimestamp.add(14, -1 * (int) (currentIntervalSeconds * 1000.0D));
            }
            else {
                newEventTimestamp.add(13, -(int) currentIntervalSeconds);
            }
            getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = "
                                                 + ULGHelp.formatSpecial((SimpleDateFormat) dateFormat, newEventTimestamp.getTime()));
            getOnsetSystem().writeLoggingMessage("Final sample count=" + sampleCount
                                                 + ", final event count=" + eventCount);

            deviceSpecificPostParsing();

            return sampleCount;
        }
        catch (Throwable thrown)
        {
            throw rethrow$(thrown);
        }
    }
}
