/*
 * Reads the memory of USB loggers whose data area is split into fixed-size pages, each starting
 * with a block event header (BEH), and decodes those headers. readoutLogger prepares the data set,
 * channels and start times. It may stop the logger first, then starts either an OWrapReadout
 * thread or the plain OReadout thread, depending on whether the launch parameters enable wrapping.
 * OWrapReadout copies pages 0 and 1 and uses page 1's block number to decide how many pages are in
 * use. It then copies later pages until it meets a blank header and hands the image to
 * parseSensorData. getBlockEventHeader turns one page's event stream into an OBlockEventHeader,
 * and reassembleWrappedData gathers the headers of used pages and rotates them into block-count
 * order. The wrap page size and page count are shared between the readout thread and header
 * decoding, and the page count limits which pages may be decoded.
 */
package RalreVan.logger.usb.wrap;

import Milebex.PreferencesDialog;

import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OEvent;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9472;
import RalreVan.logger.usb.wrap.phoenix.ux90.OLoggerUSBUX90;
import RalreVan.measurement.pHCalibrationEntry;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.logging.Level;

import RalreVan.OResponseData;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
/**
 * Subclasses set the memory layout through setMemoryParams. This class keeps the page bookkeeping,
 * the header list that reassembleWrappedData fills, and the readout thread objects.
 */
public abstract class OLoggerUFWrap extends OLoggerUSB
{

    /**
     * Both constructors create an empty header list, so getBlockEventHeaders returns null only
     * after setBlockEventHeaders is passed null.
     */
    public OLoggerUFWrap()
    {
        m_alobjBlockEventHeaders = new ArrayList();
    }

    public OLoggerUFWrap(OnsetSystem onsetsystem, ODevice odevice)
    {
        super(onsetsystem, odevice);
        m_alobjBlockEventHeaders = new ArrayList();
    }

    /**
     * This constant is a page size in bytes; the size that is actually used is m_iWrapPageSize,
     * set through setWrapPageSize or setMemoryParams.
     */
    protected static final int USERIES_WRAP_PAGE_SIZE = 2048;
    /**
     * Message bundle shared by all instances; its corrupted.data.block.0 text is formatted with
     * the page number whenever a header cannot be decoded.
     */
    protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
    /**
     * readoutLogger starts only one of these two threads per readout, chosen by the launch
     * parameters' wrap flag.
     */
    protected OLoggerUSB.OReadout m_OReadout = null;
    protected OWrapReadout m_OWrapReadout = null;
    /**
     * Headers of the used pages, in block-count order after reassembleWrappedData; that method
     * clears and rebuilds this list on each call.
     */
    private ArrayList m_alobjBlockEventHeaders;
    /**
     * Byte address where sample data starts; OWrapReadout.run refuses to read when the logger's
     * own start of data differs from this value.
     */
    private int m_iStartOfDataAddress;
    /**
     * Page size in bytes and number of pages in use; getBlockEventHeader rejects any page number
     * above the count.
     */
    private int m_iWrapPageSize;
    private int m_iWrapPageCount;

    /**
     * Writes a four-byte all-ones marker at each page start, from page 1 up to the address
     * pageSize × pageCount, so those pages read as unused headers after relaunch. For example, a
     * page size of 2048 and a count of 4 give writes at 2048, 4096, 6144 and 8192. The first
     * failed WRITE is logged and ends the loop, which leaves later pages unmarked.
     */
    public int initializeBEHs(byte relaunchBuffer[], int i)
    {
        // j is the write offset into relaunchBuffer; the returned value is where the caller places
        // its next command.
        int j = i;
        byte eofMarker[] = {
            -1, -1, -1, -1
        };
        int k = getWrapPageSize() * getWrapPageCount();
        for(int l = getWrapPageSize(); l <= k; l += getWrapPageSize())
        {
            try
            {
                executeWRITECommand(l, eofMarker, 0, 4);
                // For MX devices the marker is only written to the logger, and j is left
                // unchanged; other devices also have each WRITE appended to relaunchBuffer.
                if(!getDevice().isMXDevice())
                    j = copyCommandToRelaunchBuffer(relaunchBuffer, j);
            }
            catch(Exception exception)
            {
                getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.initializeBEHs - Exception on WRITE = ").append(exception.getMessage()).append(", at address ").append(l).toString());
                break;
            }
        }

        return j;
    }

