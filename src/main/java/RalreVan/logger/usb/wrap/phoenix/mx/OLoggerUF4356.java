/*
 * Models one USB data logger that has an external analog sensor channel, then internal
 * temperature, relative humidity and light channels, a battery channel and a computed dew point
 * channel. initObject fixes the device constants, the memory layout and the list of external
 * sensors to choose from. deviceSpecificSetup reads the alarm setup groups of the header tag list
 * into four alarm channels held by the launch parameters. setUpChannels then builds the channel
 * objects, copies each one's alarm settings from those alarm channels and lays out the bit offsets
 * of each primary sample and its statistics. deviceSpecificSetup must therefore run before
 * setUpChannels, and both read the same tag list and launch parameters.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import Graphing.ULGHelp;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.battery.OMBattery_Type16;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion_SHT31;
import RalreVan.measurement.light.OMLightIntensityLux_MX2202;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_SHT31;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ModifiedSteinhartHart;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class OLoggerUF4356 extends OLoggerUSBMX{
    /**
     * Shared by every instance and loaded once, when the class is initialised. getBundle throws
     * MissingResourceException if the bundle cannot be found, and that failure surfaces during
     * class initialisation. Its only use here is the default name of a scaled series.
     */
    protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");
    /**
     * Builds an empty object: there is no connection, no memory layout and no sensor table until
     * initObject is called.
     */
    public OLoggerUF4356(){}
    /**
     * Java assigns the final instance constants declared below only after super returns, so
     * initObject, which reads LOGGER_MEMORY_SIZE and the product constants, is called here after
     * the superclass constructor has finished.
     */
    public OLoggerUF4356(OnsetSystem onset, ODevice od){
        super(onset,od);
        initObject(onset,od);
    }
     /**
      * Passed to setProductID by initObject.
      */
     protected final short LOGGER_DEVICE_ID = (short)0x1104;
     protected final String LOGGER_PRODUCT_NAME = "MX1104";
     /**
      * Stored by initObject as the start battery voltage.
      */
     protected final float LOGGER_START_BATTERY = 3.0f;
     /**
      * 4128768 is 63 blocks of 65536. It sets the memory size in initObject, which in turn sizes
      * the response data, and getMaxMemorySize returns it.
      */
     protected final int LOGGER_MEMORY_SIZE = 4128768;               //0x3F0000
     /**
      * Width in bits of each channel's sample in the logged record. setUpChannels moves its
      * running bit offset forward by these widths, so with no statistics enabled the temperature
      * sample starts 16 bits after the external one.
      */
     protected final int UF4356_CHAN_1_BITS = 16;          // external sensor
     protected final int UF4356_CHAN_2_BITS = 16;          // temperature
     protected final int UF4356_CHAN_3_BITS = 16;          // rh
     protected final int UF4356_CHAN_4_BITS = 16;          // light
     /**
      * The battery sample is 8 bits, half the width of each sensor sample.
      */
     protected final int UF4356_BATT_BITS = 8;
     /**
      * Each channel's position, used both to index UFXXX_FIXED_CHANNEL_BIT_OFFSETS for the raw bit
      * offset and as a bit position in the enabled mask. Position n is mask bit 1<<n, so
      * temperature at 1 is mask value 2 and the battery at 4 is 0x10.
      */
     protected final int UF4356_CHAN_1_OFFSET = 0;
     protected final int UF4356_CHAN_2_OFFSET = 1;
     protected final int UF4356_CHAN_3_OFFSET = 2;
     protected final int UF4356_CHAN_4_OFFSET = 3;
     protected final int UF4356_BATT_OFFSET = 4;
     /**
      * Bound of the loop that builds the enabled mask from channel tags. It covers the four sensor
      * channels and the battery.
      */
     protected final int UF4356_CHAN_COUNT  = 5;
     /**
      * Matches the four alarm channels that deviceSpecificSetup adds: external, temperature, RH
      * and light.
      */
     public final int ALARM_CHANNEL_COUNT = 4; 
    public final int UF4356_SENSOR_CHANNEL_COUNT = 4;  
    /**
     * Entry of the external sensor table that setUpChannels uses when no sensor id matches or the
     * logger reports id 0.
     */
    protected final int DEFAULT_SENSOR_INDEX = 0;
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;
   
    protected final byte DEFAULT_EXTERNAL_SENSOR_ID = (byte)0x88;
    
    //ASN.1 ID strings: primary, max, min, avg and std dev for each of the four
    //channels, then the logger battery and the dew point channel
    protected final String[] ASN1_CHANNEL_IDS = 
         new String[]{"1.1" , "1.2" , "1.3" , "1.4" , "1.5" ,
                       "2.1" , "2.2" , "2.3" , "2.4" , "2.5" ,
                       "3.1" , "3.2" , "3.3" , "3.4" , "3.5" ,
                       "4.1" , "4.2" , "4.3" , "4.4" , "4.5" ,
                       "5.1" , "6.1" , };

    //Indexes into ASN1_CHANNEL_IDS
    protected final byte CHANNEL_1_INDEX            = (byte)0;    //slot  1
    /**
     * Statistic slots follow the primary slot of their channel. For channel n the primary is
     * 5(n-1) and max, min, average and standard deviation are the next four indexes. For example,
     * channel 2's average is 5+3 = 8, which selects "2.4".
     */
    protected final byte CHANNEL_1_MAX_CHANNEL_INDEX= (byte)1;    //slot  2
    protected final byte CHANNEL_1_MIN_CHANNEL_INDEX= (byte)2;    //slot  3
    protected final byte CHANNEL_1_AVG_CHANNEL_INDEX= (byte)3;    //slot  4
    protected final byte CHANNEL_1_SD_CHANNEL_INDEX = (byte)4;    //slot  5
    //
    protected final byte CHANNEL_2_INDEX            = (byte)5;    //slot  6
    protected final byte CHANNEL_2_MAX_CHANNEL_INDEX= (byte)6;    //slot  7
    protected final byte CHANNEL_2_MIN_CHANNEL_INDEX= (byte)7;    //slot  8
    protected final byte CHANNEL_2_AVG_CHANNEL_INDEX= (byte)8;    //slot  9
    protected final byte CHANNEL_2_SD_CHANNEL_INDEX = (byte)9;    //slot 10
    //
    protected final byte CHANNEL_3_INDEX            = (byte)10;   //slot 11
    protected final byte CHANNEL_3_MAX_CHANNEL_INDEX= (byte)11;   //slot 12
    protected final byte CHANNEL_3_MIN_CHANNEL_INDEX= (byte)12;   //slot 13
    protected final byte CHANNEL_3_AVG_CHANNEL_INDEX= (byte)13;   //slot 14
    protected final byte CHANNEL_3_SD_CHANNEL_INDEX = (byte)14;   //slot 15
    //
    protected final byte CHANNEL_4_INDEX            = (byte)15;   //slot 16
    protected final byte CHANNEL_4_MAX_CHANNEL_INDEX= (byte)16;   //slot 17
    protected final byte CHANNEL_4_MIN_CHANNEL_INDEX= (byte)17;   //slot 18
    protected final byte CHANNEL_4_AVG_CHANNEL_INDEX= (byte)18;   //slot 19
    protected final byte CHANNEL_4_SD_CHANNEL_INDEX = (byte)19;   //slot 20
    //
    protected final byte BATTERY_CHANNEL_INDEX      = (byte)20;   //slot 21
    /**
     * Last entry of the 22 IDs. Any index above 21 would be out of range.
     */
    protected final byte DEWPOINT_CHANNEL_INDEX     = (byte)21;   //slot 22
    /**
     * Sets up the connection and the fixed device properties. The two-argument constructor calls
     * it. setUpChannels relies on the external sensor table and the channel collection set here.
     */
    @Override
    public void initObject(OnsetSystem osys, ODevice devi) {
         super.initObject(osys,devi);
         // The cast below expects the connection set up here to be a USB connection. Any other
         // type raises ClassCastException.
         getConnection(osys,devi);
         ((OConnectUSB)getOConnect()).setUSBReadTimeout((short)500);  
      // 512 and the 4096 sample count are handed unchanged to setMemoryParams along with the
      // memory size in bytes.
      int elpTime  = 512;
      int MAXSAMPLES = 4096;
      setMemoryParams(LOGGER_MEMORY_SIZE, MAXSAMPLES, elpTime);
      // Each call starts a fresh channel list with room for five primary channels.
      m_objChannelCollection = new ArrayList(5);
      // getMemorySize reads the size just set by setMemoryParams, so this line must stay after
      // that call.
      m_objResponseData= new OResponseData(getMemorySize());
      // The raw response buffer takes its size from the connection, which is why the connection is
      // fetched first.
      m_byResponse = new byte[getOConnect().getResponseBufferSize()];

      // Identity values for a newly initialised object: version 1, zero deployments and the
      // current time as creation date.
      setProductID(LOGGER_DEVICE_ID);
      setFirmwareVersionNumber((short)1);
      setManufacturer(new String(LOGGER_MFG_NAME));
      setProductName(new String(LOGGER_PRODUCT_NAME));
      setDeploymentCount(0);
      setReadDelay(500);
      setCreationDate(Calendar.getInstance());
      TimeZone tz = TimeZone.getDefault();
      // getRawOffset is in milliseconds, so dividing by 1000 stores seconds. A zone at UTC-5 gives
      // -18000000 / 1000 = -18000.
      setStartTZOffset(tz.getRawOffset()/1000);           // Saved without daylight saving times effect
      // The raw offset leaves out daylight saving, so whether it applies is recorded on its own
      // flag, judged at the creation date set above.
      setTZisDST(tz.inDaylightTime(this.getCreationDate().getTime()));
      // getDisplayName with no arguments gives the long name in the default locale.
      setStartTZString(new String(tz.getDisplayName()));
      setDTFBehavior((short)0x2002);
      setDTFVersion((short)1);
      setStartBattery(LOGGER_START_BATTERY);
      setTempAlarmSupported(true);
      // Builds the 16-entry temperature alarm table. Its first and last entries later become the
      // alarm minimum and maximum of the temperature alarm channel.
      createTemperatureArray(16);
      // Only analog sensors are offered, so the external channel can only ever be matched to one
      // of these. setUpChannels takes entry 0 as the default, which requires a non-empty list.
      OExternalSensor.SENSOR_TYPE[] esType = 
      {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}; //Only external analog sensors supported
      m_externalSensorTable = SensorListInterface.useInstance().getSensorList(esType);
   }
     
