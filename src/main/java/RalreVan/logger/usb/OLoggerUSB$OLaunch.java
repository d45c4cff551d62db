package RalreVan.logger.usb;

import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.view.Brand;

import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.TagTable;
import RalreVan.logger.usb.wrap.OLoggerUFWrap;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9219;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerUSB$OLaunch extends Thread
{
	private OLogger logger = null;
	private OMessenger messenger = null;
	private OLaunchParameters launchParameters;
	private OLoggerUSB owner;

	/**
	 * Constructor
	 */
	protected OLoggerUSB$OLaunch(OLoggerUSB owner, OMessenger messenger, OLaunchParameters params, OLogger logger)
	{
		super();
		this.owner = owner;
		this.messenger = messenger;
		this.launchParameters = params;
		this.logger = logger;
		
	}//OLaunch

	@Override
	public void run()
	{
        int 				lenDataStartStart 	= 0x00;
        int 				lenHeaderSizeStart 	= 0x00;
        int                 nRelaunchDataSize   = -1;
        int 				idxRelaunchData     = -1;
		byte				headerMarker[]		= { 72, -1, 66, -1 };			// "H 0xFF B 0xFF"
		String				hoboString 			= "HOBO";
		byte				tempBuffer[] 		= new byte[7];
        ByteArrayOutputStream byteStream 		= new ByteArrayOutputStream();
		DataOutputStream	dataStream 			= new DataOutputStream(byteStream);
		byte				buffer[] 			= new byte[8];
		int					overWriteSuccess	= 0;
		
		// Check to see if the default timezone has been changed.
		//
		owner.checkForDefaultTimeZone();
		
		messenger.setPercentComplete(0);
       	
		// Add a log message for the PC's current time
		//
		logger.getOnsetSystem().writeLoggingMessage("Current time = " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));
    	
    	// digital event channels should have default state and event info
		//
    	if ( owner.getLaunchParameters().isEventStateChannelsOpted() )
    	{
    		OChannel ch = null;
    		
    		for( int i=0; i<2; i++ )
    		{
    			ch = (OChannel)launchParameters.getChannels().get( i );
    			
    			ch.setEventOrStateName( launchParameters.getEventChannels().getEventName() );
    			ch.setChannelHighDescription( launchParameters.getEventChannels().getLine1Open() );
    			ch.setChannelLowDescription( launchParameters.getEventChannels().getLine1Close() );
    			ch.setBitSize( 0 );
    			
    			if ( i == 0 )	// 0th channel
    			{
    				// Whether or not Event Counting is enabled, the channel is written as an
    				// event/state channel. Data processing software should interpret
    				// the sample data accordingly.
    				//
    				ch.setChannelTypeIdentifier( 9 );				
    				ch.setSensorTableIndex( 5 );
    				ch.setEventStepValue( launchParameters.getEventChannels().getEventStepValue() );
    				ch.setEventUnits( launchParameters.getEventChannels().getEventUnits() );
    			}
    			else	// 1st channel
    			{
    				ch.setChannelTypeIdentifier( 10 );				
    				ch.setSensorTableIndex( 4 );
    			}
    		}
    	}
		
		// The time the current logger will be launched with...
		//
		Calendar calModLaunchDate = owner.getLaunchParameters().getNewLaunchTime();
		calModLaunchDate.getTime();
		
		DateFormat dfmtDebug = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
		dfmtDebug.setTimeZone( calModLaunchDate.getTimeZone() );
		logger.getOnsetSystem().writeLoggingMessage("New launch time = " + dfmtDebug.format(calModLaunchDate.getTime()));
		
		// Adjust the launch time for the type of launch being made, and set the delay at the same time.
		//
		System.out.println("Before Switch for setting delay");
		switch ( owner.getLaunchParameters().getLaunchType() )
		{
			case 1:
			case 3:
			{				
				Calendar calCurrentTime = Calendar.getInstance();
				
				// set the delay value to the new launch time minus the current time (seconds)
				//
				long lStartTimeSeconds = calModLaunchDate.getTimeInMillis() / 1000;
				long lCurrentTimeSeconds = calCurrentTime.getTimeInMillis() / 1000;
				// Whole-second difference; e.g. start 12:00:10 and now 12:00:03 gives a delay of
				// 7.
				int nDelaySeconds = (int)(lStartTimeSeconds - lCurrentTimeSeconds);
				
				System.out.println("Start time msecs = " + calModLaunchDate.getTimeInMillis() + ", Current time msecs = " + calCurrentTime.getTimeInMillis());
				
				// The delay is at least one second; launch from the current time
				//
				if ( nDelaySeconds <= 0 )
				{
					nDelaySeconds = 1;
					calModLaunchDate = calCurrentTime;
			
					// Adjust NewLaunchTime
					//
					owner.getLaunchParameters().setNewLaunchTime( calModLaunchDate );													
				}
				
				owner.getLaunchParameters().setDelay( nDelaySeconds );
				
				// subtract the delay seconds from the launch time
				calModLaunchDate.add( Calendar.SECOND, -1 * nDelaySeconds );
				break;
			}
				
			case 2:
				
				// leave the delay empty, as this is an externally triggered event
				//
				owner.getLaunchParameters().setDelay( 0 );
				// Triggered launches record the current time, because the real start is set by the
				// trigger.
				calModLaunchDate = Calendar.getInstance();
				break;	
				
			default:

				owner.getLaunchParameters().setDelay( 1 );
				
				if ( logger instanceof OLoggerUF9219 )				
					calModLaunchDate.add( Calendar.SECOND, 15 );
				break;	
		}
		
		if( owner.m_bUseDefaultTimeZone ) 
		{
			calModLaunchDate.setTimeZone( TimeZone.getTimeZone(owner.m_strDefaultTimeZoneID) );
		}
		 
		owner.getLaunchParameters().getNewLaunchTime();
		
		Calendar calLaunch;
		if( owner.m_bUseDefaultTimeZone ) 
		{
			calLaunch = Calendar.getInstance(TimeZone.getTimeZone(owner.m_strDefaultTimeZoneID));
		}
		else
		{
            calLaunch = Calendar.getInstance();
		}		
		
		// calLaunch holds the same instant as calModLaunchDate but in the zone used for the stored
		// offset and DST flag.
		calLaunch.setTime( calModLaunchDate.getTime() );

		logger.getOnsetSystem().writeLoggingMessage("calLaunchDate launch time = " + dfmtDebug.format(calLaunch.getTime()));
		
		dfmtDebug.setTimeZone( calLaunch.getTimeZone() );
		logger.getOnsetSystem().writeLoggingMessage("Launch time after launch-type adjustment = " + dfmtDebug.format(calModLaunchDate.getTime()));
		logger.getOnsetSystem().writeLoggingMessage("Launch delay = " + owner.getLaunchParameters().getDelay() );
		logger.getOnsetSystem().writeLoggingMessage("First Logging interval = " + owner.getLaunchParameters().getLoggingInterval() );
		
		// Save time zone related data.
		//
		TimeZone tz = calLaunch.getTimeZone();
		
		// getOffset returns milliseconds including DST; e.g. -18000000 becomes -18000 seconds.
		owner.getLaunchParameters().setStartTZOffset( tz.getOffset( calLaunch.getTimeInMillis() ) / 1000 );	// To convert to "Bias" offset in seconds
		
		owner.getLaunchParameters().setTZisDST( tz.inDaylightTime( calLaunch.getTime() ) );
		// The name follows the DST state at the launch instant, so a summer launch stores the
		// daylight name.
		owner.getLaunchParameters().setStartTZString( tz.getDisplayName( owner.getLaunchParameters().isTZisDST(), TimeZone.LONG ) );
		
		// MX devices store the time zone ID instead of the display name
		if(logger.getDevice().isMXDevice()) {
			owner.getLaunchParameters().setStartTZString( tz.getID() );
		}
		
		short	sChanWord;
		int		txtHeaderSize;
		int		startAddress;
		int		endOfHeaderAddress;
        byte    baRelaunchBuffer[];
		
		try
		{
			// The header opens with this 4-byte marker. The same marker is written to address 0
			// before launch and is later replaced with "HOBO".
			dataStream.write( headerMarker, 0, 4 );
			
			// Add new Launch tag data
			//
			for ( int i = 0; i < owner.m_headerTags.length; i++ )
			{
				TagTable tagTable = owner.m_headerTags[ i ];
	
				switch( tagTable.getTagValue() )
				{
				case 34817:

					dataStream.writeShort( 34817 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( 3867 );
					break;
					
				case 34818:							//	Product code - 2 bytes

					dataStream.writeShort( 34818 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( owner.getLaunchParameters().getProductID() );
					break;
	
				case 34819:						//	Version number - 2 bytes
	
					dataStream.writeShort( 34819 );
					dataStream.writeByte( 2 );

					if(logger.getDevice().isUX100Device())
					{
						// USB PIC version in the high byte, firmware version in the low byte
						dataStream.writeShort( (short) ((logger.getDevice().getUSBPicVersionNumber() << 8) +  logger.getDevice().getVersionNumber()) );
					}
    				else if ( logger.getDevice().isMXDevice()) // Use USB PIC version number
					{
						dataStream.writeShort ( logger.getDevice().getUSBPicVersionNumber() );					
					}   		
				    else // Use current version number
    					dataStream.writeShort( owner.getFirmwareVersionNumber() );
					break;
	
				case 34820:						// Manufacturer - variable length
					
					{
					dataStream.writeShort( 34820 );
	
					if ( owner.getLaunchParameters().getManufacturer().length() <= 0 )
						 owner.getLaunchParameters().setManufacturer( OMessageLibrary.getMessage( 4017 ) );
	
					byte manufBuffer[] = owner.getLaunchParameters().getManufacturer().getBytes();
	
					// The length is a single byte, so a value over 255 bytes does not round-trip.
					dataStream.writeByte( manufBuffer.length );
					dataStream.write( manufBuffer );
					}
					break;
	
				case 34821:						// Product name - variable length
					
					dataStream.writeShort( 34821 );
				
					if ( owner.getProductName().length() <= 0 )
					{
						dataStream.writeByte( 0 );
					}
					else
					{
					    byte pnBuffer[] = owner.getProductName().getBytes();
	
					    dataStream.writeByte( pnBuffer.length );
					    dataStream.write( pnBuffer );
					}
					break;
	
				case 34822:						// Serial number - variable length

					dataStream.writeShort( 34822 );

					if ( owner.getLaunchParameters().getSerialNumber() == null )
					{
						// Add device serial # to header, length of field, and content of field
						//
						if ( owner.getDevice().getSerialNumber().length() > 0 )
						{
							byte snBuffer[] = owner.getDevice().getSerialNumber().getBytes();

							dataStream.writeByte( snBuffer.length );
							dataStream.write( snBuffer );
						}
						else
						{
							dataStream.writeByte( 0 );
						}
					}
					else
					{
						byte snBuffer[] = owner.getLaunchParameters().getSerialNumber().getBytes();
	
						dataStream.writeByte( snBuffer.length );
						dataStream.write( snBuffer );
					}
					break;

				case 34823:							// Launch date

					dataStream.writeShort( 34823 );

					dataStream.writeByte( 0x08 );

					// 1) 2 bytes - year, 2 bytes - month, day of month
					// 2) 1 byte for hour, 1 for minute, 1 for second
					// 3) 1 byte - always zero
					//
					buffer[0] = (byte)(calModLaunchDate.get( Calendar.YEAR ) / 100);
					buffer[1] = (byte)(calModLaunchDate.get( Calendar.YEAR ) % 100);
					buffer[2] = (byte)(calModLaunchDate.get( Calendar.MONTH ) + 1);		// Months = 0 to 11
					buffer[3] = (byte)(calModLaunchDate.get( Calendar.DAY_OF_MONTH ));
					buffer[4] = (byte)(calModLaunchDate.get( Calendar.HOUR_OF_DAY ));
					buffer[5] = (byte)(calModLaunchDate.get( Calendar.MINUTE ));
					buffer[6] = (byte)(calModLaunchDate.get( Calendar.SECOND ));				
					buffer[7] = 0;
					dataStream.write( buffer, 0, 8 );
					break;
					
				case 34824:							// Sample interval

					// No interval items writes a 1-second interval. One item writes the single
					// interval. More items each write a full group of interval tags.
					if (owner.getLaunchParameters().getIntervalCount() == 0)
					   {
					        dataStream.writeShort(34824);
					        dataStream.writeByte(4);
					        dataStream.writeInt(1);          
					   }
					else if (owner.getLaunchParameters().getIntervalCount() == 1)
						{

							dataStream.writeShort( 34824 );
							dataStream.writeByte( 4 );
							
							// If the extended log intervals are supported, write the interval as the interval
							// (in seconds) times the proper "sub-multiple".  
							//
							int nLogIntervalInFourBytes;
							if ( owner.isFastLoggingSupported() && owner.getLaunchParameters().getLoggingInterval() < 1 )
								nLogIntervalInFourBytes = (int)(owner.getLaunchParameters().getLoggingInterval() * owner.getPossibleIntervalDivisors()[ 1 ]);
							else	// The log interval should be an integer
								nLogIntervalInFourBytes = (int)owner.getLaunchParameters().getLoggingInterval();
							
							dataStream.writeInt( nLogIntervalInFourBytes );
						}
						else
						{
							for (int g=0; g < owner.getLaunchParameters().getIntervalCount(); g++)
							{
								dataStream.writeShort( 34856 );
								dataStream.writeByte( 0 );
								
								dataStream.writeShort( 34952 );
								dataStream.writeByte( 0 );
								
								dataStream.writeShort( 34824 );
								dataStream.writeByte( 4 );

								dataStream.writeInt((int)owner.getLaunchParameters().getLogIntervalSeconds(g));

								if(owner.getLaunchParameters().getIntervalSamples(g) > 0)
										{
										dataStream.writeShort(34857);
										dataStream.writeByte(4);
									    dataStream.writeInt(owner.getLaunchParameters().getIntervalSamples(g));
										}

								if (owner.getLaunchParameters().getIntervalItem(g).getIntervalDescription().length() > 0)
										{
										dataStream.writeShort(34826);
										byte descBuffer[] = owner.getLaunchParameters().getIntervalItem(g).getIntervalDescription().getBytes();
										dataStream.writeByte( descBuffer.length );
										dataStream.write( descBuffer );
										}
								dataStream.writeShort( 34833 );
								dataStream.writeByte( 0 );
							}
					}
					break;

				case 34825:							// Launch delay

					if ( !logger.getDevice().isMXDevice() )
					{
						dataStream.writeShort( 34825 );
						dataStream.writeByte( 4 );
						dataStream.writeInt( owner.getLaunchParameters().getDelay() );
					}
					break;

				case 34826:

					// Description of launch - variable length
					//
					dataStream.writeShort( 34826 );
					
					if ( owner.getLaunchParameters().getLaunchDescription() == null )
					{
						dataStream.writeByte( 0 );
					}
					else
					{
						byte descBuffer[] = owner.getLaunchParameters().getLaunchDescription().getBytes();
	
						dataStream.writeByte( descBuffer.length );
						dataStream.write( descBuffer );
					}

					break;

				case 34829:							// Start of data - filled in once the header size is known

					dataStream.writeShort( 34829 );
					dataStream.writeByte( 4 );
					// Records where the 4-byte placeholder starts so it can be filled in once the
					// start address is known.
					lenDataStartStart = dataStream.size();
					dataStream.writeInt( 0 );
					break;
				
				case 34830:							// Deployment count
					
					dataStream.writeShort(34830);
					dataStream.writeByte(4);
					// Stores the count this launch will have; the parameters are incremented only
					// after a successful launch.
					dataStream.writeInt(owner.getLaunchParameters().getDeploymentCount() + 1);
					break;
					
				case 34831:							// Creation date
					{
					dataStream.writeShort(34831);
		            dataStream.writeByte(0x08);
		            
		            Calendar calCreateDate = owner.getLaunchParameters().getCreationDate();
		            
		            if ( calCreateDate == null )
		            {
		            	calCreateDate = Calendar.getInstance();
		            	owner.getLaunchParameters().setCreationDate( calCreateDate );
		            }
		            	
		            buffer[0] = (byte)(calCreateDate.get( Calendar.YEAR ) / 100);
		  		  	buffer[1] = (byte)(calCreateDate.get( Calendar.YEAR ) % 100);
		  		  	buffer[2] = (byte)(calCreateDate.get( Calendar.MONTH ) + 1);		// Months = 0 to 11
		  		  	buffer[3] = (byte)(calCreateDate.get( Calendar.DAY_OF_MONTH ));
		  		  	buffer[4] = (byte)(calCreateDate.get( Calendar.HOUR_OF_DAY ));
		  		  	buffer[5] = (byte)(calCreateDate.get( Calendar.MINUTE ));
		  		  	buffer[6] = (byte)(calCreateDate.get( Calendar.SECOND ));
		  		  	buffer[7] = 0;
		  		  	dataStream.write(buffer, 0, 8);
					}
		            break;

				case 34834:							// Time zone offset
				
					dataStream.writeShort( 34834 );
					dataStream.writeByte( 4 );
					dataStream.writeInt( owner.getLaunchParameters().getStartTZOffset() );
					break;
			
				case 34835:							// Daylight savings on
				
					dataStream.writeShort( 34835 );										
					dataStream.writeByte( 1 );
					dataStream.writeBoolean( owner.getLaunchParameters().isTZisDST() );
					break;
			
				case 34836:							// Time zone name
					
					dataStream.writeShort( 34836 );

					if ( owner.getLaunchParameters().getStartTZString() == null )
					{
						String displayName = owner.getLaunchParameters().getNewLaunchTime().getTimeZone().getDisplayName();
						
						if(logger.getDevice().isMXDevice())
							displayName = owner.getLaunchParameters().getNewLaunchTime().getTimeZone().getID();
								
						byte nameBuffer[] = displayName.getBytes();
	
						dataStream.writeByte( nameBuffer.length );
						dataStream.write( nameBuffer );
						
						owner.getLaunchParameters().setStartTZString( displayName );
					}
					else
					{
						byte nameBuffer[] = owner.getLaunchParameters().getStartTZString().getBytes();

						dataStream.writeByte( nameBuffer.length );
						dataStream.write( nameBuffer );
					}
					break;

				case 34843:
	
					dataStream.writeShort( 34843 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( owner.getLaunchParameters().getDTFBehavior() );
					break;

				case 34844:
	
					dataStream.writeShort( 34844 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( owner.getLaunchParameters().getDTFVersion() );
					break;

				case 34845:							// Header size - filled in once the header size is known

					dataStream.writeShort( 34845 );
					dataStream.writeByte( 4 );

					// Offset of the header-size placeholder that is patched after padding.
					lenHeaderSizeStart = dataStream.size();
				
					dataStream.writeInt( 0 );
					break;

				case 34846:							// Battery Voltage
					{
					dataStream.writeShort( 34846 );
					dataStream.writeByte( 4 );

					float fBatteryVoltage = (float)owner.getBatteryVoltageLevel();
					dataStream.writeFloat( fBatteryVoltage );
					// Save the battery voltage at the start
					//
					((OLoggerUSB)logger).setStartBattery( fBatteryVoltage );
					}
					break;

				case 34847:							// Memory size
				
					dataStream.writeShort( 34847 );
					dataStream.writeByte( 4 );
					dataStream.writeInt( logger.getNativeMemorySize() );
					break;

				case 34850:							// Shuttle info - its address is completed later
						
					if(!owner.getDevice().isMXDevice()) {
						nRelaunchDataSize = owner.writeShuttleInfoTag( dataStream, owner.getLaunchParameters() );
						logger.getOnsetSystem().writeLoggingMessage( "Wrote SHUTTLE_INFO tag" );
					}
					break;
					
				case 34868:							// Application name and version
					{
					// Write out the PC's platform name, Application name & version
					dataStream.writeShort( 34868 );

					String strSystemName;
				
					switch( OnsetSystem.getPlatform() )
					{
					case 1:
						strSystemName = "Mac";
						break;
					case 2:
						strSystemName = "Linux";
						break;						
					case 3:
						strSystemName = "Windows";
						break;
					default:
						strSystemName = "Unknown";
						break;
					}

					final byte [] ArrOriginationBuffer = ( Brand.PRODUCT_NAME + " " +  HOBOware.getApplicationModifier() 
										+"-" + Milebex.getApplicationVersion() 
										+ Milebex.getBuildNumber() + "_" 
										+ strSystemName).getBytes();

					dataStream.writeByte( ArrOriginationBuffer.length );
					dataStream.write( ArrOriginationBuffer );	
					}
					break;
				
				case 34869:							// Relaunch commands

					if ( !owner.getDevice().isMXDevice() )
					{
                        // Space is reserved for the commands that are later copied with
                        // copyCommandToRelaunchBuffer; the count must cover every command copied
                        // below or later copies can overrun it.
                        byte nReserveSpace = 0x2;   // Number of relaunch commands to reserve space for
                        if ( logger.getMaxIntervals() > 1 )
                        {
							nReserveSpace++;
						}
                        if ( logger.isEventBurstLoggingSupported() )
                        {
                            nReserveSpace += ( 3 * logger.getAlarmChannelCount());
                        }
                        else if ( logger.isAlarmSupported() )
                        {
                            nReserveSpace += (2 * logger.getAlarmChannelCount());
                        }
                        else if ( logger.supportsSimpleAlarms() )
                        {
                            nReserveSpace += 2;
                        }
                        if ( logger.isFastLoggingSupported() )
                        {
                            nReserveSpace++;
                        }
                        // Called with the reserve flag set true, this asks for the command count
                        // and sends nothing.
                        nReserveSpace += logger.execLoggerSpecificCommands( null, 0, true );

                        idxRelaunchData = owner.writeRelaunchCommandsTag( dataStream, nReserveSpace );
						logger.getOnsetSystem().writeLoggingMessage( "Wrote RELAUNCH_COMMANDS tag, reserving space for " + nReserveSpace + " commands" );
					}
					
					break;

				case 34875:							// Set file signaturing behavior

					if ( logger.getOnsetSystem().getMilebexFrame().getPreferences().getBoolean( "sign_files", PreferencesDialog.bSIGN_FILES ) )
					{
						dataStream.writeShort( 34875 );

						String logUser = System.getProperty( "user.name" );

						// The user.name property is read without a null check, so a missing
						// property fails here.
						if ( logUser.length() <= 0 )
						{
							logUser = "Unknown username";
						}

						byte logUserNameBuffer[] = logUser.getBytes();

						dataStream.writeByte( logUserNameBuffer.length );
						dataStream.write( logUserNameBuffer );
					}
					break;

				case 34915:
				
					dataStream.writeShort(34915);
					dataStream.writeByte(1);
					dataStream.writeByte( owner.getLaunchParameters().getWrapEnabled() ? 1 : 0 );
					break;

				case 34976:							// Software version number
					
					dataStream.writeShort(34976);
                    dataStream.writeByte(2);
                    dataStream.writeShort(OLoggerUtilities.stripVersionDecimals(Milebex.getApplicationVersion()));
                    break;

				case 35005:							// Device firmware version number

					dataStream.writeShort( 35005 );
					dataStream.writeByte( 2 );
					dataStream.writeShort( logger.getDevice().getVersionNumber() );
					break;
				
				default:
		  		
					logger.getOnsetSystem().writeLoggingMessage( Level.FINER, "Advisory - Unhandled tag type encountered, " + Integer.toHexString( tagTable.getTagValue() ) );
					break;
				}
			}
	
			// If there is Data Adjustment (DA) data to write, do it here.
			//
			if ( logger.getLaunchParameters().getDA_Params() != null )
				OLoggerUSB.writeDATagData( null, dataStream, logger.getLaunchParameters().getDA_Params() );

			// If there is Digital Filter (FT) data to write, do it here.
			//
			if ( logger.getLaunchParameters().getFilter_Params() != null )
				OLoggerUSB.writeFiltersTagData( null, dataStream, logger.getLaunchParameters().getFilter_Params() );


			byte channelData[] = null;
			
			// A null result means the channel section could not be written. The launch ends with
			// error 2008 before any device command is sent.
			if ( (channelData = ((OLoggerUSB)logger).writeChannelConfiguration( dataStream )) == null )
			{
				// Failure on writing channel data
				//
				logger.getOnsetSystem().writeLoggingMessage( "Failure on writing channel data into logger header" );

				try
				{
					dataStream.close();
					byteStream.close();

				}
				catch ( Exception e )
				{
				}

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;

			}
			// Taking the first 2 bytes, put them into the SETCHAN parameter...
			//
			sChanWord = (short)((short)(channelData[0] << 8) + (short) channelData[1] );		// MSB = first read
			
			// Do the same for the last 5 bytes
			//
			for ( int cIdx = 2, bfIdx = 0; cIdx < 7; cIdx++, bfIdx++ )
				tempBuffer[ bfIdx ] = channelData[ cIdx ];

			owner.deviceSpecificSerialize( dataStream );

			// Header-end tag
			dataStream.writeShort( 65535 );

			// Pad to 4-bytes, if need be
			//
			txtHeaderSize = dataStream.size();
			// When the size is already a multiple of 4 this gives 4, which the range check skips,
			// so no pad is added; e.g. size 101 gives 3 pad bytes of 0xFF, ending at 104.
			int padBytesNeeded = 4 - ( dataStream.size() % 4 );
			
			if ( padBytesNeeded < 4 && padBytesNeeded > 0 )
			{
				for ( int p = 0; p < padBytesNeeded; p++ )
					dataStream.writeByte( 0xFF );
			}

			// Save the end of header address
			//
			endOfHeaderAddress = startAddress = dataStream.size();
	
			baRelaunchBuffer = byteStream.toByteArray();

			// If the header is larger than the available space, cancel launch.
			//
			if ( logger instanceof OLoggerUSBPhoenix && baRelaunchBuffer.length > 4032 )
			{
				logger.getOnsetSystem().writeLoggingMessage( "The logger header exceeded available space by " + (baRelaunchBuffer.length - 4032) + " x characters");
				
				try
				{
					dataStream.close();
					byteStream.close();

				}
				catch ( Exception e )
				{
					OSwingUtilities.printStackTrace( e, logger.getOnsetSystem() );
				}

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2066 );
				messenger.setTaskComplete();
				return;	
			}	

			// Now that the full size of the header is known, go back
			// and write the header size and the data start address.
			//
			baRelaunchBuffer[lenHeaderSizeStart] = (byte)(txtHeaderSize >>> 24);
			baRelaunchBuffer[lenHeaderSizeStart + 1] = (byte)(txtHeaderSize >> 16);
			baRelaunchBuffer[lenHeaderSizeStart + 2] = (byte)(txtHeaderSize >> 8);
			baRelaunchBuffer[lenHeaderSizeStart + 3] = (byte)(txtHeaderSize);

			// Wrapped devices and Phoenix devices use their own start address
			//
			if ( owner.getLaunchParameters().getWrapEnabled() )
			{
				startAddress = ((OLoggerUFWrap)logger).getStartOfDataAddress();			
			}
			else if ( logger instanceof OLoggerUSBPhoenix )
			{
				// Phoenix data always begins at 4096, whatever the header length.
				startAddress = 4096;	
			}
			
			logger.getOnsetSystem().writeLoggingMessage( "Launch processing - Start-of-data address = " + Integer.toHexString( startAddress ) );
	
			// Back-patches the start-of-data placeholder written by tag 34829. If that tag was
			// absent, the offset stays 0 and these bytes overwrite the start marker.
			baRelaunchBuffer[lenDataStartStart] = (byte)(startAddress >>> 24);
			baRelaunchBuffer[lenDataStartStart + 1] = (byte)(startAddress >> 16);
			baRelaunchBuffer[lenDataStartStart + 2] = (byte)(startAddress >> 8);
			baRelaunchBuffer[lenDataStartStart + 3] = (byte)(startAddress);
			
            // nRelaunchDataSize is an offset returned by writeShuttleInfoTag, not a size. It stays
            // -1 when no shuttle tag was written, including on MX devices.
            if ( nRelaunchDataSize != -1 )
			{
				// Only 2 bytes of the start address are stored here
				//
				baRelaunchBuffer[nRelaunchDataSize] = (byte)(startAddress >> 8);
				baRelaunchBuffer[nRelaunchDataSize + 1] = (byte)(startAddress);
			}

			// Finished with any streams here.  Close them.
			//
			dataStream.close();
			byteStream.close();
		}
		catch ( OException e )
		{
			 logger.getOnsetSystem().writeLoggingMessage( "OException encountered in startLogger, " + e.getMessage() );
			
			try
			{
				dataStream.close();
				byteStream.close();

			}
			catch ( Exception x )
			{
			}

			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( e.getStatus() );
			messenger.setTaskComplete();
			return;
		}
		catch ( Exception e )
		{
			 logger.getOnsetSystem().writeLoggingMessage( "Exception encountered in startLogger, " + e.getMessage() );
			
			try
			{
				dataStream.close();
				byteStream.close();

			}
			catch ( Exception x )
			{
			}

			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2012 );
			messenger.setTaskComplete();
			return;
		}

		// The relaunch manager uses the buffer before the command copies below have filled it. It
		// reuses the same array, so later copies still reach it.
		if ( !owner.getDevice().isMXDevice() )
			((OLoggerUSB)logger).setRelaunchCommandManager(
					new OLoggerUSB.RelaunchCommandManager( logger, idxRelaunchData, baRelaunchBuffer, 
						idxRelaunchData - 0x01 ) );

		// Writing header data done.  Launch the logger with needed parameters.
		//
		try
		{
			// The logger is stopped before anything is written, so the marker and EOF writes go to
			// an idle device.
			owner.executeSTOPCommand( false );
			logger.getOnsetSystem().writeLoggingMessage( "Launch - Stopped the logger..." );

			if ( logger.getDevice().isPhoenixDevice() )
				((OLoggerUSBPhoenix)logger).executeSETLCDCONFIGCommand( (byte)1 );
		
			owner.executeEVENTSTCommand();
			logger.getOnsetSystem().writeLoggingMessage( "Launch - EVENTST command completed..." );

			// Create a new buffer and write "H FF B FF" into the buffer
			//
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream( byteStream );
			dataStream.write( headerMarker, 0, 4 );
			byte wrBuffer[] = byteStream.toByteArray();

			// Address 0 gets the marker first, so a launch cut short leaves the marker rather than
			// "HOBO".
			if ( owner.executeWRITECommand( 0x00, wrBuffer, 0x00, 4 ) != 4 )
			{
				dataStream.close();
				byteStream.close();

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}

			logger.getOnsetSystem().writeLoggingMessage( "Launch - WRITE \"H 0xFF B 0xFF\" completed..." );

			dataStream.close();
			byteStream.close();

			// Create a new buffer and write FFFFFFFF into the buffer.
			//
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream( byteStream );
			// Four 0xFF bytes mark an empty data area at the start address.
			dataStream.writeInt( -1 );
			byte eofBuffer[] = byteStream.toByteArray();

			if ( owner.executeWRITECommand( startAddress, eofBuffer, 0x00, 4 ) != 4 )
			{
				dataStream.close();
				byteStream.close();

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}

			logger.getOnsetSystem().writeLoggingMessage( "Launch - WRITE EOF completed..." );

			dataStream.close();
			byteStream.close();

			if (owner.executeSETCHANCommand( sChanWord ) == false)
			{	
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}
			
			// After each accepted command on non-MX devices, that command is appended to the
			// relaunch buffer and the index advances. The order must match the reserved slots.
			if ( !owner.getDevice().isMXDevice() )
			{
				// set our command in the relaunchBuffer
				idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
			}
			
			logger.getOnsetSystem().writeLoggingMessage( "Launch - SETCHAN completed..." );

			if (owner.executeSETSENSCommand( tempBuffer ) == false)
			{	
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}
			
			if ( !owner.getDevice().isMXDevice() )
			{
				// set our command in the relaunchBuffer
				idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
			}
	
			logger.getOnsetSystem().writeLoggingMessage( "Launch - SETSENS completed..." );
		}
		catch ( Exception e )
		{
			try
			{
				dataStream.close();
				byteStream.close();

			}
			catch ( Exception x )
			{
			}

			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2008 );
			messenger.setTaskComplete();
			return;
		}

		if ( logger.getMaxIntervals() > 1 )
		{
			try
			{
				if ( owner.executeNEWINTVCommand( 0x00, 0x00, 0x00 ) )
				{
					if ( !owner.getDevice().isMXDevice() )
						idxRelaunchData = owner.copyCommandToRelaunchBuffer( baRelaunchBuffer, idxRelaunchData );
					
					logger.getOnsetSystem().writeLoggingMessage( "Launch - basic NEWINTV completed..." );

                	if ( owner.getLaunchParameters().getIntervalCount() > 1 )
                	{
						for ( int i = 0; i < owner.getLaunchParameters().getIntervalCount(); i++ )
                        {
                            if ( !owner.executeNEWINTVCommand( i, owner.getLaunchParameters().getIntervalSamples( i ), (int)owner.getLaunchParameters().getLogIntervalSeconds( i ) ) )
                            {
                                messenger.setPercentComplete( 0 );
                                messenger.setErrorCode( 2012 );
                                messenger.setTaskComplete();
                                return;
                            }
                        }
                    }
				}
				else
				{
					// A failed basic NEWINTV is only logged, and the launch goes on without the
					// interval table.
					logger.getOnsetSystem().writeLoggingMessage( "Launch - NEWINTV section failed!" );
				}
			}
			catch ( Exception e )
			{
				try
				{
					dataStream.close();
					byteStream.close();

				}
				catch ( Exception x )
				{
				}

				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;
			}
		}
		
		if ( logger.isAlarmSupported() && logger.getAlarmTypeSupported(OLogger.ALARM_TYPE.MAINTAIN_W_BUTTON) == false)
		{
			logger.getOnsetSystem().writeLoggingMessage("Launch - processing alarms...");

			for ( int i = 0; i < owner.getLaunchParameters().getAlarmChannelList().size(); i++ )
			{
				OChannel alarmChannel = owner.getLaunchParameters().getAlarmChannel( i );
					
				if ( alarmChannel == null )
				{
					continue;
				}

				short nLowAlarmLimit = -0x01;
				short nHighAlarmLimit = -0x01;
				short nNumLowSamples = 0x00;
				short nNumHighSamples = 0x00;
				byte nAlarmType = 0x00;
				byte nChannel = (byte)alarmChannel.getChannelNumber();

				// Check to see if the channel was enabled
				//
				if ( owner.getLaunchParameters().getChannel( nChannel ).isEnabled() )
				{
					if ( alarmChannel.isHighAlarmEnabled() )
					{
						double highAlarm = alarmChannel.getAlarmHigh();
						
						switch ( alarmChannel.getChannelTypeIdentifier() )
						{
							case 1:
							{
								// Temperature raw table is inverted
								short nRawValue = (short)OChannel.convertSensorValueToRaw( logger.getTempAlarmValues(), highAlarm );
								// For temperature, the high alarm sets the low raw limit because
								// the raw table runs inverted; index n becomes length-n-1 when n <
								// length.
								nLowAlarmLimit = (short)(Math.abs( nRawValue - logger.getTempAlarmValues().length ) - 1);
								break;
							}
							case 2:
								nHighAlarmLimit = (short)OChannel.convertSensorValueToRaw( logger.getRHAlarmValues(), highAlarm );
								break;
							default:
								break;
						}
					}

					if ( alarmChannel.isLowAlarmEnabled() )
					{
						double lowAlarm = alarmChannel.getAlarmLow();
						
						switch ( alarmChannel.getChannelTypeIdentifier() )
						{
							case 1:
							{
								short nRawValue = (short)OChannel.convertSensorValueToRaw( logger.getTempAlarmValues(), lowAlarm );
								nHighAlarmLimit = (short)(Math.abs( nRawValue - logger.getTempAlarmValues().length ) - 1);
								break;
							}
							case 2:
								nLowAlarmLimit = (short)OChannel.convertSensorValueToRaw( logger.getRHAlarmValues(), lowAlarm );
								break;
							default:
								break;
						}
					}

					// Align the limits to the top of a 16 bit word
					//
					if ( nLowAlarmLimit != -1 )
						nLowAlarmLimit <<= 16 - owner.getLaunchParameters().getChannel( nChannel ).getBitSize();

					if ( nHighAlarmLimit != -1 )
						nHighAlarmLimit <<= 16 - owner.getLaunchParameters().getChannel( nChannel ).getBitSize();

					nAlarmType = alarmChannel.getAlarmMode();

					switch ( alarmChannel.getChannelTypeIdentifier() )
					{
						// For temperature, sample counts are swapped to match the inverted limits.
						// -1 means not set and is sent as 0.
						case 1:
							if ( (nNumHighSamples = alarmChannel.getNumSamplesLowAlarm()) == -1 )
								nNumHighSamples = 0;
							if ( (nNumLowSamples = alarmChannel.getNumSamplesHighAlarm()) == -1 )
								nNumLowSamples = 0;
							break;
						case 2:
							if ( (nNumLowSamples = alarmChannel.getNumSamplesLowAlarm()) == -1 )
								nNumLowSamples = 0;
							if ( (nNumHighSamples = alarmChannel.getNumSamplesHighAlarm()) == -1 )
								nNumHighSamples = 0;
							break;
						default:
							break;
					}
				}

				// Disabled or unset channels still get SETALRM and SETALOP, with limits of -1 and
				// zero counts.
				try
				{
					if ( owner.executeSETALRMCommand( nChannel, nLowAlarmLimit, nHighAlarmLimit, alarmChannel.isRawTableInverted() ) == false )
					{
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( 2012 );
						messenger.setTaskComplete();
						return;
					}
					
					if ( !owner.getDevice().isMXDevice() )
						idxRelaunchData = owner.copyCommandToRelaunchBuffer( baRelaunchBuffer, idxRelaunchData );

					if ( owner.executeSETALOPCommand( nChannel, nAlarmType, nNumLowSamples, nNumHighSamples ) == false )
					{
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( 2012 );
						messenger.setTaskComplete();
						return;
					}
					
					if ( !owner.getDevice().isMXDevice() )
						idxRelaunchData = owner.copyCommandToRelaunchBuffer( baRelaunchBuffer, idxRelaunchData );
				}
				catch ( Exception e )
				{
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( 2008 );
					messenger.setTaskComplete();
					return;
				}
			}

			logger.getOnsetSystem().writeLoggingMessage( "Launch - SETALRM/SETALOP complete..." );
		}
		
		// These products have their own alarm commands.
		//
		if ( owner.getAlarmTypesSupported() != null && 
			( logger.getProductID() == 309 || logger.getProductID() == 310 ) )
		{
			try
			{
				if ( owner.executeGETRLYCommand() )
				{
					boolean bAlarmActive = owner.getAlarmActive();
					boolean bAlarmNormallyClosed = owner.getLaunchParameters().getContactsNormallyClosed();
					boolean bAlarmUntilWithHostContact = owner.getLaunchParameters().getAlarmUntilHostContact();
					boolean bLowBatteryAlarm = owner.getLaunchParameters().getLowBatteryAlarms();

					((OLoggerUSB)logger).executeSETRLYCommand( bAlarmActive, bAlarmNormallyClosed, 
															   bAlarmUntilWithHostContact, bLowBatteryAlarm, 
															   false );
				}
	
				// Send the preferred units of measure to the logger
				//
				owner.executeASCIIRDCommand( 0, owner.getLaunchParameters().getUSUnits() );	
			}
			catch ( OException e )
			{
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;
			}
		}
		
		// If the device supports simple alarms (e.g., w/o regard to channel), send the alarm configuration
		// to the device.
		//
		if ( logger.supportsSimpleAlarms() )
		{
			try
			{
				if ( owner.executeSETALRMCommand( (byte)0, owner.getLaunchParameters().getMinDepthAlarmLimit(), 
						owner.getLaunchParameters().getMaxDepthAlarmLimit(), false ) == false )
				{
					messenger.setPercentComplete(0);
		   			messenger.setErrorCode( 2012 );
		   			messenger.setTaskComplete();
		   			return;
				}
				
				if ( !owner.getDevice().isMXDevice() ) {
					// set our command in the relaunchBuffer
					idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
				}
				
				if ( owner.executeSETALOPCommand( (byte)0, (byte)1, owner.getLaunchParameters().getMinAlarmSamples(), 
											owner.getLaunchParameters().getMaxAlarmSamples() ) == false )
				{
					messenger.setPercentComplete(0);
		   			messenger.setErrorCode( 2012 );
		   			messenger.setTaskComplete();
		   			return;
				}
				
				if ( !owner.getDevice().isMXDevice() ) {
					// set our command in the relaunchBuffer
					idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
				}
				
			}
			catch ( OException e )
			{
				messenger.setPercentComplete(0);
	   			messenger.setErrorCode( 2008 );
	   			messenger.setTaskComplete();
	   			return;
			}
		}

		// If the device supports fast logging intervals, we need to send the logging mode to the logger
		//
		if ( owner.isFastLoggingSupported() )
		{
			byte logMode = 0x00;
			
			// Intervals under one second select mode 1. Everything else uses mode 0.
			if ( owner.getLaunchParameters().getLoggingInterval() < (double)1 )
				logMode = 0x01;	

			try
			{
				if ( owner.executeLOGMODECommand( logMode ) == false )
				{
					messenger.setPercentComplete(0);
		   			messenger.setErrorCode( 2008 );
		   			messenger.setTaskComplete();
		   			return;
				}
				
				if ( !owner.getDevice().isMXDevice() ) {
					// set our command in the relaunchBuffer
					idxRelaunchData = owner.copyCommandToRelaunchBuffer(baRelaunchBuffer, idxRelaunchData);
				}
				
			}
			catch ( Exception e )
			{
				messenger.setPercentComplete(0);
	   			messenger.setErrorCode( 2008 );
	   			messenger.setTaskComplete();
	   			return;
			}
		}
        
		// Send any device specific commands needed by this logger.
		//
		logger.execLoggerSpecificCommands( baRelaunchBuffer, idxRelaunchData, false );

		try
		{
			// Identify logging interval
			int nDelaySeconds;
	
			if ( owner.isFastLoggingSupported() && owner.getLaunchParameters().getLoggingInterval() < (double)1 )
			{
				nDelaySeconds = (int)(owner.getLaunchParameters().getLoggingInterval() * owner.getPossibleIntervalDivisors()[ 1 ]);
			}
			else	// Normal logging (integer)
			{
				nDelaySeconds = (int)owner.getLaunchParameters().getLoggingInterval();
			}
			
			// If all channels have been disabled, an interval of 3600 is used
			//
			if ( logger.isAnyIntervalChannelEnabled() == false )
				nDelaySeconds = 0x00;
			
			if ( owner.executeLAUNCHCommand( startAddress, nDelaySeconds > 0x00 ? nDelaySeconds : 3600, owner.getLaunchParameters().getDelay() ) == false )
			{
				messenger.setPercentComplete( 0 );
	   			messenger.setErrorCode( 2008 );
	   			messenger.setTaskComplete();
	   			return;
			}
			
			logger.getOnsetSystem().writeLoggingMessage( "Launch - LAUNCH command completed..." );			

			byte response[] = new byte[64];

			// true means the launch cannot continue
			//
			if ( owner.writeLaunchHeader( logger, messenger, baRelaunchBuffer, endOfHeaderAddress ) )
			{
				return;
			}

		   	// Create a new buffer to overwrite the start of the header with "HOBO".
			//
			byteStream = new ByteArrayOutputStream();
			dataStream = new DataOutputStream( byteStream );
			dataStream.writeBytes( hoboString );

			byte tempHBuffer[] = byteStream.toByteArray();

			int numTries = 0;

			// Writes "HOBO" over the marker and reads it back. It tries at most twice. A wrong
			// read-back on both tries fails with 2079.
			do
			{
				if ( owner.executeWRITECommand( 0x00, tempHBuffer, 0x00, 0x04 ) != 0x04 )
				{
					dataStream.close();
					byteStream.close();

					messenger.setPercentComplete( 0 );
				   	messenger.setErrorCode( 2079 );
				   	messenger.setTaskComplete();
				   	return;
				}

				try
				{
					owner.executeREADCommand( 0x00 );
				}
				catch ( OException e )
				{
					logger.getOnsetSystem().writeLoggingMessage( "error caught on READ command to read back HOBO, code = " + e.getMessage() );
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( 2079 );
					messenger.setTaskComplete();
					return;
				}

				System.arraycopy( logger.getResponse(), 0, response, 0, 64 );

				if ( response[0] == 'H' && response[1] == 'O' &&
				 	response[2] == 'B' && response[3] == 'O' )
					overWriteSuccess = 1;

				numTries++;
			}
			while ( numTries < 2 && overWriteSuccess == 0 );
		}
		catch ( Exception e )
		{
			try
			{
				dataStream.close();
				byteStream.close();

			}
			catch ( Exception x )
			{
			}
		}

		if ( overWriteSuccess == 0 )
		{
			logger.getOnsetSystem().writeLoggingMessage( "Failure on attempt to overwrite LOAD with HOBO on launch" );

			messenger.setPercentComplete( 0 );
	   		messenger.setErrorCode( 2079 );
	   		messenger.setTaskComplete();
	   		return;
		}

		try
		{
			if ( logger.getDevice().isPhoenixDevice() )
			{
				((OLoggerUSBPhoenix)logger).executeSETLCDCONFIGCommand( (byte)0 );
			}
		}
		catch ( Exception e )
		{
			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2079 );
			messenger.setTaskComplete();
			return;

		}

		if ( logger.getOnsetSystem().getMilebexFrame().m_bManufLaunch )
		{
	        // If we're in Manufacturing mode, finish off by issuing a STOPCommand() then CLRREADCommand()
			//
			logger.getOnsetSystem().writeLoggingMessage( "In Manufacturing Mode - issues final STOP command to logger" );
			// In manufacturing mode the logger is stopped and cleared right after launch. The
			// state below is still updated as if it were running.
			owner.executeSTOPCommand( false );

			try
			{
				owner.executeCLRREADCommand();
			}
			catch ( Exception e )
			{
			}
		}
		

		// Set variables needed by the logger
		//
		owner.getLaunchParameters().setLastLaunchTime( owner.getLaunchParameters().getNewLaunchTime() );

		logger.setTimeZoneOffsets();
		owner.getLaunchParameters().setDeploymentCount( owner.getLaunchParameters().getDeploymentCount() + 1 );

		// Set the channel offsets in logger data.
        //
		int idxOffset = 0;
	
		for ( int i = 0; i < logger.getChannels().size(); i++ )
		{
			OChannel chan = (OChannel)logger.getChannels().get( i );
	
			chan.getBitOffsetInChanData();

			if ( chan.isReal() && chan.isEnabled() )
			{
				chan.setBitOffsetInChanData( idxOffset );
				idxOffset += chan.getBitSize();
			}

			// A virtual channel is enabled only if all of its component channels are enabled.
			//
			if ( !chan.isReal() && chan.getSecondaryChannelCount() > 0 )
			{
				boolean bEnabled = false;

				for ( int j = 0; j < chan.getSecondaryChannelCount(); j++ )
				{
					OChannel refChannel = (OChannel)logger.getChannels().get( chan.getSecondaryChannelIndex( j ) );

					if ( !refChannel.isEnabled() )
					{
						bEnabled = false;
						break;
					}

					bEnabled = true;
				}

				chan.setEnabled( bEnabled );
			}			
		}

		((OLoggerUSB)logger).setSampleSize();

		logger.setRunning();
		
		// Types 1 and 3 are delayed starts, type 2 waits for a trigger, and other types set
		// neither flag.
		switch ( owner.getLaunchParameters().getLaunchType() )
		{
			case 1:

				logger.setOnDelay( true );
				break;
				
			case 2:

				logger.setOnTrigger( true );
				break;
				
			case 3:

				logger.setOnDelay( true );
				break;	
			
			default:
				break;
		}

		owner.setHeaderWasRecovered( false );
		owner.setStartOfData( startAddress );
        // The unpadded header size is stored here, while the data start uses the padded or device
        // address.
        owner.setEndOfHeader( txtHeaderSize );
		
        logger.deviceSpecificPostLaunch();
		
		messenger.setPercentComplete( 100 );
		messenger.setTaskComplete();
		
		// Update UI after write
        messenger.updateUIWrite( endOfHeaderAddress, endOfHeaderAddress );

	}

}
