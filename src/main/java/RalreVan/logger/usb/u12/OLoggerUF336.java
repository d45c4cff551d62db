/*
 * Describes a USB temperature logger that has a thermistor temperature channel and a battery
 * voltage channel. initObject sets the memory geometry, identity, time zone and battery start
 * value, and loads the analog sensor list. setUpChannels rebuilds the two-entry channel
 * collection. It takes the enabled flags from the running device or from the stored tag data.
 * getBatteryState classifies voltages against the 3.1 V threshold, while realtimeRead always
 * refuses with error code 3002.
 */
package RalreVan.logger.usb.u12;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_TadiranBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF336 extends  OLoggerUSB
{

    public OLoggerUF336()
    {
        // This constructor does not call initObject, so memory sizes, identity and the channel
        // collection are not set here.
        setBatteryType((byte)2);
    }

    public OLoggerUF336(OnsetSystem system, ODevice odevice)
    {
        super(system, odevice);
        initObject(system, odevice);
        // The battery type is set after initObject returns, so the value 2 is what remains in
        // effect.
        setBatteryType((byte)2);
    }

    public void initObject(OnsetSystem system, ODevice device)
    {
        super.initObject(system, device);
        getConnection(system, device);
        setMemorySize(0x10000);
        setNativeMemorySize(0x10000);
        // This reads back the memory size set two lines above, so it must follow setMemorySize:
        // 0x10000 / 64 gives 1024 blocks.
        setLastBlockNumber(super.getMemorySize() / 64);
        m_objChannelCollection = new ArrayList(6);
        // The buffer is 0x10100 bytes, which is 256 bytes more than the 0x10000 memory size, the
        // same as CFR_SIGNATURE_SIZE.
        m_objResponseData = new OResponseData(0x10100);
        setProductID((short)336);
        setFirmwareVersionNumber((short)1);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String("HOBO U12-015 HiTemp"));
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        TimeZone timezone = TimeZone.getDefault();
        // The raw offset is in milliseconds and excludes daylight saving; for example, -18000000
        // ms becomes -18000 seconds.
        setStartTZOffset(timezone.getRawOffset() / 1000);
        // Daylight saving is tested at the creation date, so setCreationDate must run first.
        setTZisDST(timezone.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(timezone.getDisplayName()));
        setDTFBehavior((short)8194);
        setDTFVersion((short)1);
        setStartBattery(3.0199999809265137D);
        OExternalSensor.SENSOR_TYPE sensor_type[] = new OExternalSensor.SENSOR_TYPE[1];
        sensor_type[0] = OExternalSensor.SENSOR_TYPE.ANALOG_TYPE;
        // The sensor list is filtered to the single analog type.
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensor_type);
    }
    
    public String getModel()
    {
        return "HOBO U12-015 HiTemp";
    }

    public double getDeadBatteryVoltage()
    {
        return 3.1000000000000001D;
    }

    public double getLowBatteryVoltage()
    {
        return 3.1000000000000001D;
    }

    public double getFullBatteryVoltage()
    {
        return 3.6000000000000001D;
    }

    public boolean isBatteryFieldReplaceable()
    {
        return false;
    }

    public int setUpChannels()
        throws OException
    {
        // This is a bit mask of enabled channels: bit 0 is temperature and bit 1 is battery.
        int i = 0;
        // A running logger whose header was not recovered is asked directly. Otherwise tag groups
        // 0 and 1 are checked, so group 0 enabled and group 1 disabled gives i = 1.
        if(isRunning() && !wasHeaderRecovered())
        {
            try
            {
                i = executeGETCHANCommand();
			} catch(Exception ex) {
				// Any failure of the device query is rethrown as an OException with codes 2 and
				// 2014, keeping only the message.
				throw new OException(2, 2014, ex.getMessage());
			}
			
		} else {
			int j = 1;
			for(int k = 0; k < 2; k++) {
				OChannelTag objChannelTag;
				if((objChannelTag = new OChannelTag()).getGroupData(m_objTagDataList.getTagList(), k) && objChannelTag.isEnabled())
					i |= j;
				j <<= 1;
			}

		}
        // Clearing first stops repeated calls from adding duplicate channels.
        if(m_objChannelCollection.size() > 0)
            m_objChannelCollection.clear();
        OChannel objChannel;
        // The first argument 12 matches BITS_PER_SAMPLE_DFLT, and bit 0 of the mask decides
        // whether the channel is enabled.
        objChannel = new OChannel(12, 0, 0, 1, (i & 1) > 0, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]));
        OChannelTag objChannelTag1;
        objChannelTag1 = new OChannelTag();
        // Tag group 0 is read whether or not it is enabled, only to supply the temperature
        // channel's name and label.
        objChannelTag1.getGroupData(m_objTagDataList.getTagList(), 0);
        objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(4096D, 5), false, 1);
        objChannel.setObjMeasurement(new OMTemp_Thermistor(4096D, 5));
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(0);
        objChannel.setRawBitOffset(0);
        objChannel.setChannelName(objChannelTag1.getChannelName());
        objChannel.setLabel(objChannelTag1.getChannelName());
        m_objChannelCollection.add(objChannel);
        // The battery channel follows the temperature channel at bit offset 12 and takes its
        // enabled state from bit 1; it gets no name or label from the tags.
        objChannel = new OChannel(8, 0, 1, 5, (i & 2) > 0, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[1]));
        objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_TadiranBattery(), false, 5);
        objChannel.setObjMeasurement(new OMVoltage_TadiranBattery());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setLoggersBatteryChannel(true);
        objChannel.setBitOffsetInChanData(12);
        objChannel.setRawBitOffset(12);
        m_objChannelCollection.add(objChannel);
        // This returns the channel count 2, even when neither channel is enabled.
        return 2;
    }

    public boolean constructSensorData(DataOutputStream dataoutputstream)
    {

        // Two groups of five tagged records are written. They differ only in the second data byte
        // after the first 34827 tag of each group, which is 1 and then 0.
        try
        {
            // each record: a short tag followed by its data bytes
            dataoutputstream.writeShort(34838);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeShort(34952);
            dataoutputstream.writeByte(0);

            dataoutputstream.writeShort(34827);
            dataoutputstream.writeByte(1);
            dataoutputstream.writeByte(1);

            dataoutputstream.writeShort(34828);
            dataoutputstream.writeByte(1);
            dataoutputstream.writeByte(0);

            dataoutputstream.writeShort(34833);
            dataoutputstream.writeByte(0);

            dataoutputstream.writeShort(34838);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeShort(34952);
            dataoutputstream.writeByte(0);

            dataoutputstream.writeShort(34827);
            dataoutputstream.writeByte(1);
            dataoutputstream.writeByte(0);

            dataoutputstream.writeShort(34828);
            dataoutputstream.writeByte(1);
            dataoutputstream.writeByte(0);

            dataoutputstream.writeShort(34833);
            dataoutputstream.writeByte(0);

            return true;

        } catch(Exception ex) { }

        // Reached only when a write throws, and bytes written before the failure stay in the
        // stream.
        return false;
    }

	public String[] getExternalSensors()
	{
		// The one element of this array is null.
		return new String[1];
	}

    public short getWrapCount()
    {
        return 0;
    }

    public boolean supportsTriggeredStart()
    {
        return false;
    }

    public boolean hasButton()
    {
        return false;
    }

    public boolean hasCoupler()
    {
        return false;
    }

    public boolean hasLED()
    {
        return false;
    }

    public static boolean isBlinkable()
    {
        return false;
    }

    public boolean hasStateBattery()
    {
        return true;
    }

    public int getBatteryState()
    {
        // NaN marks that no value was supplied, so the overload reads the voltage from the logger.
        return getBatteryState(Double.NaN);
    }

    public int getBatteryState(double value)
    {
        try
        {
			if(Double.isNaN(value))
				value = getBatteryVoltageLevel();
            // A zero reading or any exception while reading gives state 4.
            if(value == 0D)
                return 4;
        } catch(Exception ex) {
            return 4;
        }
        // Because the dead and low thresholds are both 3.1, a value above 3.1 gives 1, exactly 3.1
        // gives 2, and anything lower gives 3 (for example 3.05). A NaN reading also falls through
        // to 3.
        if(value > 3.1000000000000001D)
            return 1;
        if(value >= 3.1000000000000001D)
            return 2;
        else
            return 3;
    }

    public boolean realtimeRead(OMessenger omessenger, int i)
    {
        // No reading is attempted. The task is marked complete at 0 percent with error 3002, and
        // false is returned.
        omessenger.setTaskComplete();
        omessenger.setPercentComplete(0);
        omessenger.setErrorCode(3002);
        return false;
    }

    /**
     * These constants repeat the literals that initObject and the battery methods use directly, so
     * a change to one must be mirrored in the other.
     */
    protected final short LOGGER_DEVICE_ID = 336;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U12-015 HiTemp";
    protected final short LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = 8194;
    protected final short LOGGER_DTF_VERSION = 1;
    protected final float LOGGER_START_BATTERY = 3.02F;
    protected final int LOGGER_BLOCK_SIZE = 64;
    protected final int LOGGER_MEMORY_SIZE = 65536;
    protected final int CFR_SIGNATURE_SIZE = 256;
    protected final int BITS_PER_SAMPLE_DFLT = 12;
    protected final int UF336_TEMP_OFFSET = 0;
    protected final int UF336_BATT_OFFSET = 1;
    protected final int UF336_CHAN_COUNT = 2;
    protected final int UF336_TEMP_BIT_OFFSET = 0;
    protected final int UF336_BATT_BIT_OFFSET = 12;
    protected final double DEAD_BATTERY_VOLTAGE = 3.1000000000000001D;
    protected final double LOW_BATTERY_VOLTAGE = 3.1000000000000001D;
    protected final double FULL_BATTERY_VOLTAGE = 3.6000000000000001D;
    /**
     * Index 0 belongs to the temperature channel and index 1 to the battery channel, matching the
     * order in which setUpChannels adds them.
     */
    protected final String ASN1_CHANNEL_IDS[] = { "1.1", "2.1"};
    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte BATTERY_CHANNEL_INDEX = 1;
}
