/*
 * Copies a logger's launch settings, a channel's timing, sample counts, statistics, alarms and
 * scaling into a HOBOViewX.HOBOSeriesX so the series can be charted and archived. The constructor
 * binds one series and a user time zone offset in milliseconds. formatForLoggerData,
 * formatForLoggerEvent and formatForQueryData fill that bound series. formatHoboSeries fills a
 * series passed in as an argument, although its range text still goes to the bound series through
 * formatRangeText. The channel paths share addLoggerParameters, formatChannelStats and
 * formatRangeText, and every time zone offset is stored on the series as whole minutes.
 */
package Milebex;

import Graphing.ULGHelp;

import RalreVan.OIntervalItem;
import RalreVan.ONetworkLogQuery;
import RalreVan.ONetworkSensor;
import RalreVan.OSelectableRange;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLogger.ALARM_TYPE;
import RalreVan.logger.OLogger.OLoggerParameters;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.usb.wrap.OLoggerUFWrap;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4101;
import RalreVan.measurement.OMRuntimePhx;
import RalreVan.measurement.OMeasurement;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Products;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  Fills HOBOSeriesX objects with logger and channel data.
 */
public class HoboSeriesFormatter 
{
	/**
	 *  Constructor for the HOBOSeriesFormatter object
	 *
	 *@param  hs          the series to be formatted
	 *@param  userOffset  the user time zone offset in milliseconds
	 */
	public HoboSeriesFormatter( HOBOViewX.HOBOSeriesX hs, int userOffset )
	{
		// The bound series is the target of every write in this class except the direct hs calls
		// inside formatHoboSeries.
		series = hs;
		// Kept in milliseconds and divided by 60000 on use, so -18000000 ms is stored as -300
		// minutes.
		userOffsetMillis = userOffset;
	}// HoboSeriesFormatter()


