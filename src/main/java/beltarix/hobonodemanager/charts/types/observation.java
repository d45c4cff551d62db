/*
 * Plain mutable holder for one reading, with no checks on any value. RealTimeCharts.updatePlots
 * reads only the sensor element, the value and the time from it, and converts the value to the
 * units shown before adding it to the plots.
 */
package beltarix.hobonodemanager.charts.types;

import com.quanora.cosmos.persistence.pojos.Element;

/**
 * One reading of a sensor, as the plots take it: the sensor (by its serial numbers and element),
 * the value, its time, and its measurement type and units.
 */
public class observation {

	private String strSensorSerialNumber;
	private String strSensorBaseSerialNumber;
	private String strSensorSubSerialNumber;
	private String strSensorName;
	private String strMeasurementType;
	private String strUnitsOfMeasure;
	/**
	 * This is the value as reported; updatePlots converts it to US or metric units according to
	 * the preferences before plotting.
	 */
	private double data;
	/**
	 * These are milliseconds since the epoch, because updatePlots wraps them in a Date and plots
	 * them to the millisecond.
	 */
	private long observationTime;
	/**
	 * When this is null, updatePlots ignores the reading. Otherwise its serial and sub serial
	 * numbers choose the sensor plot and the measurement series that the reading joins.
	 */
	private Element sensorElment;

	public String getStrSensorSerialNumber() {
		return strSensorSerialNumber;
	}

	public void setStrSensorSerialNumber(String strSensorSerialNumber) {
		this.strSensorSerialNumber = strSensorSerialNumber;
	}

	public String getStrSensorBaseSerialNumber() {
		return strSensorBaseSerialNumber;
	}

	public void setStrSensorBaseSerialNumber(String strSensorBaseSerialNumber) {
		this.strSensorBaseSerialNumber = strSensorBaseSerialNumber;
	}

	public String getStrSensorSubSerialNumber() {
		return strSensorSubSerialNumber;
	}

	public void setStrSensorSubSerialNumber(String strSensorSubSerialNumber) {
		this.strSensorSubSerialNumber = strSensorSubSerialNumber;
	}

	public String getStrSensorName() {
		return strSensorName;
	}

	public void setStrSensorName(String strSensorName) {
		this.strSensorName = strSensorName;
	}

	public String getStrMeasurementType() {
		return strMeasurementType;
	}

	public void setStrMeasurementType(String strMeasurementType) {
		this.strMeasurementType = strMeasurementType;
	}

	public String getStrUnitsOfMeasure() {
		return strUnitsOfMeasure;
	}

	public void setStrUnitsOfMeasure(String strUnitsOfMeasure) {
		this.strUnitsOfMeasure = strUnitsOfMeasure;
	}

	public double getData() {
		return data;
	}

	public void setData(double data) {
		this.data = data;
	}

	public long getObservationTime() {
		return observationTime;
	}

	public void setObservationTime(long observationTime) {
		this.observationTime = observationTime;
	}

	public Element getSensorElment() {
		return sensorElment;
	}

	public void setSensorElment(Element sensorElment) {
		this.sensorElment = sensorElment;
	}
}
