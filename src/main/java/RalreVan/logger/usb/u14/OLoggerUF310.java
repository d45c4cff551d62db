package RalreVan.logger.usb.u14;

import Milebex.UIMessageLibrary;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.measurement.dewpoint.OMDewPoint_U14;
import RalreVan.measurement.relativehumidity.OMRH_U14_002;
import RalreVan.measurement.temperature.OMTemp_U14_002;
import RalreVan.measurement.voltage.OMVoltage_Type4Battery;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/***************************************************************************
 * Class: OLoggerUF310.java
 *
 *     The device class for the HOBO U14-002 Temp/RH logger, which has the
 * logger code of 310 (0x136).
 *  
 **************************************************************************/ 
public class OLoggerUF310 extends OLoggerUF309 
{

	//---------------------------------
	// Constant hard coded variables 
	//---------------------------------
	// for logger-specific constants:
	protected final short LOGGER_DEVICE_ID = (short) 310; // 0x136
	protected final String LOGGER_PRODUCT_NAME = "HOBO U14-002 Temp/RH";

	
	
	
	//==========================================================================
	/**
	 * Class default constructor.
	 **/
	public OLoggerUF310()
	{
		// call superclass's constructor:
		super();
		
		// set the battery type for this device:
		setBatteryType((byte) 4);

	} // end constructor 



	//==========================================================================
	/** 
	 * @param system - the onset system, where log messages and other misc. 
	 * data are sent.
	 * @param objDeviceGiven - the device object.
	 **/
	public OLoggerUF310(OnsetSystem system, ODevice objDeviceGiven)
	{
		// call superclass constructor:
		super(system, objDeviceGiven);


		//----------------------------------------
		// determine the device version number,
		//  because newer devices have a different battery type,
		//  and a different battery table: 
		//----------------------------------------
		if(objDeviceGiven.getVersionNumber() > 304)
		{
			// Versions above 304 use battery type 7; 304 and below use type 4. initObject repeats
			// this choice because it may be called without this constructor.
			setBatteryType((byte) 7);
		}
		// else, if version number <= 304, use the older battery type:
		else
		{
			setBatteryType((byte) 4);
		}
		
		
		
		//-------------------------------------------------------------
		// Set up the battery voltage cutoffs, etc.:  
		//-------------------------------------------------------------
		// first, we have to check the version number:
		// if the device version is greater than 304:
		if(objDeviceGiven.getVersionNumber() > 304)
		{
			// set the voltage boundaries for the different battery icons:
			m_dblFullBatteryVoltage = 4.5;
			// Newer devices: below 3.6 V shows as low and below 3.3 V as dead; the LED steps sit
			// 0.3 V apart, from 4.2 V down to 3.6 V.
			m_dblLowBatteryVoltage = 3.6;
			m_dblDeadBatteryVoltage = 3.3;
			m_dblFourLEDBatteryVoltage = 4.2;
			m_dblThreeLEDBatteryVoltage = 3.9;
			m_dblTwoLEDBatteryVoltage = 3.6;
			m_dblOneLEDBatteryVoltage = m_dblDeadBatteryVoltage;
		}
		// else, if version number <= 304, set the older values:
		else
		{
			// set the voltage boundaries for the different battery icons:
			m_dblFullBatteryVoltage = 4.5; 
			m_dblLowBatteryVoltage = 3.7;
			// Older devices keep a lower dead level of 2.4 V, and the lowest LED threshold equals
			// that level.
			m_dblDeadBatteryVoltage = 2.4;
			m_dblOneLEDBatteryVoltage = m_dblDeadBatteryVoltage;  

			m_dblFourLEDBatteryVoltage = 4.29;
			m_dblThreeLEDBatteryVoltage = 3.978;
			m_dblTwoLEDBatteryVoltage = 2.925;
		} // end else, older device version 

	} // end constructor 



	//==========================================================================
	/** 
	 * @param system - the onset system, where log messages and other misc. 
	 * data are sent.
	 * @param objDeviceGiven - the device object.
	 **/
	@Override
	public void initObject(OnsetSystem system, ODevice objDeviceGiven)
	{
		// call superclass initialization:
		super.initObject(system, objDeviceGiven);

		//----------------------------------------
		// determine the device version number,
		//  because newer devices have a different battery type: 
		//----------------------------------------
		if(objDeviceGiven.getVersionNumber() > 304)
		{
			setBatteryType((byte) 7);
		}
		// else, if version number <= 304, use the older battery type:
		else
		{
			setBatteryType((byte) 4);
		}
		
		
	} // end initObject()



	//==========================================================================
	/**
	 * This method will return the model name associated with this logger.
	 **/
	@Override
	public String getModel()
	{
		return "U14-002";

	} // end getModel()