	/**
	 *  Formats the given series from the logger, or from the channel if one is given.
	 *
	 *@param  hs          the series to be formatted
	 *@param  chanSel     the selected channel, or null for logger-level data
	 *@param  logSel      the selected logger
	 *@param  userOffset  the user time zone offset in milliseconds
	 */
	public void formatHoboSeries( HOBOViewX.HOBOSeriesX hs, 
								  OChannel chanSel, 
								  OLogger logSel, 
								  int userOffset )
	{
		// Launch-level alarm and unit flags are copied only when a logger is given; chanSel may
		// still be null here.
		if ( logSel != null )
		{
			hs.setContactsNormallyClosed( logSel.getLaunchParameters().getContactsNormallyClosed() );
			//whether/how the alarms will 'latch'
			hs.setAlarmUntilHostContact( logSel.getLaunchParameters().getAlarmUntilHostContact() );
			hs.setAlarmOnLowBattery( logSel.getLaunchParameters().getLowBatteryAlarms() );
			hs.setUSUnits( logSel.getLaunchParameters().getUSUnits() );

			// Either hysteresis alarm type enables the alarm mode. This method only ever sets
			// these two support flags to true, so values left on a reused series are never cleared
			// here.
			if ( logSel.getAlarmTypeSupported( ALARM_TYPE.HYSTERESIS ) 
				 || logSel.getAlarmTypeSupported( ALARM_TYPE.HYSTERESIS_FIXED ) )
			{
				hs.setAlarmModeSupported( true );
			}

			if ( logSel.getAlarmTypeSupported( ALARM_TYPE.RELAY ) )
			{
				hs.setExtraAlarmSupport( true );
			}

			// The MAINTAIN_W_BUTTON capability is stored first and then read back on the next line
			// to decide whether the UX100 modes are copied.
			hs.setUX100StyleAlarmsSupported( logSel.getAlarmTypeSupported( ALARM_TYPE.MAINTAIN_W_BUTTON ) );

			if ( hs.isUX100StyleAlarmsSupported() )
			{
				// The hysteresis mode is per channel, so it is copied only when a channel is
				// selected. The maintain mode comes from the logger's launch parameters.
				if ( chanSel != null )
				{
					hs.setUX100AlarmHysteresisMode( chanSel.getAlarmMode() );
				}//if ( chanSel != null)
				
				if( logSel.getLaunchParameters() != null )
				{
					hs.setUX100MaintainAlarmMode( logSel.getLaunchParameters().getMaintainAlarmMode() );
				}
			}//if ( hs.isUX100StyleAlarmsSupported() )
		}//if ( logSel != null  )

		// A null channel produces a logger-level event series built from the live device and its
		// launch parameters. Otherwise the series describes one channel. Both branches call
		// methods on logSel, so a logger must be supplied even though the block above tests it for
		// null.
		if ( chanSel == null )
		{
			//Put the logger-level data here.
			hs.addSN( logSel.getDevice().getSerialNumber() );
			hs.addProdID( logSel.getDevice().getDescription() );
			hs.addFWVer( LoggerUtilities.displayFirmwareAndHardwareVersion( logSel ) );
			
			hs.addMnfc( logSel.getDevice().getVendorName() );			
			hs.addDevMem( logSel.getMemorySize() );
			
			hs.setLnchDesc( logSel.getLaunchParameters().getLaunchDescription() );
			hs.setDepN( logSel.getDeploymentNumber() );
			hs.setBurstLoggingSupported(logSel.isEventBurstLoggingSupported());
			
			// For OSER loggers, wrap and sub-interval sampling come from the launch parameters.
			// For Phoenix USB loggers, the wrap count is read through the OLoggerUFWrap cast.
			if ( logSel instanceof OLoggerOSER )
			{
				hs.setWrap( true );
				hs.setWrapEnable( logSel.getLaunchParameters().getWrapEnabled() );
				hs.setWrapCount( logSel.getLaunchParameters().getWrapCount() );
				hs.setSampling( true );
				hs.setSamplIntvl( logSel.getLaunchParameters().getSubInterval() );
				hs.setDeplNotes( logSel.getLaunchParameters().getDeployNotes() );
			}
			else if (logSel instanceof OLoggerUSBPhoenix)
			{
				hs.setWrap( true );
				hs.setWrapEnable( logSel.getLaunchParameters().getWrapEnabled() );
				// The cast relies on every OLoggerUSBPhoenix instance also being an OLoggerUFWrap;
				// any other subclass would throw ClassCastException.
				hs.setWrapCount( ((OLoggerUFWrap)logSel).getWrapCount() );
				
				//If this is a deviceLoggerFiltered logger and the logging filter options are
				//selected, get the device filter sampling interval. 
				if( logSel.isDeviceLoggerFilter() && (logSel.getLaunchParameters().isLoggingOptionsMinimum() || 
					 logSel.getLaunchParameters().isLoggingOptionsMaximum() || logSel.getLaunchParameters().isLoggingOptionsAverage() ||
					 logSel.getLaunchParameters().isLoggingOptionsStdDeviation()) )
				{
					// A sampling interval of -1 means none is set, so the sampling flag and
					// interval are left as they were.
					if( logSel.getLaunchParameters().getSamplingInterval() != -1)
					{
						hs.setSampling( true );
						hs.setSamplIntvl( logSel.getLaunchParameters().getSamplingInterval());
					}
				}
				else
					//Non-accumulating logger filtered loggers will have the burst logging stuff.
					if(logSel.isEventBurstLoggingSupported())
					{
						// On the logger-level path, burst logging is only ever marked disabled.
						// The channel path below enables it when the launch parameters also select
						// it.
						hs.setBurstLoggingEnabled( false );
					}
			}
			
			// The raw offset is converted to minutes by integer division, which truncates toward
			// zero; for example, 19800000 ms gives 330 and -12600000 ms gives -210.
			int offset = logSel.getRawTZOffset();
			hs.setGMTMinsRaw( offset / 60000 );
			hs.setGMTMinsUser( userOffset / 60000 );
			hs.setStartLoggingDelay( logSel.getLaunchParameters().getDelay() );

			// OSER loggers get no launch battery value on this path.
			if ( !( logSel instanceof OLoggerOSER ) )
			{
				hs.setBattLnch( (float) logSel.getLaunchParameters().getStartBattery() );
			}
			// The event flag marks this as a logger-level series; the channel branch clears it.
			hs.setEvent( true );
		} else
		{
			//Otherwise, format the channel data
			OLoggerParameters lp = chanSel.getLoggerParameters();
			hs.addSN( lp.getSerialNumber() );
			hs.addProdID( chanSel.getOLogger().getProductName() );
			hs.addFWVer( LoggerUtilities.displayFirmwareVersion( lp ) );
			
			// The live device's vendor name is preferred when the device and its name are both
			// present; otherwise the name stored in the parameter record is used.
			if( logSel.getDevice()!=null && logSel.getDevice().getVendorName()!=null )
				hs.addMnfc( logSel.getDevice().getVendorName() );
			else
				hs.addMnfc( lp.getVendorName() );

			hs.addDevMem( lp.getMemorySize() );

			hs.setLnchDesc( lp.getLaunchDescription() );
			hs.setDepN( lp.getDeploymentNumber() );
			hs.setBurstLoggingSupported(logSel.isEventBurstLoggingSupported());
				
				
			if ( logSel instanceof OLoggerOSER )
			{
				hs.setWrap( true );
				hs.setWrapEnable( logSel.getLaunchParameters().getWrapEnabled() );
				hs.setWrapCount( logSel.getLaunchParameters().getWrapCount() );
				hs.setSampling( true );
				hs.setSamplIntvl( logSel.getLaunchParameters().getSubInterval() );
				// The battery type text is looked up in this class's messages bundle under the
				// keys lithium or alkaline.
				hs.setBattType( logSel.hasStateBattery() ? messages.getString( "lithium" ) : messages.getString( "alkaline" ) );
				
				hs.setDeplNotes( logSel.getLaunchParameters().getDeployNotes() );
			}
			else if (logSel instanceof OLoggerUSBPhoenix)
			{
				hs.setWrap( true );
				hs.setWrapEnable( logSel.getLaunchParameters().getWrapEnabled() );
				hs.setWrapCount( ((OLoggerUFWrap)logSel).getWrapCount() );
				
				//If this is a deviceLoggerFiltered logger and the logging filter options are
				//selected, get the device filter sampling interval. 
				if( logSel.isDeviceLoggerFilter() && (logSel.getLaunchParameters().isLoggingOptionsMinimum() || 
					 logSel.getLaunchParameters().isLoggingOptionsMaximum() || logSel.getLaunchParameters().isLoggingOptionsAverage() ||
					 logSel.getLaunchParameters().isLoggingOptionsStdDeviation()) )
				{
					if( logSel.getLaunchParameters().getSamplingInterval() != -1)
					{
						hs.setSampling( true );
						hs.setSamplIntvl( logSel.getLaunchParameters().getSamplingInterval());
					}
				}
				else
					//Non-accumulating logger filtered loggers will have the burst logging stuff.
					if(logSel.isEventBurstLoggingSupported() && logSel.getLaunchParameters().isEventBurstLoggingSelected())
					{
						hs.setBurstLoggingEnabled( true );
						hs.setBurstLoggingInterval( logSel.getLaunchParameters().getBurstLoggingInterval() );
						//These will always be reported for a burst logging UX120.
						hs.setTimeAlsoRequiredInArchive(true);
					}
			}
			// Three offsets are kept: the raw one and the original one from the parameter record,
			// and the user's offset. Each is converted from milliseconds to minutes.
			hs.setGMTMinsRaw( lp.getRawTZOffset() / 60000 );
			hs.setGMTMinsOrig( lp.getTZOffset() / 60000 );
			hs.setGMTMinsUser( userOffset / 60000 );

			// The first-sample time zone is used as the zone for the header creation date and the
			// calibration date. The launch time and the first-sample time are converted with a
			// null zone.
			Calendar fst = (Calendar) chanSel.getFirstSampleTime().clone();
			hs.setTimeZoneID( fst.getTimeZone().getDisplayName() );
			hs.addHdrDate( ULGHelp.DateTimeToDoubleMillis( lp.getCreationDate(), fst.getTimeZone() ) );
			hs.setLnchTime( ULGHelp.DateTimeToDoubleMillis( lp.getDataSet().getLastLaunchTime(), null ) );
			hs.setFstSampleTime( ULGHelp.DateTimeToDoubleMillis( fst, null ) );
	
			// The first-sample time is written to the logger system's log, formatted with a medium
			// date and medium time pattern.
			DateFormat df = SimpleDateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
			logSel.getOnsetSystem().writeLoggingMessage("Channel " + chanSel.getLongDescription() + " FST: " + ULGHelp.formatSpecial( 
															  (SimpleDateFormat)df, new Date( fst.getTimeInMillis() ) ) );
			
			hs.setMultiIntvl( !chanSel.hasSingleLoggerInterval() );
			// One entry is made per interval item, in seconds, in the channel's interval order.
			ArrayList<OIntervalItem> in = chanSel.getIntervals();
			double[] logIntervalSecs = new double[in.size()];
			for ( int i = 0; i < in.size(); i++ ) logIntervalSecs[i] = in.get( i ).getLogIntervalSeconds();
			hs.setInterval( logIntervalSecs );
	
			int[] rdNums;
	
			// At least one slot is allocated, so setSamplesN always receives a non-empty array
			// even when the channel reports zero intervals.
			if ( chanSel.getIntervalCount() > 0 )
			{
				rdNums = new int[chanSel.getIntervalCount()];
			}
			else
			{
				rdNums = new int[1];
			}
	
			int intvlRdNums = 0;
			int totalRdings = chanSel.getSampleCount();
	
			if ( chanSel.getIntervalCount() == 0 )
			{
				rdNums[0] = totalRdings;
			}
			else
			{
				// With several intervals, the counts of all intervals except the last are summed,
				// and the last interval is set to the total sample count minus that sum. For
				// example, counts 100, 50, 30 with a total of 200 give 150, so the last interval
				// becomes 50.
				if ( !chanSel.hasSingleLoggerInterval() )
				{
					for ( int i = 0; i < rdNums.length; i++ )
					{
						rdNums[i] = chanSel.getIntervalSamples( i );
	
						if ( i < rdNums.length - 1 )
							intvlRdNums += rdNums[i];
					}//for (int i = 0; i < rdNums.length; i++)
	
					rdNums[rdNums.length - 1] = totalRdings - intvlRdNums;
				}// if (!chanSel.hasSingleLoggerInterval())
				else
				{
					rdNums[0] = totalRdings;
				}
			}//else for if(chanSel.getIntervalCount() == 0)
			
			// More than one start time forces time into the archive. Unlike formatChannelStats,
			// this path never sets the flag back to false.
			if((chanSel.getStartTimes() != null && chanSel.getStartTimes().size() > 1))
			{
				hs.setTimeAlsoRequiredInArchive(true);
			}
				
			hs.setSamplesN( rdNums );
	
			hs.setStartLoggingDelay( lp.getLoggingDelay() );
	
			if ( !( logSel instanceof OLoggerOSER ) )
			{
				hs.setBattLnch( (float) lp.getBatteryAtLaunch() );
			}
	
			hs.setMax( chanSel.getMaximumValue() );
			hs.setMin( chanSel.getMinimumValue() );
			hs.setAvg( chanSel.getAverage() );
			hs.setStdDev( chanSel.getStdDev() );
	
			hs.setTotalOnTime( chanSel.getTotalOnTime() );
			hs.setTotalOffTime( chanSel.getTotalOffTime() );
			hs.setPercentTimeOn( chanSel.getPercentTimeOn() );
			hs.setPercentTimeOff( chanSel.getPercentTimeOff() );
			hs.setNumberTransitionsToOn( chanSel.getNumberTransitionsToOn() );
			hs.setNumberTransitionsToOff( chanSel.getNumberTransitionsToOff() );
	
			hs.setEvent( false );
	
			hs.setSDesc( chanSel.getShortDescription() );
			hs.setLDesc( chanSel.getLongDescription() );
				
			hs.setValPatt( chanSel.getValuePattern() );
	
			// 16-bit storage is flagged only for channels of an OLoggerUF4101 logger whose channel
			// type identifier is not 5.
			hs.set16Bit( chanSel.getOLogger() instanceof OLoggerUF4101 && chanSel.getChannelTypeIdentifier() != 5 );
	
	
			//Use the channel's working range (or the scaled range if linear scaled)
			//as the source for the chart range, with a sanity check for NaN.
			double[] workMaxMinRange;
			// Linear-scaled channels chart against their scaled range instead of their working
			// range.
			workMaxMinRange = chanSel.getChannelWorkingRange();
			if ( chanSel.isLinearScaled() )
			{
				workMaxMinRange = chanSel.getChannelScaledRange();
			}
	
			// The two bounds are swapped in place so that index 0 holds the minimum; for example,
			// {100, -40} becomes {-40, 100}.
			if ( workMaxMinRange[0] > workMaxMinRange[1] )
			{
				double tmp = workMaxMinRange[0];
				workMaxMinRange[0] = workMaxMinRange[1];
				workMaxMinRange[1] = tmp;
			}
	
			// A NaN bound is skipped, so the series keeps whatever minimum or maximum it already
			// held.
			if ( !Double.isNaN( workMaxMinRange[0] ) )
			{
				hs.setChannelMin( workMaxMinRange[0] );
			}
			if ( !Double.isNaN( workMaxMinRange[1] ) )
			{
				hs.setChannelMax( workMaxMinRange[1] );
			}
	
			hs.setLinScaleEnable( chanSel.isLinearScaled() );
			hs.setFstScaleRaw( chanSel.getFirstRawScalingValue() );
			hs.setScdScaleRaw( chanSel.getSecondRawScalingValue() );
			hs.setFstScaleReal( chanSel.getFirstRealScalingValue() );
			hs.setScdScaleReal( chanSel.getSecondRealScalingValue() );
	
			hs.setID( chanSel.getChannelTypeIdentifier() );
	
			
			// Sensor identity and configuration details are copied only for OSER loggers.
			if(logSel instanceof OLoggerOSER)
			{
				hs.setSensorInfoSupported(chanSel.isSensorInfoSupported());
				hs.setChanSerial(chanSel.getSerialNumber());
				hs.setSubSensorNumber(chanSel.getSubSensorNumber());
				hs.setPartNumber(chanSel.getPartNumber());
				hs.setLocation(chanSel.getLocation());
				hs.setResolution(chanSel.getBitSize());
				hs.setWarmUpTime(chanSel.getWarmUpTime());
				hs.setSensorPartNumber(chanSel.getSensorPartNumber());
	
				hs.setUserConfigurationMin(chanSel.getUserConfigurationMin());
				hs.setUserConfigurationMax(chanSel.getUserConfigurationMax());
				hs.setNativeConfigurationLow(chanSel.getNativeLow());
				hs.setNativeConfigurationHigh(chanSel.getNativeHigh());
				hs.setNativeUnits(chanSel.getNativeUnits());
			}
			
			hs.setCustomInfo(chanSel.getCustomInfo());
			
			// formatRangeText writes to the bound series field, not to hs.
			formatRangeText(chanSel);

			// Any NullPointerException thrown while converting the calibration date is caught; a
			// calibration date of 0 is recorded and a message is logged.
			try
			{
				double calDate = ULGHelp.DateTimeToDoubleMillis( lp.getCalibrationDate(), fst.getTimeZone() );
				hs.addCalDate( calDate );
			}
			catch ( NullPointerException e )
			{
				logSel.getOnsetSystem().writeLoggingMessage("No Calibration Date in OLoggerParameters");
				hs.addCalDate( 0d );//dummy value
			}

			// isAlarmSupported returns a Boolean object, and a null value is treated as no alarm
			// support.
			if ( chanSel.isAlarmSupported() != null && chanSel.isAlarmSupported() )
			{
				boolean alHiEnVal = chanSel.isHighAlarmEnabled();
				boolean alLoEnVal = chanSel.isLowAlarmEnabled();
				hs.setAlHiEnLaunch( alHiEnVal );
				hs.setAlLoEnLaunch( alLoEnVal );

				hs.setAlHiSamples( chanSel.getNumSamplesHighAlarm() );
				hs.setAlLoSamples( chanSel.getNumSamplesLowAlarm() );

				hs.setAlMode(chanSel.getAlarmMode());

				double alHi = chanSel.getAlarmHigh();
				double alLo = chanSel.getAlarmLow();
				
				hs.setAlHiLaunch( alHi );
				hs.setAlLoLaunch( alLo );
				hs.setAlHiDisplay( chanSel.getAlarmHighDisplay() );
				hs.setAlLoDisplay( chanSel.getAlarmLowDisplay() );
			}

			// Type 45 is cast to OMRuntimePhx here only after an instanceof check, as in
			// formatChannelStats.
			if( chanSel.getChannelTypeIdentifier() == 45 && chanSel.getObjMeasurement() instanceof OMRuntimePhx )
			{
				hs.setRuntimeUnits( ( (OMRuntimePhx) chanSel.getObjMeasurement() ).getRuntimeUnits() );
				hs.setRuntimeDescription( ((OMRuntimePhx) chanSel.getObjMeasurement() ).getRuntimeUnitsDescription() );
			}
			else
			{
				// Channels other than type 45 with an OMRuntimePhx measurement get the undefined
				// runtime unit and description.
				hs.setRuntimeUnits( OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_UNDEFINED );
				hs.setRuntimeDescription( OChannel.ERUNTIME_DESCRIPTION.ERUNTIME_DESC_UNDEFINED );
			}
			
			// Only channel type identifiers 48 and 49 carry the DO calibration date, gain and
			// offset.
			if(chanSel.getChannelTypeIdentifier() == 48 || chanSel.getChannelTypeIdentifier() == 49)
			{
				hs.setDOCalSupported(true);
				hs.setDOCalDate(chanSel.getDOCalDate());
				hs.setDOCalGain(chanSel.getDOCalGain());
				hs.setDOCalOffset(chanSel.getDOCalOffset());
			}

			if(chanSel.isChannelLoggerFiltered())
			{
				hs.setChannelIsLoggerFiltered(true);
			}
			
			hs.setDerived(chanSel.isDerived());
			hs.setReal(chanSel.isReal());
			
			hs.setDataEvent(chanSel.isDataEvent());
        	hs.setDataEventData(chanSel.getExtraData());
			
        	// The supported flag is set from the same call that guards the block, so it is always
        	// true when written. Gain and offset are copied only in that case.
        	if(chanSel.isChannelCalibrationNeeded())
			{
        		hs.setChannelCalibrationSupported(chanSel.isChannelCalibrationNeeded());
        		hs.setChannelCalibrationGain(chanSel.getChannelCalibrationMultiplier());
        		hs.setChannelCalibrationOffset(chanSel.getChannelCalibrationOffset());
			}
		}//else for ( chanSel == null )

	}//formatHoboSeries()


