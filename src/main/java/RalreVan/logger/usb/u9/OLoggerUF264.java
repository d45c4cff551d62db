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

/**
 * Two-channel USB event logger: channel 0 is the battery voltage and channel 1 is a single on/off
 * state line driven by event codes 8 and 9.
 */
public class OLoggerUF264 extends OLoggerUSBEvt
{
  protected final short LOGGER_DEVICE_ID = 264;
  protected final String LOGGER_PRODUCT_NAME = "HOBO U09-002 Light on/off";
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
  
  protected final String[] ASN1_CHANNEL_IDS = { "1.1", "2.1" };
  protected final byte BATTERY_CHANNEL_INDEX = 0;
  protected final byte LINE1_CHANNEL_INDEX = 1;
  
  public OLoggerUF264() { }
  
  public OLoggerUF264(OnsetSystem paramOnsetSystem, ODevice paramODevice)
  {
    super(paramOnsetSystem, paramODevice);
    initObject(paramOnsetSystem, paramODevice);
  }
  
  @Override
  public void initObject(OnsetSystem paramOnsetSystem, ODevice paramODevice)
  {
    super.initObject(paramOnsetSystem, paramODevice);
    // The connection is taken before the sizes and response buffer are set up.
    getConnection(paramOnsetSystem, paramODevice);
    setMemorySize(65536);
    setNativeMemorySize(65536);
    setLastBlockNumber(super.getMemorySize() / 64);
    
    this.m_objChannelCollection = new ArrayList(1);
    
    // 65792 is 65536 bytes of memory plus the 256-byte signature block.
    this.m_objResponseData = new OResponseData(65792);
    setProductID((short)264);
    setFirmwareVersionNumber((short)1);
    setManufacturer(new String(LOGGER_MFG_NAME));
    setProductName(new String("HOBO U09-002 Light on/off"));
    setDeploymentCount(0);
    setReadDelay(500);
    setCreationDate(Calendar.getInstance());
    
    TimeZone localTimeZone = TimeZone.getDefault();
    // getRawOffset is in milliseconds and is stored in seconds, e.g. -18000000 becomes -18000. DST
    // is kept separately as a flag.
    setStartTZOffset(localTimeZone.getRawOffset() / 1000);
    setTZisDST(localTimeZone.inDaylightTime(getCreationDate().getTime()));
    
    setStartTZString(new String(localTimeZone.getDisplayName()));
    
    setDTFBehavior((short)8194);
    setDTFVersion((short)1);
    setStartBattery(3.02F);
    
    getEventEntry((byte)8).setDescription(olmessageBundle.getString("light.off"));
    getEventEntry((byte)9).setDescription(olmessageBundle.getString("light.on"));
    setStateName(LOGGER_STATE_NAME);
    
    OExternalSensor.SENSOR_TYPE[] arrayOfSENSOR_TYPE = { OExternalSensor.SENSOR_TYPE.STATE_TYPE };
    this.m_externalSensorTable = SensorListInterface.useInstance().getSensorList(arrayOfSENSOR_TYPE);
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
    
    // A running logger whose header was not recovered must be asked for its channel mask;
    // otherwise the mask is rebuilt from the stored header tags.
    if ((isRunning()) && (!wasHeaderRecovered())) {
      try {
        i = executeGETCHANCommand();
      }
      catch (Exception localException1) {
        throw new OException(2, 2014, localException1.getMessage());
      }
    } else {
      OChannelTag localOChannelTag = null;
      int j = 1;
      // Bit m is set when tag group m exists and is enabled, e.g. both enabled gives mask 0b11.
      for (int m = 0; m < 2; m++)
      {
        localOChannelTag = new OChannelTag();
        if ((localOChannelTag.getGroupData(this.m_objTagDataList.getTagList(), m)) && (localOChannelTag.isEnabled()))
          i |= j;
        j <<= 1;
      }
    }
    
    // Clearing the collection keeps repeated setup calls from stacking duplicate channels.
    if (this.m_objChannelCollection.size() > 0)
      this.m_objChannelCollection.clear();
    OChannel localOChannel;
    (localOChannel = new OChannel(8, 0, 0, 5, (i & 0x1) > 0, this)).setObjectId(new ObjectId(getSerialNumber(), this.ASN1_CHANNEL_IDS[0]));
    localOChannel.setObjMeasurement(new OMVoltage_StdBattery());
    localOChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(), false, 5);
    