/** 
 * Sets up the device specific alarm channels of the launch parameters from the header tags.
 */
@Override
public boolean deviceSpecificSetup(byte[] bytes)
{
       // A negative value from tag 34995 leaves the maintain-alarm mode unchanged. Zero and above
       // are stored as given.
       byte autoArm = m_objTagDataList.getTagByteValue(34995);
       if(autoArm >=0)
           getLaunchParameters().setMaintainAlarmMode(autoArm);
       // Tag 34911 set to 0 selects US units and any positive value clears that choice. A negative
       // value leaves the setting as it was.
       byte US = m_objTagDataList.getTagByteValue(34911);
       if(US >=0)
           getLaunchParameters().setUSUnits(US == 0);
       //setup alarm channel objects in Launch parameters
  ////////////external sensor channel/////////////////////      
    if(getLaunchParameters() != null)                   // Set up the external sensor OAlarmChannel
    {
       // All four alarm channels are keyed by the same hash code string of this logger. They are
       // told apart by the channel number and ObjectId set next.
       OChannel ocExt = new OChannel(("" + hashCode()));
       ocExt.setAlarmSupported(true);
       ocExt.setChannelNumber(CHANNEL_1_INDEX);
       // Type 24 is used for the external alarm channel. The internal ones below use 1, 2 and 3,
       // the same identifiers setUpChannels gives their primary channels.
       ocExt.setChannelTypeIdentifier((byte) 24);
       ObjectId oid = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]);
       ocExt.setObjectId(oid);
       // The channel joins the alarm list before its tag group is searched for. A false return
       // below therefore still leaves every channel added up to that point in the list.
       getLaunchParameters().getAlarmChannelList().add(ocExt);
       // Finds the first alarm setup group, tag 34838. Each later search starts from the position
       // found here, so groups are taken in header order: external, temperature, RH, light.
       int chanSetupTag = m_objTagDataList.findTag(34838, CHANNEL_1_INDEX, 0);//first alarm setup group
       if(chanSetupTag == -1)
           return false;
       // The tag at the found position is expected to be a group. Any other tag class makes this
       // cast throw.
       OTagDataGroup altg =(OTagDataGroup) m_objTagDataList.getTag(chanSetupTag);
       if(altg != null)
       {
           // Stays -1 when the group has no measurement type, which then skips the unit conversion
           // below.
           byte measType = -1;
           OTagData tagData = null;
           // Tag 34828 carries the measurement type. It is read only for the external channel,
           // because it decides whether the alarm thresholds are converted.
           if((tagData=altg.getTagInGroup(34828,(byte)0)) != null)
           {
              measType  = tagData.getTagByteValue();
           }
           // Lockout tags 34851 (low) and 34852 (high) are stored unchanged. setUpChannels later
           // copies them into the channel's low and high alarm sample counts.
           if((tagData=altg.getTagInGroup(34851,(byte)0)) != null)
           {
             ocExt.setLockoutLowAlarm(tagData.getTagShortValue());
           }
           if((tagData=altg.getTagInGroup(34852,(byte)0)) != null)
           {
             ocExt.setLockoutHighAlarm(tagData.getTagShortValue());
           }
           // A low threshold in the group turns the low alarm on. Without one the alarm is off and
           // the threshold is NaN.
           if((tagData=altg.getTagInGroup(34859,(byte)0)) != null)
           {
               double vc = tagData.getTagFloatValue();
               // For measurement types -74, -73 and -72 the stored threshold is divided by
               // 2.490889. A stored 24.90889 becomes 10.0.
               if(measType == -74 ||
                  measType == -73 ||
                  measType == -72)
                   vc /= 2.490889; // mbar to inches of water
              ocExt.setAlarmLow(vc);
              ocExt.setLowAlarmEnabled(true);
           }
           else
           {
              ocExt.setLowAlarmEnabled(false);
              ocExt.setAlarmLow(Double.NaN);
           }
           // The high threshold follows the same rules as the low one, including the conversion
           // for the three pressure types.
           if((tagData=altg.getTagInGroup(34860,(byte)0)) != null)
           {
              double vc = tagData.getTagFloatValue();
              if(measType == -74 ||
                  measType == -73 ||
                  measType == -72) 
                   vc /= 2.490889; // mbar to inches of water
              ocExt.setAlarmHigh(vc);
              ocExt.setHighAlarmEnabled(true);
           }
           else
           {
              ocExt.setHighAlarmEnabled(false);
              ocExt.setAlarmHigh(Double.NaN);
           }
           // Tag 34994 is the alarm mode. When it is missing, the channel keeps whatever mode it
           // already had.
           if((tagData=altg.getTagInGroup(34994,(byte)0)) != null)
           {
              ocExt.setAlarmMode(tagData.getTagByteValue());
           }
        }//end if tag group data is present
    
    if(getLaunchParameters() != null)                   // Set up the temperature OAlarmChannel
    {/////////////temperature channel/////////////////////      
       OChannel ocTemp = new OChannel(("" + hashCode()));
       ocTemp.setAlarmSupported(true);
       // Channel numbers 1, 2 and 3 are written directly. The CHANNEL_n_INDEX constants are ASN.1
       // slot indexes (5, 10, 15), not channel numbers.
       ocTemp.setChannelNumber((byte)1);
       ocTemp.setChannelTypeIdentifier((byte) 1);
       ObjectId tempOid = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]);
       ocTemp.setObjectId(tempOid);
       getLaunchParameters().getAlarmChannelList().add(ocTemp);
       // Searches on from the external group's position for the next alarm setup group.
       int tempSetupTag = m_objTagDataList.findTag(34838, chanSetupTag, 1);//next alarm setup group
       if(tempSetupTag == -1)
           return false;
       OTagDataGroup tempGroup =(OTagDataGroup) m_objTagDataList.getTag(tempSetupTag);
       if(tempGroup != null)
       {
           OTagData tagData = null;
           if((tagData=tempGroup.getTagInGroup(34851,(byte)0)) != null)
           {
             ocTemp.setLockoutLowAlarm(tagData.getTagShortValue());
           }
           if((tagData=tempGroup.getTagInGroup(34852,(byte)0)) != null)
           {
             ocTemp.setLockoutHighAlarm(tagData.getTagShortValue());
           }
           // The temperature thresholds are stored unconverted. A missing threshold disables that
           // side and stores NaN, as for the external channel.
           if((tagData=tempGroup.getTagInGroup(34859,(byte)0)) != null)
           {
              double vc = tagData.getTagFloatValue();
              ocTemp.setAlarmLow(vc);
              ocTemp.setLowAlarmEnabled(true);
           }
           else
           {
              ocTemp.setLowAlarmEnabled(false);
              ocTemp.setAlarmLow(Double.NaN);
           }
           if((tagData=tempGroup.getTagInGroup(34860,(byte)0)) != null)
           {
              double vc = tagData.getTagFloatValue();
              ocTemp.setAlarmHigh(vc);
              ocTemp.setHighAlarmEnabled(true);
           }
           else
           {
              ocTemp.setHighAlarmEnabled(false);
              ocTemp.setAlarmHigh(Double.NaN);
           }
           if((tagData=tempGroup.getTagInGroup(34994,(byte)0)) != null)
           {
             ocTemp.setAlarmMode(tagData.getTagByteValue());
           }
           // The alarm range comes from the ends of the table built by createTemperatureArray(16),
           // entries 0 and 15.
           ocTemp.setAlarmMin(getTempAlarmValues()[0]);
           ocTemp.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length -1]);
       }//end if tag group data is present
    
    if(getLaunchParameters() != null)                   // Set up the RH OAlarmChannel
    {/////////////relative humidity channel/////////////////////      
       OChannel ocRH = new OChannel(("" + hashCode()));
       ocRH.setAlarmSupported(true);
       ocRH.setChannelNumber((byte)2);
       ocRH.setChannelTypeIdentifier((byte) 2);
       ObjectId rhOid = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_3_INDEX]);
       ocRH.setObjectId(rhOid);
       getLaunchParameters().getAlarmChannelList().add(ocRH); 
       // The RH group is the one after the temperature group, found by continuing from that
       // group's position.
       int rhSetupTag = m_objTagDataList.findTag(34838, tempSetupTag, 1);//next alarm setup group
       if(rhSetupTag == -1)
           return false;
       OTagDataGroup rhGroup =(OTagDataGroup) m_objTagDataList.getTag(rhSetupTag);
       if(rhGroup != null)
       {
           OTagData tagData = null;
           if((tagData=rhGroup.getTagInGroup(34851,(byte)0)) != null)
           {
             ocRH.setLockoutLowAlarm(tagData.getTagShortValue());
           }
           if((tagData=rhGroup.getTagInGroup(34852,(byte)0)) != null)
           {
             ocRH.setLockoutHighAlarm(tagData.getTagShortValue());
           }
           if((tagData=rhGroup.getTagInGroup(34859,(byte)0)) != null)
           {
              double vc = tagData.getTagFloatValue();
              ocRH.setAlarmLow(vc);
              ocRH.setLowAlarmEnabled(true);
           }
           else
           {
              // With no RH thresholds, the low side defaults to 0.0 and the high side to 100.0,
              // the full percent range, instead of NaN.
              ocRH.setLowAlarmEnabled(false);
              ocRH.setAlarmLow(0.0);
           }
           if((tagData=rhGroup.getTagInGroup(34860,(byte)0)) != null)
           {
              double vc = tagData.getTagFloatValue();
              ocRH.setAlarmHigh(vc);
              ocRH.setHighAlarmEnabled(true);
           }
           else
           {
              ocRH.setHighAlarmEnabled(false);
              ocRH.setAlarmHigh(100.0);
           }
           if((tagData=rhGroup.getTagInGroup(34994,(byte)0)) != null)
           {
             ocRH.setAlarmMode(tagData.getTagByteValue());
           }
       }//end if tag group data is present
    
    if(getLaunchParameters() != null)                   // Set up the light OAlarmChannel
    {/////////////light channel/////////////////////      
       OChannel ocLight = new OChannel(("" + hashCode()));
       ocLight.setAlarmSupported(true);
       ocLight.setChannelNumber((byte)3);
       ocLight.setChannelTypeIdentifier((byte) 3);
       ObjectId lightOid = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_4_INDEX]);
       ocLight.setObjectId(lightOid);
       getLaunchParameters().getAlarmChannelList().add(ocLight);
       // The light group is the fourth alarm setup group, found by continuing from the RH group's
       // position.
       int lightSetupTag = m_objTagDataList.findTag(34838, rhSetupTag, 1);//next alarm setup group
       if(lightSetupTag == -1)
           return false;
       OTagDataGroup lightGroup =(OTagDataGroup) m_objTagDataList.getTag(lightSetupTag);
       if(lightGroup != null)
       {
           OTagData tagData = null;
           if((tagData=lightGroup.getTagInGroup(34851,(byte)0)) != null)
           {
             ocLight.setLockoutLowAlarm(tagData.getTagShortValue());
           }
           if((tagData=lightGroup.getTagInGroup(34852,(byte)0)) != null)
           {
             ocLight.setLockoutHighAlarm(tagData.getTagShortValue());
           }
           if((tagData=lightGroup.getTagInGroup(34859,(byte)0)) != null)
           {
              double vc = tagData.getTagFloatValue();
              ocLight.setAlarmLow(vc);
              ocLight.setLowAlarmEnabled(true);
           }
           else
           {
              ocLight.setLowAlarmEnabled(false);
              ocLight.setAlarmLow(Double.NaN);
           }
           if((tagData=lightGroup.getTagInGroup(34860,(byte)0)) != null)
           {
              double vc = tagData.getTagFloatValue();
              ocLight.setAlarmHigh(vc);
              ocLight.setHighAlarmEnabled(true);
           }
           else
           {
              ocLight.setHighAlarmEnabled(false);
              ocLight.setAlarmHigh(Double.NaN);
           }
           if((tagData=lightGroup.getTagInGroup(34994,(byte)0)) != null)
           {
             ocLight.setAlarmMode(tagData.getTagByteValue());
           }
           ocLight.setAlarmMin(getTempAlarmValues()[0]);
           ocLight.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length -1]);
       }//end if tag group data is present
       // Reached only when all four alarm setup groups have been found and applied.
       return true;
    }
    else
    {
        getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Light object creation");
        return false;
    }
    }
    else
    {
        getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel RH object creation");
        return false;
    } 
    }
    else
    {
        getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel CO2 object creation");
        return false;
    }
    }
    else
    {
        getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
        return false;
    }
}
/**
 * Sets up the channels for the UF4356.
 * If the logger is running (and its header was not recovered), the enabled
 * channels and the external sensor are read from the logger; otherwise they
 * come from the channel tags of the header.
 * @return the number of channels
 */
