package RalreVan;

import java.util.ArrayList;

/**
 * <p> FlexModuleDef is a structure data object that is used to store the device calibration factors for
 * the various sensors.</p>
 *
 */
public class FlexModuleDef
{
  /**
   * These type codes are public, static and not final, so any code can reassign them.
   */
  public static int FLEX_MODULE_TYPE_CVIA  = 1;
  public static int FLEX_MODULE_TYPE_TRMSA = 2;
  public static int U30_MODULE_TYPE_CVIA   = 3;
  public static int U30_MODULE_TYPE_TRMSA  = 4;

  private int sensorID;
  /**
   * The gain lists are raw ArrayLists; the setters store the given list itself, so callers and
   * this object share it.
   */
  private ArrayList gainCurLowValues;
  private ArrayList gainCurHighValues;
  private ArrayList gainVolLowValues;
  private ArrayList gainVolHighValues;
  private ArrayList partsList;
  private byte[] sensorHeader;
  private String currentUnits;
  private String voltageUnits;
	private String sensorName;
	private String propertyList[];
	private String unitList[];
	
public FlexModuleDef() {
	super();
}
//////////////////////////////////////////////
public void setSensorID(int i) {
	sensorID = i;
}
public int getSensorID() {
	return sensorID;
}
//////////////////////////////////////////////
public void setSensorName(String name) {
	sensorName = name;
}
public String getSensorName() {
	return sensorName;
}
//////////////////////////////////////////////
public void setGainCurLowValues(ArrayList array) {
	gainCurLowValues = array;
}
public ArrayList getGainCurLowValues() {
	return gainCurLowValues;
}
//////////////////////////////////////////////
public void setGainCurHighValues(ArrayList array) {
	gainCurHighValues = array;
}
public ArrayList getGainCurHighValues() {
	return gainCurHighValues;
}
//////////////////////////////////////////////
public void setGainVolLowValues(ArrayList array) {
	gainVolLowValues = array;
}
public ArrayList getGainVolLowValues() {
	return gainVolLowValues;
}
//////////////////////////////////////////////
public void setGainVolHighValues(ArrayList array) {
	gainVolHighValues = array;
}
public ArrayList getGainVolHighValues() {
	return gainVolHighValues;
}
//////////////////////////////////////////////
public void setCurrentUnits(String units) {
	currentUnits = units;
}
public String getCurrentUnits() {
	return currentUnits;
}
//////////////////////////////////////////////
public void setVoltageUnits(String units) {
	voltageUnits = units;
}
public String getVoltageUnits() {
	return voltageUnits;
}
//////////////////////////////////////////////
public void setPartsList(ArrayList array) {
	partsList = array;
}
public ArrayList getPartsList() {
	return partsList;
}

/**
 * Returns the propertyList.
 * @return String[]
 */
public String[] getPropertyList() {
	return propertyList;
}

/**
 * Returns the unitList.
 * @return String[]
 */
public String[] getUnitList() {
	return unitList;
}

/**
 * Sets the propertyList.
 * @param propertyList The propertyList to set
 */
public void setPropertyList(String[] propertyList) {
	this.propertyList = propertyList;
}

/**
 * Sets the unitList.
 * @param unitList The unitList to set
 */
public void setUnitList(String[] unitList) {
	this.unitList = unitList;
}

	/**
	 * Returns the sensorHeader.
	 * @return byte[]
	 */
	public byte[] getSensorHeader() {
		return sensorHeader;
	}

	/**
	 * Sets the sensorHeader.
	 * @param sensorHeader The sensorHeader to set
	 */
	public void setSensorHeader(byte[] sensorHeader) {
		// The array is stored as given, so changes the caller makes later show up here.
		this.sensorHeader = sensorHeader;
	}

}
