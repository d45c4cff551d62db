/*
 * Defines a pressure measurement that turns raw sensor readings into kPa and converts values among
 * six pressure units. Each constructor fills three index-aligned arrays: unit names, display
 * patterns and rounding steps. In raw-display mode they hold a single "raw" entry instead. The
 * byte-array constructor and reInit decode six float coefficients. Xfer then applies those
 * coefficients in a second-order polynomial in pressure and thermistor temperature, treats the
 * result as psi and returns it in kPa. The convert methods always go through kPa: first from the
 * source unit to kPa, then from kPa to the target unit.
 */
package RalreVan.measurement.pressure;

import Graphing.ULGHelp;

import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

public class OMPressure_Otter extends OMeasurement
{
	/**
	 * Six calibration coefficients used by Xfer; null while uncalibrated. setFlCoefficients and
	 * clone store the given array itself, so several objects can hold the same array.
	 */
	float[] flCoefficients;
	public OMPressure_Otter()
	{
		// In raw mode the values are shown unconverted, so only one unit, one integer pattern and
		// a step of 1 are set up.
		if (m_bDisplayRaw)
		{
			m_strLongProp = olmessageBundle.getString("pressure");
			m_strProp = olmessageBundle.getString("pressure");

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
			m_strLongProp = olmessageBundle.getString("pressure");
			m_strProp = olmessageBundle.getString("pressure");

			// The unit, pattern and rounding arrays share indexes, so a new unit needs an entry in
			// all three and in every switch below.
			m_strAllPossibleUnits = new String[6];
			m_strAllPossibleUnits[0] = "kPa";
			m_strAllPossibleUnits[1] = "Pa";
			m_strAllPossibleUnits[2] = "mbar";
			m_strAllPossibleUnits[3] = "mm Hg";
			m_strAllPossibleUnits[4] = "psi";
			m_strAllPossibleUnits[5] = "in Hg";

			m_iCurrentUnitIndex = 0;
			m_iDefaultSIIndex = 0;
			// The US default is psi (index 4); the SI default is kPa (index 0).
			m_iDefaultUSIndex = 4;

			m_strAllValuePatterns = new String[6];
			m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
			m_strAllValuePatterns[1] = "#,##0;-#,##0";
			m_strAllValuePatterns[2] = "#,##0.0;-#,##0.0";
			m_strAllValuePatterns[3] = "#,##0.00;-#,##0.00";
			m_strAllValuePatterns[4] = "#,##0.0000;-#,##0.0000";
			m_strAllValuePatterns[5] = "#,##0.0000;-#,##0.0000";
			
			m_dblRoundingValues = new double[6];
			m_dblRoundingValues[0] = 0.001;
			m_dblRoundingValues[1] = 1.0;
			m_dblRoundingValues[2] = 0.1;
			m_dblRoundingValues[3] = 0.01;
			m_dblRoundingValues[4] = 0.0001;
			m_dblRoundingValues[5] = 0.0001;
		}
		
	}

	/**
	 * In raw mode the coefficients are ignored and the object stays uncalibrated.
	 */
	public OMPressure_Otter(byte[] rawCoefficients)
	{
		if (m_bDisplayRaw)
		{
			m_strLongProp = olmessageBundle.getString("pressure");
			m_strProp = olmessageBundle.getString("pressure");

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
			m_dblRoundingValues[0] = 0.001;
			m_dblRoundingValues[1] = 1.0;
			m_dblRoundingValues[2] = 0.1;
			m_dblRoundingValues[3] = 0.01;
			m_dblRoundingValues[4] = 0.0001;
			m_dblRoundingValues[5] = 0.0001;

			if (rawCoefficients != null)
			{
				m_strLongProp = olmessageBundle.getString("absolute.pressure");
				m_strProp = olmessageBundle.getString("abs.pres");
				flCoefficients = new float[6];
				// Each coefficient is 4 bytes taken from the next offset, so rawCoefficients must
				// hold at least 24 bytes; for example, flCoefficients[2] comes from bytes 8 to 11.
				for (int i = 0, iDataIndex = 0; i < 6; i++, iDataIndex += 4)
				{
					flCoefficients[i] = Float.intBitsToFloat( OLoggerUtilities.convertToInteger( rawCoefficients ,iDataIndex,4) );
				}
				// The calibrated = false initializer runs before this body, so this assignment is
				// the one that holds.
				calibrated = true;
			}
			else
			{
				m_strLongProp = olmessageBundle.getString("uncalibrated.pressure");
				m_strProp = olmessageBundle.getString("uncal.pres");
				flCoefficients = null;
			}
		}
		
	}
	
