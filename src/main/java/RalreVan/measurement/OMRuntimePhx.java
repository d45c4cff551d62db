/*
 * Reports how long a channel spent in one state during a sampling interval, either as elapsed time
 * or as a percentage of the interval. Both constructors call configure, which records the units,
 * description, on/off flag and interval. It also builds the single unit label from the unit name
 * plus a high or low state word. Xfer uses the same units, flag and interval to turn the first raw
 * count into the reported value, and clone copies all seven fields onto the base class copy.
 */
package RalreVan.measurement;

import RalreVan.channel.OChannel;
import RalreVan.channel.OChannel;

//---------------------------------------------------------------------------
// this class handles Phx Runtime measurement and all its conversions
//---------------------------------------------------------------------------
public class OMRuntimePhx extends OMeasurement {

	private OChannel.ERUNTIME_UNITS runtimeUnits;
	private OChannel.ERUNTIME_DESCRIPTION runtimeUnitsDescription;
	/**
	 * Length of the sampling interval in the same counts as the raw value; Xfer divides by it for
	 * percentages and subtracts from it for the off state.
	 */
	private double interval;
	private boolean on;
	private String unitName;
	private String highUnitDescription;
	private String lowUnitDescription;
	
	public OMRuntimePhx() {
		super();
		// Defaults to a percentage with on/off labels, reporting on-time over an interval of 60.
		configure(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT, OChannel.ERUNTIME_DESCRIPTION.ERUNTIME_DESC_ONOFF, true, 60);
	}
	
	public OMRuntimePhx(OChannel.ERUNTIME_UNITS units, OChannel.ERUNTIME_DESCRIPTION description, boolean on, double interval) {
		super();
		configure(units, description, on, interval);
	}
	
	private void configure(OChannel.ERUNTIME_UNITS units, OChannel.ERUNTIME_DESCRIPTION description, boolean on, double interval) {
		m_strLongProp = olmessageBundle.getString("runtime");
		m_strProp = olmessageBundle.getString("runtime");

		if (!m_bDisplayRaw) {
			m_strAllPossibleUnits = new String[1];
			m_strAllPossibleUnits[0] = "#";

			m_iCurrentUnitIndex = 0;		
			m_iDefaultSIIndex = 0;
			m_iDefaultUSIndex = 0;						 

			m_strAllValuePatterns = new String[1];
			m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

			m_dblRoundingValues = new double[1];
			m_dblRoundingValues[0] = 0.01;    		                              				

			m_dblMinWorkingReal = 0d;			
			m_dblMaxWorkingReal = 4093.0;    
		}
		
		setRuntimeUnits(units);
		setRuntimeUnitsDescription(description);
		setIsOn(on);
		// The switches below write index 0 of the unit, pattern and rounding arrays, so those
		// arrays must already hold at least one entry; outside raw mode they are created just
		// above.
		switch(units) {
			case ERUNTIME_UNIT_TIME:
				setUnitName(olmessageBundle.getString("time"));
				m_strAllPossibleUnits[0] = getUnitName();

				m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";
				m_dblRoundingValues[0] = 0.1;
				break;

			default:
				setUnitName("%");
				m_strAllPossibleUnits[0] = getUnitName();
				break;
		}

		switch(description) {
			case ERUNTIME_DESC_HIGHLOW:
				setHighUnitDescription(getUnitName() + olmessageBundle.getString("high.label"));
				setLowUnitDescription(getUnitName() + olmessageBundle.getString("low.label"));
				break;
				
			case ERUNTIME_DESC_OPENCLOSED:
				setHighUnitDescription(getUnitName() + olmessageBundle.getString("open.label"));
				setLowUnitDescription(getUnitName() + olmessageBundle.getString("closed.label"));
				break;
				
			default:
				setHighUnitDescription(getUnitName() + olmessageBundle.getString("on.label"));
				setLowUnitDescription(getUnitName() + olmessageBundle.getString("off.label"));
				break;
		}
		
		// This last assignment replaces the label set by the switch above: for percent units, the
		// on/off description and on true, the label is "%" followed by the on label text.
		if (on) {
			m_strAllPossibleUnits[0] = getHighUnitDescription();
		} else {
			m_strAllPossibleUnits[0] = getLowUnitDescription();
		}
		
		setInterval(interval);
		
	}
	
	@Override
	public Object clone(){
		OMRuntimePhx theObject = ((OMRuntimePhx)super.clone());
				
		theObject.setRuntimeUnits(this.getRuntimeUnits());
		theObject.setRuntimeUnitsDescription(this.getRuntimeUnitsDescription());
		theObject.setInterval(this.getInterval());
		theObject.setIsOn(this.isOn());

		theObject.setUnitName(this.getUnitName());
		theObject.setHighUnitDescription(this.getHighUnitDescription());
		theObject.setLowUnitDescription(this.getLowUnitDescription());
		
		return theObject;
	}
	
	@Override
	public double Xfer(int a_iRawDataAr[]) {   
		if (runtimeUnits == OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_TIME) {
			if (isOn()) {
				return (a_iRawDataAr[0]);
			} else {
				// When tracking the off state, the raw count is taken as on-time and subtracted
				// from the interval: an interval of 60 and a raw count of 15 give 45.
				return (getInterval() - a_iRawDataAr[0]);
			}
		} else {
			try {
				if (isOn()) {
					// The interval is a double, so the division is floating-point: 15 of 60 gives
					// 25.0 percent when on and (60 - 15) / 60 * 100 = 75.0 when off. An interval
					// of 0 yields Infinity or NaN rather than an exception.
					return ((a_iRawDataAr[0] / getInterval()) * 100.0);
				} else {
					return (((getInterval() - a_iRawDataAr[0]) / getInterval()) * 100.0);
				}
			}
			catch (Exception e) {
				return (a_iRawDataAr[0]);
			}
		}
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getHighUnitDescription() {
		return highUnitDescription;
	}

	public void setHighUnitDescription(String highUnitDescription) {
		this.highUnitDescription = highUnitDescription;
	}

	public String getLowUnitDescription() {
		return lowUnitDescription;
	}

	public void setLowUnitDescription(String lowUnitDescription) {
		this.lowUnitDescription = lowUnitDescription;
	}

	public boolean isOn() {
		return on;
	}

	public void setIsOn(boolean on) {
		this.on = on;
	}

	public OChannel.ERUNTIME_UNITS getRuntimeUnits() {
		return runtimeUnits;
	}

	public void setRuntimeUnits(OChannel.ERUNTIME_UNITS runtimeUnits) {
		this.runtimeUnits = runtimeUnits;
	}

	public double getInterval() {
		return interval;
	}

	public void setInterval(double interval) {
		this.interval = interval;
	}

	public OChannel.ERUNTIME_DESCRIPTION getRuntimeUnitsDescription() {
		return runtimeUnitsDescription;
	}

	public void setRuntimeUnitsDescription(
			OChannel.ERUNTIME_DESCRIPTION runtimeUnitsDescription) {
		this.runtimeUnitsDescription = runtimeUnitsDescription;
	}
}
