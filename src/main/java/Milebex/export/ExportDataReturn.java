package Milebex.export;

import java.util.Date;

/**
 * Holds one exported cell value; only the field matching dataType is set, the others stay null.
 */
public class ExportDataReturn
{
	/**
	 * BLANK carries no value, so every getter returns null for it.
	 */
	public enum DataTypes {BLANK, STRING, DATE, TIME, DATETIME, DOUBLE, INTEGER};
	private DataTypes dataType;
	
	private String stringData;
	private Date dateData;
	private Double doubleData;
	private Integer integerData;
	
	/** Constructor for string data
	 * 
	 * @param dataType	indicating which data type this is
	 * @param data		the data
	 */
	ExportDataReturn(DataTypes dataType, String data)
	{
		// The type is taken as given and not checked against the String overload, so a caller can
		// pair any type with string data.
		this.dataType = dataType;
		stringData = data;
	}
	
	/** Constructor for date data
	 * 
	 * @param dataType	indicating which data type this is
	 * @param data		the date data as a java.util.Date
	 */
	ExportDataReturn(DataTypes dataType, Date data)
	{
		this.dataType = dataType;
		dateData = data;
	}
	
	/** Constructor for double data
	 * 
	 * @param dataType	indicating which data type this is
	 * @param data		the double data
	 */
	ExportDataReturn(DataTypes dataType, Double data)
	{
		this.dataType = dataType;
		doubleData = data;
	}
	
	/** Constructor for integer data
	 * 
	 * @param dataType	indicating which data type this is
	 * @param data		the integer data
	 */
	ExportDataReturn(DataTypes dataType, Integer data)
	{
		this.dataType = dataType;
		integerData = data;
	}
	
	/** Constructor for blank data
	 * 
	 * @param dataType	should be DataTypes.BLANK
	 */
	ExportDataReturn(DataTypes dataType)
	{
		this.dataType = dataType;
	}

	// The following methods return the stored values
	public DataTypes getDataType() {
		return dataType;
	}
	
	public String getStringData() {
		return stringData;
	}

	public Date getDateData() {
		return dateData;
	}

	public Double getDoubleData() {
		return doubleData;
	}

	public Integer getIntegerData() {
		return integerData;
	} 
}
