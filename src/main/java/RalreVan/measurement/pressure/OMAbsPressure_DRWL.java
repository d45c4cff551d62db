package RalreVan.measurement.pressure;

import Graphing.ULGHelp;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.OMTransfer_Function;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.temperature.OMTemp_Thermistor_DRWL;

/**
 * OMAbsPressure_DRWL--absolute pressure measurement computed from a six-coefficient
 * calibration polynomial of the raw pressure count and the thermistor temperature.
 */
public class OMAbsPressure_DRWL extends OMeasurement implements OMTransfer_Function
{
	
	
/**
* OMAbsPressure_DRWL the constructor--default
*/
public OMAbsPressure_DRWL()
{
	// Raw mode still sets the property names, unlike the byte[] constructor's raw branch.
	if(m_bDisplayRaw)
	{
		m_strLongProp = olmessageBundle.getString("absolute.pressure");
		m_strProp = olmessageBundle.getString("abs.press");	
		
		m_strAllPossibleUnits = new String[1];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
		
		m_iCurrentUnitIndex = 0;
		m_iDefaultUSIndex = 0;
		m_iDefaultSIIndex = 0;
	
		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0;-#,##0"; 
		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 1.0;
		
	}
	else
	{
		m_strLongProp = olmessageBundle.getString("absolute.pressure");
		m_strProp = olmessageBundle.getString("abs.press");	
		
		m_strAllPossibleUnits = new String[6];
		m_strAllPossibleUnits[0] = "kPa";
		m_strAllPossibleUnits[1] = "Pa";
		m_strAllPossibleUnits[2] = "mbar";
		m_strAllPossibleUnits[3] = "mm Hg";
		m_strAllPossibleUnits[4] = "psi";
		m_strAllPossibleUnits[5] = "in Hg";
		
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		// The US default index 4 is psi.
		m_iDefaultUSIndex = 4;
	
		m_strAllValuePatterns = new String[6];
		m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000"; 
		m_strAllValuePatterns[1] = "#,##0;-#,##0"; 
		m_strAllValuePatterns[2] = "#,##0.0;-#,##0.0"; 
		m_strAllValuePatterns[3] = "#,##0.00;-#,##0.00"; 
		m_strAllValuePatterns[4] = "#,##0.0000;-#,##0.0000"; 
		m_strAllValuePatterns[5] = "#,##0.0000;-#,##0.0000"; 
		m_dblRoundingValues = new double[6];
		m_dblRoundingValues[0] = .001;
		m_dblRoundingValues[1] = 1;
		m_dblRoundingValues[2] = .1;
		m_dblRoundingValues[3] = .01;
		m_dblRoundingValues[4] = .0001;
		m_dblRoundingValues[5] = .0001;
		
	}
	
	// Coefficients are [c0, c1*T, c2*P, c3*T², c4*P², c5*T*P]; c2 = 1 with the rest 0 gives
	// identity on P.
	if(this.coefficients == null)
		this.coefficients = new float[6];
	
	this.coefficients[2] = 1;
	this.coefficients[5] = this.coefficients[4] = 
		this.coefficients[3] = this.coefficients[1] = this.coefficients[0] = 0.0f;
}


	
	public OMAbsPressure_DRWL(byte[] coefficientBytes)
		{
			
			if(m_bDisplayRaw)
			{
				m_strLongProp = olmessageBundle.getString("absolute.pressure");
				// This constructor reads "abs.pres", while the default constructor reads
				// "abs.press".
				m_strProp = olmessageBundle.getString("abs.pres");	
				
				m_strAllPossibleUnits = new String[1];
				m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
				
				m_iCurrentUnitIndex = 0;
				m_iDefaultUSIndex = 0;
				m_iDefaultSIIndex = 0;
			
				m_strAllValuePatterns = new String[1];
				m_strAllValuePatterns[0] = "#,##0;-#,##0"; 
				m_dblRoundingValues = new double[1];
				m_dblRoundingValues[0] = 1.0;
				
				// In raw mode the coefficients stay unset and calibrated stays false.
				return;
			}

			m_strAllPossibleUnits = new String[6];
			m_strAllPossibleUnits[0] = "kPa";
			m_strAllPossibleUnits[1] = "Pa";
			m_strAllPossibleUnits[2] = "mbar";
			m_strAllPossibleUnits[3] = "mm Hg";
			m_strAllPossibleUnits[4] = "psi";
			m_strAllPossibleUnits[5] = "in Hg";
			
			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 4;
		
			m_strAllValuePatterns = new String[6];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000"; 
			m_strAllValuePatterns[1] = "#,##0;-#,##0"; 
			m_strAllValuePatterns[2] = "#,##0.0;-#,##0.0"; 
			m_strAllValuePatterns[3] = "#,##0.00;-#,##0.00"; 
			m_strAllValuePatterns[4] = "#,##0.0000;-#,##0.0000"; 
			m_strAllValuePatterns[5] = "#,##0.0000;-#,##0.0000"; 
			m_dblRoundingValues = new double[6];
			m_dblRoundingValues[0] = .001;
			m_dblRoundingValues[1] = 1;
			m_dblRoundingValues[2] = .1;
			m_dblRoundingValues[3] = .01;
			m_dblRoundingValues[4] = .0001;
			m_dblRoundingValues[5] = .0001;
						
			// Needs at least 24 bytes, six 4-byte floats in order; a shorter array throws in
			// convertToInteger.
			if(coefficientBytes != null)			// six 4-byte float coefficients
			{
				m_strLongProp = olmessageBundle.getString("absolute.pressure");
				m_strProp = olmessageBundle.getString("abs.pres");	
				coefficients = new float[6];
				int inc = 0;
				for (int i=0;i<6;i++)
				{
					// The 4-byte integer is reinterpreted as IEEE-754 float bits, not converted
					// numerically.
					coefficients[i] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(coefficientBytes, inc, 4));
					inc +=4;
				}
				
				calibrated = true;
			}
			else
			{
				m_strLongProp = olmessageBundle.getString("uncalibrated.pressure");
				m_strProp = olmessageBundle.getString("uncal.pres");	
				// With null coefficients Xfer returns the raw pressure count.
				coefficients = null;
				
			}
		} // end OMAbsPressure_DRWL(byte[])

	public Object clone()
	{
		OMAbsPressure_DRWL p = (OMAbsPressure_DRWL)super.clone();
		// getFlCoefficients returns a fresh copy, so the clone does not share the array with this
		// object.
		float[] nfl = this.getFlCoefficients();
		p.setFlCoefficients(nfl);
		// Restored after setFlCoefficients, which always sets calibrated to true, even when the
		// copy is null.
		p.calibrated = this.calibrated;
		return p;
	}
	boolean calibrated = false;

	protected final int COEFFICIENT_COUNT = 6;
	public void reInit(byte[] coefficientBytes)
	{
			
			// In raw mode the existing coefficients and calibration are left unchanged.
			if(m_bDisplayRaw)
			{
			
				return;
			}
			else
			{
				if(coefficientBytes != null)			// six 4-byte float coefficients
				{

					m_strLongProp = olmessageBundle.getString("absolute.pressure");
					m_strProp = olmessageBundle.getString("abs.pres");	
					
					// The existing array is reused when present, so objects holding it also see
					// the new values.
					if(coefficients == null)
					coefficients = new float[6];
					int inc = 0;
					for (int i=0;i<6;i++)
					{
						coefficients[i] = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(coefficientBytes, inc, 4));
						inc +=4;
					}
					
					calibrated = true;
				}
				else{
					m_strLongProp = olmessageBundle.getString("uncalibrated.pressure");
					m_strProp = olmessageBundle.getString("uncal.pres");	
					calibrated = false;
					this.coefficients = null;
					}
			}
		} // end reInit()

	float[] coefficients;


	/**
	 * Xfer turns an int array into a double value based on the proper transfer function.
	 * 
	 * @param	inComingRaw		the int array to convert into the double value
	 * @return					the double value interpreted through the transfer function.
	 */
	public double Xfer(int inComingRaw[])
	{
		
		if(m_bDisplayRaw)
		{
			// In raw mode the value shown is raw[1], the pressure count; raw[0] is the thermistor
			// count.
			return  inComingRaw[1];
		}
		
		// 65534 on pressure or 1022 on temperature marks an invalid reading.
		if(inComingRaw[1] == 65534 || inComingRaw[0] == 1022)
			return -888.88;							// these raw values mark an invalid reading
		
		if(calibrated && coefficients != null)				//if they've calibrated it
		{
							
			// x is the pressure count and y is the temperature in °C from the 10-bit thermistor,
			// with a full scale of 1023.
			double x = inComingRaw[1];
			double y = OMTemp_Thermistor_DRWL.StdXBitTempC(
					inComingRaw[0], 1023.0);
			
		// The polynomial result is in psi and is converted to kPa before rounding.
		return ULGHelp.roundTo( ( psiTokPa(	 coefficients[0] + 
								 coefficients[1]*y +
								 coefficients[2]*x +
								 coefficients[3]*y*y +
								 coefficients[4]*x*x +
								 coefficients[5]*y*x ) ),
								 getNumDecPlaces()); 
		}

		// Without calibration this returns the pressure count, raw[1].
		return inComingRaw[1]; 
	}
	
	/**
	 * transferFunction applies the calibration polynomial to a raw pressure and a raw temperature.
	 * 
	 * @param	raw0		the raw pressure value
	 * @param	raw1		the raw thermistor value
	 * @return				the pressure in kPa
	 */
	public double transferFunction(double raw0, double raw1)
	{
							
		// No calibration or null check happens here, so null coefficients throw.
		double x = raw0;
		double y = OMTemp_Thermistor_DRWL.StdXBitTempC(
				raw1, 1023.0);
			
		return ULGHelp.roundTo( ( psiTokPa(	coefficients[0] + 			 
											coefficients[1]*y +
											coefficients[2]*x +
											coefficients[3]*y*y +
											coefficients[4]*x*x +
											coefficients[5]*y*x ) ),
											getNumDecPlaces());  
	}


	
	/**
	 * getSensorFullRange 
	 * 
	 * Returns the 2 item array representing the smallest and largest
	 * readings this DRWL absolute pressure measurement can be taking in kPa
	 * 
	 * @return double[]  the smallest and biggest reading that can be taken by this abs pres measurement
	 */	
	public double getSensorFullRange()[]
	{	
		if (getParams() == null)
		{
			// Lazily sets the full range to 0..2000 kPa, which is stored as the object's params.
			setParams( new double[] {0.0, 2000.0} ) ;
		}
		return getParams();
	} // end getSensorFullRange
	
	public float[] getFlCoefficients()
	{
		if(coefficients == null) 
			return null;
		// Always sized 6 and copies COEFFICIENT_COUNT entries, so a shorter stored array throws.
		float[] ret = new float[6];
		for(int i=0;i<this.COEFFICIENT_COUNT;i++)
			ret[i] = coefficients[i];
		
		return ret;
	}
	
	public void setFlCoefficients(float[] newVal)
	{
		// Stores the reference without copying; null still sets calibrated to true, but Xfer also
		// checks for null.
		coefficients = newVal;
		calibrated = true;
	}