    /**
     * Decodes the header of page i from a full memory image held in data, where j is the width of
     * the sync marker that precedes every event. Returns null for a page out of range, beyond the
     * page count, or blank. Throws CorruptBlockEventHeaderException when a marker is missing, an
     * event fails to parse, or the page ends before the header-end event.
     */
    protected OBlockEventHeader getBlockEventHeader(byte data[], int i, int j)
        throws OLoggerUSB.CorruptBlockEventHeaderException
    {
        // iData becomes 1 when a Phoenix subcode 51, 74 or 75 event is seen; it is read only at
        // the Phoenix header-end event.
        int iData = 0;
        // k is the page's byte offset in data; for example, page 3 with 2048-byte pages starts at
        // byte 6144.
        int k = getWrapPageSize() * i;
        // Page 0 holds no header and is always rejected here, as is any page past the end of
        // memory.
        if(i <= 0 || i > getMemorySize() / getWrapPageSize())
        {
            getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OBlockEventHeader.getBlockEventHeader - Invalid block number = ").append(i).toString());
            return null;
        }
        if(i > getWrapPageCount())
        {
            getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OBlockEventHeader.getBlockEventHeader - asked for page # ").append(i).append(", last used page # is ").append(getWrapPageCount()).toString());
            return null;
        }
        // A page counts as used when any of its first eight bytes differs from -1 (0xFF as a
        // signed byte); an all-ones start means the header was never written.
        boolean pageUsed = false;
        for(int l = 0; l < 8; l++)
        {
            if(data[k + l] == -1)
                continue;
            pageUsed = true;
            break;
        }

        if(!pageUsed)
        {
            getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OBlockEventHeader.getBlockEventHeader - Found unused BEH in Block # ").append(i).toString());
            return null;
        }
        OBlockEventHeader header = new OBlockEventHeader(this, this);
        // The copy is limited to the bytes left in data after k, so a short image does not overrun
        // at the last page.
        System.arraycopy(data, k, header.m_byData, 0, Math.min(getWrapPageSize(), data.length - k));
        header.setPhysicalBlockNumber(i);
        // The offsets below are bit positions in the whole image, not in the page. For example,
        // with 2048-byte pages, page 2 and j = 4: pageStartBit is 32768, the first event is at
        // 32772 and pageEndBit is 49152.
        int pageStartBit = k * 8;
        int markerBit = pageStartBit;
        int eventBit = markerBit + j;
        int pageEndBit = markerBit + getWrapPageSize() * 8;
        // every event is preceded by j set bits
        int syncMask = 0x0;
        // Builds a mask of j low-order ones for bitsMatch to compare with; j = 4 gives 0b1111 =
        // 15.
        for(int i2 = 0; i2 < j; i2++)
            syncMask = syncMask << 1 | 1;

        int previousType;
        int previousSubcode;
        // previousType and previousSubcode hold the type and subcode of the previous event. The
        // water-level case below depends on them.
        previousType = previousSubcode = -1;
        // The loop leaves normally only by returning at a header-end event; running past the page
        // end falls through to the exception after the loop.
        while(eventBit < pageEndBit) 
        {
            // Reads the sync marker at markerBit. After the first pass, markerBit is the bit offset
            // returned by the last parse.
            if(!(OLoggerUFWrap.bitsMatch(data, markerBit, j, syncMask)))
                throw new OLoggerUSB.CorruptBlockEventHeaderException(this, MessageFormat.format(OLoggerUFWrap.olmessageBundle.getString("corrupted.data.block.0"), Integer.toString(i)));
            OEvent event;
            int eventStartBit;
            int eventEndBit;
            try
            {
                event = new OEvent();
                eventStartBit = eventBit;
                // eventEndBit is the bit offset returned by parseEventIntoObject. It is used as the
                // end of this event for the next sync check.
                markerBit = eventEndBit = event.parseEventIntoObject(data, eventBit, this);
            }
            catch(Exception e)
            {
                getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.OBlockEventHeader.getBlockEventHeader - Error when extracting event code, message = ").append(e.getMessage()).toString());
                throw new OLoggerUSB.CorruptBlockEventHeaderException(this, MessageFormat.format(OLoggerUFWrap.olmessageBundle.getString("corrupted.data.block.0"), Integer.toString(i)));
            }
            // Every parsed event goes into the header's event list, including events that are only
            // logged as unexpected.
            header.addEventLine(event);
            if(!event.isPhoenixEvent())
            {
                switch(event.getEventType())
                {
                case 0: // '\0'
                    header.m_bButtonDown = false;
                    break;

                case 1: // '\001'
                    header.m_bButtonDown = true;
                    break;

                case 4: // '\004'
                    header.m_bBatteryGood = false;
                    break;

                case 5: // '\005'
                    header.m_bBatteryGood = true;
                    break;

                case 2: // '\002'
                    // Elapsed seconds come from the extended event data for loggers that use
                    // CX-style events, and from the temporal offset otherwise; the Phoenix branch
                    // chooses the same way.
                    if(usesCXStyleEvents())
                        header.m_lSecondsSinceLaunch = event.getExtEventData();
                    else
                        header.m_lSecondsSinceLaunch = event.getTemporalOffset();
                    break;

                case 9: // '\t'
                    header.m_bLine1Open = false;
                    break;

                case 8: // '\b'
                    header.m_bLine1Open = true;
                    break;

                case 14: // '\016'
                    switch(event.getEventSubcode())
                    {
                    case 6: // '\006'
                        // Header end: the sample bit address is stored relative to the page start.
                        // For example, an event ending at bit 33000 on a page starting at bit
                        // 32768 gives 232.
                        header.m_lSampleBitAddress = eventEndBit - pageStartBit;
                        header.m_bIsValid = true;
                        return header;

                    case 4: // '\004'
                        // In this branch the block count and alarm count keep only the low 8 bits
                        // of the temporal offset, and the interval keeps its low 16 bits.
                        header.m_lBlockCount = event.getTemporalOffset() & 255L;
                        break;

                    case 5: // '\005'
                        header.m_iAlarmCount = (int)(event.getTemporalOffset() & 255L);
                        break;

                    case 2: // '\002'
                        header.m_dblInterval = event.getTemporalOffset() & 65535L;
                        break;

                    default:
                        getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.OBlockEventHeader.getBlockEventHeader - Unexpected U-Series sub-event code encountered = ").append(event.getEventSubcode()).append(" at location ").append(eventStartBit).toString());
                        break;
                    }
                    break;

                default:
                    getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.OBlockEventHeader.getBlockEventHeader - Unexpected U-Series event code encountered = ").append(event.getEventType()).append(" at location ").append(eventStartBit).toString());
                    break;
                }
            } else
            {
                switch(event.getEventType())
                {
                case 14: // '\016'
                    switch(event.getEventSubcode())
                    {
                    // Subcodes 24 to 31 come in pairs, one per line: the even subcode sets that
                    // line's alarm and the odd one clears it.
                    case 31: // '\037'
                        header.setLine4Alarm(false);
                        break;

                    case 30: // '\036'
                        header.setLine4Alarm(true);
                        break;

                    case 29: // '\035'
                        header.setLine3Alarm(false);
                        break;

                    case 28: // '\034'
                        header.setLine3Alarm(true);
                        break;

                    case 27: // '\033'
                        header.setLine2Alarm(false);
                        break;

                    case 26: // '\032'
                        header.setLine2Alarm(true);
                        break;

                    case 25: // '\031'
                        header.setLine1Alarm(false);
                        break;

                    case 24: // '\030'
                        header.setLine1Alarm(true);
                        break;

                    case 3: // '\003'
                        header.m_bButtonDown = false;
                        break;

                    case 4: // '\004'
                        header.m_bButtonDown = true;
                        break;

                    case 6: // '\006'
                        header.m_bBatteryGood = true;
                        break;

                    case 5: // '\005'
                        header.m_bBatteryGood = false;
                        break;

                    case 1: // '\001'
                        if(usesCXStyleEvents())
                            header.m_lSecondsSinceLaunch = event.getExtEventData();
                        else
                            header.m_lSecondsSinceLaunch = event.getTemporalOffset();
                        break;

                    case 0: // '\0'
                        header.m_bHostIsConnected = true;
                        break;

                    case 19: // '\023'
                        // The Phoenix header end takes its position from the event's final bit
                        // offset instead of the parse result that the non-Phoenix branch uses.
                        header.m_lSampleBitAddress = event.getFinalBitOffset() - pageStartBit;
                        header.m_bIsValid = true;
                        // A calibration record is queued only for OLoggerUF9472 instances, and
                        // only if a subcode 51, 74 or 75 event came earlier in this same header.
                        if (this instanceof OLoggerUF9472 && iData == 1)
                            ((OLoggerUF9472)this).addPendingCalibrationRecord(pHCalibrationEntry.CalibrationLocation.BEH);

                        return header;

                    case 38: // '&'
                        header.setACLineBad(true);
                        break;

                    case 39: // '\''
                        header.setACLineBad(false);
                        break;

                    case 37: // '%'
                        // The burst-correction value and the button-start offset each take the
                        // full extended data, and each assignment is logged at FINER level.
                        header.m_lSecondsToNextDataSampleForBurstCorrection = event.getExtEventData();
                        getOnsetSystem().writeLoggingMessage(Level.FINER,((new StringBuilder()).append("Event Next Sample, setting value to: ").append(event.getExtEventData())).toString());
                        break;

                    case 36: // '$'
                        header.m_lSecondsSinceLaunchForButtonStart = event.getExtEventData();
                        getOnsetSystem().writeLoggingMessage(Level.FINER,((new StringBuilder()).append("Event Started Offset, setting value to: ").append(event.getExtEventData())).toString());
                        break;

                    case 35: // '#'
                        // The raw value is always stored, but it becomes the calculated water
                        // level only when the event directly before it was type 14 subcode 40.
                        // That subcode is logged as unexpected, yet it is still recorded in
                        // previousType and previousSubcode.
                        header.m_lRawDataValue = event.getExtEventData();

                        if (previousType == 14 && previousSubcode == 40)
                        {
                            header.setCalculatedWaterLevel(header.m_lRawDataValue);
                        }
                        break;

                    case 32: // ' '
                        header.m_iCalibrationValue = (int)event.getExtEventData();
                        break;

                        // These three subcodes only set the flag that is checked at the header
                        // end.
                        case 51:
                        case 75:
                        case 74:

                        iData = 1;
                        break;
                    case 17: // '\021'
                        // Unlike the non-Phoenix branch, the block count and alarm count take the
                        // full extended data here, not just its low byte; only the interval is
                        // masked to 16 bits.
                        header.m_lBlockCount = event.getExtEventData();
                        break;

                    case 18: // '\022'
                        header.m_iAlarmCount = (int)event.getExtEventData();
                        break;

                    case 16: // '\020'
                        header.m_dblInterval = event.getExtEventData() & 65535L;
                        break;

                    default:
                        getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.OBlockEventHeader.getBlockEventHeader - Unexpected Phoenix sub-event code encountered, type = ").append(event.getEventSubcode()).append(" at location ").append(eventStartBit).toString());
                        break;
                    }
                    break;

                // Phoenix types 6 to 13 come in pairs, one per line: the even type opens the line
                // and the odd type closes it.
                case 13: // '\r'
                    header.m_bLine4Open = false;
                    break;

                case 12: // '\f'
                    header.m_bLine4Open = true;
                    break;

                case 11: // '\013'
                    header.m_bLine3Open = false;
                    break;

                case 10: // '\n'
                    header.m_bLine3Open = true;
                    break;

                case 9: // '\t'
                    header.m_bLine2Open = false;
                    break;

                case 8: // '\b'
                    header.m_bLine2Open = true;
                    break;

                case 7: // '\007'
                    header.m_bLine1Open = false;
                    break;

                case 6: // '\006'
                    header.m_bLine1Open = true;
                    break;

                default:
                    getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.OBlockEventHeader.getBlockEventHeader - Unexpected Phoenix event code encountered, type = ").append(event.getEventType()).append(" at location ").append(eventStartBit).toString());
                    break;
                }
            }
            // These are updated after the switch, so the water-level check always compares against
            // the event immediately before. A returning event never updates them.
            previousType = event.getEventType();
            previousSubcode = event.getEventSubcode();
            // The next event starts j bits after this one ends, which skips the next sync marker.
            eventBit = eventEndBit + j;
        }
        getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.OBlockEventHeader.getBlockEventHeader - Did not find the BEH EOF in page # ").append(i).toString());
        throw new OLoggerUSB.CorruptBlockEventHeaderException(this, MessageFormat.format(olmessageBundle.getString("corrupted.data.block.0"), Integer.toString(i)));
    }

