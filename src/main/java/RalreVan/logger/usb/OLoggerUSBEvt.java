package RalreVan.logger.usb;

import Milebex.OSwingUtilities;
import Milebex.parsedebug.ChannelParseInformation;
import Milebex.parsedebug.ViewEventDialog;
import Milebex.parsedebug.ViewSampleDialog;

import Graphing.ULGHelp;

import RalreVan.OArray;
import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OEvent;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLoggerUtilities;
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

/**
 * An abstract class that captures the common attributes and methods of a USB logging device
 * that contains event inputs and / or state bits.
 *
 * @see         OLoggerUSB
 * The primary task of the data parser is to examine the data stream, and convert the measurement binary
 * values to a floating point number with the correct measurement units. Each OChannel object contains a binary value that
 * can be converted by its associated measurement unit.
 * At the same time, events contained in the data stream are identified and time stamped, using the
 * time between samples.
 * At the end of processing, both the OEvent list and the channel's time and data arrays
 * are filled with the parsed information extracted from the data stream.
 */
public abstract class OLoggerUSBEvt extends OLoggerUSB {
    private String stateName;

    /**
     * OLoggerUSBEvt - Constructor for an object of class OLoggerUSBEvt.
     */
    public OLoggerUSBEvt() {
    }

    /**
     * OLoggerUSBEvt - Constructor for an object of class OLoggerUSBEvt.
     *
     * @param - OnsetSystem - app, the system object
     * @param - ODevice - dl, the device object
     */
    public OLoggerUSBEvt(OnsetSystem app, ODevice dl) {
        super(app, dl);
    }

    /**
     * hasEventOrStateChannels - does this logger type have Event or State channels?
     */
    @Override
    public boolean hasEventOrStateChannels() {
        return true;
    }

    /**
     * parseSensorData is an implementation that will parse an entire data file.
     * This implementation is appropriate for USB devices who have both Events and Internal channels.
     */
    @Override
    public int parseSensorData(ODataSet dataSet, int size, OMessenger messenger) {
        return parseSensorData(dataSet, size, messenger, false);  // no override
    }

