package RalreVan.logger.usb;
import Milebex.OSwingUtilities;

import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OSample;
import RalreVan.channel.OChannel;
import RalreVan.eeprom.OEEPROM;
import RalreVan.logger.OLogger;
import RalreVan.measurement.OMeasurement;
import RalreVan.sensor.OExternalSensor;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;

public abstract class OLoggerUSB extends OLogger {

	private byte batteryType =4;

	/** Flag for automatically relaunching on stop command; default enabled (true)
	 */
	private boolean autoRelaunchEnabled = true;
	
	/** Variable for alarm until host contact flag
	 */
	private boolean alarmUntilHostContact = false;

	/** Generic data parser for USB loggers.
	 */
	public int parsePartialData (ODataSet dataSet,long stime,long itime,int sampleItem,
			int memorySize,OMessenger messenger) throws OException {
		return parsePartialData(dataSet, stime, itime, sampleItem, memorySize, messenger, false);
	}
	// Implement to allow EOF to EOM wrap around
	protected void scanForWrappedPageCount (int pageCount)
	{
		
	}
	
	public int parsePartialData (ODataSet dataSet,long stime,long itime,
			int sampleItem,int memorySize,OMessenger messenger,
			boolean parseFutureEvents) throws OException
	{
		//1. DECLARE AND INITIALIZE LOCAL VARIABLES
		OChannel[] channels;
		Calendar dateTimeCal;
		int sampleCount = 0, eventCount = 0;
		double logInterval = 0.0;
		
		int bitsPerSample=0;
		int maxBits = 0,validBits;

		int bitIndex;
		int bits;
		int tempValue;
		long tempLongValue;
		long longValue=0,eventValue;
		int firstBitSize=0;
		int eventBitCodeSpace=4;
		int eventPreFlag; // event pre-amble
		OEvent event;
		byte eventCode, trueEventCode;
		
		// Set up for single or multiple log intervals
		boolean multipleInterval = false;
		double timeArrayOffset = 0.0;
		
		dataSet.getFirstSampleTime().setTimeInMillis(stime + (long)getInterval()*1000L);

		channels = new OChannel[dataSet.getChannels().size()];
		for (int i = 0; i < dataSet.getChannels().size(); i++)
		{
			channels[i] = (OChannel)dataSet.getChannels().get(i);
			if (channels[i].isEnabled()) {
				channels[i].setUsedInCalculation(true);
			}
		}
		for (int i=0; i< channels.length; i++) {
			if (channels[i].isReal() && channels[i].isUsedInCalculation()) {
				bitsPerSample += channels[i].getBitSize();
			}
		}
		// Adjust bit counting for data offset (all bit offsets front packed into byte)
		maxBits = (memorySize<<3);
		// sampleItem is a bit offset into the buffer; the bits before it hold no sample data.
		validBits = maxBits - sampleItem;
		if (bitsPerSample > 0)
			bits = maxBits/bitsPerSample;
		else
			bits = 0;
		getOnsetSystem().writeLoggingMessage("Bytes read=" + memorySize + ", Samples expected=" +bits);
		getOnsetSystem().writeLoggingMessage("Data bit-offset in buffer=" + sampleItem +
				", Memory (buffer) bit size=" + maxBits + ", # of data bits=" + validBits);
		getOnsetSystem().writeLoggingMessage("Bits per sample=" + bitsPerSample + ", Initial Logging interval=" + getLoggingInterval());

		if (getOnsetSystem().getIntegerLogLevel()>3) {
			String byteValues = OSwingUtilities.byteArrayToString(dataSet.getLoggerImage().getLoggerData(), memorySize, 16);
			getOnsetSystem().writeLoggingMessage("Data bytes to be processed:\n" + byteValues);

		}

		// Leaves room for about 10% more samples than expected, and at least 5 more, because the
		// data arrays are sized once here.
		int sampleSpace = Math.max((int)(bits + bits * 0.1),bits+5);
		// Allocate array space ahead of time	
		for (int c = 0; c < channels.length; c++) {
			if (channels[c].isUsedInCalculation()) {
				channels[c].createDataArray(sampleSpace);
			}
		}

		//X.	INITIALIZE OTHER COUNTER VARIABLES

		int startBit = sampleItem;
		bitIndex = startBit;
		// First get the bit size of a channel, assuming they are all the same
		for (int i=0; i<channels.length; i++) {
			if (channels[i].isUsedInCalculation())
			{
				firstBitSize = channels[i].getBitSize();
				break;
			}
		}

		// Assumes every used channel has the bit size of the first one; the event marker width
		// depends on it.
		eventBitCodeSpace = firstBitSize + 4;  // # event bits plus 4-bit code
		int eventTestFlag = 0;
		// The event flag is the channel bit size worth of one bits
		for (int z=0;z<firstBitSize;z++) {
			eventTestFlag = (eventTestFlag<<1) + 1;
		}
		// Width of the marker read: the ones flag plus the 4-bit code.
		byte eventFlagItems = (byte)(4+firstBitSize);		

		//Calendar of the next sample's time
		dateTimeCal = (Calendar)dataSet.getFirstSampleTime().clone();
		// Time of the last sample or event, used for event times and a manufactured end of file
		Calendar eofTimeCal = (Calendar)dataSet.getFirstSampleTime().clone();

		DateFormat timeFormat;
		if (getLoggingInterval() < 1.0) {
			timeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS zzz");
		} else {
			timeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
		}
		timeFormat.setTimeZone(dateTimeCal.getTimeZone());

		getOnsetSystem().writeLoggingMessage("First sample time in parser= " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));
		getOnsetSystem().writeLoggingMessage("Current EOH="+getEndOfHeader()+", Current SOD="+getStartOfData());
		getOnsetSystem().writeLoggingMessage("Current EOF="+getDatafilePtr()+", Initial Interval="+getLoggingInterval());
		getOnsetSystem().writeLoggingMessage("Current bit="+sampleItem+", Bits per sample="+bitsPerSample);
		getOnsetSystem().writeLoggingMessage("Number of expected samples="+bits+", Sample space allocation="+sampleSpace);
		getOnsetSystem().writeLoggingMessage("First Channel bit size="+firstBitSize+", Event flag="+Integer.toHexString(eventTestFlag));
		