    /**
     * Reads j bits at bit offset i and compares them with k. A read that fails inside intGetXBits,
     * for example past the end of data, counts as a mismatch, and the caller turns that into a
     * corrupt-header error.
     */
    private static boolean bitsMatch(byte data[], int i, int j, int k)
    {
        int l;
        try
        {
            l = OSample.intGetXBits(data, i, (byte)j);
        }
        catch(Exception exception)
        {
            return false;
        }
        if(l != k)
            return false;
        else
            return true;
    }

    /**
     * Returns the live list itself, so callers that change it change this logger's header list.
     */
    public ArrayList getBlockEventHeaders()
    {
        return m_alobjBlockEventHeaders;
    }

    public void setBlockEventHeaders(ArrayList arraylist)
    {
        m_alobjBlockEventHeaders = arraylist;
    }

    public int getStartOfDataAddress()
    {
        return m_iStartOfDataAddress;
    }

    public void setStartOfDataAddress(int i)
    {
        m_iStartOfDataAddress = i;
    }

    public int getWrapPageSize()
    {
        return m_iWrapPageSize;
    }

    public void setWrapPageSize(int i)
    {
        m_iWrapPageSize = i;
    }

    /**
     * Number of whole pages that fit in memory; for example, 65536 bytes with 2048-byte pages
     * gives 32. Integer division drops any partial last page.
     */
    public int getMaxWrapPageCount()
    {
        return getMemorySize() / getWrapPageSize();
    }

    public int getWrapPageCount()
    {
        return m_iWrapPageCount;
    }

    public void setWrapPageCount(int i)
    {
        m_iWrapPageCount = i;
    }

