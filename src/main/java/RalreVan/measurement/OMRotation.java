/*
 * Turns one axis of a raw acceleration sample into a tilt angle of 0 to 180 degrees and converts
 * between degrees and radians. Xfer passes the raw array, the stored gain and the axis to
 * calculateAngle. That method gets the axis value from OMAcceleration.calculateAcceleration,
 * clamps it to [-1, 1] and takes its arcsine in degrees; Xfer then shifts the result by 90 and
 * rounds it. The no-argument constructor leaves gain and axis at 0, which selects the X axis.
 */
package RalreVan.measurement;

import Graphing.ULGHelp;

public class OMRotation extends OMeasurement {
	
	/**
	 * Gain handed to OMAcceleration.calculateAcceleration on every Xfer; clone carries it over to
	 * the copy along with axis.
	 */
	private int gain;
	private int axis;
	public static final int TYPE_X_AXIS = 0;
	public static final int TYPE_Y_AXIS = 1;
	public static final int TYPE_Z_AXIS = 2;
	
	public OMRotation() {
		super();
		init();
	}
	
	public OMRotation(String sLongProp, String sProp, int iGain, int iAxis) {
		super();
		
		m_strLongProp = sLongProp;
		m_strProp = sProp;
			
		init();
	
		setGain(iGain);
		
		axis = iAxis;
	}
	
	@Override
	public Object clone(){
		
		OMRotation theObject = ((OMRotation)super.clone());
		theObject.setGain(this.getGain());
		theObject.axis = this.axis;
		
		return theObject;		
	}	
	
	public void init(){
		m_strAllPossibleUnits = new String[2];
		m_strAllPossibleUnits[0] = "\u00B0";
		m_strAllPossibleUnits[1] = olmessageBundle.getString("rad");

		m_iCurrentUnitIndex = 0;		
		m_iDefaultSIIndex = 0;
		m_iDefaultUSIndex = 0;						 

		m_strAllValuePatterns = new String[2];
		m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
		m_strAllValuePatterns[1] = "#,##0.000;-#,##0.000";

		m_dblRoundingValues = new double[2];
		m_dblRoundingValues[0] = 0.1;
		m_dblRoundingValues[1] = 0.001;
		
		m_dblMinWorkingReal = 0d;			
		m_dblMaxWorkingReal = 180.0;
		
	}
		
	 public void setGain(int iGain){
	 	gain = iGain;
	 }
	 
	 public int getGain(){
	 	return gain;
	 }

	@Override
	public double Xfer(int iRawData[]) {
		
		double dAngle = calculateAngle(iRawData, getGain(), axis);
		
		// Shifting by 90 maps the arcsine range -90..+90 onto 0..180, the working range set in
		// init; an acceleration of 0.5 gives 30 + 90 = 120.0.
		dAngle += 90.0;
		
		return ULGHelp.roundTo(dAngle, getNumDecPlaces());
		
	}
		
	//this function converts the acceleration of the chosen axis,
	//from OMAcceleration.calculateAcceleration(),
	//and returns an angle -90...+90
	public static double calculateAngle(int data[], int axisGain, int whichAxis){
		
		double accelerationData = 0.0;
		double angle = 0.0;
		
		switch (whichAxis) {
			case TYPE_X_AXIS:
				accelerationData = OMAcceleration.calculateAcceleration(data[0], axisGain);
				break;
			case TYPE_Y_AXIS:
				accelerationData = OMAcceleration.calculateAcceleration(data[1], axisGain);
				break;
			// Any axis value other than 0 or 1, not only TYPE_Z_AXIS, reads data[2], so the array
			// needs at least three entries in that case.
			default:
				accelerationData = OMAcceleration.calculateAcceleration(data[2], axisGain);
		}
		
		// Clamping keeps Math.asin in its domain, where beyond ±1 it returns NaN; a reading of 1.2
		// is treated as 1.0 and gives 90 degrees.
		if (accelerationData > 1.0) {
			accelerationData = 1.0;
		}
		if (accelerationData < -1.0) {
			accelerationData = -1.0;
		}

		angle = Math.asin(accelerationData);
		angle = Math.toDegrees(angle);
		
		return angle;
		
	}
	
	@Override
	public double convertTo(double value, int iIndex){
      // Degrees to radians rounds to 0.001: 90 degrees becomes 1.5708 and is stored as 1.571.
      if(m_iCurrentUnitIndex == 0 && iIndex == 1){
	         return ULGHelp.roundTo(Math.toRadians(value), m_dblRoundingValues[iIndex]);
      }
      else if(m_iCurrentUnitIndex == 1 && iIndex == 0){
      	return ULGHelp.roundTo(Math.toDegrees(value), m_dblRoundingValues[iIndex]);
      }
      
      else{
      	return value;
      }
	}
	
	@Override
	public double convertFrom(double value, int iIndex){
		if(iIndex == 1 && m_iCurrentUnitIndex == 0){
        	return ULGHelp.roundTo(Math.toDegrees(value), m_dblRoundingValues[getUnitIndex()]);
      	}
      	else if(iIndex == 0 && m_iCurrentUnitIndex == 1){
      		return ULGHelp.roundTo(Math.toRadians(value), m_dblRoundingValues[getUnitIndex()]);
      }
      else{
      	return value;
      }		
	}

	//------- conversion without rounding ----
	@Override
	public double convertToWithoutRound(double value, int iIndex){
		if(m_iCurrentUnitIndex == 0 && iIndex == 1){
	         return Math.toRadians(value);
      	}
      	else if(m_iCurrentUnitIndex == 1 && iIndex == 0){
      		return Math.toDegrees(value);
      	}
      
      	else{
      		return value;
      	}
	}
	
	//------- conversion without rounding ----
	@Override
	public double convertFromWithoutRound(double value, int iIndex){
		if(iIndex == 1 && m_iCurrentUnitIndex == 0){
        	return Math.toDegrees(value);
      	}
      	else if(iIndex == 0 && m_iCurrentUnitIndex == 1){
      		return Math.toRadians(value);
      	}
      	else{
      		return value;
      	}		
	}
	
}