/**
 * convertTo
 * 
 * @param valueInStored	the value stored in the current units
 * @param numDecPlaces	the index of the target unit
				
 * Converts the absolute pressure from the current units into the given units
 * (kPa, Pa, mbar, mm Hg, psi or in Hg), rounded for the target unit.
 * 
 * @return double		the value of the absolute pressure in the new units
 */
	public double convertTo(double valueInStored, int numDecPlaces)
	{
			
		// Two steps: first the current unit is normalised to kPa, then kPa is converted to the
		// target unit.
		switch(m_iCurrentUnitIndex)
		{
			case 0:
			{
				
				break;
			} 
			case 1:
			{
				
				valueInStored = PaTokPa(valueInStored);
				break;
			
			}
			case 2:
			{
				
				valueInStored = mbarTokPa(valueInStored);
				break;
			
			}
			case 3:
			{ 
				
				valueInStored = mmHgTokPa(valueInStored);
				break;
			
			}
			case 4:
			{	
				
				valueInStored = psiTokPa(valueInStored);
				break;
					
			}
			case 5:
			{	
				
				valueInStored = inHgTokPa(valueInStored);
				break;
							
			}
			// An unknown current unit index returns the value unconverted and unrounded.
			default:
				return valueInStored;
							
		} // end switch( currentUnitIndex)
		// numDecPlaces is the target unit index, 0 to 5, and it also selects the rounding step.
		switch(numDecPlaces)
		{
			case 0:
				return ULGHelp.roundTo(valueInStored, m_dblRoundingValues[ numDecPlaces]);				
			case 1:
			{
				
				return ULGHelp.roundTo(kPaToPa(valueInStored), m_dblRoundingValues[ numDecPlaces]);				
			}
			case 2:
			{
				
				return ULGHelp.roundTo(kPaTombar(valueInStored), m_dblRoundingValues[ numDecPlaces]);				
			}
			case 3:
			{
				
				return  ULGHelp.roundTo(kPaTommHg(valueInStored), m_dblRoundingValues[ numDecPlaces]);				
			}
			case 4:
			{	
				
				return  ULGHelp.roundTo(kPaTopsi(valueInStored), m_dblRoundingValues[ numDecPlaces]);				
			}
			case 5:
			{	
				
				return  ULGHelp.roundTo(kPaToinHg(valueInStored), m_dblRoundingValues[ numDecPlaces]);				
			}
		}
		// An out-of-range target index returns kPa without rounding.
		return valueInStored;
	}

