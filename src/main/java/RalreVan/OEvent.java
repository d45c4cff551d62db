package RalreVan;

import RalreVan.channel.OChannel;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9219;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9472;
import RalreVan.measurement.OMReferenceDepth;
import RalreVan.measurement.OMWaterDensity;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.OMpH;
import RalreVan.measurement.pHCalibrationBuffers;
import RalreVan.security.OSignParameters;

import java.util.Calendar;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Event record decoded from a logger's packed bit buffer: a 4-bit type, then type-dependent
 * length, temporal offset, subcode and extended data fields.
 */
public class OEvent {
	public OEvent(){
		init();
	}

	public OEvent(int dataLength){
		init();
		setDataLength(dataLength);
	}

	private boolean phoenixEvent = false;	/* Is this an event in standard (False) or Phoenix (True) format					*/
	private int dataLength;					/* Length of the event data in 4-bit units											*/
	private byte eventType;					/* The event code																	*/
	private String description;				/* Description of this event from the event entry table								*/
	private Calendar dateTime;				/* We need to store the time stamp of every event. This is a DateTime object		*/
	private int temporalLength;				/* Length of the temporal data														*/
	private long temporalOffset;			/* Offset from the previous data event												*/
	private byte eventSubcode;				/* This is applicable only for custom events, other events will have a -1 value		*/
	private long extEventData;				/* This is applicable only for custom events.										*/
	private ObjectId dataEventChannelObj;	/* If this is a data event then this objects will have the reference to the channel	*/
	private OMeasurement dataEventMeasurementObj;		/* If this is a data event then this objects will have the reference to the measurement */
	private OMeasurement dataEventMeasurementDependentObj;		/* Dependent measurement of a data event											*/
	private boolean dataEvent;												/* Is this event a Data Event?														*/
	private boolean dataEventNumeric;										/* Is this event a Numeric Data Event?												*/
	private int firstChannelBitSize;										/* Bit size of the flag word preceding an attached data event						*/
	private int eventFlagMask;												/* Flag value that marks an attached data event										*/
	private int finalBitOffset;												/* This keeps track of the last bit parsed in the buffer											*/
	private boolean signed;													/* Is this data event signed																		*/
	private boolean digitalSignatureValid;									/* This is to keep track of the state of the digital signature										*/
	private OSignParameters signParameters;									/* This is to keep track of the signature showing up in the extended data event						*/
	private boolean valid = true;											/* Is this event valid?																				*/
	private boolean complete;		       									/* Is this event complete? Phoenix events can arrive fragmented										*/
	private String pHBufferList;											/* List of found pH buffers																			*/

	/**
	 * Resets to the "unknown" state: type and subcode -1, so isCustom() is false until a custom
	 * subcode is parsed, and data length -1 until a length is read.
	 */
	public void init(){
		setDataLength(-1);
		dateTime = Calendar.getInstance();
		this.setEventType((byte) -1);
		this.setEventSubcode((byte)-1);
		this.setIsDataEvent(false);
		this.setIsDataEventNumeric(false);
	}

	public byte getEventType(){
		return eventType;
	}

	/*Returns the event type, expanded by the subcode for custom events*/
	public int getFullEventType(){
		// For custom events (type 0x0e) the subcode spreads the type into distinct values; Phoenix
		// subcode 3 gives 14 + 2 + 6 = 22. Non-custom types are returned unchanged.
		int fullType = this.eventType;
		if(this.isPhoenixEvent()){
			if(this.eventType == 0x0e)
				fullType = fullType + 2 + (2 * this.getEventSubcode());
		}else{
			if(this.eventType == 0x0e)
				fullType += OEvent.EVENT_ADDER + (OEvent.EVENT_ADDER * this.getEventSubcode());
		}

		return fullType;
	}

	public void setEventType(byte eventType){
		this.eventType = eventType;
	}

	public byte getEventSubcode(){
		return eventSubcode;
	}

	public void setEventSubcode(byte eventSubcode) {
		this.eventSubcode = eventSubcode;
	}

