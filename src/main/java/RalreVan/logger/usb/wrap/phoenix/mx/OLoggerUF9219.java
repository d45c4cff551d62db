/*
 * Drives a USB-connected logger with temperature, RH and CO2 sensors, a battery channel and a
 * derived dewpoint channel. initObject prepares the connection, buffers and product defaults, and
 * deviceSpecificSetup turns stored header tags into up to three alarm channels. setUpChannels
 * rebuilds the channel list from the logger's channel mask or from the header tags, packing each
 * channel's bit offset in the sample as it goes. writeChannelConfiguration and constructSensorData
 * write per-channel tag/length/value records for a launch. execLoggerSpecificCommands then pushes
 * the CO2 calibration and altitude settings to the sensor through three command methods that share
 * the inherited m_byCommand and m_byResponse buffers, while the launch parameters carry state
 * between all of these steps.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.logger.OLogger;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.OMCarbonDioxide_MX;
import RalreVan.measurement.battery.OMBattery_Type13;
import RalreVan.measurement.dewpoint.OMDewPoint_GEChipCap2;
import RalreVan.measurement.relativehumidity.OMRH_GEChipCap2;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * Builds on OLoggerUSBMX and uses its inherited state: the tag list m_objTagDataList, the channel
 * collection, the command and response buffers, and the message bundle olmessageBundle.
 */
public class OLoggerUF9219 extends OLoggerUSBMX
{
 
	/**
	 * Only labels the button and calibration events. The connection, buffers, product data and
	 * channels stay unset, because only initObject fills them in.
	 */
	public OLoggerUF9219()
	{
		initButtonAlarmDescriptions();
	}
	
	/**
	 * @param onsetsystem
	 * @param odevice
	 */
	public OLoggerUF9219(OnsetSystem onsetsystem,ODevice odevice)
	{
		// The base constructor runs first and the instance constant fields are initialized right
		// after it, so the constants exist before the body below uses them.
		super(onsetsystem,odevice);
		
		initButtonAlarmDescriptions();
		
		// Runs after the event labels are set, so a fully built instance has both its event
		// descriptions and its connection and defaults.
		initObject(onsetsystem,odevice);
	}
		
	/**
	 * Gives eight event codes (3, 4, 8, 9, 10, 11, 32 and 33) localized descriptions from the
	 * inherited message bundle. ResourceBundle.getString throws MissingResourceException if a key
	 * is absent, which would abort construction.
	 */
	private void initButtonAlarmDescriptions()
	{
		getEventEntryCustom((byte) 3).setDescription(olmessageBundle.getString("start.stop.button.up"));
		getEventEntryCustom((byte) 4).setDescription(olmessageBundle.getString("start.stop.button.down"));
		getEventEntryCustom((byte) 8).setDescription(olmessageBundle.getString("next.clear.button.up"));
		getEventEntryCustom((byte) 9).setDescription(olmessageBundle.getString("next.clear.button.down"));
		getEventEntryCustom((byte) 10).setDescription(olmessageBundle.getString("cal.button.up"));
		getEventEntryCustom((byte) 11).setDescription(olmessageBundle.getString("cal.button.down"));
		getEventEntryCustom((byte) 32).setDescription(olmessageBundle.getString("automatic.calibration"));
		getEventEntryCustom((byte) 33).setDescription(olmessageBundle.getString("manual.calibration"));
	}
	
	protected final short LOGGER_DEVICE_ID = 9219;
	protected final String LOGGER_PRODUCT_NAME = "MX1102";
	protected final float LOGGER_START_BATTERY = 2.5f;
	/**
	 * Passed to the CO2 channel as its access restriction interval in setUpChannels.
	 */
	protected final int CO2_SENSOR_WARNING_INTERVAL_SECONDS = 300;//5 minutes
	
	//how many bits passed back for each channel
	protected final int UF9219_TEMP_CHAN_BITS = 12;
	/**
	 * Sample widths in bits. RH's width is also reused for the dewpoint channel, and the
	 * temperature width also sizes the temperature table in initObject.
	 */
	protected final int UF9219_RH_CHAN_BITS = 14;
	protected final int UF9219_CO2_CHAN_BITS = 14;
	protected final int UF9219_BATT_CHAN_BITS = 8;
	protected final int BITS_PER_SAMPLE_DFLT = 12;
	
	//the specific channels in UF
	protected final int UF9219_TEMP_OFFSET = 0;
	/**
	 * Physical channel offsets form a chain: temperature 0, RH 1, CO2 2, battery 3, giving a count
	 * of 4. In setUpChannels the mask bit for offset n is 1 << n, so RH is bit 2 and CO2 is bit 4.
	 */
	protected final int UF9219_RH_OFFSET = UF9219_TEMP_OFFSET+1;
	protected final int UF9219_CO2_OFFSET = UF9219_RH_OFFSET+1;
	protected final int UF9219_BATT_OFFSET = UF9219_CO2_OFFSET+1;
	protected final int UF9219_CHAN_COUNT = UF9219_BATT_OFFSET+1;
	/**
	 * Matches the three alarm channels (temperature, RH, CO2) that deviceSpecificSetup appends to
	 * the launch parameters.
	 */
	public final int ALARM_CHANNEL_COUNT = 3;//don't count battery channel
	
	protected final double DEFAULT_TEMP_FOR_RH = 10.0;
	protected final short DEFAULT_LOCKOUT_LOW = 1;
	protected final short DEFAULT_LOCKOUT_HIGH = 1;
	
	/**
	 * There are 17 ids, five per sensor in the order base, max, min, avg and SD, then battery
	 * "4.1" and dewpoint "5.1". Each *_INDEX constant below picks one, and pairing it with the
	 * serial number forms the channel's ObjectId. For example, CO2_CHANNEL_INDEX 10 selects "3.1".
	 */
	protected final String[] ASN1_CHANNEL_IDS = {"1.1","1.2","1.3","1.4","1.5","2.1","2.2","2.3","2.4","2.5","3.1","3.2","3.3","3.4","3.5","4.1","5.1"};

	
	/**
	 * Indexes into ASN1_CHANNEL_IDS, not positions in the channel list. The list's order depends
	 * on which statistics options are on.
	 */
	protected final byte TEMP_CHANNEL_INDEX=0;
	protected final byte TEMP_MAX_CHANNEL_INDEX=1;
	protected final byte TEMP_MIN_CHANNEL_INDEX=2;
	protected final byte TEMP_AVG_CHANNEL_INDEX=3;
	protected final byte TEMP_SD_CHANNEL_INDEX=4;
	
	protected final byte RH_CHANNEL_INDEX=5;
	protected final byte RH_MAX_CHANNEL_INDEX=6;
	protected final byte RH_MIN_CHANNEL_INDEX=7;
	protected final byte RH_AVG_CHANNEL_INDEX=8;
	protected final byte RH_SD_CHANNEL_INDEX=9;
	
	protected final byte CO2_CHANNEL_INDEX=10;
	protected final byte CO2_MAX_CHANNEL_INDEX=11;
	protected final byte CO2_MIN_CHANNEL_INDEX=12;
	protected final byte CO2_AVG_CHANNEL_INDEX=13;
	protected final byte CO2_SD_CHANNEL_INDEX=14;
	
	protected final byte BATTERY_CHANNEL_INDEX=15;
	protected final byte DEWPOINT_CHANNEL_INDEX=16;
	
	/**
	 * Shared by all instances. constructSensorData reads its "us_units" flag, which defaults to
	 * true when unset.
	 */
	private static final Preferences generalPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

	/**
	 * Loaded once when the class initializes. A missing bundle throws MissingResourceException,
	 * which makes class initialization fail.
	 */
	private static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");
	/**
	 * <p>Overview: Sets up the connection, memory layout and the product defaults of this logger.</p>
	 * 
	 * @param onsetsystem OnsetSystem
	 * @param odevice ODevice
	 */
	public void initObject(OnsetSystem onsetsystem, ODevice odevice)
	{
		//first call the base class object initialization
		super.initObject(onsetsystem,odevice);
			
		//set up this class specific items
	    getConnection(onsetsystem,odevice);  
	   
	    ((OConnectUSB)getOConnect()).setUSBReadTimeout((short) 500);
	    
	    // Runs before the response data object below is sized from getMemorySize().
	    setMemoryParams(131072,4096,512);
	    
	    // The capacity of 4 is only a starting size. setUpChannels adds statistics, battery and
	    // dewpoint entries, and the ArrayList grows as needed.
	    m_objChannelCollection = new ArrayList<OChannel>(UF9219_CHAN_COUNT);
	    m_objResponseData = new OResponseData(getMemorySize());
	    // Sized by the connection, so getConnection must already have run. The command methods
	    // later clear 64 bytes of this buffer before each transmit.
	    m_byResponse = new byte[getOConnect().getResponseBufferSize()];	      
	    
	    // Takes the device id 9219 from the constant.
	    setProductID(LOGGER_DEVICE_ID);
	    setFirmwareVersionNumber((short)1);
	    setManufacturer(new String(LOGGER_MFG_NAME));
	    setProductName(new String(LOGGER_PRODUCT_NAME));
	    
	    //some minimum std application values
        setDeploymentCount(0);      
        setReadDelay(500);//ms
	    
	    // The creation time also anchors the DST check below, so it must be set before it.
	    setCreationDate(Calendar.getInstance());
	    TimeZone mytimezone = TimeZone.getDefault();
	    // getRawOffset is in milliseconds and ignores DST, so a zone five hours west of UTC stores
	    // -18000000 / 1000 = -18000 seconds.
	    setStartTZOffset(mytimezone.getRawOffset()/1000);
	    // DST is judged at the creation instant, not at the current time, so both stored values
	    // describe the same moment.
	    setTZisDST(mytimezone.inDaylightTime(getCreationDate().getTime()));
	    setStartTZString(new String(mytimezone.getDisplayName()));

	    setDTFBehavior((short)8194);
	    setDTFVersion((short)1);  
	    setStartBattery(LOGGER_START_BATTERY);
	    setTempAlarmSupported(true);
	    // Builds the conversion table for the 12-bit temperature samples, using the same width as
	    // the temperature channel.
	    createTemperatureArray(UF9219_TEMP_CHAN_BITS);
	    setRHAlarmSupported(true);	

	}
	
