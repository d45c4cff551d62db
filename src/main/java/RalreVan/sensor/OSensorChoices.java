package RalreVan.sensor;

import RalreVan.channel.OChannel;
import RalreVan.measurement.OMeasurement;

import interfaces.SensorListInterface;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * object to compose all the sensor type and choices allowed for each channel. Since the new
 * a4 loggers may use the internal and/or external sensors on any channel then our previous
 * methodology of using channel constants is no longer valid. To fully account for an 
 * individual channel we must know what sensor types it has, if it supports internal, external
 * or both sensor types, and which external sensors can can be used on it.
 */
public class OSensorChoices implements Cloneable {

	// Instance of Logger 
	protected static Logger m_logger = LogManager.getLogger(OSensorChoices.class);
	
	/**
	 * Keeps a link to the channel we are associated with
	 */
	private OChannel parentChannel;
	
	/**
	 * indicates if we are are attached to an internal or external sensor
	 */
	private OExternalSensor.CHANNEL_MODE channelMode;
	
	/**
	 * the actua internal sensor this channel is wired to
	 */
	private OExternalSensor internalSensor;
	
	/**
	 * Creates the choices for a channel and loads the master sensor list
	 * @param parentChannel the channel we are associated with
	 * @param channelMode internal or external sensor mode
	 */
	public OSensorChoices(OChannel parentChannel, OExternalSensor.CHANNEL_MODE channelMode) {
		this.setParentChannel(parentChannel);
		this.setChannelMode(channelMode);
		this.loadSensorConfigs();
	}
	
	/**
	 * Creates the choices for a channel, with one sensor choice per given type when the
	 * channel is external, and loads the master sensor list
	 * @param parentChannel the channel we are associated with
	 * @param channelMode internal or external sensor mode
	 * @param sensorTypes the sensor types the channel supports
	 */
	public OSensorChoices(OChannel parentChannel, OExternalSensor.CHANNEL_MODE channelMode,
			OExternalSensor.SENSOR_TYPE[] sensorTypes) {
		this.setParentChannel(parentChannel);
		this.setChannelMode(channelMode);
		this.loadSensorConfigs();
		// Choices are built only for external channels; an internal channel, or an empty type
		// array, leaves the list empty.
		if (this.getChannelMode() == OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL && sensorTypes.length > 0) {
			for (OExternalSensor.SENSOR_TYPE sensorType : sensorTypes) {
				OSensorChoice currentChoice =
						new OSensorChoice(this, this, this.getChannelMode(), sensorType);
				this.getOSensorChoiceList().add(currentChoice);
			}
		}
	}
	
	/**
	 * enum used for specifying what sensor choices our channel has. Used for limiting lists
	 * through the method getSensorList.
	 */
	public static enum SENSOR_CHOICE_OPTIONS
	{
		SENSOR_POSSIBILITIES,	//sensors the channel supports
		SENSOR_ASSIGNED, 		//sensors the channel is wired/assigned to
		SENSOR_ALL;	 			//all of the possible sensors
		
		@Override
		public final String toString() {
			// The part after "SENSOR_": Possibilities, Assigned or All.
			String out = name().split("_")[1];
			return out.substring(0, 1)+out.substring(1, out.length()).toLowerCase();
		}
	}

	/**
	 * container that holds all of the choices available to this channel. Unlike the 
	 * OExternalSensor and OModeData, there won't be specialized methods to access this data.
	 * the point behind this class is to associate various sets of sensors to different types 
	 * of sensor types
	 */
	public static class OSensorChoice implements Cloneable
	{
		// reference to the composite object
		private OSensorChoices oSensorChoices;
		
		/**
		 * indicates we are adding an external or internal sensor to this choice list
		 */
		private OExternalSensor.CHANNEL_MODE sensorMode;
		
		/**
		 * the sen sor type assigned to this type of choice list of sensors 
		 */
		private OExternalSensor.SENSOR_TYPE sensorType;
		
		/**
		 * the actual list of sensors for the corresponding sensor type
		 */
		private ArrayList externalSensors;
		
		// The parent choices object
		private OSensorChoices owner;

		/**
		 * Object that composes a subset of the master sensor list based upon the type and mode provided
		 * @param parent communicates the parent of this contruction for later use 
		 * @param choices reference to the outer sensor choices object
		 * @param chanMode internal or external sensor mode
		 * @param sensorType the sensor type of this choice
		 */
		public OSensorChoice(OSensorChoices parent, OSensorChoices choices,
				OExternalSensor.CHANNEL_MODE chanMode, OExternalSensor.SENSOR_TYPE sensorType) {
			// Kept apart from oSensorChoices; the internal sensor is read through this reference,
			// while the mode is read through the other.
			this.owner = parent;
			this.externalSensors = new ArrayList();
			this.setOSensorChoices(choices);
			this.setSensorMode(chanMode);
			this.setSensorType(sensorType);
			this.buildExternalSensorList();
		}
		
