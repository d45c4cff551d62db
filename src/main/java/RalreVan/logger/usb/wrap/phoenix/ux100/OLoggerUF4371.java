/*
 * Builds the channel list for a temperature/RH logger in the UF4370 family. The list holds a
 * Steinhart-Hart thermistor temperature channel, an SHT31 relative humidity channel, a battery
 * channel and a computed dew point channel. setUpChannels first decides which physical channels
 * are enabled, then creates each channel in order while advancing a running bit offset into the
 * sample data. It adds optional maximum, minimum, average and standard deviation channels after
 * both temperature and RH. The dew point channel reuses the temperature and RH measurement objects
 * and points at both channels by handle, so those two must be built before it.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.eeprom.OEEPROMSteinhart;
import RalreVan.measurement.battery.OMBattery_Type10;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion_SHT31;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_Hart;

/**
 * HOBO UX100-011A temperature/RH logger.
 */
public class OLoggerUF4371 extends OLoggerUF4370
{

    public OLoggerUF4371()
    {
    }

    public OLoggerUF4371(final OnsetSystem parent, final ODevice dev)
    {
        super(parent, dev);
        // Field initializers in this class run only after super returns, so the constants declared
        // below are set by the time this call runs.
        initObject(parent, dev);
    }

    protected final short LOGGER_DEVICE_ID = 4371;

    protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-011A Temp/RH";

    protected final float LOGGER_START_BATTERY = 2.5f;

    /**
     * The temperature width is added straight to the running bit offset once the temperature
     * channel is built; the RH offset step instead comes from the built channel's getBitSize.
     */
    protected final int UF4370_TEMP_CHAN_BITS = 12;
    protected final int UF4370_RH_CHAN_BITS = 16;
    protected final int UF4370_BATT_CHAN_BITS = 8;
    protected final int BITS_PER_SAMPLE_DFLT = 12;

    /**
     *  Sets up the temperature, RH, battery and derived dew point channels.
     *  The channel enabled flags use bit one for the thermistor, two for RH
     *  and four for the battery.
     *
     *  @return number of channels
     */
    @Override
    public int setUpChannels() throws OException
    {
        // nChan is the physical channel index: 0 for temperature, 1 for RH, 2 for battery.
        // nChanOffset is the bit position of the next channel inside one sample's channel data.
        int nChan = 0;
        int nChanOffset = 0;

        // get which channels were logged
        int nChannelFlags = 0;
        // A running logger whose header was not recovered is asked directly which channels it is
        // logging. Otherwise the enabled state comes from the stored channel tags.
        if (isRunning() && !wasHeaderRecovered())
        {
            try
            {
                nChannelFlags = executeGETCHANCommand();
            } catch (Exception ex)
            {
                // Any failure of the query is rewrapped as an OException carrying the original
                // message, and no channels are built.
                throw new OException(2, 2014, ex.getMessage());
            }
        }
        else
        {
            int nBitMask = 1;
            // Tags 0 to 2 map to bits 1, 2 and 4. For example, if only tags 0 and 2 are enabled,
            // the flags become 1 | 4 = 5.
            for (int nTag = 0; nTag < 3; ++nTag)
            {
                OChannelTag tag = new OChannelTag();
                if (tag.getGroupData(m_objTagDataList.getTagList(), nTag) && tag.isEnabled())
                {
                    nChannelFlags |= nBitMask;
                }
                nBitMask <<= 1;
            }
        }

        // Initialize the channel collection
        if (m_objChannelCollection.size() > 0)
                m_objChannelCollection.clear();

        int nChanFlag = nChannelFlags & 1;
        OChannel objChannel = new OChannel(UF4370_TEMP_CHAN_BITS, 0, getChannels().size(),
            1, nChanFlag > 0, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[nChan]));

        OChannelTag tag = new OChannelTag();
        tag.getGroupData(m_objTagDataList.getTagList(), nChan);

        OMTemp_Thermistor_Steinhart_Hart objMeasurement = new OMTemp_Thermistor_Steinhart_Hart();
        // Set the measurement object in the channel
        objMeasurement.setCoefficientArray(((OEEPROMSteinhart) getEEPROM()).getSteinhartCoefficients());
        objChannel.setObjMeasurement(objMeasurement);

