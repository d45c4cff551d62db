/*
 * Pairs one measurement with its alarm vector and renders it as a display string of the
 * measurement's property, part number, serial number and optional label.
 */
package RalreVan.measurement.h21;

import java.util.Vector;

public class SensorItem
{
	private Vector alarmsForThisSensor;
	private OMeasurementH21 measurementObject;
	
	public SensorItem( OMeasurementH21 measureObj )
	{
		measurementObject = measureObj;
	}
	
	public void setAlarmsForThisSensor( Vector theAlarms )
	{
		alarmsForThisSensor = theAlarms;
	}
	
	/**
	 * Returns null until setAlarmsForThisSensor has been called.
	 */
	public Vector getAlarmsForThisSensor()
	{
		return alarmsForThisSensor;
	}
	
	/**
	 * @return Returns the measurementObject.
	 */
	public OMeasurementH21 getMeasurementObject()
	{
		return measurementObject;
	}
	@Override
	public String toString(){
		String tree = measurementObject.getProp() + " (" + measurementObject.getPartNumber() + ") " +
				"SN: " + measurementObject.getSerialNumber();
		// The label suffix is added only for a non-empty label.
		if( measurementObject.getLabel().length() > 0 ){
			tree += " Label: " + measurementObject.getLabel();
		}
		return tree;
	}
}
