package RalreVan.measurement.power;

import Graphing.ULGHelp;

import RalreVan.OSelectableRange;
import RalreVan.measurement.OMeasurementPhoenix;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Measurement class for communicating with the Phoenix logger.
 * Measures Power amp hours.
 */
public class OMPower_AmpHours extends OMeasurementPhoenix
{
	/**
	 * Provide default values.
	 */
	public OMPower_AmpHours()
	{
		// init() installs the default range object; the other constructors keep the range and
		// selection they are given.
		init();
	}

	/**
	 * Provide default values.
	 *
	 * @param p_bRangeSelect    The user selected range.
	 */
	public OMPower_AmpHours(byte p_bRangeSelect)
	{
		init();
		getSelectableRange().setRangeSelection(p_bRangeSelect);
	}

	/**
	 * Provide default values.
	 *
	 * @param p_range The range object to use with this measurement.
	 */
	public OMPower_AmpHours(OSelectableRange p_range)
	{
		setSelectableRange(p_range);
		init();
	}

	/**
	 * Provide default values.
	 *
	 * @param range The range to use with this measurement.
	 * @param p_bRangeSelect    The user selected range.
	 */
	public OMPower_AmpHours(double[] range, byte p_bRangeSelect)
	{
		init();
		getSelectableRange().setRange(range);
		getSelectableRange().setRangeSelection(p_bRangeSelect);
	}

	/**
	 * Assign default values when creating this measurement class.
	 */
	protected void init()
	{
		m_strLongProp = olmessageBundle.getString("amp.hours");
		m_strProp = olmessageBundle.getString("ah");

        // This only requires a unit if the data isn't being recorded as raw
        if (!m_bDisplayRaw)
        {
            // These unit and format settings are made only when raw display is off, so in raw mode
            // they keep their inherited values.
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("ah");
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.000;-#,##0.000";
            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.001;

            m_dblMinWorkingReal = 0.0;
			m_dblMaxWorkingReal = 50.0;
        }
		// Without a range from the constructor, the selection defaults to index 1 (0.01).
		if (getSelectableRange() == null)
			setSelectableRange(new OSelectableRange(new double[]{0.001, 0.01, 0.1, 1.0, 10 }, (byte) 1, OSelectableRange.RANGE_TYPE.MONO_DIRECTIONAL));
	}

    /**
     * Takes raw values and added it to a double to call the Xfer that takes a
     * double array. This is done to prevent code duplication.
     *
     * @param p_rawValues   An integer array of all of the values for one timestamp.
     * @return The converted value.
     */
    @Override
    public double Xfer(int[] p_rawValues)
    {
        Logger logger = LogManager.getLogger(OMPower_AmpHours.class);
        // Only the first raw value is logged and converted; an empty array throws.
        logger.trace("Xfer: raw = " + Integer.toHexString(p_rawValues[0]));

        // Convert rawValues (ints) to an array of doubles
        double[] dblArray = new double[ p_rawValues.length ];
        for(int i=0; i< p_rawValues.length; i++)
            dblArray[i] = (double) p_rawValues[i];
        // Convert the raw value to a real value
        double real = Xfer(dblArray);
        // Round real to the appropriate number of decimal places.
        real = ULGHelp.roundTo(real, getNumDecPlaces());
        return real;
    }

    /**
     * Converts a raw value from a Phoenix Logger to a real value.
     *
     * @param p_rawValues   A double array of all of the values for one timestamp.
     * @return The converted value.
     */
    @Override
    public double Xfer(double[] p_rawValues)
    {
        // Scale the raw value by the currently selected range value
        double dblRangeValue = getSelectableRange().getRange()[getSelectableRange().getRangeSelection()];
        // For example, raw 250 with the range at index 1 (0.01) gives 2.5 Ah.
        return p_rawValues[0] * dblRangeValue;
    }
}
