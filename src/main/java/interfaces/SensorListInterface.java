/*
 * Keeps one shared table of external sensor descriptions and hands out filtered views of it; each
 * entry is read through its channel type, identifier, frequency and measurement object. The table
 * is filled lazily: getSensorMasterList calls loadList when the table is null, and loadList
 * decodes an array from an XML settings file whose path depends on the platform, then swaps the
 * thermocouple display names for text from a resource bundle. saveList works the other way: it
 * builds one of two hard-coded tables, chosen by a system property, stores untranslated resource
 * keys in the thermocouple entries, and encodes the table to that same file. The filters that take
 * one channel type return the table's own objects. The filters that take an array of types return
 * clones renumbered from zero.
 */
package interfaces;

import Milebex.Milebex;

import RalreVan.OSelectableRange;
import RalreVan.OnsetSystem;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMAirVelocity_5vFS;
import RalreVan.measurement.OMCarbonDioxide;
import RalreVan.measurement.OMCountsPhx;
import RalreVan.measurement.OMGaugePressure;
import RalreVan.measurement.OMNullSensor;
import RalreVan.measurement.OMRuntimePhx;
import RalreVan.measurement.OMVolOrgCompounds;
import RalreVan.measurement.compressedairflow.OMCompressedAirflow;
import RalreVan.measurement.current.OMCurrentAmps;
import RalreVan.measurement.current.OMCurrentAmpsDC;
import RalreVan.measurement.current.OMCurrentMilliAmps;
import RalreVan.measurement.light.OMLightIntensityLux;
import RalreVan.measurement.power.OMPower_AmpHours;
import RalreVan.measurement.power.OMPower_VARh;
import RalreVan.measurement.power.OMPower_WattHours;
import RalreVan.measurement.power.OMPowerkW;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.temperature.OMTemp_Thermocouple;
import RalreVan.measurement.voltage.OMVoltage;
import RalreVan.measurement.voltage.OMVoltageAC;
import RalreVan.measurement.voltage.OMVoltageDivider;
import RalreVan.measurement.water.OMWaterFlow;
import RalreVan.sensor.OExternalSensor;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/***********************************************************************************************************************
 * SensorListInterface.java - CLass for managing a master list of configured sensors and the calibration coefficients
 * formulas
 **********************************************************************************************************************/

public class SensorListInterface {
	/**
	 * Used once, in getSensorListFile, to record the resolved XML path each time the file is
	 * located for a load or a save.
	 */
	private static Logger logger = LogManager.getLogger(SensorListInterface.class); // Log4j Logger

  /**
   * NaN never compares equal to anything, including itself, so passing this value in the sensorIds
   * of the frequency filter can never select a pulse sensor.
   */
  public static final double HZ_UNDEFINED = Double.NaN;
  /**
   * Frequency values stored on the pulse entries that saveList builds: water flow uses HZ_36667,
   * the three accumulators HZ_50, and raw counts HZ_120. Callers of the frequency filter should
   * pass these same constants, because the filter compares with exact ==.
   */
  public static final double HZ_36667 = .36667;
  public static final double HZ_4 = 4;
  public static final double HZ_50 = 50;
  public static final double HZ_120 = 120;

	/**
	 * Null until loadList decodes a sensor array or saveList assigns a built table. saveList sets
	 * it back to null when the company property is unrecognised, and getSensorMasterList uses null
	 * as its signal to reload.
	 */
	protected OExternalSensor[] m_externalSensorTable = null; // Table of external sensors
	/**
	 * Created lazily by either getInstance overload and shared by all callers; useInstance also
	 * reads it directly.
	 */
	private static SensorListInterface instance = null; // master list singleton instance

	/**
	 * These match the byte passed to OSelectableRange in the matching accumulator entries in
	 * saveList: 0 for reactive energy and watt-hours, and 1 for amp-hours, whose choices are .001,
	 * .01, .1, 1 and 10.
	 */
	public static final byte OMPower_VARh_DEFAULT_VALUE_OPTION = 0;
	public static final byte OMPower_WattHours_DEFAULT_VALUE_OPTION = 0;
	public static final byte OMPower_AmpHours_DEFAULT_VALUE_OPTION = 1;

	/***********************************************************************************************************************
	 * Constructor
	 **********************************************************************************************************************/
	protected SensorListInterface() {
	}

	/***********************************************************************************************************************
	 * Constructor
	 **********************************************************************************************************************/
	protected SensorListInterface(final Milebex paramMessages) {
		// Starts from the plain folder name and, on Windows only, becomes "My Documents". Any
		// other platform keeps "Documents".
		this.folderName = "Documents";
		if (OnsetSystem.isWindoze()) { // windoze only
			this.folderName = "My " + this.folderName;
		}
	}

	/***********************************************************************************************************************
	 * Function to get instance of available data object
	 **********************************************************************************************************************/
	public synchronized static SensorListInterface getInstance() {
		// Synchronised on the class, so two threads racing here cannot each build a separate
		// instance. Whichever creates it first decides the constructor argument for good.
		if (SensorListInterface.instance == null) {
			System.out.println("Making new instance of SensorListInterface");
			// Uses the one-argument constructor with null messages, so the folder name is still
			// set up.
			SensorListInterface.instance = new SensorListInterface(null);
		}
		return SensorListInterface.instance;
	}

	/***********************************************************************************************************************
	 * Function to get instance of available data object
	 **********************************************************************************************************************/
	public synchronized static SensorListInterface getInstance(final Milebex paramMessages) {
		// Once an instance exists, paramMessages is ignored. A caller passing messages after
		// another caller used the no-argument overload gets the existing object unchanged.
		if (SensorListInterface.instance == null) {
			System.out.println("Making new instance of SensorListInterface");
			SensorListInterface.instance = new SensorListInterface(paramMessages);
		}
		return SensorListInterface.instance;
	}

