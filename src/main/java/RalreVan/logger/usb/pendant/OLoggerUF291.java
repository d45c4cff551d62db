/*
 * Models a two-channel USB pendant logger with a temperature channel and a battery channel.
 * initObject sets memory geometry, identity, time zone, event text and a temperature lookup table.
 * setUpChannels builds the two OChannel objects, taking their enable bits either from a live
 * GETCHAN reply or from header tags. Alarm settings travel as tagged parameter groups:
 * writeChannelConfiguration and constructSensorData write them, and deviceSpecificSetup parses the
 * first such group back into an alarm channel. The table built by createTemperatureArray and read
 * through getTempAlarmValues is used by all three to map raw thresholds to and from temperatures.
 */
package RalreVan.logger.usb.pendant;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.OLogger;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerUF291 extends OLoggerUSB
{
	public OLoggerUF291()
	{
	}

	/**
	 * Runs the parent constructor, then initObject; because the call is virtual, a subclass's
	 * initObject override is the one that runs here.
	 */
	public OLoggerUF291( OnsetSystem onsetSystem, ODevice usbDevice )
	{
		super( onsetSystem, usbDevice );
	initObject( onsetSystem, usbDevice );
	}
	
	@Override
	public void initObject( OnsetSystem onsetSystem, ODevice usbDevice )
	{
		super.initObject( onsetSystem, usbDevice );
		getConnection( onsetSystem, usbDevice );

		setMemorySize( LOGGER_MEMORY_SIZE );		// in bytes
		setNativeMemorySize( LOGGER_MEMORY_SIZE );
		// Reads the size back through the inherited getter after setting it: 65536 / 64 = 1024.
		setLastBlockNumber( (super.getMemorySize() / LOGGER_BLOCK_SIZE) );

		// all Pendants have two channels:
		m_objChannelCollection = new ArrayList< OChannel >( 2 );		
		
		// Sized for the whole logger memory plus the signature bytes: 65536 + 256 = 65792.
		m_objResponseData = new OResponseData( LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE );

		setProductID( LOGGER_DEVICE_ID );
		this.setFirmwareVersionNumber( (short) usbDevice.getVersionNumber() );
		setManufacturer( new String( OLoggerUSB.LOGGER_MFG_NAME ) );

		setProductName( new String( LOGGER_PRODUCT_NAME ) );
		setDeploymentCount( 0 );
		setReadDelay( 500 );

		setCreationDate( Calendar.getInstance() );
		TimeZone tz = TimeZone.getDefault();
		// getRawOffset is in milliseconds and ignores daylight saving, so a zone at UTC−5 stores
		// −18000 seconds; DST is recorded separately on the next line.
		setStartTZOffset( tz.getRawOffset() / 1000 );

		// The DST flag is judged at the creation date just stored, so setCreationDate has to run
		// first.
		setTZisDST( tz.inDaylightTime( getCreationDate().getTime() ) );
		// TimeZone.getDisplayName() gives the long standard-time name in the default locale, even
		// while DST is in effect.
		setStartTZString( new String( tz.getDisplayName() ) );
		
		setDTFBehavior( LOGGER_DTF_BEHAVIOR );
		setDTFVersion( LOGGER_DTF_VERSION );

		setStartBattery( LOGGER_START_BATTERY );
		
		setTempAlarmSupported( true );
		
		// The table must exist before any alarm conversion, since setUpChannels,
		// writeChannelConfiguration and deviceSpecificSetup all index into it.
		createTemperatureArray();
		 
		// event 0: coupler detached, event 1: coupler attached
		getEventEntry( (byte) 0 ).setDescription( olmessageBundle.getString("coupler.detached") );
		getEventEntry( (byte) 1 ).setDescription( olmessageBundle.getString("coupler.attached") );

		// Only analog external sensors are offered, taken from the shared SensorListInterface
		// instance.
		OExternalSensor.SENSOR_TYPE[] validTypes = { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };
		this.m_externalSensorTable = SensorListInterface.useInstance().getSensorList( validTypes );

	}
	
	/**
	 * These constants are hidden, not overridden, by same-named fields in subclasses, so code in
	 * this class always reads its own values; a subclass has to re-apply its values after
	 * super.initObject.
	 */
	protected final short LOGGER_DEVICE_ID = 0x0123;
	protected final String LOGGER_PRODUCT_NAME = "HOBO Pd-001 (UA-001-64) Temp";
	protected final String LOGGER_CODE_NAME = "Trip";
	protected final short LOGGER_VERSION_NUMBER = 1;					// version 1 - original
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
	protected final short LOGGER_DTF_VERSION = 0x01;					// DTF 1.0
	protected final float LOGGER_START_BATTERY = (float)3.02;
	protected final short DEFAULT_LOCKOUT_LOW = 1;					// default number of samples for lockout
	protected final short DEFAULT_LOCKOUT_HIGH = 1;					// default number of samples for lockout

	protected final int LOGGER_BLOCK_SIZE = 64;
	/**
	 * 65536 bytes, which is 1024 blocks of LOGGER_BLOCK_SIZE.
	 */
	protected final int LOGGER_MEMORY_SIZE = (64 * 1024);

	protected final int CFR_SIGNATURE_SIZE = 256;

	/**
	 * Each sample packs the temperature's 10 bits first and the battery's 8 bits after them, per
	 * the bit offsets below.
	 */
	protected final int UF291_TEMP_CHAN_BITS = 10;
	protected final int UF291_BATT_CHAN_BITS = 8;

	protected final int BITS_PER_SAMPLE_DFLT	= 10;

	protected final int UF291_TEMP_OFFSET	= 0x00;
	protected final int UF291_BATT_OFFSET	= 0x01;
	/**
	 * Count of tag groups scanned in setUpChannels, and the value it returns.
	 */
	protected final int UF291_CHAN_COUNT	= 0x02;			

	protected final int UF291_TEMP_BIT_OFFSET	= 0;
	/**
	 * 0 + 10 = 10, so the battery field starts right after the temperature field.
	 */
	protected final int UF291_BATT_BIT_OFFSET	= (UF291_TEMP_BIT_OFFSET + UF291_TEMP_CHAN_BITS);

	/**
	 * Only the temperature channel is set up with alarm support.
	 */
	public final int ALARM_CHANNEL_COUNT = 1;	

	/**
	 * ObjectId suffixes, indexed by TEMP_CHANNEL_INDEX and BATTERY_CHANNEL_INDEX.
	 */
	protected final String[] ASN1_CHANNEL_IDS	= { "1.1",  "2.1" };

	protected final byte TEMP_CHANNEL_INDEX	= 0;
	protected final byte BATTERY_CHANNEL_INDEX	= 1;

	@Override
	public String getModel()
	{
		return LOGGER_PRODUCT_NAME;
	}

	@Override
	public int getAlarmChannelCount()
	{
		return ALARM_CHANNEL_COUNT;		
	}

	/**
	 * Rebuilds m_objChannelCollection and returns 2. Enable bits come from the device only while
	 * it is running and its header was not recovered; otherwise they come from the header tag
	 * groups.
	 */
	@Override
	public
	int setUpChannels() throws OException
	{
		int wChanMask = 0;

		if ( isRunning() && !wasHeaderRecovered() )
		{
			try
			{
				wChanMask = executeGETCHANCommand();
			} catch ( Exception e )
			{
				// Any failure of the GETCHAN exchange is rewrapped as OException(2, 2014), keeping
				// the original message.
				throw new OException( 2, 2014, e.getMessage() );
			}
		}
		else
		{
			// Bit i of the mask mirrors tag group i, and a missing group leaves its bit clear. If
			// group 0 is found and enabled and group 1 is disabled, the mask ends as 0x01.
			int mask = 0x01;
			// no logger header
			
		  	// add bits in mask; wChanMask will make the decision
  			for ( int i = 0; i < UF291_CHAN_COUNT; ++i )
  			{
  				OChannelTag objTag = new OChannelTag();
  				if ( objTag.getGroupData( m_objTagDataList.getTagList(), i ) )
  				{
  					if( objTag.isEnabled() )
  					{
  						wChanMask |= mask;
  					}
  				}
  				mask <<= 1;
  			}
		}

		// Clearing first makes repeated calls replace the channels instead of appending to them.
		if ( m_objChannelCollection.size() > 0 )
				m_objChannelCollection.clear();
			
		OChannel objChannel;

		// Bit 0 enables temperature and bit 1 enables battery.
		boolean bEnable = (wChanMask & 0x1) > 0;
		objChannel = new OChannel(UF291_TEMP_CHAN_BITS, UF291_TEMP_BIT_OFFSET, TEMP_CHANNEL_INDEX, 1, bEnable, this );

		objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX] ) );
		OChannelTag objTag = new OChannelTag();
		// Tag group 0 is read only for the name set as channel name and label further down.
		objTag.getGroupData( m_objTagDataList.getTagList(), UF291_TEMP_OFFSET );


		objChannel.setObjMeasurement(new OMTemp_Thermistor(1024.0d, -1));
		// The minimum working raw (909) lies above the maximum (169), in line with the raw table
		// being flagged inverted below.
		objChannel.getObjMeasurement().setMinWorkingRaw( 909 );
		objChannel.getObjMeasurement().setMaxWorkingRaw( 169 );
		objChannel.getOSensorChoices().setUpInternalSensor( "temp", "temperature", objChannel.getObjMeasurement(), false, 1 );

		objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
		objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );
		objChannel.setBitOffsetInChanData( UF291_TEMP_BIT_OFFSET );
	    objChannel.setRawBitOffset( UF291_TEMP_BIT_OFFSET );  	    
		objChannel.setAlarmValues( getTempAlarmValues() );
		objChannel.setRawTableInverted( true );
		// The inverted flag is set on both the data channel and the launch parameters' alarm
		// channel 0.
		getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).setRawTableInverted(true);
		
		objChannel.setAlarmSupported(true);

		// Alarm state is copied from the launch parameters' alarm channel 0.
		objChannel.setHighAlarmEnabled( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isHighAlarmEnabled() );
		objChannel.setLowAlarmEnabled( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isLowAlarmEnabled() );
		objChannel.setAlarmMode( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmMode() );
		objChannel.setNumSamplesHighAlarm( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getLockoutHighAlarm() );
		objChannel.setNumSamplesLowAlarm( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getLockoutLowAlarm() );
		objChannel.setAlarmMax( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmMax() );
		objChannel.setAlarmMin( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmMin() );
		// Raw thresholds and their converted temperatures are copied only for alarms that are
		// enabled; convertRawToTemp looks the raw index up in the alarm table.
		if ( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isLowAlarmEnabled() )
		{
			objChannel.setAlarmLowRaw( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmLowRaw() );
			objChannel.setAlarmLow( OChannel.convertRawToTemp( objChannel.getAlarmValues(), getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmLowRaw() ) );
		}
		if ( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isHighAlarmEnabled() )
		{
			objChannel.setAlarmHighRaw( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmHighRaw() );
			objChannel.setAlarmHigh( OChannel.convertRawToTemp( objChannel.getAlarmValues(), getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmHighRaw() ) );
		}

		objChannel.setChannelName( objTag.getChannelName() );
		objChannel.setLabel( objTag.getChannelName() );

		m_objChannelCollection.add( objChannel );

		// Battery channel: 8 bits at offset 10, marked as the logger's own battery, with no alarm
		// setup.
		bEnable = (wChanMask & 0x2) > 0;
		
		objChannel = new OChannel(UF291_BATT_CHAN_BITS, UF291_BATT_BIT_OFFSET, BATTERY_CHANNEL_INDEX, 5, bEnable, this );

		objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX] ) );

		objChannel.setObjMeasurement( new OMVoltage_StdBattery() );

		objChannel.getOSensorChoices().setUpInternalSensor( "battery", "logger.battery.voltage.uc", objChannel.getObjMeasurement(), false, 5 );

		objChannel.setLongDescription( objChannel.getMeasurementObj().getLongProp() );
		
		objChannel.setShortDescription( objChannel.getMeasurementObj().getProp() );

		objChannel.setLoggersBatteryChannel( true );

		objChannel.setBitOffsetInChanData( UF291_BATT_BIT_OFFSET );
	    objChannel.setRawBitOffset( UF291_BATT_BIT_OFFSET );

		m_objChannelCollection.add( objChannel );

		return UF291_CHAN_COUNT;
	}
	
	/**
	 * Adds 24 bytes to the parent's estimate; if the parent throws, the exception is swallowed and
	 * the result is just 24.
	 */
	@Override
	public int getPotentialHeaderSize()
	{
		int nSize = 0;
		try
		{
			nSize = super.getPotentialHeaderSize();
		}
		catch (Exception e)
		{
			
		}
		return ( nSize + 24 );
	}
	
	/**
	 * Writes both channels as tag groups that open with CREATE_PARAMETER and close with
	 * DELETE_PARAMETER. Each tag is a 16-bit id, a one-byte length and that many value bytes.
	 * Returns a 9-byte reply, or null if any write throws; in that case the stream may already
	 * hold part of a group.
	 */
	@Override
	public byte[] writeChannelConfiguration( DataOutputStream objRepliesStream )
	{
		short nChanMask = 0;
		
		try
		{
			OChannel objChannel = this.getLaunchParameters().getChannel( this.TEMP_CHANNEL_INDEX );

			objRepliesStream.writeShort( 0x8816 );   // CREATE_PARAMETER
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x8888 );
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x880b );
			objRepliesStream.writeByte( 1 );
	    	// The enable byte and mask bit 0 follow entry 0 of the launch channel list; if that
	    	// entry is missing, get throws and the method returns null.
	    	if ( this.getLaunchParameters().getChannels().get( 0 ).isEnabled() )
	    	{
				objRepliesStream.writeByte( 1 );
				nChanMask |= 0x01;
			}
			else
				objRepliesStream.writeByte( 0 );

			objRepliesStream.writeShort( 0x880c );
			objRepliesStream.writeByte( 1 );
			objRepliesStream.writeByte( 0 );