	public Object clone()
	{
		OMPressure_Otter pressure = (OMPressure_Otter)super.clone();
		// The copy gets the same array reference, not new values.
		pressure.setFlCoefficients(this.getFlCoefficients());
		
		pressure.calibrated = calibrated;
		
		return pressure;
	}

	boolean calibrated = false;
	protected final int COEFFICIENT_COUNT = 6;

	/**
	 * Does nothing in raw mode. Otherwise it switches between the calibrated and uncalibrated
	 * labels and state, just as the byte-array constructor does.
	 */
	public void reInit(byte[] rawCoefficients)
	{
		if (m_bDisplayRaw)
		{
			return;
		}
		else
		{
			if (rawCoefficients != null)
			{
				m_strLongProp = olmessageBundle.getString("absolute.pressure");
				m_strProp = olmessageBundle.getString("abs.pres");
				// An existing array is overwritten in place, so any clone that shares it sees the
				// new coefficients too.
				if(flCoefficients == null)
				{
					flCoefficients = new float[6];
				}
				for (int i = 0, iDataIndex = 0; i < 6; i++, iDataIndex += 4)
				{
					flCoefficients[i] = Float.intBitsToFloat( OLoggerUtilities.convertToInteger( rawCoefficients ,iDataIndex,4) );
				}
				calibrated = true;
			}
			else
			{
				m_strLongProp = olmessageBundle.getString("uncalibrated.pressure");
				m_strProp = olmessageBundle.getString("uncal.pres");
				calibrated = false;
				flCoefficients = null;
			}
		}
	}

	/**
	 * Input index 0 is the raw pressure count and index 1 is the raw temperature count. The result
	 * is always in kPa, whatever the current unit is.
	 */
	public double Xfer(int[] iaInputData)
	{
		if (m_bDisplayRaw )
		{
			return iaInputData[0];
		}
	    double dblResult;
	
	    // Both checks are needed because setFlCoefficients can set the array to null without
	    // clearing calibrated.
	    if (calibrated && flCoefficients != null)
		{
    		double  dblPMeas = iaInputData[0];
    		double  dblTMeas = OMTemp_Thermistor.StdXBitTempC(iaInputData[1], 1024.0);
	
    		// The formula is c0 + c1·T + c2·P + c3·T² + c4·P² + c5·T·P. For example, with c0 = 1
    		// and the other coefficients 0, the result is 1, which is then read as 1 psi.
    		dblResult = flCoefficients[0] + 
    					flCoefficients[1] * dblTMeas + 
    					flCoefficients[2] * dblPMeas + 
    					flCoefficients[3] * dblTMeas * dblTMeas + 
    					flCoefficients[4] * dblPMeas * dblPMeas + 
    					flCoefficients[5] * dblTMeas * dblPMeas;
    		
    		// 1 psi becomes 6.89475729316836 kPa.
    		dblResult=psiTokPa(dblResult);
    		// Rounded to the kPa step, since the value here is in kPa.
    		dblResult=ULGHelp.roundTo(dblResult, m_dblRoundingValues[0]);
		}
		else
		{
		    // uncalibrated: pass the raw reading through
		    dblResult=(double)iaInputData[0];		
		}
	    return dblResult;
	}

	
	/**
	 * @return Returns the flCoefficients.
	 */
	public float[] getFlCoefficients()
	{
		return flCoefficients;
	}
	/**
	 * @param flCoefficients The flCoefficients to set.
	 */
	public void setFlCoefficients(float[] flCoefficients)
	{
		this.flCoefficients = flCoefficients;
	}
	/**
	 * Takes a value in the current unit and returns it in unit iUnitIndex, rounded to that unit's
	 * step. For example, 10 psi (current index 4) gives 68.9475729316836 kPa, which is then
	 * rounded at 0.001 for index 0.
	 */
	public double convertTo(double dblValue, int iUnitIndex)
	{
		switch (m_iCurrentUnitIndex)
		{
			case 0:		//"kPa"
						break;
			case 1:		//"Pa"
						dblValue = PaTokPa(dblValue);
						break;
			case 2:		//"mbar"
						dblValue = mbarTokPa(dblValue);
						break;
			case 3:		//"mm Hg"
						dblValue = mmHgTokPa(dblValue);
						break;
			case 4:		//"psi"
						dblValue = psiTokPa(dblValue);
						break;
			case 5:	
						dblValue = inHgTokPa(dblValue);
						break;
			// If the current index is not in 0 to 5, the value is returned unchanged, without
			// conversion or rounding.
			default:	return dblValue;
		}
		switch (iUnitIndex)
		{
			case 0:		return ULGHelp.roundTo(dblValue, m_dblRoundingValues[iUnitIndex]);
			case 1:		return ULGHelp.roundTo(kPaToPa(dblValue), m_dblRoundingValues[iUnitIndex]);
			case 2:		return ULGHelp.roundTo(kPaTombar(dblValue), m_dblRoundingValues[iUnitIndex]);
			case 3:		return ULGHelp.roundTo(kPaTommHg(dblValue), m_dblRoundingValues[iUnitIndex]);
			case 4:		return ULGHelp.roundTo(kPaTopsi(dblValue), m_dblRoundingValues[iUnitIndex]);
			case 5:		return ULGHelp.roundTo(kPaToinHg(dblValue), m_dblRoundingValues[iUnitIndex]);
			default:	return dblValue;
		}
	}
			