	/***********************************************************************************************************************
	 * Function to get Instance
	 **********************************************************************************************************************/
	public static SensorListInterface useInstance() {
		// Reads the field without the lock as a quick check. The synchronized getInstance checks
		// again, so the worst a race causes is an extra call into getInstance.
		if (SensorListInterface.instance == null) {
			SensorListInterface.getInstance();
		}
		return SensorListInterface.instance;
	}

	/***********************************************************************************************************************
	 * Returns the master list of sensors
	 *
	 * @return
	 **********************************************************************************************************************/
	public OExternalSensor[] getSensorMasterList() {
		// Returns the cached table when there is one. Otherwise it tries the file once per call,
		// so a missing or unreadable file means every call retries the read and may still return
		// null.
		if (m_externalSensorTable != null) {
			return m_externalSensorTable;
		} else {
			this.loadList();// try again to load in list
			return m_externalSensorTable;
		}
	}

	/***********************************************************************************************************************
	 * Returns the list of sensors of the specified type
	 *
	 * @param cType - channel type you want
	 *
	 * @return
	 **********************************************************************************************************************/
	public OExternalSensor[] getSensorList(final OExternalSensor.SENSOR_TYPE cType) {
		// Passes the master list explicitly, but the two-argument overload also falls back to it
		// on null, so the effect is the same.
		return getSensorList(getSensorMasterList(), cType);
	}

	/***********************************************************************************************************************
	 * Returns the list of sensors from the passed in array of the specified type
	 *
	 * @param extSensorList - List to filter
	 * @param cType - channel type you want
	 *
	 * @return
	 **********************************************************************************************************************/
	public OExternalSensor[] getSensorList(OExternalSensor[] extSensorList, final OExternalSensor.SENSOR_TYPE cType) {
		// A null list means the master list, which may trigger a file load through
		// getSensorMasterList.
		if (extSensorList == null) {
			extSensorList = getSensorMasterList();
		}
		if (extSensorList != null) {
			// An empty array yields null, not an empty array, unlike the type-array overloads
			// below. For example, a zero-length list returns null, and a null master list also
			// returns null.
			if (extSensorList.length > 0) {
				ArrayList<OExternalSensor> extSensorArrayList = new ArrayList<OExternalSensor>(extSensorList.length);
				for (final OExternalSensor tempExternalSensor : extSensorList) {
					// Enum constants are singletons, so identity comparison is enough here. The
					// matches are the list's own objects, not copies, and their positions are left
					// as they are.
					if (tempExternalSensor.getChannelType() == cType) {
						extSensorArrayList.add(tempExternalSensor);
					}
				}
				extSensorArrayList.trimToSize();
				// The result keeps the input order. For example, three matching entries at indexes
				// 2, 5 and 9 come back at 0, 1 and 2 of the new array.
				return extSensorArrayList.toArray(new OExternalSensor[extSensorArrayList.size()]);
			}
		} else {
			return null;
		}
		return null;
	}

	/***********************************************************************************************************************
	 * Returns the list of sensors from the passed in list (or the master list) of the specified types
	 *
	 * @param cType - channel types wanted
	 *
	 * @return
	 **********************************************************************************************************************/
	public OExternalSensor[] getSensorList(OExternalSensor[] extSensorList, final OExternalSensor.SENSOR_TYPE[] cTypes) {
		// Same fallback as the single-type overload, but a still-null list gives an empty array so
		// callers can iterate without a null check.
		if (extSensorList == null) {
			extSensorList = getSensorMasterList();
		}
		if (extSensorList == null) {
			return new OExternalSensor[0];
		}
		// The result is grouped by the order of cTypes, not by list order. For {PULSE_TYPE,
		// ANALOG_TYPE}, every pulse entry comes before any analog entry. A type repeated in cTypes
		// adds its matches twice.
		ArrayList<OExternalSensor> extSensorArrayList = new ArrayList<OExternalSensor>();
		OExternalSensor newSensor = null;
		// One counter is shared across all types, so positions run 0..n-1 over the whole result.
		// For example, two pulse matches then three analog matches get positions 0 to 4.
		int currentPosition = 0;
		for (final OExternalSensor.SENSOR_TYPE cType : cTypes) {
			for (final OExternalSensor tempExternalSensor : extSensorList) {
				if (tempExternalSensor.getChannelType() == cType) {
					// Copies get their own position in the returned list, independent of the master list
					newSensor = (OExternalSensor) tempExternalSensor.clone();
					newSensor.setPosition(currentPosition++);
					extSensorArrayList.add(newSensor);
				}
			}
		}
		// Callers may change these clones without touching the master table, as long as clone
		// copies what they change.
		return extSensorArrayList.toArray(new OExternalSensor[extSensorArrayList.size()]);

	}

	/***********************************************************************************************************************
	 * Returns the list of sensors from the master list of the specified types
	 *
	 * @param cType
	 *            - channel types wanted
	 * @return Filtered list of sensors which match cType
	 **********************************************************************************************************************/
	public OExternalSensor[] getSensorList(final OExternalSensor.SENSOR_TYPE[] cTypes) {
		// Always filters the master list; otherwise it behaves exactly like the overload that
		// takes an explicit list.
		ArrayList<OExternalSensor> extSensorArrayList = new ArrayList<OExternalSensor>();

		OExternalSensor newSensor = null;
		int currentPosition = 0;
		// May trigger loadList; if that fails too, an empty array comes back rather than null.
		final OExternalSensor[] extSensorList = getSensorMasterList();
		if (extSensorList == null) {
			return new OExternalSensor[0];
		}
		for (final OExternalSensor.SENSOR_TYPE cType : cTypes) {
			for (final OExternalSensor tempExternalSensor : extSensorList) {
				if (tempExternalSensor.getChannelType() == cType) {
					// Copies get their own position in the returned list, independent of the master list
					newSensor = (OExternalSensor) tempExternalSensor.clone();
					newSensor.setPosition(currentPosition++);
					extSensorArrayList.add(newSensor);
				}
			}
		}
		return extSensorArrayList.toArray(new OExternalSensor[extSensorArrayList.size()]);
	}