    /**
     * Works out how often memory has wrapped from the block count in the first header, as count /
     * maxPages + 1, except that a count of exactly 1 gives 0. For example, a count of 1500 with
     * 1024 pages gives 1500/1024 + 1 = 2. Returns 0 when no headers are held, and the result is
     * narrowed to short.
     */
    public short getWrapCount()
    {
        if(getBlockEventHeaders() != null && getBlockEventHeaders().size() > 0)
        {
            long l = ((OBlockEventHeader)getBlockEventHeaders().get(0)).m_lBlockCount;
            int i = getMaxWrapPageCount();
            short wrapCount = (short)(int)(l / (long)i + 1L);
            if(l == 1L)
                wrapCount = 0;
            return wrapCount;
        } else
        {
            return 0;
        }
    }

    /**
     * Sets the page count from a byte length i, rounding up to whole pages. It acts only for
     * wrapping launches and only while the count is still 0, so the first call wins. For example,
     * i = 5000 with 2048-byte pages rounds up to 6144 and gives 3.
     */
    @Override
    protected void scanForWrappedPageCount(int i)
    {
        if(getLaunchParameters().getWrapEnabled())
            if(getWrapPageCount() == 0)
                if(i % getWrapPageSize() == 0)
                {
                    setWrapPageCount(i / getWrapPageSize());
                } else
                {
                    int j = i + (getWrapPageSize() - i % getWrapPageSize());
                    setWrapPageCount(j / getWrapPageSize());
                }
    }

    /**
     * Rebuilds the header list from image data with sync width i. It reads pages 1 up to pageCount
     * − 1 and stops at the first page that is blank, out of range or corrupt, so only the leading
     * run of good pages is kept. Returns the number of headers, or 0 when page 1 already fails.
     */
    public int reassembleWrappedData(byte data[], int i)
    {
        getOnsetSystem().writeLoggingMessage(Level.FINEST, "OLoggerUFWrap.reassembleWrappedData - Started");
        // Clearing first means that headers from an earlier call never mix with this image's
        // headers.
        m_alobjBlockEventHeaders.clear();
        for(int j = 1; j < getWrapPageCount(); j++)
        {
            OBlockEventHeader header;
            try
            {
                header = getBlockEventHeader(data, j, i);
            }
            catch(OLoggerUSB.CorruptBlockEventHeaderException corruptblockeventheaderexception)
            {
                header = null;
            }
            if(header == null)
                break;
            m_alobjBlockEventHeaders.add(header);
            getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.reassembleWrappedData:  Block #: ").append(j).append(", BEH.SecondsSinceLaunch = ").append(header.getSecondsSinceLaunch()).append(", BEH.Block # = ").append(header.getBlockCount()).toString());
        }

        getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.reassembleWrappedData - BEH collection contains ").append(m_alobjBlockEventHeaders.size()).append(" entries").toString());
        getOnsetSystem().writeLoggingMessage(Level.FINER, "OLoggerUFWrap.reassembleWrappedData - check for re-ordering the blocks in the collection by timestamp");
        int k;
        if((k = m_alobjBlockEventHeaders.size() - 1) < 0)
        {
            getOnsetSystem().writeLoggingMessage(Level.FINEST, "OLoggerUFWrap.reassembleWrappedData - general failure occurred reading the block event headers");
            return 0;
        }
        // Rotates the list while the first header's block count exceeds the last one's, moving the
        // first header to the end each time. For example, counts 5,6,7,2,3,4 become 2,3,4,5,6,7
        // after three moves, leaving l = 3. A single header compares with itself and is never
        // moved.
        int l = 0;
        for(; ((OBlockEventHeader)m_alobjBlockEventHeaders.get(0)).m_lBlockCount > ((OBlockEventHeader)m_alobjBlockEventHeaders.get(k)).m_lBlockCount; l++)
        {
            getOnsetSystem().writeLoggingMessage(Level.FINEST, (new StringBuilder()).append("OLoggerUFWrap.reassembleWrappedData: Moving block # ").append(((OBlockEventHeader)m_alobjBlockEventHeaders.get(0)).m_lBlockCount).toString());
            m_alobjBlockEventHeaders.add(m_alobjBlockEventHeaders.get(0));
            m_alobjBlockEventHeaders.remove(0);
        }

        getOnsetSystem().writeLoggingMessage(Level.FINEST, (new StringBuilder()).append("OLoggerUFWrap.reassembleWrappedData - Finished - moved ").append(l).append(" entries").toString());
        return m_alobjBlockEventHeaders.size();
    }