		/**
		 * Needed for cloning
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			// The shallow copy shares both back references, so a cloned choice still points at the
			// original OSensorChoices.
			OSensorChoice temp = (OSensorChoice) super.clone();
			if (this.externalSensors != null) {
				temp.externalSensors = new ArrayList(this.externalSensors.size());
				for (Object next : this.externalSensors) {
					temp.externalSensors.add(((OExternalSensor) next).clone());
				}
			}
			return temp;
		}

		public OSensorChoices getOSensorChoices() {
			return oSensorChoices;
		}
		
		/**
		 * Sets the equivalent sensors choices object 
		 * @param oSensorChoices
		 */
		public void setOSensorChoices(OSensorChoices oSensorChoices) {
			this.oSensorChoices = oSensorChoices;
		}
		
		public OExternalSensor.CHANNEL_MODE getSensorMode() {
			return this.sensorMode;
		}
	
		public void setSensorMode(OExternalSensor.CHANNEL_MODE sensorChoiceType) {
			this.sensorMode = sensorChoiceType;
		}

		public OExternalSensor.SENSOR_TYPE getSensorType() {
			return sensorType;
		}

		public void setSensorType(OExternalSensor.SENSOR_TYPE sensorType) {
			this.sensorType = sensorType;
		}

		public void setExternalSensors(ArrayList list) {
			this.externalSensors = list;
		}
		
		public ArrayList getExternalSensors() {
			return this.externalSensors;
		}
		
		public ArrayList buildExternalSensorList() {
			
			OSensorChoices.m_logger.debug("Entered " + this.getClass().getName());
			
			// if we are not an external sensor then return with only the internal sensor
			// the local sensor choices list will be left empty
			if (this.getOSensorChoices().getChannelMode() != 
				OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL) {
				// The internal sensor may still be null here, since nothing set it during
				// construction; a null entry is then added.
				this.getExternalSensors().add(owner.getInternalSensor());
				return this.getExternalSensors();
			}

			// We are an external sensor. So walk the choices looking for all the sensors
			// that have the various types specified for this object
			OExternalSensor[] masterList = SensorListInterface.useInstance().getSensorMasterList();
			if (masterList == null)
				return this.getExternalSensors();
			for (OExternalSensor currentMeasure : masterList) {
				// Null entries in the master list are skipped; sensors are matched by SENSOR_TYPE
				// only, not by mode.
				if (currentMeasure != null && currentMeasure.getChannelType() == this.getSensorType()) {
					this.getExternalSensors().add(currentMeasure);
				}
			}
			
			return this.getExternalSensors();
		}
	}
	
	/**
	 * container to hold all of the unique sensor choices for this channel object. No need to 
	 * specialize for types. Instead we'll will find the types we need through the 
	 * sensor choice object
	 */
	private ArrayList oSensorChoiceList = new ArrayList();
	
	/**
	 * holds the master sensor list
	 */
	private OExternalSensor[] externalSensors = null;
	
	/**
	 * Sets up the channel to use an internal sensor
	 * @param sensorName name of sensor, token value to pass to resource bundle
	 * @param displayType display type token
	 * @param measure the corresponding OMeasure object for this sensor
	 * @param scalable flag indicating we can scale this sensor
	 * @param channelType the OCHANNEL constant of sensor type
	 * @return a flag indicating success
	 */
	public boolean setUpInternalSensor(String sensorName, String displayType, OMeasurement measure, 
			boolean scalable, int channelType) {
		
		// declare local variables
		OExternalSensor tempSenso = null;
		
		// log an error if our measure is null
		if (measure == null) {
			m_logger.error("OSensorChoices.setUpInternalSensor: OMeasurement object is null!!!");
			tempSenso = new OExternalSensor(sensorName, displayType, 
					(byte)0, 0.0, 0.0, measure, 
					0, scalable, channelType);
		}
		else if(measure.getParams() != null) {
			// create a place holder for the external sensor
			tempSenso = new OExternalSensor(sensorName, displayType, 
					(byte)0, measure.getParams()[0],
					measure.getParams()[1], measure, 0, scalable, channelType);
		} else {
			tempSenso = new OExternalSensor(sensorName, displayType,
					(byte)0, 0.0, 0.0, measure, 0, scalable, channelType);
		}
		
		// tell the sensor we're using it as an internal sensor
		tempSenso.setChannelMode(OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL);
		
		// place in our member variable
		this.setInternalSensor(tempSenso);
		
		return true;
	}
	