		// Set up for single or multiple log intervals. If doing multiple intervals, will need to handle
		// this differently.
		if (getLaunchParameters().getIntervalCount() > 1) {
			multipleInterval = true;
			logInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
			// Starts one interval below zero because the interval is added before each sample's
			// time is stored.
			timeArrayOffset = 0.0 - (logInterval * 1000.0); // the interval is added before each use
			createTimeArray(sampleSpace);
			getOnsetSystem().writeLoggingMessage("Set up for multi-interval logging, current interval is " + logInterval + ", and time array size is " + sampleSpace);
		} else {
			if (getLaunchParameters().getIntervalCount() > 0)
				logInterval = getLaunchParameters().getIntervalItem(0).getLogIntervalSeconds();
			getOnsetSystem().writeLoggingMessage("Set up for single-interval logging, current interval is " + logInterval);
		}
		// Start iterating through event/sample items, then channels, and create the measurements for as many bits are
		// available to create a sample

		for (int c = 0; c < channels.length; c++)
		{
			// Each channel's data is opened here and completed after the loop, on every exit path
			// except a quit request.
			channels[c].getSensorData().begin();
			channels[c].getTimeData().begin();
		}
		while (true)
		{
			// Check for stop event
			if (messenger != null && messenger.getWorkerQuit()) {
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return -1;
			}
			// Stops once fewer than 4 + channel bit size bits remain, the width of the event
			// marker read below; the EOF event takes the time of the last sample or event.
			if ((bitIndex + eventFlagItems) >= maxBits) { // fewer bits than possible are left to create another sample
				event = new OEvent(0);
				event.setDescription(getEventEntry((byte)15).getDescription());
				event.setEventType((byte)15);
				event.setTemporalOffset(0);
				event.setDateTime(eofTimeCal);
				dataSet.addEvent(event);
				
				getOnsetSystem().writeLoggingMessage("EOF created(4), Event time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat, eofTimeCal.getTime()));
				break;
			}
		// Look for event flag
			try {
				// Reads the marker window: channel bit size bits of ones followed by a 4-bit event
				// code. With 12-bit channels, a 16-bit read of 0xFFF5 is event code 5.
				eventPreFlag = OSample.intGetXBits(dataSet.getLoggerImage().getLoggerData(), bitIndex, (byte)(firstBitSize+4));
			} catch (Exception e) {
				getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when checking for EOF data, message = " + e.getMessage());
				event = new OEvent(0);
				event.setDescription(getEventEntry((byte)15).getDescription());
				event.setEventType((byte)15);
				event.setTemporalOffset(0);
				event.setDateTime(eofTimeCal);
				dataSet.addEvent(event);

				getOnsetSystem().writeLoggingMessage("EOF Event time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,eofTimeCal.getTime()));
				break;
			}
			getOnsetSystem().writeLoggingMessage(Level.FINEST,"Bit offset=" + bitIndex + ", EndCheck data=" + Integer.toHexString(eventPreFlag));
			
			// An event only when every bit above the low 4 is one; otherwise the same bits are the
			// start of a sample.
			boolean markerOp = (eventPreFlag>>>4) == eventTestFlag;
			if (markerOp) {
				// It is an event
				trueEventCode = (byte)(eventPreFlag&0x0f);
			} else {
				trueEventCode = -1;
			}	
			// Now check for end of file or overrun of the data
			int dataIndex = bitIndex/8;
			// Event code 15, a data index past either memory size, or an all-ones read (-1) all
			// end parsing with an EOF event at the last known time.
			if ((trueEventCode == 15) ||
					(dataIndex > super.getMemorySize()) || (dataIndex > memorySize) || (eventPreFlag == -1)){
				event = new OEvent(0);
				event.setDescription(getEventEntry((byte)15).getDescription());
				event.setEventType((byte)15);
				event.setTemporalOffset(0);
				event.setDateTime(eofTimeCal);
				dataSet.addEvent(event);
	
				getOnsetSystem().writeLoggingMessage((trueEventCode != 15?"Generated":"Real") + 
						" EOF Event time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,eofTimeCal.getTime()));
				break;
			}
						
			// Event marker
			if (markerOp)
			{
				eventCount++;

				try {
					// This 4-bit field is a length in nibbles, not an event type; the type is the
					// code taken from the marker above.
					eventCode = (byte)OSample.intGetXBits(dataSet.getLoggerImage().getLoggerData(), bitIndex + eventBitCodeSpace, 4);
				} catch (Exception e) {
					getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting event code, message = " + e.getMessage());

					break;
				}

				event = new OEvent(eventCode);
				event.setDescription(getEventEntry(trueEventCode).getDescription());
				event.setEventType(trueEventCode);
				tempValue = eventCode;
				int tempValue2 = bitIndex + eventBitCodeSpace + 4;
				if (tempValue > 0)
				{
					try {
					// Reads length times 4 bits of event payload that follow the length field; a
					// length of 0 skips the read and gives a zero offset.
					tempLongValue = OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), tempValue2, (byte)((tempValue)<<2));
					} catch (Exception e) {
						getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting event interval, message = " + e.getMessage());
						break;
					}
					// Handle special event codes here
					if (event.getEventType() == 14) {
						// Get the custom code for the event description and take action for some codes
						byte customId = (byte)((tempLongValue>>((tempValue<<2)-8))&0xff);
						event.setEventSubcode(customId);
						event.setDescription(getEventEntryCustom(customId).getDescription());
						
						event.setTemporalOffset(0);
						
						// Compute the offsets for multiple interval logging
						switch (customId) {
						case 2:
							//change the time difference
							event.setDescription(getEventEntryCustom((byte)2).getDescription());
							// The low 16 bits are the new interval in seconds. The next sample
							// time was already advanced by the old interval, so only the
							// difference is added: moving from 60 s to 300 s adds 240 s.
							int newInt = (int)(tempLongValue&0xffff);
							dateTimeCal.add(Calendar.SECOND,newInt-(int)logInterval);
							getOnsetSystem().writeLoggingMessage(Level.FINER,"Next sample timestamp will be " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));
							logInterval = newInt;
							getOnsetSystem().writeLoggingMessage(Level.FINER,"New multi-interval logging interval is " + logInterval + ", samples processed so far = " + sampleCount);
							break;
							
						case 7:
						    event.setDescription(getEventEntryCustom((byte)7).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 new sensor cap installed event");
							break;
						case 8:
						    event.setDescription(getEventEntryCustom((byte)8).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 expired sensor cap event");
							break;
						case 9:
						    event.setDescription(getEventEntryCustom((byte)9).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 missing sensor cap event");
							break;
						case 10:
						    event.setDescription(getEventEntryCustom((byte)10).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 sensor data timeout event");
							break;
						case 11:
						    event.setDescription(getEventEntryCustom((byte)11).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 sensor data out of range event");
							break;
						case 12:
						    event.setDescription(getEventEntryCustom((byte)12).getDescription());
							getOnsetSystem().writeLoggingMessage("U26 sensor data error event");
							break;
						default:
							getOnsetSystem().writeLoggingMessage("Unknown custom event encountered, = " + customId);
							break;
						}
					}
					else {
					
						// An offset longer than the current interval is rejected, except for the
						// start event (type 2) and when there are no sample bits.
						if (bitsPerSample > 0 && tempLongValue > logInterval && event.getEventType()!=2) {
							getOnsetSystem().writeLoggingMessage(Level.FINER,"Event " + event.getDescription() + " interval offset = " + tempLongValue + " is invalid");
							throw new OException (2, 2078, OMessageLibrary.getMessage(2078));
						}
						event.setTemporalOffset(tempLongValue);
					}
				}
				else {
					event.setTemporalOffset(0);
				}
				// Compensate the first event's offset by the launch delay
				if (sampleCount==0 && eventCount==1 && firstBitSize == 0)
					event.setTemporalOffset(event.getTemporalOffset()-getLaunchParameters().getDelay());
				
				eventValue =  (int)(event.getTemporalOffset());
				// Event offsets stack on the last sample or event time. The end time therefore
				// never comes before the last event.
				eofTimeCal.add(Calendar.SECOND,(int)eventValue); // make sure end time is at least when events ended
				//Set event's time
				event.setDateTime(eofTimeCal);
				getOnsetSystem().writeLoggingMessage(Level.FINER,"Event " + event.getDescription() + " time  " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,eofTimeCal.getTime()));
				
				dataSet.addEvent(event);
				// Bump the bitIndex if we found an event and parsed it
				bitIndex = (tempValue2) + (tempValue<<2);
				// Reset the sample's date as the time the event occurred if it is the start event and we haven't got any samples yet
				if ((event.getEventType() == 2) && eventCount == 1 && sampleCount == 0) {

					dateTimeCal.setTime(eofTimeCal.getTime());
					dateTimeCal.clear(Calendar.MILLISECOND);
					getOnsetSystem().writeLoggingMessage("New starting time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));

					dataSet.getFirstSampleTime().setTime(dateTimeCal.getTime());

					for(int c = 0; c < channels.length; c++)
					{
						channels[c].getFirstSampleTime().setTime(dateTimeCal.getTime());
					}

					// The first event is a start event, so its offset is the start delay
					getLaunchParameters().setDelay((int)event.getTemporalOffset());
				}
			} // end event processing case
			else {
				// Memory ran out in the middle of a sample without an EOF marker, so an EOF event
				// is made at the last known time.
				if (maxBits < bitIndex + bitsPerSample) {
					// The end of file was not reported, but the end of memory was reached, so make one up
					event = new OEvent();
					event.setDescription(getEventEntry((byte)15).getDescription());
					event.setEventType((byte)15);
					event.setTemporalOffset(0);
					event.setDateTime(eofTimeCal);
					dataSet.addEvent(event);					

					getOnsetSystem().writeLoggingMessage("Manufacturing an EOF Event at time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,eofTimeCal.getTime()));

					break;
				}
			if (bitsPerSample > 0) {  
				if (multipleInterval) {
					// The time array starts at minus one interval, so the first sample gets offset
					// 0. Each later sample adds the interval in force at that moment.
					timeArrayOffset += (double)(logInterval*1000.0);				
					setTimeValue(sampleCount,timeArrayOffset);
				}
				sampleCount++;
				eofTimeCal.setTime(dateTimeCal.getTime());

				getOnsetSystem().writeLoggingMessage(Level.FINER,"Sample " + sampleCount + " time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));
				try {
					longValue = OSample.longGetXBits(dataSet.getLoggerImage().getLoggerData(), bitIndex, (byte)bitsPerSample);
				} catch (Exception e) {
					getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + e.getMessage());
					break;
				}

				int[] rawValues={0,0,0};
					// Allow for secondary channel and single sensor external logger data
				for(int c = channels.length; c > 0; c--) {
					OChannel channel = channels[c - 1];
						if(channel.isReal() && channel.isUsedInCalculation())
						{
							int cbits = channel.getBitSize();
							OMeasurement sensor;
							double value;

							// Now we can extract a value using the bitSize of this channel
							char twobits = 0;
							// Builds a mask of cbits ones. Because the mask is a char, channels
							// wider than 16 bits would be cut short.
							for (int ri = 0; ri < cbits; ri++) {
								twobits = (char)((twobits << 1) | 0x01);
							}
							tempValue = (int)(longValue & twobits);
							rawValues[0] = tempValue;
							channel.setTempRawValue(tempValue);
							
							// Channels with secondary channels only store their raw value here.
							// Their converted value is computed in the next loop, once every raw
							// value is known.
							if (  channel.getSecondaryChannelCount() > 0 ) {
								// Just extract bits from data stream, can't compute data values
								longValue = longValue >>> cbits;
							} else {
								// Get sensor to convert this value
								sensor = channel.getObjMeasurement();
								value = sensor.Xfer(rawValues);
								try {
									channel.addSensorDataValue(value);
								} catch (Exception e) {
									System.out.println("Exception caught on adding data to array");
								}
							
								longValue = longValue >>> cbits;
							}
						}
					}
					// Now compute secondary/calculated channel data
					double value;
				// Calculated channels take the raw values of their source channels in order. If
				// any source is disabled and not used as a single channel, the value is -888.888.
				for(int ch = 0; ch < channels.length; ch++) {
					OChannel channel = channels[ch];	
					if (channel.getSecondaryChannelCount() > 0 && channel.isUsedInCalculation()) {
						boolean missingSensor = false;
						if (  channel.getSecondaryChannelCount() > 0) {
							for (int ri = 0; ri < channel.getSecondaryChannelCount(); ri++) {
								OChannel chan2 = channels[channel.getSecondaryChannelIndex(ri)];
								// Single expanded to derived channels OR channel was disabled
								if ((!chan2.isEnabled() && chan2.isUseAsSingle()!=true)) {
									missingSensor = true;
								} else {
									rawValues[ri] = chan2.getTempRawValue();
								}
							}
							if (missingSensor) {
								value = -888.888;
							} else {
								// Get sensor to convert this value
								OMeasurement sensor = channel.getObjMeasurement();
								value = sensor.Xfer(rawValues);
							}
							
							try {
								channel.addSensorDataValue(value);
							} catch (Exception e) {
								System.out.println("Exception caught on adding data to array");
							}
						}
					}
				} // end of calculated data channels
					bitIndex += bitsPerSample;
					// Intervals under one second advance in milliseconds; 0.5 s adds 500 ms.
					// Otherwise whole seconds are added and any fraction is dropped.
					if (logInterval<1.0) {
						dateTimeCal.add(Calendar.MILLISECOND,(int)(logInterval*1000));
					} else {
					dateTimeCal.add(Calendar.SECOND,(int)logInterval); // next sample's time
					}
				} // End valid sample creation case
			else {
				break;
			}
			
			} // end sample creation case
		} // end of while loop iterating over all data bytes
		for (int c = 0; c < channels.length; c++) {
			channels[c].getSensorData().complete();
			channels[c].getTimeData().complete();
		}
		for (int c = 0; c < channels.length; c++) {
			OChannel channel = channels[c];
			if (channel.isUsedInCalculation()) {
				// Statistics use only the samples actually stored; the array may have been
				// allocated larger.
				double[] stats = OSwingUtilities.getStatistics(channel.getSensorData().getDataArray(),channel.getDataSampleCount());
				channel.setChannelMin(stats[0]);
				channel.setChannelMax(stats[1]);
				channel.setAverage(stats[2]);
				channel.setStdDev(stats[3]);
			}
		}
		if (multipleInterval) {
			for (int c = 0; c< channels.length; c++) {
				channels[c].setTimeArray(getTimeArrayReference());
			}
		}

		// Takes back the last advance so the logged end time is the last sample that was parsed,
		// not the next one.
		if (logInterval<1.0) {
			dateTimeCal.add(Calendar.MILLISECOND,-1*(int)(logInterval*1000));
		} else {
		dateTimeCal.add(Calendar.SECOND,-(int)logInterval);
		}
		getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + ULGHelp.formatSpecial((SimpleDateFormat)timeFormat,dateTimeCal.getTime()));
		getOnsetSystem().writeLoggingMessage("Final sample count=" + sampleCount + ", final event count=" + eventCount);
		return sampleCount;
	}

	/** Writes the configuration records of the real channels and returns the channel enable mask
	 * followed by the sensor identifiers, or null on error.
	 */
	public byte[] writeChannelConfiguration(DataOutputStream writer)
	{
		OChannel theChannel = null;
		short channelCheckMarker = 0;
		// Sensor identifiers per real channel
		byte[] sensorCapIDs = new byte[7];
		int ndx = -1;
		try {

			for (int i=0; i<(getLaunchParameters().getChannels()).size(); i++) {
				theChannel = ((OChannel)getLaunchParameters().getChannels().get(i));
				if (!theChannel.isReal())
					continue;
				ndx++;

				writer.writeShort(0x8816);
				writer.writeByte(0);

				writer.writeShort(0x8888);
				writer.writeByte(0);
				//Write if channel is SetActive or not
				writer.writeShort(0x880b);
				writer.writeByte(1);
				// Enabled channels set bit ndx of the mask, where ndx counts real channels only.
				writer.writeBoolean(theChannel.isEnabled());
				if (theChannel.isEnabled())
					channelCheckMarker |= 1<<ndx;	
				if((theChannel != null) && (theChannel.getChannelName() != null)){
					writer.writeShort(0x88b5);
					byte[] bytes = theChannel.getChannelName().getBytes();
					writer.writeByte(bytes.length); // size of the item
					writer.write(bytes); //write the item's data
				}
				writer.writeShort(0x880c);

				writer.writeByte(1);
				// If input is AI device, get some sensor information
				if (theChannel.isExternal())
				{
					// Do the ID setting stuff on the fly
					try {
					// Sensor lookup runs only when the device ID has its high bit set; a failure
					// there stores 0 for that channel.
					if ((theChannel.getSensorDeviceID()&0x80) > 0) {
						OExternalSensor externalSensor = getExternalSensor(theChannel.getSensorDeviceID());
						if(externalSensor != null){

							sensorCapIDs[ndx] = externalSensor.getIdentifier();
							theChannel.setObjMeasurement(externalSensor.getOMeasurement());
							theChannel.setLongDescription(theChannel.getMeasurementObj().getLongProp());
							theChannel.setShortDescription(theChannel.getMeasurementObj().getProp());
				    		theChannel.setSelected(true);
				    		theChannel.setSensorTableIndex(externalSensor.getPosition());
	 					}
					}
					}
					catch (Exception re)
					{
						sensorCapIDs[ndx] = 0;
					}
					writer.writeByte(sensorCapIDs[ndx]);
				}
				else 
				{
					writer.writeByte(0);
				}

				if(theChannel.isExternal()){
					OExternalSensor externalSensor = getExternalSensor(theChannel.getSensorDeviceID());
					if (externalSensor != null) {
						if (externalSensor.getMeasurementClass() != null) {
							if(externalSensor.getMeasurementClass().getSelectableRange() != null)
							{
								// -1 means no range was chosen, so no range record is written.
								if (theChannel.getRangeSelection() != -1)
								{
									writer.writeShort(0x889c);	
									writer.writeByte(1);
									writer.writeByte(theChannel.getRangeSelection());
								}
							}
						}
					}
				}
				writer.writeShort(0x8811);
				writer.writeByte(0);
			}
		} catch (Exception e){
			return null;
		}
		// Channel enable mask followed by the sensor identifiers
		byte[] status = new byte[9];
		status[0] = (byte)(channelCheckMarker>>8);
		status[1] = (byte)(channelCheckMarker&0xff);
		ndx = 0;
		for (int i=2; i<status.length; i++) 
			status[i] = sensorCapIDs[ndx++];
		
		return status;
	}

	@Override
	public boolean hasEEPROM()
	{
		return false;
	}

	@Override
	public OEEPROM getEEPROM() {
		return null;
	}

}