	/**
	*  Formats the series from the channel data of a logger.
	*
	*@param  chanSel     the selected channel
	*@param  logSel      the selected logger
	*/
	public void formatForLoggerData( OChannel chanSel,  OLogger logSel )
	{
		// Writes the same launch-level alarm flags as formatHoboSeries, but into the bound series.
		if ( logSel != null )
		{
			series.setContactsNormallyClosed( logSel.getLaunchParameters().getContactsNormallyClosed() );
			//whether/how the alarms will 'latch'
			series.setAlarmUntilHostContact( logSel.getLaunchParameters().getAlarmUntilHostContact() );
			series.setAlarmOnLowBattery( logSel.getLaunchParameters().getLowBatteryAlarms() );
			series.setUSUnits( logSel.getLaunchParameters().getUSUnits() );

			if ( logSel.getAlarmTypeSupported( ALARM_TYPE.HYSTERESIS ) 
				 || logSel.getAlarmTypeSupported( ALARM_TYPE.HYSTERESIS_FIXED ) )
			{
				series.setAlarmModeSupported( true );
			}

			if ( logSel.getAlarmTypeSupported( ALARM_TYPE.RELAY ) )
			{
				series.setExtraAlarmSupport( true );
			}

			series.setUX100StyleAlarmsSupported( logSel.getAlarmTypeSupported( ALARM_TYPE.MAINTAIN_W_BUTTON ) );

			if ( series.isUX100StyleAlarmsSupported() )
			{
				if ( chanSel != null )
				{
					series.setUX100AlarmHysteresisMode( chanSel.getAlarmMode() );
				}//if ( chanSel != null)
				
				if( logSel.getLaunchParameters() != null )
				{
					series.setUX100MaintainAlarmMode( logSel.getLaunchParameters().getMaintainAlarmMode() );
				}
			}//if ( hs.isUX100StyleAlarmsSupported() )
		}//if ( logSel != null  )

		//Put the parameters data here.
		//Formatting code copied straight from formatHOBOSeries.

		OLoggerParameters lp = chanSel.getLoggerParameters();

		// chanSel is dereferenced directly from here on, so a channel is required. The product
		// name is added only when the channel has a logger.
		if( chanSel.getOLogger() != null )
		{
			series.addProdID( chanSel.getOLogger().getProductName() );
		}
		// The firmware text is built from the parameter record rather than the live logger.
		series.addFWVer( LoggerUtilities.displayFirmwareVersion( lp ) );		

		series.setLnchDesc( lp.getLaunchDescription() );
		
		if ( logSel instanceof OLoggerOSER )
		{
			series.setWrap( true );
			series.setWrapEnable( logSel.getLaunchParameters().getWrapEnabled() );
			series.setWrapCount( logSel.getLaunchParameters().getWrapCount() );
			series.setSampling( true );
			series.setSamplIntvl( logSel.getLaunchParameters().getSubInterval() );
			// The battery type text here comes from OPlotManager.oplotBundle instead of this
			// class's messages bundle.
			series.setBattType( logSel.hasStateBattery() ? 
					OPlotManager.oplotBundle.getString( "lithium" ) : OPlotManager.oplotBundle.getString( "alkaline" ) );
			series.setDeplNotes( logSel.getLaunchParameters().getDeployNotes() );
		}
		// Burst support is recorded before the Phoenix block, and it does not depend on the logger
		// type.
		if( logSel != null )
		{
			series.setBurstLoggingSupported(logSel.isEventBurstLoggingSupported());
		}
		// This is a separate check, not an else-if. It must run before formatChannelStats, because
		// that method reads isBurstLoggingEnabled to decide whether time is stored in the archive.
		if (logSel instanceof OLoggerUSBPhoenix)
		{
			series.setWrap( true );
			series.setWrapEnable( logSel.getLaunchParameters().getWrapEnabled() );
			series.setWrapCount( ((OLoggerUFWrap)logSel).getWrapCount() );
			
			//If this is a deviceLoggerFiltered logger and the logging filter options are
			//selected, get the device filter sampling interval. 
			if( logSel.isDeviceLoggerFilter() && (logSel.getLaunchParameters().isLoggingOptionsMinimum() || 
				 logSel.getLaunchParameters().isLoggingOptionsMaximum() || logSel.getLaunchParameters().isLoggingOptionsAverage() ||
				 logSel.getLaunchParameters().isLoggingOptionsStdDeviation()) )
			{
				if( logSel.getLaunchParameters().getSamplingInterval() != -1)
				{
					series.setSampling( true );
					series.setSamplIntvl( logSel.getLaunchParameters().getSamplingInterval());
				}
			}
			else
				//Non-accumulating logger filtered loggers will have the burst logging stuff.
				if(logSel.isEventBurstLoggingSupported() && logSel.getLaunchParameters().isEventBurstLoggingSelected())
				{
					series.setBurstLoggingEnabled( true );
					series.setBurstLoggingInterval( logSel.getLaunchParameters().getBurstLoggingInterval() );		
					
					//These will always be reported for a burst logging UX120.
					series.setTimeAlsoRequiredInArchive(true);
				}
		}

		// The shared parameter fields are written first, and then the series is marked for logger
		// display mode.
		addLoggerParameters( lp, chanSel, logSel );
		series.setChannelDisplayMode( OPlotManager.ChannelDisplayModes.LOGGER );

		// The header creation date is expressed in the first sample's time zone.
		Calendar fstCal = (Calendar) chanSel.getFirstSampleTime().clone();
		double creationDate = ULGHelp.DateTimeToDoubleMillis( lp.getCreationDate(), fstCal.getTimeZone() );
		series.addHdrDate( creationDate );

		// This sets the intervals, per-interval sample counts, statistics, runtime units and the
		// time-in-archive flag.
		formatChannelStats( chanSel );

		// The chart range follows the same rules as formatHoboSeries: the scaled range when linear
		// scaled, swapped into min and max order, and NaN bounds skipped.
		double[] workMaxMinRange = chanSel.getChannelWorkingRange();
		
		if( chanSel.isLinearScaled() )
		{
			workMaxMinRange = chanSel.getChannelScaledRange();
		}
		
		if( workMaxMinRange[0] > workMaxMinRange[1] )
		{
			//swap them
			double tmp = workMaxMinRange[0];
			workMaxMinRange[0] = workMaxMinRange[1];
			workMaxMinRange[1] = tmp;
		}

		if( !Double.isNaN( workMaxMinRange[0] ) )
		{
			series.setChannelMin( workMaxMinRange[0] );
		}
		if( !Double.isNaN( workMaxMinRange[1] ) )
		{
			series.setChannelMax( workMaxMinRange[1] );
		}

		series.setLinScaleEnable( chanSel.isLinearScaled() );
		series.setFstScaleRaw( chanSel.getFirstRawScalingValue() );
		series.setScdScaleRaw( chanSel.getSecondRawScalingValue() );
		series.setFstScaleReal( chanSel.getFirstRealScalingValue() );
		series.setScdScaleReal( chanSel.getSecondRealScalingValue() );
		
		// OSER channels use their label as both the label and the channel name. Every other
		// logger, including a null one, gets the launch battery value from the parameter record
		// instead.
		if(logSel instanceof OLoggerOSER)
		{
			series.setSensorInfoSupported(chanSel.isSensorInfoSupported());
			series.setChanSerial( chanSel.getSerialNumber() );
			series.setSubSensorNumber(chanSel.getSubSensorNumber());
			series.setPartNumber(chanSel.getPartNumber());
			series.setLabel(chanSel.getLabel());
			series.setChannelName(chanSel.getLabel());
			series.setResolution(chanSel.getBitSize());
			series.setWarmUpTime(chanSel.getWarmUpTime());
			series.setSensorPartNumber(chanSel.getSensorPartNumber());

			series.setUserConfigurationMin(chanSel.getUserConfigurationMin());
			series.setUserConfigurationMax(chanSel.getUserConfigurationMax());
			series.setNativeConfigurationLow(chanSel.getNativeLow());
			series.setNativeConfigurationHigh(chanSel.getNativeHigh());
			series.setNativeUnits(chanSel.getNativeUnits());
		}else
		{
			series.setBattLnch((float)lp.getBatteryAtLaunch());
		}

		// Alarm enables, sample counts, mode, thresholds and display values are copied only when
		// alarm support is a non-null true.
		if ( chanSel.isAlarmSupported() != null && chanSel.isAlarmSupported() )
		{
			boolean alHiEnVal = chanSel.isHighAlarmEnabled();
			boolean alLoEnVal = chanSel.isLowAlarmEnabled();
			series.setAlHiEnLaunch( alHiEnVal );
			series.setAlLoEnLaunch( alLoEnVal );

			series.setAlHiSamples( chanSel.getNumSamplesHighAlarm() );
			series.setAlLoSamples( chanSel.getNumSamplesLowAlarm() );
			series.setAlMode(chanSel.getAlarmMode());

			double alHi = chanSel.getAlarmHigh();
			double alLo = chanSel.getAlarmLow();
			
			series.setAlHiLaunch( alHi );
			series.setAlLoLaunch( alLo );

			series.setAlHiDisplay( chanSel.getAlarmHighDisplay() );
			series.setAlLoDisplay( chanSel.getAlarmLowDisplay() );
		}

		// DO calibration fields apply only to channel type identifiers 48 and 49.
		if(chanSel.getChannelTypeIdentifier() == 48 || chanSel.getChannelTypeIdentifier() == 49)
		{
			series.setDOCalSupported(true);
			series.setDOCalDate(chanSel.getDOCalDate());
			series.setDOCalGain(chanSel.getDOCalGain());
			series.setDOCalOffset(chanSel.getDOCalOffset());
		}
		
		if(chanSel.isChannelCalibrationNeeded())
		{
			series.setChannelCalibrationSupported(chanSel.isChannelCalibrationNeeded());
			series.setChannelCalibrationGain(chanSel.getChannelCalibrationMultiplier());
			series.setChannelCalibrationOffset(chanSel.getChannelCalibrationOffset());
		}
				
		if(chanSel.isChannelLoggerFiltered())
		{
			series.setChannelIsLoggerFiltered(true);
		}
		
        series.setDerived(chanSel.isDerived());
        series.setReal(chanSel.isReal());
        
        series.setDataEvent(chanSel.isDataEvent());
        series.setDataEventData(chanSel.getExtraData());		
	}//formatForLoggerData()
	