        objChannel.getOSensorChoices().setUpInternalSensor(
            "temp",
            "temperature",
            new OMTemp_Thermistor(), false, 1
        );
        // The temperature raw table is inverted (set below), which is why the minimum working raw
        // value is larger than the maximum.
        objChannel.getObjMeasurement().setMinWorkingRaw(909);
        objChannel.getObjMeasurement().setMaxWorkingRaw(169);
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(nChanOffset);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[nChan]);
        objChannel.setPhysicalChannelNumber(nChan);

        objChannel.setAlarmValues(getTempAlarmValues());
        objChannel.setRawTableInverted(true);
        // The inverted flag is set on both the channel and its launch alarm channel so the two
        // stay in step.
        getLaunchParameters().getAlarmChannel(nChan).setRawTableInverted(true);
        objChannel.setAlarmSupported(true);
        objChannel.setEventBurstLoggingSupported(true);
        objChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
        objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(nChan).isHighAlarmEnabled());
        objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(nChan).isLowAlarmEnabled());
        objChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(nChan).getAlarmMode());
        objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(nChan).getLockoutHighAlarm());
        objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(nChan).getLockoutLowAlarm());
        // Real alarm helper
        objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(nChan).getAlarmMax());
        objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(nChan).getAlarmMin());
        // When an alarm side is disabled, its threshold falls back to the channel's alarm minimum
        // or maximum.
        if (getLaunchParameters().getAlarmChannel(nChan).isLowAlarmEnabled())
            objChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(nChan).getAlarmLow());
        else
            objChannel.setAlarmLow(objChannel.getAlarmMin());
        if (getLaunchParameters().getAlarmChannel(nChan).isHighAlarmEnabled())
            objChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(nChan).getAlarmHigh());
        else
            objChannel.setAlarmHigh(objChannel.getAlarmMax());

        objChannel.setChannelName(tag.getChannelName());
        objChannel.setLabel(tag.getChannelName());
        getChannels().add(objChannel);

        // With no logging options selected, the RH channel starts at bit 12, right after the
        // temperature bits.
        nChanOffset += UF4370_TEMP_CHAN_BITS;

        // Each filtered channel is created from the temperature channel and returns the advanced
        // bit offset. Temperature uses channel ids at indexes 1 to 4.
        if (getLaunchParameters().isLoggingOptionsMaximum())
            nChanOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nChan + 1], null, "0.maximum", "0.max", nChanOffset);
        if (getLaunchParameters().isLoggingOptionsMinimum())
            nChanOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nChan + 2], null, "0.minimum", "0.min", nChanOffset);
        if (getLaunchParameters().isLoggingOptionsAverage())
            nChanOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nChan + 3], null, "0.average", "0.avg", nChanOffset);
        if (getLaunchParameters().isLoggingOptionsStdDeviation())
        {
            // The standard deviation channel is also given the object id of the average channel,
            // index 3.
            nChanOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nChan + 4],
                new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[nChan + 3]),
                "0.standard.deviation", "0.std.dev", nChanOffset);
        }

        // keep the temperature channel for the dew point
        OChannel objTempChannel = objChannel;

        // set up humidity channel
        ++nChan;

        nChanFlag = nChannelFlags & 2;

        objChannel = new OChannel(UF4370_RH_CHAN_BITS, 0, getChannels().size(),
            2, nChanFlag > 0, this);
        // RH channel ids are shifted by 4, past the temperature statistics, so RH uses index 5 and
        // its statistics use 6 to 9.
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[nChan + 4]));

        // initialize the tag data object
        tag = new OChannelTag();
        tag.getGroupData(m_objTagDataList.getTagList(), nChan);
        // Real alarm helpers
        objChannel.setUsesRealForLimits(true);

        OMRH_Sensirion_SHT31 rhMeasurement = new OMRH_Sensirion_SHT31(this);
        objChannel.setObjMeasurement(rhMeasurement);

        objChannel.getOSensorChoices().setUpInternalSensor(
            "rh",
            "relative.humidity",
            rhMeasurement, false, 2
        );
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

        objChannel.setBitOffsetInChanData(nChanOffset);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[nChan]);
        objChannel.setPhysicalChannelNumber(nChan);

        // Unlike temperature, RH raw values rise with the measured value, so the table is not
        // inverted.
        objChannel.setRawTableInverted(false);
        getLaunchParameters().getAlarmChannel(nChan).setRawTableInverted(false);

        objChannel.setAlarmSupported(true);
        objChannel.setEventBurstLoggingSupported(true);
        objChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
        objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(nChan).isHighAlarmEnabled());
        objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(nChan).isLowAlarmEnabled());
        objChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(nChan).getAlarmMode());
        objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(nChan).getLockoutHighAlarm());
        objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(nChan).getLockoutLowAlarm());
        // Real alarm helper
        objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(nChan).getAlarmMax());
        objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(nChan).getAlarmMin());
        // Disabled RH alarm thresholds default to the full 0 to 100 range rather than to the alarm
        // minimum and maximum.
        if (getLaunchParameters().getAlarmChannel(nChan).isLowAlarmEnabled())
            objChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(nChan).getAlarmLow());
        else
            objChannel.setAlarmLow(0.0);
        if (getLaunchParameters().getAlarmChannel(nChan).isHighAlarmEnabled())
            objChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(nChan).getAlarmHigh());
        else
            objChannel.setAlarmHigh(100.0);

        objChannel.setChannelName(tag.getChannelName());
        objChannel.setLabel(tag.getChannelName());
        getChannels().add(objChannel);

        // The RH step is taken from the built channel instead of a constant.
        nChanOffset += objChannel.getBitSize();

        if (getLaunchParameters().isLoggingOptionsMaximum())
            nChanOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nChan + 5], null, "0.maximum", "0.max", nChanOffset);
        if (getLaunchParameters().isLoggingOptionsMinimum())
            nChanOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nChan + 6], null, "0.minimum", "0.min", nChanOffset);
        if (getLaunchParameters().isLoggingOptionsAverage())
            nChanOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nChan + 7], null, "0.average", "0.avg", nChanOffset);
        if (getLaunchParameters().isLoggingOptionsStdDeviation())
        {
            nChanOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nChan + 8],
                new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[nChan + 7]),
                "0.standard.deviation", "0.std.dev", nChanOffset);
        }

        // keep the humidity channel for the dew point
        OChannel objRhChannel = objChannel;

        // Set up battery channel
        ++nChan;

        nChanFlag = nChannelFlags & 4;

        objChannel = new OChannel(UF4370_BATT_CHAN_BITS, 0, getChannels().size(),
            5, nChanFlag > 0, this);
        // The battery uses the fixed id index 10 rather than one derived from nChan. It gets no
        // alarm settings and no tag name.
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[10]));

        objChannel.setObjMeasurement(new OMBattery_Type10());
        objChannel.getOSensorChoices().setUpInternalSensor(
            "battery",
            "logger.battery.voltage.uc",
            new OMBattery_Type10(), false, 5
        );
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

        objChannel.setLoggersBatteryChannel(true);
        objChannel.setBitOffsetInChanData(nChanOffset);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[nChan]);
        objChannel.setPhysicalChannelNumber(nChan);

        getChannels().add(objChannel);

        // The dew point channel's index is the number of channels built so far, so it always comes
        // after every physical and filtered channel.
        int nDerivedChanOffset = getChannels().size();
        // Add calculated dew points
        nChanFlag = nChannelFlags & 3;

        // Now add derived channels
        objChannel = new OChannel(UF4370_RH_CHAN_BITS, 0, nDerivedChanOffset,
            6, nChanFlag == 3, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[11]));
        objChannel.setReal(false);
        // The dew point measurement shares the same thermistor and SHT31 objects the temperature
        // and RH channels use.
        objChannel.setObjMeasurement(new OMDewPoint_Sensirion_SHT31(objMeasurement, rhMeasurement));
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        // Set the secondary channels
        objChannel.addSecondaryChannelHandle(objTempChannel.getHandle());
        objChannel.addSecondaryChannelHandle(objRhChannel.getHandle());
        getChannels().add(objChannel);

        // The result counts every channel in the list: the three physical channels, any filtered
        // channels, and the dew point channel.
        return (getChannels().size());
    }
}