	/**
	 * Does the reverse of convertTo: the value is in unit iUnitIndex and the result is in the
	 * current unit.
	 */
	public double convertFrom(double dblValue, int iUnitIndex)
	{
		switch (iUnitIndex)
		{
			case 0:		//"kPa"
						break;
			case 1:		//"Pa"
						dblValue = PaTokPa(dblValue);
						break;
			case 2:		//"mbar"
						dblValue = mbarTokPa(dblValue);
						break;
			case 3:		//"mm Hg"
						dblValue = mmHgTokPa(dblValue);
						break;
			case 4:		//"psi"
						dblValue = psiTokPa(dblValue);
						break;
			case 5:	
						dblValue = inHgTokPa(dblValue);
						break;
			default:	return dblValue;
		}
		switch (m_iCurrentUnitIndex)
		{
			// The rounding step comes from getUnitIndex() and not from the case index.
			case 0:		return ULGHelp.roundTo(dblValue, m_dblRoundingValues[getUnitIndex()]);
			case 1:		return ULGHelp.roundTo(kPaToPa(dblValue),m_dblRoundingValues[getUnitIndex()]);
			case 2:		return ULGHelp.roundTo(kPaTombar(dblValue), m_dblRoundingValues[getUnitIndex()]);
			case 3:		return  ULGHelp.roundTo(kPaTommHg(dblValue),m_dblRoundingValues[getUnitIndex()]);
			case 4:		return ULGHelp.roundTo(kPaTopsi(dblValue),m_dblRoundingValues[getUnitIndex()]);
			case 5:		return ULGHelp.roundTo(kPaToinHg(dblValue),m_dblRoundingValues[getUnitIndex()]);
			default:	return dblValue;
		}
	}
	