	/***********************************************************************************************************************
	 * Returns the list of sensors from the master list of the specified types
	 *
	 * @param cTypes
	 *            - channel types wanted
	 * @param sensorIds
	 *            - frequencies accepted for pulse sensors
	 * @return Filtered list of sensors which match cType
	 **********************************************************************************************************************/
	public OExternalSensor[] getSensorList(final OExternalSensor.SENSOR_TYPE[] cTypes, final double[] sensorIds) {
		// Like the type-array filter, but pulse entries must also have a frequency in sensorIds.
		// Entries of the other requested types are copied without any frequency test.
		OExternalSensor[] extSensorList = getSensorMasterList();
		if (extSensorList == null) {
			return new OExternalSensor[0];
		}
		ArrayList<OExternalSensor> extSensorArrayList = new ArrayList<OExternalSensor>();

		OExternalSensor newSensor = null;
		int currentPosition = 0;

		for (final OExternalSensor.SENSOR_TYPE cType : cTypes) {
			for (final OExternalSensor tempExternalSensor : extSensorList) {
				if (tempExternalSensor.getChannelType() == cType) {
					// Only pulse entries are tested against sensorIds. A pulse type with an empty
					// sensorIds array therefore contributes nothing, while analog or state types
					// are unaffected.
					if (cType == OExternalSensor.SENSOR_TYPE.PULSE_TYPE) {
						for (final double sensorId : sensorIds) {
							// Exact double equality. For example, sensorIds {HZ_50} keeps only
							// pulse entries whose frequency is exactly 50, and a recomputed
							// 0.36667 that differs in the last bit would not match HZ_36667.
							if (sensorId == tempExternalSensor.getFrequency()) {
								// Copies get their own position in the returned list, independent of the master list
								newSensor = (OExternalSensor) tempExternalSensor.clone();
								newSensor.setPosition(currentPosition++);
								extSensorArrayList.add(newSensor);
								// Stops after the first matching frequency, so a sensor is added
								// once even if sensorIds holds the same value twice, as in {50,
								// 50}.
								break;
							}
						}
					} else {
						// Copies get their own position in the returned list, independent of the master list
						newSensor = (OExternalSensor) tempExternalSensor.clone();
						newSensor.setPosition(currentPosition++);
						extSensorArrayList.add(newSensor);
					}
				}
			}

		}
		return extSensorArrayList.toArray(new OExternalSensor[extSensorArrayList.size()]);

	}

	/***********************************************************************************************************************
	 * Returns the sensor object from the master list
	 *
	 * @param sensorID is the sensorID of the object wanted
	 *
	 * @return the sensor requested
	 **********************************************************************************************************************/
	public OExternalSensor getSensorObject(final int sensorID) {
		// The master list is passed in, so the reload branch in the two-argument overload runs
		// only when that list is still null after getSensorMasterList has tried to load.
		return getSensorObject(getSensorMasterList(), sensorID);
	}