    localOChannel.setLongDescription(localOChannel.getMeasurementObj().getLongProp());
    localOChannel.setShortDescription(localOChannel.getMeasurementObj().getProp());
    
    localOChannel.setLoggersBatteryChannel(true);
    localOChannel.setBitOffsetInChanData(0);
    localOChannel.setRawBitOffset(0);
    this.m_objChannelCollection.add(localOChannel);
    OChannelTag localOChannelTag;
    (localOChannel = new OChannel(0, 0, 1, 10, true, this, (byte)174)).setObjectId(new ObjectId(getSerialNumber(), this.ASN1_CHANNEL_IDS[1]));
    
    // The tag that is read here is not used afterwards.
    localOChannelTag = new OChannelTag();
    localOChannelTag.getGroupData(this.m_objTagDataList.getTagList(), 1);
    
    localOChannel.getOSensorChoices().setUpInternalSensor(-82);
    
    // If no state name was given at launch, the model's default labels are used; otherwise every
    // label comes from the launch parameters.
    if (getLaunchParameters().getEventChannels().getState1Name().length() <= 0)
    {
      localOChannel.setShortDescription(getStateName());
      localOChannel.setChannelHighDescription(getEventEntry((byte)9).getDescription());
      localOChannel.setChannelLowDescription(getEventEntry((byte)8).getDescription());
      localOChannel.setEventOrStateName(getStateName());
    }
    else
    {
      localOChannel.setLongDescription(getLaunchParameters().getEventChannels().getState1Name());
      localOChannel.setShortDescription(localOChannel.getLongDescription());
      localOChannel.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
      localOChannel.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
      localOChannel.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
      localOChannel.setChannelName(getLaunchParameters().getEventChannels().getLine1ChannelName());
    }
    // The plain OMeasurement is built last so it takes the descriptions chosen above.
    localOChannel.setObjMeasurement(new OMeasurement(localOChannel.getLongDescription(), localOChannel.getShortDescription(), ""));
    
    localOChannel.setLabel(getLaunchParameters().getEventChannels().getLine1ChannelName());
    this.m_objChannelCollection.add(localOChannel);
    // Always reports two channels, whatever the mask says.
    int m = 2;
    