    /**
     * Prepares a data set and starts the readout thread; true means only that the thread started,
     * and later progress and errors arrive through omessenger. Returns false for a static logger,
     * for a failed stop when bStopFirst is set, or when starting the thread throws.
     */
    @Override
    public boolean readoutLogger(OMessenger omessenger, boolean bStopFirst, boolean bStopOnError)
    {
        if(isStatic())
            return false;
        double totalMemoryMB;
        double freeMemoryMB;
        DecimalFormat decimalformat;
        Calendar launchTime;
        Calendar firstSampleTime;
        DateFormat dateformat;
        int i;
        // The memory figures are only logged; dividing by 1048576 converts bytes to MB.
        totalMemoryMB = (double)Runtime.getRuntime().totalMemory() / 1048576D;
        decimalformat = new DecimalFormat("####.00");
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Beginning Readout: Mem. Used = ").append(decimalformat.format(totalMemoryMB)).append(" MB)").toString());
        freeMemoryMB = (double)Runtime.getRuntime().freeMemory() / 1048576D;
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Beginning Readout: Mem. Free = ").append(decimalformat.format(freeMemoryMB)).append(" MB)").toString());
        ODataSet dataSet = new ODataSet(m_objChannelCollection, this);
        checkForUIInteraction(dataSet);
        ArrayList tempChannelCollection = new ArrayList();
        for(int j = 0; j < dataSet.getChannels().size(); j++)
        {
            OChannel channel = dataSet.getChannels().get(j);
            // Type 45 channels that are real and enabled are expanded into runtime channels. They
            // are gathered into a separate list first, so that dataSet's channel list is not
            // iterated while it is being changed.
            if(channel.getChannelTypeIdentifier() == 45 && channel.isReal() && channel.isEnabled())
                tempChannelCollection.add(channel);
        }
        
        // Each collected type-45 channel is expanded into runtime channels that are added to
        // dataSet, so later loops over dataSet's channels include them.
        Iterator iterator = tempChannelCollection.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            OChannel runtimeChannel = (OChannel)iterator.next();
            buildRuntimeChannelCollection(dataSet, runtimeChannel);
        } while(true);
        
        
        // For the two PIDs listed, light and occupancy channels are added only when the
        // show_light_and_occ preference is true; its default comes from PreferencesDialog.
        switch(getDevice().getPID())
        {
            default:
                break;

            case 4099: 
            case 4131: 
                boolean bReallyLight = getOnsetSystem().getPreferences().getBoolean("show_light_and_occ", PreferencesDialog.bSHOW_LIGHT_AND_OCC);
                if(!(bReallyLight))
                    break; 
                createLightOccupancyChannels(dataSet);
                break;
        }
        // Logger parameters are built after every channel has been added, so runtime and light
        // channels get the same parameters in the loop below.
        setLoggerParameters(new OLogger.OLoggerParameters(dataSet, this));
        OChannel channel;
        
        
        for(int k = 0; k < dataSet.getChannels().size(); k++)
        {
            channel = dataSet.getChannels().get(k);
            channel.setLoggerParameters(getLoggerParameters());
        }

        // launchTime is a new Calendar holding the last launch time in the same time zone, with
        // the milliseconds (field 14) cleared.
        launchTime = Calendar.getInstance();
        launchTime.setTimeZone(getLastLaunchTime().getTimeZone());
        launchTime.setTime(getLastLaunchTime().getTime());
        launchTime.clear(14);
        dataSet.setLastLaunchTime(launchTime);
        // firstSampleTime is the same object as launchTime; dataSet keeps a copy of the last launch
        // time, so adding the delay does not move it.
        firstSampleTime = launchTime;
        // Field 13 is seconds, so the launch delay is added in seconds. For example, a launch at
        // 10:00:00 with a delay of 300 gives a first sample at 10:05:00.
        firstSampleTime.add(13, getLaunchParameters().getDelay());
        firstSampleTime.clear(14);
        dataSet.setFirstSampleTime(firstSampleTime);
        for(int l = 0; l < dataSet.getChannels().size(); l++)
        {
            channel = dataSet.getChannels().get(l);
            channel.setFirstSampleTime(dataSet.getFirstSampleTime());
        }

        dataSet.setTZOffset(getTZOffset());
        dataSet.setRawTZOffset(getRawTZOffset());
        // Style 3 is SHORT for the date and style 0 is FULL for the time. These formatted times
        // are only logged.
        dateformat = DateFormat.getDateTimeInstance(3, 0);
        dateformat.setTimeZone(dataSet.getLastLaunchTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Starting time in ODataSet before parse= ").append(dateformat.format(dataSet.getLastLaunchTime().getTime())).toString());
        dateformat.setTimeZone(dataSet.getFirstSampleTime().getTimeZone());
        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("First sample time in ODataSet before parse= ").append(ULGHelp.formatSpecial((SimpleDateFormat)dateformat, dataSet.getFirstSampleTime().getTime())).toString());
        dataSet.setInterval(getLoggingInterval());
        boolean hasAnalogChannel = false;
        // Looks for any real, enabled channel whose type identifier is neither 9 nor 10;
        // OWrapReadout.run skips the same two types when it chooses the event sync width.
        for(i = 0; i < dataSet.getChannels().size(); i++)
        {
            channel = dataSet.getChannels().get(i);
            if(channel.isReal() && channel.isEnabled() && channel.getChannelTypeIdentifier() != 10 && channel.getChannelTypeIdentifier() != 9)
            {
                hasAnalogChannel = true;
                break;
            }
        }

        // With no such channel, CONNECT and then CUSTEVT are sent. Phoenix devices other than UX90
        // with a version number below 561 only get a log message instead.
        if(!(hasAnalogChannel))
        {
            if(getDevice().isPhoenixDevice() && !(this instanceof OLoggerUSBUX90) && getDevice().getVersionNumber() < 561)
                getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Logger is a Phoenix device with firmware version ").append(Integer.toHexString(getDevice().getVersionNumber())).append(", less than the required 2.31 for the CUSTEVT command").toString());
            else
            {
                getOnsetSystem().writeLoggingMessage("Logger has no real, enabled, analog channels, issuing custom event");
                try
                {
                        executeCONNECTCommand();
                        // A failure of either command is only logged, and the readout goes on.
                        executeCUSTEVTCommand(new byte[] {
                            15, 0, 0, 0, 0, 0
                        });
                    }
                catch(OException oexception)
                {
                        getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Exception caught while issuing CONNECT or CUSTEVT commands, ex = ").append(oexception.getLocalizedMessage()).toString());
                }
            }
        }
        // The logger is stopped only when bStopFirst is set. If the stop fails, error 2009 is
        // reported and no readout runs.
        if(bStopFirst && !(stopLogger()))
        {
            omessenger.setErrorCode(2009);
            omessenger.setPercentComplete(0);
            omessenger.setTaskComplete();
            return false;
        }
        
        // The collection then holds just this data set, replacing any data set from an earlier
        // readout.
        m_objDataSetCollection.clear();
        m_objDataSetCollection.add(dataSet);
        
        try
        {
            // The thread fills dataSet asynchronously; this method returns as soon as start()
            // succeeds.
            if(getLaunchParameters().getWrapEnabled())
            {
                m_OWrapReadout = new OWrapReadout(this, omessenger, dataSet, this);
                m_OWrapReadout.start();
            } else
            {
                m_OReadout = new OLoggerUSB.OReadout(this, omessenger, dataSet, this);
                m_OReadout.start();
            }
        }
        catch(Exception exception)
        {
            getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("Caught exception ").append(exception.getLocalizedMessage()).append(" while starting OWrapReadout or OReadout").toString());
            return false;
        }
        return true;
    }

    /**
     * i is the memory size in bytes, j serves as both the start-of-data address and the wrap page
     * size, and k is the block size.
     */
    protected void setMemoryParams(int i, int j, int k)
    {
        setMemorySize(i);
        setStartOfDataAddress(j);
        setWrapPageSize(j);
        setBlockSize(k);
        setNativeMemorySize(i);
        // The last block number is zero-based; for example, i = 65536 with k = 64 gives 1023.
        setLastBlockNumber(i / k - 1);
    }