@Override
public int setUpChannels()
{
   // The external channel sits at position 0: physical channel 0, mask bit 1 and the first entry
   // of the fixed raw bit offsets.
   final int FIRST_CH_OFFSET = UF4356_CHAN_1_OFFSET;
   
   // Channel setup (this is complicated because of dependencies)
   try{
       // Bit n set means channel n is enabled. Bits 1 to 4 (values 2, 4, 8, 0x10) decide
       // temperature, RH, light and battery. The external primary takes its flag from its channel
       // tag instead.
       int chanMask = 0;
       // A running logger whose header was not recovered is asked directly. Otherwise the saved
       // channel tags decide.
       if(isRunning() && !wasHeaderRecovered())
       {
         try
         {  chanMask = executeGETCHANCommand();
         }
         catch(Exception exc)
         {//comm error: throw exception
            // A communication failure is turned into OException with codes 2 and 2014 and the
            // cause's message. The outer catch passes it on unchanged.
            throw new OException(2, 2014, exc.getMessage());
         }
       }
       else
       {// use the enabled flags of the channel tags
         // bitVec doubles each pass, taking 1, 2, 4, 8, 16 for i = 0 to 4. Tags enabling channels
         // 0, 1 and 3 give 1|2|8 = 0x0B, which leaves RH disabled.
         int bitVec = 1;
         for(int i = 0; i < UF4356_CHAN_COUNT; i++,bitVec <<= 1)  
         {
             OChannelTag ct = new OChannelTag();
             // A channel whose tag group cannot be read adds nothing to the mask, so it counts as
             // disabled.
             if(ct.getGroupData(m_objTagDataList.getTagList(), i))
             {
               if(ct.isEnabled())
                chanMask |= bitVec;
             }
         }
       }
       // Empties the collection so a repeated call rebuilds the channels from scratch.
       if(m_objChannelCollection.size() > 0 )
       {
           m_objChannelCollection.clear();
       }
       OExternalSensor myExternalSensor = null;
       // -1 means no sensor id is known yet.
       byte channelTypeSensorID =  -1;
       byte[] sensorRespBytes; 
       int i;
       ArrayList chanDataRejected = new ArrayList();
       // The list passed here is always new and empty, so the fresh tag built inside
       // getFirstChannelTag comes back. The header branch below replaces it with the saved tag.
       OChannelTag chnTagData = getFirstChannelTag(FIRST_CH_OFFSET, chanDataRejected);
       if(isRunning() && !wasHeaderRecovered())
       {// running logger: ask it for the external sensor
        try
        {
            // The first byte of the logger's reply is the external sensor id.
            sensorRespBytes = executeGETSENSCommand();
            channelTypeSensorID = sensorRespBytes[0];
            // Masking with 0xFF reads the byte as unsigned, so any nonzero id, negative bytes
            // included, is looked up. 0x88 is -120 as a byte but 136 after masking. Only 0 selects
            // the default sensor.
            if((channelTypeSensorID & 0xFF) >0)
            {
               // If no table entry has this id, the sensor stays null and the default is chosen
               // after this block.
               for(i = 0; i < m_externalSensorTable.length; i++)
                 if(m_externalSensorTable[i].getIdentifier() == channelTypeSensorID)
                 { 
                    myExternalSensor = m_externalSensorTable[i];
                    break;
                 }
            }
            else
            {//default external sensor
             myExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
             channelTypeSensorID = myExternalSensor.getIdentifier();
            }
        }
        catch(Exception exc)
        {
            exc.getMessage();
            // Any failure of the sensor query is absorbed. The null sensor then makes the check
            // after this block pick the default sensor and its id.
            channelTypeSensorID = -1;
        }
       }
       else
       {// use the instrument selected in the first channel tag
         myExternalSensor = null; 
         // In this branch the external channel's enabled flag, range and sensor all come from the
         // saved tag of channel 0.
         chnTagData = new OChannelTag();
         if(chnTagData.getGroupData(m_objTagDataList.getTagList(), FIRST_CH_OFFSET))
         {
             // Matches the instrument stored in the tag against each sensor's id and stops at the
             // first match.
             for(i = 0; i< m_externalSensorTable.length; i++)
            if(m_externalSensorTable[i].getIdentifier()== chnTagData.getInstrumentSelected())
            {
               channelTypeSensorID = m_externalSensorTable[i].getIdentifier();
               myExternalSensor = m_externalSensorTable[i];
               break;
            }
         }
         // A tag that could not be read, or an instrument id that is not in the table, falls back
         // to the default entry.
         if(myExternalSensor == null)//default external sensor
         { 
              myExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];    //DEFAULT 
              channelTypeSensorID = myExternalSensor.getIdentifier();
         }          
       }//End ELSE for external sensor choice
       // Covers the running-logger path, where an unknown id or a failed query leaves the sensor
       // null. After this, myExternalSensor is non-null as long as the table is not empty.
       if(myExternalSensor == null)//we've tried everything
       {    
              myExternalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];    //DEFAULT 
              channelTypeSensorID = myExternalSensor.getIdentifier();
       }    
       int currentChannel = FIRST_CH_OFFSET;  
       // The enabled flag comes from chnTagData. For a running logger that is the tag from
       // getFirstChannelTag, not a bit of chanMask.
       OChannel oc = new OChannel(UF4356_CHAN_1_BITS,//BitSize ,
                              0, //rawTableIndex, 
                              currentChannel,      //physical channel number 
                              myExternalSensor.getOChannelType(),//ChannelTypeIdentifier, 
                              chnTagData.isEnabled(),//boolean enabled, 
                              this);//OLoggerUF4356 logger)
       oc.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]));
       OChannelTag causedGTData = new OChannelTag();
       // Reads channel 0's saved tag even for a running logger. It supplies the range selector,
       // selected flag, name, LCD units and scaling parameters.
       causedGTData.getGroupData(m_objTagDataList.getTagList(), currentChannel); 
       oc.setUsesRealForLimits(true);
       // Sensor ids -112, -107 and -106 (0x90, 0x95, 0x96 as unsigned bytes) get the thermistor
       // temperature measurement in place of the table's measurement.
       if(channelTypeSensorID == -112 || channelTypeSensorID == -107 ||  
           channelTypeSensorID == -106  )
           oc.setObjMeasurement(new OMTemp_Thermistor_ModifiedSteinhartHart());
       else
           oc.setObjMeasurement(myExternalSensor.getOMeasurement());
       // Air velocity gets a full-scale raw value of 0xCCCC (52428). Every other measurement gets
       // 0xFFFF (65535), the top 16-bit count.
       if(oc.getObjMeasurement() instanceof OMAirVelocity)
           oc.getObjMeasurement().setFullRaw(0xCCCC);
       else
           oc.getObjMeasurement().setFullRaw(0xFFFF);
       oc.setOSensorChoices( new OSensorChoices(oc, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,// Sets up the sensor list for the channel
                                              new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}));
       oc.setSensorDeviceID(channelTypeSensorID);
       oc.getObjMeasurement().setSensorType(channelTypeSensorID);
       // Only measurements that offer a selectable range take a selector. Others skip this block,
       // and their range selection is left as is.
       if(oc.getObjMeasurement().getSelectableRange() != null)
       {
           byte selector = 0;
           // -1 in the tag means no selection was saved, which is treated as range 0.
           if(causedGTData.getScalingSelector() == -1) //HASN'T BEEN SET YET
           selector = 0;
           else
           selector = causedGTData.getScalingSelector();
           // The same selector goes to the measurement's range, to its display range when one
           // exists, and to the channel.
           oc.getObjMeasurement().adjustSelectableRange(selector);
           if(oc.getObjMeasurement().getDisplaySelectableRange() != null)
           {
               oc.getObjMeasurement().getDisplaySelectableRange().setRangeSelection(selector);
           }    
        oc.setRangeSelection(selector);
       }   
       oc.setLongDescription(oc.getMeasurementObj().getLongProp());
       oc.setShortDescription(oc.getMeasurementObj().getProp());
       oc.setSensorTableIndex(myExternalSensor.getPosition());
       oc.setSelected(causedGTData.isEnabled());
       // External data comes first in the channel data, so it starts at bit 0. Its statistics and
       // the other channels follow from bit 16.
       oc.setBitOffsetInChanData(0);//the external channel comes first
       oc.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4356_CHAN_1_OFFSET]);
       oc.setExternal(true);
       oc.setPhysicalChannelNumber(0);
       oc.setRawTableInverted(false);
       // From here on, settings are copied from alarm channel 0, which deviceSpecificSetup fills
       // first with the external channel. That setup has to run before this method.
       getLaunchParameters().getAlarmChannel(0).setRawTableInverted(false);
       oc.setEventBurstLoggingSupported(true);
       oc.setAlarmSupported(true);
       oc.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
       oc.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
       oc.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
       oc.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
       oc.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
       oc.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
       oc.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
       oc.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
       // A low threshold is converted with mbarToinWC when the alarm channel's measurement is a
       // differential pressure one. A disabled low alarm becomes negative infinity, so no finite
       // reading is below it.
       if(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled())
       {   double alpha = getLaunchParameters().getAlarmChannel(0).getAlarmLow();
       if(getLaunchParameters().getAlarmChannel(0).getObjMeasurement() instanceof OMPressureDifferentialPhx)
           alpha = ((OMPressureDifferentialPhx)getLaunchParameters().getAlarmChannel(0).getObjMeasurement()).mbarToinWC(alpha);
          oc.setAlarmLow(alpha);
       }
       else
            oc.setAlarmLow(Double.NEGATIVE_INFINITY);
       // The high side mirrors the low side, using positive infinity when the alarm is off.
       if(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled())
       {
           double aphi = getLaunchParameters().getAlarmChannel(0).getAlarmHigh();
           if(getLaunchParameters().getAlarmChannel(0).getObjMeasurement() instanceof OMPressureDifferentialPhx)
              aphi = ((OMPressureDifferentialPhx)getLaunchParameters().getAlarmChannel(0).getObjMeasurement()).mbarToinWC(aphi);          
           oc.setAlarmHigh(aphi);
       }
       else
         oc.setAlarmHigh(Double.POSITIVE_INFINITY);
       // The channel's name and label are both taken from the saved tag's channel name.
       oc.setChannelName(causedGTData.getChannelName());
       oc.setLabel(causedGTData.getChannelName());
       oc.setLCDChannelUnitsSupported(true);
       oc.setLCDUnits(causedGTData.getLCDUnits());
       getChannels().add(oc);
       
       // The scaled-series defaults are slope 1 and intercept 0, which leave values unchanged.
       // haveSC turns true only when the tag holds scaling parameters.
       boolean vdaScaled = false;  //scaled series begin
       boolean haveSC = false;
       String vdaDisplayName = "";
       String unitName = "";
       double scaledSlope = 1.0;
       double scaledIntercept = 0.0;    // unit * slope + intercept
       // Only channel type identifiers 23 and 24 get scaled-series handling. vdaScaled is set for
       // them even without parameters, but statistics are relabelled only when haveSC is also
       // true.
       if(oc.getChannelTypeIdentifier() == 23 ||
               oc.getChannelTypeIdentifier() == 24)
       {//setup scaled series
            // The scaling parameters are separated by "|": a unit name, then four numbers. Fewer
            // than five tokens throw NoSuchElementException, and a non-numeric token throws
            // NumberFormatException. The outer catch passes either one on.
            if(!causedGTData.getScalingParams().equals(""))
            {
               String scalingParams = causedGTData.getScalingParams();
               vdaDisplayName = causedGTData.getScaledSeriesName();
               // An empty scaled series name falls back to the bundle text under "scaled.series".
               if(vdaDisplayName.equals(""))
                        vdaDisplayName =  processorsBundle.getString("scaled.series");
               haveSC = true;
               StringTokenizer vdaParams = new StringTokenizer(scalingParams,"|");
                       unitName = vdaParams.nextToken();
                       Double ive1 = new Double(vdaParams.nextToken());
                       Double ive2 = new Double(vdaParams.nextToken());
                       Double eq1 =  new Double(vdaParams.nextToken());
                       Double eq2 = new Double(vdaParams.nextToken());
               // The result holds the slope at index 0 and the intercept at index 1, used as unit
               // * slope + intercept.
               double[] midvec = ULGHelp.computeSlopeAndIntercept(ive1, ive2, eq1, eq2);
                        scaledSlope = midvec[0];
                       scaledIntercept = midvec[1];
                       // Records the scaling for the launch as data assistant parameters. They
                       // carry the id "lsa", the raw series name, the serial number, sub serial
                       // "0" and this channel's ObjectId, plus the raw parameter string and the
                       // display name.
                       OLDataAssistantParamsX da_params = new OLDataAssistantParamsX();
               da_params.setDA_ID("lsa");
               da_params.setDARawSeries(oc.getMeasurementObj().getLongProp());
               da_params.setSerialNumber(this.getSerialNumber());
               da_params.setSubSerialNumber("0");
               da_params.setObjectId(oc.getObjectId());
               da_params.getDA_Params().add(scalingParams);
               da_params.getNewSeriesName().add(vdaDisplayName);
               getLaunchParameters().getDA_Params().add(da_params);
            }//END setup scaled series
            vdaScaled = true;
       }
       //end scaled series
       
       long bitOff = UF4356_CHAN_1_BITS;
       // Counts the external statistics set up so far, so each picks the next slot after the
       // primary. With all four options, max, min, average and standard deviation get "1.2" to
       // "1.5". With only min and average, min gets "1.2" and average gets "1.3".
       int lastAlarmIndex = 0; //In list; this keeps it in sync
       if(getLaunchParameters().isLoggingOptionsMaximum())
       {
            // setUpLoggerFilteredChannel's return value becomes the next bit offset. The first
            // statistic starts at bit 16, right after the external primary.
            bitOff = setUpLoggerFilteredChannel(oc, ASN1_CHANNEL_IDS[lastAlarmIndex+1],
                                   null, //this is the dependent primary channel alarms to channel linked to
                                   "0.maximum",//command and
                                   "0.max",//command truncated
                                   (int)bitOff);
            lastAlarmIndex++;
            //scaled series
            if(vdaScaled == true &&  oc.isEnabled()&& haveSC == true)
            {
            // Takes the last channel in the list to be the statistic just set up by the call
            // above. It gives that channel the scaled slope, intercept and unit.
            OChannel ovdaChan = getChannels().get(getChannels().size()-1);
            ovdaChan.setScaledStatistic(true);
            ovdaChan.setScaledSlope(scaledSlope);
            ovdaChan.setScaledIntercept(scaledIntercept);
            // Inserts the scaled series name into the bundle patterns for the statistic's long and
            // short descriptions.
            String longDescription = MessageFormat.format(olmessageBundle.getString("0.maximum"), vdaDisplayName);
            String shortDescriprion = MessageFormat.format(olmessageBundle.getString("0.max"), vdaDisplayName);
            ovdaChan.getObjMeasurement().setLongProp(longDescription);
            ovdaChan.getObjMeasurement().setProp(shortDescriprion);
            ovdaChan.getMeasurementObj().setUnit(unitName);
            }
       }
        if(getLaunchParameters().isLoggingOptionsMinimum())
       {
        bitOff = setUpLoggerFilteredChannel(oc, ASN1_CHANNEL_IDS[lastAlarmIndex+1],
                                             null, //this is the dependent primary channel alarms to channel linked to
                                             "0.minimum",
                                             "0.min",
                                            (int)bitOff);
        lastAlarmIndex++;
          if(vdaScaled == true &&  oc.isEnabled()&& haveSC == true)
          {
            OChannel ovdaChan = getChannels().get(getChannels().size()-1);
            ovdaChan.setScaledStatistic(true);
            ovdaChan.setScaledSlope(scaledSlope);
            ovdaChan.setScaledIntercept(scaledIntercept);
            String longDescription = MessageFormat.format(olmessageBundle.getString("0.minimum"), vdaDisplayName);
            String shortDescriprion = MessageFormat.format(olmessageBundle.getString("0.min"), vdaDisplayName);
        
            ovdaChan.getObjMeasurement().setLongProp(longDescription);
            ovdaChan.getObjMeasurement().setProp(shortDescriprion);
            ovdaChan.getMeasurementObj().setUnit(unitName);
          }//End scaled series
       }
       if(getLaunchParameters().isLoggingOptionsAverage())
       {
        bitOff = setUpLoggerFilteredChannel(oc, ASN1_CHANNEL_IDS[lastAlarmIndex+1],
                                              null, //this is the dependent primary channel alarms to channel linked to
                                              "0.average",
                                              "0.avg",
                                            (int)bitOff);
        lastAlarmIndex++;
        if(vdaScaled == true &&  oc.isEnabled()&& haveSC == true)
        {
            OChannel ovdaChan = getChannels().get(getChannels().size()-1);
            ovdaChan.setScaledStatistic(true);
            ovdaChan.setScaledSlope(scaledSlope);
            ovdaChan.setScaledIntercept(scaledIntercept);
            String longDescription = MessageFormat.format(olmessageBundle.getString("0.average"), vdaDisplayName);
            String shortDescriprion = MessageFormat.format(olmessageBundle.getString("0.avg"), vdaDisplayName);
        
            ovdaChan.getObjMeasurement().setLongProp(longDescription);
            ovdaChan.getObjMeasurement().setProp(shortDescriprion);
            ovdaChan.getMeasurementObj().setUnit(unitName);
        }//End scaled series
       }
       if(getLaunchParameters().isLoggingOptionsStdDeviation())
       {
        // The standard deviation is linked to the slot just before its own. That is "1.4"
        // (average) when all four options are on, the previous statistic's slot otherwise, or the
        // primary "1.1" when it is the only option.
        bitOff = setUpLoggerFilteredChannel(oc, ASN1_CHANNEL_IDS[lastAlarmIndex+1],
                                              new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[lastAlarmIndex]),
                                              "0.standard.deviation",
                                              "0.std.dev",  
                                            (int)bitOff);
        lastAlarmIndex++;
        if(vdaScaled == true &&  oc.isEnabled() && haveSC == true)
       {
            OChannel ovdaChan = getChannels().get(getChannels().size()-1);
            ovdaChan.setScaledStatistic(true);
            ovdaChan.setScaledSlope(scaledSlope);
            // The intercept is 0 for the standard deviation because a shift cancels out of the
            // spread. Readings 1 and 3, scaled by slope 2 and intercept 5, become 7 and 11, so the
            // spread only doubles.
            ovdaChan.setScaledIntercept(0);
            String longDescription = MessageFormat.format(olmessageBundle.getString("0.standard.deviation"), vdaDisplayName);
            String shortDescriprion = MessageFormat.format(olmessageBundle.getString("0.std.dev"), vdaDisplayName);
        
            ovdaChan.getObjMeasurement().setLongProp(longDescription);
            ovdaChan.getObjMeasurement().setProp(shortDescriprion);
            ovdaChan.getMeasurementObj().setUnit(unitName);
        }//End scaled series
       }
       // Temperature is physical channel 1, mask bit value 2.
       currentChannel++;
     /////////////////////temperature channel//////////////////
        boolean tempEnabled = ((chanMask & 2) >  0); 
        OChannel ocTemp = new OChannel(UF4356_CHAN_2_BITS,//BitSize ,
                              0, //rawTableIndex, 
                              currentChannel,//physical channel number 
                              (byte)1,//ChannelTypeIdentifier, 
                              tempEnabled,
                              this);//OLoggerUF4356 logger)
       ocTemp.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]));
       causedGTData = new OChannelTag();
       causedGTData.getGroupData(m_objTagDataList.getTagList(), currentChannel); 
       ocTemp.setUsesRealForLimits(true);
       // omtemp is kept for the dew point measurement built later. The sensor choices get their
       // own instance, ome. 0x10000 is 65536, one above the 0xFFFF used for the external channel.
       OMTemp_Thermistor_ModifiedSteinhartHart omtemp = new OMTemp_Thermistor_ModifiedSteinhartHart();
       omtemp.setFullRaw(0x10000);
       ocTemp.setObjMeasurement(omtemp);
       OMTemp_Thermistor_ModifiedSteinhartHart ome = new OMTemp_Thermistor_ModifiedSteinhartHart();
       ome.setFullRaw(0x10000);
       ocTemp.getOSensorChoices().setUpInternalSensor("temp", //String inString, 
               "temperature", //String aString, 
                ome,//OMeasurement oMeasurement, 
                false,//boolean choice, 
                currentChannel);//index)
       ocTemp.setLongDescription(ocTemp.getMeasurementObj().getLongProp());
       ocTemp.setShortDescription(ocTemp.getMeasurementObj().getProp());
       // Temperature data starts at the running offset, after the external primary and any of its
       // statistics. With no statistics that offset is 16.
       ocTemp.setBitOffsetInChanData((int)bitOff);
       ocTemp.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4356_CHAN_2_OFFSET]);
       ocTemp.setPhysicalChannelNumber(1);
       ocTemp.setAlarmValues(getTempAlarmValues());
       // The temperature raw table is marked inverted on both the channel and alarm channel 1. The
       // external and RH channels are marked not inverted.
       ocTemp.setRawTableInverted(true);
       getLaunchParameters().getAlarmChannel(1).setRawTableInverted(true);
       ocTemp.setAlarmSupported(true);
       ocTemp.setEventBurstLoggingSupported(true);
       ocTemp.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
       ocTemp.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
       ocTemp.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
       ocTemp.setAlarmMode(getLaunchParameters().getAlarmChannel(1).getAlarmMode());
       ocTemp.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
       ocTemp.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());
       ocTemp.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax());
       ocTemp.setAlarmMin(getLaunchParameters().getAlarmChannel(1).getAlarmMin());
       // With an alarm side disabled, the threshold falls back to the alarm minimum or maximum
       // just copied, the ends of the temperature table.
       if(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled())
            ocTemp.setAlarmLow(getLaunchParameters().getAlarmChannel(1).getAlarmLow());
       else
            ocTemp.setAlarmLow(ocTemp.getAlarmMin());
       if(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled())
          ocTemp.setAlarmHigh(getLaunchParameters().getAlarmChannel(1).getAlarmHigh());
       else
          ocTemp.setAlarmHigh(ocTemp.getAlarmMax());
       ocTemp.setChannelName(causedGTData.getChannelName());
       ocTemp.setLabel(causedGTData.getChannelName());
       getChannels().add(ocTemp);
       // Moves past the 16-bit temperature sample before its statistics are laid out.
       bitOff += UF4356_CHAN_2_BITS;
       if(getLaunchParameters().isLoggingOptionsMaximum())
       {
        // Unlike the external channel, the temperature statistics always use their fixed slots
        // "2.2" to "2.5", whichever options are on.
        bitOff = setUpLoggerFilteredChannel(ocTemp, ASN1_CHANNEL_IDS[CHANNEL_2_MAX_CHANNEL_INDEX],
                                              null, //this is the dependent primary channel alarms to channel linked to
                                              "0.maximum",
                                              "0.max",  
                                            (int)bitOff);
       }
        if(getLaunchParameters().isLoggingOptionsMinimum())
       {
        bitOff = setUpLoggerFilteredChannel(ocTemp, ASN1_CHANNEL_IDS[CHANNEL_2_MIN_CHANNEL_INDEX],
                                              null, //this is the dependent primary channel alarms to channel linked to
                                              "0.minimum",
                                              "0.min",  
                                            (int)bitOff);
       }
       if(getLaunchParameters().isLoggingOptionsAverage())
       {
        bitOff = setUpLoggerFilteredChannel(ocTemp, ASN1_CHANNEL_IDS[CHANNEL_2_AVG_CHANNEL_INDEX],
                                             null, //this is the dependent primary channel alarms to channel linked to
                                              "0.average",
                                              "0.avg",  
                                            (int)bitOff);
       }
       if(getLaunchParameters().isLoggingOptionsStdDeviation())
       {
          // The standard deviation is linked to the average slot "2.4" even when averages are not
          // logged.
          bitOff = setUpLoggerFilteredChannel(ocTemp, ASN1_CHANNEL_IDS[CHANNEL_2_SD_CHANNEL_INDEX],
                                            new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_AVG_CHANNEL_INDEX]),// mean
                                            "0.standard.deviation",
                                            "0.std.dev", 
                                            (int)bitOff);
       }
       // In stats-only mode the primary temperature channel is disabled, and the loop stops at the
       // first match. Statistic ObjectIds differ ("2.2" and on), so the match is the primary,
       // "2.1".
       if(getLaunchParameters().isStatsChannelsOnlyLogged())
       {
           Iterator it = getChannels().iterator();
           OChannel ocn;
           while(it.hasNext())
           {
               ocn = (OChannel)it.next();
               if(ocn.getObjectId().get().equals(ocTemp.getObjectId().get()))
               {//deselect this channel
                   ocn.setEnabled(false);
                   ocn.setFoundEnabled(true);
                   break;
               }
           }
       }
       // RH is physical channel 2, mask bit value 4.
       currentChannel++;
       
      /////////////////////rh channel//////////////////
       boolean rhEnabled = (chanMask & 4) >  0;
       // The constructor receives the current channel count as the channel number.
       // setPhysicalChannelNumber(2) below sets the RH channel number explicitly.
       OChannel ocRH = new OChannel(UF4356_CHAN_3_BITS,//BitSize ,
                              0, //rawTableIndex, 
                              getChannels().size(),//physical channel number 
                              (byte)2,//ChannelTypeIdentifier, 
                              rhEnabled,
                              this);//OLoggerUF4356 logger)
       ocRH.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_3_INDEX]));
       causedGTData = new OChannelTag();
       causedGTData.getGroupData(m_objTagDataList.getTagList(), currentChannel); 
       ocRH.setUsesRealForLimits(true);
       // The channel, its sensor choices and the dew point measurement built later all share this
       // one RH measurement object.
       OMRH_Sensirion_SHT31 omrh = new OMRH_Sensirion_SHT31();
       ocRH.setObjMeasurement(omrh);
         ocRH.getOSensorChoices().setUpInternalSensor("rh", //String inString, 
               "relative.humidity", //String aString, 
                omrh,//OMeasurement oMeasurement, 
                false,//boolean choice, 
                 currentChannel);//index)
       ocRH.setLongDescription(ocRH.getMeasurementObj().getLongProp());
       ocRH.setShortDescription(ocRH.getMeasurementObj().getProp());
       // The bit offset in channel data is the running offset. The raw bit offset is set twice, so
       // it ends at the fixed table entry for position 2.
       ocRH.setBitOffsetInChanData((int)bitOff);
       ocRH.setRawBitOffset((int)bitOff);
       ocRH.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4356_CHAN_3_OFFSET]);
       ocRH.setPhysicalChannelNumber(2);
       ocRH.setRawTableInverted(false);
       getLaunchParameters().getAlarmChannel(2).setRawTableInverted(false);
       ocRH.setAlarmSupported(true);
       ocRH.setEventBurstLoggingSupported(true);
       ocRH.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
       ocRH.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(2).isHighAlarmEnabled());
       ocRH.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(2).isLowAlarmEnabled());
       ocRH.setAlarmMode(getLaunchParameters().getAlarmChannel(2).getAlarmMode());
       ocRH.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(2).getLockoutHighAlarm());
       ocRH.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(2).getLockoutLowAlarm());
       ocRH.setAlarmMax(getLaunchParameters().getAlarmChannel(2).getAlarmMax());
       ocRH.setAlarmMin(getLaunchParameters().getAlarmChannel(2).getAlarmMin());
       // Disabled RH thresholds default to 0 and 100, the same range deviceSpecificSetup uses.
       if(getLaunchParameters().getAlarmChannel(2).isLowAlarmEnabled())
                ocRH.setAlarmLow(getLaunchParameters().getAlarmChannel(2).getAlarmLow());
       else
            ocRH.setAlarmLow(0);
       if(getLaunchParameters().getAlarmChannel(2).isHighAlarmEnabled())
              ocRH.setAlarmHigh(getLaunchParameters().getAlarmChannel(2).getAlarmHigh());
       else
           ocRH.setAlarmHigh(100);
       ocRH.setChannelName(causedGTData.getChannelName());
       ocRH.setLabel(causedGTData.getChannelName());
       getChannels().add(ocRH);
       
       // Moves past the RH sample using the channel's own bit size, 16 as constructed.
       bitOff += ocRH.getBitSize();
       if(getLaunchParameters().isLoggingOptionsMaximum())
       {
        bitOff = setUpLoggerFilteredChannel(ocRH, ASN1_CHANNEL_IDS[CHANNEL_3_MAX_CHANNEL_INDEX],
                                              null, //this is the dependent primary channel alarms to channel linked to
                                              "0.maximum",
                                              "0.max",  
                                            (int)bitOff);
       }
        if(getLaunchParameters().isLoggingOptionsMinimum())
       {
        bitOff = setUpLoggerFilteredChannel(ocRH, ASN1_CHANNEL_IDS[CHANNEL_3_MIN_CHANNEL_INDEX],
                                              null, //this is the dependent primary channel alarms to channel linked to
                                              "0.minimum",
                                              "0.min",  
                                            (int)bitOff);
       }
       if(getLaunchParameters().isLoggingOptionsAverage())
       {
        bitOff = setUpLoggerFilteredChannel(ocRH, ASN1_CHANNEL_IDS[CHANNEL_3_AVG_CHANNEL_INDEX],
                                             null, //this is the dependent primary channel alarms to channel linked to
                                              "0.average",
                                              "0.avg",  
                                            (int)bitOff);
       }
       if(getLaunchParameters().isLoggingOptionsStdDeviation())
       {
          bitOff = setUpLoggerFilteredChannel(ocRH, ASN1_CHANNEL_IDS[CHANNEL_3_SD_CHANNEL_INDEX],
                                            new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_3_AVG_CHANNEL_INDEX]),// mean
                                            "0.standard.deviation",
                                            "0.std.dev", 
                                            (int)bitOff);
       }
       // In stats-only mode the RH primary is disabled unless the sensor firmware version string
       // is "39". With that version the RH primary stays enabled alongside its statistics.
       if(getLaunchParameters().isStatsChannelsOnlyLogged() && (!getSensorFirmwareVersionNumber().equals("39")))
       {
           Iterator it = getChannels().iterator();
           OChannel ocn;
           while(it.hasNext())
           {
               ocn = (OChannel)it.next();
               if(ocn.getObjectId().get().equals(ocRH.getObjectId().get()))
               {//deselect this channel
                   ocn.setEnabled(false);
                   ocn.setFoundEnabled(true);
                   break;
               }
           }
       }
       currentChannel++;
       /////////////////////light channel//////////////////
       boolean lightEnabled = (chanMask & 8) >  0;
       // Light is physical channel 3, mask bit value 8.
       OChannel ocLight = new OChannel(UF4356_CHAN_4_BITS,//BitSize ,
                              0, //rawTableIndex, 
                              currentChannel,      //physical channel number 
                              (byte)3,//ChannelTypeIdentifier, 
                              lightEnabled,
                              this);//OLoggerUF4356 logger)
       ocLight.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_4_INDEX]));
       causedGTData = new OChannelTag();
       causedGTData.getGroupData(m_objTagDataList.getTagList(), currentChannel); 
       ocLight.setUsesRealForLimits(true);
       // The channel gets omlux, and its sensor choices get a separate new instance.
       OMLightIntensityLux_MX2202 omlux = new OMLightIntensityLux_MX2202();
       ocLight.setObjMeasurement(omlux);
       ocLight.getOSensorChoices().setUpInternalSensor("lux", //String inString, 
               "illuminance", //String aString, 
                new OMLightIntensityLux_MX2202(),//OMeasurement oMeasurement, 
                false,//boolean choice, 
                 currentChannel);//index)
       ocLight.setLongDescription(ocLight.getMeasurementObj().getLongProp());
       ocLight.setShortDescription(ocLight.getMeasurementObj().getProp());
       ocLight.setBitOffsetInChanData((int)bitOff);
       ocLight.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4356_CHAN_4_OFFSET]);
       ocLight.setPhysicalChannelNumber(3);
       // Here only alarm channel 3 is marked inverted. ocLight's own inverted flag is not set in
       // this method.
       getLaunchParameters().getAlarmChannel(3).setRawTableInverted(true);
       ocLight.setAlarmSupported(true);
       ocLight.setEventBurstLoggingSupported(true);
       ocLight.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
       ocLight.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(3).isHighAlarmEnabled());
       ocLight.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(3).isLowAlarmEnabled());
       ocLight.setAlarmMode(getLaunchParameters().getAlarmChannel(3).getAlarmMode());
       ocLight.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(3).getLockoutHighAlarm());
       ocLight.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(3).getLockoutLowAlarm());
       ocLight.setAlarmMax(getLaunchParameters().getAlarmChannel(3).getAlarmMax());
       ocLight.setAlarmMin(getLaunchParameters().getAlarmChannel(3).getAlarmMin());
       if(getLaunchParameters().getAlarmChannel(3).isLowAlarmEnabled())
            ocLight.setAlarmLow(getLaunchParameters().getAlarmChannel(3).getAlarmLow());
       else
            ocLight.setAlarmLow(ocLight.getAlarmMin());
       if(getLaunchParameters().getAlarmChannel(3).isHighAlarmEnabled())
              ocLight.setAlarmHigh(getLaunchParameters().getAlarmChannel(3).getAlarmHigh());
       else
           ocLight.setAlarmHigh(ocLight.getAlarmMax());
       ocLight.setChannelName(causedGTData.getChannelName());
       ocLight.setLabel(causedGTData.getChannelName());
       getChannels().add(ocLight);
              
       // Moves past the light primary sample. The light statistics begin after it.
       bitOff += UF4356_CHAN_4_BITS;
       
       //second light channel carrying the light statistics: Max, Min, Ave, Sdev
     OChannel oc2 = new OChannel(UF4356_CHAN_4_BITS,//BitSize
                              0, //rawTableIndex, 
                              currentChannel,//physical channel number 
                              (byte)3,//ChannelTypeIdentifier, 
                              lightEnabled,
                              this);//OLoggerUF4356 logger)
       // oc2 has the same channel number, type and enabled flag as the light primary and is the
       // parent passed to the light statistics. It gets its own measurement object and copies
       // ocLight's descriptions.
       oc2.setUsesRealForLimits(true);
       OMLightIntensityLux_MX2202 omlux2 = new OMLightIntensityLux_MX2202();
       oc2.setObjMeasurement(omlux2);
        oc2.getOSensorChoices().setUpInternalSensor("lux", //String inString, 
               "illuminance", //String aString, 
                omlux2,//OMeasurement oMeasurement, 
                false,//boolean choice, 
                 currentChannel);//index)
       oc2.setLongDescription(ocLight.getMeasurementObj().getLongProp());
       oc2.setShortDescription(ocLight.getMeasurementObj().getProp());
       // oc2 starts where the light statistics begin, just after the light primary sample.
       oc2.setBitOffsetInChanData((int)bitOff);
       oc2.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4356_CHAN_4_OFFSET]);
       ocLight.setPhysicalChannelNumber(3);
       if(getLaunchParameters().isLoggingOptionsMaximum())
       {
        // The light statistics use the fixed slots "4.2" to "4.5", with the standard deviation
        // linked to the average slot "4.4".
        bitOff = setUpLoggerFilteredChannel(oc2, ASN1_CHANNEL_IDS[CHANNEL_4_MAX_CHANNEL_INDEX],
                                              null, //this is the dependent primary channel alarms to channel linked to
                                              "0.maximum",
                                              "0.max",  
                                            (int)bitOff);
       }
       if(getLaunchParameters().isLoggingOptionsMinimum())
       {
        bitOff = setUpLoggerFilteredChannel(oc2, ASN1_CHANNEL_IDS[CHANNEL_4_MIN_CHANNEL_INDEX],
                                              null, //this is the dependent primary channel alarms to channel linked to
                                              "0.minimum",
                                              "0.min",  
                                            (int)bitOff);
       }
       if(getLaunchParameters().isLoggingOptionsAverage())
       {
        bitOff = setUpLoggerFilteredChannel(oc2, ASN1_CHANNEL_IDS[CHANNEL_4_AVG_CHANNEL_INDEX],
                                              null, //this is the dependent primary channel alarms to channel linked to
                                              "0.average",
                                              "0.avg",  
                                            (int)bitOff);
       }
       if(getLaunchParameters().isLoggingOptionsStdDeviation())
       {
          bitOff = setUpLoggerFilteredChannel(oc2, ASN1_CHANNEL_IDS[CHANNEL_4_SD_CHANNEL_INDEX],
                                            new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_4_AVG_CHANNEL_INDEX]),// mean
                                            "0.standard.deviation",
                                            "0.std.dev", 
                                            (int)bitOff);
       }
      // The search compares against ocLight's ObjectId "4.1", so it is the light primary that gets
      // disabled.
      if(getLaunchParameters().isStatsChannelsOnlyLogged())
       {//disable the primary light channel after its statistics bit offsets are set
           Iterator it = getChannels().iterator();
           OChannel ocn;
           while(it.hasNext())
           {
               ocn = (OChannel)it.next();
               if(ocn.getObjectId().get().equals(ocLight.getObjectId().get()))
               {//deselect this channel
                   ocn.setEnabled(false);
                   ocn.setFoundEnabled(true);
                   break;
               }
           }
       }
       // Internal battery channel
       OChannel bc = new OChannel(UF4356_BATT_BITS,//BitSize ,
                              0, //rawTableIndex, 
                              8,      //physical channel number 
                              (byte)5,//ChannelTypeIdentifier, 
                              (chanMask & 0x10) >  0,//enabled, 
                              this);//OLoggerUF4356 logger)
       // The battery channel is enabled by mask bit 0x10, has physical number 8, sensor choice
       // index 5 and slot "5.1". It has no alarm settings or statistics.
       bc.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
       bc.setObjMeasurement(new OMBattery_Type16());
       bc.getOSensorChoices().setUpInternalSensor("battery", //String inString, 
                "logger.battery.voltage.uc", //String aString, 
                bc.getObjMeasurement(),//OMeasurement oMeasurement, 
                false,//boolean choice, 
                 5);//index)
       bc.setShortDescription(bc.getMeasurementObj().getProp());
       bc.setLoggersBatteryChannel(true);
       // The battery sample sits after every sensor channel and statistic, at the final running
       // offset.
       bc.setBitOffsetInChanData((int)bitOff);
       bc.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4356_BATT_OFFSET]);
       // Added straight to the channel collection rather than through getChannels.
       m_objChannelCollection.add(bc);    
      // DEW POINT VIRTUAL, computed from the temperature and rh channels
       int primChanIndex = getChannels().size();
       // The dew point channel's number is the channel count at this point. It is enabled only
       // when both temperature and RH are, so mask 0x0B, with RH off, leaves it disabled.
       OChannel gd = new OChannel(UF4356_CHAN_2_BITS,//BitSize ,
                              0, //rawTableIndex, 
                              primChanIndex,      //physical channel number 
                              (byte)6,//ChannelTypeIdentifier, 
                              (tempEnabled && rhEnabled),
                              this);//OLoggerUF4356 logger)
       gd.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
       // Marked as not real, since its values come from other channels rather than from a logged
       // sample. It gets no bit offset.
       gd.setReal(false);
       // Built from the same temperature and RH measurement objects that ocTemp and ocRH hold.
       OMDewPoint_Sensirion_SHT31 omdew = new OMDewPoint_Sensirion_SHT31(omtemp,omrh);
       gd.setObjMeasurement(omdew);
       gd.setLongDescription(gd.getMeasurementObj().getLongProp());
       gd.setShortDescription(gd.getMeasurementObj().getProp());
       // The inputs are registered in the order temperature, then RH.
       gd.addSecondaryChannelHandle(ocTemp.getHandle());//temperature
       gd.addSecondaryChannelHandle(ocRH.getHandle());//RH   
       getChannels().add(gd);
       // Registers RH as dependent on the temperature channel as primary.
       try{//CHANNEL GROUP: DEPENDENCY LISTING FOR NEEDED CHANNELS
           getChannelGroup().add(new ChannelGroup(new ArrayList(Arrays.asList(new OChannel[]{ocRH})),//DEPENDENTLIST
                                                                         ocTemp,//PRIMARY channel
                                                                         ChannelGroup.RELATIONSHIP.DEPENDENT));
       }
        catch(Exception exe)
        {//null arraylist, null channel, or invalid relationship
                // A failure here is only logged. The method still returns normally with all
                // channels set up.
                OLoggerUSBPhoenix.m_logger.error("OLoggerUF896x:setupChannels - exception on creation of ChannelGroup, ex = " + exe.getLocalizedMessage()); 
        }
       // The count covers everything in getChannels at this point, including any statistic
       // channels added there and the dew point channel.
       return getChannels().size();
   }
    catch(Throwable excs)
    {// rethrow unchanged, checked exceptions included
        // Every Throwable, including OException and other checked exceptions, leaves unchanged
        // through sneakyThrow. The method therefore needs no throws clause.
        throw sneakyThrow(excs);
    }
}

    /**
     * Writes a fixed block of default header tags, each a 16-bit tag number followed by a count
     * byte of 0 or 1 and that many value bytes. It returns false if any write throws, and the
     * bytes already written stay in the stream.
     */
    @Override
    public boolean constructSensorData(DataOutputStream dataOutputStream) {
        try {
        // writeShort keeps the low 16 bits, so 34838 is written as 0x8816 even though it exceeds
        // Short.MAX_VALUE. This is the group tag that deviceSpecificSetup searches for.
        dataOutputStream.writeShort(34838); // alarm channel setup group
        dataOutputStream.writeByte(0x00);

        // These two tags carry no value byte. 34827, below, carries the value 1.
        dataOutputStream.writeShort(34952);
        dataOutputStream.writeByte(0x00);

        dataOutputStream.writeShort(34827);
        dataOutputStream.writeByte(0x01);
        dataOutputStream.writeByte(0x01);

        dataOutputStream.writeShort(34828); // temperature units
        dataOutputStream.writeByte(0x01);
        dataOutputStream.writeByte(0x00);

        dataOutputStream.writeShort(34994); // alarm mode
        dataOutputStream.writeByte(0x01);
        dataOutputStream.writeByte(0x00);

        dataOutputStream.writeShort(34833);
        dataOutputStream.writeByte(0x00);

        // Written as 0. deviceSpecificSetup applies any non-negative value of this tag to the
        // maintain-alarm mode.
        dataOutputStream.writeShort(34995); // maintain alarm mode
        dataOutputStream.writeByte(0x01);
        dataOutputStream.writeByte(0x00);
        // True only when every write above succeeded.
        return true;
     }
        catch(Exception exc)
        {
            // An IOException from the stream, or any other exception, is reported only through the
            // false result.
            return false;
        }   
    }
    
    /**
     * Always true for this logger type.
     */
    @Override
    public  boolean usesCXStyleEvents()
    {
        return true;
    }

    /**
     * The same constant initObject passes to setMemoryParams.
     */
    @Override
    public int getMaxMemorySize() {
        return LOGGER_MEMORY_SIZE;
    }

   /**
    * Returns element 0 of the list as a channel tag. An empty list, or an element that is not an
    * OChannelTag, throws inside the try, which logs an error and returns the fresh tag built for
    * this logger.
    */
   private OChannelTag getFirstChannelTag(int offset, ArrayList reject)
    {
        OChannelTag chanTag  = new OChannelTag(this);
        try{
        chanTag = (OChannelTag)reject.get(0);
        }
        catch(Exception e)
        {
         m_logger.error("OLoggerUF4356:setupChannels - error on channel tag data list"); 
        }
        return chanTag;
    }
    
    @Override
    public String[] getExternalSensors() 
    {
        // Returns the sensor names in table order, so index i matches the table entry used by
        // sensor position.
        if(m_externalSensorTable != null && m_externalSensorTable.length > 0)
        {   String[] results = new String[m_externalSensorTable.length];
            for( int i = 0; i < m_externalSensorTable.length; i++)
                results[i] = m_externalSensorTable[i].getName();
            return results;
        }
            // With a null or empty table the result has one element, and that element is null.
            return new String[1];
    }    
    
    /**
     * Maps physical channels 0 to 3 to their primary slots "1.1", "2.1", "3.1" and "4.1".
     */
    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(int index) {        
        ObjectId oid = null;
        switch(index)
        {
            case 0:
                oid =  new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]);
                break;  
            case 1: 
                oid =  new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]);
                break;   
            case 2:
                oid =  new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_3_INDEX]);
                break;
            case 3:
                oid =  new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_4_INDEX]);
                break;
            // The battery, the dew point and any other index get null, so callers must check the
            // result.
            default:
                //unknown index: no object id
                break; 
        }                
        return oid;
    }    

    /**
     * T is inferred as RuntimeException at the call, so the compiler sees no checked exception.
     * The cast is erased at run time, so the original throwable is thrown as it is. The
     * RuntimeException return type lets callers write throw sneakyThrow(x), and the method never
     * actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
