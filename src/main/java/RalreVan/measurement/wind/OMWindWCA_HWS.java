package RalreVan.measurement.wind;

import Graphing.ULGHelp;

import RalreVan.measurement.h21.OMeasurementH21;

/**
 * Wind speed whose base unit is m/s. The unit, pattern and rounding arrays share one index order,
 * 0..3.
 */
public class OMWindWCA_HWS extends OMeasurementH21
{
	public OMWindWCA_HWS()
	{
		//***** UU STUFF *****
		if (! m_bDisplayRaw)
		{
		   	//set what units are choices
		   	m_strAllPossibleUnits = new String[4];
			// THIS IS THE ORDER THEY'LL APPEAR IN THE MENU
			m_strAllPossibleUnits[0] = "m/s";
			m_strAllPossibleUnits[1] = "km/hr";
			m_strAllPossibleUnits[2] = "mph";
			m_strAllPossibleUnits[3] = "knots";
		    m_iCurrentUnitIndex = 0;
		    m_iDefaultSIIndex = 0;
		   	m_iDefaultUSIndex = 2;
		   	
		   	m_strAllValuePatterns = new String[4];
		   	// THIS IS THE ORDER THEY'LL APPEAR IN THE MENU
		   	m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";
		   	m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";
		   	m_strAllValuePatterns[2] = "#,##0.00;-#,##0.00";
		   	m_strAllValuePatterns[3] = "#,##0.00;-#,##0.00";
		   	// STANDARD VERSION
		   	m_dblRoundingValues = new double[4];
		   	m_dblRoundingValues[0] = 0.01;
		   	m_dblRoundingValues[1] = 0.001;
		   	m_dblRoundingValues[2] = 0.01;
		   	m_dblRoundingValues[3] = 0.01;

			m_dblMinWorkingReal = 0.0;
			m_dblMaxWorkingReal = 44.0;
		}
	}


@Override
public double convertTo(double dbl, int iIndex)
{
	//missing reading marker
	if (dbl == -888.88)
	    return(dbl);
	
	//***** FIRST, CONVERT TO BASE (METERS PER SECOND) *****
	switch (m_iCurrentUnitIndex)
		{
		case 0: //"m/s"
			//pass
			break;
		case 1: //"km/hr"
			dbl = KPHtoMPS(dbl);
			break;
		case 2: //"mph"
			dbl = MPHtoMPS(dbl);
			break;
		case 3: //"knots"
			dbl = KNOTStoMPS(dbl);
			break;
		default:
			return(dbl);
		} //switch (m_iCurrentUnitIndex)

	//***** NOW CONVERT TO THE UNITS ASKED FOR *****
	switch (iIndex)
		{
		case 0: //"m/s"
			dbl = ULGHelp.roundTo(dbl, m_dblRoundingValues[iIndex]);
			break;
		case 1: //"km/hr"
			dbl = ULGHelp.roundTo(MPStoKPH(dbl), m_dblRoundingValues[iIndex]);
			break;
		case 2: //"mph"
			dbl = ULGHelp.roundTo(MPStoMPH(dbl), m_dblRoundingValues[iIndex]);
			break;
		case 3: //"knots"
			dbl = ULGHelp.roundTo(MPStoKNOTS(dbl), m_dblRoundingValues[iIndex]);
			break;
		} //switch (iIndex)
	
	//***** RETURN *****
	return(dbl);
	} //end convertTo()


@Override
public double convertFrom(double dbl, int iIndex)
{
	//missing reading marker
	if (dbl == -888.88)
	    return(dbl);
	
	//***** FIRST, CONVERT TO BASE (METERS PER SECOND) *****
	switch (iIndex)
		{
		case 0: //"m/s"
			//pass
			break;
		case 1: //"km/hr"
			dbl = KPHtoMPS(dbl);
			break;
		case 2: //"mph"
			dbl = MPHtoMPS(dbl);
			break;
		case 3: //"knots"
			dbl = KNOTStoMPS(dbl);
			break;
		default:
			return(dbl);
		} //switch (iIndex)

	//***** NOW CONVERT TO THE CURRENT UNITS *****
	switch (m_iCurrentUnitIndex)
		{
		case 0: //"m/s"
			dbl = ULGHelp.roundTo(dbl, m_dblRoundingValues[iIndex]);
			break;
		case 1: //"km/hr"
			dbl = ULGHelp.roundTo(MPStoKPH(dbl), m_dblRoundingValues[iIndex]);
			break;
		case 2: //"mph"
			dbl = ULGHelp.roundTo(MPStoMPH(dbl), m_dblRoundingValues[iIndex]);
			break;
		case 3: //"knots"
			dbl = ULGHelp.roundTo(MPStoKNOTS(dbl), m_dblRoundingValues[iIndex]);
			break;
		} //switch (m_iCurrentUnitIndex)
	
	//***** RETURN *****
	return(dbl);
	} //end convertFrom()




@Override
public double convertToWithoutRound(double dbl, int iIndex)
{
    //missing reading marker
    if (dbl == -888.88)
        return(dbl);
    
    //***** FIRST, CONVERT TO BASE (METERS PER SECOND) *****
    switch (m_iCurrentUnitIndex)
        {
        case 0: //"m/s"
            //pass
            break;
        case 1: //"km/hr"
            dbl = KPHtoMPS(dbl);
            break;
        case 2: //"mph"
            dbl = MPHtoMPS(dbl);
            break;
        case 3: //"knots"
            dbl = KNOTStoMPS(dbl);
            break;
        default:
            return(dbl);
        } //switch (m_iCurrentUnitIndex)

    //***** NOW CONVERT TO THE UNITS ASKED FOR *****
    switch (iIndex)
        {
        case 0: //"m/s"
            return(dbl);
        case 1: //"km/hr"
            return(MPStoKPH(dbl));
        case 2: //"mph"
            return(MPStoMPH(dbl));
        case 3: //"knots"
            return(MPStoKNOTS(dbl));
        } //switch (iIndex)
    
    return(dbl);
    } //end convertToWithoutRound()


@Override
public double convertFromWithoutRound(double dbl, int iIndex)
{
    //missing reading marker
    if (dbl == -888.88)
        return(dbl);
    
    //***** FIRST, CONVERT TO BASE (METERS PER SECOND) *****
    switch (iIndex)
        {
        case 0: //"m/s"
            //pass
            break;
        case 1: //"km/hr"
            dbl = KPHtoMPS(dbl);
            break;
        case 2: //"mph"
            dbl = MPHtoMPS(dbl);
            break;
        case 3: //"knots"
            dbl = KNOTStoMPS(dbl);
            break;
        default:
            return(dbl);
        } //switch (iIndex)

    //***** NOW CONVERT TO THE CURRENT UNITS *****
    switch (m_iCurrentUnitIndex)
        {
        case 0: //"m/s"
            return(dbl);
        case 1: //"km/hr"
            return(MPStoKPH(dbl));
        case 2: //"mph"
            return(MPStoMPH(dbl));
        case 3: //"knots"
            return(MPStoKNOTS(dbl));
        } //switch (m_iCurrentUnitIndex)
    
    return(dbl);
    } //end convertFromWithoutRound()

/**
 * Factors: 1 km/hr is 1/3.6 m/s, 1 mph is 0.44704 m/s, 1 knot is about 0.514444 m/s. Each MPSto
 * method is the inverse of its partner.
 */
public double KPHtoMPS(double d)
{ return (d / 3.6d); }

public double MPHtoMPS(double d)
{ return (d * .44704d); }

public double KNOTStoMPS(double d)
{ return (d * .514444444d); }

public double MPStoKPH(double d)
{ return (d * 3.6d); }

public double MPStoMPH(double d)
{ return (d / .44704d); }

public double MPStoKNOTS(double d)
{ return (d / .514444444d); }

}