	/**
	 * Returns the product name constant, not a value read from the device.
	 */
	public String getModel()
	{
		return LOGGER_PRODUCT_NAME;
	}
	
	/**
	 * Both EEPROM queries always report false for this logger.
	 */
	public boolean hasEEPROM()
	{
		return false;
	}
	
	public boolean isEEPROMValid()
	{
		return false;
	}
	
	public boolean isButtonRestartSupported()
	{
		return false;
	}
	
	/**
	 * The channels are set up here, using the channel mask of the running logger or the header tags.
	 * 
	 * @return int the number of channels
	 * @throws OException
	 */
	public int setUpChannels() throws OException
	{
		
		//create channels and set up their configurations
		int iChanMask = 0;
		// The running bit position in the packed sample. Each channel that is added records it as
		// its offset and then advances it by its own width.
		int iBitOffset = 0;
		ObjectId[] secondarySensorChannelIdList = new ObjectId[] {null,null,null,null,null};
		OChannelTag mychanneltag = null;
		
		// A running mission whose header was not recovered asks the logger for its mask with a
		// GETCHAN command. Any failure there becomes OException code 2014 with severity 2.
		if(isRunning()  && (!wasHeaderRecovered()) )//to get Chanmask
		{
			try{iChanMask = executeGETCHANCommand();}
			catch(Exception e){throw new OException(2,2014,e.getMessage());}	
		}
		else//stopped mission has mask calculated from existing tags
		{
			//set up a channel enable mask based on header tags
			int iBitMask = 1;//start with first channels	
			OChannelTag mychanneltagtemp = null;
			
			// Bit i is set only when tag group i exists and is enabled. For example, if
			// temperature and CO2 are enabled but RH is not, the mask is 1 | 4 = 5.
			for(int i = 0; i < UF9219_CHAN_COUNT; i++)
			{
				mychanneltagtemp = new OChannelTag();
				// Because of the && short-circuit, isEnabled is read only on a tag whose group
				// data was found.
				if(mychanneltagtemp.getGroupData(this.m_objTagDataList.getTagList(), i)&&(mychanneltagtemp.isEnabled()))
					iChanMask = iChanMask | iBitMask;
				iBitMask = iBitMask << 1;
			}
		}
		
		//clear existing channels
		if(m_objChannelCollection.size() > 0) m_objChannelCollection.clear();
		
		//Temp channels--------------------------------------------------------------------
		
		//mask temp channel
		int iTempMask = iChanMask & 1;
		// Enabled when bit 1 of the mask is set.
		boolean isTempChannelEnabled = iTempMask > 0;
	    // The arguments are the sample width, 0, the physical offset and type 1. Type 1 matches
	    // the type passed to setUpInternalSensor and the temperature alarm channel's type
	    // identifier.
	    OChannel otempchannel = new OChannel(UF9219_TEMP_CHAN_BITS,0,UF9219_TEMP_OFFSET,1,isTempChannelEnabled,this);
            otempchannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
	    //get the custom header tag so the ranges can be extracted
	    mychanneltag = new OChannelTag();
	    // The tag group at offset 0 supplies the channel name set further down.
	    mychanneltag.getGroupData(this.m_objTagDataList.getTagList(), UF9219_TEMP_OFFSET);	    	    		
	    // Temperature limits do not use real values, while RH sets this to true.
	    otempchannel.setUsesRealForLimits(false);
	    otempchannel.setObjMeasurement(new OMTemp_Thermistor());		
	    otempchannel.getOSensorChoices().setUpInternalSensor("temp","temperature",new OMTemp_Thermistor(),false,1);
	    otempchannel.setLongDescription(otempchannel.getMeasurementObj().getLongProp());
	    otempchannel.setShortDescription(otempchannel.getMeasurementObj().getProp());	//new style	
	    // The channel holds two offsets: its position in the packed sample, which depends on the
	    // channels before it, and a fixed raw offset taken from the inherited table by physical
	    // offset.
	    otempchannel.setBitOffsetInChanData(iBitOffset);
            otempchannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9219_TEMP_OFFSET]);
	    otempchannel.setPhysicalChannelNumber(UF9219_TEMP_OFFSET);
            otempchannel.setAlarmValues(getTempAlarmValues());
	    // The inversion is set on both the display channel and its launch alarm channel so the two
	    // agree when alarm limits are converted.
	    otempchannel.setRawTableInverted(true);
            this.getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).setRawTableInverted(true);
	    otempchannel.setAlarmSupported(true);//temperature alarms
	    otempchannel.setEventBurstLoggingSupported(true);
	    // Burst logging follows the single launch-wide selection, not a per-channel setting.
	    otempchannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
	    //get launch param object and associate it here
            otempchannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).isHighAlarmEnabled());
            otempchannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).isLowAlarmEnabled());
	    otempchannel.setAlarmMode(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).getAlarmMode());
            otempchannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).getLockoutHighAlarm());
            otempchannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).getLockoutLowAlarm());
	    //set up alarm levels
	    otempchannel.setAlarmMax(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).getAlarmMax());
	    otempchannel.setAlarmMin(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).getAlarmMin());
	    // When an alarm is disabled, its level falls back to the launch alarm channel's min or
	    // max, so the channel always holds a number.
	    if(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).isLowAlarmEnabled())
		otempchannel.setAlarmLow(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).getAlarmLow());
	    else otempchannel.setAlarmLow(otempchannel.getAlarmMin());//just to get something in there
	    if(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).isHighAlarmEnabled())
		otempchannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET).getAlarmHigh());
	    else otempchannel.setAlarmHigh(otempchannel.getAlarmMax());//just to get something in there
	    otempchannel.setChannelName(mychanneltag.getChannelName());
	    otempchannel.setLabel(mychanneltag.getChannelName());// Need to set the label.
	    // Adding temperature first matters, because the later channels use the list's size as
	    // their channel number.
	    getChannels().add(otempchannel);
		    
	    // With no statistics options, RH starts at bit 12.
	    iBitOffset += UF9219_TEMP_CHAN_BITS;
	    
	    // Each enabled statistic adds a filtered channel derived from temperature.
	    // setUpLoggerFilteredChannel returns the next free bit offset, which then feeds the
	    // following channel.
	    if(this.getLaunchParameters().isLoggingOptionsMaximum())
		{
                    iBitOffset = setUpLoggerFilteredChannel(otempchannel,ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX],null,"0.maximum","0.max",iBitOffset);
		}			    
		if(this.getLaunchParameters().isLoggingOptionsMinimum())
		{
			iBitOffset = setUpLoggerFilteredChannel(otempchannel,ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX],null,"0.minimum","0.min",iBitOffset);
		}			    
		if(this.getLaunchParameters().isLoggingOptionsAverage())
		{
 			//use the same sampling interval as the base channel
                    iBitOffset = setUpLoggerFilteredChannel(otempchannel,ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX],null,"0.average","0.avg",iBitOffset);
		}			    
		if(this.getLaunchParameters().isLoggingOptionsStdDeviation())
		{
			//use the same sampling interval as the base channel
                    iBitOffset = setUpLoggerFilteredChannel(otempchannel,ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX],new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]),"0.standard.deviation","0.std.dev",iBitOffset);
		}		

		// When only statistics are logged, the base channel stays in the list but is disabled. Its
		// found-enabled flag is taken from the header tag.
		if(this.getLaunchParameters().isStatsChannelsOnlyLogged())
		{
                    OChannel channeltoremove = null;
                    // Matches by ObjectId value rather than by reference, and stops at the first
                    // match.
                    for(OChannel ch : getChannels())
                        if(ch.getObjectId().get().equals(otempchannel.getObjectId().get()))
                        {
                            channeltoremove = ch;
                            break;
                        }
                    if(channeltoremove!=null)
                    {
                        channeltoremove.setEnabled(false);
                        channeltoremove.setFoundEnabled(mychanneltag.foundEnabled());
                    }
		}
		//------------------------------------------------------------------------END TEMP
		
		//RH channels --------------------------------------------------------------------
		
		int iRHMask = iChanMask & 2;
		// Enabled when bit 2 of the mask is set.
		boolean isRHChannelEnabled = iRHMask > 0;

                // The channel number is the list's current size, so it shifts with the number of
                // temperature statistics channels added before it. For example, with max and min
                // on, RH becomes channel 3.
                OChannel orhchannel = new OChannel(UF9219_RH_CHAN_BITS,0,this.getChannels().size(),2,isRHChannelEnabled,this);
		orhchannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
		
	    //get the custom header tag so the ranges can be extracted
	    mychanneltag = new OChannelTag();
	    mychanneltag.getGroupData(this.m_objTagDataList.getTagList(), UF9219_RH_OFFSET);
	    // RH limits use real values, unlike temperature and CO2.
	    orhchannel.setUsesRealForLimits(true);
	    OMRH_GEChipCap2 myrhmeasurement = new OMRH_GEChipCap2();
	    orhchannel.setObjMeasurement(myrhmeasurement);		
	    // Type 2 matches the RH alarm channel's type identifier set in deviceSpecificSetup.
	    orhchannel.getOSensorChoices().setUpInternalSensor("rh","relative.humidity",myrhmeasurement,false,2);
	    orhchannel.setLongDescription(orhchannel.getMeasurementObj().getLongProp());
	    orhchannel.setShortDescription(orhchannel.getMeasurementObj().getProp());	//new style	

	    orhchannel.setBitOffsetInChanData(iBitOffset);	    
	    orhchannel.setRawBitOffset(iBitOffset);
            orhchannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9219_RH_OFFSET]);
	    orhchannel.setPhysicalChannelNumber(UF9219_RH_OFFSET);
	    
	    // RH's raw table is not inverted. The setting is mirrored on its launch alarm channel, as
	    // with temperature.
	    orhchannel.setRawTableInverted(false);
            this.getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).setRawTableInverted(false);

	    orhchannel.setAlarmSupported(true);//RH  alarm
	    orhchannel.setEventBurstLoggingSupported(true);
	    orhchannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
	    
	    //get launch param object and associate it here
            orhchannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).isHighAlarmEnabled());
            orhchannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).isLowAlarmEnabled());
	    orhchannel.setAlarmMode(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).getAlarmMode());
            orhchannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).getLockoutHighAlarm());
            orhchannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).getLockoutLowAlarm());
	    //set up alarm levels
	    orhchannel.setAlarmMax(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).getAlarmMax());
	    orhchannel.setAlarmMin(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).getAlarmMin());
	    // A disabled RH alarm gets a level of 0.0 for low or 100.0 for high instead of the launch
	    // min or max.
	    if(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).isLowAlarmEnabled())
		orhchannel.setAlarmLow(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).getAlarmLow());
	    else orhchannel.setAlarmLow(0.0);//just to get something in there
	    if(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).isHighAlarmEnabled())
		orhchannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET).getAlarmHigh());
	    else orhchannel.setAlarmHigh(100.0);//just to get something in there
	    orhchannel.setChannelName(mychanneltag.getChannelName());
	    orhchannel.setLabel(mychanneltag.getChannelName());// Need to set the label.
	    getChannels().add(orhchannel);
		    
	    // The offset advances by the channel's own bit size rather than the constant, as it does
	    // for CO2.
	    iBitOffset += orhchannel.getBitSize();
	    
	    // The statistics channels are built from RH the same way as for temperature.
	    if(this.getLaunchParameters().isLoggingOptionsMaximum())
		{
                    iBitOffset = setUpLoggerFilteredChannel(orhchannel,ASN1_CHANNEL_IDS[RH_MAX_CHANNEL_INDEX],null,"0.maximum","0.max",iBitOffset);
		}			    
		if(this.getLaunchParameters().isLoggingOptionsMinimum())
		{
                    iBitOffset = setUpLoggerFilteredChannel(orhchannel,ASN1_CHANNEL_IDS[RH_MIN_CHANNEL_INDEX],null,"0.minimum","0.min",iBitOffset);
		}			    
		if(this.getLaunchParameters().isLoggingOptionsAverage())
		{
 			//use the same sampling interval as the base channel
                    iBitOffset = setUpLoggerFilteredChannel(orhchannel,ASN1_CHANNEL_IDS[RH_AVG_CHANNEL_INDEX],null,"0.average","0.avg",iBitOffset);
		}			    
		if(this.getLaunchParameters().isLoggingOptionsStdDeviation())
		{
			//use the same sampling interval as the base channel
                    iBitOffset = setUpLoggerFilteredChannel(orhchannel,ASN1_CHANNEL_IDS[RH_SD_CHANNEL_INDEX],null,"0.standard.deviation","0.std.dev",iBitOffset);
		}		

		// In statistics-only mode the RH base channel is disabled, and its found-enabled flag
		// comes from the RH tag.
		if(this.getLaunchParameters().isStatsChannelsOnlyLogged())
		{
                    OChannel channeltoremove = null;
                    for(OChannel ch : getChannels())
                        if(ch.getObjectId().get().equals(orhchannel.getObjectId().get()))
                        {
                            channeltoremove = ch;
                            break;
                        }
                    if(channeltoremove!=null)
                    {
                        channeltoremove.setEnabled(false);
                        channeltoremove.setFoundEnabled(mychanneltag.foundEnabled());
                    }
		}
			
		//------------------------------------------------------------------------END RH
		
		//CO2 channels ------------------------------------------------------
		
		//mask channel
		int iCO2Mask = iChanMask & 4;
		// Enabled when bit 4 of the mask is set.
		boolean isCO2ChannelEnabled = iCO2Mask > 0;

                // Type 27 is also used in setUpInternalSensor and as the CO2 alarm channel's type
                // identifier.
                OChannel oCO2channel = new OChannel(UF9219_CO2_CHAN_BITS,0,this.getChannels().size(),27,isCO2ChannelEnabled,this);
		oCO2channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CO2_CHANNEL_INDEX]));
		
	    //get the custom header tag so the ranges can be extracted
	    mychanneltag = new OChannelTag();
	    mychanneltag.getGroupData(this.m_objTagDataList.getTagList(), UF9219_CO2_OFFSET);
	    oCO2channel.setUsesRealForLimits(false);
	    OMCarbonDioxide_MX myCO2measurement = new OMCarbonDioxide_MX();
	    oCO2channel.setObjMeasurement(myCO2measurement);		
	    oCO2channel.getOSensorChoices().setUpInternalSensor("co2","carbon.dioxide",myCO2measurement,false,27);
		oCO2channel.setLongDescription(oCO2channel.getMeasurementObj().getLongProp());
		oCO2channel.setShortDescription(oCO2channel.getMeasurementObj().getProp());	//new style	
		// With no statistics, CO2 starts at 12 plus RH's bit size.
		oCO2channel.setBitOffsetInChanData(iBitOffset);
		
                oCO2channel.setRawBitOffset(iBitOffset);
                oCO2channel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9219_CO2_OFFSET]);
                oCO2channel.setPhysicalChannelNumber(UF9219_CO2_OFFSET);

		oCO2channel.setRawTableInverted(false);
                // The alarm fields below follow the same pattern as temperature, reading from the
                // CO2 launch alarm channel.
                this.getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).setRawTableInverted(false);
                oCO2channel.setAlarmSupported(true);//CO2 alarm
                oCO2channel.setEventBurstLoggingSupported(true);
                oCO2channel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
                oCO2channel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).isHighAlarmEnabled());
                oCO2channel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).isLowAlarmEnabled());
		oCO2channel.setAlarmMode(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).getAlarmMode());
                oCO2channel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).getLockoutHighAlarm());
                oCO2channel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).getLockoutLowAlarm());
		//set up alarm levels
		oCO2channel.setAlarmMax(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).getAlarmMax());
		oCO2channel.setAlarmMin(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).getAlarmMin());
		// Disabled levels fall back to 0.0 for low and 100.0 for high, as for RH.
		if(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).isLowAlarmEnabled())
		    oCO2channel.setAlarmLow(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).getAlarmLow());
		else oCO2channel.setAlarmLow(0.0);//just to get something in there
		if(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).isHighAlarmEnabled())
		    oCO2channel.setAlarmHigh(getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET).getAlarmHigh());
		else oCO2channel.setAlarmHigh(100.0);//just to get something in there
		oCO2channel.setChannelName(mychanneltag.getChannelName());
		oCO2channel.setLabel(mychanneltag.getChannelName());// Need to set the label.
		
		// The CO2 tag's calibration and altitude settings are copied into the launch parameters.
		// writeChannelConfiguration later serializes them, and execLoggerSpecificCommands sends
		// them to the sensor.
		this.getLaunchParameters().setUseCO2AutoCalibration( mychanneltag.useCO2AutoCal());
		this.getLaunchParameters().setUseCO2ManualCalibration( mychanneltag.useCO2ManualCal());
		this.getLaunchParameters().setUseCO2AltitudeCompensation( mychanneltag.useCO2AltitudeCompensation());
		this.getLaunchParameters().setCO2AltitudeCompensationValue( mychanneltag.getCO2AltitudeValue() );
		this.getLaunchParameters().setCO2AltitudeCompensationUnits( mychanneltag.isCO2AltitudeUnitsEnglish());
		
		// Sets a 300-second access restriction on the CO2 channel that produces a warning, not an
		// error, with its title and body taken from the launch bundle.
		oCO2channel.setIsAccessIntervalRestriction(true);
		oCO2channel.setIsAccessIntervalError(false);
		oCO2channel.setAccessRestrictionInterval(CO2_SENSOR_WARNING_INTERVAL_SECONDS);//display a warning for this many seconds before proceeding
		oCO2channel.setAccessIntervalRestrictionMessageTitle(launchBundle.getString("CO2.sensor.warning.title"));
		oCO2channel.setAccessIntervalRestrictionMessage(launchBundle.getString("CO2.sensor.warning.body"));

		getChannels().add(oCO2channel);
		    
		// Advances the offset before any CO2 statistics channels are placed.
		iBitOffset += oCO2channel.getBitSize();
		    
		if(this.getLaunchParameters().isLoggingOptionsMaximum())
		{
                    iBitOffset = setUpLoggerFilteredChannel(oCO2channel,ASN1_CHANNEL_IDS[CO2_MAX_CHANNEL_INDEX],null,"0.maximum","0.max",iBitOffset);
		}			    
		if(this.getLaunchParameters().isLoggingOptionsMinimum())
		{
                    iBitOffset = setUpLoggerFilteredChannel(oCO2channel,ASN1_CHANNEL_IDS[CO2_MIN_CHANNEL_INDEX],null,"0.minimum","0.min",iBitOffset);
		}			    
		if(this.getLaunchParameters().isLoggingOptionsAverage())
		{
		    //use the same sampling interval as the base channel
                    iBitOffset = setUpLoggerFilteredChannel(oCO2channel,ASN1_CHANNEL_IDS[CO2_AVG_CHANNEL_INDEX],null,"0.average","0.avg",iBitOffset);
		}			    
		if(this.getLaunchParameters().isLoggingOptionsStdDeviation())
		{
			//use the same sampling interval as the base channel
                    iBitOffset = setUpLoggerFilteredChannel(oCO2channel,ASN1_CHANNEL_IDS[CO2_SD_CHANNEL_INDEX],new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[CO2_AVG_CHANNEL_INDEX]),"0.standard.deviation","0.std.dev",iBitOffset);
		}		

		// In statistics-only mode the CO2 base channel is disabled, and its found-enabled flag
		// comes from the CO2 tag.
		if(this.getLaunchParameters().isStatsChannelsOnlyLogged())
		{
                    OChannel channeltoremove = null;
                    for(OChannel ch : getChannels())
                        if(ch.getObjectId().get().equals(oCO2channel.getObjectId().get()))
                        {
                            channeltoremove = ch;
                            break;
                        }
                    if(channeltoremove!=null)
                    {
                        channeltoremove.setEnabled(false);
                        channeltoremove.setFoundEnabled(mychanneltag.foundEnabled());
                    }
		}
			
		//------------------------------------------------------------------------END CO2
		
		//battery channel------------------------------------------------------
		
		 //create battery channel, so that this will show up on the 'supported channels' list
		OChannel obattchannel = new OChannel(UF9219_BATT_CHAN_BITS,0,this.getChannels().size(),5,false,this);
                // The battery channel is always built disabled, whatever the mask says, and it
                // sits at the packed offset reached after all the sensor and statistics channels.
                obattchannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		obattchannel.setObjMeasurement(new OMBattery_Type13());		
	    obattchannel.getOSensorChoices().setUpInternalSensor("battery","logger.battery.voltage.uc",new OMBattery_Type13(),false,5);
		obattchannel.setLongDescription(obattchannel.getMeasurementObj().getLongProp());
		obattchannel.setShortDescription(obattchannel.getMeasurementObj().getProp());	//new style	
		// Marks this as the logger's battery channel. getBatteryMeasurement later casts its
		// measurement to OMBattery_Type13.
		obattchannel.setLoggersBatteryChannel(true);
		obattchannel.setBitOffsetInChanData(iBitOffset);
                obattchannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9219_BATT_OFFSET]);
                obattchannel.setPhysicalChannelNumber(UF9219_BATT_OFFSET);
		getChannels().add(obattchannel);
		//------------------------------------------------------------------------END Battery
		
		//dewpoint channel ----------------------------------------------------------------------------
		//then add the dewpoint virtual (not real) channel which is dependent on the temperature and RH channels
		OChannel odewpointchannel = new OChannel(UF9219_RH_CHAN_BITS,0,this.getChannels().size(),6,(isTempChannelEnabled && isRHChannelEnabled),this);
		 // The dewpoint channel is enabled only when both temperature and RH are enabled. It uses
		 // RH's width and comes after the battery channel in the list.
		 odewpointchannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
		 // Marked as not real because its values come from other channels, so it gets no sensor
		 // choice and no bit offset.
		 odewpointchannel.setReal(false);//it is derived
		 odewpointchannel.setObjMeasurement(new OMDewPoint_GEChipCap2());
		//does not use a sensor list
		 odewpointchannel.setLongDescription(odewpointchannel.getMeasurementObj().getLongProp());
		 odewpointchannel.setShortDescription(odewpointchannel.getMeasurementObj().getProp());	//new style	
		
		//set the channel dependencies
		 odewpointchannel.addSecondaryChannelHandle( otempchannel.getHandle());//use temperature's to get the dewpoint conversion
         odewpointchannel.addSecondaryChannelHandle( orhchannel.getHandle());//use rh's to get the dewpoint conversion
		// The secondary handles are added temperature first, then RH, and the dewpoint conversion
		// relies on that order.
		getChannels().add(odewpointchannel);
		//------------------------------------------------------------------------END Dewpoint

		if(this.getLaunchParameters().isStatsChannelsOnlyLogged())
		{
                    OChannel channeltoremove = null;
                    for(OChannel ch : getChannels())
                        if(ch.getObjectId().get().equals(odewpointchannel.getObjectId().get()))
                        {
                            channeltoremove = ch;
                            break;
                        }
                    if(channeltoremove!=null)
                    {
                        channeltoremove.setEnabled(false);
                        channeltoremove.setFoundEnabled(mychanneltag.foundEnabled());
                    }
		}
		
		// Counts every entry. With no statistics there are 5 (temperature, RH, CO2, battery,
		// dewpoint), and with max and min on for all three sensors there are 5 + 6 = 11.
		return this.getChannels().size();
	}
	
	/**
	 * Writes the launch configuration of each channel; returns the channel enable mask followed by pad bytes, or null on failure.
	 */
	public byte[] writeChannelConfiguration(DataOutputStream dos)
	{
	    // Bit 1 is temperature, 2 is RH and 4 is CO2, the same bits as the mask read in
	    // setUpChannels.
	    short config1 = 0;  // channel enable mask
	    byte config2[] = new byte[7];   // pad bytes, all zeros
	    
	    // The first launch channel supplies the temperature name below.
	    OChannel ot = getLaunchParameters().getChannel(0);
	    
	    // Every record is a big-endian 2-byte tag, a 1-byte payload length, then the payload. A
	    // channel section opens with 0x8816 and 0x8888, both with length 0, and closes with
	    // 0x8811.
	    try
	    {
		//-------------------------------------------------------------------------------------------------start of channel1 (temperature) section

		//channel start
		dos.writeShort((short)0x8816); dos.writeByte(0x00);

		dos.writeShort((short)0x8888); dos.writeByte(0x00);

	    //IS CH ENABLED?		    
	    dos.writeShort((short)0x880B); dos.writeByte(1);
	    
	    // Writes a single enable byte and sets bit 1 in the returned mask when temperature is
	    // enabled.
	    if(getLaunchParameters().getChannels().get(0).isEnabled())
	    {	//flag that this channel is enabled
		//set the config bit for this channel
		config1 = (short)(config1 | (short)1);
		dos.writeByte(1);//bit
	    }				
	    else
	    {
		dos.writeByte(0);//bit
	    }


	    //add in channel enabled flag expected protocal
	    dos.writeShort((short)0x880C); dos.writeByte(1);dos.writeByte(0x00);//always 0x00

		if(ot != null)
				{
					if(ot.getChannelName()!=null)
					{
						// The name is written in the platform default charset, with a one-byte
						// length prefix counting bytes, not characters.
						dos.writeShort((short)0x88B5);
						byte []bytes = ot.getChannelName().getBytes();
						dos.writeByte(bytes.length);
						dos.write(bytes);
					}			
				}
				
				// Event alarming takes precedence over burst logging. Either way, a record is
				// written only when the high or the low alarm is enabled.
				if(getLaunchParameters().isEventAlarmingSelected())//IF EVENT ALARMS, else event burst
				{
					OChannel otemplauncht0 = getLaunchParameters().getAlarmChannel(UF9219_TEMP_OFFSET);
					if(otemplauncht0 != null && (otemplauncht0.isHighAlarmEnabled() || otemplauncht0.isLowAlarmEnabled()))
					{
						// true selects the alarm form, using the launch alarm channel at the
						// temperature offset.
						writeChannelAlarmBurstConfiguration(otemplauncht0,dos,true);//nb bound limits already in custom
					}
				}
				else if(getLaunchParameters().isEventBurstLoggingSelected())//set up burst params, but no alarming
				{
					//get the burst range for this channel
					OChannel mychannelbursterror = this.getOnsetSystem().findChannel(getLaunchParameters().getChannels(),new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
					if(mychannelbursterror != null && (mychannelbursterror.isHighAlarmEnabled() || mychannelbursterror.isLowAlarmEnabled()))
					{
						writeChannelAlarmBurstConfiguration(mychannelbursterror,dos,false);
					}
				}
		
		//end node
		dos.writeShort((short)0x8811); dos.writeByte(0x00);
  
	    //--------------------------------------------------------------------------(start of channel 2-RH section)

		dos.writeShort((short)0x8816); dos.writeByte(0x00);

		// The RH section has the same layout as temperature.
		dos.writeShort((short)0x8888); dos.writeByte(0x00);

	    //IS CH ENABLED?		    
	    dos.writeShort((short)0x880B); dos.writeByte(1);
	    
	    // Found by ObjectId "2.1" rather than by list position, because statistics channels change
	    // the positions.
	    OChannel okannel = getOnsetSystem().findChannel(getLaunchParameters().getChannels(),new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
	    if(okannel.isEnabled())
	    {	//flag that this channel is enabled
		//set the config bit for this channel
		config1 = (short)(config1 | (short)2);
		dos.writeByte(1);//bit
	    }				
	    else
	    {
		dos.writeByte(0);//bit
	    }

	    dos.writeShort((short)0x880C); dos.writeByte(1);dos.writeByte(0x00);//always 0x00

		if(okannel != null)
				{
					if(okannel.getChannelName()!=null)
					{
						dos.writeShort((short)0x88B5);
						byte []bytes = okannel.getChannelName().getBytes();
						dos.writeByte(bytes.length);
						dos.write(bytes);
					}		
				}
		
		
		if(getLaunchParameters().isEventAlarmingSelected())//IF EVENT ALARMS, else event burst
				{
					OChannel otemplauncht0 = getLaunchParameters().getAlarmChannel(UF9219_RH_OFFSET);
					if(otemplauncht0 != null && (otemplauncht0.isHighAlarmEnabled() || otemplauncht0.isLowAlarmEnabled()))
					{
						writeChannelAlarmBurstConfiguration(otemplauncht0,dos,true);//nb bound limits already in custom
					}
				}
				else if(getLaunchParameters().isEventBurstLoggingSelected())//set up burst params, but no alarming
				{
					//get the burst range for this channel
					OChannel mychannelbursterror = this.getOnsetSystem().findChannel(getLaunchParameters().getChannels(),new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
					if(mychannelbursterror != null && (mychannelbursterror.isHighAlarmEnabled() || mychannelbursterror.isLowAlarmEnabled()))
					{
						writeChannelAlarmBurstConfiguration(mychannelbursterror,dos,false);
					}
				}

		//end node
		dos.writeShort((short)0x8811); dos.writeByte(0x00);
	    
	    //--------------------------------------------------------------------------(start of channel 3-CO2 section)

		dos.writeShort((short)0x8816); dos.writeByte(0x00);

		dos.writeShort((short)0x8888); dos.writeByte(0x00);

	    //IS CH ENABLED?		    
	    dos.writeShort((short)0x880B); dos.writeByte(1);
	    
	    // Found by ObjectId "3.1".
	    OChannel lokannel = getOnsetSystem().findChannel(getLaunchParameters().getChannels(),new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[CO2_CHANNEL_INDEX]));
	    if(lokannel.isEnabled())
	    {	//flag that this channel is enabled
		//set the config bit for this channel
		config1 = (short)(config1 | (short)4);
		dos.writeByte(1);//bit
	    }				
	    else
	    {
		dos.writeByte(0);//bit
	    }

	    dos.writeShort((short)0x880C); dos.writeByte(1);dos.writeByte(0x00);//always 0x00

		if(lokannel != null)
				{
					if(lokannel.getChannelName()!=null)
					{
						dos.writeShort((short)0x88B5);
						byte []bytes = lokannel.getChannelName().getBytes();
						dos.writeByte(bytes.length);
						dos.write(bytes);
					}			
				}
		
		if(getLaunchParameters().isEventAlarmingSelected())//IF EVENT ALARMS, else event burst
				{
					OChannel otemplauncht0 = getLaunchParameters().getAlarmChannel(UF9219_CO2_OFFSET);
					if(otemplauncht0 != null && (otemplauncht0.isHighAlarmEnabled() || otemplauncht0.isLowAlarmEnabled()))
					{
						writeChannelAlarmBurstConfiguration(otemplauncht0,dos,true);//nb bound limits already in custom
					}
				}
				else if(getLaunchParameters().isEventBurstLoggingSelected())//set up burst params, but no alarming
				{
					//get the burst range for this channel
					OChannel mychannelbursterror = this.getOnsetSystem().findChannel(getLaunchParameters().getChannels(),new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[CO2_CHANNEL_INDEX]));
					if(mychannelbursterror != null && (mychannelbursterror.isHighAlarmEnabled() || mychannelbursterror.isLowAlarmEnabled()))
					{
						writeChannelAlarmBurstConfiguration(mychannelbursterror,dos,false);
					}
				}
	    
	    //CO2 specific characteristics
	    
	    //enable auto cal mode	    
	    dos.writeShort((short)0x88C2); dos.writeByte(1); 
	    // The CO2-only records carry three flags of one byte each, written by writeBoolean as 1 or
	    // 0, then a 4-byte big-endian float, then one more flag.
	    dos.writeBoolean(this.getLaunchParameters().useCO2AutoCalibration());
	    
	    //enable manual cal mode
	    dos.writeShort((short)0x88C6); dos.writeByte(1);
	    dos.writeBoolean(this.getLaunchParameters().useCO2ManualCalibration());
	    
	    //enable altitude compensation
	    dos.writeShort((short)0x88C3); dos.writeByte(1);
	    dos.writeBoolean(this.getLaunchParameters().useCO2AltitudeCompensation());
	    
	    //set altitude compensation value
	    dos.writeShort((short)0x88C4); dos.writeByte(4);
	    // The double altitude value is narrowed to a float to fit the 4-byte payload.
	    dos.writeFloat((float) (getLaunchParameters()).getCO2AltitudeCompensationValue());
	    
	    //set altitude compensation units
	    dos.writeShort((short)0x88C5); dos.writeByte(1);
	    dos.writeBoolean(this.getLaunchParameters().isCO2AltitudeCompensationUnitsEnglish());

		//end node
		dos.writeShort((short)0x8811); dos.writeByte(0x00);
	    
		//-------------------------------------------------------------------------(start of channel 4-battery section)
		
		dos.writeShort((short)0x8816); dos.writeByte(0x00);

		// The battery section writes only the enable record and the 0x880C record.
		dos.writeShort((short)0x8888); dos.writeByte(0x00);

	    //IS CH ENABLED?		    
	    dos.writeShort((short)0x880B); dos.writeByte(1);
	    
	    getOnsetSystem().findChannel(getLaunchParameters().getChannels(),new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
	    dos.writeByte(0);//battery channel is never enabled
	    
	    dos.writeShort((short)0x880C); dos.writeByte(1);dos.writeByte(0x00);//always 0x00

		//end node
		dos.writeShort((short)0x8811); dos.writeByte(0x00);
	    
	    //---------------------------------------------------------------(start of US/Intl flag)
  
	    //send sensor logger global data, not channel specific data
		dos.writeShort((short)0x885F); dos.writeByte(1); 
		// Global record, written once after all channel sections. deviceSpecificSetup reads it
		// back with 0 meaning US.
		dos.writeByte(this.getLaunchParameters().getUSUnits()?0:1);//0 = US, 1=INTL
   
	    }
	    catch(Exception e)
	    {
		// Any write failure returns null. Bytes already written stay in the caller's stream.
		return null;
	    }	    
	    
	    //response consists of one short (the enabled channels), followed by pad bytes
	    byte byReturnTemp[] = new byte[2+config2.length];
	    byReturnTemp[0] = (byte)(config1>>8);
	    byReturnTemp[1] = (byte)config1;
	    
	    // Copies the seven zero pad bytes after the two mask bytes.
	    int nj=2;//first entry
	    for(int i=0;i < config2.length;i++)
	    {
		byReturnTemp[nj]=config2[i];
		nj++;
	    }
	    return byReturnTemp;

	}	
	
	/**
	 * Writes the default sensor configuration of each channel.
	 */
	public boolean constructSensorData(DataOutputStream dos)
	{
	    //no external sensors, but eol channel is required in the wizard protocol
	    
	    try
	    {
			//Write the temperature item
			dos.writeShort((short)0x8816); dos.writeByte(0x00);
			// The temperature, RH and CO2 default sections each write enable byte 1 and a 0x88B2
			// record of 0. deviceSpecificSetup reads 0x88B2 back as the alarm mode.
			dos.writeShort((short)0x8888); dos.writeByte(0x00);
			dos.writeShort((short)0x880B); dos.writeByte(1); dos.writeByte(1);
			dos.writeShort((short)0x880C); dos.writeByte(1); dos.writeByte(0x00);
			dos.writeShort((short)0x88B2); dos.writeByte(1); dos.writeByte(0x00);
			dos.writeShort((short)0x8811); dos.writeByte(0x00);//end node
			
			//Write the rh item
			dos.writeShort((short)0x8816); dos.writeByte(0x00);
			dos.writeShort((short)0x8888); dos.writeByte(0x00);
			dos.writeShort((short)0x880B); dos.writeByte(1); dos.writeByte(1);
			dos.writeShort((short)0x880C); dos.writeByte(1); dos.writeByte(0x00);
			dos.writeShort((short)0x88B2); dos.writeByte(1); dos.writeByte(0x00);
			dos.writeShort((short)0x8811); dos.writeByte(0x00);//end node
			
			//Write the co2 item
			dos.writeShort((short)0x8816); dos.writeByte(0x00);
			dos.writeShort((short)0x8888); dos.writeByte(0x00);
			dos.writeShort((short)0x880B); dos.writeByte(1); dos.writeByte(1);
			dos.writeShort((short)0x880C); dos.writeByte(1); dos.writeByte(0x00);
			dos.writeShort((short)0x88B2); dos.writeByte(1); dos.writeByte(0x00);
			
			//set up some CO2 specific parameters
			
			dos.writeShort((short)0x88C2); dos.writeByte(1);//auto cal 
			// The factory CO2 defaults are auto calibration on, manual calibration on, altitude
			// compensation off, a value of 0.0, and units taken from the user preference.
			dos.writeBoolean(true);//send up factory setting
			
	    	dos.writeShort((short)0x88C6); dos.writeByte(1);//manual cal 
	    	dos.writeBoolean(true);//send up factory setting

	    	dos.writeShort((short)0x88C3); dos.writeByte(1);//altitude compensation 
	    	dos.writeBoolean(false);//send up factory setting
	    
	    	//set altitude compensation value
	    	dos.writeShort((short)0x88C4); dos.writeByte(4);//altitude compensation 
	    	dos.writeFloat(0.0f);
	    
	    	//set altitude compensation units
	    	dos.writeShort((short)0x88C5); dos.writeByte(1);//altitude compensation 
	    	dos.writeBoolean(generalPrefs.getBoolean("us_units",true));
			
			dos.writeShort((short)0x8811); dos.writeByte(0x00);//end node
			
			//Write the battery item
			dos.writeShort((short)0x8816); dos.writeByte(0x00);
			dos.writeShort((short)0x8888); dos.writeByte(0x00);
			// The battery default section writes enable byte 0, matching the battery channel
			// always being disabled.
			dos.writeShort((short)0x880B); dos.writeByte(1); dos.writeByte(0x00);
			dos.writeShort((short)0x880C); dos.writeByte(1); dos.writeByte(0x00);
			dos.writeShort((short)0x8811); dos.writeByte(0x00);//end node
			
			// Trailing global records: 0x88B3 is written as 0, and 0x88C1 carries six zero bytes.
			dos.writeShort((short)0x88B3); dos.writeByte(0x01);dos.writeByte(0x0);
			dos.writeShort((short)0x88C1); dos.writeByte(0x06);
			dos.write(new byte[6]);//dummy
	    }
	    
	    catch(Exception e)
	    {
	    	// Returns false on any write failure. Bytes written so far remain in the stream.
	    	return false;
	    }
		
	return true;
	}
	
	//returns a list of external sensors supported (this will differ by device type)
	public String[] getExternalSensors()
	{
		// Returns an array of length 1 whose only entry is null.
		return new String[1];//no external sensors
	}
	
	/**
	 * @return int
	 */
	public int getAlarmChannelCount()
	{
		return ALARM_CHANNEL_COUNT;
	}	
	
	/**
	 * @param launcherbytes byte[]
	 * @return boolean
	 */
	public boolean deviceSpecificSetup(byte[]launcherbytes)
	{
	    //0x88B3 = alarm maintain mode
	    //0x885F = US units or international units
	    int itemp = 0;
	    
	    // getTagByteValue returning a negative value leaves the current launch setting unchanged.
	    if((itemp = m_objTagDataList.getTagByteValue(0x88B3)) >= 0)
	    {
		this.getLaunchParameters().setMaintainAlarmMode((byte)itemp);
	    }
	    
	    if((itemp = m_objTagDataList.getTagByteValue(0x885F)) >= 0)
	    {
		// 0 maps to US units, matching the byte written in writeChannelConfiguration.
		this.getLaunchParameters().setUSUnits(itemp == 0);
	    }
	    
	    //set up the alarm objects, with the tag assignments
        OChannel otempchannel = new OChannel(new StringBuilder().append(hashCode()).toString());
        // Each alarm channel is named with this logger's hashCode. Each call appends new alarm
        // channels to the launch list and does not clear it first.
        otempchannel.setAlarmSupported(true);
        otempchannel.setChannelNumber(UF9219_TEMP_OFFSET);
        otempchannel.setChannelTypeIdentifier(1);//T
        otempchannel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        // The null check comes after the channel is built but before anything uses the launch
        // parameters.
        if(this.getLaunchParameters() == null)
        {
            this.getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
            return false;	    	
        }

        this.getLaunchParameters().getAlarmChannelList().add(otempchannel);
	    
	    //get the tag data for temperature
	    int itemp2 = 0;
	    OTagDataGroup otdgtemp = null;
	    OTagData otdtemp = null;
	    // A missing first 0x8816 group returns false, after the temperature alarm channel has
	    // already been appended.
	    if ((itemp2 = m_objTagDataList.findTag(0x8816, 0, 0)) == -1) 
	    	return false;

			if ((otdgtemp = (OTagDataGroup) (m_objTagDataList.getTag(itemp2))) != null) 
			{
		    	    //Get duration LOW ALARM (SHORT)
		    	    if((otdtemp = otdgtemp.getTagInGroup(0x8823, 0)) != null)
		    	    	//duration for alarm trip
		    			otempchannel.setLockoutLowAlarm(otdtemp.getTagShortValue());
		    	    	 
		    	    //Get duration HIGH ALARM (SHORT)
		    	    if((otdtemp = otdgtemp.getTagInGroup(0x8824, 0)) != null)
		    	    	//duration for alarm trip
		    			otempchannel.setLockoutHighAlarm(otdtemp.getTagShortValue());
		    	    	 
		    	    //low alarm 
		    			if((otdtemp = otdgtemp.getTagInGroup(0x882B, 0)) != null)
		    			{
		    				// A present 0x882B tag enables the low alarm with the tag's float
		    				// value. An absent tag disables it and stores NaN.
		    				otempchannel.setAlarmLow(otdtemp.getTagFloatValue());
		    				otempchannel.setLowAlarmEnabled(true);
		    			}
		    			else
		    			{
		    				otempchannel.setLowAlarmEnabled(false);
		    				otempchannel.setAlarmLow(Double.NaN);
		    			}
		    	    //high alarm
		    			if((otdtemp = otdgtemp.getTagInGroup(0x882C, 0)) != null)
		    			{
		    				otempchannel.setAlarmHigh(otdtemp.getTagFloatValue());
		    				otempchannel.setHighAlarmEnabled(true);
		    			}
		    			else
		    			{
		    				otempchannel.setHighAlarmEnabled(false);
		    				otempchannel.setAlarmHigh(Double.NaN);
		    			}
		    	    //alarm mode 
		    			if((otdtemp = otdgtemp.getTagInGroup(0x88B2, 0)) != null)
		    				otempchannel.setAlarmMode(otdtemp.getTagByteValue());

		// The temperature alarm range spans the first and last entries of getTempAlarmValues().
		otempchannel.setAlarmMin(getTempAlarmValues()[0]);
		otempchannel.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length-1]);
		//-------------------------------------------------------------END OTemp
		
        //RH-----------------------------------------------------------------------------------------------------------        
        
        OChannel orhchannel = new OChannel(new StringBuilder().append(hashCode()).toString());
        // The RH alarm channel is built the same way, with type 2 at offset 1.
        orhchannel.setAlarmSupported(true);
        orhchannel.setChannelNumber(UF9219_RH_OFFSET);
        orhchannel.setChannelTypeIdentifier(2);//RH
        orhchannel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
        if(this.getLaunchParameters() == null)
        {
            this.getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel RH object creation");
            return false;	    	
        }
        this.getLaunchParameters().getAlarmChannelList().add(orhchannel);
	    
	    // Searches for the next 0x8816 group starting from the temperature group's index. A result
	    // of -1 returns false with the RH alarm channel already appended.
	    if((itemp2 = m_objTagDataList.findTag(0x8816, itemp2, 1)) == -1) 
	    	return false;

			if ((otdgtemp = (OTagDataGroup) (m_objTagDataList.getTag(itemp2))) != null) 
			{
		    	    //Get duration LOW ALARM (SHORT)
		    	    if((otdtemp = otdgtemp.getTagInGroup(0x8823, 0)) != null)
		    	    	orhchannel.setLockoutLowAlarm(otdtemp.getTagShortValue());
		    	    	 
		    	    //Get duration HIGH ALARM (SHORT)
		    	    if((otdtemp = otdgtemp.getTagInGroup(0x8824, 0)) != null)
		    	    	orhchannel.setLockoutHighAlarm(otdtemp.getTagShortValue());
		    	    	 
		    	    //low alarm 
		    			if((otdtemp = otdgtemp.getTagInGroup(0x882B, 0)) != null)
		    			{
		    				orhchannel.setAlarmLow(otdtemp.getTagFloatValue());
		    				orhchannel.setLowAlarmEnabled(true);
		    			}
		    			else
		    			{
		    				orhchannel.setLowAlarmEnabled(false);
		    				// A missing RH alarm tag stores 0.0 for low and 100.0 for high, not
		    				// NaN.
		    				orhchannel.setAlarmLow(0.0);//lowest range
		    			}

		    	    //high alarm 
		    			if((otdtemp = otdgtemp.getTagInGroup(0x882C, 0)) != null)
		    			{
		    				orhchannel.setAlarmHigh(otdtemp.getTagFloatValue());
		    				orhchannel.setHighAlarmEnabled(true);
		    			}
		    			else
		    			{
		    				orhchannel.setHighAlarmEnabled(false);
		    				orhchannel.setAlarmHigh(100.0);//highest range
		    			}
		    	    //alarm mode 
		    			if((otdtemp = otdgtemp.getTagInGroup(0x88B2, 0)) != null)
		    				orhchannel.setAlarmMode(otdtemp.getTagByteValue());
		    	    
				}
			}

            //co2-------------------------------------------------------------------------------------------------------
            
            OChannel oco2channel = new OChannel(new StringBuilder().append(hashCode()).toString());
            // The CO2 alarm channel has type 27 at offset 2.
            oco2channel.setAlarmSupported(true);
            oco2channel.setChannelNumber(UF9219_CO2_OFFSET);
            oco2channel.setChannelTypeIdentifier(27);//CO2
            oco2channel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[CO2_CHANNEL_INDEX]));
            
            if(this.getLaunchParameters() == null)
            {
                this.getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel CO2 object creation");
                return false;	    	
            }
            this.getLaunchParameters().getAlarmChannelList().add(oco2channel);
            
            // Searches for the next 0x8816 group starting from the index of the group found last.
            if((itemp2 = m_objTagDataList.findTag(0x8816, itemp2, 1)) == -1) 
            	return false;

		if ((otdgtemp = (OTagDataGroup) (m_objTagDataList.getTag(itemp2))) != null) 
		{
                    //Get duration LOW ALARM (SHORT)
                    if((otdtemp = otdgtemp.getTagInGroup(0x8823, 0)) != null)
                        oco2channel.setLockoutLowAlarm(otdtemp.getTagShortValue());

                    //Get duration HIGH ALARM (SHORT)
                    if((otdtemp = otdgtemp.getTagInGroup(0x8824, 0)) != null)
                        oco2channel.setLockoutHighAlarm(otdtemp.getTagShortValue());

                    //low alarm 
                    if((otdtemp = otdgtemp.getTagInGroup(0x882B, 0)) != null)
                    {
                        oco2channel.setAlarmLow(otdtemp.getTagFloatValue());
                        oco2channel.setLowAlarmEnabled(true);
                    }
                    else
                    {
		    	oco2channel.setLowAlarmEnabled(false);
                        // A missing CO2 alarm tag stores NaN, as for temperature.
                        oco2channel.setAlarmLow(Double.NaN);
                    }

                    //high alarm 
                    if((otdtemp = otdgtemp.getTagInGroup(0x882C, 0)) != null)
                    {
                        oco2channel.setAlarmHigh(otdtemp.getTagFloatValue());
                        oco2channel.setHighAlarmEnabled(true);
                    }
                    else
                    {
		    	oco2channel.setHighAlarmEnabled(false);
                        oco2channel.setAlarmHigh(Double.NaN);
                    }
                    //alarm mode 
                    if((otdtemp = otdgtemp.getTagInGroup(0x88B2, 0)) != null)
                        oco2channel.setAlarmMode(otdtemp.getTagByteValue());
		}

	    
	    return true;
	}
	
	public int execLoggerSpecificCommands(Logger log,byte[] returnbytes,int ioffset,boolean doSimulation)
	{
		// In simulation the base result is added to a counter that starts at 0. Otherwise the base
		// result is returned as is and CO2 adds nothing to it.
		int ioffsetsim = 0;
		int ioffsetreturn=ioffset;
		String sFn = "OLoggerUF9219:execLoggerSpecificCommands - ";
		
		if(doSimulation)
		{
			ioffsetsim=ioffsetsim+super.execLoggerSpecificCommands(log,returnbytes,ioffset,doSimulation);
		}
		else
			ioffsetreturn = super.execLoggerSpecificCommands(log,returnbytes,ioffset,doSimulation);
		
		// Takes the list entry at index 2, the CO2 offset, to decide whether the sensor commands
		// run.
		OChannel oc = getChannels().get(UF9219_CO2_OFFSET);
		
		//only execute if the CO2 channel is enabled
		if(oc.isEnabled())
		{
			if(doSimulation)
			{
				// In simulation an enabled CO2 channel counts as one extra step.
				ioffsetsim = ioffsetsim+1;
			}
			else
			{
				//set the auto and manual calibration modes on the CO2 sensor based on user set launch wizard settings
		    	try
		    	{    		
		    		// Each command's echoed state must equal the requested setting. A mismatch or
		    		// a command error is only logged, so the launch goes on.
		    		if(this.executeENABLEAUTOCALCommand(this.getLaunchParameters().useCO2AutoCalibration()) != this.getLaunchParameters().useCO2AutoCalibration())
		    			throw new Exception("ENABLEAUTOCAL returns incorrect value");

		    		if(this.executeENABLEMANUALCALCommand(this.getLaunchParameters().useCO2ManualCalibration()) != this.getLaunchParameters().useCO2ManualCalibration())
		    			throw new Exception("ENABLEMANUALCAL returns incorrect value");

		    	}
		    	
		    	catch(Exception e)
		    	{
		    		log.error(sFn+"exception on ENABLEAUTOCAL/ENABLEMANUALCAL command = "+e.getMessage());
		    	}

		    	//set up CO2 altitude compensation on the CO2 sensor based on user set launch wizard settings
		    	try
		    	{    		
		    		// With compensation off, the value stays 0 and is treated as feet.
		    		double dAltitudeMeters = 0;
		    		boolean isEnglishUnits = true;
		    		
		    		if(this.getLaunchParameters().useCO2AltitudeCompensation())
		    		{
		    			dAltitudeMeters = this.getLaunchParameters().getCO2AltitudeCompensationValue();
		    			isEnglishUnits = this.getLaunchParameters().isCO2AltitudeCompensationUnitsEnglish();
		    		}
		    		
		    		// A metric value is converted to feet, so 1000 m becomes 3280.84 before
		    		// calculateAltitudeCompensation adjusts it.
		    		if(!isEnglishUnits)//value in launcher specified in meters, convert to feet
		    			dAltitudeMeters = dAltitudeMeters * 3.28084;

		    		dAltitudeMeters = OMCarbonDioxide_MX.calculateAltitudeCompensation(dAltitudeMeters);
		    		
		    		int iReturnedAltitude = 0;

		    		// The value is rounded once for sending and once for comparison. A reply that
		    		// differs shows a dialog and does not throw.
		    		if((iReturnedAltitude = this.executeSETALTITUDECommand((int)Math.round(dAltitudeMeters))) != (int)Math.round(dAltitudeMeters))
		    			JOptionPane.showMessageDialog(null, "Error setting altitude calibration");
		    		
		    	}
		    	catch(Exception e)
		    	{
		    		// Exceptions from the altitude step are logged and not rethrown.
		    		log.error(sFn+"exception on SETALTITUDE command = "+e.getMessage());
		    	}				
			}
		}			
		
		// Returns the simulated step count or the base offset, depending on the mode.
		if(doSimulation)
			return ioffsetsim;
		else
			return ioffsetreturn;
	}
	
	/**
	 * @param iAltitude
	 * @return int
	 * @throws OException
	 */
	public int executeSETALTITUDECommand(int iAltitude) throws OException
	{
		try
		{
			// Clears both shared buffers so that no bytes from an earlier command remain.
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
		    // The command bytes are 12, 0, 0, 0x53, then the altitude as a big-endian 16-bit
		    // value. For example, 3281 is sent as 0x0C, 0xD1, and higher bits are dropped.
		    m_byCommand[0] = 12;
		    m_byCommand[1] = 0;
		    m_byCommand[2] = 0;
			m_byCommand[3] = (byte)0x53;
			m_byCommand[4] = (byte)(iAltitude>>8);
			m_byCommand[5] = (byte)iAltitude;
			// Waits up to 500 ms for the reply.
			getOConnect().transmitCommand(m_byCommand, m_byResponse,(short)500,2);		
	
			//KNOWN DATA LENGTH 
			if(getOConnect().getDataSize() > 1)
		    {
				// A valid reply echoes 12, 0 in its first two bytes.
				if (m_byResponse[0] == 12 && m_byResponse[1] == 0) 
				{    
					// Reads bytes 2 to 5 as a big-endian float and truncates it toward zero, so
					// 3281.7 is returned as 3281.
					float fValueMeters = ByteBuffer.wrap(m_byResponse,2,4).order(ByteOrder.BIG_ENDIAN).getFloat();//shift down 2 bytes (even boundary)
					return (int)fValueMeters;
				} 
				else
					throw new OException(getOConnect().getStatusSeverity(),2042,OMessageLibrary.getMessage(2042));   			 
		    }
			else
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
		}
		catch(Exception e)
		{
			// OExceptions are rethrown as copies. Any other failure becomes code 2014 with
			// severity 2 and keeps its message.
			if(e instanceof OException)
				throw new OException((OException)e);

			throw new OException(2,2014,e.getMessage());	
		}
	}
	
	/**
	 * @param boolValueSetting boolean
	 * @return boolean
	 * @throws OException
	 */
	public boolean executeENABLEAUTOCALCommand(boolean boolValueSetting) throws OException
	{
		try
		{
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
		    // Sends the bytes 12, 0, 0, 0x50, 0, 0xC8, 0, then 1 or 0 for the requested setting.
		    m_byCommand[0] = 12;
		    m_byCommand[1] = 0;
		    m_byCommand[2] = 0;
			m_byCommand[3] = (byte)0x50;
			m_byCommand[4] = (byte)0x0;
			m_byCommand[5] = (byte)0xC8;
			m_byCommand[6] = (byte)0x0;
			m_byCommand[7] = (byte)(boolValueSetting?1:0);
			getOConnect().transmitCommand(m_byCommand, m_byResponse,(short)500,2);		
	
			//KNOWN DATA LENGTH 
			if(getOConnect().getDataSize() > 1)
		    {
				// The reply is read as false only when bytes 6 and 7 are both zero, so a reply of
				// 0, 1 counts as true.
				if (m_byResponse[0] == 12 && m_byResponse[1] == 0) 
				{    
					//any nonzero status byte means the setting is on
					if(m_byResponse[6]==0 && m_byResponse[7]==0)
						return false;
					return true;
				} 
				else
					throw new OException(getOConnect().getStatusSeverity(),2042,OMessageLibrary.getMessage(2042));   			 
		    }
			else
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
		}
		catch(Exception e)
		{
			if(e instanceof OException)
				throw new OException((OException)e);

			throw new OException(2,2014,e.getMessage());	
		}
	}
	
	/**
	 * @param boolValueSetting boolean
	 * @return boolean
	 * @throws OException
	 */
	public boolean executeENABLEMANUALCALCommand(boolean boolValueSetting) throws OException
	{
		try
		{
			getOConnect().nullOutBuffer(m_byResponse,64);
			getOConnect().nullOutBuffer(m_byCommand,8);
		    // Same as the auto-calibration command except that byte 5 is 0xCC.
		    m_byCommand[0] = 12;
		    m_byCommand[1] = 0;
		    m_byCommand[2] = 0;
			m_byCommand[3] = (byte)0x50;
			m_byCommand[4] = (byte)0x0;
			m_byCommand[5] = (byte)0xCC;
			m_byCommand[6] = (byte)0x0;
			m_byCommand[7] = (byte)(boolValueSetting?1:0);
			getOConnect().transmitCommand(m_byCommand, m_byResponse,(short)500,2);		
	
			//KNOWN DATA LENGTH 
			if(getOConnect().getDataSize() > 1)
		    {
				// As for auto calibration, any nonzero byte at 6 or 7 reads as true.
				if (m_byResponse[0] == 12 && m_byResponse[1] == 0) 
				{    
					//any nonzero status byte means the setting is on
					if(m_byResponse[6]==0 && m_byResponse[7]==0)
						return false;
					return true;
				} 
				else
					throw new OException(getOConnect().getStatusSeverity(),2042,OMessageLibrary.getMessage(2042));   			 
		    }
			else
				throw new OException(3,2012,OMessageLibrary.getMessage(2012));
		}
		catch(Exception e)
		{
			if(e instanceof OException)
				throw new OException((OException)e);

			throw new OException(2,2014,e.getMessage());	
		}
	}
	
	public ObjectId getCO2ChannelObjectId()
	{
		// Resolves to "3.1" with this logger's serial number.
		return findObjectIdForPhysicalChannelIndex(UF9219_CO2_OFFSET);
	}
	
	public double getDeadBatteryVoltage()
	{
		// The three battery voltage thresholds come from the battery channel's measurement object.
		OMBattery_Type13 omb = getBatteryMeasurement();
		return omb.getDeadBatteryVoltage();
	}
	
	public double getLowBatteryVoltage()
	{
		OMBattery_Type13 omb = getBatteryMeasurement();
		return omb.getLowBatteryVoltage();
	}	
	
	public double getFullBatteryVoltage()
	{
		OMBattery_Type13 omb = getBatteryMeasurement();
		return omb.getFullBatteryVoltage();
	}	
	
	/**
	 * @param dVoltage
	 * @return int
	 */
	public int getDisplayableBatteryLevel(double dVoltage)
	{
		// Thresholds are tested from highest to lowest, and the first match wins. A voltage below
		// the one-LED level returns 0, and so does NaN, since every comparison with NaN is false.
		OMBattery_Type13 omb = getBatteryMeasurement();
		
		if(dVoltage >= omb.getFourLEDBatteryVoltage())
			return 4;
		if(dVoltage >= omb.getThreeLEDBatteryVoltage())
			return 3;
		if(dVoltage >= omb.getTwoLEDBatteryVoltage())
			return 2;
		if(dVoltage >= omb.getOneLEDBatteryVoltage())
			return 1;
		
		return 0;
	}

	/**
	 * @param dVoltage double
	 */
	public int getBatteryState(double dVoltage)
	{
		//assume current voltage if nan
		if(Double.isNaN(dVoltage)) 
			dVoltage = getBatteryVoltageLevel();
		
		// A NaN input is replaced by the current battery voltage before the measurement classifies
		// it.
		OMBattery_Type13 omb = getBatteryMeasurement();
		
		return omb.getBatteryState(dVoltage);
	}
	
	private OMBattery_Type13 getBatteryMeasurement()
	{
		// The cast only works while the battery channel's measurement is an OMBattery_Type13, as
		// set in setUpChannels. Any other type throws ClassCastException.
		return (OMBattery_Type13)this.getBatteryChannel().getObjMeasurement();
	}
	
    public String getFirmwareVersionString()
    {	
    	// For example, sensor firmware 5 and USB firmware 7 give "R5-P7".
    	return "R"+getSensorFirmwareVersionNumber()+"-P"+getUSBFirmwareVersionNumber();
    }
    
    public OLogger.ALARM_TYPE[] getAlarmTypesSupported()
    {
    	// Returns four alarm types in a new array on each call.
    	return new ALARM_TYPE[] {ALARM_TYPE.HYSTERESIS_FIXED,ALARM_TYPE.MAINTAIN_W_BUTTON,ALARM_TYPE.OUT_OF_RANGE_ALARM_SETTING,ALARM_TYPE.AUDIBLE_ALARM};
    }
    
    protected ObjectId findObjectIdForPhysicalChannelIndex(int iPhysicalChannelIndex)
    {
    	// Only the three sensor offsets resolve, to "1.1", "2.1" and "3.1". The battery offset and
    	// any other index return null.
    	switch(iPhysicalChannelIndex)
    	{
    	case UF9219_TEMP_OFFSET:return new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]);
    	case UF9219_RH_OFFSET:return new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]);
    	case UF9219_CO2_OFFSET:return new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[CO2_CHANNEL_INDEX]);
    	default:return null;
    	}
    	
    }
}