	/***********************************************************************************************************************
	 * Returns the sensor object from the passed in list (or the master list)
	 *
	 * @param sensorID
	 *            is the sensorID of the object wanted
	 * @return the sensor requested
	 **********************************************************************************************************************/
	public OExternalSensor getSensorObject(OExternalSensor[] extSensorList, final int sensorID) {
		// With a null list, the shared instance rereads the file first, replacing its cached table
		// and reapplying the translated thermocouple names, before the master list is fetched
		// below.
		if (extSensorList == null) {
			useInstance().loadList();
		}
		if (extSensorList == null) {
			extSensorList = getSensorMasterList();
		}
		if (extSensorList != null) {
			if (extSensorList.length > 0) {
				for (final OExternalSensor tempExternalSensor : extSensorList) {
					// Returns the first entry whose identifier equals sensorID. This is the
					// table's own object, so changes to it affect every later lookup; when nothing
					// matches, null comes back.
					if (tempExternalSensor.getIdentifier() == sensorID) {
						return tempExternalSensor;
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/***********************************************************************
	 * checkStatus()
	 *
	 * @returns: String
	 **********************************************************************/
	public String checkStatus() {
		// Only reports state and never triggers a load. The checks run in order, so a null
		// instance is reported before the table is looked at.
		String result = "";
		if (instance == null) {
			result = "Error - Not instantiated yet";
		} else if (m_externalSensorTable == null) {
			// For example, after saveList meets an unrecognised company property, the table is
			// null and this message is returned.
			result = "Error - table not created yet";
		} else if (m_externalSensorTable.length <= 0) {
			result = "Error - List not loaded yet";
		} else {
			// For example, after a save with the property value tested first, this reads "List
			// size = 13"; after a save with the second value it reads "List size = 58".
			result = "List size = " + m_externalSensorTable.length;
		}
		return result;
	}

	/***********************************************************************
	 * clone()
	 *
	 * @returns: Object
	 **********************************************************************/
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Always throws, so the singleton cannot be copied through clone.
		throw (new CloneNotSupportedException());
	}

	/**
	 * Get the File used for settings
	 * @return File for settings, path depends on platform
	 */
	private static File getSensorListFile() {
		String configFilePath;
		// On Windows, OnsetSystem supplies the whole path. Elsewhere, a fixed file name is joined
		// to the settings folder with the platform separator.
		if (OnsetSystem.isWindoze()) { // windoze
			configFilePath = OnsetSystem.getOnsetSensorListFullPathString();
		} else { // mac
			configFilePath = OnsetSystem.getMacSettingsFilesFolderString() + System.getProperty("file.separator") + "OnsetSensorList.xml";
		}
		logger.info("File Path for XML is: " + configFilePath);
		// Only describes the path. Whether the file exists is found out later, by the stream
		// constructors in loadList and saveList.
		return new File(configFilePath);
	}

	/***********************************************************************************************************************
	 * Read in the parameter table items from XML file and add them to table
	 *
	 * @return The number of objects added to table, 0 on failure
	 **********************************************************************************************************************/
	public int loadList() {
		// Fetched before the file is opened, so a missing bundle throws MissingResourceException
		// out of loadList instead of returning 0.
		final ResourceBundle messageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");

		final File f = getSensorListFile();

		try {
			// A missing file throws FileNotFoundException, which the outer catch turns into a
			// return of 0, leaving any existing table unchanged.
			final FileInputStream fis = new FileInputStream(f);
			try {
				XMLDecoder xmlDecoder;
				// Reads only the first object in the file, which saveList writes as the whole
				// sensor array.
				final Object o = (xmlDecoder = new XMLDecoder(fis)).readObject();
				// Closing the decoder also closes the underlying file stream.
				xmlDecoder.close();
				// If the decoded object is not a sensor array, the table keeps whatever it held
				// before, and the loop below runs over that older table.
				if (o instanceof OExternalSensor[]) {
					m_externalSensorTable = (OExternalSensor[]) o;
				}

			} catch (final Exception e) {
				// Any decoding failure returns 0 before the table is touched, so a corrupt file
				// never replaces a good table.
				return 0;
			}
		} catch (final Exception e) {
			return 0;
		}

		// Set translated thermocouple names in the MeasurementClass objects of m_externalSensorTable
		for(final OExternalSensor extSensor : this.m_externalSensorTable){
			// In both hard-coded tables, only the eight thermocouple entries carry 0, 1, 2, 3, 9,
			// 10, 11 or 12 in either byte argument, so every other entry passes through unchanged.
			// If the bundle lacks one of these keys, getString throws MissingResourceException.
			switch(extSensor.getIdentifier()){
			case 0 :
				extSensor.getMeasurementClass().setLongProp(messageBundle.getString("thermocouple.k.type"));
				extSensor.getMeasurementClass().setProp(messageBundle.getString("k.type"));
				break;

			case 1 :
				extSensor.getMeasurementClass().setLongProp(messageBundle.getString("thermocouple.j.type"));
				extSensor.getMeasurementClass().setProp(messageBundle.getString("j.type"));
				break;

			case 2 :
				extSensor.getMeasurementClass().setLongProp(messageBundle.getString("thermocouple.s.type"));
				extSensor.getMeasurementClass().setProp(messageBundle.getString("s.type"));
				break;

			case 3 :
				extSensor.getMeasurementClass().setLongProp(messageBundle.getString("thermocouple.t.type"));
				extSensor.getMeasurementClass().setProp(messageBundle.getString("t.type"));
				break;

			case 9 :
				extSensor.getMeasurementClass().setLongProp(messageBundle.getString("thermocouple.e.type"));
				extSensor.getMeasurementClass().setProp(messageBundle.getString("e.type"));
				break;

			case 10 :
				extSensor.getMeasurementClass().setLongProp(messageBundle.getString("thermocouple.n.type"));
				extSensor.getMeasurementClass().setProp(messageBundle.getString("n.type"));
				break;

			case 11 :
				extSensor.getMeasurementClass().setLongProp(messageBundle.getString("thermocouple.r.type"));
				extSensor.getMeasurementClass().setProp(messageBundle.getString("r.type"));
				break;

			case 12 :
				extSensor.getMeasurementClass().setLongProp(messageBundle.getString("thermocouple.b.type"));
				extSensor.getMeasurementClass().setProp(messageBundle.getString("b.type"));
				break;

			}
		}
		// Counts every entry in the table, not just the relabelled ones. The value is 58 or 13 for
		// a file written by saveList.
		return m_externalSensorTable.length; // return number of loaded and stored objects
	}

	/***********************************************************************************************************************
	 * Store the table items in external XML files
	 *
	 * @return The number of successfully written objects
	 **********************************************************************************************************************/
	public int saveList() {

		// In the main table, the integer after each measurement object runs from 0 to 57 in order,
		// giving 58 entries. Pulse entries pass an HZ constant where the others pass Double.NaN.
		// The thermocouple entries pass a zero range and a type number to OMTemp_Thermocouple.
		OExternalSensor[] extSensors = { new OExternalSensor("tmcx.hd.water.soil.temperature", "temperature", (byte) -107,
		    10000.0, Double.POSITIVE_INFINITY, new OMTemp_Thermistor(4096.0, 4), 0, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		    OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -107, Double.NaN,
		    null, 0),

		    new OExternalSensor("tmcx.he.air.temperature", "temperature", (byte) -106, 10000.0, Double.POSITIVE_INFINITY,
		        new OMTemp_Thermistor(4096.0, 4), 1, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -106, Double.NaN,
		        null, 0),
		    new OExternalSensor("tmcx.hc.4.stainless.steel.probe", "temperature", (byte) -112, 10000.0,
		        Double.POSITIVE_INFINITY, new OMTemp_Thermistor(4096.0, 4), 2, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -112, Double.NaN,
		        null, 0),
		    new OExternalSensor("tmcx.ha.wide.range.temp", "temperature", (byte) -120, 10000.0, Double.POSITIVE_INFINITY,
		        new OMTemp_Thermistor(), 3, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -120, Double.NaN,
		        null, 0),
		    new OExternalSensor("tmcx.hb.high.resolution.temp", "temperature", (byte) -119, 12100.0, 16528.0,
		        new OMTemp_Thermistor(12100.0, 16528.0, 3), 4, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -119, Double.NaN,
		        null, 0),
		    new OExternalSensor("tmcx.1t.adapter.tmcx.sensors", "temperature", (byte) -111, 10000.0, Double.POSITIVE_INFINITY,
		        new OMTemp_Thermistor(), 5, false, 1, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -111, Double.NaN,
		        null, 0),
		    //
		    // ******** ADAPTER CABLE ********
		    //
		    new OExternalSensor("cable.2.5.stereo.voltage.input", "adapter.cable", (byte) -124, 0.00, 2.5,
		        new OMVoltage(), 6, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE,
		        OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -124, Double.NaN, null, 0),

		    new OExternalSensor("cable.adap5.voltage.input", "adapter.cable", (byte) -123, 0.00, 5.0,
		        new OMVoltageDivider(new double[] { 0, 5 }), 7, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -123, Double.NaN,
		        null, 0),

		    new OExternalSensor("cable.adap10.voltage.input", "adapter.cable", (byte) -122, 0.00, 10.0,
		        new OMVoltageDivider(new double[] { 0, 10 }), 8, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -122, Double.NaN,
		        null, 0),

		    new OExternalSensor("cable.adap24.voltage.input", "adapter.cable", (byte) -126, 0.00, 24.0,
		        new OMVoltageDivider(new double[] { 0, 24 }), 9, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -126, Double.NaN,
		        null, 0),

		    //
		    // ******** CURRENT AC ********
		    //
		    new OExternalSensor("ctx.a.0.20.amp.ac", "ac.current", (byte) -118, 0, 20,
		        new OMCurrentAmps(new double[] { 0, 20 }), 10, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -118, Double.NaN,
		        null, 0),

		    new OExternalSensor("ctx.b.0.50.amp.ac", "ac.current", (byte) -117, 0, 50,
		        new OMCurrentAmps(new double[] { 0, 50 }), 11, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -117, Double.NaN,
		        null, 0),

		    new OExternalSensor("ctx.c.0.100.amp.ac", "ac.current", (byte) -116, 0, 100,
		        new OMCurrentAmps(new double[] { 0, 100 }), 12, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -116, Double.NaN,
		        null, 0),

		    new OExternalSensor("ctx.d.0.200.amp.ac", "ac.current", (byte) -115, 0, 200,
		        new OMCurrentAmps(new double[] { 0, 200 }), 13, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -115, Double.NaN,
		        null, 0),

		    new OExternalSensor("ctx.e.0.600.amp.ac", "ac.current", (byte) -114, 0, 600,
		        new OMCurrentAmps(new double[] { 0, 600 }), 14, false, 26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -114, Double.NaN,
		        null, 0),

		    //
		    // ******** CURRENT DC ********
		    //
		    new OExternalSensor("t.ver.971bp", "dc.current", (byte) -90, -300.,
		        204.03225, new OMCurrentAmpsDC(new double[] { -300, 204.03225 }), 15, false, 26,
		        OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR,
		        (byte) 4, Double.NaN, null, new OSelectableRange(new double[] { 200 }, new double[] { -200 },
		            (byte) 0, OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL), 0),

		    new OExternalSensor("t.ver.h970.200", "dc.current", (byte) -91, 0., 200.,
		        new OMCurrentAmpsDC(new double[] { 0, 200 }, new OSelectableRange(new double[] { 50, 100, 200 }, (byte) 0)), 16, false,
		        26, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE,
		        OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) 4, Double.NaN, new OSelectableRange(new double[] {
		            50, 100, 200
		        }, (byte) 0), 0),

		    // ******** MILLIAMP CABLE ********
		    new OExternalSensor("cable.4.20ma.input.cable", "adapter.cable", (byte) -113, 0.,
		        20.1613, new OMCurrentMilliAmps(new double[] { 0, 20.1613 }), 17, true, 23, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -113, Double.NaN,
		        null, 0),

		    // ******** CO2 ********
		    new OExternalSensor("cable.co2.0.2500.ppm", "carbon.dioxide", (byte) -62, 0., 2500., new OMCarbonDioxide(new double[] { 0,
		        2500 }), 18, false, 27, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE,
		        OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -62, Double.NaN, null, 0),

		    // ******** AC Voltage Input (150VAC & 300VAC) ********
		    new OExternalSensor("t.con.act.150", "ac.voltage", (byte) -104, 0, 151.209675,
		        new OMVoltageAC(new double[] { 0, 151.209675 }), 19, false, 40, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -104, Double.NaN,
		        null, 0),

		    new OExternalSensor("t.con.act.300", "ac.voltage", (byte) -103, 0, 302.41935,
		        new OMVoltageAC(new double[] { 0, 302.41935 }), 20, false, 40, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -103, Double.NaN,
		        null, 0),

		    // ********* AIR VELOCITY ********
		    new OExternalSensor("t.dci.f900.s.o.air", "air.velocity", (byte) -101, 0, 5, new OMAirVelocity(
		        new double[] { 0, 5 }), 21, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE,
		        OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -101, Double.NaN, null, 0),

		    new OExternalSensor("t.dci.f900.s.p.air", "air.velocity", (byte) -100, 0, 10,
		        new OMAirVelocity(new double[] { 0, 10 }), 22, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -100, Double.NaN,
		        null, 0),

		    new OExternalSensor("t.dci.f900.l.o.air", "air.velocity", (byte) -99, 0, 5, new OMAirVelocity(
		        new double[] { 0, 5 }), 23, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE,
		        OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -99, Double.NaN, null, 0),

		    new OExternalSensor("t.dci.f900.l.p.air", "air.velocity", (byte) -98, 0, 10,
		        new OMAirVelocity(new double[] { 0, 10 }), 24, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -98, Double.NaN,
		        null, 0),

		    // ********* AIR VELOCITY 5V FULL SCALE ********
		    new OExternalSensor("t.dci.f300.1a3", "air.velocity", (byte) -54, 0, 1,
		        new OMAirVelocity_5vFS(new double[] { 0, 1 }), 25, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -54, Double.NaN,
		        null, 0),

		    new OExternalSensor("t.dci.f300.1b3", "air.velocity", (byte) -53, 0, 10,
		        new OMAirVelocity_5vFS(new double[] { 0, 10 }), 26, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -53, Double.NaN,
		        null, 0),

		    new OExternalSensor("t.dci.f300.1c3", "air.velocity", (byte) -52, 0, 20,
		        new OMAirVelocity_5vFS(new double[] { 0, 20 }), 27, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -52, Double.NaN,
		        null, 0),

		    new OExternalSensor("t.dci.f350.w5a3", "air.velocity", (byte) -51, 0, 1,
		        new OMAirVelocity_5vFS(new double[] { 0, 1 }), 28, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -51, Double.NaN,
		        null, 0),

		    new OExternalSensor("t.dci.f350.w5b3", "air.velocity", (byte) -50, 0, 10,
		        new OMAirVelocity_5vFS(new double[] { 0, 10 }), 29, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -50, Double.NaN,
		        null, 0),

		    new OExternalSensor("t.dci.f350.w5c3", "air.velocity", (byte) -49, 0, 20,
		        new OMAirVelocity_5vFS(new double[] { 0, 20 }), 30, false, 41, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -49, Double.NaN,
		        null, 0),

		    // ********* AIR - COMPRESSED AIRFLOW SENSOR ********
		    new OExternalSensor("t.cdi.5200.10s", "compressed.airflow", (byte) -94,
		        -50, 202.016125, new OMCompressedAirflow(new double[] { -50, 202.016125 }), 31, false, 42,
		        OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR,
		        (byte) -94, Double.NaN, null, new OSelectableRange(new double[] { 160 }, new double[] { 1 },
		            (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),

		    new OExternalSensor("t.cdi.5400.20s", "compressed.airflow", (byte) -95,
		        -150, 606.048375, new OMCompressedAirflow(new double[] { -150, 606.048375 }), 32, false, 42,
		        OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR,
		        (byte) -95, Double.NaN, null, new OSelectableRange(new double[] { 350 }, new double[] { 3 },
		            (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),

		    // ******** GAUGE PRESSURE ********
		    new OExternalSensor("t.ash.g2.100", "gauge.pressure", (byte) -80, 0, 100,
		        new OMGaugePressure(new double[] { 0, 100 }), 33, false, 7, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -80, Double.NaN,
		        null, 0),

		    new OExternalSensor("t.ash.g2.200", "gauge.pressure", (byte) -79, 0, 200,
		        new OMGaugePressure(new double[] { 0, 200 }), 34, false, 7, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -79, Double.NaN,
		        null, 0),

		    new OExternalSensor("t.ash.g2.500", "gauge.pressure", (byte) -78, 0, 500,
		        new OMGaugePressure(new double[] { 0, 500 }), 35, false, 7, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -78, Double.NaN,
		        null, 0),

		    // ******** PRESSURE DIFFERENTIAL ********
		    new OExternalSensor("t.ver.pxu.l", "differential.pressure", (byte) -74, 10.,
		        Double.POSITIVE_INFINITY, new OMPressureDifferentialPhx(new OSelectableRange(
		            new double[] { 0.1d, 0.25d, 0.5d, 1d, 2.5d, 5d, 10d }, (byte) 0)), 36, false, 7,
		        OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR,
		        (byte) -74, Double.NaN, new OSelectableRange(new double[] { 0.1d, 0.25d, 0.5d, 1d, 2.5d, 5d, 10d },
		            (byte) 0), 0),

		    new OExternalSensor("t.ver.pxu.x", "differential.pressure", (byte) -73, 10.,
		        Double.POSITIVE_INFINITY, new OMPressureDifferentialPhx(new OSelectableRange(
		            new double[] { 0.1d, 0.25d, 0.5d, 1d, 2.5d, 5d, 10d }, (byte) 0)), 37, false, 7,
		        OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR,
		        (byte) -73, Double.NaN, new OSelectableRange(new double[] { 0.1d, 0.25d, 0.5d, 1d, 2.5d, 5d, 10d },
		            (byte) 0), 0),

		    new OExternalSensor("t.ver.px3ul", "differential.pressure", (byte) -72, 10.,
		        Double.POSITIVE_INFINITY, new OMPressureDifferentialPhx(new OSelectableRange(
		            new double[] { 0.1d, 0.25d, 0.5d, 1d, 2.5d, 5d, 10d }, (byte) 0)), 38, false, 7,
		        OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR,
		        (byte) -72, Double.NaN, new OSelectableRange(new double[] { 0.1d, 0.25d, 0.5d, 1d, 2.5d, 5d, 10d },
		            (byte) 0), 0),

		    // ******** POWER ********
		    new OExternalSensor("t.ver.8044.100", "power", (byte) -48, -20.785, 83.9781031625, new OMPowerkW(new double[] {
		        -20.785, 83.9781031625 }), 39, false, 28, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -48, Double.NaN,
		        null, 0),

		    // ******** Water Flow ********
		    new OExternalSensor("t.minol.130", "water.flow", (byte) -86, 0, 22, new OMWaterFlow(), 40,
		        false, 43, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
		        OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, HZ_36667, null, 100),

		    // ******** Power Reactive Accumulator ********
		    new OExternalSensor("t.ver.e50b2.varh", "reactive.energy", (byte) -84, 0, Double.POSITIVE_INFINITY,
		        new OMPower_VARh(new OSelectableRange(new double[] { 1, 10, 100, 1000, 10000, }, (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL)),
		        41, false, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
		        OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, HZ_50, new OSelectableRange(new double[] { 1, 10, 100, 1000, 10000, },
		            (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),

		    // ******** Power Real Accumulator ********
		    new OExternalSensor("t.ver.e50b2.wh", "real.energy", (byte) -85, 0, Double.POSITIVE_INFINITY,
		        new OMPower_WattHours(new OSelectableRange(new double[] { 1, 10, 100, 1000, 10000, }, (byte) 0,
		            OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL)), 42, false, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, HZ_50, new OSelectableRange(
		            new double[] { 1, 10, 100, 1000, 10000, }, (byte) 0, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),

		    // ******** Amp Hours Accumulator ********
		    new OExternalSensor("t.ver.e50b2.ah", "amp.hours", (byte) -83, 0,
		        Double.POSITIVE_INFINITY, new OMPower_AmpHours(new OSelectableRange(new double[] { .001, .01, .1, 1, 10 }, (byte) 1,
		            OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL)), 43, false, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, HZ_50, new OSelectableRange(
		            new double[] { .001, .01, .1, 1, 10 }, (byte) 1, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL), 0),

		    // ******** Pulse Raw Counts ********
		    new OExternalSensor("raw.pulse", "counts", (byte) -88, 0, 4093,
		        new OMCountsPhx(), 44, true, 15, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
		        OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR, (byte) 4, HZ_120, null, 0),

		    // *****************State Source
		    new OExternalSensor("channel.source.state", "", (byte) -82, 0., Double.POSITIVE_INFINITY, new OMNullSensor(),
		        45, false, 10, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.STATE_TYPE,
		        OExternalSensor.SENSOR_SOURCE.STATE_SENSOR, (byte) 5, Double.NaN, null, 0),

		    // *****************Event Source
		    new OExternalSensor("channel.source.event", "", (byte) -81, 0., Double.POSITIVE_INFINITY, new OMNullSensor(),
		        46, false, 9, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.EVENT_TYPE,
		        OExternalSensor.SENSOR_SOURCE.EVENT_SENSOR, (byte) 6, Double.NaN, null, 500),

		    // ********** Runtime Source ********************
		    new OExternalSensor("channel.source.runtime", "runtime", (byte) -87, 0., Double.POSITIVE_INFINITY,
		        new OMRuntimePhx(), 47, false, 45, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE,
		        OExternalSensor.SENSOR_SOURCE.RUNTIME_SENSOR, (byte) 7, Double.NaN, null, 0),

		    // ***************** Thermocouple Sensors *****************//
		    new OExternalSensor("thermocouple.k.type", "temperature", (byte) 0, 0, 0,
		        new OMTemp_Thermocouple(0), 48, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 0, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.j.type", "temperature", (byte) 1, 0, 0,
		        new OMTemp_Thermocouple(1), 49, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 1, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.s.type", "temperature", (byte) 2, 0, 0,
		        new OMTemp_Thermocouple(2), 50, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 2, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.t.type", "temperature", (byte) 3, 0, 0,
		        new OMTemp_Thermocouple(3), 51, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 3, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.e.type", "temperature", (byte) 9, 0, 0,
		        new OMTemp_Thermocouple(9), 52, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 9, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.n.type", "temperature", (byte) 10, 0, 0,
		        new OMTemp_Thermocouple(10), 53, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 10, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.r.type", "temperature", (byte) 11, 0, 0,
		        new OMTemp_Thermocouple(11), 54, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 11, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.b.type", "temperature", (byte) 12, 0, 0,
		        new OMTemp_Thermocouple(12), 55, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 12, Double.NaN, null, 0),

		    // ******** VOLATILE ORGANIC COMPOUND ********
		    new OExternalSensor("t.ion.tvoc", "volatile.organic.compound", (byte) -58,
		        -250.00, 1010.080625, new OMVolOrgCompounds(new double[] { -250, 1010.080625 }, new OSelectableRange(new double[] { 10.10080625, 101.0080625,
		            1010.080625 }, new double[] { -2.5, -25, -250 }, (byte) 0, OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL), new OSelectableRange(
		            new double[] { 10, 100, 1000 }, new double[] { 0, 0, 0 }, (byte) 0, OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL)), 56, false,
		        39, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE,
		        OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -58, Double.NaN, new OSelectableRange(new double[] {
		            10.10080625, 101.0080625, 1010.080625 }, new double[] { -2.5, -25, -250 }, (byte) 0, OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL),
		        new OSelectableRange(new double[] { 10, 100, 1000 }, new double[] { 0, 0, 0 }, (byte) 0, OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL), 0),
		    new OExternalSensor("maxim.max44009", "lux", (byte) -56, 0., 0,
		        new OMLightIntensityLux(new double[] { 0, 0 }), 57, false, 3, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.LUX_TYPE, OExternalSensor.SENSOR_SOURCE.LUX_SENSOR, (byte) 8, Double.NaN, null, 0),

		};

		// A shorter table of 13 entries built from the same constructors. It repeats some entries
		// of the main table, with the running integer continuing from 58 to 70.
		OExternalSensor[] extSensorsAlternate = { new OExternalSensor("tmcx.hd.water.soil.temperature", "temperature", (byte) -107,
		    10000.0, Double.POSITIVE_INFINITY, new OMTemp_Thermistor(4096.0, 4), 58, false, 1,
		    OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -107,
		    Double.NaN, null, 0),

		    new OExternalSensor("cable.adap5.voltage.input", "adapter.cable", (byte) -123, 0.00, 5.0,
		        new OMVoltageDivider(new double[] { 0, 5 }), 59, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -123, Double.NaN,
		        null, 0),

		    new OExternalSensor("cable.adap10.voltage.input", "adapter.cable", (byte) -122, 0.00, 10.0,
		        new OMVoltageDivider(new double[] { 0, 10 }), 60, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -122, Double.NaN,
		        null, 0),

		    new OExternalSensor("cable.adap24.voltage.input", "adapter.cable", (byte) -126, 0.00, 24.0,
		        new OMVoltageDivider(new double[] { 0, 24 }), 61, true, 24, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -126, Double.NaN,
		        null, 0),

		    new OExternalSensor("cable.4.20ma.input.cable", "adapter.cable", (byte) -113, 0.,
		        20.1613, new OMCurrentMilliAmps(new double[] { 0, 20.1613 }), 62, true, 23, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE, OExternalSensor.SENSOR_SOURCE.ANALOG_SENSOR, (byte) -113, Double.NaN,
		        null, 0),

		    // ***************** Thermocouple Sensors *****************//
		    new OExternalSensor("thermocouple.k.type", "temperature", (byte) 0, 0, 0,
		        new OMTemp_Thermocouple(0), 63, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 0, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.j.type", "temperature", (byte) 1, 0, 0,
		        new OMTemp_Thermocouple(1), 64, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 1, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.s.type", "temperature", (byte) 2, 0, 0,
		        new OMTemp_Thermocouple(2), 65, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 2, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.t.type", "temperature", (byte) 3, 0, 0,
		        new OMTemp_Thermocouple(3), 66, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 3, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.e.type", "temperature", (byte) 9, 0, 0,
		        new OMTemp_Thermocouple(9), 67, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 9, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.n.type", "temperature", (byte) 10, 0, 0,
		        new OMTemp_Thermocouple(10), 68, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 10, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.r.type", "temperature", (byte) 11, 0, 0,
		        new OMTemp_Thermocouple(11), 69, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 11, Double.NaN, null, 0),

		    new OExternalSensor("thermocouple.b.type", "temperature", (byte) 12, 0, 0,
		        new OMTemp_Thermocouple(12), 70, false, 25, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
		        OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE, OExternalSensor.SENSOR_SOURCE.THERMOCOUPLE_SENSOR, (byte) 12, Double.NaN, null, 0),

		};

		/***
		 * Set alternate list based on company base
		 */
		if ("MCC".equals(System.getProperty("onset.sensor.list.company"))) {
			// Chosen when the onset.sensor.list.company property equals the first literal; with
			// the second literal the 58-entry table is used instead.
			m_externalSensorTable = extSensorsAlternate;
		} else if ("Onset".equals(System.getProperty("onset.sensor.list.company"))) {
			m_externalSensorTable = extSensors;
		} else {
			// An unset or unrecognised property clears the cached table and returns before any
			// file is written. A later getSensorMasterList will then fall back to reading the
			// existing file.
			m_externalSensorTable = null;
			return 0; // no list defined for this company
		}

		// Set translate keys for thermocouple types in the measurement classes
		for (final OExternalSensor extSensor : this.m_externalSensorTable) {
			// Stores the untranslated keys, so the saved file does not depend on the current
			// locale. loadList swaps them for translated text after the next read.
			switch (extSensor.getIdentifier()) {
			case 0:
				extSensor.getMeasurementClass().setLongProp("thermocouple.k.type");// leave to translate
				extSensor.getMeasurementClass().setProp("k.type");// leave to translate
				break;

			case 1:
				extSensor.getMeasurementClass().setLongProp("thermocouple.j.type");// leave to translate
				extSensor.getMeasurementClass().setProp("j.type");// leave to translate
				break;

			case 2:
				extSensor.getMeasurementClass().setLongProp("thermocouple.s.type");// leave to translate
				extSensor.getMeasurementClass().setProp("s.type");// leave to translate
				break;

			case 3:
				extSensor.getMeasurementClass().setLongProp("thermocouple.t.type");// leave to translate
				extSensor.getMeasurementClass().setProp("t.type");// leave to translate
				break;

			case 9:
				extSensor.getMeasurementClass().setLongProp("thermocouple.e.type");// leave to translate
				extSensor.getMeasurementClass().setProp("e.type");// leave to translate
				break;

			case 10:
				extSensor.getMeasurementClass().setLongProp("thermocouple.n.type");// leave to translate
				extSensor.getMeasurementClass().setProp("n.type");// leave to translate
				break;

			case 11:
				extSensor.getMeasurementClass().setLongProp("thermocouple.r.type");// leave to translate
				extSensor.getMeasurementClass().setProp("r.type");// leave to translate
				break;

			case 12:
				extSensor.getMeasurementClass().setLongProp("thermocouple.b.type");// leave to translate
				extSensor.getMeasurementClass().setProp("b.type");// leave to translate
				break;

			}
		}

		// Resolves the same path that loadList reads, so a save followed by a load round-trips the
		// table.
		final File f = getSensorListFile();

		FileOutputStream fos;
		try {
			// Creates or truncates the file. A missing parent folder raises FileNotFoundException
			// here, before any XML is written.
			fos = new FileOutputStream(f);
			// Printed as soon as the file opens, before the encoder writes anything.
			System.out.println("Saved configuration to: " + f.toString());

			final XMLEncoder xmlEncoder = new XMLEncoder(fos);
			// Writes the array as a single object, which is the shape loadList expects from
			// readObject and its instanceof check.
			xmlEncoder.writeObject(m_externalSensorTable);
			// Closing flushes the XML and closes the file stream as well.
			xmlEncoder.close();
		} catch (final FileNotFoundException e) {
			// Only the open failure is caught. The method still returns the table length below,
			// even though nothing was saved.
			System.out.println("Exception caught on XML encoding, ex = " + e.getLocalizedMessage());
		}
		// The count reflects the table now held in memory, 58 or 13 entries, whether or not the
		// write succeeded.
		return m_externalSensorTable.length; // return count of objects in table
	}

	// Documents folder name, prefixed with "My " on windoze
	private String folderName;
}