	//==========================================================================
	/**
	 * This method is called when you have a new device connected and
	 * you need to setup it's configuration.  It fills in the device config
	 * based on the sensors present, the enabled channels, and alarm 
	 * support.
	 **/
	@Override
	public int setUpChannels() throws OException
	{
		// data members for determining device configuration:
		int iChannelsEnabled = 0;
		int iBitOffset = 0;
		int iTotalChannels = 0;
		
		// flags for whether the sensors are present:
		boolean bHasTempSensor = true;
		boolean bHasRHSensor = true;


		// make sure the logger is connected:
		if(this.getDevice().isOpen())
		{ 
			// Any failure while reading the sensors is rewrapped as OException(2, 2014) with only
			// the original message. If the device is not open, both sensors stay assumed present.
			try
			{
				// the first reading is discarded:
				executeNEWREADCommand(this.getNEWREADPause());

				// read the current data, to see which sensors are present:
				byte[] bufRawReadData = executeNEWREADCommand(this.getNEWREADPause());

				// The sample packs 12-bit fields back to back: bits 0-11 hold the external
				// temperature and bits 12-23 hold RH, so a 12-bit reading ranges 0 to 4095.
				int iExternalTemp = OSample.intGetXBits(bufRawReadData, 0, 12); 
				int iRH = OSample.intGetXBits(bufRawReadData, 12, 12);

				// 4094 is the value read, if the sensor is not present:
				if(iExternalTemp == 4094)
					bHasTempSensor = false;
				else
					bHasTempSensor = true;

				// 4094 is the 'not present' code. Only a sensor reading exactly 4094 is dropped;
				// any other value, including 4095, counts as present.
				if(iRH == 4094)
					bHasRHSensor = false;
				else
					bHasRHSensor = true;
			}
			catch(Exception objEx)
			{
				// throw a new OException:
				throw new OException(2,
									 2014,
									 objEx.getMessage());
			}

		} // end if(connected)


		//----------------------------------------
		// if the device is running, determine it's configuration by
		//  a GETCHAN command, otherwise, set it based on the
		//  tag data:
		//----------------------------------------
		if( ( this.isRunning() ) && ( !wasHeaderRecovered() ) ) 
		{
			try
			{
				// do a get channel command to setup the data acquired 
				//  channels:
				iChannelsEnabled = executeGETCHANCommand();
			}
			catch(Exception objEx)
			{
				// throw a new OException:
				throw new OException(2,
									 2014,
									 objEx.getMessage());
			}
		} // end if(isRunning())
		//----------------------------------------
		// else, we need to determine what channels are enabled,
		//  based on the tag data:
		//----------------------------------------
		else
		{
			// declare a local bit var, for setting info in the mask:
			int iThisBit = 1; 
			
			// run the master initial channel loop:
			for( int iIndex=0; iIndex < 3; iIndex++)
			{
				OChannelTag objChannelId = new OChannelTag();
				// if this channel's tag was found and the channel is enabled, 
				//  set the bit in the (bit) map to enabled:
				if( objChannelId.getGroupData( super.m_objTagDataList.getTagList() ,iIndex) 
						&& objChannelId.isEnabled() )
				{  	
					iChannelsEnabled |= iThisBit;
				}

				// shift over to look at next channel:
				iThisBit <<= 1; 
			
			} // end run the master initial channel loop

		} // end else, the logger is not running

		
		// if there are already channels in collection, and we are trying 
		//  to set up channels again, clear them first:
		if(m_objChannelCollection.size() > 0)
		{
			// Clearing first means a repeated call rebuilds the collection instead of appending
			// duplicates.
			m_objChannelCollection.clear();
		}
		
		// declare local vars for determining, if channels are enabled:
		boolean bTempChannelEnabled = false;
		boolean bRHChannelEnabled = false;


		/*************************************************************************
			Temperature Channel:
		**************************************************************************/
		// if there is a temp sensor hooked up:
		if( bHasTempSensor )
		{
			// Tag index 0 and ASN1 id 0 belong to temperature. RH uses index 1, battery 2 and dew
			// point 3, whichever sensors are present.
			int iTempChanNum = 0;

			// check if the first bit in the iChanSelections is set
			bTempChannelEnabled = ( ( iChannelsEnabled & 1 ) > 0 );

			// create a temporary zero sized channel
			OChannel objTempChannel = new OChannel(12,
										0,
										0, 
										1, 
										bTempChannelEnabled, 
										this);

			objTempChannel.setObjectId(new ObjectId(this.getSerialNumber(),
							ASN1_CHANNEL_IDS[iTempChanNum]));
			
			// get the channel's label:
			OChannelTag objTag = new OChannelTag();
			objTag.getGroupData(m_objTagDataList.getTagList(), iTempChanNum);

			// Create a new temp object and assign it to the channel.
			objTempChannel.setObjMeasurement(new OMTemp_U14_002()); 
			
			String sensorName = "temp";
			String desc = "temperature";
			objTempChannel.getOSensorChoices().setUpInternalSensor(sensorName, 
					desc, new OMTemp_U14_002(), false, 1);

			// set the actual meat of the channel:
			if( bHasRHSensor )
			{
				// With the RH sensor present, temperature is limited to -40 to 75 C over raw 3951
				// down to 590. Min raw is larger than max raw because the scale is inverted.
				objTempChannel.getObjMeasurement().setMinWorkingRaw(3951);
				objTempChannel.getObjMeasurement().setMaxWorkingRaw(590);
				objTempChannel.setChannelMax(75.0);
				objTempChannel.setChannelMin(-40.0);
				( (OMTemp_U14_002) objTempChannel.getObjMeasurement()).setIsTMBSensor(false);
			}
			else
			{
				// With no RH sensor, the reading is treated as an external TMB probe with a wider
				// range, -40 to 100 C, reaching raw 309.
				objTempChannel.getObjMeasurement().setMinWorkingRaw(3951);
				objTempChannel.getObjMeasurement().setMaxWorkingRaw(309);
				objTempChannel.setChannelMax(100.0);
				objTempChannel.setChannelMin(-40.0);
				( (OMTemp_U14_002) objTempChannel.getObjMeasurement()).setIsTMBSensor(true);
			}

			// set the descriptions for both the channel and all subobjects:
			objTempChannel.setLongDescription( objTempChannel.getMeasurementObj().getLongProp() );
			objTempChannel.setShortDescription( objTempChannel.getMeasurementObj().getProp() );

			// set the bit offset of this channel's data:
			objTempChannel.setBitOffsetInChanData(iBitOffset);  
			
			objTempChannel.setRawBitOffset( 0 );

			
			// Set the conversion table (which is shared by alarms):
			objTempChannel.setAlarmValues(getTempAlarmValues());
			// Both the channel and launch alarm channel 0 must be marked inverted, so the display
			// and the alarm conversions read the shared table in the same direction.
			objTempChannel.setRawTableInverted(true);
			getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);
			
			// set that this channel supports alarms:
			objTempChannel.setAlarmSupported(true);
			// Now set the remaining alarm configuration --
			// 1. check if the alarm channel is enabled:
			objTempChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(iTempChanNum).isHighAlarmEnabled());
			objTempChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(iTempChanNum).isLowAlarmEnabled());
			
			// 2. Set the configuration parameters:
			objTempChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(iTempChanNum).getLockoutHighAlarm());
			objTempChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(iTempChanNum).getLockoutLowAlarm());
			objTempChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(iTempChanNum).getAlarmMax());
			objTempChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(iTempChanNum).getAlarmMin());
			
			if(getLaunchParameters().getAlarmChannel(iTempChanNum).isLowAlarmEnabled())
			{
				objTempChannel.setAlarmLowRaw(getLaunchParameters().getAlarmChannel(iTempChanNum).getAlarmLowRaw());
				objTempChannel.setAlarmLow(OChannel.convertRawToTemp(objTempChannel.getAlarmValues(), getLaunchParameters().getAlarmChannel(iTempChanNum).getAlarmLowRaw()));				
			}
			
			if(getLaunchParameters().getAlarmChannel(iTempChanNum).isHighAlarmEnabled())
			{
				objTempChannel.setAlarmHighRaw(getLaunchParameters().getAlarmChannel(iTempChanNum).getAlarmHighRaw());		
				objTempChannel.setAlarmHigh(OChannel.convertRawToTemp(objTempChannel.getAlarmValues(), getLaunchParameters().getAlarmChannel(iTempChanNum).getAlarmHighRaw()));
			}
			
			// 3. Set up the name of the channel.
			objTempChannel.setChannelName(objTag.getChannelName());
			objTempChannel.setLabel(objTag.getChannelName());


			// add the channel to the channel collection:
			m_objChannelCollection.add(objTempChannel);

			iTotalChannels++;

			// move (over) the next place in the bitmap:
			iBitOffset += 12;
			
		} // end if(this device has a temperature sensor)



		/*************************************************************************
			RH Channel:
		**************************************************************************/


		// if there is a RH sensor hooked up:
		if( bHasRHSensor )
		{
			// check if the second bit in the iChanSelections is set
			bRHChannelEnabled = ( ( iChannelsEnabled & 2 ) > 0 );


			// create a temporary zero sized channel
			OChannel objTempChannel = new OChannel(12,
										0,
										1,
										2,
										bRHChannelEnabled, 
										this);

			objTempChannel.setObjectId(new ObjectId(this.getSerialNumber(),
							ASN1_CHANNEL_IDS[1]));

			// get the channel's label:
			OChannelTag objTag = new OChannelTag();
			objTag.getGroupData(m_objTagDataList.getTagList(), 1);

			// Create a new RH object and assign it to the channel.
			objTempChannel.setObjMeasurement(new OMRH_U14_002()); 

			String sensorName = "rh";
			String desc = "relative.humidity";
			objTempChannel.getOSensorChoices().setUpInternalSensor(sensorName, 
					desc, new OMRH_U14_002(), false, 2);			

			// set the descriptions for both the channel and all subobjects:
			objTempChannel.setLongDescription( objTempChannel.getMeasurementObj().getLongProp() );
			objTempChannel.setShortDescription( objTempChannel.getMeasurementObj().getProp() );


			// set the bit offset of this channel's data:
			objTempChannel.setBitOffsetInChanData(iBitOffset); 
			objTempChannel.setRawBitOffset( 12 );

			// Set the conversion table (which is shared by alarms):
			objTempChannel.setAlarmValues(getTempAlarmValues());
			// The RH channel reuses the temperature table for setAlarmValues, but its alarm
			// display values come from Xfer on the RH measurement, not from that table.
			objTempChannel.setRawTableInverted(false);
			getLaunchParameters().getAlarmChannel(1).setRawTableInverted(false);

			// set that this channel supports alarms:
			objTempChannel.setAlarmSupported(true);
			// Now set the remaining alarm configuration --
			// 1. check if the alarm channel is enabled:
			objTempChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
			objTempChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());

			// 2. Set the configuration parameters:
			objTempChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
			objTempChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());
			objTempChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax());
			objTempChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(1).getAlarmMin());

			if(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled())
			{
				objTempChannel.setAlarmLowRaw(getLaunchParameters().getAlarmChannel(1).getAlarmLowRaw());
				int[] convert = {getLaunchParameters().getAlarmChannel(1).getAlarmLowRaw()};
				objTempChannel.setAlarmLow(objTempChannel.getObjMeasurement().Xfer(convert));
			}

			if(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled())
			{
				objTempChannel.setAlarmHighRaw(getLaunchParameters().getAlarmChannel(1).getAlarmHighRaw());	
				int[] convert = {getLaunchParameters().getAlarmChannel(1).getAlarmHighRaw()};

				objTempChannel.setAlarmHigh(objTempChannel.getObjMeasurement().Xfer(convert));
			}			

			// 3. Set up the name of the channel.
			objTempChannel.setChannelName(objTag.getChannelName());
			objTempChannel.setLabel(objTag.getChannelName());


			// add the channel to the channel collection:
			m_objChannelCollection.add(objTempChannel);

			iTotalChannels++;

			// move (over) the next place in the bitmap:
			iBitOffset += 12;

		} // end set up the relative humidity sensor



		
		/*************************************************************************
			Battery:
		**************************************************************************/
		
		// create a temporary zero sized channel
		OChannel objTempBatteryChannel =
			new OChannel(8,
							0,
							2,
							5,
							( ( iChannelsEnabled & 4 ) > 0 ), 
							this);

		objTempBatteryChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[2]));
		
		// set the correct info for the battery object:
		objTempBatteryChannel.setObjMeasurement( new OMVoltage_Type4Battery() ); 		
		
		String sensorName = "battery";
		String desc = "logger.battery.voltage.uc";
		objTempBatteryChannel.getOSensorChoices().setUpInternalSensor(sensorName, 
				desc, new OMVoltage_Type4Battery(), false, 5);		

		// set the descriptions for both the channel and all subobjects:
		objTempBatteryChannel.setLongDescription( objTempBatteryChannel.getMeasurementObj().getLongProp() );
		objTempBatteryChannel.setShortDescription( objTempBatteryChannel.getMeasurementObj().getProp() );

		objTempBatteryChannel.setLoggersBatteryChannel(true);
		objTempBatteryChannel.setBitOffsetInChanData(iBitOffset);

		objTempBatteryChannel.setRawBitOffset( 24 );
		
		// add the new channel to the channel collection:
		m_objChannelCollection.add(objTempBatteryChannel);

		// update the channel count:
		iTotalChannels++;
		
		// end the battery channel
		
		
		
		
		/*************************************************************************
			Dew Point Channel:
		**************************************************************************/

		// if both the temperature and the RH channels are enabled:
		if( bTempChannelEnabled && bRHChannelEnabled )
		{
			// create a temporary zero sized channel
			OChannel objTempChannel = new OChannel(12,
										0,
										iTotalChannels,
										6,
										true, 
										this);

			objTempChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[3]));

			
			objTempChannel.setReal(false);

			// add both other channels as this channel's secondary channels:
			objTempChannel.addSecondaryChannelIndex(0);
			objTempChannel.addSecondaryChannelIndex(1);

			objTempChannel.setObjMeasurement(new OMDewPoint_U14()); 

			// set the descriptions for both the channel and all subobjects:
			objTempChannel.setLongDescription( objTempChannel.getMeasurementObj().getLongProp() );
			objTempChannel.setShortDescription( objTempChannel.getMeasurementObj().getProp() );


			// add the new channel to the channel collection:
			m_objChannelCollection.add(objTempChannel);

			iTotalChannels++;

		} // end set up Dew point channel


		// return the total channels, put them in the channel collection:
		return iTotalChannels;

	} // end public method setUpChannels()


	
	//==========================================================================
	/**
	 * This method writes out the channel configuration data for this type of
	 * logger.
	 *
	 * @param os - output stream to write to
	 * @return the tag data, or null if the configuration couldn't be written
	 **/
	@Override
	public byte[] writeChannelConfiguration(DataOutputStream os)
	{
		// declare local variables for setting up the channels:
		short iBitMap = 0x0000;
		OChannel objTempChan = null;
		byte buffTag[] = new byte[7];

		// declare local prop channel objects:
		OChannel objTempChannel = null;
		OChannel objTemperatureAlarmChannel = null;
		OChannel objRHChannel = null;
		OChannel objRHAlarmChannel = null;
		OChannel objBatteryChannel = null;
		OChannel objUnusedTempAlarmChannel = null;
		OChannel objUnusedRHAlarmChannel = null;
		
		
		//----------------------------------------
		// spin through the launch parameters list, find the approriate
		//  temp channel, RH channel, and battery channel:
		//----------------------------------------
		// for(each channel in the launch param's ch. collection)
		int iIndex;
		for(iIndex = 0; 
				iIndex < getLaunchParameters().getChannels().size(); 
					iIndex++)
		{
			// get the temporary channel we have:
			objTempChan = getLaunchParameters().getChannels().get(iIndex);
			
			// if the current channel is the temperature channel, save that 
			//  off as the temperature channel
			if(objTempChan.getChannelTypeIdentifier() == 1)
			{
				objTempChannel = objTempChan;
			}
			// else if the current channel is the RH channel, save that 
			//  off as the RH channel
			else if(objTempChan.getChannelTypeIdentifier() == 2)
			{
				objRHChannel = objTempChan;
			}
			// else if the current channel is the battery channel:
			else if(objTempChan.getChannelTypeIdentifier() == 5)
			{
				objBatteryChannel = objTempChan;
			}
			//else do nothing, for other channels
			
		} // end for(each channel in ch. collection)

		// now we have to spin through the launch parameters alarm list, to
		//  determine the appropriate alarm channels:
		// for(each channel in the launch param's alarm chan. list)
		for(iIndex = 0; 
			iIndex < ((ArrayList<OChannel>) getLaunchParameters().getAlarmChannelList()).size(); 
				iIndex++)
		{
			// get the temporary channel we have:
			objTempChan = ( (ArrayList<OChannel>) getLaunchParameters().getAlarmChannelList()).get(iIndex);
			
			// if we have a temperature channel to alarm on, and the current 
			//  channel is the temperature alarm channel:
			if( (objTempChannel != null) && 
				(objTempChan.getChannelTypeIdentifier() == 1) )
			{
				objTemperatureAlarmChannel = objTempChan;
			}
			// else if we have an RH channel, and this is the RH alarm channel:
			else if( (objRHChannel != null) && 
					 (objTempChan.getChannelTypeIdentifier() == 2) )
			{
				objRHAlarmChannel = objTempChan;
			}
			// else if this is a temperature alarm channel without a 
			//  temperature channel, hold on to it:
			else if(objTempChan.getChannelTypeIdentifier() == 1)
			{
				objUnusedTempAlarmChannel = objTempChan;
			}
			// else if this is an RH alarm channel without an RH channel, 
			//  hold on to it:
			else if(objTempChan.getChannelTypeIdentifier() == 2)
			{
				objUnusedRHAlarmChannel = objTempChan;
			}
			// else, do nothing with the other channel IDs
			
		} // end for(each channel in the launch param's alarm chan. list)
		
		// clear the raw alarm values of the unused alarm channels:
		if( objUnusedTempAlarmChannel != null )
		{
			objUnusedTempAlarmChannel.setAlarmHighRaw((short) -1);
			objUnusedTempAlarmChannel.setAlarmLowRaw((short) -1);
		}
		
		if( objUnusedRHAlarmChannel != null )
		{
			objUnusedRHAlarmChannel.setAlarmHighRaw((short) -1);
			objUnusedRHAlarmChannel.setAlarmLowRaw((short) -1);
		}
		
		// try to write out the device configuration:
		try
		{
			//----------------------------------------
			// set up the temp channel, channel 1:
			//----------------------------------------
			os.writeShort(0x8816);
			os.writeByte(0);

			os.writeShort(0x8888);
			os.writeByte(0);

			os.writeShort(0x880B);
			os.writeByte(1);

			// if the temperature channel object is not null and is enabled, 
			//  set up it's channel values:
			if(objTempChannel != null && objTempChannel.isEnabled())
			{
				os.writeByte(1);

				// get the new bitmap value:
				iBitMap += 0x0001;
			}
			else
			{
				os.writeByte(0);
			}

			os.writeShort(0x880C);
			os.writeByte(1);
			os.writeByte(0);

			//      if(temp high alarm is enabled)
			if(objTemperatureAlarmChannel != null && objTemperatureAlarmChannel.isHighAlarmEnabled())
			{
				os.writeShort(0x8826);
				os.writeByte(2);
				// write out the alarm threshold, converted to the HOBO 
				//  encoded value:
				short lThreshold = (short) OChannel.convertSensorValueToRaw(this.getTempAlarmValues() ,
													 objTemperatureAlarmChannel.getAlarmHigh());


				// The table is sorted ascending, but the temperature raw scale runs the other way,
				// so the index is mirrored: with a 4094-entry table, index 100 becomes |100 -
				// 4094| - 1 = 3993.
				lThreshold = (short) (Math.abs(lThreshold - getTempAlarmValues().length) - 1);
				os.writeShort(lThreshold);
				// write out limit's sample to alarm on:
				os.writeShort(0x8823);
				os.writeByte(2);
				os.writeShort(objTemperatureAlarmChannel.getLockoutHighAlarm());     
			}
			else
			{
				os.writeShort(0x8826);
				os.writeByte(2);
				// if not enabled, write out -1 as the value:
				os.writeShort(-1);
				// write out limit's sample to alarm on:
				os.writeShort(0x8823);
				os.writeByte(2);
				os.writeShort(1);
			}


			//      if(temp low alarm is enabled)
			if(objTemperatureAlarmChannel != null && objTemperatureAlarmChannel.isLowAlarmEnabled())
			{
				os.writeShort(0x8825);
				os.writeByte(2);
				// write out the alarm threshold, converted to the HOBO 
				//  encoded value:
				short lThreshold = (short) OChannel.convertSensorValueToRaw(this.getTempAlarmValues(), objTemperatureAlarmChannel.getAlarmLow());
				lThreshold = (short) (Math.abs(lThreshold - getTempAlarmValues().length) - 1);
				os.writeShort(lThreshold);
				
				// write out limit's sample to alarm on:
				os.writeShort(0x8824);
				os.writeByte(2);
				os.writeShort(objTemperatureAlarmChannel.getLockoutLowAlarm());     
			}
			else
			{
				os.writeShort(0x8825);
				os.writeByte(2);
				// if not enabled, write out -1 as the value:
				os.writeShort(-1);
				// write out limit's sample to alarm on:
				os.writeShort(0x8824);
				os.writeByte(2);
				os.writeShort(1);
			}
			
			// set the channel name, if available:
			// if the temperature channel is available, and it's channel name 
			//  is not null:
			if( (objTempChannel != null) && (objTempChannel.getChannelName() != null) )
			{
				// write out 88B5 and the channel name:
				os.writeShort(0x88B5);

				byte[] tempName = objTempChannel.getChannelName().getBytes();
				os.writeByte(tempName.length);
				os.write(tempName);
			}

			// send the end of the channel session:
			os.writeShort(0x8811);
			os.writeByte(0);

			//----------------------------------------
			// set up the RH channel:
			//----------------------------------------
			// write out the starting session for this channel:
			os.writeShort(0x8816);
			os.writeByte(0);
			os.writeShort(0x8888);
			os.writeByte(0);
			os.writeShort(0x880B);
			os.writeByte(1);

			// if the RH channel object is not null and is enabled, set up 
			//  it's channel values:
			if(objRHChannel != null && objRHChannel.isEnabled())
			{
				os.writeByte(1);
				// get the new bitmap value:
				iBitMap += 0x0002;
			}
			else
			{
				os.writeByte(0);
			}

			os.writeShort(0x880C);
			os.writeByte(1);
			os.writeByte(0);

			//      if(RH high alarm is enabled)
			if(objRHAlarmChannel != null && objRHAlarmChannel.isHighAlarmEnabled())
			{
				os.writeShort(0x8826);
				os.writeByte(2);
				// write out the alarm threshold, converted to the HOBO 
				//  encoded value:
				short lThreshold = (short) OChannel.convertSensorValueToRaw(this.getRHAlarmValues(), objRHAlarmChannel.getAlarmHigh());
			
				// The same mirroring is applied to the RH table, even though the RH channel is
				// marked as not inverted in setUpChannels.
				lThreshold = (short) (Math.abs(lThreshold - getRHAlarmValues().length) - 1);
				os.writeShort(lThreshold);
				
				// write out limit's sample to alarm on:
				os.writeShort(0x8823);
				os.writeByte(2);
				os.writeShort(objRHAlarmChannel.getLockoutHighAlarm());     

			}
			else
			{
				os.writeShort(0x8826);
				os.writeByte(2);
				// if not enabled, write out -1 as the value:
				os.writeShort(-1);
				// write out limit's sample to alarm on:
				os.writeShort(0x8823);
				os.writeByte(2);
				os.writeShort(1);
			}


			//      if(RH low alarm is enabled)
			if(objRHAlarmChannel != null && objRHAlarmChannel.isLowAlarmEnabled())
			{
				os.writeShort(0x8825);
				os.writeByte(2);
				// write out the alarm threshold, converted to the HOBO 
				//  encoded value:
				short lThreshold = (short) OChannel.convertSensorValueToRaw(this.getRHAlarmValues(), objRHAlarmChannel.getAlarmLow());
				
				lThreshold = (short) (Math.abs(lThreshold - getRHAlarmValues().length) - 1);
				os.writeShort(lThreshold);
				
				// write out limit's sample to alarm on:
				os.writeShort(0x8824);
				os.writeByte(2);
				os.writeShort(objRHAlarmChannel.getLockoutLowAlarm());     
			}
			else
			{
				os.writeShort(0x8825);
				os.writeByte(2);
				// if not enabled, write out -1 as the value:
				os.writeShort(-1);
				// write out limit's sample to alarm on:
				os.writeShort(0x8824);
				os.writeByte(2);
				os.writeShort(1);
			}

			
			// set the channel name, if available:
			// if the RH channel is available, and it's channel name is not 
			//  null or empty:
			if( (objRHChannel != null) && 
				(objRHChannel.getChannelName() != null) && 
				(objRHChannel.getChannelName().length() > 0) )
			{
				os.writeShort(0x88B5);

				byte[] tempName = objRHChannel.getChannelName().getBytes();
				os.writeByte(tempName.length);
				os.write(tempName);                  
			}

			// send the end of the channel session:
			os.writeShort(0x8811);
			os.writeByte(0);

			//----------------------------------------
			// set up the Battery channel:
			//----------------------------------------
			// write out the starting sequence of this channel's programming:
			os.writeShort(0x8816);
			os.writeByte(0);
			os.writeShort(0x8888);
			os.writeByte(0);
			os.writeShort(0x880B);
			os.writeByte(1);

			// if the battery channel object is available, and it is enabled:
			if(objBatteryChannel != null && objBatteryChannel.isEnabled())
			{
				os.writeByte(1);
				// set the bitMap portion for this channel:
				iBitMap += 0x0004;
			}
			else
			{
				os.writeByte(0);
			}

			os.writeShort(0x880C);
			os.writeByte(1);
			os.writeByte(0);

			// send the end of the channel session:
			os.writeShort(0x8811);
			os.writeByte(0);

			//----------------------------------------
			//  Write out the launch options:
			//----------------------------------------
			boolean contactsNC = getLaunchParameters().getContactsNormallyClosed();

			os.writeShort(0x885C);
			os.writeByte(1);
			os.writeByte(contactsNC ? 1 : 0);

			boolean bPermanentAlarm = getLaunchParameters().getAlarmUntilHostContact();

			os.writeShort(0x885D);
			os.writeByte(1);
			os.writeByte(bPermanentAlarm ? 1 : 0);

			os.writeShort(0x885E);
			os.writeByte(1);
			os.writeByte(getLaunchParameters().getLowBatteryAlarms() ? 1 : 0);

			// Temperature Units (1 - C, 0 - F)
			os.writeShort(0x885F);
			os.writeByte(1);
			// The unit byte is 1 for Celsius and 0 for US units.
			os.writeByte(getLaunchParameters().getUSUnits() ? 0 : 1);

			// attempt to read in the EEPROM Data
			byte buffEEPROMReadData[] = readEEPROMData();
			// if unable to read in the EEPROM data:
			if(buffEEPROMReadData == null)
			{
				// print out an error message:
				JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(932));
				
				// write out some logger messaging:
				getOnsetSystem().writeLoggingMessage("Error reading EEPROM device.");
				
				// return a null buffer:
				return null;
			}
			// else, if the EEPROM data doesn't start with 0x88 0x60 0x09, 
			//  it has been corrupted:
			else if(buffEEPROMReadData[0] != (byte) 0x88 || buffEEPROMReadData[1] != (byte) 0x60 || buffEEPROMReadData[2] != (byte) 0x09)
			{
				// print out an error message:
				JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(933));
				
				// write out some logger messaging:
				getOnsetSystem().writeLoggingMessage("EEPROM data is corrupted: ");
					
				// return a null buffer:
				return null;
			}

			// write out the first 12 bytes of the EEPROM data:
			os.writeShort(0x8830);
			os.writeByte(0);
			os.writeShort(0x8888);
			os.writeByte(0);
			// Only the first 12 bytes of the EEPROM image are copied into the configuration.
			os.write(buffEEPROMReadData, 0, 12);

			os.writeShort(0x8811);
			os.writeByte(0);
			
		} 
		// catch any exceptions that were thrown while trying to write out 
		//  this device's config:
		catch (Exception objEx)
		{
			// Any failure during writing returns null, discarding the bitmap.
			return null;
		}

		// make the tag data:
		byte starTag[] = new byte[9];

		// add the header data:
		starTag[0] = (byte) (iBitMap >> 8);
		// Big-endian split of the bitmap: with temp, RH and battery enabled, iBitMap is 0x0007,
		// giving bytes 0x00 and 0x07.
		starTag[1] = (byte) (iBitMap);

		// Bytes 2-8 of the tag come from buffTag, which is never filled here, so they are always
		// zero; only the two bitmap bytes carry information.
		for(int i = 0, j = 2; i < 7; i++, j++)
			starTag[j] = buffTag[i];

		return starTag;
		
	} // end public method writeChannelConfiguration()




	//==========================================================================
	/**
	 * This method creates the appropriate temperature array for this logger.
	 **/
	@Override
	protected void createTemperatureArray()
	{
		// use for passing into the conversion routine.
		int buffer[] = new int[2];
		buffer[0] = buffer[1] = 0;

		// create the array:
		this.m_dblTempAlarmValues = new double[4094];

		// measurement used for the conversion:
		OMTemp_U14_002 objMeas = new OMTemp_U14_002(4095.0, -1);

		// Only raw values 0-4093 are tabled; 4094 marks an absent sensor in setUpChannels and is
		// left out.
		for(int i = 0; i < 4094; i++)
		{
			buffer[0] = i;

			try
			{
				this.m_dblTempAlarmValues[i] = objMeas.Xfer(buffer);

			}
			catch(Exception objEx)
			{
				// A raw value that the conversion rejects is stored as NaN; Arrays.sort places NaN
				// after every number, so such entries end up at the top of the table.
				this.m_dblTempAlarmValues[i] = Double.NaN;

			}

		} // end for(i)

		// write a message to the output stream (if we are set to do so):
		if( getOnsetSystem().getLogMessageLevel().intValue() >
				Level.SEVERE.intValue() )
		{
			// These loops log one line for each of the 4094 entries and run only when the log
			// level is finer than SEVERE.
			for(int i = 0; i < this.m_dblTempAlarmValues.length; i++)
				getOnsetSystem().writeLoggingMessage("Raw=" + i + ", realC=" + this.m_dblTempAlarmValues[i]);
		}

		// sort the values:
		Arrays.sort(this.getTempAlarmValues());

		// write a message to the output stream (if we are set to do so):
		if( getOnsetSystem().getLogMessageLevel().intValue() >
				Level.SEVERE.intValue() )
		{
			for(int i = 0; i < this.m_dblTempAlarmValues.length; i++)
				getOnsetSystem().writeLoggingMessage("Raw=" + i + ", realC=" + this.m_dblTempAlarmValues[i]);
		}

	} // end protected method createTemperatureArray()



	//==========================================================================
	/** 
	 * This logger has no prelaunch warnings.
	 * 
	 * @param boolChannelsEnabled - this is the Array of channels, summarized 
	 * for whether they are enabled for logging or not.
	 * @return always null.
	 **/
	@Override
	public int[] getPrelaunchWarning(boolean boolChannelsEnabled[])
	{
		// Always null: this logger reports no prelaunch warnings, whatever channels are enabled.
		return null;

	} // end getPrelaunchWarning() method 



} // end public class OLoggerUF310 class declaration
