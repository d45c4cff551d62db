/*
 * Driver for a USB pendant accelerometer logger, built on OLoggerUSB. initObject fixes the memory
 * layout, identity, time-zone data, event descriptions and external sensor table. setUpChannels
 * then rebuilds the shared m_objChannelCollection from an enable mask. The mask is read from the
 * running device or from the stored tag groups. The collection holds four physical channels (X, Y
 * and Z acceleration and battery) packed one byte each into a sample, plus four calculated
 * channels (unit vector and three rotations) that draw on the three axes. The serialize methods
 * write tag, length and value records to a DataOutputStream; one record embeds EEPROM bytes read
 * from the device through m_byResponse.
 */
package RalreVan.logger.usb.pendant;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMAcceleration;
import RalreVan.measurement.OMRotation;
import RalreVan.measurement.OMUnitVector;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerUF340 extends OLoggerUSB {


 	/**
 	 * Only runs the base constructor; initObject is not called, so memory sizes, the channel list
 	 * and the response buffer stay unset until it is.
 	 */
 	public OLoggerUF340 () {
		super();
	}


 	/**
 	 * Runs initObject right after the base constructor, so the instance has its memory, channel
 	 * list and identity in place before any other call.
 	 */
 	public OLoggerUF340 (OnsetSystem objOnsetSystem, ODevice objODevice) {
		super(objOnsetSystem, objODevice);
		initObject(objOnsetSystem, objODevice);
	}


        /**
         * LOGGER_MEMORY_SIZE divided by LOGGER_BLOCK_SIZE gives the last block number set in
         * initObject: 65536 / 64 = 1024.
         */
        protected final short LOGGER_DEVICE_ID = 340;
        protected final String LOGGER_PRODUCT_NAME = "HOBO UA-004-64 G Force";
        protected final short LOGGER_VERSION_NUMBER = 1;
        protected final short LOGGER_DTF_BEHAVIOR = 8194;
        protected final short LOGGER_DTF_VERSION = 1;
        protected final float LOGGER_START_BATTERY = 3.02f;
        protected final int LOGGER_BLOCK_SIZE = 64;
        protected final int LOGGER_MEMORY_SIZE = 65536;
        protected final int CFR_SIGNATURE_SIZE = 256;
        protected final int EEPROM_MEMORY_SIZE = 64;
        protected final int EEPROM_READ_BLOCK_COUNT = 1;

        /**
         * Position of each physical channel among the four tag groups; UF340_OFFSET_COUNT bounds
         * the tag loop in setUpChannels and the enable masks 1, 2, 4, 8.
         */
        protected final int UF340_XAXIS_OFFSET = 0;
        protected final int UF340_YAXIS_OFFSET = 1;
        protected final int UF340_ZAXIS_OFFSET = 2;
        protected final int UF340_BATT_OFFSET = 3;
        protected final int UF340_OFFSET_COUNT = 4;

        /**
         * Each width of 8 becomes Math.pow(2.0, 8) = 256 counts in the acceleration and
         * unit-vector measurements.
         */
        protected final int UF340_XAXIS_CHAN_BITS = 8;
        protected final int UF340_YAXIS_CHAN_BITS = 8;
        protected final int UF340_ZAXIS_CHAN_BITS = 8;
        protected final int UF340_BATT_CHAN_BITS  = 8;

        /**
         * Each channel takes one byte of a sample word: X in bits 0-7, Y in 8-15, Z in 16-23,
         * battery in 24-31.
         */
        protected final int UF340_XAXIS_BIT_OFFSET = 0;
        protected final int UF340_YAXIS_BIT_OFFSET = 8;
        protected final int UF340_ZAXIS_BIT_OFFSET = 16;
        protected final int UF340_BATT_BIT_OFFSET  = 24;

        /**
         * The same gain goes to every acceleration, unit-vector and rotation measurement, so
         * changing it changes all seven.
         */
        protected final int UF340_GAIN_VALUE = 3;

        /**
         * Added on top of the base class header size in getPotentialHeaderSize.
         */
        protected final int EEPROM_HEADER_SIZE = 67;

        /**
         * Indexed by the channel index constants below; there is one entry for each of the eight
         * channels setUpChannels creates, combined with the serial number into each ObjectId.
         */
        protected final String[] ASN1_CHANNEL_IDS = { "1.1", "2.1", "3.1", "4.1", "5.1", "6.1", "7.1", "8.1" };

        /**
         * Indexes 0-3 are the physical channels and 4-7 the calculated ones; 0-2 also serve as the
         * secondary sources of every calculated channel.
         */
        protected final byte X_CHANNEL_INDEX = 0;
        protected final byte Y_CHANNEL_INDEX = 1;
        protected final byte Z_CHANNEL_INDEX = 2;
        protected final byte BATTERY_CHANNEL_INDEX = 3;
        protected final byte UNIT_CHANNEL_INDEX = 4;
        protected final byte X_ROTATION_CHANNEL_INDEX = 5;
        protected final byte Y_ROTATION_CHANNEL_INDEX = 6;
        protected final byte Z_ROTATION_CHANNEL_INDEX = 7;


        /**
         * The base init and connection come first, then memory and identity settings. The response
         * buffer is sized for full memory plus the signature (65536 + 256 = 65792 bytes), and the
         * channel list starts empty for setUpChannels to fill.
         */
        public void initObject (OnsetSystem onsetSystemRef, ODevice deviceRef) {

                super.initObject(onsetSystemRef, deviceRef);
                getConnection(onsetSystemRef, deviceRef);

		// Assign memory values
		setMemorySize(LOGGER_MEMORY_SIZE);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
                // Reads the size back through super.getMemorySize(), so it must follow
                // setMemorySize; with 65536 and 64 the last block is 1024.
                setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

		//Create a new list for holding channel information.
		m_objChannelCollection = new ArrayList(6);

		//Initialize the response buffer, with room for the signature
		m_objResponseData = new OResponseData(65536 + CFR_SIGNATURE_SIZE);


		// Assign default values specific to logger
        	setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);
		setCreationDate(Calendar.getInstance());

		//Get the timezone information
		TimeZone timeZone = TimeZone.getDefault();

		// getRawOffset is in milliseconds and is stored in seconds: a zone at UTC-5 gives
		// -18000000 / 1000 = -18000. The DST flag is tested at the creation date, so
		// setCreationDate must run before this.
		setStartTZOffset(timeZone.getRawOffset() / 1000);
		setTZisDST(timeZone.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(timeZone.getDisplayName()));

		//Set the device type-specific Date-Time-Format behavior
		//and version values
		setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		setDTFVersion(LOGGER_DTF_VERSION);

		//Set the initial battery voltage value
		setStartBattery((double)LOGGER_START_BATTERY);

		// Set event code descriptions
		getEventEntry((byte) 0).setDescription(olmessageBundle.getString("coupler.detached"));
		// Event codes 0 and 1 get localized descriptions from the message bundle.
		getEventEntry((byte) 1).setDescription(olmessageBundle.getString("coupler.attached"));

		//Populate the external sensor table
		OExternalSensor.SENSOR_TYPE[] externalSensorType = new OExternalSensor.SENSOR_TYPE[] {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
		// The external sensor table is limited to the analog sensor type.
		m_externalSensorTable= SensorListInterface.useInstance().getSensorList(externalSensorType);
        }


        /**
         * Returns the fixed product name constant, not the value set through setProductName.
         */
        public String getModel() {
		return LOGGER_PRODUCT_NAME;
        }


	/**
	 * The enable mask (bit 0 X, 1 Y, 2 Z, 3 battery) comes from the device or from stored tags.
	 * The collection is cleared first so repeated calls do not add duplicates, then eight channels
	 * are appended in index order. Example: bitSet 7 enables the three axes and all calculated
	 * channels and leaves the battery off; bitSet 11 enables X, Y and battery, so Z and all four
	 * calculated channels are disabled.
	 */
	public int setUpChannels() throws OException {

		// One enable bit per channel: X axis in bit 0, Y in bit 1, Z in bit 2, battery in bit 3
		int bitSet = 0;

		// A running logger whose header was not recovered is asked directly; any failure is
		// rethrown as OException 2, 2014 carrying the original message.
		if (isRunning() && !wasHeaderRecovered()) {
	 	 	try {
	 	 	 	bitSet = executeGETCHANCommand();
	 	 	}
	 	 	catch (Exception e) {
 	 	 		throw new OException(2, 2014, e.getMessage());
	 	 	}
		}
		else {

		 	OChannelTag objTempTag;
		 	// nMask doubles on each pass (1, 2, 4, 8) in step with the group index; a group with
		 	// no tag data, or one not marked enabled, leaves its bit clear.
		 	for (int nLoop = 0, nMask = 1; nLoop < UF340_OFFSET_COUNT; nLoop++, nMask <<= 1) {

		 	 	objTempTag = new OChannelTag();
		 	 	if (objTempTag.getGroupData(m_objTagDataList.getTagList(), nLoop)) {

		 	 	 	//Check active status
		 	 	 	if (objTempTag.isEnabled())
		 	 	 	    bitSet |= nMask;
		 	 	}
		 	}
		}

		//Retrieve valid channels
		if (m_objChannelCollection.size() > 0)
		 	m_objChannelCollection.clear();


                // Create X-AXIS_ACCELERATION Channel
                boolean isChannelEnabled = (bitSet & 1) > 0;
		// The number in this call (30 here, 31 for Y, 32 for Z, 5 for battery) is repeated in the
		// matching setUpInternalSensor call below.
		OChannel objChannel = new OChannel(8, 0, X_CHANNEL_INDEX,
                        30, isChannelEnabled, this);

                objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]));

		OChannelTag objTempTag = new OChannelTag();
		// The lookup result is ignored; whatever name the tag holds becomes both channel name and
		// label.
		objTempTag.getGroupData(m_objTagDataList.getTagList(), X_CHANNEL_INDEX);


                // Built with 2^8 = 256 counts and the shared gain; the internal sensor set up next
                // reuses this same measurement object.
                objChannel.setObjMeasurement(
        		new OMAcceleration(olmessageBundle.getString("x.axis.acceleration.3g"),
                         olmessageBundle.getString("x.accel")
                       		, Math.pow(2.0, UF340_XAXIS_CHAN_BITS), UF340_GAIN_VALUE));

		objChannel.getOSensorChoices().setUpInternalSensor("x.axis.acceleration.3g",
		        "x.accel",
                        objChannel.getObjMeasurement(),
                        false,
                        30);

		// Both offsets are 0, so X is read from the low byte of each sample.
		objChannel.setBitOffsetInChanData(UF340_XAXIS_BIT_OFFSET);
		objChannel.setRawBitOffset(UF340_XAXIS_BIT_OFFSET);
		objChannel.setChannelName(objTempTag.getChannelName());
		objChannel.setLabel(objTempTag.getChannelName());
                m_objChannelCollection.add(objChannel);


                // Create Y-AXIS_ACCELERATION Channel
                isChannelEnabled = (bitSet & 2) > 0;
		objChannel = new OChannel(8, 0, Y_CHANNEL_INDEX,
                        31, isChannelEnabled, this);

                objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[1]));


		objTempTag = new OChannelTag();
		objTempTag.getGroupData(m_objTagDataList.getTagList(), Y_CHANNEL_INDEX);


                objChannel.setObjMeasurement(
        		new OMAcceleration(olmessageBundle.getString("y.axis.acceleration.3g"),
			olmessageBundle.getString("y.accel")
                       		, Math.pow(2.0, UF340_YAXIS_CHAN_BITS), UF340_GAIN_VALUE));

		objChannel.getOSensorChoices().setUpInternalSensor("y.axis.acceleration.3g",
			"y.accel",
                        objChannel.getObjMeasurement(),
                        false,
                        31);

		// Y is taken from bits 8-15.
		objChannel.setBitOffsetInChanData(UF340_YAXIS_BIT_OFFSET);
		objChannel.setRawBitOffset(UF340_YAXIS_BIT_OFFSET);
		objChannel.setChannelName(objTempTag.getChannelName());
		objChannel.setLabel(objTempTag.getChannelName());
                m_objChannelCollection.add(objChannel);


                // Create Z-AXIS_ACCELERATION Channel
                isChannelEnabled = (bitSet & 4) > 0;
		objChannel = new OChannel(8, 0, Z_CHANNEL_INDEX,
                        32, isChannelEnabled, this);

                objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[2]));

		objTempTag = new OChannelTag();
		objTempTag.getGroupData(m_objTagDataList.getTagList(), Z_CHANNEL_INDEX);


                objChannel.setObjMeasurement(
        		new OMAcceleration(olmessageBundle.getString("z.axis.acceleration.3g"),
                         olmessageBundle.getString("z.accel")
                       		, Math.pow(2.0, UF340_ZAXIS_CHAN_BITS), UF340_GAIN_VALUE));

		objChannel.getOSensorChoices().setUpInternalSensor("z.axis.acceleration.3g",
		        "z.accel",
                        objChannel.getObjMeasurement(),
                        false,
                        32);

		// Z is taken from bits 16-23.
		objChannel.setBitOffsetInChanData(UF340_ZAXIS_BIT_OFFSET);
		objChannel.setRawBitOffset(UF340_ZAXIS_BIT_OFFSET);
		objChannel.setChannelName(objTempTag.getChannelName());
		objChannel.setLabel(objTempTag.getChannelName());
                m_objChannelCollection.add(objChannel);


                // Create BATTERY Channel
                isChannelEnabled = (bitSet & 8) > 0;
		// Mask 8 is bit 3; unlike the axes, no tag is read, so the texts come from the battery
		// measurement's descriptions.
		objChannel = new OChannel(8, 0, BATTERY_CHANNEL_INDEX,
                        5, isChannelEnabled, this);

                objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

                objChannel.setObjMeasurement(new OMVoltage_StdBattery());

		objChannel.getOSensorChoices().setUpInternalSensor("battery",
		        "logger.battery.voltage.uc",
                        objChannel.getObjMeasurement(),
                        false,
                        5);

		//initialize the string for the label used in the long description
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
                // Flags this channel as the logger's own battery channel.
                objChannel.setLoggersBatteryChannel(true);

		// The battery is taken from the top byte, bits 24-31.
		objChannel.setBitOffsetInChanData(UF340_BATT_BIT_OFFSET);
		objChannel.setRawBitOffset(UF340_BATT_BIT_OFFSET);
                m_objChannelCollection.add(objChannel);





                // Create UNIT Acceleration Channel
                // All three axes should be enabled to enable the unit acceleration channel
                isChannelEnabled = ((bitSet & 1) > 0);
                // Needs all three axis bits and ignores the battery bit: bitSet 7 or 15 enables
                // this channel, 3 or 6 does not.
                isChannelEnabled = (isChannelEnabled && ((bitSet & 2) > 0));
                isChannelEnabled = (isChannelEnabled && ((bitSet & 4) > 0));

		// All four calculated channels are built with 12 and index 0; they are told apart by their
		// ObjectId, taken from ASN1_CHANNEL_IDS entries 4 to 7.
		objChannel = new OChannel(12, 0, 0,
                        36,
                        isChannelEnabled, this);

                // The channel is then marked not real, and X, Y and Z are added as secondary
                // sources in that order.
                objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UNIT_CHANNEL_INDEX]));

                // set calculated_channel
                objChannel.setReal(false);

		// add x-channel
                objChannel.addSecondaryChannelIndex(X_CHANNEL_INDEX);

		// add y-channel
                objChannel.addSecondaryChannelIndex(Y_CHANNEL_INDEX);

		// add z-channel
                objChannel.addSecondaryChannelIndex(Z_CHANNEL_INDEX);

                // Uses the X width for all axes; this matches only because Y and Z are also 8 bits
                // (256 counts).
                objChannel.setObjMeasurement(new OMUnitVector(Math.pow(2.0, UF340_XAXIS_CHAN_BITS), UF340_GAIN_VALUE));

		//initialize the string for the label used in the long description
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
                m_objChannelCollection.add(objChannel);


                // Create X-AXIS ROTATION Angle Channel
                // X, Y, and Z axes should be enabled to enable x-axis tilt channel
                isChannelEnabled = ((bitSet & 1) > 0);
                isChannelEnabled = (isChannelEnabled && ((bitSet & 2) > 0));
                isChannelEnabled = (isChannelEnabled && ((bitSet & 4) > 0));

		objChannel = new OChannel(12, 0, 0,
                        33,
                        isChannelEnabled, this);

                objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[X_ROTATION_CHANNEL_INDEX]));

                // set calculated_channel
                objChannel.setReal(false);

		// add x-channel
                objChannel.addSecondaryChannelIndex(X_CHANNEL_INDEX);

		// add y-channel
                objChannel.addSecondaryChannelIndex(Y_CHANNEL_INDEX);

		// add z-channel
                objChannel.addSecondaryChannelIndex(Z_CHANNEL_INDEX);

		// Receives the shared gain and X_CHANNEL_INDEX, the axis its names refer to; the sources
		// are still all three axes.
		objChannel.setObjMeasurement(new OMRotation(
			olmessageBundle.getString("x.axis.tilt"),
			olmessageBundle.getString("x.tilt"),
			UF340_GAIN_VALUE, X_CHANNEL_INDEX));
		//initialize the string for the label used in the long description
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
                m_objChannelCollection.add(objChannel);



                // Create Y-AXIS ROTATION Channel
                // X, Y, and Z axes should be enabled to enable y-axis tilt channel
                isChannelEnabled = ((bitSet & 1) > 0);
                isChannelEnabled = (isChannelEnabled && ((bitSet & 2) > 0));
                isChannelEnabled = (isChannelEnabled && ((bitSet & 4) > 0));

		objChannel = new OChannel(12, 0, 0,
                        34,
                        isChannelEnabled, this);

                objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[Y_ROTATION_CHANNEL_INDEX]));

                // set calculated_channel
                objChannel.setReal(false);

		// add x-channel
                objChannel.addSecondaryChannelIndex(X_CHANNEL_INDEX);

		// add y-channel
                objChannel.addSecondaryChannelIndex(Y_CHANNEL_INDEX);

		// add z-channel
                objChannel.addSecondaryChannelIndex(Z_CHANNEL_INDEX);

		// Same as the X rotation, with Y_CHANNEL_INDEX passed as its axis.
		objChannel.setObjMeasurement(new OMRotation(
			olmessageBundle.getString("y.axis.tilt"),
			olmessageBundle.getString("y.tilt"),
			UF340_GAIN_VALUE,
			Y_CHANNEL_INDEX));
		//initialize the string for the label used in the long description
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
                m_objChannelCollection.add(objChannel);



                // Create Z-AXIS ROTATION Channel
                // X, Y, and Z axes should be enabled to enable z-axis tilt channel
                isChannelEnabled = ((bitSet & 1) > 0);
                isChannelEnabled = (isChannelEnabled && ((bitSet & 2) > 0));
                isChannelEnabled = (isChannelEnabled && ((bitSet & 4) > 0));

		objChannel = new OChannel(12, 0, 0,
                        35,
                        isChannelEnabled, this);

                objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[Z_ROTATION_CHANNEL_INDEX]));

                // set calculated_channel
                objChannel.setReal(false);

		// add x-channel
                objChannel.addSecondaryChannelIndex(X_CHANNEL_INDEX);

		// add y-channel
                objChannel.addSecondaryChannelIndex(Y_CHANNEL_INDEX);

		// add z-channel
                objChannel.addSecondaryChannelIndex(Z_CHANNEL_INDEX);

		// Same again, with Z_CHANNEL_INDEX passed as its axis.
		objChannel.setObjMeasurement(new OMRotation(
			olmessageBundle.getString("z.axis.tilt"),
			olmessageBundle.getString("z.tilt"),
			UF340_GAIN_VALUE,
			Z_CHANNEL_INDEX));
		//initialize the string for the label used in the long description
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
                m_objChannelCollection.add(objChannel);

		// The count of channels appended above; it is 8 whatever the enable bits are.
		return 8;
	}


        /**
         * No extra work after launch; it always reports success.
         */
        public boolean deviceSpecificPostLaunch () {

	 	return true;
        }

	//Initialize the DataOutputStream passed by the providing access to the sensor-specific data
	//section of the xml file.
	public boolean constructSensorData (DataOutputStream dataOutputStream) {

	 	//Check for valid input parameters
	 	if (dataOutputStream == null)
	 	 	return false;

	 	// Every record is a tag short, a length byte, then that many value bytes. Each group
	 	// writes tags 34838, 34952 and 34833 with length 0, and 34827 and 34828 with a 1-byte
	 	// value: 3+3+4+4+3 = 17 bytes per group, 68 in all. The fourth group writes value 0 where
	 	// the others write 1. On any exception, false is returned with whatever was already
	 	// written left in the stream.
	 	try {
	 	 	// Four groups of tags, each tag followed by its value bytes
	 	 	// First group
 	 	 	dataOutputStream.writeShort(34838);
		 	dataOutputStream.writeByte(0);

 	 	 	dataOutputStream.writeShort(34952);
		 	dataOutputStream.writeByte(0);

			dataOutputStream.writeShort(34827);
		 	dataOutputStream.writeByte(1);
		 	dataOutputStream.writeByte(1);

			dataOutputStream.writeShort(34828);
		 	dataOutputStream.writeByte(1);
		 	dataOutputStream.writeByte(1);

  		 	dataOutputStream.writeShort(34833);
		 	dataOutputStream.writeByte(0);


		 	// Second group
  		 	dataOutputStream.writeShort(34838);
		 	dataOutputStream.writeByte(0);

		 	dataOutputStream.writeShort(34952);
		 	dataOutputStream.writeByte(0);

 	 	 	dataOutputStream.writeShort(34827);
		 	dataOutputStream.writeByte(1);
		 	dataOutputStream.writeByte(1);

 	 	 	dataOutputStream.writeShort(34828);
		 	dataOutputStream.writeByte(1);
		 	dataOutputStream.writeByte(1);

 	 	 	dataOutputStream.writeShort(34833);
		 	dataOutputStream.writeByte(0);

		 	// Third group
 	 	 	dataOutputStream.writeShort(34838);
		 	dataOutputStream.writeByte(0);

 	 	 	dataOutputStream.writeShort(34952);
		 	dataOutputStream.writeByte(0);

 	 	 	dataOutputStream.writeShort(34827);
		 	dataOutputStream.writeByte(1);
		 	dataOutputStream.writeByte(1);

 	 	 	dataOutputStream.writeShort(34828);
		 	dataOutputStream.writeByte(1);
		 	dataOutputStream.writeByte(1);

 	 	 	dataOutputStream.writeShort(34833);
		 	dataOutputStream.writeByte(0);

		 	// Fourth group
 	 	 	dataOutputStream.writeShort(34838);
		 	dataOutputStream.writeByte(0);

 	 	 	dataOutputStream.writeShort(34952);
		 	dataOutputStream.writeByte(0);

 	 	 	dataOutputStream.writeShort(34827);
		 	dataOutputStream.writeByte(1);
		 	dataOutputStream.writeByte(0);

 	 	 	dataOutputStream.writeShort(34828);
		 	dataOutputStream.writeByte(1);
		 	dataOutputStream.writeByte(0);

 	 	 	dataOutputStream.writeShort(34833);
		 	dataOutputStream.writeByte(0);


	 	}
	 	catch (Exception e) {
	 	 	return false;
	 	}

	 	return true;
	}

	//Initialize the array containing the external sensor names or external sensor temperature names.
        public String[] getExternalSensors () {
         	// A one-element array whose only entry is null.
         	return new String[1];
        }


        /**
         * The remaining methods report fixed capability values for this model.
         */
        public short getWrapCount () {
         	return 0;
        }


        public boolean supportsTriggeredStart () {
         	return true;
        }


        public boolean hasButton () {
         	return false;
        }


        public boolean hasCoupler () {
         	return true;
        }


        public boolean hasLED () {
         	return true;
        }


        public boolean hasStateBattery () {
         	return false;
        }


        public boolean hasEventOrStateChannels () {
         	return false;
        }


        public boolean hasAlarmChannels () {
         	return false;
        }


        public boolean isASCIIRDSupported () {
         	return true;
        }


        //Initialize the DataOutputStream passed by the providing access to the device-specific data
	//section of the xml file.
        public boolean deviceSpecificSerialize (DataOutputStream dataOutputStream) {
		// Writes three tag, length, value records: 34905 with the int 3, 34904 with 64 EEPROM
		// bytes, and 34906 with the interval divisor. That is 7 + 67 + 7 = 81 bytes.
		// readEEPROMData talks to the device, so this needs a live connection.
		try {
                 	dataOutputStream.writeShort(34905);
                 	dataOutputStream.writeByte(4);
                 	dataOutputStream.writeInt(3);

	         	dataOutputStream.writeShort(34904);
	         	dataOutputStream.writeByte(64); // EEPROM size
                 	dataOutputStream.write(readEEPROMData(), 0, 64);

			// Interval divisor: the second one for sub-second intervals
	                 	dataOutputStream.writeShort(34906);
	                 	dataOutputStream.writeByte(4);
	                	// An interval below 1 selects divisor 100, for example 0.5; an interval of
	                	// 1 or more selects divisor 1. The indexes refer to
	                	// getPossibleIntervalDivisors.
	                	if (getLaunchParameters().getLoggingInterval() < 1)
	                 		dataOutputStream.writeInt(getPossibleIntervalDivisors()[1]);
	                 	else
	                 		dataOutputStream.writeInt(getPossibleIntervalDivisors()[0]);

	                 }
	                 catch (IOException e) {
	                 	// Both kinds of failure print the trace and return false; records already
	                 	// written stay in the stream.
	                 	e.printStackTrace();
	                 	return false;
	                 }
	                 catch (OException e) {
	                 	e.printStackTrace();
	                 	return false;
	                 }

	         	return true;
        	}



        //Real-time reading is not supported.
        public boolean realtimeRead (OMessenger onsetMessenger, int channelMask) {

                // Ends the messenger task at 0 percent with error 3002, so anything waiting on it
                // sees completion instead of hanging.
                onsetMessenger.setTaskComplete();
                onsetMessenger.setPercentComplete(0); // Set completion percentage
                onsetMessenger.setErrorCode(3002);
		return false;
        }


        /**
         * The decimal places of the event step value set the display pattern and step. For a step
         * of 0.05 the text is "0.05", giving 2 places, the pattern "#,##0.00;-#,##0.00" and
         * numDecPlaces 0.01. A whole step such as 1 gives 0 places. Double.parseDouble(".") then
         * throws, and the catch puts back the old format and places.
         */
        public void calculateRoundingPattern(OChannel channel) {

		String tempDisplayString = null;

                tempDisplayString = channel.getObjMeasurement().getCurrentDisplayFormat();
                double tempNumDecPlaces = channel.getObjMeasurement().getNumDecPlaces();

		int numOfDecPlaces = 0;
                boolean decimalPassed=false;

		try {
			double eventStepValue = channel.getEventStepValue();

			// Keeps at most ten fraction digits, so a step of 1e-11 formats as "0" and yields 0
			// places. The separator is taken from the same formatter's symbols, so locales that
			// use a comma still match.
			DecimalFormat df = new DecimalFormat("#.##########");
                       	String formatedStringValue = df.format(eventStepValue );

			// Count the digits after the decimal separator
			for (int j=0; j<formatedStringValue.length(); j++) {
				// The counter starts on the character after the separator, so the separator itself
				// is not counted.
				if (decimalPassed) numOfDecPlaces++;

				if (formatedStringValue.charAt(j) == df.getDecimalFormatSymbols().getDecimalSeparator()) {
					decimalPassed=true;
				}
			}
		}
		catch (Exception e) {

			// If the step value cannot be read or formatted, two decimal places are used.
			numOfDecPlaces = 2;
		}


		try {

			StringBuffer positiveNumberBuffer = new StringBuffer("#,##0.");
			StringBuffer negativeNumberBuffer = new StringBuffer("-#,##0.");
			StringBuffer tempNumDecPlacesBuffer = new StringBuffer(".");
			for (int i=0; i < numOfDecPlaces; i++) {
				positiveNumberBuffer.append("0");
				negativeNumberBuffer.append("0");

				// Only the last place gets a 1: three places build ".001".
				if (i == (numOfDecPlaces -1))
					tempNumDecPlacesBuffer.append("1");
				else
					tempNumDecPlacesBuffer.append("0");
			}
			String newDisplayString = positiveNumberBuffer.toString();
			newDisplayString += ";";
			newDisplayString += negativeNumberBuffer.toString();

			channel.getObjMeasurement().setDisplayFormat(newDisplayString);
			channel.getObjMeasurement().setNumDecPlaces(Double.parseDouble(tempNumDecPlacesBuffer.toString()));
		}
		catch (Exception e) {

			// Puts back the format and places captured before any change, undoing the
			// setDisplayFormat that ran before the parse failed.
			channel.getObjMeasurement().setDisplayFormat(tempDisplayString);
			channel.getObjMeasurement().setNumDecPlaces(tempNumDecPlaces);
		}
	}


	/**
	 * Static, so it is fixed for the model and not tied to any instance.
	 */
	public static boolean isBlinkable() {
		return false;
	}

	/**
	 * executeEEREADCommand(0) fills m_byResponse, and its first 64 bytes are copied out. A false
	 * result and any exception, including a response shorter than 64 bytes, both surface as
	 * OException 2, 1010.
	 */
	public byte[] readEEPROMData () throws OException{

		byte[] eepromData = new byte[EEPROM_MEMORY_SIZE];
		getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading EEPROM data from EEPROM");
		try {
			if (!executeEEREADCommand(0)) {
				throw new OException(2, 1010, OMessageLibrary.getMessage(1010));
			}
			System.arraycopy(m_byResponse, 0, eepromData, 0, EEPROM_MEMORY_SIZE);
		} catch (Exception e) {
			throw new OException(2, 1010, OMessageLibrary.getMessage(1010));
		}
		return eepromData;
	}

	public boolean isFastLoggingSupported()
	{
		return true;
	}

	/**
	 * Index 0 (divisor 1) and index 1 (divisor 100) are the two choices made in
	 * deviceSpecificSerialize.
	 */
	public int[] getPossibleIntervalDivisors() {
		return new int[] {1, 100};
	}

	/**
	 * The shortest status interval reported for this model, one tenth.
	 */
	public double getMinimumStatusInterval()
	{
		return 0.1;
	}

	/**
	 * If the base size throws, it is treated as 0 and the result is just the 67 EEPROM header
	 * bytes.
	 */
	public int getPotentialHeaderSize() {
		int headerSize = 0;
		try{
			headerSize = super.getPotentialHeaderSize();
		}catch(Exception e) {
		}
		headerSize+=EEPROM_HEADER_SIZE;
		return headerSize;
	}
}