//  if the alarm is disabled, it needs a value of 0xffff
//  if lockout low alarm = 0x8824
//  if lockout high alarm = 0x8823
    	if (getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isHighAlarmEnabled())
    	{	        
    		objRepliesStream.writeShort( 0x8826 );
    		objRepliesStream.writeByte( 2 );
    		// Converts the high threshold to a table index and then mirrors it. With a 1023-entry
    		// table, index 100 becomes |100 − 1023| − 1 = 922, and index 0 becomes 1022.
    		short raw = (short)OChannel.convertSensorValueToRaw(getTempAlarmValues(), getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmHigh());
    		raw = (short) (Math.abs( raw - getTempAlarmValues().length) -1);
    		objRepliesStream.writeShort( raw );

    		objRepliesStream.writeShort( 0x8823 );
    		objRepliesStream.writeByte( 2 );
    		objRepliesStream.writeShort( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getLockoutHighAlarm());
    	}
    	else
        {
        	// A disabled alarm is sent as threshold 0xFFFF with a lockout of 1.
        	objRepliesStream.writeShort( 0x8826 );
            objRepliesStream.writeByte( 2 );
            objRepliesStream.writeShort( (short) 0xFFFF);
        	objRepliesStream.writeShort( 0x8823 );
            objRepliesStream.writeByte( 2 );
            objRepliesStream.writeShort( (short)1);
        }


    	if (getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).isLowAlarmEnabled())
    	{
    		objRepliesStream.writeShort( 0x8825 );
    		objRepliesStream.writeByte( 2);
            short raw = (short)OChannel.convertSensorValueToRaw(getTempAlarmValues(), getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX  ).getAlarmLow());
    		raw = (short) (Math.abs( raw - getTempAlarmValues().length) -1); // raw needs to be inverted
    		objRepliesStream.writeShort( raw );
    		
    		objRepliesStream.writeShort( 0x8824 );
    		objRepliesStream.writeByte( 2);
    		objRepliesStream.writeShort( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getLockoutLowAlarm());
    	}
    	else
    	{
        	objRepliesStream.writeShort( 0x8825 );
            objRepliesStream.writeByte( 2 );
            objRepliesStream.writeShort( (short) 0xFFFF);
        	objRepliesStream.writeShort( 0x8824 );
            objRepliesStream.writeByte( 2 );
            objRepliesStream.writeShort( (short) 1);
    	}

    	// writeByte keeps only the low 8 bits of the alarm mode.
    	objRepliesStream.writeShort( 0x8827 );
        objRepliesStream.writeByte( 1 );
        objRepliesStream.writeByte( getLaunchParameters().getAlarmChannel( TEMP_CHANNEL_INDEX ).getAlarmMode()  );

 		// The name tag is added only when the launch channel and its name both exist. getBytes
 		// uses the platform default charset, and the length byte keeps only the low 8 bits of the
 		// byte count.
 		if ( objChannel != null )
 		{
 			if (objChannel.getChannelName() != null)
 			{
	 			objRepliesStream.writeShort( 0x88b5 ); //NAME
	 			byte[] arrXfer = objChannel.getChannelName().getBytes();
				
				objRepliesStream.writeByte( arrXfer.length );
	
				objRepliesStream.write( arrXfer );
 			}
 		}

			objRepliesStream.writeShort( 0x8811 );	 //DELETE_PARAMETER
			objRepliesStream.writeByte( 0 );

			// Battery group: the same header and enable tags, but no alarm or name tags; its
			// enable state sets mask bit 1.
			objRepliesStream.writeShort( 0x8816 );   // CREATE_PARAMETER
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x8888 );
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x880b );
			objRepliesStream.writeByte( 1 );
	    	if ( this.getLaunchParameters().getChannels().get( 1 ).isEnabled() )
	    	{
				objRepliesStream.writeByte( 1 );
				nChanMask |= 0x02;
			}
			else
				objRepliesStream.writeByte( 0 );

			objRepliesStream.writeShort( 0x880c );
			objRepliesStream.writeByte( 1 );
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x8811 );	 //DELETE_PARAMETER
			objRepliesStream.writeByte( 0 );

		} 
		catch ( Exception e )
		{
			return null;
		}

		// reply: channel mask followed by zeroed bytes
		byte arrRDR[] = new byte[7];
		for ( int i = 0; i < arrRDR.length; ++i )
			arrRDR[ i ] = 0;

		// The reply is the mask, high byte first, followed by seven zeros; with both channels
		// enabled it reads 00 03 00 00 00 00 00 00 00.
		byte arrReply[] = new byte[2 + arrRDR.length];
		int offset = 0;
		arrReply[offset++] = (byte)(nChanMask >> 8);
		arrReply[offset++] = (byte)nChanMask;
		
		for ( int i = 0; i < arrRDR.length; ++i )
			arrReply[ offset++ ] = arrRDR[ i ];

		return arrReply;

	}
	
	/**
	 * Writes the same group layout as writeChannelConfiguration with fixed values: channel 0
	 * enabled, both alarms off (0xFFFF, lockout 1), alarm mode 0, channel 1 disabled and no name.
	 * Returns false if any write throws.
	 */
	@Override
	public
	boolean constructSensorData( DataOutputStream objRepliesStream )
	{
		try
		{
			objRepliesStream.writeShort( 0x8816 );   // CREATE_PARAMETER
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x8888 );
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x880b );
			objRepliesStream.writeByte( 1 );

			objRepliesStream.writeByte( 1 );
			objRepliesStream.writeShort( 0x880c );
			objRepliesStream.writeByte( 1 );
	    	objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x8826 );
			objRepliesStream.writeByte( 2);
			objRepliesStream.writeShort( 0xffff );

			objRepliesStream.writeShort( 0x8825 );
			objRepliesStream.writeByte( 2);
			objRepliesStream.writeShort( 0xffff );

			objRepliesStream.writeShort( 0x8823 );
			objRepliesStream.writeByte( 2 );
			objRepliesStream.writeShort( (short) 1 );
			
			objRepliesStream.writeShort( 0x8824 );
			objRepliesStream.writeByte( 2 );
			objRepliesStream.writeShort( (short) 1 );

		    objRepliesStream.writeShort( 0x8827 );
		    objRepliesStream.writeByte( 1 );
			objRepliesStream.writeByte( 0 );
						
			objRepliesStream.writeShort( 0x8811 );	 //DELETE_PARAMETER
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x8816 );   // CREATE_PARAMETER
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x8888 );
			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x880b );
			objRepliesStream.writeByte( 1 );

			objRepliesStream.writeByte( 0 );
			objRepliesStream.writeShort( 0x880c );
			objRepliesStream.writeByte( 1 );
	    	objRepliesStream.writeByte( 0 );

			objRepliesStream.writeShort( 0x8811 );	 //DELETE_PARAMETER
			objRepliesStream.writeByte( 0 );

		} 
		catch ( Exception e )
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public
	String[] getExternalSensors()
	{
		// One slot, left null.
		return new String[ 1 ];		
	}
	
	public short getWrapCount()
	{
    	return 0;
	}

	@Override
	public
	boolean supportsTriggeredStart()
	{
		return true;	
	}