    return m;
  }
  
  @Override
  public OParameters getCurrentReading(int paramInt, boolean paramBoolean, byte[] paramArrayOfByte)
    throws OException
  {
    // The status is reset so a failure from an earlier call does not linger.
    this.m_iLastStatus = 0;
    
    OParameters localOParameters = new OParameters(6);
    
    localOParameters.m_bReturnValue = false;
    byte[] arrayOfByte;
    if (paramArrayOfByte == null)
      try {
        arrayOfByte = executeNEWREADCommand();
      } catch (OException localOException1) {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity=" + localOException1.getSeverity() + ", status code=" + localOException1.getStatus() + ", message=" + localOException1.getMessage());
        
        // Severity 3 and above is rethrown; lower severities return status 2013 with
        // m_bReturnValue left false.
        if (localOException1.getSeverity() >= 3)
          throw new OException(localOException1);
        localOParameters.m_iReturnStatusCode = 2013;
        this.m_iLastStatus = 2013;
        return localOParameters;
      }
    else {
      // A caller-supplied buffer skips the device read.
      arrayOfByte = paramArrayOfByte;
    }
    int[] arrayOfInt = new int[2];
    arrayOfInt[0] = 0;arrayOfInt[1] = 0;
    
    DecimalFormat localDecimalFormat = new DecimalFormat();
    
    Iterator localIterator = getChannelViewCollection().iterator();
    while (localIterator.hasNext()) {
      OChannelView localOChannelView = (OChannelView)localIterator.next();
      arrayOfInt[1] = 0;
      OChannel localOChannel;
      // Type 5 is decoded from the raw bits; types 9 and 10 are shown from bit 8 of m_iStat rather
      // than from the buffer.
      if ((localOChannel = (OChannel)localOChannelView.getChanOrSensor()).getChannelTypeIdentifier() == 5) {
        try {
          arrayOfInt[0] = OSample.intGetXBits(arrayOfByte, localOChannel.getRawBitOffset(), localOChannel.getBitSize());
        }
        catch (Exception localException2) {
          // A decode failure is only printed, and the channel then reports the value left in
          // arrayOfInt[0], 0 or the previous channel's value.
          localException2.printStackTrace();
        }
        
        localOChannel.setTempRawValue(arrayOfInt[0]);
        
        OMeasurement localOMeasurement = null;
        double d = 0.0D;
        String str1 = null;
        String str2 = null;
        if ((localOMeasurement = localOChannel.getObjMeasurement()) != null) {
          d = localOMeasurement.Xfer(arrayOfInt);
          
          if (paramBoolean) {
            d = localOMeasurement.convertTo(d, localOMeasurement.getPrefUSUnitIndex());
          }
          localOChannel.setIndividualValue(d);
          str1 = localOMeasurement.getLongProp();
          
          if (paramBoolean) {
            str2 = localOMeasurement.getUnitOptions()[localOMeasurement.getPrefUSUnitIndex()];
          }
          else {
            str2 = localOMeasurement.getUnitOptions()[localOMeasurement.getPrefSIUnitIndex()];
          }
        }
        else {
          str1 = localOChannel.getLongDescription();
          str2 = localOChannel.getCurrentUnit();
        }
        
        localDecimalFormat.applyPattern(localOChannel.getValuePattern());
        
        localDecimalFormat.format(localOChannel.getIndividualValue());
        
        localOParameters.addParam(-1, localDecimalFormat.format(localOChannel.getIndividualValue()), str1, str2, "", localOChannel.isEnabled(), localOChannel.getChannelTypeIdentifier(), localOChannel.hashCode(), localOChannel.getChannelName());
      }
      else
      {
        if ((localOChannel.getChannelTypeIdentifier() == 10) || (localOChannel.getChannelTypeIdentifier() == 9))
        {
          String str1 = "";String str2 = "";
          try {
            String str3 = localOChannel.getEventOrStateName();
            int i = 0;
            
            // When bit 8 is set, the state reads as low ("0"); when it is clear, it reads as high
            // ("1").
            if ((this.m_iStat >> 8 & 0x1) == 1) {
              i = 1;
              str1 = localOChannel.getChannelLowDescription();
              str2 = "0";
            }
            
            if (i == 0) {
              str1 = localOChannel.getChannelHighDescription();
              str2 = "1";
            }
            
            localOParameters.addParam(-1, str1, str3, str2, "", true, 10, localOChannel.hashCode(), localOChannel.getChannelName());
          }
          catch (Exception localException3) {
            throw new OException(2, 2014, OMessageLibrary.getMessage(2014));
          }
        }
      }
    }
    
    localOParameters.m_bReturnValue = true;
    
    return localOParameters;
  }
  
  @Override
  public boolean deviceSpecificPostLaunch()
  {
    // List.get throws on a missing index rather than returning null, so this check only guards
    // against a null element.
    OChannel localOChannel; if ((localOChannel = getChannels().get(1)) != null) {
      if (getLaunchParameters().getEventChannels().getLine1Close() != null)
        localOChannel.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
      if (getLaunchParameters().getEventChannels().getLine1Open() != null)
        localOChannel.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
      if (getLaunchParameters().getEventChannels().getState1Name() != null)
        localOChannel.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
    }
    return true;
  }
  
  /**
   * Writes the default tag layout: a battery group, then one group each for events 8 and 9,
   * labelled with the model's event text. 34833 closes each group.
   */
  @Override
  public boolean constructSensorData(DataOutputStream paramDataOutputStream)
  {
    try
    {
      paramDataOutputStream.writeShort(34838);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34952);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34827);
      // The battery is written as disabled by default.
      paramDataOutputStream.writeByte(1);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34828);
      paramDataOutputStream.writeByte(1);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34833);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34837);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34952);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34839);
      paramDataOutputStream.writeByte(1);
      paramDataOutputStream.writeByte(8);
      
      paramDataOutputStream.writeShort(34840);
      
      byte[] arrayOfByte;
      // The length is written as a single byte, so labels longer than 255 bytes would corrupt the
      // stream.
      paramDataOutputStream.writeByte((arrayOfByte = getEventEntry((byte)8).getProperty().getBytes()).length);
      paramDataOutputStream.write(arrayOfByte);
      
      paramDataOutputStream.writeShort(34833);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34837);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34952);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34839);
      paramDataOutputStream.writeByte(1);
      paramDataOutputStream.writeByte(9);
      
      paramDataOutputStream.writeShort(34840);
      paramDataOutputStream.writeByte((arrayOfByte = getEventEntry((byte)9).getProperty().getBytes()).length);
      paramDataOutputStream.write(arrayOfByte);
      
      paramDataOutputStream.writeShort(34833);
      paramDataOutputStream.writeByte(0);
      
      return true; } catch (Exception localException) { return false; }
  }
  
  /**
   * This is the same layout as constructSensorData but filled in from the launch parameters; it
   * returns a 9-byte block holding the battery flag followed by seven zero bytes.
   */
  @Override
  public byte[] writeChannelConfiguration(DataOutputStream paramDataOutputStream)
  {
    int i = 0;
    
    byte[] arrayOfByte1 = new byte[7];
    
    OChannel localOChannel = getLaunchParameters().getChannel(1);
    try
    {
      paramDataOutputStream.writeShort(34838);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34952);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34827);
      paramDataOutputStream.writeByte(1);
      // i records whether the battery is enabled and becomes the first two bytes of the result.
      if (getLaunchParameters().getChannels().get(0).isEnabled())
      {
        paramDataOutputStream.writeByte(1);
        i = 1;
      }
      else
      {
        paramDataOutputStream.writeByte(0);
      }
      
      paramDataOutputStream.writeShort(34828);
      paramDataOutputStream.writeByte(1);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34833);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34837);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34952);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34839);
      paramDataOutputStream.writeByte(1);
      paramDataOutputStream.writeByte(8);
      
      paramDataOutputStream.writeShort(34840);
      
      byte[] arrayOfByte;
      // getLine1Open and getLine1Close are not null-checked here; a null throws, and the method
      // then returns null.
      paramDataOutputStream.writeByte((arrayOfByte = getLaunchParameters().getEventChannels().getLine1Open().getBytes()).length);
      paramDataOutputStream.write(arrayOfByte);
      byte[] arrayOfByte2;
      if (getLaunchParameters().getEventChannels().getState1Name() != null) {
        paramDataOutputStream.writeShort(34826);
        paramDataOutputStream.writeByte((arrayOfByte2 = getLaunchParameters().getEventChannels().getState1Name().getBytes()).length);
        paramDataOutputStream.write(arrayOfByte2);
      }
      
      if ((localOChannel != null) && (localOChannel.getChannelName() != null)) {
        paramDataOutputStream.writeShort(34997);
        paramDataOutputStream.writeByte((arrayOfByte = localOChannel.getChannelName().getBytes()).length);
        paramDataOutputStream.write(arrayOfByte);
      }
      
      paramDataOutputStream.writeShort(34833);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34837);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34952);
      paramDataOutputStream.writeByte(0);
      
      paramDataOutputStream.writeShort(34839);
      paramDataOutputStream.writeByte(1);
      paramDataOutputStream.writeByte(9);
      
      paramDataOutputStream.writeShort(34840);
      
      paramDataOutputStream.writeByte((arrayOfByte = getLaunchParameters().getEventChannels().getLine1Close().getBytes()).length);
      paramDataOutputStream.write(arrayOfByte);
      
      if ((localOChannel != null) && (localOChannel.getChannelName() != null)) {
        paramDataOutputStream.writeShort(34997);
        paramDataOutputStream.writeByte((arrayOfByte = localOChannel.getChannelName().getBytes()).length);
        paramDataOutputStream.write(arrayOfByte);
      }
      
      if (getLaunchParameters().getEventChannels().getState1Name() != null) {
        paramDataOutputStream.writeShort(34826);
        paramDataOutputStream.writeByte((arrayOfByte2 = getLaunchParameters().getEventChannels().getState1Name().getBytes()).length);
        paramDataOutputStream.write(arrayOfByte2);
      }
      
      paramDataOutputStream.writeShort(34833);
      paramDataOutputStream.writeByte(0);
      
      byte[] arrayOfByte3 = new byte[9];
      
      // Big-endian 16-bit value: enabled gives bytes 00 01.
      arrayOfByte3[0] = ((byte)(i >> 8));
      arrayOfByte3[1] = ((byte)i);
      
      int j = 0;
      // Copies the 7 bytes of arrayOfByte1, which stays all zero, into indices 2 to 8.
      for (int k = 2; j < 7; j++)
        arrayOfByte3[(k++)] = arrayOfByte1[j];
      return arrayOfByte3;
    } catch (Exception localException1) {}
    return null;
  }
  
  @Override
  public String[] getExternalSensors()
  {
    // A single null entry means there is no external sensor name.
    return new String[1];
  }
  
  public short getWrapCount()
  {
    return 0;
  }
  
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
  public boolean processEventChannelData(ODataSet paramODataSet, byte paramByte, long paramLong)
  {
    try
    {
      // Only codes 8 and 9 are stored, as 0.0 and 1.0 at the event time on channel 1. Other codes
      // return false so the caller can handle them.
      switch (paramByte) {
      case 8: 
        paramODataSet.getChannels().get(1).getDataOArray().addItem(0.0D);
        paramODataSet.getChannels().get(1).getEventTimeOArray().addItem(paramLong);
        break;
      case 9: 
        paramODataSet.getChannels().get(1).getDataOArray().addItem(1.0D);
        paramODataSet.getChannels().get(1).getEventTimeOArray().addItem(paramLong);
        break;
      default: 
        return false;
      }
    } catch (Exception localException) {
      // An exception is logged and still reported as handled.
      getOnsetSystem().writeLoggingMessage("Exception caught in processEventChannelData, msg = " + localException.getMessage());
    }
    
    return true;
  }
  
  @Override
  public boolean deviceSpecificSetup(byte[] paramArrayOfByte)
  {
    int i = 0;
    String str1 = new String("");
    String str2 = new String("");
    // Walks each 34837 group that follows the 34838 header and rebuilds the launch event channels
    // from them.
    int j = this.m_objTagDataList.findTag(34838, 0, 0);
    while (j >= 0) {
      String str3 = "";
      j = this.m_objTagDataList.findTag(34837, j, i);
      // The first search uses 0, and every later one uses 1, to move past the group just found.
      i = 1;
      if (j == -1)
      {
        break;
      }
      OTagDataGroup localOTagDataGroup = (OTagDataGroup)this.m_objTagDataList.getTag(j);
      OTagData localOTagData1; if ((localOTagData1 = localOTagDataGroup.getTagInGroup(34839, 0)) == null)
      {
        // A group without an event code ends the scan.
        break;
      }
      OTagData localOTagData2; if ((localOTagData2 = localOTagDataGroup.getTagInGroup(34840, 0)) == null)
      {
        // A missing label falls back to the model's default description for that event code.
        localOTagData2 = new OTagData(34840, 0, getEventEntry((byte)localOTagData1.getTagIntValue()).getDescription().getBytes());
      }
      
      OTagData localOTagData3; if ((localOTagData3 = localOTagDataGroup.getTagInGroup(34826, 0)) != null) {
        str3 = new String(localOTagData3.getTagDataBytes());
      }
      OTagData localOTagData4; if ((localOTagData4 = localOTagDataGroup.getTagInGroup(34997, 0)) != null) {
        // str1 is not reset between groups, so a group without a name tag inherits the previous
        // name.
        str1 = new String(localOTagData4.getTagDataBytes());
      }
      getLaunchParameters().getEventChannels().addChannel(localOTagData1.getTagIntValue(), new String(localOTagData2.getTagDataBytes()), str3, str1);
    }
    
    return true;
  }
  
  @Override
  public boolean realtimeRead(OMessenger paramOMessenger, int paramInt) {
    // Real-time reading is not supported: the task is marked complete with error 3002.
    paramOMessenger.setTaskComplete();
    paramOMessenger.setPercentComplete(0);
    paramOMessenger.setErrorCode(3002);
    return false;
  }
}