	/**
	 * overload that looks up the internal sensor by its table index in the sensor list table
	 * @param internalSensorIndex tblIndex for the internal sensor choice
	 * @return true if we are able to successfully asign the local internalSensor
	 */
	public boolean setUpInternalSensor(int internalSensorIndex) {
		
		// declare local variables
		OExternalSensor tempSenso = null;
		
		// get our sensor and bail if it comes back null
		if ((tempSenso = getSensorObject(internalSensorIndex)) == null)	
			return false;
	
		// tell the sensor we're using it as an internal sensor
		tempSenso.setChannelMode(OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL);
			
		// place in our member variable
		this.setInternalSensor(tempSenso);
		
		return true;
	}
	
	/**
	 * Looks up a sensor in the sensor list
	 * 
	 * @param sensorIndex index for the sensor
	 * @return reference to the requested OExternalSensor object
	 */
	public OExternalSensor getSensorObject(int sensorIndex) {
		return SensorListInterface.useInstance().getSensorObject(sensorIndex);
	}
	
	public OChannel getParentChannel() {
		return parentChannel;
	}

	public void setParentChannel(OChannel parentChannel) {
		this.parentChannel = parentChannel;
	}

	public OExternalSensor.CHANNEL_MODE getChannelMode() {
		return channelMode;
	}

	public void setChannelMode(OExternalSensor.CHANNEL_MODE channelMode) {
		this.channelMode = channelMode;
	}

	public OExternalSensor getInternalSensor() {
		return internalSensor;
	}

	public void setInternalSensor(OExternalSensor internalSensor) {
		this.internalSensor = internalSensor;
	}

	public ArrayList getOSensorChoiceList() {
		return oSensorChoiceList;
	}

	public void setOSensorChoiceList(ArrayList sensorChoiceList) {
		oSensorChoiceList = sensorChoiceList;
	}

	public OExternalSensor[] getExternalSensors() {
		return this.externalSensors;
	}
	
	public void setExternalSensors(OExternalSensor[]sensors) {
		this.externalSensors = sensors;
	}
	
	/**
	 * Creates a sensor choice and adds it to the choice list; internal mode gets no choice
	 * @return the new choice, or null for internal mode
	 */
	public OSensorChoice createSensorChoice(OExternalSensor.CHANNEL_MODE sensorMode,
			OExternalSensor.SENSOR_TYPE sensorType) {
		if (sensorMode == OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL)
			return null;
		
		OSensorChoice currentChoice =
                new OSensorChoice(this, this, sensorMode, sensorType);
		this.getOSensorChoiceList().add(currentChoice);
		return currentChoice;
	}
	
	/**
	 * Clones
	 */
	@Override
	public Object clone() {
		try {
			// The parent channel and the master array stay shared; only the internal sensor and
			// the choices are copied.
			OSensorChoices temp = (OSensorChoices) super.clone();
			if (this.internalSensor !=null) {
				temp.internalSensor = (OExternalSensor) this.internalSensor.clone();
			}
			if (this.oSensorChoiceList !=null) {
				temp.oSensorChoiceList = new ArrayList(this.oSensorChoiceList.size());
				for (Object next : this.oSensorChoiceList) {
					temp.oSensorChoiceList.add(((OSensorChoice) next).clone());
				}
			}
			return temp;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * After the channel type is known we can load in our master sensor list from the 
	 * sensor interface from whence all of the details of the sensor object will come
	 * from.
	 * 
	 * @return true when we have successfully load the appropriate data
	 */
	public boolean loadSensorConfigs() {
		// if our list is not empty then return
		if (this.getExternalSensors() != null)
			return true;
		// The master list is loaded only when the interface reports a status starting with
		// "Error".
		if(SensorListInterface.getInstance().checkStatus().startsWith("Error")
				&& SensorListInterface.getInstance().loadList() > 0){
			for (OExternalSensor hasSelectableRange: SensorListInterface.getInstance().getSensorMasterList()) {
				// make sure we're hooked up correctly since this is a shallow copy...
				if (hasSelectableRange.getSelectableRange() != null) {
					hasSelectableRange.getMeasurementClass().setSelectableRange(
							hasSelectableRange.getSelectableRange());
				}
			}
		}
		
		// load the local structure with the master
		this.setExternalSensors(SensorListInterface.getInstance().getSensorMasterList());
		
		return true;
		
	}
	
} // end of OSensorChoices class