/**
 * Holds the decoded state of one page's block event header, filled field by field by
 * getBlockEventHeader from the page's events; m_bIsValid becomes true only when the header-end
 * event is reached.
 */
public static class OBlockEventHeader
{

    public boolean isLine1Alarm()
    {
        return m_bLine1Alarm;
    }

    public void setLine1Alarm(boolean alarm)
    {
        m_bLine1Alarm = alarm;
    }

    public boolean isLine2Alarm()
    {
        return m_bLine2Alarm;
    }

    public void setLine2Alarm(boolean alarm)
    {
        m_bLine2Alarm = alarm;
    }

    public boolean isLine3Alarm()
    {
        return m_bLine3Alarm;
    }

    public void setLine3Alarm(boolean alarm)
    {
        m_bLine3Alarm = alarm;
    }

    public boolean isLine4Alarm()
    {
        return m_bLine4Alarm;
    }

    public void setLine4Alarm(boolean alarm)
    {
        m_bLine4Alarm = alarm;
    }

    public boolean isLine1Open()
    {
        return m_bLine1Open;
    }

    public boolean isLine2Open()
    {
        return m_bLine2Open;
    }

    public boolean isLine3Open()
    {
        return m_bLine3Open;
    }

    public boolean isLine4Open()
    {
        return m_bLine4Open;
    }

    public long getSecondsSinceLaunch()
    {
        return m_lSecondsSinceLaunch;
    }

    public double getInterval()
    {
        return m_dblInterval;
    }

    public byte[] getData()
    {
        return m_byData;
    }

    public long getSampleBitAddress()
    {
        return m_lSampleBitAddress;
    }

    public long getBlockCount()
    {
        return m_lBlockCount;
    }

    public void setPhysicalBlockNumber(long l)
    {
        m_lPhysicalBlockNumber = l;
    }

    public long getPhysicalBlockNumber()
    {
        return m_lPhysicalBlockNumber;
    }

    public long getSecondsToNextDataSampleForBurstCorrection()
    {
        return m_lSecondsToNextDataSampleForBurstCorrection;
    }

    public long getSecondsSinceLaunchForButtonStart()
    {
        return m_lSecondsSinceLaunchForButtonStart;
    }

    public void setACLineBad(boolean bad)
    {
        m_bACLineBad = bad;
    }

    public boolean isACLineBad()
    {
        return m_bACLineBad;
    }

    public int getAlarmCount()
    {
        return m_iAlarmCount;
    }

    public boolean isButtonDown()
    {
        return m_bButtonDown;
    }

    public boolean isBatteryGood()
    {
        return m_bBatteryGood;
    }

    public boolean isHostConnected()
    {
        return m_bHostIsConnected;
    }

    public void setCalculatedWaterLevel(long l)
    {
        m_lCalculatedWaterLevel = l;
    }

    public long getCalculatedWaterLevel()
    {
        return m_lCalculatedWaterLevel;
    }

    public void addEventLine(OEvent oevent)
    {
        m_alobjEventList.add(oevent);
    }

    public ArrayList getEventList()
    {
        return m_alobjEventList;
    }

    public void setBlockCalendar(Calendar calendar)
    {
        m_calTimeBlockStart = calendar;
    }

    public Calendar getBlockCalendar()
    {
        return m_calTimeBlockStart;
    }

    /**
     * This flag is false from construction until a header-end event is decoded.
     */
    public boolean m_bIsValid;
    protected long m_lSecondsSinceLaunch;
    protected long m_lBlockCount;
    protected long m_lPhysicalBlockNumber;
    /**
     * Bit offset, counted from the page start, at which sample data begins.
     */
    protected long m_lSampleBitAddress;
    protected int m_iAlarmCount;
    protected boolean m_bButtonDown;
    protected boolean m_bBatteryGood;
    protected boolean m_bLine1Open;
    protected boolean m_bLine2Open;
    protected boolean m_bLine3Open;
    protected boolean m_bLine4Open;
    protected boolean m_bHostIsConnected;
    protected boolean m_bLine1Alarm;
    protected boolean m_bLine2Alarm;
    protected boolean m_bLine3Alarm;
    protected boolean m_bLine4Alarm;
    protected double m_dblInterval;
    protected int m_iCalibrationValue;
    /**
     * Raw bytes of the page this header was read from.
     */
    protected byte m_byData[];
    protected long m_lRawDataValue;
    protected long m_lSecondsToNextDataSampleForBurstCorrection;
    protected long m_lSecondsSinceLaunchForButtonStart;
    protected boolean m_bACLineBad;
    /**
     * Stays -1 unless a water-level event pair sets it.
     */
    protected long m_lCalculatedWaterLevel;
    protected ArrayList m_alobjEventList;
    protected Calendar m_calTimeBlockStart;

    /**
     * Allocates a page-sized buffer from usb's current wrap page size, with usb cast to
     * OLoggerUFWrap, so the page size must be set before any header is built.
     */
    public OBlockEventHeader(OLoggerUFWrap wrap, OLoggerUSB usb)
    {
        m_byData = new byte[((OLoggerUFWrap)usb).getWrapPageSize()];
        m_bIsValid = false;
        m_lCalculatedWaterLevel = -1L;
        m_alobjEventList = new ArrayList();
    }

    /**
     * Uses the given array as the page buffer directly instead of allocating one.
     */
    public OBlockEventHeader(OLoggerUFWrap wrap, byte data[], OLoggerUSB usb)
    {
        m_byData = data;
        m_bIsValid = false;
        m_lCalculatedWaterLevel = -1L;
        m_alobjEventList = new ArrayList();
    }
}


/**
 * Background thread that copies a wrapping logger's memory page by page into dataSet's logger
 * image and then parses it; it reports progress, errors and completion only through the messenger.
 */
public static class OWrapReadout extends Thread
{