	/**
	 *  Format an HOBOSeriesX object for a Logger Event
	 *
	 *@param  logSel      the selected logger
	 */
	public void formatForLoggerEvent( OLogger logSel )
	{
		// With no logger, only an error is logged and the series is left unchanged.
		if ( logSel != null )
		{
			// The event flag, device serial number, description, vendor and memory size describe
			// the logger as a whole rather than any channel.
			series.setEvent( true );

			series.addSN( logSel.getDevice().getSerialNumber() );

			series.addProdID( logSel.getDevice().getDescription() );
			series.addFWVer( LoggerUtilities.displayFirmwareAndHardwareVersion( logSel ) );
			
			series.addMnfc( logSel.getDevice().getVendorName() );
			
			series.addDevMem( logSel.getMemorySize() );
			
			series.setLnchDesc( logSel.getLaunchParameters().getLaunchDescription() );
			series.setDepN( logSel.getDeploymentNumber() );
			series.setChannelDisplayMode( OPlotManager.ChannelDisplayModes.LOGGER );
			
			if ( logSel instanceof OLoggerOSER )
			{
				series.setWrap( true );
				series.setWrapEnable( logSel.getLaunchParameters().getWrapEnabled() );
				series.setWrapCount( logSel.getLaunchParameters().getWrapCount() );
				series.setSampling( true );
				series.setSamplIntvl( logSel.getLaunchParameters().getSubInterval() );
				series.setDeplNotes( logSel.getLaunchParameters().getDeployNotes() );
			}
			
			// Burst support is stored before the Phoenix block. On this event path, burst logging
			// is only ever marked disabled.
			series.setBurstLoggingSupported(logSel.isEventBurstLoggingSupported());
			if (logSel instanceof OLoggerUSBPhoenix)
			{
				series.setWrap( true );
				series.setWrapEnable( logSel.getLaunchParameters().getWrapEnabled() );
				series.setWrapCount( ((OLoggerUFWrap)logSel).getWrapCount() );
				
				//If this is a deviceLoggerFiltered logger and the logging filter options are
				//selected, get the device filter sampling interval. 
				if( logSel.isDeviceLoggerFilter() && (logSel.getLaunchParameters().isLoggingOptionsMinimum() || 
					 logSel.getLaunchParameters().isLoggingOptionsMaximum() || logSel.getLaunchParameters().isLoggingOptionsAverage() ||
					 logSel.getLaunchParameters().isLoggingOptionsStdDeviation()) )
				{
					if( logSel.getLaunchParameters().getSamplingInterval() != -1)
					{
						series.setSampling( true );
						series.setSamplIntvl( logSel.getLaunchParameters().getSamplingInterval());
					}
				}
				else
					//Non-accumulating logger filtered loggers will have the burst logging stuff.
					if(logSel.isEventBurstLoggingSupported())
					{
						series.setBurstLoggingEnabled( false );
					}
			}
			// The raw logger offset and the bound user offset are both converted from milliseconds
			// to whole minutes.
			series.setGMTMinsRaw( logSel.getRawTZOffset() / 60000 );
			series.setGMTMinsUser( userOffsetMillis / 60000 );
			series.setStartLoggingDelay( logSel.getLaunchParameters().getDelay() );

			if ( !( logSel instanceof OLoggerOSER ) )
			{
				series.setBattLnch( (float) logSel.getLaunchParameters().getStartBattery() );
			}
		} else
		{
			log.error( "formatForLoggerEvent: OLogger was null!" );
		}
	}//formatForLoggerEvent()