// button and coupler
	@Override
	public
	boolean hasButton()
	{
		return false;
	}

	@Override
	public
	boolean hasCoupler()
	{
		return true;
	}

	@Override
	public
	boolean hasLED()
	{
		return true;
	}

	@Override
	public
	boolean hasStateBattery()
	{
		return false;
	}

	@Override
	public
	boolean hasAlarmChannels()
	{
		return true;
	}

	@Override
	public
	boolean isASCIIRDSupported()
	{
		return true;
	}

	@Override
	public 
	OLogger.ALARM_TYPE[] getAlarmTypesSupported() 
	{
		// Hysteresis is the only alarm type offered.
		return(new OLogger.ALARM_TYPE[]{OLogger.ALARM_TYPE.HYSTERESIS});
	}
	
	/**
	 * Rebuilds the temperature alarm channel from the first CREATE_PARAMETER group in the header
	 * tags. The channel joins the alarm list before the group is looked up, so it stays there even
	 * when a missing group makes the method return false. A null group still returns true, and
	 * only missing launch parameters log a message.
	 */
	@Override
	public
	boolean deviceSpecificSetup( byte arrLoggerResponses[] )
	{
        if (this.getLaunchParameters() != null)
        {
        	// The channel's id string is this object's hash code in decimal.
        	OChannel objChannel = new OChannel( ((Integer) ( hashCode())).toString() );
            objChannel.setAlarmSupported( true );
            objChannel.setChannelNumber( TEMP_CHANNEL_INDEX );
            objChannel.setChannelTypeIdentifier( 1 );
        	objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ TEMP_CHANNEL_INDEX ] ) );
            getLaunchParameters().getAlarmChannelList().add( objChannel );

            int offset =  m_objTagDataList.findTag( 0x8816, 0, 0);

            if ( offset == -1)
            	return false;
            
            OTagDataGroup objTagGroup = (OTagDataGroup) m_objTagDataList.getTag( offset);
            
            if (objTagGroup != null)
            {
            OTagData objTagData = objTagGroup.getTagInGroup( 0x8823 ,0);
            if (objTagData != null)
            	objChannel.setLockoutHighAlarm(objTagData.getTagShortValue());

            objTagData = objTagGroup.getTagInGroup( 0x8824 ,0);
            if (objTagData != null)
            	objChannel.setLockoutLowAlarm(objTagData.getTagShortValue());

            objTagData = objTagGroup.getTagInGroup( 0x8826 ,0);

            if (objTagData != null)
            {
            	short alarmMaxRaw = objTagData.getTagShortValue();
            	// −1, the 0xFFFF written for a disabled alarm, is kept as is; any other value is
            	// un-mirrored, so 922 goes back to |922 − 1023| − 1 = 100.
            	if (alarmMaxRaw != -1)
            	{
            		alarmMaxRaw = (short) (Math.abs( alarmMaxRaw - getTempAlarmValues().length) -1);
            	}
            	objChannel.setAlarmHighRaw( alarmMaxRaw );
            	
            	if ( objChannel.getAlarmHighRaw() != -1 )
            		objChannel.setHighAlarmEnabled( true );
            	else
            	{
            		// A disabled high alarm parks its raw at the top table index, 1022, so the
            		// temperature set below is the table's last entry.
            		objChannel.setHighAlarmEnabled( false );
            		objChannel.setAlarmHighRaw((short) (getTempAlarmValues().length - 1));
            	}
            	objChannel.setAlarmHigh( OChannel.convertRawToTemp( getTempAlarmValues(), objChannel.getAlarmHighRaw() ) );
            }

            objTagData = objTagGroup.getTagInGroup( 0x8825, 0);

            if (objTagData != null)
            {
            	short alarmMinRaw = objTagData.getTagShortValue();
            	if (alarmMinRaw != -1)
            		alarmMinRaw = (short) (Math.abs( alarmMinRaw - getTempAlarmValues().length) -1);
            	
            	objChannel.setAlarmLowRaw( alarmMinRaw );
            	
            	if ( objChannel.getAlarmLowRaw() != -1 )
            		objChannel.setLowAlarmEnabled( true );
            	else
            	{
            		// A disabled low alarm parks at index 0, the table's first entry.
            		objChannel.setLowAlarmEnabled( false );
            		objChannel.setAlarmLowRaw((short) 0);
            	}
            	objChannel.setAlarmLow( OChannel.convertRawToTemp( getTempAlarmValues(), objChannel.getAlarmLowRaw() ) );
            }

            objTagData = objTagGroup.getTagInGroup( 0x8827, 0);
            if (objTagData != null)
            	objChannel.setAlarmMode(objTagData.getTagByteValue());

            // The alarm limits span the whole table, from its first sorted entry to its last.
            objChannel.setAlarmMin( getTempAlarmValues()[0] );
            objChannel.setAlarmMax( getTempAlarmValues()[ getTempAlarmValues().length -1 ] );
            }

        	return true;
        }
    	getOnsetSystem().writeLoggingMessage( "deviceSpecificSetup failed on OAlarmChannel object creation" );
    	return false;

	}

	//TODO: finish this method
	@Override
	public
	boolean deviceSpecificSerialize( DataOutputStream objDataStream )
	{
		getOnsetSystem().writeLoggingMessage( Level.ALL, "Maybe TODO Implement  deviceSpecificSerialize  in OLoggerUF291.java");
		
		return true;
	}
 
	/**
	 * Fills a table of 2^10 − 1 = 1023 entries, covering raw 0 to 1022, with the thermistor
	 * conversion of each raw value. It stores NaN where a conversion throws, then sorts the table
	 * ascending. Arrays.sort puts NaN entries last, so after sorting an index need not equal the
	 * raw value it came from.
	 */
	protected
	void createTemperatureArray() 
    { 
        // Only the first slot changes per raw value; the second stays 0 for every call.
        int [] arrSamples = new int[]{0, 0};  
        int max = (int)(Math.pow( 2, UF291_TEMP_CHAN_BITS ) - 1);

    	m_dblTempAlarmValues = new double[ max ];
    	OMTemp_Thermistor objM = new OMTemp_Thermistor( 1024.0d, -1 );
    	
        for ( int i = 0; i < max; ++i )
        {
        	arrSamples[0] = i;
        		       
        	try	
        	{
            	m_dblTempAlarmValues[ i ] = objM.Xfer( arrSamples );
        	} 
        	catch (Exception e)
        	{
        		m_dblTempAlarmValues[ i ] = Double.NaN;
        	}        	
        }
        
        Arrays.sort( getTempAlarmValues() );
     }	
	
	/**
	 * Static, so a subclass can hide it but not override it.
	 */
	public static boolean isBlinkable()
	{
		return false;
	}

}
