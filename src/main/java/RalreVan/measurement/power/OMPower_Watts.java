package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.measurement.OMeasurementPhoenix;

import interfaces.SensorListInterface;

/**
 * Power measurement reported in W (index 0) or kW (index 1), derived from the Wh reading of one
 * logging interval.
 */
public class OMPower_Watts extends OMeasurementPhoenix 
{

	
	/**
	 * OMPower_Watts the Constructor.
	 */
	public OMPower_Watts( ) {
		
		super();
		// Unit arrays must be set after super() so they replace whatever the base constructor
		// left.
		initializeUnits();
	}
	
	public OMPower_Watts(OLoggerUSBPhoenix l, double maxWR)
	{
		super();
		setLogger(l);
		// maxWR is taken as the working maximum in whatever unit the caller uses; nothing here
		// converts it.
		m_dblMaxWorkingReal = maxWR;
		
		initializeUnits();
	}
	
	private void initializeUnits()
	{
		m_strLongProp = olmessageBundle.getString("power");
		m_strProp = olmessageBundle.getString("power");	
		
		// The unit, pattern and rounding arrays are indexed together, so all three must keep the
		// same length and order.
		m_strAllPossibleUnits = new String[2];			
		m_strAllPossibleUnits[0] = "W";
		m_strAllPossibleUnits[1] = "kW";
		
		m_iCurrentUnitIndex = 0;
		// The SI default is kW and the US default is W; both index into m_strAllPossibleUnits.
		m_iDefaultSIIndex = 1;
		m_iDefaultUSIndex = 0;
		
		m_strAllValuePatterns = new String[2];
		m_strAllValuePatterns[0] = "#,##0;-#,##0"; 
		m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000"; 

		m_dblRoundingValues = new double[2];
		// The W rounding of .1 is finer than its "#,##0" pattern shows, so the value keeps a tenth
		// the display hides.
		m_dblRoundingValues[0] = .1;
		m_dblRoundingValues[1] = .001;
		
		m_dblMinWorkingReal = 0.0;
	}
	
	/**
	 * Xfer takes in the int array from the past buffer and returns power in Watts
	 * 
	 * @param 	inComingRaw		the int array returned from the buffer
	 * @return					the power value in Watts
	 */
	public double Xfer(int inComingRaw[])
	{
		// Looks up sensor -85 and casts its measurement class to OMPower_WattHours; a missing
		// sensor or another class type throws here.
		OMPower_WattHours ph = (OMPower_WattHours)
			SensorListInterface.useInstance().getSensorObject(
								-85)
								.getMeasurementClass();
		// considering given  Wh/unit time will be converted to W at this level and convertTo 
		// will convert this to kW without precision loss
		double inC[] = new double[inComingRaw.length];
		// Only element 0 is filled; transfer reads nothing else, so the remaining slots stay 0.
		inC[0] = ph.Xfer(inComingRaw);
		return transfer(inC);
		
	}
	
	public double Xfer(double inComingRaw_C[])	//assumed in Wh
	{
		return transfer(inComingRaw_C);									   
	}
	
	public double transfer(double inComingRaw_C[])			//divides the Wh of one logging interval by the interval in hours and returns W.
															// Use convertTo to change it to kW when needed
	{
		// The logging interval is in seconds; 60 s gives 60/3600 = 0.01667 h.
		double thintv = getLogger().getLoggingInterval()/(3600.0);
		double tempWatts = inComingRaw_C[0];
		// For example, 5 Wh over a 60 s interval gives 5 / 0.01667 = 300 W. An interval of 0
		// divides by zero and yields Infinity or NaN, with no exception.
		tempWatts = tempWatts/thintv;				// tempWatts should increase as thintv decreases for same Wh
		// roundings done at return from transfer so that when converting back and forth round is not disturbed
		return ULGHelp.roundTo(tempWatts, getNumDecPlaces());
	}

	
	public double convertTo(double valueInStored, int numDecPlaces)
	{
		
		// -888.88 is the invalid-reading marker and must pass through every conversion untouched.
		if(valueInStored == -888.88)
			return valueInStored;
		else if(m_iCurrentUnitIndex == 0 && numDecPlaces == 1)
			return ULGHelp.roundTo(convertTokW(valueInStored), m_dblRoundingValues[ numDecPlaces]);
		else if(m_iCurrentUnitIndex == 1 && numDecPlaces == 0)
			return ULGHelp.roundTo(convertToWatts(valueInStored),  m_dblRoundingValues[numDecPlaces]);
		else
			return valueInStored;
	}
	
	public double convertFrom(double valueInCurrent, int numDecPlaces)
	{
		
		if(valueInCurrent == -888.88)
			return valueInCurrent;
		else if(numDecPlaces == 1 &&  m_iCurrentUnitIndex == 0)
			return ULGHelp.roundTo( convertToWatts(valueInCurrent), m_dblRoundingValues[ getUnitIndex()]);
		else if(numDecPlaces == 0 && m_iCurrentUnitIndex == 1)
			return ULGHelp.roundTo( convertTokW(valueInCurrent), m_dblRoundingValues[  getUnitIndex()]);
		else 
			return valueInCurrent;
	}

	/**
	 * convertToWithoutRound
	 * 
	 * @param valueInStored	the value stored in the current units
	 * @param numDecPlaces	the index of the target unit
	 					
	 * @return double		either the power in kW or Watt
	 */
	public double convertToWithoutRound(double valueInStored, int numDecPlaces)
	{
		
		// Same unit switch as convertTo without rounding, for chained conversions where repeated
		// rounding would drift.
		if(valueInStored == -888.88)
			return valueInStored;
		else if(m_iCurrentUnitIndex == 0 && numDecPlaces == 1)
			return convertTokW(valueInStored);
		else if(m_iCurrentUnitIndex == 1 && numDecPlaces == 0)
			return convertToWatts(valueInStored);
		else
			return valueInStored;
	
	}


/**
 * convertFromWithoutRound
 * 
 * @param valueInCurrent		the value shown in either kW or W
 * @param numDecPlaces	the index of the unit the value is given in
 
 * @return double		the power in the current units
 */
	public double convertFromWithoutRound(double valueInCurrent, int numDecPlaces)
	{
		
		if(valueInCurrent == -888.88)
			return valueInCurrent;
		else if( numDecPlaces == 1 &&  m_iCurrentUnitIndex == 0)
			return convertToWatts(valueInCurrent);
		else if( numDecPlaces == 0 &&  m_iCurrentUnitIndex == 1)
			return convertTokW(valueInCurrent);
		else 
			return valueInCurrent;
	}
	

	/**
	 * convertToMetric
	 * 
	 * @param double		the value to convert
	 * @return  double  	the value multiplied by 3600
	 */
	static public double convertToMetric(double inputValue)
	{
		// Scales by seconds per hour; this is not the W to kW factor.
		return inputValue*3600.0;
	}
	
	
	/**
	 * convertToUS
	 * 
	 * @param double		the value to convert
	 * @return double		the value divided by 3600
	 */
	static public double convertToUS(double inputValue)
	{
		return inputValue/3600.0;
	}

	/**
	 * convertTokW
	 * 
	 * @param double		power in Watts
	 * @return double		power in kW
	 */
	static public double convertTokW(double inputValue)
	{
		return inputValue/1000; // Gives kW
	}
	
	/**
	 * convertToWatts
	 * 
	 * @param double		power in kW
	 * @return double		power in Watts
	 */
	static public double convertToWatts(double inputValue)
	{
		return inputValue*1000; // Gives W
	}
}
