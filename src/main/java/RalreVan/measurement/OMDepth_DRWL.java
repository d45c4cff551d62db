/*
 * Computes a water level from a differential pressure reading and a thermistor temperature, each
 * decoded by a transfer function handed to the constructor. Xfer converts pressure to lb/ft². It
 * takes water density from temperature, from a fixed override or from a default of 1000. Dividing
 * pressure by density gives a head in feet, and Xfer adds waterConstant, an offset fixed on the
 * first reading after firstPointFlag is set. The result is turned into meters and rounded. Meters
 * are unit index 0 and feet index 1, and the conversion helpers pass the invalid marker -888.88
 * through unchanged.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

import RalreVan.measurement.pressure.OMDiffPressure_Float;
import RalreVan.measurement.temperature.OMTemp_Thermistor_DRWL;

public class OMDepth_DRWL extends OMeasurement
{
    // The other measurements from which depth is calculated.
    public OMDepth_DRWL(OMTransfer_Function pressureFunction,
                        OMTransfer_Function temperatureFunction)
    {
        this.pressureFunction = pressureFunction;
        this.temperatureFunction = temperatureFunction;
        // Both constructors share initialize() for labels, units, patterns and rounding; the
        // transfer functions are stored before it runs.
        initialize();
    }
    
	/**
	 * Leaves both transfer functions null. Xfer then treats pressure as 0 and, unless waterDensity
	 * is set, uses the default density of 1000.
	 */
	public OMDepth_DRWL()
	{
		initialize();
	}
	
	private void initialize()
	{
		m_strLongProp = olmessageBundle.getString("water.level");
		m_strProp = olmessageBundle.getString("water.level");
		m_strAllPossibleUnits = new String[ 2 ];
		m_strAllPossibleUnits[0] = olmessageBundle.getString("meters");
		m_strAllPossibleUnits[1] = olmessageBundle.getString("feet");
		
		m_iCurrentUnitIndex = 0;
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 1;
		m_strAllValuePatterns = new String[ 2 ];
		m_strAllValuePatterns[0] = "#,##0.0000;-#,##0.0000";
		// Meters show four decimals at a 0.0001 step, while feet show three decimals at a 0.001
		// step.
		m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
		m_dblRoundingValues = new double[ 2 ];
		m_dblRoundingValues[0] = 0.0001;
		m_dblRoundingValues[1] = 0.001;
	}    
	
	/**
	 * Entered in meters. Xfer converts it to feet with toFeet before using it to fix
	 * waterConstant.
	 */
	private double referenceWaterLevel;
	/**
	 * Zero means Xfer derives the density from temperature. Any other value is used directly, in
	 * kg/m³ like the computed density, before the lb/ft³ factor is applied.
	 */
	private double waterDensity;
	private double calculatedWaterLevel;//water level value as calculated by the measurement module.
	private OMTransfer_Function pressureFunction;
	private OMTransfer_Function temperatureFunction;
	/**
	 * When true, the next Xfer call that gets past the invalid checks recomputes waterConstant and
	 * then clears this flag, so the reference is applied once.
	 */
	private boolean firstPointFlag;
	
	/**
	 * Offset in feet added to every computed head. It keeps its last set or computed value until
	 * the first-point step runs again.
	 */
	private double waterConstant;
	
	public void setReferenceWaterLevel(double pDoubWaterLevel)
	{
		this.referenceWaterLevel = pDoubWaterLevel;
	}
	
	public double getReferenceWaterLevel()
	{
		return this.referenceWaterLevel;
	}
	
	public void setCalculatedWaterLevel(double pWaterLevel)
	{
	    this.calculatedWaterLevel=pWaterLevel;
	}
	
	public double getCalculatedWaterLevel()
	{
	    return this.calculatedWaterLevel;
	}
	
	public void setWaterDensity(double pDoubDensity)
	{
	    this.waterDensity = pDoubDensity;
	}

	public double getWaterConstant()
	{
	    return this.waterConstant;
	}
	
	public void setWaterConstant(double pDoubWaterConst)
	{
	    this.waterConstant = pDoubWaterConst;
	}	
		
	public double getWaterDensity()
	{
		return this.waterDensity;
	}
	
	public void setFirstPointFlag(boolean pFlag)
	{
	    this.firstPointFlag = pFlag;
	}
	
	public boolean isFirstPointFlag()
	{
	    return this.firstPointFlag;
	}
	
	/**
	 *  accepts the raw pressure and temperature values and returns
	 *  the floating point water level for those values.
	 */
	public double Xfer(int[] raw)
	{
		// In raw display mode the first raw count is returned as is, and no other state changes.
		if ( m_bDisplayRaw )
			return raw[0];
		else 
		{
			// A first raw entry equal to this sentinel is reported as the invalid marker before
			// any conversion.
			if(raw[0]==-1000458158)
			{
				// not valid number
				return -888.88;
			}
			
            double pressure = 0.0;
            // The thermistor transfer function takes a one-element array, so the second raw entry
            // is copied into it.
            int temperatureRaw[] = new int[1];
            double temperature = 0.0;
            double density = 0.0;
            double waters_depth = 0.0;
            
            temperatureRaw[0] = raw[1];
            
            if(pressureFunction!=null)
            {
                // The pressure function receives the whole raw array and returns kPa. After
                // scaling, 1 kPa becomes about 20.885 lb/ft², and the marker is left unscaled.
                pressure =  ( ( OMDiffPressure_Float ) (pressureFunction)).Xfer(raw);
	            if(pressure!=-888.88)
	            {
	            	// converting the kPa to lb/ft^2
	            	pressure = pressure*20.88543;
	            }
            }            
            double density_lbpercubicft;
            if(waterDensity==0.0)
            {
                if(temperatureFunction!=null)
                {
	                // This count is only checked when density must be derived from temperature, so
	                // a fixed waterDensity bypasses it.
	                if(raw[1]==1022)
	                {
	                    // not valid number
	                	return -888.88;
	                }
                
                	// Calculate temperature
	                temperature = ( (OMTemp_Thermistor_DRWL)temperatureFunction).Xfer(temperatureRaw);
                
                	// A polynomial in temperature over a linear divisor gives density in kg/m³. At
                	// temperature 0 the divisor is 1 and the density is 999.83952.
                	density=999.83952+(16.945176*temperature)-(7.9870401e-3*Math.pow(temperature,2.0))
                    -(46.170461e-6*Math.pow(temperature,3.0))+(105.56302e-9*Math.pow(temperature,4.0))
                    -(280.54253e-12*Math.pow(temperature,5.0));
                	density/=(1+16.89785e-3*temperature);
	                }
	            	else
                	{
                		// no temperature measurement, default density
                		density=1000;
                	}
            }// of if(watersDensity)==0.0
            else{
                density = waterDensity;
            }
            // The factor 0.06242796 converts kg/m³ to lb/ft³, so the default 1000 becomes
            // 62.42796.
            density_lbpercubicft=density*0.06242796;
            
            // A waterDensity override equal to the marker has just been scaled, so it is restored
            // to the marker here to force the invalid return.
            if(density==-888.88)
            {
            	density_lbpercubicft=-888.88;
            }
            if(pressure==-888.88 || density_lbpercubicft==-888.88)
            {
            	// not valid number
            	return -888.88;
            }
            ///////////////////////////
            // Calculate waters depth in feets
            /*pressure in lb/ft^2,density in lb/ft^3*/
            if(isFirstPointFlag())
            {
                // the float maximum marks a calculated water level that is not set
                if(!Double.valueOf(3.4028234663852886E38).equals(calculatedWaterLevel))
                {
                    // With a known calculated level, the offset is the gap between the reference
                    // and that level, both converted from meters to feet, and the current head is
                    // not used.
                    waterConstant = toFeet(referenceWaterLevel) - toFeet(calculatedWaterLevel);//CalculatedWaterLevel is in meters.
                }
                else
                    waterConstant = 
                        toFeet(referenceWaterLevel) - (pressure/density_lbpercubicft);
                
                // Clearing the flag keeps later readings on the same offset. Example: a 10 m
                // reference is 32.8084 ft, so a first head of 5 ft fixes an offset of 27.8084 ft.
                // A later head of 6 ft then gives 33.8084 ft, or 10.3048 m.
                setFirstPointFlag(false);
            }
            // An invalid pressure or density of -888.88 has already returned the marker above, so
            // this division only sees valid readings.
            waters_depth = ((pressure/density_lbpercubicft)+waterConstant);
            // converting the feet to meters
            if(waters_depth!=-888.88){
            	// Head plus offset is in feet. Multiplying by 0.3048 gives meters, whatever the
            	// current unit index is.
            	waters_depth = waters_depth*0.3048;
            }
            ///////////////////////////
			return ULGHelp.roundTo( waters_depth, getNumDecPlaces() );
		}// of else
	}
    
	///////////////////////////////
	// Converting the psi to kpa
    public double psiTokPa(double psi)
    {
    	if(psi==-888.88)
    	{
    		return -888.88;
    	}
    	// Ten psi gives about 68.95 kPa, and the marker is returned before scaling so it stays
    	// recognizable.
    	return psi*6.89475729316836;
    }
	////////////////////////////// 
    
	////////////////
	/** 
	 * Converting the meters to feets
	 */
    private static double toFeet(double meters)
    {
    	if(meters==-888.88){
    		return -888.88;
    	}
    	// Uses 3.280839895 feet per meter. The marker check above keeps -888.88 from being scaled.
    	return meters*3.280839895;
    }
	//////////////////    
	    
	public double convertTo(double pDoubPresEin,int iUnitsOut)
	{
		double dblReturn = 0.0;
		// Checking the depth value for INVALID
		if(pDoubPresEin==-888.88)
		{
			return -888.88;
		}
        
        // Only the meters-to-feet and feet-to-meters pairs convert, each rounded to the output
        // unit's step. For example, current unit 0 with 1 m and output unit 1 gives 3.281. Other
        // pairs return the input.
        if( m_iCurrentUnitIndex==0 && iUnitsOut==1 )
		{
			dblReturn = convertToUS(pDoubPresEin);
			dblReturn = ULGHelp.roundTo(dblReturn,m_dblRoundingValues[iUnitsOut]);
		}
		else if( m_iCurrentUnitIndex==1 && iUnitsOut==0 )
        {
        	// converting the feet to meters
			dblReturn = convertToMetric(pDoubPresEin);
			dblReturn = ULGHelp.roundTo(dblReturn,m_dblRoundingValues[iUnitsOut]);
        }
		else
			dblReturn = pDoubPresEin;
        
		return dblReturn;
	}
    
	public double convertFrom(double pDoubOldPremInter,int iUnitsIn)
	{
		double dblReturn = 0.0;
		// Checking the depth value for INVALID
		if(pDoubOldPremInter==-888.88)
		{
			return -888.88;
		}
        
		// Turns a value in unit iUnitsIn into the current unit and rounds by the index
		// getUnitIndex() reports. For example, 3.9624 m in unit 0 with current unit 1 gives 13.000
		// ft.
		if( iUnitsIn==1 && m_iCurrentUnitIndex==0 )
		{
			dblReturn = convertToMetric(pDoubOldPremInter);
			dblReturn = ULGHelp.roundTo(dblReturn,m_dblRoundingValues[getUnitIndex()]);
		}
		else if( iUnitsIn==0 && m_iCurrentUnitIndex==1 )
		{
        	// converting the meters to feet
			dblReturn = convertToUS(pDoubOldPremInter);
			dblReturn = ULGHelp.roundTo(dblReturn,m_dblRoundingValues[getUnitIndex()]);
		}
		else
			dblReturn = pDoubOldPremInter;
        
		return dblReturn;
	}
    
	public double convertToWithoutRound(double pDoubPresEin,int iUnitsOut)
	{
		double dblReturn = 0.0;
		// Checking the depth value for INVALID
		if(pDoubPresEin==-888.88)
		{
			return -888.88;
		}
        
		// Same marker check and branches as convertTo, but without rounding.
		if( m_iCurrentUnitIndex==0 && iUnitsOut==1 )
		{
			dblReturn = convertToUS(pDoubPresEin);
		}
		else if( m_iCurrentUnitIndex==1 && iUnitsOut==0 )
		{
        	// converting the feet to meters
			dblReturn = convertToMetric(pDoubPresEin);
		}
		else
			dblReturn = pDoubPresEin;
        
		return dblReturn;
	}
    
	public double convertFromWithoutRound(double pDoubOldPremInter,int iUnitsIn)
	{
		double dblReturn = 0.0;
		// Checking the depth value for INVALID
		if(pDoubOldPremInter==-888.88)
		{
			return -888.88;
		}
        
		// Same branches as convertFrom, kept at full precision.
		if( iUnitsIn==1 && m_iCurrentUnitIndex==0 )
		{
			dblReturn = convertToMetric(pDoubOldPremInter);
		}
		else if( iUnitsIn==0 && m_iCurrentUnitIndex==1 )
		{
        	// converting the meters to feet
			dblReturn = convertToUS(pDoubOldPremInter);
		}
		else
			dblReturn = pDoubOldPremInter;
        
		return dblReturn;
	}
    
	public double convertToMetric(double pDoubPresUS)
	{
		if(pDoubPresUS==-888.88)
		{
			return -888.88;
		}
        // converting the feet to meters
		return ( pDoubPresUS * 0.3048 );
	}
    
	public double convertToUS(double pDoubPresMetric)
	{
		if(pDoubPresMetric==-888.88)
		{
			return -888.88;
		}
        // converting the meters to feet
		return ( pDoubPresMetric / 0.3048 );
	}
    
	public double[] getSensorWorkingRange()
    {
		double dblWorkingRange[] = new double[2];
                    
		// Each index selects an upper limit in meters that convertFrom expresses in the current
		// unit. Index 1 and any unlisted index give 3.9624 m (13 ft), 2 gives 9.144 m (30 ft), 3
		// gives 30.48 m (100 ft) and 4 gives 76.2 m (250 ft). The lower limit is 0 in every case.
		switch( m_iWorkingRangeIndex )
		{
			case 1: 
				// in meters
	            dblWorkingRange[ 0 ] = convertFrom( 0.0, 0);
    	        dblWorkingRange[ 1 ] = convertFrom( 3.9624, 0);
                    break;
			case 2:     
            // in meters
	            dblWorkingRange[ 0 ] = convertFrom( 0.0, 0);
    	        dblWorkingRange[ 1 ] = convertFrom( 9.144, 0);
                    break;
            case 3:
            // in meters
            dblWorkingRange[ 0 ] = convertFrom( 0.0, 0);
	        dblWorkingRange[ 1 ] = convertFrom( 30.48, 0);
                break;
            case 4:
            // in meters
            dblWorkingRange[ 0 ] = convertFrom( 0.0, 0);
	        dblWorkingRange[ 1 ] = convertFrom( 76.2, 0);
                break;
			default:
				dblWorkingRange[ 0 ] = convertFrom( 0.0, 0);
    	        dblWorkingRange[ 1 ] = convertFrom( 3.9624, 0);
			break;
		}
		return dblWorkingRange;
	}
    
	public double getMaxWorkingRange( int pIndex, boolean pUSDefaults )
    {
        double dblReturn = 0.0;
        int iUnits = 0;
        // The target unit is the preferred US or SI index, not the current one.
        if( pUSDefaults )
        {
            iUnits = getPrefUSUnitIndex();
        }
        else
        {
            iUnits = getPrefSIUnitIndex();
        }
                
        // values in meters
        switch( pIndex )
        {
			case 1: 
		            // convertFrom first brings the meter limit into the current unit, then
		            // convertTo carries it into the preferred unit. With current unit 1 and a
		            // preferred index of 0, 3.9624 m becomes 13.000 ft and then 3.9624 m again.
		            dblReturn = convertTo(  convertFrom( 3.9624, 0 ), iUnits);
       	            break;
                    
            case 2:
		            dblReturn = convertTo(  convertFrom( 9.144, 0 ), iUnits );
       	            break;
            case 3:
		            dblReturn = convertTo(  convertFrom( 30.48, 0 ), iUnits );
       	            break;
            case 4:
		            dblReturn = convertTo(  convertFrom( 76.2, 0 ), iUnits );
       	            break;
            default:
		            dblReturn = convertTo( convertFrom( 3.9624, 0 ), iUnits );
       	            break;
        }
        return dblReturn;
    }
    
    public Object clone ()
    {
    	OMDepth_DRWL m = ( OMDepth_DRWL )super.clone();
        // The transfer-function references are assigned directly, so the clone and the original
        // share the same pressure and temperature objects.
        m.pressureFunction = this.pressureFunction;
        m.temperatureFunction = this.temperatureFunction;
        m.setWaterDensity(this.getWaterDensity());
    	m.setReferenceWaterLevel(this.getReferenceWaterLevel());
        m.setCalculatedWaterLevel(this.getCalculatedWaterLevel());
        // The working range index and the water offset are also carried over through setters, so
        // the clone continues from the same offset.
        m.setWorkingRangeIndex(this.getWorkingRangeIndex());
    	m.setWaterConstant(this.getWaterConstant());
    	return( m );
    }
}