    /**
     * Reads page i as pageSize/blockSize READ commands (2048/64 = 32, for example) into a new
     * buffer. Returns null for a page out of range, a failed or throwing READ, or a blank header.
     * Only the blank case sets unusedBehFound, which run uses to tell the end of data from a read
     * error.
     */
    private byte[] readPage(int i)
    {
        if(i < 0 || i > wrap.getMaxWrapPageCount() - 1)
                return null;
        byte pageData[] = new byte[wrap.getWrapPageSize()];
        int k = 0;
        int l = wrap.getWrapPageSize() / blockSize;
        for(int i1 = 0; i1 < l; i1++)
        {
            // Byte address of block i1 within page i; for example, page 2, block 3 with 2048-byte
            // pages and 64-byte blocks gives 4096 + 192 = 4288.
            int address = i * wrap.getWrapPageSize() + wrap.getBlockSize() * i1;
            try
            {
                if(!((OLoggerUSB)logger).executeREADCommand(address))
                {
                    logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Error on executeREADCommand");
                    return null;
                }
                // an all-ones word at the start of a page marks an unused block event header
                if(address % wrap.getWrapPageSize() == 0 && OLoggerUtilities.convertToInteger(wrap.m_byResponse, 0, 4) == -1)
                {
                    // The blank check applies only to the first block of a page. On a wrapping,
                    // empty logger a blank page 1 is allowed and copied as read; any other blank
                    // page ends the read.
                    if(!(logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty() && i == 1))
                    {
                            unusedBehFound = true;
                            logger.getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OWrapReadout.readLoggerPage: Encountered unused BEH in page # ").append(i).toString());
                            return null;
                    }
                    else
                        logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.readLoggerPage: Found unused page # 1, logge on delayed launch");
                }
                // Each response adds the connection's data size to the buffer, and k advances by
                // the same amount.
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
     * Scans a page for the non-Phoenix block-count event and returns its low byte, or -1 if it is
     * absent or a read fails; i is the sync width skipped before each event. Each event is a 4-bit
     * code, a 4-bit nibble count n and an n×4-bit value. For example, n = 4 gives a 16-bit value
     * whose bits 15..8 are the subcode and whose bits 7..0 are returned when the subcode is 4.
     */
    private int findBlockNumber(byte pageData[], int i)
    {
            int j = pageData.length * 8;
            long l = 0L;
            // Inside the body the code, count and value bits are consumed, and the loop step then
            // adds i to skip the next sync marker.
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
                            byte bitCount = (byte)(nibbleCount << 2);
                            long eventValue = OSample.longGetXBits(pageData, i1, bitCount);
                            i1 += bitCount;
                            l = eventValue;
                        }
                        catch(Exception e)
                        {
                            wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findBlockNumberEvent - Error when extracting event interval, message = ").append(e.getMessage()).toString());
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
                        // The subcode is the top byte of the value, found by shifting right by n×4
                        // − 8 bits.
                        byte subcode = (byte)(int)((l >> (nibbleCount << 2) - 8) & 255L);
                        switch(subcode)
                        {
                            case 4: // '\004'
                                return (int)(l & 255L);
                            default: 
                            break;
                    }
                break;
                // Codes 0, 2, 4 and 9 are passed over silently; any other code is logged, and the
                // scan goes on.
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
     * Walks Phoenix events, each being type 14, an 8-bit subcode, a 4-bit nibble count followed by
     * that many nibbles of time, and a 4-bit nibble count followed by that many nibbles of data.
     * Returns {time, data} at the first subcode-17 event, where a part that was never read stays
     * -1. Throws OException if another type is met, a read fails, or the page ends first.
     */
    private long[] findPhoenixExtendedEvent(byte pageData[], int i, byte eventCode)
            throws OException
    {
            int j = pageData.length * 8;
            long values[] = {
                -1L, -1L
            };
            // As in findBlockNumber, the loop step i skips the sync marker between events.
            for(int l = i; l < j; l += i)
            {
                byte subcode;
                try
                {
                    byte eventType;
                    // An OException thrown here is caught by the outer catch, logged, and rethrown
                    // wrapped in a new OException.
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
                                // Converts nibbles to bits; for example, 3 nibbles give 12 bits.
                                byte timeBits = (byte)(timeNibbles << 2);
                                long time = OSample.longGetXBits(pageData, l, timeBits);
                                l += timeBits;
                                values[0] = time;
                            }
                          catch(Exception e)
                              {
                                  wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting temporal data, message = ").append(e.getMessage()).toString());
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
                                  long data = OSample.longGetXBits(pageData, l, dataBits);
                                    l += dataBits;
                                    values[1] = data;
                                }
                             catch(Exception e)
                                 {
                                    wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting temporal data, message = ").append(e.getMessage()).toString());
                                    throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - invalid event data");
                                }
                        }
                    }
                    catch(Exception exception)
                    {
                        wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findPhoenixExtendedEvent - Error when extracting event code, message = ").append(exception.getMessage()).toString());
                            throw new OException(exception);
                        }
                    OLoggerUSB.EventTable eventTable;
                    // The event-table lookup only adds a log line and does not affect the search.
                    if((eventTable = wrap.getEventEntryCustom(subcode)) != null)
                            wrap.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.findPhoenixExtendedEvent - found extended event ").append(eventTable.getDescription()).toString());
                        if(subcode == 17)
                            return values;
                    }
                throw new OException(2, 1, "OLoggerUFWrap.findPhoenixExtendedEvent - didn't find event");
        }

    /**
     * Runs the readout. It rejects a data set that already has an image, or a logger that is not
     * in wrap mode at the expected start address. It then reads pages 0 and 1, sets the page count
     * from page 1's block number, copies later pages until a blank header, and parses the image.
     */
    @Override
    public void run()
         {
                int lastPercent = -1;
                int l = 0;
                messenger.setErrorCode(0);
                logger.getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OWrapReadout.run: Start of readout - Current time = ").append(DateFormat.getDateTimeInstance(3, 0).format(Calendar.getInstance().getTime())).toString());
                // A data set can be read only once; an existing image ends the thread with error
                // 2077.
                if(dataSet.getLoggerImage() != null)
                {
                    messenger.setPercentComplete(0);
                    messenger.setErrorCode(2077);
                    messenger.setTaskComplete();
                    return;
                }
                // The image is sized to the whole memory. Pages are appended in order, and i
                // tracks the number of bytes filled.
                dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());
                if(logger.getStartOfData() != wrap.getStartOfDataAddress() || !logger.getLaunchParameters().getWrapEnabled())
                {
                    messenger.setPercentComplete(0);
                    messenger.setErrorCode(2156);
                    messenger.setTaskComplete();
		return;
                 }
                // l becomes the bit size of the first non-null, enabled channel whose type is
                // neither 9 nor 10, and it serves as the sync width for the page-1 event scans. It
                // stays 0 when no such channel exists.
                for(int i1 = 0; i1 < dataSet.getChannels().size(); i1++)
                {
                    OChannel channel;
                    if((channel = dataSet.getChannels().get(i1)) == null || !channel.isEnabled() || channel.getChannelTypeIdentifier() == 9 || channel.getChannelTypeIdentifier() == 10)
                            continue;
                    l = channel.getBitSize();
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
                    // Page 0 fills the start of the image, and the response length grows by each
                    // copied page.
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
                    // j is the logger's data-file pointer; it sets the last used page when memory
                    // has not wrapped.
                    int j = wrap.getDatafilePtr();
                    if(logger.getLaunchParameters().getWrapEnabled() && logger.isEmpty())
                    {
                        logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Logger is empty and wrapping, set EOF in page 1.");
                        // For a wrapping, empty logger, the all-ones end marker is written over
                        // the first four bytes of the page 1 copy before it is stored.
                        secondPage[0] = -1;
                        secondPage[1] = -1;
                        secondPage[2] = -1;
                        secondPage[3] = -1;
                    }
                    System.arraycopy(secondPage, 0, dataSet.m_loggerImage.m_byLoggerData, i, secondPage.length);
                    i += secondPage.length;
                    dataSet.m_loggerImage.setResponseLength(dataSet.m_loggerImage.getResponseLength() + secondPage.length);
                    // In the wrapping, empty case no further pages are read, and parsing runs on
                    // pages 0 and 1 only.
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
                            // Phoenix devices take the block number from the data part of the
                            // subcode-17 extended event; other devices take it from
                            // findBlockNumber.
                            if(logger.getDevice().isPhoenixDevice())
                                blockNumber = findPhoenixExtendedEvent(secondPage, l, (byte)17)[1];
                            else
                                blockNumber = findBlockNumber(secondPage, l);
                            // A block number of 1 is treated as unwrapped, so the pages in use end
                            // at the one holding the file pointer; for example, j = 10000 with
                            // 2048-byte pages gives 10000/2048 + 1 = 5. Any other value, including
                            // -1, counts every memory page as in use.
                            if(blockNumber == 1L)
                                lastPageNumber = j / wrapPageSize + 1;
                            else
                                lastPageNumber = logger.getMemorySize() / wrapPageSize;
                            logger.getOnsetSystem().writeLoggingMessage((new StringBuilder()).append("OLoggerUFWrap.OWrapReadout.run: Current EOF = ").append(j).append(", Last page = ").append(lastPageNumber).toString());
                            wrap.setWrapPageCount(lastPageNumber);
                            // k is the expected byte total and is used only for the percentage;
                            // for example, 5 pages of 2048 bytes give 10240.
                            int k = wrap.getWrapPageCount() * wrapPageSize;
                            int nextPageNumber = 2;
                            // Reading goes up to the last memory page regardless of
                            // lastPageNumber, and stops early only on a null page.
                            int lastPage = logger.getMemorySize() / wrapPageSize - 1;
                            while(true)
                            {
                                if(nextPageNumber > lastPage)
                                {
                                    logger.getOnsetSystem().writeLoggingMessage("OLoggerUFWrap.OWrapReadout.run: Page readout processed last page, done");
                                    break;
                                }
                                byte nextPage[];
				if((nextPage = readPage(nextPageNumber++)) == null)
                                {
                                      // A blank header marks the end of data, so four -1 bytes are
                                      // written at the current end of the image as an end marker
                                      // and reading stops. Any other null page is a read failure
                                      // and ends the thread with error 1.
                                      if(unusedBehFound)
                                      {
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
                                  int percent;
                                    double d;
				  // The percentage is round(i / k × 100) and is sent only when it rises; for
				  // example, i = 6144 of k = 10240 gives 60.
				  if((percent = (int)Math.round(d = ((double)i / (double)k) * 100D)) > lastPercent)
                                    {
                                        messenger.setPercentComplete(percent);
                                        logger.getOnsetSystem().writeLoggingMessage((new StringBuilder()).append(percent).append("% complete").toString());
                                        lastPercent = percent;
                                         }
                                       // A quit request is checked after each page and again
                                       // before parsing, and it ends the thread with 0 percent.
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
                catch(Exception e)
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
                // the calls below throw these without declaring them
                if (false) throw (CorruptBlockEventHeaderException) null; if (false) throw (OException) null;
                // Parses the first i bytes of the image. An OException's status becomes the
                // messenger's error code, and a CorruptBlockEventHeaderException makes the thread
                // return at once.
                int sampleCount = wrap.parseSensorData(dataSet, i, messenger);
                logger.getOnsetSystem().writeLoggingMessage(Level.FINER, (new StringBuilder()).append("OLoggerUFWrap.OWrapReadout.run: Processed sample count = ").append(sampleCount).toString());
                }
                 catch(OLoggerUSB.CorruptBlockEventHeaderException corruptblockeventheaderexception)
                 {
                   return;
                 }
                 catch(OException oexception)
                    {
                   messenger.setPercentComplete(0);
                    messenger.setErrorCode(oexception.getStatus());
                messenger.setTaskComplete();
                return;
                }
                // The logger status bits are cleared only after a successful parse.
                logger.clearLoggerStatusBits();
                messenger.setTaskComplete();
                return;
            }

        private OLoggerUFWrap wrap;
        private OLogger logger = null;
        private OMessenger messenger = null;
        private ODataSet dataSet;
        /**
         * Set by readPage when a page starts with a blank header; each readout builds a new
         * thread, so the flag starts false.
         */
        private boolean unusedBehFound = false;
        private int blockSize;
        private int wrapPageSize;
        private int lastPageNumber;

        /**
         * Captures the block size and page size when constructed, and sets the logger's page count
         * to the maximum. Header lookups therefore accept every page until run narrows the count
         * from page 1's block number.
         */
        protected OWrapReadout(OLoggerUFWrap wrapLogger, OMessenger readoutMessenger, ODataSet readoutDataSet, OLogger readoutLogger)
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
}