	/**
	 * Follows the same path as convertTo but skips rounding, so chained conversions keep full
	 * precision.
	 */
	public double convertToWithoutRound(double dblValue, int iUnitIndex)
	{
		switch (m_iCurrentUnitIndex)
		{
			case 0:		//"kPa"
						break;
			case 1:		//"Pa"
						dblValue = PaTokPa(dblValue);
						break;
			case 2:		//"mbar"
						dblValue = mbarTokPa(dblValue);
						break;
			case 3:		//"mm Hg"
						dblValue = mmHgTokPa(dblValue);
						break;
			case 4:		//"psi"
						dblValue = psiTokPa(dblValue);
						break;
			case 5:	
						dblValue = inHgTokPa(dblValue);
						break;
			default:	return dblValue;
		}
		switch (iUnitIndex)
		{
			// disable round off
			case 0:		return dblValue;
			case 1:		return kPaToPa(dblValue);
			case 2:		return kPaTombar(dblValue);
			case 3:		return kPaTommHg(dblValue);
			case 4:		return kPaTopsi(dblValue);
			case 5:		return kPaToinHg(dblValue);
			default:	return dblValue;
		}
	}
	
	/**
	 * Follows the same path as convertFrom but does not round.
	 */
	public double convertFromWithoutRound(double dblValue, int iUnitIndex)
	{
		switch (iUnitIndex)
		{
			case 0:		//"kPa"
						break;
			case 1:		//"Pa"
						dblValue = PaTokPa(dblValue);
						break;
			case 2:		//"mbar"
						dblValue = mbarTokPa(dblValue);
						break;
			case 3:		//"mm Hg"
						dblValue = mmHgTokPa(dblValue);
						break;
			case 4:		//"psi"
						dblValue = psiTokPa(dblValue);
						break;
			case 5:	
						dblValue = inHgTokPa(dblValue);
						break;
			default:	return dblValue;
		}
		switch (m_iCurrentUnitIndex)
		{
			// disable round off
			case 0:		return dblValue;
			case 1:		return kPaToPa(dblValue);
			case 2:		return kPaTombar(dblValue);
			case 3:		return  kPaTommHg(dblValue);
			case 4:		return kPaTopsi(dblValue);
			case 5:		return kPaToinHg(dblValue);
			default:	return dblValue;
		}
	}
	
	/**
	 * Each helper scales by a fixed factor from its unit to kPa; the kPaTo helpers below divide or
	 * multiply by the same factors.
	 */
	public double PaTokPa(double dblValue)
	{
		return dblValue /1000.0;
	}
	public double mbarTokPa(double dblValue)
	{
		return dblValue /10.0;
	}
	public double mmHgTokPa(double dblValue)
	{
		// One mm Hg is 0.133322368 kPa, so 760 mm Hg is about 101.325 kPa.
		return dblValue * 0.133322368;
	}
	public double psiTokPa(double dblValue)
	{
		return dblValue * 6.89475729316836;
	}
	public double inHgTokPa(double dblValue)
	{
		return dblValue * 3.3863881472;
	}
	
	public double kPaToPa(double dblValue)
	{
		return dblValue * 1000.0;
	}
	public double kPaTombar(double dblValue)
	{
		return dblValue * 10.0;
	}
	public double kPaTommHg(double dblValue)
	{
		return dblValue / 0.133322368;
	}
	
	public double kPaTopsi(double dblValue)
	{
		return dblValue / 6.89475729316836;
	}
	public double kPaToinHg(double dblValue)
	{
		return dblValue / 3.3863881472;
	}
	
	/**
	 * Returns the {low, high} sensor limits in the current unit. Index 1 gives 69 to 400 kPa,
	 * index 2 gives 69 to 850 kPa, and any other index gives 69 to 207 kPa.
	 */
	public double[] getSensorWorkingRange()
	{
		double[] dblaValues = null;
		switch(m_iWorkingRangeIndex)
		{
			case 1:	
				// 400kpa
				dblaValues = new double[2];
				dblaValues[0] = convertFrom(69, 0);
				dblaValues[1] = convertFrom(400, 0);
				break;
			case 2:
				// 850kpa
				dblaValues = new double[2];
				dblaValues[0] = convertFrom(69, 0);
				dblaValues[1] = convertFrom(850, 0);
				break;
			default:
				// 207 kpa
				dblaValues = new double[2];
				// The limits are converted from kPa (index 0). With psi as the current unit, 69
				// and 207 kPa become about 10.0076 and 30.0228 psi.
				dblaValues[0] = convertFrom(69, 0);
				dblaValues[1] = convertFrom(207, 0);
		}
		return dblaValues;
	}
	
}
