/*
 * Computes salinity from a conductivity reading and a temperature reading. Xfer converts the
 * temperature with OMTemp_U24.TempC and the conductivity with OMConductivity.staticConductivity,
 * then applies a linear temperature compensation. It turns the result into a conductivity ratio
 * divided by a temperature polynomial and evaluates two polynomials in powers of that ratio's
 * square root. With a single unit, every conversion method returns its input, and the working
 * range depends only on the base class's working range index.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import RalreVan.measurement.temperature.OMTemp_U24;

//---------------------------------------------------------------------------
// this class handles Salinity measurement and all its conversions
//---------------------------------------------------------------------------
public class OMSalinity extends OMeasurement{

	/**
	 * Both static strings are read from olmessageBundle when the class is initialised, before any
	 * constructor runs.
	 */
	protected static final String STR_SALINITY = olmessageBundle.getString("salinity");
	protected static final String STR_SHORT_SALINITY = olmessageBundle.getString("salinity");	
	
	//equation constants
	protected final double aConstants[] = {0.0080, -0.1692, 25.3851, 14.0941, -7.0261, 2.7081}; 
	protected final double bConstants[] = {0.0005, -0.0056, -0.0066, -0.0375, 0.0636, -0.0144};
	protected final double cConstants[] = {0.6766097,0.0200564,0.0001104259,-0.00000069698,0.0000000010031};
	protected final double kConstant = 0.0162;
	protected final double cSpecConductivityFactor = 42.914;
	/**
	 * Percent per degree used in the linear compensation; it starts at 2.1 and is held in [0, 10]
	 * by its setter.
	 */
	protected double m_dLinearCompensationFactor;
	
	public OMSalinity() {
		super();

		m_strLongProp = STR_SALINITY;
		m_strProp = STR_SHORT_SALINITY;

		m_dLinearCompensationFactor = 2.1; 
		
		if (m_bDisplayRaw) {
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");
		}
		else{
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = olmessageBundle.getString("ppt");
		}
		m_strLongProp = olmessageBundle.getString("salinity");
		m_strProp = olmessageBundle.getString("salinity");
		m_iCurrentUnitIndex = 0;		
		m_iDefaultUSIndex = 0;						 
		m_iDefaultSIIndex = 0;						 

		m_strAllValuePatterns = new String[1];
		m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";

		m_dblRoundingValues = new double[1];
		m_dblRoundingValues[0] = 0.0001;
		
		setAddonProp(STR_SALINITY);
	}
	
	public void setLinearCompensationFactor(double dValue) {
		// Out-of-range values are clamped, not rejected: 12.0 becomes 10.0 and -1.0 becomes 0.0.
		if (dValue < 0.0) {
			m_dLinearCompensationFactor = 0.0;
		}
		else if (dValue > 10.0) {
			m_dLinearCompensationFactor = 10.0;			
		}
		else {
			m_dLinearCompensationFactor = dValue;
		}
	}

	public double getLinearCompensationFactor() {
		return m_dLinearCompensationFactor;
	}
	
	@Override
	public double Xfer(int iRawData[]){
		if (m_bDisplayRaw) {	
			return iRawData[0];
		}
		//iRawData[0] = conductivity, iRawData[1] = temperature
		double dTemperature = OMTemp_U24.TempC(iRawData[1]);

		//equation 1.3: Salinity compensation of nonlinear factors
		double dNumerator = dTemperature - 15.0;
		double dDenominator =  1.0 + kConstant*(dTemperature - 15.0);
		// At 15 degrees this term is 0, so the salinity reduces to the a polynomial alone.
		double dParameterDt = dNumerator / dDenominator;

		//equation 1.1 linear compensation
		double dCs35LinearConpensation = OMConductivity.staticConductivity(iRawData) * (1 - (25 - dTemperature)*(m_dLinearCompensationFactor/100.0));

		//equation 1.2 convert Cs35 to R35, then to Rt
		double dTsquared = dTemperature * dTemperature;
		double dTcubed = dTsquared * dTemperature;
		double dTfourth = dTcubed * dTemperature;
		// The compensated conductivity is the raw conductivity times 1 - (25 - T) * f / 100, and
		// at T = 20 with f = 2.1 that multiplier is 0.895. It is then divided by 1000 and by
		// 42.914 and scaled by the cConstants polynomial in temperature.
		double dr35 = (dCs35LinearConpensation / 1000.0) / cSpecConductivityFactor;
		double dRt = dr35 / (cConstants[0] +
								 cConstants[1]*dTemperature + 
								 cConstants[2]*dTsquared +
								 cConstants[3]*dTcubed + 
								 cConstants[4]*dTfourth); 

		double dRtsquared = dRt * dRt;
		double dRtsqrt = Math.sqrt(dRt);
		double dRt3Div2exp = dRtsqrt * dRtsqrt * dRtsqrt;
		double dRt5Div2exp = dRt3Div2exp * dRtsqrt * dRtsqrt;
		// Both polynomials use the terms Rt^0, Rt^0.5, Rt, Rt^1.5, Rt^2 and Rt^2.5, built by
		// multiplying sqrt(Rt); a negative Rt makes Math.sqrt return NaN and so the result NaN.
		double db = bConstants[0] + 
					bConstants[1]*dRtsqrt + 
					bConstants[2]*dRt + 
					bConstants[3]*dRt3Div2exp + 
					bConstants[4]*dRtsquared + 
					bConstants[5]*dRt5Div2exp;

		double da = aConstants[0] + 
					aConstants[1]*dRtsqrt + 
					aConstants[2]*dRt + 
					aConstants[3]*dRt3Div2exp + 
					aConstants[4]*dRtsquared + 
					aConstants[5]*dRt5Div2exp;

		//calculate salinity
		double dSalinity = da + db*dParameterDt;
		
		return ULGHelp.roundTo(dSalinity, getNumDecPlaces());
	}

	@Override
	public double convertTo(double value, int iIndex){
		return value;		
	}
	
    @Override
    public double convertFrom(double value, int iIndex){
		return value;
    }

	//------- conversion without rounding ----
	@Override
	public double convertToWithoutRound(double value, int iIndex){
		return value;
	}
	
	//------- conversion without rounding ----
    @Override
    public double convertFromWithoutRound(double value, int iIndex){
		return value;
    }

	@Override
	public double[] getSensorWorkingRange(){
		// Indexes 1 and 2 choose upper bounds of 400 and 850, and any other index 207, all with a
		// lower bound of 69; convertFrom with index 0 returns them unchanged.
		switch(m_iWorkingRangeIndex) {
			case 1:
				return (new double[]{convertFrom(69.0, 0), convertFrom(400.0, 0)});
				
			case 2:
				return (new double[]{convertFrom(69.0, 0), convertFrom(850.0, 0)});

			default:
				return (new double[]{convertFrom(69.0, 0), convertFrom(207.0, 0)});

		}
	}
	
}