/**
 * convertFrom
 * 
 * @param valueInCurrent		the value in the given units
 * @param numDecPlaces	the index of the unit the value is given in
 
 * @return double		the pressure in the current units
 */
	public double convertFrom(double valueInCurrent, int numDecPlaces)
	{
	
		// Here numDecPlaces is the unit of the input; the result is in the current unit and
		// rounded for it.
		switch(numDecPlaces)
		{case 0:
			break;
			case 1:
			{
				
				valueInCurrent = PaTokPa(valueInCurrent);
				break;
			}
			case 2:
			{
				
				valueInCurrent = mbarTokPa(valueInCurrent);
				break;
			}
			case 3:
			{
				
				valueInCurrent = mmHgTokPa(valueInCurrent);
				break;
			}
			case 4:
			{
				
				valueInCurrent = psiTokPa(valueInCurrent);
				break;
			}
			case 5:
			{
				
				valueInCurrent = inHgTokPa(valueInCurrent);
				break;
			}
			default:
				return valueInCurrent;
		}
		switch( m_iCurrentUnitIndex)
		{
			case 0:
			{
				return ULGHelp.roundTo(valueInCurrent,
									 m_dblRoundingValues[ getUnitIndex()]); 
			}
			case 1:
			{
				return ULGHelp.roundTo( kPaToPa(valueInCurrent),
									 m_dblRoundingValues[  getUnitIndex()]); 
			}
			case 2:
			{
				return  ULGHelp.roundTo(kPaTombar(valueInCurrent),
										m_dblRoundingValues[  getUnitIndex()]); 
			}
			case 3:
			{
				return  ULGHelp.roundTo(kPaTommHg(valueInCurrent),
										m_dblRoundingValues[  getUnitIndex()]); 
			}
			case 4:
			{
				return  ULGHelp.roundTo(kPaTopsi(valueInCurrent),
										m_dblRoundingValues[ getUnitIndex()]); 
			}
			case 5:
			{
				return  ULGHelp.roundTo(kPaToinHg(valueInCurrent),
											m_dblRoundingValues[ getUnitIndex()]); 
			}	
		} // end switch( currentUnitIndex)
					
		return valueInCurrent;
	}

	/**
	 * convertToWithoutRound
	 * 
	 * @param valueInStored	the value stored in the current units
	 * @param numDecPlaces	the index of the target unit
					
	 * @return double		the pressure in the target units
	 */
	public double convertToWithoutRound(double valueInStored, int numDecPlaces)
	{
		switch(m_iCurrentUnitIndex)
		{
		case 0:
		{
			
			break;
		} 
		case 1:
		{
			
			valueInStored = PaTokPa(valueInStored);
			break;
		
		}
		case 2:
		{
			
			valueInStored = mbarTokPa(valueInStored);
			break;
		
		}
		case 3:
		{ 
			
			valueInStored = mmHgTokPa(valueInStored);
			break;
		
		}
		case 4:
		{	
			
			valueInStored = psiTokPa(valueInStored);
			break;
				
		}
		case 5:
		{	
			
			valueInStored = inHgTokPa(valueInStored);
			break;
						
		}
		default:
			return valueInStored;
						
		} // end switch( currentUnitIndex)
	switch(numDecPlaces)
	{
		case 0:
			return valueInStored;				
		case 1:
		{
			
			return kPaToPa(valueInStored);				
		}
		case 2:
		{
			
			return kPaTombar(valueInStored);				
		}
		case 3:
		{
			
			return  kPaTommHg(valueInStored);				
		}
		case 4:
		{	
			
			return  kPaTopsi(valueInStored);				
		}
		case 5:
		{	
			
			return  kPaToinHg(valueInStored);				
		}
	}
	return valueInStored;
	}