	public int getDataLength() {
		return dataLength;
	}

	public int getTemporalLength(){
		return temporalLength;
	}

	public long getTemporalOffset() {
		return temporalOffset;
	}

	public void setDateTime(Calendar calendar) {
		// The time zone is set first so the copied instant is read in the caller's zone; the
		// trailing getTime() forces Calendar to recompute its fields.
		dateTime.setTimeZone(calendar.getTimeZone());
		dateTime.setTime(calendar.getTime());
		dateTime.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
		dateTime.getTime();
	}

	public Calendar getDateTime() {
		return dateTime;
	}

	public Calendar getTimeStamp(){
		return getDateTime();
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public void setTemporalLength(int temporalLength) {
		this.temporalLength = temporalLength;
	}

	public void setTemporalOffset(long temporalOffset) {
		this.temporalOffset = temporalOffset;
	}

	public void setDateTime(byte[] buffer) {
		// Each byte after the first two is used directly as month (one-based), day, hour,
		// minute and second; the year comes from buffer[0]*100 + buffer[1].
		this.dateTime.set((buffer[0]*100 + buffer[1]),(buffer[2] - 1),(buffer[3]),(buffer[4]),(buffer[5]),(buffer[6]));
		this.dateTime.set(Calendar.MILLISECOND,0);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isCustom() {
		if (this.getEventSubcode()!=-1)
			return true;
		else
			return false;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public boolean isDigitalSignatureValid() {
		return digitalSignatureValid;
	}

	public void setDigitalSignatureValid(boolean digitalSignatureValid) {
		this.digitalSignatureValid = digitalSignatureValid;
	}

	public OSignParameters getSignParameters() {
		return signParameters;
	}

	public void setSignParameters(OSignParameters signParameters) {
		this.signParameters = signParameters;
	}

	public byte getWorkingEventType(){
		byte eventType;
		// Custom events map to table entries from 0x10 on, so subcode 3 gives working type 0x13.
		// The byte cast wraps for subcodes of 0x70 and above.
		if (this.getEventType()!=0x0e)
			eventType = this.getEventType();
		else
			eventType = (byte)(0x10 + this.getEventSubcode());		/* Custom events map to the entries from 0x10 on */
		return eventType;
	}

	public long getExtEventData() {
		return extEventData;
	}

	public void setExtEventData(long extEventData) {
		this.extEventData = extEventData;
	}

	public ObjectId getDataEventChannelObj() {
		return dataEventChannelObj;
	}

	public void setDataEventObject(ObjectId newChannel) {
		this.dataEventChannelObj = newChannel;
	}

	public OMeasurement getDataEventMeasurementObj() {
		return dataEventMeasurementObj;
	}

	public void setDataEventMeasurementObj(OMeasurement dataEventMeasurementObj) {
		this.dataEventMeasurementObj = dataEventMeasurementObj;
	}

	public OMeasurement getDataEventMeasurementDependentObj() {
		return dataEventMeasurementDependentObj;
	}

	public void setDataEventMeasurementDependentObj(
			OMeasurement dataEventMeasurementDependentObj) {
		this.dataEventMeasurementDependentObj = dataEventMeasurementDependentObj;
	}

	public int getEventFlagMask() {
		return eventFlagMask;
	}

	public void setEventFlagMask(int eventFlagMask) {
		this.eventFlagMask = eventFlagMask;
	}

	public int getFirstChannelBitSize() {
		return firstChannelBitSize;
	}

	public void setFirstChannelBitSize(int firstChannelBitSize) {
		this.firstChannelBitSize = firstChannelBitSize;
	}

	public boolean isDataEvent() {
		return dataEvent;
	}

	public void setIsDataEvent(boolean dataEvent) {
		this.dataEvent = dataEvent;
	}

	public boolean isDataEventNumeric() {
		return dataEventNumeric;
	}

	public void setIsDataEventNumeric(boolean dataEventNumeric) {
		this.dataEventNumeric = dataEventNumeric;
	}

	public int getFinalBitOffset() {
		return finalBitOffset;
	}

	public void setFinalBitOffset(int finalBitOffset) {
		this.finalBitOffset = finalBitOffset;
	}

	public boolean isPhoenixEvent() {
		return phoenixEvent;
	}
	
	public void setIsPhoenixEvent(boolean value){
		this.phoenixEvent = value;
	}

	/**
	 * Main method to parse the event type from the byte array and the rest of the event values
	 * @param buffer = the byte array which contain the data from the device
	 * @param bitPos = the starting position in the byte array where we start reading values
	 * @param objLogger = reference to logger object we're parsing from
	 * @return int = the ending bit position we ended at inside the byte array.
	 * @throws OException if the event cannot be parsed
	 */
	@SneakyThrows
	public int parseEventIntoObject(byte[] buffer, int bitPos, OLoggerUSB objLogger) {
		Logger logger = LogManager.getLogger(OEvent.class);
		int eventLength;
		this.setIsPhoenixEvent(objLogger.getDevice().isPhoenixDevice());
		this.setIsComplete(true);

		try{
			// The buffer is read as a bit stream; bitPos must advance by exactly the width of
			// every field read, or every later field is misaligned.
			this.setEventType((byte)OSample.intGetXBits(buffer,bitPos, 4));
			bitPos += 4;
			this.setDescription(objLogger.getEventEntry(this.getEventType()).getDescription());

			if(this.getEventType() != 0x0e){	//event type is not custom
				// Pulse events (0x0f) carry no length nibble, so nothing is consumed after the
				// type.
				if(this.getEventType() == 0x0f)	//pulse event, event length is zero
					this.setDataLength(0);
				else{	//event type is not custom and pulse - this is a normal event
					this.setDataLength(OSample.intGetXBits(buffer,bitPos, 4));
					bitPos += 4;
				}

				if (this.getDataLength()>0){
					try{
						// Lengths are counted in 4-bit units; a length of 3 means a 12-bit
						// temporal offset. A length of 0 leaves the previous temporalOffset in
						// place.
						eventLength = this.getDataLength()<<2;//get the number of bits for the length of 
						//extended data, multiply by 4
						this.temporalOffset = OSample.longGetXBits(buffer, bitPos, (byte) eventLength);
						bitPos += eventLength;
					}catch(Exception e){
						logger.info("OEvent.parseEventIntoObject - Error when extracting event interval, message = " + e.getLocalizedMessage());
						throw new OException(e);
					}
				}
				this.setFinalBitOffset(bitPos);
				return bitPos;
			}
		}catch (Exception e){
			logger.error("OEvent.parseEventIntoObject - Error when extracting event code, message = " + e.getLocalizedMessage());
			throw new OException(e);
		}

		//custom event type
		this.setTemporalOffset(0);
		// Phoenix custom layout: 8-bit subcode, 4-bit temporal length plus its data, then 4-bit
		// data length plus its data. The standard layout puts the length before the subcode.
		if (objLogger.getDevice().isPhoenixDevice()){
			try {
				this.setEventSubcode((byte) OSample.intGetXBits(buffer, bitPos, 8));
				bitPos += 8;
				this.setDescription(objLogger.getEventEntryCustom(this.getEventSubcode()).getDescription());

				byte temporalLen = (byte)OSample.intGetXBits(buffer,bitPos, 4); //get the bit length of the data event interval value
				this.setTemporalLength(temporalLen);
				bitPos += 4;

				if (temporalLen>0){ //if we have a bit length
					try{
						eventLength = temporalLen<<2;//get the number of bits for the length of 
						//extended data, multiply by 4
						this.setTemporalOffset(OSample.longGetXBits(buffer, bitPos, (byte) eventLength));
						bitPos += eventLength;
					}catch(Exception e){
						logger.error("OEvent.parseEventIntoObject - Error when extracting temporal data from extended event, message = " + e.getLocalizedMessage());
						throw new OException(e);
					}
				}

				byte dataLen = (byte)OSample.intGetXBits(buffer,bitPos, 4); //get the length of the extended event data
				this.setDataLength(dataLen);
				bitPos += 4;

				if (dataLen>0){
					eventLength = dataLen<<2;
					this.setExtEventData(OSample.longGetXBits(buffer, bitPos, (byte) eventLength));
					bitPos += eventLength;
				}

				try{
					if(objLogger instanceof OLoggerUF9219){		//if the logger is an UF-9219
						// On a UF-9219, subcodes 32 and 33 are numeric data events tied to the CO2
						// channel.
						if(this.getEventSubcode() == 32 || this.getEventSubcode() == 33){
							this.setIsDataEvent(true);		//event we just parsed is a Data Event
							this.setIsDataEventNumeric(true);
							this.setDataEventObject(((OLoggerUF9219)objLogger).getCO2ChannelObjectId());	//get the CO2 object Id
						}
					} 
					if (this.getEventSubcode() == 0x28){ 		//if this is the Reference Depth event code of a Phoenix logger
						this.setIsDataEvent(true);				//the next event is a data event
						this.setIsDataEventNumeric(true);		//it's also a Numeric data event
						this.setDataEventMeasurementObj(new OMReferenceDepth());	//this event holds a reference to the reference depth measurement
						try{ 
							// An attached data event follows only when the next
							// firstChannelBitSize bits equal eventFlagMask. Both default to 0, so
							// callers must set them before parsing.
							if (OSample.intGetXBits(buffer,bitPos,(byte)this.getFirstChannelBitSize())== this.getEventFlagMask()){
								OEvent tempEvent = new OEvent(); /* create  event object to use
								 							 * as temporary storage variable
								 							 */
								int nextBitPos = tempEvent.parseEventIntoObject(buffer, bitPos+this.getFirstChannelBitSize(), objLogger);//parse the data event
								// The nested event is parsed only to measure it. bitPos advances
								// past it only when it is a data event (subcode 35), so other
								// events are still read by the caller.
								if(OEvent.isPhoenixDataEvent(tempEvent)){	//only skip past the following event if it is a data event
									bitPos = nextBitPos;
								}
							}
						}catch(Exception e){
							logger.error("OEvent.parseEventIntoObject - Reference Depth event not followed by Data Event, message = " + e.getLocalizedMessage());
							throw new OException(e);
						}
					}

					if (this.getEventSubcode() == 0x29){		//if this is the Water Density event code of a Phoenix logger
						this.setIsDataEvent(true);				//the next event is a data event
						this.setIsDataEventNumeric(true);		//it's also a Numeric data event
						this.setDataEventMeasurementObj(new OMWaterDensity());	//this event holds a reference to the water density measurement
						try{ 
							if (OSample.intGetXBits(buffer,bitPos,(byte)this.getFirstChannelBitSize())== this.getEventFlagMask()){
								OEvent tempEvent = new OEvent(); /* create  event object to use
								 							 * as temporary storage variable
								 							 */
								int nextBitPos = tempEvent.parseEventIntoObject(buffer, bitPos+this.getFirstChannelBitSize(), objLogger);//parse the data event
								if (OEvent.isPhoenixDataEvent(tempEvent)){	//only skip past the following event if it is a data event
									bitPos = nextBitPos;
								}
							}
						}catch(Exception e){
							logger.error("OEvent.parseEventIntoObject - Water Density event not followed by Data Event, message = " + e.getLocalizedMessage());
							throw new OException(e);
						}
					}

					/**
					 * Logic to handle the Battery Event.
					 */
					if (this.getEventSubcode() == 0x2e){		//if this is the Battery Event code of a logger
						this.setIsDataEvent(true);				//the next event is a data event
						this.setIsDataEventNumeric(false);		//it's NOT a Numeric data event
					}

					/**
					 * Logic to handle the Waveform Event and the Acceleration/Velocity event
					 */
					if(this.getEventSubcode() == 0x4c ||  this.getEventSubcode() == 0x4d){
						this.setIsDataEvent(true);				//the next event is a data event
						this.setIsDataEventNumeric(false);		//it's NOT a Numeric data event
					}

					/**
					 * ACW Event
					 */
					if(this.getEventSubcode() == 0x34){
						this.setIsDataEvent(true);				//the next event is a data event
						this.setIsDataEventNumeric(false);		//it's NOT a Numeric data event
					}

					/**
					 * Logic to handle the Calibration Event for the UF-9472 pH/mV device
					 */
					if (this.getEventSubcode() == 51){    // calibration event code
						long rawValues = this.getExtEventData();
						// The upper 16 bits hold the slope in 1/10000 units and the lower 16 bits
						// hold the offset in 1/1000 units, both signed; 0x2710FC18 gives slope 1.0
						// and offset -1.0.
						short calVals1 = (short)((rawValues & 0xffff0000) >> 16);
						short calVals2 = (short)(rawValues & 0xffff);
						double calibrationValue = (double)calVals2/1000f;
						double calibrationSlope = (double)calVals1/10000f;
						if(objLogger instanceof OLoggerUF9472) {		//if the logger is an UF-9472 pH/mV logger
							//these need to go to the ph channel (channel type 58)
							Iterator i = ((OLoggerUF9472)objLogger).getChannels().iterator();
							OChannel ch;
							while(i.hasNext()){		//go through the channels
								ch = (OChannel) i.next();
								// The calibration is written into the first channel whose id ends
								// in "4.1" and whose channel type is 58 (pH). It is still added to
								// the logger even if no such channel exists.
								if(ch.getObjectId().get().endsWith("4.1")){
									if (ch.getChannelTypeIdentifier() == 58){
										((OMpH)ch.getObjMeasurement()).setCalibrationOffset(calibrationValue);
										((OMpH)ch.getObjMeasurement()).setCalibrationSlope(calibrationSlope);
										break;
									}
								}
							}
							((OLoggerUF9472)objLogger).addCalibrationOffset(calibrationValue);
							((OLoggerUF9472)objLogger).addCalibrationSlope(calibrationSlope);
							this.setIsDataEvent(true);				//the next event is a data event
							this.setIsDataEventNumeric(false);		//it's NOT a Numeric data event
						}
					}

					if (this.getEventSubcode() == 75){    // pH calibration buffer event code
						double millivolts = OMpH.GetMilliVoltsFromEvent(this.getExtEventData());
						double temperature = OMpH.GetTemperatureFromEvent(this.getExtEventData());
						if(objLogger instanceof OLoggerUF9472) {		//if the logger is an UF-9472 pH/mV logger
							// The buffer's pH is computed from the raw millivolts and temperature
							// and recorded on the logger. The event is flagged as data only for
							// UF-9472 loggers.
							double pH = OMpH.calc_pH(millivolts,temperature);
							((OLoggerUF9472)objLogger).addCalibrationBufferItem(new pHCalibrationBuffers(millivolts,temperature,pH));
							this.setIsDataEvent(true);				//the next event is a data event
							this.setIsDataEventNumeric(false);		//it's NOT a Numeric data event
						}
					}

					if (this.getEventSubcode() == 74){    // pH calibration time event code
						long pHCalExpDate = this.getExtEventData();
						if(objLogger instanceof OLoggerUF9472) {		//if the logger is an UF-9472 pH/mV logger
							((OLoggerUF9472)objLogger).addCalibrationTime(pHCalExpDate);
						}
					}
				}catch (Exception e){
					logger.error("OEvent.parseEventIntoObject - Error when extracting temporal data, message = " + e.getMessage());
					throw new OException(e);
				}

				/**
				 * Looks at the event to see if it's a Phoenix style alarm clear event
				 */
				if(OEvent.isPhoenixAlarmClearEvent(this)){
					// Alarm Clear event code 0xE19 (25) or 0xE1B (27) or 0xE1D (29) or 0xE1F (31)
					// Get the channel data from the bit position (in the buffer) immediately after the Alarm Clear event
					try{
						//let's check if the next sequence of bits is the same as the current event flag mask
						//if so then parse the next event as a data event
						if(OSample.intGetXBits(buffer,bitPos,(byte)this.getFirstChannelBitSize())== this.getEventFlagMask()){
							OEvent tempEvent = new OEvent(); /* create  event object to use
															 * as temporary storage variable
															 */
							int nextBitPos = tempEvent.parseEventIntoObject(buffer, bitPos+this.getFirstChannelBitSize(), objLogger);//parse the data event
							if(OEvent.isPhoenixDataEvent(tempEvent)){
								bitPos = nextBitPos;
								this.setExtEventData(tempEvent.getExtEventData());//extract the ext. event data field from the parsed event
								this.setDataLength(tempEvent.getDataLength());	//get the length and copy to the current (original) event
								this.setIsDataEvent(true);
								this.setIsDataEventNumeric(true);
							}else{
								// this is the clear event, but there is no data following the clear event.
								this.setExtEventData(0);
								// With no data event following, the data length is set to 8 and
								// the extended data to 0, so the fields hold defined values while
								// the event is incomplete.
								this.setDataLength(8);
								this.setIsDataEvent(false);
								this.setIsComplete(false);
								this.setIsDataEventNumeric(false);
							}
						}else
							this.setIsComplete(false);//the event is not complete yet
					}catch(Exception e){
						logger.error("OEvent.parseEventIntoObject - Alarm Clear event not followed by Data Event, message = " + e.getLocalizedMessage());
						throw new OException(e);
					}
				}
			}catch(Exception e){
				logger.error("OEvent.parseEventIntoObject - Error when extracting Phoenix sub-event code, message = " + e.getLocalizedMessage());
				throw new OException(e);
			}
		}else{
			try{
				this.setDataLength(OSample.intGetXBits(buffer, bitPos, 4));
				bitPos += 4;
				this.setEventSubcode((byte) OSample.intGetXBits(buffer, bitPos, 8));
				bitPos += 8;
				this.setDescription(objLogger.getEventEntryCustom(this.getEventSubcode()).getDescription());

				if (this.getDataLength() > 0){
					// In the standard layout the data length includes the two nibbles of the 8-bit
					// subcode, so only length - 2 nibbles of data follow; a length of 6 gives 16
					// bits.
					eventLength = (this.getDataLength()-2)<<2;
					this.setExtEventData(OSample.longGetXBits(buffer, bitPos, (byte) eventLength));
					bitPos += eventLength;
				}
			}catch(Exception e){
				logger.error("OEvent.parseEventIntoObject - Error when extracting U-Series sub-event code, message = " + e.getLocalizedMessage());
				throw new OException(e);
			}
		}
		// The offset is stored as well as returned, so callers can resume the scan from this
		// event.
		this.setFinalBitOffset(bitPos);	//let's set the final bit offset property to the current bit offset returned back
		return bitPos;
	}

	public boolean isValid() {
		return valid;
	}

	public void setIsValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setIsComplete(boolean complete) {
		this.complete = complete;
	}

	public String getPHBufferList() {
		return pHBufferList;
	}

	public void setPHBufferList(String prcdList) {
		pHBufferList = prcdList;
	}
	
	/*Definitions that are dependent on the OEvent class structure*/
	public static boolean isPhoenixAlarmClearEvent(OEvent event){
		// Phoenix alarm clear events are the custom (0x0e) subcodes 25, 27, 29 and 31.
		if (event.isPhoenixEvent())
			if (event.getEventType() == 0x0e)
				if ((event.getEventSubcode() == 25) ||
						(event.getEventSubcode() == 27) ||
						(event.getEventSubcode() == 29) ||
						(event.getEventSubcode() == 31))
					return true;
				else
					return false;
			else
				return false;
		else
			return false;
	}

	public static boolean isPhoenixDataEvent(OEvent event){
		// Data events are custom events with subcode 35. The Phoenix flag is not checked here.
		if (event.getEventType() == 0x0e)
			if (event.getEventSubcode() == 35) //sub-event code of data events
				return true;
			else
				return false;
		else
			return false;
	}
	
	public static final int EVENT_ADDER = 2;	/* Step used to expand custom event types by their subcode */
}