	/**
	 * Placeholder text for series fields that network query data has no source for.
	 */
	public static final String UNUSED_ATTRIBUTE_VALUE = "N/A";
	/**
	 *  Format an HOBOSeriesX object for a ONetworkLogQuery
	 *
	 */
	public void formatForQueryData(OChannel chanSel, ONetworkLogQuery queryJob)
	{		
		// The product is reached through the query's sensor for this channel, then its last
		// deployment record, its deployment, the device and the product. Each link is dereferenced
		// directly, so every one must be present.
		OLoggerParameters lp = chanSel.getLoggerParameters();

		ONetworkSensor lastSensor = queryJob.getSensorForId(chanSel.getNetworkQueryId());
		DeploymentDeviceSensors lastSensorJob = lastSensor.getLastDeploymentRecord();
		DeploymentDevices lastDeployment = lastSensorJob.getDeploymentDeviceId();
		Products lastProduct = lastDeployment.getDeviceId().getProductId();
		
		series.addProdID( lastProduct.getProductCode() );
		// Network series have no firmware version or launch description, so both get the
		// placeholder.
		series.addFWVer( UNUSED_ATTRIBUTE_VALUE );		
		
		series.setLnchDesc( UNUSED_ATTRIBUTE_VALUE );

		series.setDeviceLabel(lastDeployment.getLabel());
		
		// Passing a null logger makes addLoggerParameters take the vendor name from the parameter
		// record.
		addLoggerParameters( lp, chanSel, null );
		
		// Network display mode is set here. No channel range or alarm fields are written on this
		// path.
		series.setChannelDisplayMode( OPlotManager.ChannelDisplayModes.NETWORK );

		Calendar fstCal = (Calendar) chanSel.getFirstSampleTime().clone();
		double creationDate = ULGHelp.DateTimeToDoubleMillis( lp.getCreationDate(), fstCal.getTimeZone() );
		series.addHdrDate( creationDate );

		formatChannelStats( chanSel );
	
		// Network series always report sensor info as supported.
		series.setSensorInfoSupported(true);
		
		series.setChanSerial( chanSel.getSerialNumber() );
		series.setDerived(chanSel.isDerived());
		series.setReal(chanSel.isReal());
		series.setLabel(chanSel.getLabel());
		series.setResolution(chanSel.getBitSize());
		
		// Only real channels get a part number and tag text from the deployment record; derived
		// channels get the placeholder for both.
		if(chanSel.isReal()) {
			series.setPartNumber(chanSel.getPartNumber());
			// format experimental information
			List<GroupTags> localTagsList = lastSensorJob.getGroupTags();
			StringBuilder sb = new StringBuilder();
			Iterator<GroupTags> it = localTagsList.iterator();
			// A tag name is appended only when its active flag equals 1. The comma separator is
			// added whenever more tags follow in the list, whether or not those tags are active.
			while (it.hasNext()) {
				GroupTags groupTag = it.next();
				if (groupTag.getIsActive() == 1) {
					sb.append(groupTag.getTaggingId().getName());
					if ( it.hasNext() )
						sb.append(", ");
				}
			}
			series.setTagText(sb.toString());
			
		}else {
			series.setPartNumber(UNUSED_ATTRIBUTE_VALUE);
			series.setTagText(UNUSED_ATTRIBUTE_VALUE);
		}
	}//formatForQueryData()
	
