/*
 * Drives a USB event logger with two channels: a battery-voltage channel at index 0 and one on/off
 * state line at index 1, whose event marks 8 and 9 stand for off and on. initObject sets fixed
 * memory, time-zone and label defaults. setUpChannels then rebuilds the channel list, either by
 * querying the device or from stored tag groups. getCurrentReading, processEventChannelData and
 * the launch hooks read or fill those channels. constructSensorData and writeChannelConfiguration
 * write the tag records that deviceSpecificSetup parses back into launch-parameter event channels.
 */
package RalreVan.logger.usb.u9;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OParameters;
import RalreVan.OResponseData;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.OChannelView;
import RalreVan.channel.ObjectId;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.OLoggerUSBEvt;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerUF264 extends OLoggerUSBEvt
{
  protected final short LOGGER_DEVICE_ID = 264;
  protected final String LOGGER_PRODUCT_NAME = "HOBO U09-002 Light on/off";
  /**
   * Subclasses declare a field with this same name, which hides this one, so each initObject
   * passes its own state name to setStateName.
   */
  protected final String LOGGER_STATE_NAME = olmessageBundle.getString("light.sensor");
  protected final short LOGGER_VERSION_NUMBER = 1;
  protected final short LOGGER_DTF_BEHAVIOR = 8194;
  protected final short LOGGER_DTF_VERSION = 1;
  protected final float LOGGER_START_BATTERY = 3.02F;
  protected final int LOGGER_BLOCK_SIZE = 64;
  protected final int LOGGER_MEMORY_SIZE = 65536;
  protected final int CFR_SIGNATURE_SIZE = 256;
  protected final int BITS_PER_SAMPLE_DFLT = 8;
  protected final int UF264_BATT_OFFSET = 0;
  protected final int UF264_LINE1_OFFSET = 1;
  protected final int UF264_CHAN_COUNT = 2;
  protected final int UF264_BATT_BIT_OFFSET = 0;
  
  /**
   * Object-id suffixes for the battery channel (index 0) and the state channel (index 1), used in
   * setUpChannels.
   */
  protected final String[] ASN1_CHANNEL_IDS = { "1.1", "2.1" };
  protected final byte BATTERY_CHANNEL_INDEX = 0;
  protected final byte LINE1_CHANNEL_INDEX = 1;
  
  public OLoggerUF264() { }
  
  public OLoggerUF264(OnsetSystem system, ODevice device)
  {
    super(system, device);
    initObject(system, device);
  }
  
  @Override
  public void initObject(OnsetSystem system, ODevice device)
  {
    // Superclass setup runs first, and the values set below then replace any it assigned to the
    // same properties.
    super.initObject(system, device);
    getConnection(system, device);
    setMemorySize(65536);
    setNativeMemorySize(65536);
    // Last block number is the memory size counted in 64-byte blocks: 65536 / 64 = 1024.
    setLastBlockNumber(super.getMemorySize() / 64);
    
    // A fresh channel list replaces any earlier one; setUpChannels fills it with two channels.
    this.m_objChannelCollection = new ArrayList(1);
    
    // 65792 equals the 65536-byte memory plus 256, the value of CFR_SIGNATURE_SIZE.
    this.m_objResponseData = new OResponseData(65792);
    setProductID((short)264);
    setFirmwareVersionNumber((short)1);
    setManufacturer(new String(LOGGER_MFG_NAME));
    setProductName(new String("HOBO U09-002 Light on/off"));
    setDeploymentCount(0);
    setReadDelay(500);
    setCreationDate(Calendar.getInstance());
    
    TimeZone timeZone = TimeZone.getDefault();
    // The raw offset is in milliseconds and is stored in seconds: a zone at UTC-5 gives -18000000
    // / 1000 = -18000. Daylight time is judged separately, at the creation date.
    setStartTZOffset(timeZone.getRawOffset() / 1000);
    setTZisDST(timeZone.inDaylightTime(getCreationDate().getTime()));
    
    setStartTZString(new String(timeZone.getDisplayName()));
    
    setDTFBehavior((short)8194);
    setDTFVersion((short)1);
    setStartBattery(3.02F);
    
    // setUpChannels uses these descriptions as the high (mark 9) and low (mark 8) labels when no
    // state name was given at launch.
    getEventEntry((byte)8).setDescription(olmessageBundle.getString("light.off"));
    getEventEntry((byte)9).setDescription(olmessageBundle.getString("light.on"));
    setStateName(LOGGER_STATE_NAME);
    
    // Only state-type external sensors are offered in this logger's sensor table.
    OExternalSensor.SENSOR_TYPE[] sensorTypes = { OExternalSensor.SENSOR_TYPE.STATE_TYPE };
    this.m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);
  }
  
  @Override
  public String getModel() {
    return "HOBO U09-002 Light on/off";
  }
  
  @Override
  public int setUpChannels()
    throws OException
  {
    int i = 0;
    
    // A running logger whose header was not recovered is asked for its channel mask directly.
    // Otherwise the mask is rebuilt from the stored tag groups, setting bit m when group m exists
    // and is enabled.
    if ((isRunning()) && (!wasHeaderRecovered())) {
      try {
        i = executeGETCHANCommand();
      }
      catch (Exception e) {
        // Any failure of the device query is reported as status 2014 with the original message.
        throw new OException(2, 2014, e.getMessage());
      }
    } else {
      OChannelTag channelTag = null;
      // j walks bits 1 and 2. For example, if group 0 is enabled and group 1 is not, i ends as 1.
      int j = 1;
      for (int m = 0; m < 2; m++)
      {
        channelTag = new OChannelTag();
        if ((channelTag.getGroupData(this.m_objTagDataList.getTagList(), m)) && (channelTag.isEnabled()))
          i |= j;
        j <<= 1;
      }
    }
    
    // Clearing first keeps a repeated call from appending a second pair of channels.
    if (this.m_objChannelCollection.size() > 0)
      this.m_objChannelCollection.clear();
    OChannel channel;
    (channel = new OChannel(8, 0, 0, 5, (i & 0x1) > 0, this)).setObjectId(new ObjectId(getSerialNumber(), this.ASN1_CHANNEL_IDS[0]));
    channel.setObjMeasurement(new OMVoltage_StdBattery());
    channel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(), false, 5);
    
    channel.setLongDescription(channel.getMeasurementObj().getLongProp());
    channel.setShortDescription(channel.getMeasurementObj().getProp());
    
    channel.setLoggersBatteryChannel(true);
    // The battery value starts at bit 0 of a reading; getCurrentReading extracts it with
    // getRawBitOffset and getBitSize.
    channel.setBitOffsetInChanData(0);
    channel.setRawBitOffset(0);
    this.m_objChannelCollection.add(channel);
    OChannelTag channelTag;
    (channel = new OChannel(0, 0, 1, 10, true, this, (byte)174)).setObjectId(new ObjectId(getSerialNumber(), this.ASN1_CHANNEL_IDS[1]));
    
    channelTag = new OChannelTag();
    channelTag.getGroupData(this.m_objTagDataList.getTagList(), 1);
    
    channel.getOSensorChoices().setUpInternalSensor(-82);
    
    // An empty launch state name means the labels come from the logger's state name and event
    // entries 9 (high) and 8 (low). Otherwise every label, including the channel name, comes from
    // the launch parameters.
    if (getLaunchParameters().getEventChannels().getState1Name().length() <= 0)
    {
      channel.setShortDescription(getStateName());
      channel.setChannelHighDescription(getEventEntry((byte)9).getDescription());
      channel.setChannelLowDescription(getEventEntry((byte)8).getDescription());
      channel.setEventOrStateName(getStateName());
    }
    else
    {
      channel.setLongDescription(getLaunchParameters().getEventChannels().getState1Name());
      channel.setShortDescription(channel.getLongDescription());
      channel.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
      channel.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
      channel.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
      channel.setChannelName(getLaunchParameters().getEventChannels().getLine1ChannelName());
    }
    // The measurement is built after the branch, so it carries whichever descriptions were chosen.
    channel.setObjMeasurement(new OMeasurement(channel.getLongDescription(), channel.getShortDescription(), ""));
    
    channel.setLabel(getLaunchParameters().getEventChannels().getLine1ChannelName());
    this.m_objChannelCollection.add(channel);
    // Always reports two channels, independent of the mask.
    return 2;
  }
  
  @Override
  public OParameters getCurrentReading(int iPause, boolean bUseUSUnits, byte[] byData)
    throws OException
  {
    this.m_iLastStatus = 0;
    
    OParameters params = new OParameters(6);
    
    params.m_bReturnValue = false;
    byte[] reading;
    // With no bytes supplied, a fresh reading is fetched. Failures of severity 3 or more
    // propagate. Lower ones return an unsuccessful result, with status 2013 set in both the result
    // and m_iLastStatus.
    if (byData == null)
      try {
        reading = executeNEWREADCommand();
      } catch (OException e) {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity=" + e.getSeverity() + ", status code=" + e.getStatus() + ", message=" + e.getMessage());
        
        if (e.getSeverity() >= 3)
          throw new OException(e);
        params.m_iReturnStatusCode = 2013;
        this.m_iLastStatus = 2013;
        return params;
      }
    else {
      reading = byData;
    }
    // Only raw[0] carries decoded bits; raw[1] is reset to 0 for every channel before the array
    // goes to Xfer.
    int[] raw = new int[2];
    raw[0] = 0;raw[1] = 0;
    
    DecimalFormat format = new DecimalFormat();
    
    Iterator iterator = getChannelViewCollection().iterator();
    while (iterator.hasNext()) {
      OChannelView channelView = (OChannelView)iterator.next();
      raw[1] = 0;
      OChannel channel;
      // Channels of type 5 carry numeric readings. Their bits are extracted from the reading,
      // converted through the measurement (optionally to the preferred US unit) and formatted with
      // the channel's value pattern.
      if ((channel = (OChannel)channelView.getChanOrSensor()).getChannelTypeIdentifier() == 5) {
        try {
          raw[0] = OSample.intGetXBits(reading, channel.getRawBitOffset(), channel.getBitSize());
        }
        catch (Exception e) {
          // A decode failure is only printed, and the channel then reports the value left in
          // raw[0], 0 or the previous channel's value.
          e.printStackTrace();
        }
        
        channel.setTempRawValue(raw[0]);
        
        OMeasurement measurement = null;
        double d = 0.0D;
        String description = null;
        String unit = null;
        if ((measurement = channel.getObjMeasurement()) != null) {
          d = measurement.Xfer(raw);
          
          if (bUseUSUnits) {
            d = measurement.convertTo(d, measurement.getPrefUSUnitIndex());
          }
          channel.setIndividualValue(d);
          description = measurement.getLongProp();
          
          if (bUseUSUnits) {
            unit = measurement.getUnitOptions()[measurement.getPrefUSUnitIndex()];
          }
          else {
            unit = measurement.getUnitOptions()[measurement.getPrefSIUnitIndex()];
          }
        }
        else {
          // Without a measurement, the value shown is whatever individual value the channel
          // already holds.
          description = channel.getLongDescription();
          unit = channel.getCurrentUnit();
        }
        
        format.applyPattern(channel.getValuePattern());
        
        format.format(channel.getIndividualValue());
        
        params.addParam(-1, format.format(channel.getIndividualValue()), description, unit, "", channel.isEnabled(), channel.getChannelTypeIdentifier(), channel.hashCode(), channel.getChannelName());
      }
      else
      {
        // For types 10 and 9 the value comes from bit 8 of m_iStat, not from the reading bytes.
        if ((channel.getChannelTypeIdentifier() == 10) || (channel.getChannelTypeIdentifier() == 9))
        {
          String stateDescription = "";String stateValue = "";
          try {
            String stateName = channel.getEventOrStateName();
            int i = 0;
            
            // Bit 8 set gives the low description with value "0"; bit 8 clear gives the high
            // description with "1". For example, m_iStat 0x0100 reports low.
            if ((this.m_iStat >> 8 & 0x1) == 1) {
              i = 1;
              stateDescription = channel.getChannelLowDescription();
              stateValue = "0";
            }
            
            if (i == 0) {
              stateDescription = channel.getChannelHighDescription();
              stateValue = "1";
            }
            
            // The state is always added as enabled with type 10, even for a type-9 channel. The
            // state value fills the slot that the numeric branch uses for the unit.
            params.addParam(-1, stateDescription, stateName, stateValue, "", true, 10, channel.hashCode(), channel.getChannelName());
          }
          catch (Exception e) {
            throw new OException(2, 2014, OMessageLibrary.getMessage(2014));
          }
        }
      }
    }
    
    // Success is flagged only after every channel view is processed; a failure in a state channel
    // throws status 2014 instead.
    params.m_bReturnValue = true;
    
    return params;
  }
  
  @Override
  public boolean deviceSpecificPostLaunch()
  {
    // Copies each non-null launch label onto the state channel at index 1, leaving a label
    // unchanged where the launch value is null.
    OChannel channel; if ((channel = getChannels().get(1)) != null) {
      if (getLaunchParameters().getEventChannels().getLine1Close() != null)
        channel.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
      if (getLaunchParameters().getEventChannels().getLine1Open() != null)
        channel.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
      if (getLaunchParameters().getEventChannels().getState1Name() != null)
        channel.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
    }
    return true;
  }
  
  @Override
  public boolean constructSensorData(DataOutputStream dos)
  {
    try
    {
      // Each record is a 16-bit code, a count byte and that many bytes. This writes the default
      // layout with both enable payloads at 0, then one group for event 8 and one for event 9,
      // each labelled with that event entry's property bytes.
      dos.writeShort(34838);
      dos.writeByte(0);
      
      dos.writeShort(34952);
      dos.writeByte(0);
      
      dos.writeShort(34827);
      dos.writeByte(1);
      dos.writeByte(0);
      
      dos.writeShort(34828);
      dos.writeByte(1);
      dos.writeByte(0);
      
      dos.writeShort(34833);
      dos.writeByte(0);
      
      dos.writeShort(34837);
      dos.writeByte(0);
      
      dos.writeShort(34952);
      dos.writeByte(0);
      
      dos.writeShort(34839);
      dos.writeByte(1);
      dos.writeByte(8);
      
      dos.writeShort(34840);
      
      byte[] labelBytes;
      // getBytes uses the platform default charset, so the count byte holds the encoded byte
      // length, not the character count.
      dos.writeByte((labelBytes = getEventEntry((byte)8).getProperty().getBytes()).length);
      dos.write(labelBytes);
      
      dos.writeShort(34833);
      dos.writeByte(0);
      
      dos.writeShort(34837);
      dos.writeByte(0);
      
      dos.writeShort(34952);
      dos.writeByte(0);
      
      dos.writeShort(34839);
      dos.writeByte(1);
      dos.writeByte(9);
      
      dos.writeShort(34840);
      dos.writeByte((labelBytes = getEventEntry((byte)9).getProperty().getBytes()).length);
      dos.write(labelBytes);
      
      dos.writeShort(34833);
      dos.writeByte(0);
      
      // Any write failure makes the method return false.
      return true; } catch (Exception e) { return false; }
  }
  
  @Override
  public byte[] writeChannelConfiguration(DataOutputStream writer)
  {
    // i records whether the battery channel (index 0) is enabled, and it ends up in the first two
    // bytes of the returned array.
    int i = 0;
    
    byte[] reserved = new byte[7];
    
    // Launch channel 1 supplies the optional channel-name records; a null channel or a null name
    // just omits them.
    OChannel channel = getLaunchParameters().getChannel(1);
    try
    {
      writer.writeShort(34838);
      writer.writeByte(0);
      
      writer.writeShort(34952);
      writer.writeByte(0);
      
      // The first enable payload mirrors the battery channel's enabled state; the second is always
      // 0.
      writer.writeShort(34827);
      writer.writeByte(1);
      if (getLaunchParameters().getChannels().get(0).isEnabled())
      {
        writer.writeByte(1);
        i = 1;
      }
      else
      {
        writer.writeByte(0);
      }
      
      writer.writeShort(34828);
      writer.writeByte(1);
      writer.writeByte(0);
      
      writer.writeShort(34833);
      writer.writeByte(0);
      
      writer.writeShort(34837);
      writer.writeByte(0);
      
      writer.writeShort(34952);
      writer.writeByte(0);
      
      writer.writeShort(34839);
      writer.writeByte(1);
      writer.writeByte(8);
      
      writer.writeShort(34840);
      
      byte[] textBytes;
      // Event 8's group is labelled with the open text and event 9's with the close text, matching
      // the low and high descriptions set in deviceSpecificPostLaunch.
      writer.writeByte((textBytes = getLaunchParameters().getEventChannels().getLine1Open().getBytes()).length);
      writer.write(textBytes);
      byte[] stateNameBytes;
      // State-name records are written only when a state name was given. In event 8's group they
      // precede the channel name; in event 9's group they follow it.
      if (getLaunchParameters().getEventChannels().getState1Name() != null) {
        writer.writeShort(34826);
        writer.writeByte((stateNameBytes = getLaunchParameters().getEventChannels().getState1Name().getBytes()).length);
        writer.write(stateNameBytes);
      }
      
      if ((channel != null) && (channel.getChannelName() != null)) {
        writer.writeShort(34997);
        writer.writeByte((textBytes = channel.getChannelName().getBytes()).length);
        writer.write(textBytes);
      }
      
      writer.writeShort(34833);
      writer.writeByte(0);
      
      writer.writeShort(34837);
      writer.writeByte(0);
      
      writer.writeShort(34952);
      writer.writeByte(0);
      
      writer.writeShort(34839);
      writer.writeByte(1);
      writer.writeByte(9);
      
      writer.writeShort(34840);
      
      writer.writeByte((textBytes = getLaunchParameters().getEventChannels().getLine1Close().getBytes()).length);
      writer.write(textBytes);
      
      if ((channel != null) && (channel.getChannelName() != null)) {
        writer.writeShort(34997);
        writer.writeByte((textBytes = channel.getChannelName().getBytes()).length);
        writer.write(textBytes);
      }
      
      if (getLaunchParameters().getEventChannels().getState1Name() != null) {
        writer.writeShort(34826);
        writer.writeByte((stateNameBytes = getLaunchParameters().getEventChannels().getState1Name().getBytes()).length);
        writer.write(stateNameBytes);
      }
      
      writer.writeShort(34833);
      writer.writeByte(0);
      
      // Bytes 0-1 hold i big-endian and bytes 2-8 are zero. With the battery enabled, the array is
      // 0, 1, 0, 0, 0, 0, 0, 0, 0.
      byte[] config = new byte[9];
      
      config[0] = ((byte)(i >> 8));
      config[1] = ((byte)i);
      
      int j = 0;
      // Copies the 7 bytes of reserved, which stays all zero, into indices 2 to 8.
      for (int k = 2; j < 7; j++)
        config[(k++)] = reserved[j];
      return config;
    } catch (Exception e) {}
    return null;
  }
  
  @Override
  public String[] getExternalSensors()
  {
    // Returns a one-element array whose only entry is null.
    return new String[1];
  }
  
  public short getWrapCount()
  {
    return 0;
  }
  
  /**
   * Capability flags: triggered start, button, LED, event/state channels and ASCII read are
   * reported as supported; coupler and state battery are not.
   */
  @Override
  public boolean supportsTriggeredStart() {
    return true;
  }
  
  @Override
  public boolean hasButton() {
    return true;
  }
  
  @Override
  public boolean hasCoupler() {
    return false;
  }
  
  @Override
  public boolean hasLED() {
    return true;
  }
  
  @Override
  public boolean hasStateBattery() {
    return false;
  }
  
  @Override
  public boolean hasEventOrStateChannels() {
    return true;
  }
  
  @Override
  public boolean isASCIIRDSupported()
  {
    return true;
  }
  
  @Override
  public boolean processEventChannelData(ODataSet dataSet, byte channelMark, long timeValue)
  {
    try
    {
      // Mark 8 appends 0.0 and mark 9 appends 1.0 to data-set channel 1, each with its time value.
      // Any other mark returns false without adding data.
      switch (channelMark) {
      case 8: 
        dataSet.getChannels().get(1).getDataOArray().addItem(0.0D);
        dataSet.getChannels().get(1).getEventTimeOArray().addItem(timeValue);
        break;
      case 9: 
        dataSet.getChannels().get(1).getDataOArray().addItem(1.0D);
        dataSet.getChannels().get(1).getEventTimeOArray().addItem(timeValue);
        break;
      default: 
        return false;
      }
    } catch (Exception e) {
      // Exceptions are only logged, and the method still returns true.
      getOnsetSystem().writeLoggingMessage("Exception caught in processEventChannelData, msg = " + e.getMessage());
    }
    
    return true;
  }
  
  @Override
  public boolean deviceSpecificSetup(byte[] data)
  {
    int i = 0;
    String eventOrStateChannelName = new String("");
    String str2 = new String("");
    // Parsing starts only if a 34838 record exists, and each following 34837 group becomes one
    // launch event channel. The first group search passes 0 as its last argument and every later
    // one passes 1.
    int j = this.m_objTagDataList.findTag(34838, 0, 0);
    while (j >= 0) {
      String channelDescription = "";
      j = this.m_objTagDataList.findTag(34837, j, i);
      i = 1;
      // Running out of groups ends the scan.
      if (j == -1)
      {
        break;
      }
      OTagDataGroup channelDescriptor = (OTagDataGroup)this.m_objTagDataList.getTag(j);
      // A group without an event-number record ends the scan, so any later groups are ignored.
      OTagData eventToTrigger; if ((eventToTrigger = channelDescriptor.getTagInGroup(34839, 0)) == null)
      {
        break;
      }
      OTagData channelName; if ((channelName = channelDescriptor.getTagInGroup(34840, 0)) == null)
      {
        // Without a label record, the label defaults to that event entry's description.
        channelName = new OTagData(34840, 0, getEventEntry((byte)eventToTrigger.getTagIntValue()).getDescription().getBytes());
      }
      
      // The 34826 payload becomes the channel description, which stays empty when the record is
      // absent.
      OTagData colorTag; if ((colorTag = channelDescriptor.getTagInGroup(34826, 0)) != null) {
        channelDescription = new String(colorTag.getTagDataBytes());
      }
      OTagData eventOrStateChannelNameTag; if ((eventOrStateChannelNameTag = channelDescriptor.getTagInGroup(34997, 0)) != null) {
        // eventOrStateChannelName is not reset between groups, so a group without a name tag
        // inherits the previous name.
        eventOrStateChannelName = new String(eventOrStateChannelNameTag.getTagDataBytes());
      }
      getLaunchParameters().getEventChannels().addChannel(eventToTrigger.getTagIntValue(), new String(channelName.getTagDataBytes()), channelDescription, eventOrStateChannelName);
    }
    
    // Returns true even when no group was found.
    return true;
  }
  
  @Override
  public boolean realtimeRead(OMessenger parent, int iReadType) {
    // Reports the messenger finished at 0% with error code 3002 and returns false; no read is
    // attempted.
    parent.setTaskComplete();
    parent.setPercentComplete(0);
    parent.setErrorCode(3002);
    return false;
  }
}