/**
 * convertFromWithoutRound
 * 
 * @param valueInCurrent		the value in the given units
 * @param numDecPlaces	the index of the unit the value is given in
 
 * @return double		the pressure in the current units
 */
	public double convertFromWithoutRound(double valueInCurrent, int numDecPlaces)
	{
	
		switch(numDecPlaces)
		{case 0:
			break;
			case 1:
			{
				
				valueInCurrent = PaTokPa(valueInCurrent);
				break;
			}
			case 2:
			{
				
				valueInCurrent = mbarTokPa(valueInCurrent);
				break;
			}
			case 3:
			{
				
				valueInCurrent = mmHgTokPa(valueInCurrent);
				break;
			}
			case 4:
			{
				
				valueInCurrent = psiTokPa(valueInCurrent);
				break;
			}
			case 5:
			{
				
				valueInCurrent = inHgTokPa(valueInCurrent);
				break;
			}
			default:
				return valueInCurrent;
		}
		switch( m_iCurrentUnitIndex)
		{
			case 0:
			{
				return valueInCurrent; 
			}
			case 1:
			{
				return  kPaToPa(valueInCurrent); 
			}
			case 2:
			{
				return  kPaTombar(valueInCurrent); 
			}
			case 3:
			{
				return  kPaTommHg(valueInCurrent); 
			}
			case 4:
			{
				return  kPaTopsi(valueInCurrent); 
			}
			case 5:
			{
				return  kPaToinHg(valueInCurrent); 
			}	
		} // end switch( currentUnitIndex)
					
		return valueInCurrent;
	}
	

	public double mbarTokPa(double valueInmbar)
	{
		if(valueInmbar == -888.88)
			return valueInmbar;			//sentinel value for unmeasureable pressure
		return valueInmbar/10.0;				
	}
	
	public double mmHgTokPa(double valueInmmHg)
	{
		if(valueInmmHg == -888.88)
			return valueInmmHg;			//sentinel value for unmeasureable pressure
		// 1 mmHg = 0.133322368 kPa; for example, 760 mmHg = 101.325 kPa.
		return valueInmmHg*(0.133322368);
	}
	
	public double psiTokPa(double valueInpsi)
	{
		if(valueInpsi == -888.88)
			return valueInpsi;			//sentinel value for unmeasureable pressure
		// 1 psi = 6.89475729316836 kPa; for example, 14.696 psi ≈ 101.325 kPa.
		return valueInpsi*6.89475729316836;				
	}
	
	public double inHgTokPa(double valueIninHg)
	{
		if(valueIninHg == -888.88)
			return valueIninHg;			//sentinel value for unmeasureable pressure
		// 1 inHg = 3.3863881472 kPa.
		return valueIninHg*3.3863881472;
	}
	
	
    public double kPaToPa(double valueInkPa)
    {
    	if(valueInkPa == -888.88)
    		return valueInkPa;			//sentinel value for unmeasureable pressure
    	return valueInkPa*1000.0;			 // Pa = N/m^2
    }
    
    public double kPaTombar(double valueInkPa)
    {
    	if(valueInkPa == -888.88)
    		return valueInkPa;			//sentinel value for unmeasureable pressure
    	return valueInkPa*10.0;			// 1mbar = 100.0 Pa
    }
	public double kPaToinHg(double valueInkPa)
	{
		if(valueInkPa == -888.88)
			return valueInkPa;			//sentinel value for unmeasureable pressure
		return valueInkPa/3.3863881472; // 1 inHg = 3.3863881472kPa
	}
    
    public double kPaTopsi(double valueInkPa)
    {
    	if(valueInkPa == -888.88)
    		return valueInkPa;			//sentinel value for unmeasureable pressure
    	return valueInkPa/6.89475729316836;// 1 psi = 6.89475729316836 kPa
    }
    