	/**
	 * Writes the parameter-record fields shared by the logger-data and network-query paths. logSel
	 * may be null, and it is used only to choose the vendor name.
	 */
	private void addLoggerParameters( OLoggerParameters lp, OChannel chanSel, OLogger logSel )
	{
		//Put the parameters data here.
		//Formatting code copied straight from formatHOBOSeries.

		series.addSN( lp.getSerialNumber() );
		
		if ( logSel != null && 
			 logSel.getDevice() != null && logSel.getDevice().getVendorName() != null )	
		{
			series.addMnfc( logSel.getDevice().getVendorName() );
		}
		else
		{
			series.addMnfc( lp.getVendorName() );
		}				
		
		series.addDevMem( lp.getMemorySize() );
		series.setDepN( lp.getDeploymentNumber() );
		// The raw and original offsets from the record and the bound user offset are each
		// converted from milliseconds to whole minutes.
		series.setGMTMinsRaw( lp.getRawTZOffset() / 60000 );
		series.setGMTMinsOrig( lp.getTZOffset() / 60000 );
		series.setGMTMinsUser( userOffsetMillis / 60000 );

		// The first sample's time zone supplies the displayed zone name and the zone for the
		// calibration date conversion.
		Calendar fstCal = (Calendar) chanSel.getFirstSampleTime().clone();
		series.setTimeZoneID( fstCal.getTimeZone().getDisplayName() );
		// The last launch time is converted with a null zone, the same way as the first-sample
		// time below.
		Calendar lcal = lp.getDataSet().getLastLaunchTime();
		series.setLnchTime( ULGHelp.DateTimeToDoubleMillis( lcal, null ) );
		
		series.setFstSampleTime( ULGHelp.DateTimeToDoubleMillis( fstCal, null ) );
		
		DateFormat df = SimpleDateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
		StringBuilder sb_fstCal = new StringBuilder();
		sb_fstCal.append( "Channel " );
		sb_fstCal.append( chanSel.getLongDescription() );
		sb_fstCal.append( " FST: " );
		sb_fstCal.append( ULGHelp.formatSpecial( (SimpleDateFormat)df, 
												 new Date( fstCal.getTimeInMillis() ) ) );		
		
		// The first-sample message goes to the class's log4j logger at debug level, not to the
		// logger system's log.
		log.debug( sb_fstCal.toString());
		
		series.setStartLoggingDelay( lp.getLoggingDelay() );

		// A series built here is always a channel series, so the event flag is cleared.
		series.setEvent( false );

		series.setSDesc( chanSel.getShortDescription() );
		series.setLDesc( chanSel.getLongDescription() );

		series.setValPatt( chanSel.getValuePattern() );

		// 16-bit storage is flagged only for UF4101 channels whose type identifier is not 5.
		series.set16Bit( chanSel.getOLogger() instanceof OLoggerUF4101 && chanSel.getChannelTypeIdentifier() != 5 );

		series.setID( chanSel.getChannelTypeIdentifier() );

		series.setCustomInfo(chanSel.getCustomInfo());
		
		formatRangeText(chanSel);

		// If converting the calibration date throws a NullPointerException, a calibration date of
		// 0 is recorded and the miss is logged at debug level.
		try
		{
			double calDate = ULGHelp.DateTimeToDoubleMillis( lp.getCalibrationDate(), fstCal.getTimeZone() );

			series.addCalDate( calDate );
		}
		catch ( NullPointerException e )
		{
			log.debug("No Calibration Date in OLoggerParameters");
			series.addCalDate( 0d );
		}
	}
	
	
	/**
	 * A range selection of -1 means none was made, and no range text is set. Otherwise the
	 * channel's measurement must be present, because it is dereferenced without a check.
	 */
	private void formatRangeText(OChannel chanSel)
	{
		//Format a Selected Range Text if a dynamic measurement which has a range selection.  		
		if( chanSel.getRangeSelection() != -1 ) 
		{
			OMeasurement measurement = chanSel.getObjMeasurement();
			OSelectableRange selectableRange = measurement.getSelectableRange();
			
			//get the readable range text if the range selection happened.
			String rangeText = measurement.getSelectableRangeText();
						
			// A bi-directional selectable range gets the selected.range.0 prefix. A missing range,
			// or any other range type, gets selected.scaling.0. The prefix is joined directly to
			// the measurement's range text, with no separator added.
			if(selectableRange != null && selectableRange.getRangeType() == OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL)
			{			
				String selRangeTxtInEnglish = messages.getString("selected.range.0");
				String readableRangeTextWithPrefix = selRangeTxtInEnglish + rangeText;
				series.setFormattedRangeText(readableRangeTextWithPrefix);			
			}
			else
			{
				String selRangeTxtInEnglish = messages.getString("selected.scaling.0");
				String readableRangeTextWithPrefix = selRangeTxtInEnglish + rangeText;			
				series.setFormattedRangeText(readableRangeTextWithPrefix);
			}				
			
		}
	}
	
