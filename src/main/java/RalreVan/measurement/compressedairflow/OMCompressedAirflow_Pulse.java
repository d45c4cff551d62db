package RalreVan.measurement.compressedairflow;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

/**
 * This class contains information about the pulse functionality of
 * compressed airflow.
 *
 */
public class OMCompressedAirflow_Pulse extends OMeasurement
{
    /**
     * Default constructor
     */
    public OMCompressedAirflow_Pulse()
    {
        super();

        initialize(null);
    }

    /**
     * Constructor
     *
     * @param dblParams - The channel's parameters
     */
    public OMCompressedAirflow_Pulse(double[] dblParams)
    {
        super();

        initialize(dblParams);
    }

    /**
     * Initialize the object. This code is common for both constructors.
     *
     * @param dblParams - The channel's parameters
     */
    private void initialize(double[] dblParams)
    {
        if (m_bDisplayRaw)
        {
            // Only raw units are allowed.
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

            // Set the unit index.
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            // Initialize the raw range.
            setFullRaw(4096);
            setMinWorkingRaw(0);
            setMaxWorkingRaw((int)getFullRaw());
            setScalable(false);

            // Initialize/fill the arrays.
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

            // Set scalable, and the minimum value.
            setScalable(false);
            // The maximum is set after this branch, from the full-scale value.
            m_dblMinWorkingReal = 0;
        }
        else
        {
            // Set the long text used in displays.
            m_strLongProp = olmessageBundle.getString("compressed.airflow");

            // Set short text for report columns, small displays, etc.
            m_strProp = olmessageBundle.getString("comp.af");

            // Get the possible prefixes for this object.
            m_strAllPossibleUnits = new String[1];
            m_strAllPossibleUnits[0] = olmessageBundle.getString("scfm");

            // Set the unit index.
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;

            // Set the conversion parameters.
            m_dblParams = dblParams;

            // Initialize/fill the arrays.
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.0;-#,##0.0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.1;

            // Set scalable, and the minimum value.
            setScalable(false);
            m_dblMinWorkingReal = 0;

            // Set the maximum value.
            if (m_dblParams != null)
            {
                // 65535 = largest 16-bit count.
                m_dblMaxWorkingReal = 65535 * m_dblParams[0];
            }
        }

        // This also covers the case where parameters are null in non-raw mode. The maximum then
        // falls back to the full-scale value of 4096.
        if (m_bDisplayRaw || m_dblParams == null)
        {
            // In raw units or without parameters, set the maximum value
            // to be the full-scale range.
            m_dblMaxWorkingReal = getFullRaw();
        }
    }

    /**
     * Convert to connected units.
     *
     * @param iMeasuredCounts The measured (raw) counts.
     *
     * @return The number to display to the user.
     */
    public double Xfer(int iMeasuredCounts[])
    {
        double dblConvertedValue = iMeasuredCounts[0];

        if (!m_bDisplayRaw)
        {
            // There are no prefixes so the internal units
            // and the display units are the same.
            //
            // Equation:
            //  Multiplier * Count
            dblConvertedValue = dblConvertedValue * m_dblParams[0];

            // Round the result
            dblConvertedValue = ULGHelp.roundTo(dblConvertedValue, getNumDecPlaces());
        }

        return dblConvertedValue;
    }

    /**
     * This sets the parameters for this measurement.
     *
     * @param dblParams The parameters.
     */
    public void setParams(double[] dblParams)
    {
        // Store off the new parameters.
        m_dblParams = dblParams;

        // Reset the working real range
        m_dblMinWorkingReal = 0.0;

        // This recomputes the maximum by the same rule as initialize, so the two must be kept in
        // step.
        if ((m_dblParams != null) && (!m_bDisplayRaw))
        {
            // 65535 = largest 16-bit count.
            m_dblMaxWorkingReal = 65535 * m_dblParams[0];
        }
        else
        {
            // In raw units or there are no parameters, so use the full
            // scale range as the working real.
            m_dblMaxWorkingReal = getFullRaw();
        }
    }
}