/**
 * kPaTommHg
 * 
 * @param valueInkPa			the value in kPa
 
 * @return double		the pressure in mmHg, using standard conversion
 */
    public double kPaTommHg(double valueInkPa)
    {
    	if(valueInkPa == -888.88)
    		return valueInkPa;			//sentinel value for unmeasureable pressure
    	return valueInkPa/(0.133322368);
    }
    
	public double PaTokPa(double valueInPa)
	{
		if(valueInPa == -888.88)
			return valueInPa;			//sentinel value for unmeasureable pressure
		return valueInPa/1000.0;	 
	} 
	
/**
 * getSensorWorkingRange 
 * 
 * Returns the 2 item array representing the smallest and largest
 * working readings this DRWL absolute pressure measurement can be taking in kPa
 * 
 * @return double[]  the smallest and biggest working reading measures
 */	
	public double[] getSensorWorkingRange(	)
	{	
		double[] ret;
		// Working ranges are stated in kPa, 69 to 207, 400 or 850, and returned in the current
		// unit; any unknown index falls back to 207.
		switch( m_iWorkingRangeIndex)
		{
			case 0:			
			{
				ret = new double[]{ 
							convertFrom( 69.0, 0), 
							convertFrom( 207.0, 0)};
				break;
			}
			case 1:			
			{
				ret = new double[]{ 
							convertFrom( 69.0, 0), 
							convertFrom( 400.0, 0)};
				break;
			}
			case 2:			
			{
				ret = new double[]{ 
							convertFrom( 69.0, 0), 
							convertFrom( 850.0, 0)};
				break;
			}
			default:
				ret = new double[]{ 
						convertFrom( 69.0, 0), 
						convertFrom( 207.0, 0)};
		} // end switch(m_iWorkingRangeIndex)
				
		return ret;
	}				
} // end OMAbsPressure_DRWL