	/**
	 * Sets the channel's intervals, sample counts and statistics.
	 * 
	 * @param chanSel
	 */
	private void formatChannelStats( OChannel chanSel)
	{
		// The time-in-archive flag follows these rules: true with zero intervals, true with
		// several intervals, and with a single interval true only when there is more than one
		// start time or burst logging is already enabled, otherwise false. So callers must set
		// burst logging before calling this method.
		series.setMultiIntvl( !chanSel.hasSingleLoggerInterval() );
		ArrayList<OIntervalItem> in = chanSel.getIntervals();
		double[] logIntervalSecs = new double[in.size()];
		for ( int i = 0; i < in.size(); i++ ) logIntervalSecs[i] = in.get( i ).getLogIntervalSeconds();
		series.setInterval( logIntervalSecs );

		int[] rdNums;		

		// At least one count slot is allocated, so a channel with zero intervals still gets its
		// total sample count in slot 0.
		if ( chanSel.getIntervalCount() > 0 )
		{
			rdNums = new int[chanSel.getIntervalCount()];
		}
		else
		{
			rdNums = new int[1];
		}

		int intvlRdNums = 0;
		int totalRdings = chanSel.getSampleCount();

		if( chanSel.getIntervalCount() == 0 )
		{
			rdNums[0] = totalRdings;
			series.setTimeAlsoRequiredInArchive(true);
		}
		else
		{
			// With several intervals, the last count is the total minus the earlier counts; for
			// example, a total of 90 with earlier counts 40 and 20 leaves 30 for the last
			// interval.
			if ( !chanSel.hasSingleLoggerInterval() )
			{
				for ( int i = 0; i < rdNums.length; i++ )
				{
					rdNums[i] = chanSel.getIntervalSamples( i );

					if ( i < rdNums.length - 1 ) intvlRdNums += rdNums[i];
				}

				rdNums[rdNums.length - 1] = totalRdings - intvlRdNums;
				series.setTimeAlsoRequiredInArchive(true);
			}// if (!chanSel.hasSingleLoggerInterval())
			else
			{
				rdNums[0] = totalRdings;			
				
				if((chanSel.getStartTimes() != null && chanSel.getStartTimes().size() > 1) || series.isBurstLoggingEnabled())
				{
					series.setTimeAlsoRequiredInArchive(true);
				}
				else
				{
					series.setTimeAlsoRequiredInArchive(false);
				}
			}
		}		
		series.setSamplesN( rdNums );
		
		series.setMax( chanSel.getMaximumValue() );
		series.setMin( chanSel.getMinimumValue() );
		series.setAvg( chanSel.getAverage() );
		series.setStdDev( chanSel.getStdDev() );

		series.setTotalOnTime( chanSel.getTotalOnTime() );
		series.setTotalOffTime( chanSel.getTotalOffTime() );
		series.setPercentTimeOn( chanSel.getPercentTimeOn() );
		series.setPercentTimeOff( chanSel.getPercentTimeOff() );
		series.setNumberTransitionsToOn( chanSel.getNumberTransitionsToOn() );
		series.setNumberTransitionsToOff( chanSel.getNumberTransitionsToOff() );
		
		// The runtime units and description are read only after confirming that a type 45
		// channel's measurement is an OMRuntimePhx; all other channels get the undefined values.
		if( chanSel.getChannelTypeIdentifier() == 45 && chanSel.getObjMeasurement() instanceof OMRuntimePhx ) {
			series.setRuntimeUnits( ( (OMRuntimePhx) chanSel.getObjMeasurement() ).getRuntimeUnits() );
			series.setRuntimeDescription( ((OMRuntimePhx) chanSel.getObjMeasurement() ).getRuntimeUnitsDescription() );
		}
		else {
			series.setRuntimeUnits( OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_UNDEFINED );
			series.setRuntimeDescription( OChannel.ERUNTIME_DESCRIPTION.ERUNTIME_DESC_UNDEFINED );
		}
	}
	
	
	/**
	 * Loaded once per class from Milebex/OPlot; formatForLoggerData uses
	 * OPlotManager.oplotBundle instead.
	 */
	private static ResourceBundle messages = ResourceBundle.getBundle( "Milebex/OPlot" );
	/**
	 * Shared log4j logger, used for debug messages on the parameter path and for the error when
	 * formatForLoggerEvent gets no logger.
	 */
	protected static Logger log = LogManager.getLogger( HoboSeriesFormatter.class );
	/**
	 * Assigned only in the constructor, so one formatter fills one series.
	 */
	private HOBOViewX.HOBOSeriesX series;
	/**
	 * The user offset in milliseconds; every method except formatHoboSeries converts it to minutes
	 * by dividing by 60000.
	 */
	private int userOffsetMillis;
}//HOBOSeriesFormatter
