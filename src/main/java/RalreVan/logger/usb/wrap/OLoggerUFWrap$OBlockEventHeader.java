package RalreVan.logger.usb.wrap;

import RalreVan.OEvent;
import RalreVan.logger.usb.OLoggerUSB;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds the decoded state of one page's block event header, the raw page bytes, and the list of
 * events parsed from it.
 */
public class OLoggerUFWrap$OBlockEventHeader
{

    public boolean isLine1Alarm()
    {
        return m_bLine1Alarm;
    }

    public void setLine1Alarm(boolean flag)
    {
        m_bLine1Alarm = flag;
    }

    public boolean isLine2Alarm()
    {
        return m_bLine2Alarm;
    }

    public void setLine2Alarm(boolean flag)
    {
        m_bLine2Alarm = flag;
    }

    public boolean isLine3Alarm()
    {
        return m_bLine3Alarm;
    }

    public void setLine3Alarm(boolean flag)
    {
        m_bLine3Alarm = flag;
    }

    public boolean isLine4Alarm()
    {
        return m_bLine4Alarm;
    }

    public void setLine4Alarm(boolean flag)
    {
        m_bLine4Alarm = flag;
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

    public void setACLineBad(boolean flag)
    {
        m_bACLineBad = flag;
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
     * This is set true only when the terminating event was reached during parsing.
     */
    public boolean m_bIsValid;
    protected long m_lSecondsSinceLaunch;
    protected long m_lBlockCount;
    protected long m_lPhysicalBlockNumber;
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
    protected byte m_byData[];
    protected long m_lRawDataValue;
    protected long m_lSecondsToNextDataSampleForBurstCorrection;
    protected long m_lSecondsSinceLaunchForButtonStart;
    protected boolean m_bACLineBad;
    /**
     * -1 means no water level was computed for this header.
     */
    protected long m_lCalculatedWaterLevel;
    protected ArrayList m_alobjEventList;
    protected Calendar m_calTimeBlockStart;

    /**
     * The page buffer is sized from the logger's wrap page size, so it must be set before
     * construction.
     */
    public OLoggerUFWrap$OBlockEventHeader(OLoggerUFWrap wrap, OLoggerUSB usb)
    {
        m_byData = new byte[((OLoggerUFWrap)usb).getWrapPageSize()];
        m_bIsValid = false;
        m_lCalculatedWaterLevel = -1L;
        m_alobjEventList = new ArrayList();
    }

    /**
     * Uses the given array as the page data directly. Its length is not checked against the wrap
     * page size.
     */
    public OLoggerUFWrap$OBlockEventHeader(OLoggerUFWrap wrap, byte data[], OLoggerUSB usb)
    {
        m_byData = data;
        m_bIsValid = false;
        m_lCalculatedWaterLevel = -1L;
        m_alobjEventList = new ArrayList();
    }
}