    /**
     * parseSensorData is an implementation that will parse an entire data file.
     * If the override parameter is set to true, then the parser does not do the post process.
     * This implementation is appropriate for USB devices who have both Events and Internal channels.
     */
    @Override
    public int parseSensorData(ODataSet dataSet, int size, OMessenger messenger, boolean override) {
        try {
            int iSample = 0;                  // Counts the number of samples parsed
            int iEventCounter = 0;            // Counts the number of events during the logging period
            int iBitCounter = 0;              // The "pointer" to the data in the sequential buffer
            int iBufferSize = 0;              // Length of the logger response buffer
            int iBitsPerSample = 0;           // Total bits per sample for all enabled channels
            int iEOF = 0;                     // Flag indicates that we encountered the EOF marker
            int iEventChannelBits = 0;        // Bit number of the Event/State channels (first one encountered)
            boolean bDelayAdjusted = false;   // Flag indicates that a start event changed the launch delay
            BigInteger biCompareData = new BigInteger("0");
            ViewSampleDialog viewSampleDialog = null;                   // The dialog displays the bitstream during parsing
            ViewEventDialog viewEventDialog = null;                     // The dialog displays the bitstream during parsing
            Color []rgb = {Color.pink, Color.lightGray, Color.cyan, Color.yellow};
            ArrayList parseChannelList = null;
            int []iParseIndex = null;
            Map map = null;
            OChannel []channelList;                       // Local copy of the channels

            // Cache a listing of the channels locally for speed reasons.
            // Enabled channels other than the event/state channels (types 9 and 10) are used in calculation.
            channelList = new OChannel[dataSet.getChannels().size()];
            for (int i=0; i < dataSet.getChannels().size(); i++) {
                channelList[i] = dataSet.getChannels().get(i);
                OChannel c = channelList[i];
                if (c.isEnabled())
                    if (c.getChannelTypeIdentifier() != 9 && c.getChannelTypeIdentifier() != 10)
                        channelList[i].setUsedInCalculation(true);      // Mark this channels as being used
            }

            // Setup for the Data Viewer
            if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
                parseChannelList = new ArrayList();
                iParseIndex = new int[channelList.length];
                map = new HashMap();
            }

            int iParseIndex2 = -1;              // used to index into the ViewSampleDialog
            for (int channel=0; channel < channelList.length; channel++) {
                OChannel c = channelList[channel];          // c is a temporary reference to the Channel obj

                // Compute the size of one sample for all of the channel(s)
                if (c.isReal() && c.isUsedInCalculation())
                    iBitsPerSample += c.getBitSize();

                // Is the Data Viewer displayed and the channel is eligible for viewing?
                if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
                    // The data viewer lists only channels that are enabled, real and used in
                    // calculation.
                    if (!channelList[channel].isEnabled() || !(channelList[channel].isReal())) {      // ignore this channel
                    } else if (!(channelList[channel].isUsedInCalculation())) {   // ignore this channel
                    } else {
                        iParseIndex2 ++;
                        OMeasurement measurement = c.getMeasurementObj();
                        // These sensor device ids are shown in US units, all others in SI units
                        if ((c.getSensorDeviceID() == -74) ||
                            (c.getSensorDeviceID() == -73) ||
                            (c.getSensorDeviceID() == -72)) {
                            parseChannelList.add(new ChannelParseInformation(channelList[channel].getMeasurementObj().getClass().getName(),
                                                                             channelList[channel].getShortDescription(),
                                                                             channelList[channel].getBitSize(),
                                                                             rgb[iParseIndex2 % 4], 0, 0.0,
                                                                             measurement.getUnitOptions()[measurement.getPrefUSUnitIndex()]));
                        } else {
                            parseChannelList.add(new ChannelParseInformation(channelList[channel].getMeasurementObj().getClass().getName(),
                                                                             channelList[channel].getShortDescription(),
                                                                             channelList[channel].getBitSize(),
                                                                             rgb[iParseIndex2 % 4], 0, 0.0,
                                                                             measurement.getUnitOptions()[measurement.getPrefSIUnitIndex()]));
                        }
                        iParseIndex[channel] = iParseIndex2;
                        // The object id mapped to its viewer row is looked up again while samples
                        // are decoded.
                        map.put(channelList[channel].getObjectId().get(), iParseIndex2);
                    }
                } else if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
                    iParseIndex[channel] = -1;
                }
            }

            // Set up the Data Viewer array if necessary
            if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
                ChannelParseInformation.setParseChannelMap(map);
            }

            // Compute the number of bits allocated to the data set, if it is filled.
            int iMaxBits = getMemorySize() << 3;

            // Check for edge conditions for data size
            int iBlocks = 0;
            if (iBitsPerSample > 0) {
                iBufferSize = dataSet.getLoggerImage().getResponseLength();
                // The expected sample count is the data after the start of data divided by the
                // sample size in bytes. For example, (8192 - 256) / (32 / 8) gives 1984 samples.
                iBlocks = (iBufferSize - getStartOfData()) / (getSampleSize()/8);
            }
            getOnsetSystem().writeLoggingMessage("Buffer size=" + iBufferSize + ", Samples expected=" + iBlocks);
            getOnsetSystem().writeLoggingMessage("Start of data=" + getStartOfData() + ", Memory size=" + super.getMemorySize());

            getOnsetSystem().writeLoggingMessage("Bits per sample=" + iBitsPerSample + ", " + " Initial Logging interval=" + getLoggingInterval());

            // Allocate 10% more than expected, at least 5 more
            int iSize = 0;
            if (iBlocks > 0)
                iSize = Math.max( (int)(iBlocks + (iBlocks * 0.10) ), (iBlocks + 5));
            for (int loop=0; loop < channelList.length; loop++) {
                final OChannel channel = channelList[loop];
                switch (channel.getChannelTypeIdentifier()) {
                    case 9:
                    case 10:
                        // Event/state channels collect their data and times in growing arrays
                        channel.setDataOArray(new OArray(100, 100));
                        channel.setEventTimeOArray(new OArray(100, 100));
                        break;
                    default:
                        if (channel.isUsedInCalculation())
                            channel.createDataArray(iSize);
                        break;
                }
            }

            // Set up key local variables
            iBitCounter = getStartOfData() << 3;        // Go to 1st data bit, compute a "bit" pointer

            // Determine the bit length of the events encoded
            for (int i=0; i < channelList.length; i++) {
                // The event flag is as wide as the first channel used in calculation. If no
                // channel is used the width is 0, and every read then counts as an event.
                if (channelList[i].isUsedInCalculation()) {
                    iEventChannelBits = channelList[i].getBitSize();
                    break;
                }
            }
            int iSize2 = iEventChannelBits;

            // Compute how many bits to test for EOF / with Event code
            int iEndCheckBit = iEventChannelBits + 4;

            // Compute bit mask to test for event in stream
            int iEvtFlag = 0;
            for (int i=0; i < iSize2; i++)
                    iEvtFlag = (iEvtFlag << 1) | (1);

            // Set up the starting time for the data
            Calendar sampleCal = (Calendar)dataSet.getFirstSampleTime().clone();
            Calendar eventCal = (Calendar)dataSet.getFirstSampleTime().clone();

            // The date and time styles are passed as plain numbers, SHORT (3) for the date and
            // FULL (0) for the time, and the time zone follows the data set's first sample time.
            DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(3, 0);
            dateFormat.setTimeZone(eventCal.getTimeZone());
            getOnsetSystem().writeLoggingMessage("Baseline first sample or event time in parser= "
                    + ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));
            getOnsetSystem().writeLoggingMessage("Current EOH= " + getEndOfHeader() + ", Current SOD= " + getStartOfData());
            getOnsetSystem().writeLoggingMessage("Current EOF=" + getDatafilePtr() + ", Initial Interval=" + getLoggingInterval());
            getOnsetSystem().writeLoggingMessage("Current bit=" + iBitCounter+ ", Bits per sample=" + iBitsPerSample);
            getOnsetSystem().writeLoggingMessage("Number of expected samples=" + iBlocks + ", Sample space allocation=" + iSize);
            getOnsetSystem().writeLoggingMessage("First Channel bit size=" + iSize2 + ", Event flag=" + Integer.toHexString(iEvtFlag));

            int iLogInterval = 0;                                  // Create a logging Interval for sample calculation
            // The first sample adds one interval before it is stored, so starting one interval
            // early makes the first sample land exactly on the first sample time.
            sampleCal.add(Calendar.SECOND, -(int) getLoggingInterval());     // Start one interval BEFORE samples begin, as default

            boolean bMultiInterval = false;                                    // Assume single interval logging to start

            // Check to see if this launch has multiple intervals
            if (getLaunchParameters().getIntervalCount() > 1) {
                bMultiInterval = true;
                iLogInterval = (int)getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
                createTimeArray(iSize);

                // Write to the log
                getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is " + iLogInterval
                        + ", and time array size is " + iSize);
            } else { // single interval
                iLogInterval = (int)getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
                getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is " + iLogInterval);
            }

            parsePreProcess(dataSet);

            // This starts one interval below zero, so the first sample's += iLogInterval brings
            // the timebase to 0. That keeps event offsets relative to the first sample.
            long lEventTimebaseCount = 0 - iLogInterval;   // Relative time of the last sample, in seconds
            long lEventCurrentTimeOffset = 0;               // Relative time of the last event, in seconds
            long lEventTime = 0;                            // Event data extracted from the stream

            // Reset values stored in OArray objects
            for (int i = 0; i < dataSet.getChannels().size(); i++) {
                OChannel c = dataSet.getChannels().get(i);
                c.getTimeData().begin();                 // Reset time collection to item 0
                c.getSensorData().begin();               // Reset data collection to item 0
            }

            if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
                viewSampleDialog = new ViewSampleDialog(getOnsetSystem().getMilebexFrame());
            }

            if (getOnsetSystem().getMilebexFrame().showEventInformation()) {
                viewEventDialog = new ViewEventDialog(getOnsetSystem().getMilebexFrame());
                viewEventDialog.setUpDialog(getStartOfData(), iSize2, this, getLaunchParameters().getWrapEnabled());
            }

            // Loop until the entire data stream has been parsed
            while (iEOF == 0) {
                 // Is the thread being aborted by the user?
                if ((messenger != null) && (messenger.getWorkerQuit())) {
                    // An aborted parse returns -1 before the final arrays, events and statistics
                    // are built.
                    messenger.setPercentComplete(0);
                    messenger.setTaskComplete();
                    return -1;
                }

                int iMap;
                int iCompareData;
                byte byEventType = -1;

                // Cache pointer, so the data can be displayed during a dump
                iMap = iBitCounter;

                // Read the event flag bits plus the event code
                try {
                    // The flag and type are read together. The low nibble is the type, and the
                    // bits above it are compared with iEvtFlag.
                    iCompareData = OSample.intGetXBits(dataSet.getLoggerImage().getLoggerData(), iBitCounter, (byte)(iEventChannelBits + 4));
                }
                catch (Exception e) {
                    // This is where a truncated data buffer is detected
                    getOnsetSystem().writeLoggingMessage("Error when checking for EOF data, message = " + e.getMessage());
                    // A read failure means the buffer ends before the flag and type bits. An EOF
                    // event is added so the event list still ends with type 15.
                    OEvent eofEvent = new OEvent(0);
                    eofEvent.setDescription(getEventEntry((byte) 15).getDescription());
                    eofEvent.setEventType((byte) 15);
                    eofEvent.setTemporalOffset(0);
                    if (sampleCal.after(eventCal))
                        eofEvent.setDateTime(sampleCal);
                    else
                        eofEvent.setDateTime(eventCal);
                    dataSet.addEvent(eofEvent);
                    getOnsetSystem().writeLoggingMessage("EOF Event time = " +
                                                         ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eofEvent.getDateTime().getTime())));
                    break;                          // leave the while
                }

                getOnsetSystem().writeLoggingMessage(Level.FINEST, "EndCheck data = " + Integer.toHexString(iCompareData));

                // An event is marked by the event flag (all 1's) followed by a 4-bit event type
                boolean bEvent = false;
                // An event is recognised when the top iEventChannelBits bits of the word just read
                // are all ones, so iEvtFlag must be built with exactly that width. With a 12-bit
                // first channel, iEvtFlag is 0xFFF and a 16-bit read of 0xFFF2 is event type 2.
                if ((iCompareData >>> 4) == iEvtFlag)
                    bEvent = true;
                if (bEvent)
                    byEventType = (byte)(iCompareData & 0x0F);

                // Parsing stops at the end of logger memory, past the caller's byte count, or when
                // the read returns all ones as -1. An EOF event stamped with the later of the
                // sample and event times closes the list.
                if ((iBitCounter / 8) > super.getMemorySize() || (iBitCounter / 8) > size || iCompareData == -1) {
                    OEvent eofEvent = new OEvent(0);
                    eofEvent.setDescription(getEventEntry((byte) 15).getDescription());
                    eofEvent.setEventType((byte) 15);
                    eofEvent.setTemporalOffset(0);
                    if (sampleCal.after(eventCal))
                        eofEvent.setDateTime(sampleCal);
                    else
                        eofEvent.setDateTime(eventCal);
                    dataSet.addEvent(eofEvent);
                    byte[] byteArray2 = dataSet.getLoggerImage().getLoggerData();
                    if (viewEventDialog != null) {
                        // The counter is shown plus one because this EOF is not counted in
                        // iEventCounter.
                        if (viewEventDialog.shouldView(iEventCounter + 1, eventCal)) {
                            viewEventDialog.newEvent(iEventCounter + 1, eventCal, iMap, eofEvent, byteArray2);
                            viewEventDialog.setVisible(true);
                            if (!viewEventDialog.wasOKClicked()) { // user clicked CANCEL during viewing
                                viewEventDialog.dispose();
                                viewEventDialog = null;
                            }
                        }
                    }
                    break;                          // leave the while
                }

                if (bEvent) {   // check for change in Sampling or recording state
                    iEventCounter++;
                    byte byEventData = 0;

                    try {
                        // Grab the size of the event data, in nibbles
                        byEventData = (byte)OSample.intGetXBits(dataSet.getLoggerImage().getLoggerData(),
                                                                         (iBitCounter + iEndCheckBit), 4);
                    }
                    catch (Exception e) {
                        // This is where a truncated event buffer is detected
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + e.getMessage());
                        // A truncated event is not counted, which keeps the final event count
                        // equal to the events actually read.
                        --iEventCounter;
                        break;
                    }

                    OEvent event = new OEvent(byEventData);
                    event.setDescription(getEventEntry(byEventType).getDescription());
                    event.setEventType(byEventType);
                    // The pointer now skips the flag, the 4-bit type and the 4-bit length. With a
                    // 12-bit flag that is 12 + 4 + 4 = 20 bits, and it lands on the event data.
                    iBitCounter = iBitCounter + iEndCheckBit + 4;         // Set the bit position to point to the Event timestamp

                    // The EOF event carries no data
                    if (byEventType == 15)
                        byEventData = 0;

                    if (byEventData > 0) { // look for timestamp for event
                        try {
                            // The event data length is counted in nibbles, so the bit count is
                            // byEventData << 2. For example, 6 nibbles gives a 24-bit value.
                            // longGetXBits is given that count as a byte, which limits the field
                            // to 15 nibbles (60 bits).
                            lEventTime = OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), iBitCounter, (byte)(byEventData << 2));
                        }
                        catch (Exception e) {
                            // This check is for when a truncated event buffer is detected
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + e.getMessage());
                            if (((iBitCounter * 8) + (byEventData << 2)) > (getMemorySize()) )
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "Last event is in-complete, end of physical file encountered");
                            break;
                        }

                        // Validity test of the event interval
                        if (iBitsPerSample > 0 && lEventTime > iLogInterval) {
                            switch (event.getEventType()) {
                                case 2:
                                    event.setTemporalOffset(lEventTime);
                                    break;
                                case 15:
                                    event.setTemporalOffset(0);
                                    break;
                                default:
                                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + event.getDescription() + " interval offset = " + lEventTime + " is invalid");
                                    if (viewEventDialog != null) {
                                        viewEventDialog.newEvent(iEventCounter, eventCal, iMap, event, dataSet.getLoggerImage().getLoggerData());
                                        viewEventDialog.setVisible(true);
                                        if (!viewEventDialog.wasOKClicked()) { // user clicked CANCEL during viewing
                                            viewEventDialog.dispose();
                                        }
                                    }
                                    // The dialog is disposed here but not cleared, and the
                                    // exception leaves the method through the outer catch.
                                    throw new OException(2, 2078, OMessageLibrary.getMessage(2078));
                            }
                        }
                        else {
                            event.setTemporalOffset(lEventTime);
                        }

                    }
                    else
                        event.setTemporalOffset(0);

                    // The first event before any sample is offset by the launch delay
                    if (iSample == 0 && iEventCounter == 1 && iSize2 == 0) {
                        switch (byEventType) {
                            case 2:
                                break;
                            default:
                                int delay;
                                if ((delay = dataSet.getLogger().getLaunchParameters().getDelay()) > 1)
                                    event.setTemporalOffset(event.getTemporalOffset() - delay);
                                break;
                        }
                    }
                    // eventCal adds up event offsets in whole seconds on top of the latest sample
                    // time.
                    eventCal.add(Calendar.SECOND, (int) event.getTemporalOffset());
                    event.setDateTime(eventCal);

                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + event.getDescription() + " time  " + ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));

                    switch (byEventType) {
                        case 2:
                            // The start of logging, reset the time so the correct start can be computed
                            sampleCal.setTime(eventCal.getTime());
                            sampleCal.clear(Calendar.MILLISECOND);
                            getOnsetSystem().writeLoggingMessage("New starting time = " + dateFormat.format(sampleCal.getTime()));
                            dataSet.getFirstSampleTime().setTime(sampleCal.getTime());
                            // Update all channel time starts to match dataset time start
                            for (int loop=0; loop < channelList.length; loop++)
                                channelList[loop].getFirstSampleTime().setTime(sampleCal.getTime());
                            sampleCal.add(Calendar.SECOND, -iLogInterval);      // Start one interval BEFORE samples begin
                            getOnsetSystem().writeLoggingMessage("Adjusted for -interval starting time = " + dateFormat.format(sampleCal.getTime()));
                            bDelayAdjusted = true;
                            // The launch delay is temporarily replaced by the start event's
                            // offset. bDelayAdjusted makes sure it is restored from
                            // getOriginalDelay after parsing.
                            getLaunchParameters().setDelay((int)event.getTemporalOffset());
                            break;

                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            // Event channel data, stuffed at the relative time-offset of the event
                            lEventCurrentTimeOffset = Math.max(lEventTimebaseCount, lEventCurrentTimeOffset) + event.getTemporalOffset();
                            processEventChannelData(dataSet, byEventType, lEventCurrentTimeOffset * 1000L);
                            break;

                        case 14:
                            // Custom event, the sub-code is the high byte of the event data
                            byte byEventSubData = (byte)((lEventTime >> ((byEventData << 2) - 8)) & 0xff);
                            event.setEventSubcode(byEventSubData);
                            event.setTemporalOffset(0);

                            switch (byEventSubData) {
                                case 0:
                                    // A host-custom event with identity 0x0f is invalidated, along with a preceding event of type 6
                                    getOnsetSystem().writeLoggingMessage("Processing host-custom event, looking for specific identity");
                                    try {
                                        // The identity is the second byte from the top. With 24
                                        // bits the shift is 24 - 16 = 8, so 0x000F00 yields
                                        // identity 0x0F.
                                        byte byIdentity = (byte)((lEventTime >> ((byEventData << 2) - 16)) & 0xff);
                                        getOnsetSystem().writeLoggingMessage("Processing host-custom event, specific identity is " + Integer.toHexString(byIdentity));
                                        if (byIdentity == 0x0f) {
                                            // Identity 0x0F cancels a directly preceding type-6
                                            // event (only if it is the last one in the list) and
                                            // marks this event invalid, so the event itself is not
                                            // added below. If the list is empty, the get fails and
                                            // is only logged.
                                            OEvent lastEvent = (OEvent)dataSet.getEvents().get(dataSet.getEvents().size() - 1);
                                            if (lastEvent.getEventType() == 6)
                                                dataSet.getEvents().remove(dataSet.getEvents().size() - 1);
                                            event.setIsValid(false);
                                        }
                                    }
                                    catch (Exception e) {
                                        getOnsetSystem().writeLoggingMessage("Exception caught while processing a EVENT_SUBEVENT_HOST_CUSTOM event = " + e.getLocalizedMessage());
                                    }
                                    break;

                                case 2:
                                    event.setDescription(getEventEntryCustom((byte) 2).getDescription());

                                    // Multiple-interval logging: the low word of the event data is the next logging interval
                                    int iNextInterval = (int) (lEventTime & 0xffffL);
                                    // sampleCal is moved by the difference between the new and old
                                    // intervals, and from then on each sample adds the new
                                    // interval. Going from 60 to 300 seconds moves sampleCal
                                    // forward by 240 seconds now, then by 300 seconds on each
                                    // following sample.
                                    sampleCal.add(Calendar.SECOND, iNextInterval - iLogInterval);
                                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Next sample timestamp will be " + ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (sampleCal.getTime())));
                                    iLogInterval = iNextInterval;
                                    getOnsetSystem().writeLoggingMessage(Level.FINER, "New multi-interval logging interval is " + iLogInterval + ", samples processed so far = " + iSample);
                                    break;

                                default:
                                    getOnsetSystem().writeLoggingMessage("Unknown custom event sub-code encountered, = " + byEventSubData);
                                    break;
                            }
                            // Custom events have their offset forced to 0, so they do not move the
                            // event time base.
                            lEventCurrentTimeOffset = Math.max(lEventTimebaseCount, lEventCurrentTimeOffset) + event.getTemporalOffset();
                            break;

                        case 15:
                            // End of the data, the EOF event gets the later of the sample and event times
                            event.setTemporalOffset(0);
                            if (sampleCal.after(eventCal))
                                event.setDateTime(sampleCal);
                            else
                                event.setDateTime(eventCal);
                            getOnsetSystem().writeLoggingMessage("EOF Event time = " +
                                                                 ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));
                            iEOF = 1;
                            break;

                        default:
                            lEventCurrentTimeOffset = Math.max(lEventTimebaseCount, lEventCurrentTimeOffset) + event.getTemporalOffset();
                    }

                    // Event channel data events are not stored in the event list
                    switch (byEventType) {
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            break;
                        default:
                            // An event marked invalid by a host-custom event is dropped here.
                            if (event.isValid()) {     // customs can remove an event!
                                dataSet.addEvent(event);
                            }
                                break;
                        }

                    // Set the pointer past the event data
                    iBitCounter = (iBitCounter + (byEventData << 2));

                    if (viewEventDialog != null) {
                        byte[] byteArray = dataSet.getLoggerImage().getLoggerData();
                        if (viewEventDialog.shouldView(iEventCounter, eventCal)) {
                            viewEventDialog.newEvent(iEventCounter, eventCal, iMap, event, byteArray);
                            viewEventDialog.setVisible(true);
                            if (!viewEventDialog.wasOKClicked()) { // user clicked CANCEL during viewing
                                viewEventDialog.dispose();
                                viewEventDialog = null;
                            }
                        }
                    }
                } else {  // Next sample - just enough space left?
                    // If a whole sample no longer fits in logger memory, an EOF event is made up
                    // and parsing stops.
                    if (iMaxBits < (iBitCounter + iBitsPerSample)) {
                        OEvent e2a = new OEvent();
                        e2a.setDescription(getEventEntry((byte) 15).getDescription());
                        e2a.setEventType((byte) 15);
                        e2a.setTemporalOffset(0);
                        if (sampleCal.after(eventCal))
                            e2a.setDateTime(sampleCal);
                        else
                            e2a.setDateTime(eventCal);
                        dataSet.addEvent(e2a);
                        getOnsetSystem().writeLoggingMessage("Manufactured an EOF Event at time = " +
                              ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));
                        break;                  // leave the while
                    }

                    // Compute the sample time, but only if the samples contain data
                    if (iBitsPerSample > 0) {
                        // Multi-interval time values are written at index iSample before it is
                        // incremented, so the time array and the data arrays keep the same index.
                        if (bMultiInterval)   // this segment is multiple-interval
                            setTimeValue(iSample, iLogInterval);    // add the next interval to the time array

                        iSample++;

                        // Compute the relative time of this sample
                        lEventTimebaseCount += iLogInterval;

                        sampleCal.add(Calendar.SECOND, iLogInterval);
                        // eventCal follows each sample, so the offset of the next event is counted
                        // from the latest sample time.
                        eventCal.setTime(sampleCal.getTime());
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Sample " + iSample + " time = " +
                                                             ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (sampleCal.getTime())));
                    } else {
                        // No sample data to parse
                        break;
                    }

                    long lRawSampleData;
                    // Using the current starting bit and the Bits/Sample, parse the
                    // bits from the data stream.
                    try {
                        // All channels of one sample are read as one value of iBitsPerSample bits,
                        // which is at most a long's 64 bits.
                        lRawSampleData = OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), iBitCounter, (byte)iBitsPerSample);
                        biCompareData = BigInteger.valueOf(lRawSampleData);
                    }
                    catch (Exception e) {
                        // The partial sample is detected here
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                        biCompareData = new BigInteger("0");
                        break;
                    }

                    // Loop through bitstream, moving bits to local channel arrays
                    int iMap2a;
                    int iParseMapIndex;
                    int assignArray[] = {0, 0, 0};
                    // Channels are taken from the last to the first because the last channel
                    // occupies the lowest bits of the raw sample. After each channel the raw value
                    // is shifted right by that channel's width. For example, with two 12-bit
                    // channels in a 24-bit sample, the second channel gets the low 12 bits and the
                    // first gets the high 12.
                    for (int i=channelList.length; i > 0; i--) {
                        final OChannel channel = channelList[i-1];                           // channel is a temporary reference to the Channel obj

                         if (channel.isReal() && channel.isUsedInCalculation()) {
                            iMap2a = channel.getBitSize();              // Get the number of bits for this channel
                            // The mask is a char, so it holds at most 16 one-bits. A channel wider
                            // than 16 bits would still be masked to its low 16 bits.
                            char cMask = 0;
                            for (int loop=0; loop < iMap2a; loop++)
                                cMask = (char)((cMask << 1) | (1));

                            // Xfer receives the raw value in slot 0 of assignArray. The same value
                            // is also kept on the channel so that dependent channels can read it
                            // later.
                            assignArray[0] = (int)(lRawSampleData & (int)cMask);
                            channel.setTempRawValue(assignArray[0]);   // keep 1st copy for dependent/multi-bit channels

                            // Get the number of secondaries. If equal to zero, calculate now and add the value to the Channel array.
                            // If not zero, wait.
                            if (channel.getSecondaryChannelCount() > 0) { // dependent channel, skip for now
                                lRawSampleData >>>= iMap2a;
                                continue;
                            } else {
                                OMeasurement measurement = channel.getObjMeasurement();
                                double dSampleData = measurement.Xfer(assignArray);

                                // Is the Data Viewer displayed and the channel is eligible for viewing?
                                if (viewSampleDialog != null) {
                                    if ((iParseMapIndex = ChannelParseInformation.getParseChannelMap(channel.getObjectId().get())) != -1) {
                                        ChannelParseInformation cpi = (ChannelParseInformation)parseChannelList.get(iParseMapIndex);
                                        cpi.update(assignArray[0], dSampleData);
                                    }
                                }

                                try {
                                    channel.addSensorDataValue(dSampleData);
                                }
                                catch (Exception e) {
                                    System.out.println("Exception caught on adding data to array");
                                    if (viewSampleDialog != null)
                                        viewSampleDialog.dispose();
                                    biCompareData = new BigInteger("0");
                                }
                                lRawSampleData >>>= iMap2a;
                            }
                        }
                    }       // end of for loop

                    // we've now got all the primary/single channels populated in the data set, go through and do the
                    // dependent/multi-bit channels
                    for (int loop8=0; loop8 < channelList.length; loop8++) {
                        final OChannel channel = channelList[loop8];
                        if (channel.getSecondaryChannelCount() > 0 && channel.isUsedInCalculation()) {
                            // partnerArray and assignArray are the same array. Secondary k is
                            // written to slot k, so the first secondary replaces slot 0, and slots
                            // beyond 2 do not exist.
                            int[] partnerArray = assignArray;            // same array, the channel's own raw value is in [0]
                            boolean bSkipSensorData = false;
                            if (channel.getSecondaryChannelCount() > 0) {
                                // Collect the raw values of the secondary channels. If a secondary is not enabled,
                                // force not good data.
                                for (int loop7=0; loop7 < channel.getSecondaryChannelCount(); loop7++) {
                                    OChannel partnerChannel = channelList[channel.getSecondaryChannelIndex(loop7)];
                                    // A partner that is neither enabled nor usable as a single
                                    // channel has no valid raw value for this sample. The channel
                                    // then stores the -888.888 marker instead of a converted
                                    // value.
                                    if (!partnerChannel.isEnabled() && !partnerChannel.isUseAsSingle())
                                        bSkipSensorData = true;
                                    else
                                        partnerArray[loop7] = partnerChannel.getTempRawValue();
                                }
                                double dSampleData;
                                if (bSkipSensorData)
                                    dSampleData = -888.888;
                                else {
                                    OMeasurement measurement = channel.getObjMeasurement();
                                    dSampleData = measurement.Xfer(assignArray);
                                    // Is the Data Viewer displayed and the channel is eligible for viewing?
                                    if (viewSampleDialog != null) {
                                        if ((iParseMapIndex = ChannelParseInformation.getParseChannelMap(channel.getObjectId().get())) != -1) {
                                            ChannelParseInformation cpi = (ChannelParseInformation)parseChannelList.get(iParseMapIndex);
                                            cpi.update(channel.getTempRawValue(), dSampleData);
                                        }
                                    }
                                }

                                try {
                                    channel.addSensorDataValue(dSampleData);
                                }
                                catch (Exception e) {
                                    System.out.println("Exception caught on adding data to array");
                                }
                            }
                        }
                    }
                    // The pointer moves only after both passes, so every channel reads from the
                    // same raw sample.
                    iBitCounter += iBitsPerSample;      // Update the pointer to the 1st sample bit
                    if (viewSampleDialog != null) {
                        // Zero fill for data display
                        StringBuilder sb = new StringBuilder((biCompareData.toString(2)));
                        while (sb.length() < iBitsPerSample)
                            sb.insert(0, "0");

                        String sBitString = sb.toString();
                        viewSampleDialog.setUpDialog(getStartOfData(), sBitString, sampleCal, iBitCounter, iSample,
                            iBitsPerSample, parseChannelList.size(), getLaunchParameters().getWrapEnabled());
                        if (viewSampleDialog.shouldView(iSample, sampleCal)) {
                            viewSampleDialog.addChannelInformation(parseChannelList);
                            viewSampleDialog.setVisible(true);
                            if (!viewSampleDialog.wasOKClicked()) { // user clicked CANCEL during viewing
                                viewSampleDialog.dispose();
                                viewSampleDialog = null;
                            }
                        }
                    }
                }       // end of Then/Else Event-not-Sample
            }           // end of main While. When complete, all arrays are filled

            if (viewSampleDialog != null)
                viewSampleDialog.dispose();
            if (viewEventDialog != null)
                viewEventDialog.dispose();

            // Terminate the temporary OArray objects, make them real arrays
            for (int loop=0; loop < dataSet.getChannels().size(); loop++) {
                OChannel c = dataSet.getChannels().get(loop);    // c is a temporary reference to the Channel object
                c.getTimeData().complete();              // Make the time array and its double[] usable
                c.getSensorData().complete();            // Make the data array and its double[] usable
            }

            // If no events encountered in stream, manufacture the EOF Event
            OEvent lastEvent;
            // Whatever ended the loop, the event list is made to end with an EOF event. An empty
            // list gets one here, and a non-EOF last event gets one appended below.
            if (dataSet.getEvents().size() > 0)
                lastEvent = (OEvent)dataSet.getEvents().get(dataSet.getEvents().size() - 1);
            else {
                lastEvent = new OEvent();
                lastEvent.setEventType((byte) 15);
                lastEvent.setDescription(getEventEntry((byte) 15).getDescription());
                if (sampleCal.after(eventCal))
                    lastEvent.setDateTime(sampleCal);
                else
                    lastEvent.setDateTime(eventCal);
                dataSet.addEvent(lastEvent);
            }

            // Make sure the last event is an EOF event
            if (lastEvent.getEventType() != 15) {
                lastEvent = new OEvent();
                lastEvent.setEventType((byte) 15);
                lastEvent.setDescription(getEventEntry((byte) 15).getDescription());
                if (sampleCal.after(eventCal))
                    lastEvent.setDateTime(sampleCal);
                else
                    lastEvent.setDateTime(eventCal);
                dataSet.addEvent(lastEvent);
            }
            getOnsetSystem().writeLoggingMessage("EOF event time = " +
                                                 ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (lastEvent.getDateTime().getTime())));

            // Post-processing uses that closing EOF event's time as the end point for event/state
            // channels.
            if (!override)
                parsePostProcess(dataSet, (OEvent)dataSet.getEvents().get(dataSet.getEvents().size() - 1));

            // Add a min/max value to the particular channel object. Plus, calculate the sample average and std. dev.
            for (int loop=0; loop < channelList.length; loop++) {
                final OChannel channel = channelList[loop];
                if (channel.isUsedInCalculation() && (channel.getChannelTypeIdentifier() != 10) && channel.getChannelTypeIdentifier() != 9 ) { // not OEvent channels
                    // getStatistics returns min, max, average and standard deviation in that
                    // order. Event/state channels are left out because their data is not a sampled
                    // series.
                    double[] dArray = OSwingUtilities.getStatistics(channel.getSensorData().getDataArray(), channel.getDataSampleCount());
                    channel.setChannelMin(dArray[0]);
                    channel.setChannelMax(dArray[1]);
                    channel.setAverage(dArray[2]);
                    channel.setStdDev(dArray[3]);
                }
            }

            // If this was a multiple-interval logging segment, make channel arrays legal
            if (bMultiInterval) {
                for (int loop=0; loop < channelList.length; loop++) {
                    final OChannel channel = channelList[loop];
                    // In multi-interval logging every channel shares one time array, so sample
                    // counts and times stay aligned.
                    channel.setTimeArray(getTimeArrayReference());            // Make time array a common, single instance
                }
            }

            // Transform the DataOArray to Channel array for event/state channels
            for (int loop=0; loop < channelList.length; loop++) {
                final OChannel channel = channelList[loop];        // channel is a temporary reference to the Channel obj
                if (channel.getChannelTypeIdentifier() == 10 || channel.getChannelTypeIdentifier() == 9) {
                    channel.createEventDataArray(channel.getDataOArray());
                    channel.createEventTimeArray(channel.getEventTimeOArray());

                    if (channel.getChannelTypeIdentifier() == 10) { // State channel, so, stuff value for the "time on"
                        // getOnOffStatistics returns, in order, total on time, total off time,
                        // percent on, percent off, transitions to on and transitions to off.
                        double[] dArray = OSwingUtilities.getOnOffStatistics(channel.getSensorData().getDataArray(), channel.getTimeData().getDataArray(), channel.getDataSampleCount());
                        channel.setTotalOnTime(dArray[0]);
                        channel.setTotalOffTime(dArray[1]);
                        channel.setPercentTimeOn(dArray[2]);
                        channel.setPercentTimeOff(dArray[3]);
                        channel.setNumberTransitionsToOn((long)dArray[4]);      // Integer semantics
                        channel.setNumberTransitionsToOff((long)dArray[5]);     // Integer semantics
                    }
                    // The growing arrays are emptied once their contents have been turned into the
                    // channel's event arrays.
                    channel.getDataOArray().emptyCollection();       // no more use for these arrays
                    channel.getEventTimeOArray().emptyCollection();  // no more use for these arrays
                }
            }

            // If the launch delay was adjusted by a start event, reset to original
            if (bDelayAdjusted) {
                // This restores the delay that the start event replaced.
                getLaunchParameters().setDelay(getOriginalDelay());
            }

            getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " +
                                                 ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (sampleCal.getTime())));
            getOnsetSystem().writeLoggingMessage("Ending event time = " +
                                                 ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));
            getOnsetSystem().writeLoggingMessage("Final sample count=" + iSample + ", final event count=" + iEventCounter);

            return iSample;
        } catch (Throwable t) {
            // This rethrows any failure, including a checked OException, unchanged, even though
            // this method does not declare it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Parses a block of newly read data, starting at a given bit position.
     *
     * @param - ODataSet object specifying the caller's request
     * @param - startTime long value of number of milliseconds from the reference time
     * @param - eventStartTime long value of number of milliseconds from the reference time
     * @param - startBitPosition value (from the resume pointer)
     * @param - size byte count of new data
     * @param - messenger object used to communicate with caller during parse
     * @return - the number of samples parsed, or -1 if the parse was aborted
     * @throws - OException return object
     */
    @Override
    public int parsePartialData(ODataSet dataSet, long startTime, long eventStartTime, int startBitPosition, int size, OMessenger messenger) throws OException {
        return parsePartialData(dataSet, startTime, eventStartTime, startBitPosition, size, messenger, false);  // no override
    }

    /**
     * Parses a block of newly read data, starting at a given bit position.
     *
     * @param - ODataSet object specifying the caller's request
     * @param - startTime long value of number of milliseconds from the reference time
     * @param - eventStartTime long value of number of milliseconds from the reference time
     * @param - startBitPosition value (from the resume pointer)
     * @param - size byte count of new data
     * @param - messenger object used to communicate with caller during parse
     * @param - override if true, the pre and post processing are skipped
     * @return - the number of samples parsed, or -1 if the parse was aborted
     * @throws - OException return object
     */
    @Override
    public int parsePartialData(ODataSet dataSet, long startTime, long eventStartTime, int startBitPosition, int size, OMessenger messenger, boolean override) throws OException {
        int iSample = 0;                  // Counts the number of samples parsed
        int iEventCounter = 0;            // Counts the number of events during the logging period
        int iBitCounter = 0;              // The "pointer" to the data in the sequential buffer
        int iBitsPerSample = 0;           // Total bits per sample for all enabled channels
        int iEOF = 0;                     // Flag indicates that we encountered the EOF marker
        int iEventChannelBits = 0;        // Bit number of the Event/State channels (first one encountered)
        OChannel []channelList;                       // Local copy of the channels

        // Cache a listing of the channels locally for speed reasons.
        // Enabled channels other than the event/state channels (types 9 and 10) are used in calculation.
        channelList = new OChannel[dataSet.getChannels().size()];
        for (int i=0; i < dataSet.getChannels().size(); i++) {
            channelList[i] = dataSet.getChannels().get(i);
            OChannel c = channelList[i];
            if (c.isEnabled())
                if (c.getChannelTypeIdentifier() != 9 && c.getChannelTypeIdentifier() != 10)
                    channelList[i].setUsedInCalculation(true);      // Mark this channels as being used
        }

        for (int i=0; i < channelList.length; i++) {
            OChannel c = channelList[i];          // c is a temporary reference to the Channel obj
            if (c.isReal() && c.isUsedInCalculation())
                iBitsPerSample += c.getBitSize();
        }

        // Compute the number of bits allocated to the data set, if it is filled.
        int iMaxBits = getMemorySize() << 3;

        // Check for edge conditions for data size
        int iBlocks = 0;
        if (iBitsPerSample > 0)
            iBlocks = (size << 3) / iBitsPerSample;
        getOnsetSystem().writeLoggingMessage("Bytes read=" + size + ", Samples expected=" + iBlocks);
        getOnsetSystem().writeLoggingMessage("Data bit-offset in first byte=" + startBitPosition + ", Memory size=" + super.getMemorySize());

        getOnsetSystem().writeLoggingMessage("Bits per sample=" + iBitsPerSample + ", Initial Logging interval=" + getLoggingInterval());

        if (getOnsetSystem().getIntegerLogLevel() > 3) {
            String sData = OSwingUtilities.byteArrayToString(dataSet.getLoggerImage().getLoggerData(), size, 16);
            getOnsetSystem().writeLoggingMessage("Data bytes to be processed:\n" + sData);
        }

        // Allocate 10% more than expected, at least 5 more
        int iSize = 0;
        if (iBlocks > 0)
            iSize = Math.max((int)(iBlocks + (iBlocks * 0.10)), (iBlocks + 5));
        for (int loop=0; loop < channelList.length; loop++) {
            final OChannel channel = channelList[loop];
            switch (channel.getChannelTypeIdentifier()) {
                case 9:
                case 10:
                    // Event/state channels collect their data and times in growing arrays
                    channel.setDataOArray(new OArray(100, 100));
                    channel.setEventTimeOArray(new OArray(100, 100));
                    break;
                default:
                    if (channel.isUsedInCalculation())
                        channel.createDataArray(iSize);
                    break;
            }
        }

        // Set up key local variables
        iBitCounter = startBitPosition;                          // Go to 1st data bit

        // Determine the bit length of the events encoded
        for (int i=0; i < channelList.length; i++) {
            if (channelList[i].isUsedInCalculation()) {
                iEventChannelBits = channelList[i].getBitSize();
                break;
            }
        }
        int iSize2 = iEventChannelBits;

        // Compute how many bits to test for EOF / with Event code
        int iEndCheckBit = iEventChannelBits + 4;

        // Compute bit mask to test for event in stream
        int iEvtFlag = 0;
        for (int i=0; i < iSize2; i++)
                iEvtFlag = (iEvtFlag << 1) | (1);

        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(3, 0);
        dateFormat.setTimeZone(dataSet.getFirstSampleTime().getTimeZone());

        // Add the startTime to the possible timestamp and add that interval
        // to reset the timestamp of the dataset
        dataSet.getFirstSampleTime().setTimeInMillis( (long)(startTime + (dataSet.getInterval() * 1000.0)) );

        // clone the possible time of this data (and next expected sample)
        Calendar sampleCal = (Calendar)dataSet.getFirstSampleTime().clone();

        // clone the possible event time of this/next data event
        Calendar eventCal = (Calendar)dataSet.getFirstSampleTime().clone();
        // Events resume from their own last time, which may differ from the sample time.
        eventCal.setTimeInMillis(eventStartTime);

        getOnsetSystem().writeLoggingMessage("First possible timestamp for sample = "
                + ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (sampleCal.getTime())));
        getOnsetSystem().writeLoggingMessage("First possible timestamp for event = "
                + ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));

        getOnsetSystem().writeLoggingMessage("Current EOH= " + getEndOfHeader() + ", Current SOD= " + getStartOfData());
        getOnsetSystem().writeLoggingMessage("Current EOF=" + getDatafilePtr() + ", Initial Interval=" + getLoggingInterval());
        getOnsetSystem().writeLoggingMessage("Current bit=" + startBitPosition+ ", Bits per sample=" + iBitsPerSample);
        getOnsetSystem().writeLoggingMessage("Number of expected samples=" + (iBlocks) + ", Sample space allocation=" + iSize);
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + iSize2 + ", Event flag=" + Integer.toHexString(iEvtFlag));

        int iLogInterval = 0;                                  // Create a logging Interval for sample calculation
        sampleCal.add(Calendar.SECOND, -(int) getLoggingInterval());     // Start one interval BEFORE samples begin, as default

        boolean bMultiInterval = false;                                    // Assume single interval logging to start

        // Check to see if this launch has multiple intervals
        if (getLaunchParameters().getIntervalCount() > 1) {
            bMultiInterval = true;
            iLogInterval = (int)getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            createTimeArray(iSize);

            // Write to the log
            getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is " + iLogInterval
                    + ", and time array size is " + iSize);
        } else { // single interval
            iLogInterval = (int)getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
            getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is " + iLogInterval);
        }

        // Pre-processing runs only without override, unlike the full parse, which always runs it.
        if (!override)
            parsePreProcess(dataSet);

        long lEventTimebaseCount = 0 - iLogInterval;   // Relative time of the last sample, in seconds
        long lEventCurrentTimeOffset = 0;               // Relative time of the last event, in seconds
        long lEventTime = 0;                            // Event data extracted from the stream

        // Reset values stored in OArray objects
        for (int i = 0; i < dataSet.getChannels().size(); i++) {
            OChannel c = dataSet.getChannels().get(i);
            c.getTimeData().begin();                 // Reset time collection to item 0
            c.getSensorData().begin();               // Reset data collection to item 0
        }

        // Loop until the entire data stream has been parsed
        while (iEOF == 0) {
             // Is the thread being aborted by the user?
            if ((messenger != null) && (messenger.getWorkerQuit())) {
                messenger.setPercentComplete(0);
                messenger.setTaskComplete();
                return -1;
            }

            int iCompareData;
            byte byEventType = -1;

            // Read the event flag bits plus the event code
            try {
                iCompareData = OSample.intGetXBits(dataSet.getLoggerImage().getLoggerData(), iBitCounter, (byte)(iEventChannelBits + 4));
            }
            catch (Exception e) {
                // This is where a truncated data buffer is detected
                getOnsetSystem().writeLoggingMessage("Error when checking for EOF data, message = " + e.getMessage());
                OEvent eofEvent = new OEvent(0);
                eofEvent.setDescription(getEventEntry((byte) 15).getDescription());
                eofEvent.setEventType((byte) 15);
                eofEvent.setTemporalOffset(0);
                // On a tie this keeps eventCal. The other EOF paths keep sampleCal only when it is
                // strictly later.
                if (eventCal.after(sampleCal))
                    eofEvent.setDateTime(eventCal);
                else
                    eofEvent.setDateTime(sampleCal);
                dataSet.addEvent(eofEvent);
                getOnsetSystem().writeLoggingMessage("EOF Event time = " +
                                                     ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eofEvent.getDateTime().getTime())));
                break;                          // leave the while
            }

            getOnsetSystem().writeLoggingMessage(Level.FINEST, "Bit offset=" + iBitCounter + ", EndCheck data=" + Integer.toHexString(iCompareData));

            // An event is marked by the event flag (all 1's) followed by a 4-bit event type
            boolean bEvent = false;
            if ((iCompareData >>> 4) == iEvtFlag)
                bEvent = true;
            if (bEvent)
                byEventType = (byte)(iCompareData & 0x0F);

            // Unlike the full parse, this stops without adding an event. The closing EOF event is
            // then added after the loop.
            if ((iBitCounter / 8) > super.getMemorySize() || (iBitCounter / 8) > size || iCompareData == -1) {
                break;                          // leave the while
            }

            if (bEvent) {   // check for change in Sampling or recording state
                iEventCounter++;
                byte byEventData = 0;

                try {
                    // Grab the size of the event data, in nibbles
                    byEventData = (byte)OSample.intGetXBits(dataSet.getLoggerImage().getLoggerData(),
                                                                     (iBitCounter + iEndCheckBit), 4);
                }
                catch (Exception e) {
                    // This is where a truncated event buffer is detected
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event code, message = " + e.getMessage());
                    break;
                }

                OEvent event = new OEvent(byEventData);
                event.setDescription(getEventEntry(byEventType).getDescription());
                event.setEventType(byEventType);
                iBitCounter = iBitCounter + iEndCheckBit + 4;         // Set the bit position to point to the Event timestamp

                // The EOF event carries no data
                if (byEventType == 15)
                    byEventData = 0;

                if (byEventData > 0) { // look for timestamp for event
                    try {
                        lEventTime = OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), iBitCounter, (byte)(byEventData << 2));
                    }
                    catch (Exception e) {
                        // This check is for when a truncated event buffer is detected
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting event interval, message = " + e.getMessage());
                        if (((iBitCounter * 8) + (byEventData << 2)) > (getMemorySize()) )
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Last event is in-complete, end of physical file encountered");
                        break;
                    }

                    // Validity test of the event interval
                    if (iBitsPerSample > 0 && lEventTime > iLogInterval) {
                        switch (event.getEventType()) {
                            case 2:
                                event.setTemporalOffset(lEventTime);
                                break;
                            case 15:
                                event.setTemporalOffset(0);
                                break;
                            default:
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + event.getDescription() + " interval offset = " + lEventTime + " is invalid");
                                throw new OException(2, 2078, OMessageLibrary.getMessage(2078));
                        }
                    }
                    else {
                        event.setTemporalOffset(lEventTime);
                    }

                }
                else
                    event.setTemporalOffset(0);

                // The first event before any sample is offset by the launch delay
                if (iSample == 0 && iEventCounter == 1 && iSize2 == 0) {
                    switch (byEventType) {
                        case 2:
                            break;
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            // When the very first item is event channel data, its offset is zeroed
                            // unless override is set, so it is stamped at the resume time.
                            if (!override)
                                event.setTemporalOffset(0);
                            break;
                        default:
                            int delay;
                            if ((delay = dataSet.getLogger().getLaunchParameters().getDelay()) > 1)
                                event.setTemporalOffset(event.getTemporalOffset() - delay);
                            break;
                    }
                }
                eventCal.add(Calendar.SECOND, (int) event.getTemporalOffset());
                event.setDateTime(eventCal);

                getOnsetSystem().writeLoggingMessage(Level.FINER, "Event " + event.getDescription() + " time  " + ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));

                switch (byEventType) {
                    case 2:
                        // The start of logging, reset the time so the correct start can be computed
                        sampleCal.setTime(eventCal.getTime());
                        sampleCal.clear(Calendar.MILLISECOND);
                        getOnsetSystem().writeLoggingMessage("New starting time = " + dateFormat.format(sampleCal.getTime()));
                        dataSet.getFirstSampleTime().setTime(sampleCal.getTime());
                        // Update all channel time starts to match dataset time start
                        for (int loop=0; loop < channelList.length; loop++)
                            channelList[loop].getFirstSampleTime().setTime(sampleCal.getTime());
                        // The delay set from the start event is not restored in this method.
                        getLaunchParameters().setDelay((int)event.getTemporalOffset());             // Update the launch parameters with new delay value
                        break;

                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        // Event channel data, stuffed at the relative time-offset of the event
                        lEventCurrentTimeOffset = Math.max(lEventTimebaseCount, lEventCurrentTimeOffset) + event.getTemporalOffset();
                        processEventChannelData(dataSet, byEventType, lEventCurrentTimeOffset * 1000L);
                        break;

                    case 14:
                        // Custom event, the sub-code is the high byte of the event data
                        byte byEventSubData = (byte)((lEventTime >> ((byEventData << 2) - 8)) & 0xff);
                        event.setEventSubcode(byEventSubData);
                        event.setTemporalOffset(0);
                        switch (byEventSubData) {
                            case 2:
                                event.setDescription(getEventEntryCustom((byte) 2).getDescription());

                                // Multiple-interval logging: the low word of the event data is the next logging interval
                                int iNextInterval = (int) (lEventTime & 0xffffL);
                                sampleCal.add(Calendar.SECOND, iNextInterval - iLogInterval);
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "Next sample timestamp will be " + ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (sampleCal.getTime())));
                                iLogInterval = iNextInterval;   // updates the logging interval
                                getOnsetSystem().writeLoggingMessage(Level.FINER, "New multi-interval logging interval is " + iLogInterval + ", samples processed so far = " + iSample);
                                break;

                            default:
                                getOnsetSystem().writeLoggingMessage("Unknown custom event sub-code encountered, = " + byEventSubData);
                                break;
                        }
                        lEventCurrentTimeOffset = Math.max(lEventTimebaseCount, lEventCurrentTimeOffset) + event.getTemporalOffset();
                        break;

                    case 15:
                        // End of the data, the EOF event gets the later of the sample and event times
                        event.setTemporalOffset(0);
                        if (sampleCal.after(eventCal))
                            event.setDateTime(sampleCal);
                        else
                            event.setDateTime(eventCal);
                        getOnsetSystem().writeLoggingMessage("EOF Event time = " +
                                                             ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));
                        iEOF = 1;
                        break;

                    default:
                        lEventCurrentTimeOffset = Math.max(lEventTimebaseCount, lEventCurrentTimeOffset) + event.getTemporalOffset();

                }

                // Event channel data events are not stored in the event list
                switch (byEventType) {
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    	break;
                    default:
                        // Without a validity check, every event type outside 7 to 13 is added
                        // here, custom events included.
                        dataSet.addEvent(event);
                    }

                // Set the pointer past the event data
                iBitCounter = (iBitCounter + (byEventData << 2));

            } else {  // Next sample - just enough space left?
                if (iMaxBits < (iBitCounter + iBitsPerSample)) {
                    OEvent e2a = new OEvent();
                    e2a.setDescription(getEventEntry((byte) 15).getDescription());
                    e2a.setEventType((byte) 15);
                    e2a.setTemporalOffset(0);
                    if (sampleCal.after(eventCal))
                        e2a.setDateTime(sampleCal);
                    else
                        e2a.setDateTime(eventCal);
                    dataSet.addEvent(e2a);
                    getOnsetSystem().writeLoggingMessage("Manufactured an EOF Event at time = " +
                          ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));
                    break;                  // leave the while
                }

                // Compute the sample time, but only if the samples contain data
                if (iBitsPerSample > 0) {
                    if (bMultiInterval)   // this segment is multiple-interval
                        setTimeValue(iSample, iLogInterval);    // add the next interval to the time array

                    iSample++;

                    // Compute the relative time of this sample
                    lEventTimebaseCount += iLogInterval;

                    sampleCal.add(Calendar.SECOND, iLogInterval);
                    eventCal.setTime(sampleCal.getTime());
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Sample " + iSample + " time = " +
                                                         ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (sampleCal.getTime())));
                } else {
                    // No sample data to parse
                    break;
                }

                long lRawSampleData;
                // Using the current starting bit and the Bits/Sample, parse the
                // bits from the data stream.
                try {
                    lRawSampleData = OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), iBitCounter, (byte)iBitsPerSample);
                }
                catch (Exception e) {
                    // The partial sample is detected here
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                    break;
                }

                // Loop through bitstream, moving bits to local channel arrays
                int assignArray[] = {0, 0, 0};
                for (int i=channelList.length; i > 0; i--) {
                    final OChannel channel = channelList[i-1];                           // channel is a temporary reference to the Channel obj

                    if (channel.isReal() && channel.isUsedInCalculation()) {
                        int iMap2a = channel.getBitSize();              // Get the number of bits for this channel
                        char cMask = 0;
                        for (int loop=0; loop < iMap2a; loop++)
                            cMask = (char)((cMask << 1) | (1));

                        assignArray[0] = (int)(lRawSampleData & (int)cMask);
                        channel.setTempRawValue(assignArray[0]);   // keep 1st copy for dependent/multi-bit channels

                        // Get the number of secondaries. If equal to zero, calculate now and add the value to the Channel array.
                        // If not zero, wait.
                        if (channel.getSecondaryChannelCount() > 0) { // dependent channel, skip for now
                            lRawSampleData >>>= iMap2a;
                            continue;
                        } else {
                            OMeasurement measurement = channel.getObjMeasurement();
                            double dSampleData = measurement.Xfer(assignArray);

                            try {
                                channel.addSensorDataValue(dSampleData);
                            }
                            catch (Exception e) {
                                System.out.println("Exception caught on adding data to array");
                            }
                            lRawSampleData >>>= iMap2a;
                        }
                    }
                }       // end of for loop

                // we've now got all the primary/single channels populated in the data set, go through and do the
                // dependent/multi-bit channels
                for (int loop8=0; loop8 < channelList.length; loop8++) {
                    final OChannel channel = channelList[loop8];
                    if (channel.getSecondaryChannelCount() > 0 && channel.isUsedInCalculation()) {
                        int[] partnerArray = assignArray;            // same array, the channel's own raw value is in [0]
                        boolean bSkipSensorData = false;
                        if (channel.getSecondaryChannelCount() > 0) {
                            // Collect the raw values of the secondary channels. If a secondary is not enabled,
                            // force not good data.
                            for (int loop7=0; loop7 < channel.getSecondaryChannelCount(); loop7++) {
                                OChannel partnerChannel = channelList[channel.getSecondaryChannelIndex(loop7)];
                                if (!partnerChannel.isEnabled() && !partnerChannel.isUseAsSingle())
                                    bSkipSensorData = true;
                                else
                                    partnerArray[loop7] = partnerChannel.getTempRawValue();
                            }
                            double dSampleData;
                            if (bSkipSensorData)
                                dSampleData = -888.888;
                            else {
                                OMeasurement measurement = channel.getObjMeasurement();
                                // The same slot-0 overwrite as in the full parse applies, because
                                // partnerArray is assignArray.
                                dSampleData = measurement.Xfer(assignArray);
                            }

                            try {
                                channel.addSensorDataValue(dSampleData);
                            }
                            catch (Exception e) {
                                System.out.println("Exception caught on adding data to array");
                            }
                        }
                    }
                }
                iBitCounter += iBitsPerSample;      // Update the pointer to the 1st sample bit
            }       // end of Then/Else Event-not-Sample
        }           // end of main While. When complete, all arrays are filled

        // Terminate the temporary OArray objects, make them real arrays
        for (int loop=0; loop < dataSet.getChannels().size(); loop++) {
            OChannel c = dataSet.getChannels().get(loop);    // c is a temporary reference to the Channel object
            c.getTimeData().complete();              // Make the time array and its double[] usable
            c.getSensorData().complete();            // Make the data array and its double[] usable
        }

        // If no events encountered in stream, manufacture the EOF Event
        OEvent lastEvent;
        if (dataSet.getEvents().size() > 0)
            lastEvent = (OEvent)dataSet.getEvents().get(dataSet.getEvents().size() - 1);
        else {
            lastEvent = new OEvent();
            lastEvent.setEventType((byte) 15);
            lastEvent.setDescription(getEventEntry((byte) 15).getDescription());
            if (sampleCal.after(eventCal))
                lastEvent.setDateTime(sampleCal);
            else
                lastEvent.setDateTime(eventCal);
            dataSet.addEvent(lastEvent);
        }

        // Make sure the last event is an EOF event
        if (lastEvent.getEventType() != 15) {
            lastEvent = new OEvent();
            lastEvent.setEventType((byte) 15);
            lastEvent.setDescription(getEventEntry((byte) 15).getDescription());
            if (sampleCal.after(eventCal))
                lastEvent.setDateTime(sampleCal);
            else
                lastEvent.setDateTime(eventCal);
            dataSet.addEvent(lastEvent);
        }

        if (!override)
            parsePostProcess(dataSet, (OEvent)dataSet.getEvents().get(dataSet.getEvents().size() - 1));

        // Add a min/max value to the particular channel object. Plus, calculate the sample average and std. dev.
        for (int loop=0; loop < channelList.length; loop++) {
            final OChannel channel = channelList[loop];
            if (channel.isUsedInCalculation() && (channel.getChannelTypeIdentifier() != 10) && channel.getChannelTypeIdentifier() != 9 ) { // not OEvent channels
                double[] dArray = OSwingUtilities.getStatistics(channel.getSensorData().getDataArray(), channel.getDataSampleCount());
                channel.setChannelMin(dArray[0]);
                channel.setChannelMax(dArray[1]);
                channel.setAverage(dArray[2]);
                channel.setStdDev(dArray[3]);
            }
        }

        // If this was a multiple-interval logging segment, make channel time arrays legal.
        // The samples arrays are associated with one time array, so always have equal item counts.
        if (bMultiInterval) {
            for (int loop=0; loop < channelList.length; loop++) {
                final OChannel channel = channelList[loop];
                channel.setTimeArray(getTimeArrayReference());
            }
        }

        // Transform the DataOArray to Channel array for event/state channels
        for (int loop=0; loop < channelList.length; loop++) {
            final OChannel channel = channelList[loop];        // channel is a temporary reference to the Channel obj
            if (channel.getChannelTypeIdentifier() == 10 || channel.getChannelTypeIdentifier() == 9) {
                channel.createEventDataArray(channel.getDataOArray());
                channel.createEventTimeArray(channel.getEventTimeOArray());
                channel.getDataOArray().emptyCollection();       // no more use for these arrays
                channel.getEventTimeOArray().emptyCollection();  // no more use for these arrays
            }
        }

        getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " +
                                             ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (sampleCal.getTime())));
        getOnsetSystem().writeLoggingMessage("Ending event time = " +
                                             ULGHelp.formatSpecial((SimpleDateFormat)dateFormat, (eventCal.getTime())));
        getOnsetSystem().writeLoggingMessage("Final sample count=" + iSample + ", final event count=" + iEventCounter);

        return iSample;
    }

    /*
     * For each event/state channel, repeats the last data value at the time of the last event,
     * unless the channel's last entry is already at that time.
     */
    @Override
    protected int parsePostProcess(ODataSet dataSet, OEvent lastEvent) {
        // The offset is in milliseconds from the first sample time, the same unit as the event
        // times stored by processEventChannelData. For example, a last event at 10:05:00 with the
        // first sample at 10:00:00 gives 300000.
        long lPostProcessingOffset =
                lastEvent.getDateTime().getTimeInMillis() - dataSet.getFirstSampleTime().getTimeInMillis();

        for (int i=0; i < dataSet.getChannels().size(); i++) {
            final OChannel c = dataSet.getChannels().get(i);
            if (c != null)
                if (c.getChannelTypeIdentifier() == 9 || c.getChannelTypeIdentifier() == 10) {
                    // The most recent value is repeated at the final time so each event/state
                    // channel covers the whole logging period. If the last entry already has that
                    // time, nothing is added.
                    double dLastData = c.getDataOArray().getTopItem();
                    double dLastTime = c.getEventTimeOArray().getTopItem();
                    if (dLastTime != lPostProcessingOffset) {
                        c.getEventTimeOArray().addItem(lPostProcessingOffset);
                        c.getDataOArray().addItem(dLastData);
                    }
                }
        }
        return 0;
    }

    /**
     * Returns the descriptions of the event channels whose status bits and fire bits are set.
     * Throws exception if unable to get the data.
     */
    @Override
    public String[] getCurrentEvents() throws OException {
        boolean bStatus;
        int iName1 = 0;
        // If the command reports failure, both strings stay empty.
        String [] retval = {"", ""};
        String sRetval1 = "";
        String sRetval2 = "";
        try {
            bStatus = executeEVENTSTCommand();
            if (bStatus) {
                // Grab the status and fire words
                m_iStat = OLoggerUtilities.convertToInteger(m_byResponse, 2, 2);
                m_iFire = OLoggerUtilities.convertToInteger(m_byResponse, 6, 2);
                m_iSubCode2 = 0;
                m_iSubCode1 = 0;

                // Bits 7 to 13 are skipped
                for (int i=0; i < 16; i++) {
                    // Bits 7 to 13 of both words are skipped. The others are named by the event
                    // channel at the same bit index, and the names are joined with ", ".
                    if (((i > 6) && (i < 14)) == false) {
                        if (((m_iStat >> i) & 1) == 1) {
                             if (iName1 == 1)
                                 sRetval1 += ", " + getLaunchParameters().getEventChannels().getChannelDescription(i);
                             else {
                                 sRetval1 += getLaunchParameters().getEventChannels().getChannelDescription(i);
                                 iName1 = 1;
                             }
                        }
                    }
                }
                iName1 = 0;

                for (int i=0; i <16; i++) {
                    if (((i > 6) && (i < 14)) == false) {
                        if (((m_iFire >> i) & 1) == 1) {
                             if (iName1 == 1)
                                 sRetval2 += ", " + getLaunchParameters().getEventChannels().getChannelDescription(i);
                             else {
                                 sRetval2 += getLaunchParameters().getEventChannels().getChannelDescription(i);
                                 iName1 = 1;
                             }
                        }
                    }
                }
            }
        } catch (OException e) {
            // An OException from the command is wrapped again. Any other failure becomes message
            // 2014.
            throw new OException(e);
        } catch (Exception e) {
            throw new OException(2, 2014, OMessageLibrary.getMessage(2014));
        }
        retval[0] = sRetval1;
        retval[1] = sRetval2;
        return retval;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    // Rethrows a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable leave a method that does not declare it. The
        // return type only exists so callers can write throw.
        throw (T) thrown;
    }

}
