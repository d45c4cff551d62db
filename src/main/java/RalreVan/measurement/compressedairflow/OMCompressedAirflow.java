package RalreVan.measurement.compressedairflow;

import Graphing.ULGHelp;

import RalreVan.measurement.OMeasurement;

import interfaces.ThresholdMeasurement;

/**
 *  Holds information related to a compressed airflow channel.
 *
 */
public class OMCompressedAirflow extends OMeasurement implements ThresholdMeasurement
{
    /**
     * Default constructor
     */
    public OMCompressedAirflow()
    {
        super();

        initialize(null);
    }

    /**
     * Constructor
     * @param dblParams The conversion parameters
     */
    public OMCompressedAirflow(double[] dblParams)
    {
        super();

        initialize(dblParams);
    }

    /**
     *  Initialize this object. This routine is used by the constructors.
     *  @param dblParams The conversion parameters
     */
    private void initialize(double[] dblParams)
    {
        // Initialize the compressed airflow features
        setFullRaw(4095);

        // Working type.
        if (m_bDisplayRaw)
        {
            // Only raw units are allowed.
            m_strAllPossibleUnits = new String[1];
            // In raw mode the unit name, patterns and raw range are fixed, and the parameters are
            // ignored.
            m_strAllPossibleUnits[0] = olmessageBundle.getString("raw");

            // Set the unit index.
            m_iCurrentUnitIndex = 0;
            m_iDefaultUSIndex = 0;
            m_iDefaultSIIndex = 0;

            // Initialize the raw range.
            setFullRaw(4095);
            setMinWorkingRaw(0);
            // The working raw range covers the whole 0 to 4095 count span.
            setMaxWorkingRaw((int)getFullRaw());
            setScalable(false);

            // Initialize/fill the arrays.
            m_strAllValuePatterns = new String[1];
            // Raw counts are whole numbers, so both the pattern and the rounding step have no
            // decimals.
            m_strAllValuePatterns[0] = "#,##0;-#,##0";

            m_strAllValuePatterns16 = new String[1];
            m_strAllValuePatterns16[0] = "#,##0;-#,##0";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 1.0;

            m_dblRoundingValues16 = new double[1];
            m_dblRoundingValues16[0] = 1.0;

            setScalable(false);

            // minimum working value
            m_dblMinWorkingReal = 0;

            // maximum working value
            m_dblMaxWorkingReal = getFullRaw();
        }
        else
        {
            // Set the long text used in displays.
            m_strLongProp = olmessageBundle.getString("compressed.airflow");

            // Set short text for report columns, small displays, etc.
            m_strProp = olmessageBundle.getString("comp.af");

            // Get the possible prefixes for this object.
            m_strAllPossibleUnits = new String[1];
            // SCFM is the only unit, so the conversion methods below pass values through
            // unchanged.
            m_strAllPossibleUnits[0] = olmessageBundle.getString("scfm");

            // Set the unit index.
            m_iCurrentUnitIndex = 0;
            m_iDefaultSIIndex = 0;
            m_iDefaultUSIndex = 0;

            // Set the conversion parameters.
            m_dblParams = dblParams;

            // Initialize/fill the arrays.
            m_strAllValuePatterns = new String[1];
            m_strAllValuePatterns[0] = "#,##0.00;-#,##0.00";

            m_strAllValuePatterns16 = new String[1];
            // The 16-bit format shows one more decimal than the standard format, and the rounding
            // step below matches it.
            m_strAllValuePatterns16[0] = "#,##0.000;-#,##0.000";

            m_dblRoundingValues = new double[1];
            m_dblRoundingValues[0] = 0.01;

            m_dblRoundingValues16 = new double[1];
            m_dblRoundingValues16[0] = 0.001;

            // Set whether this object is scalable, and the minimum/maximum values.
            setScalable(false);

            // If no parameters are given, the working range keeps the superclass values. A later
            // Xfer in this mode would then fail when it reads the parameters.
            if (m_dblParams != null)
            {
                // minimum working value.
                m_dblMinWorkingReal = m_dblParams[0];

                // maximum working value.
                m_dblMaxWorkingReal = m_dblParams[1];
            }
        }
    }

    /**
     * This method converts the measured value of the object (in raw counts)
     * to the specified units.
     *
     * @param  iMeasuredCounts  the raw counts
     * @return the converted value
     *
     */
    public double Xfer(int iMeasuredCounts[])
    {
        double dblConvertedValue;

        // Raw mode returns the count as is, with no rounding.
        if (m_bDisplayRaw)
        {
            // Initialize the raw voltage.
            dblConvertedValue = iMeasuredCounts[0];
        }
        else
        {
            // Convert the value linearly to the connected units.
            if (isStandardDeviation())
            {
                // Standard deviation mode uses a second count from index 1 of the input array.
                dblConvertedValue = LinearXStdDev(iMeasuredCounts[0],
                                                  iMeasuredCounts[1],
                                                  getFullRaw(),
                                                  m_dblParams[0],
                                                  m_dblParams[1]);
            }
            else
            {
                dblConvertedValue = LinearX(iMeasuredCounts[0],
                                            getFullRaw(),
                                            m_dblParams[0],
                                            m_dblParams[1]);
            }

            // Round the result
            dblConvertedValue = ULGHelp.roundTo(dblConvertedValue,getNumDecPlaces());
        }

        return dblConvertedValue;
    }

    /**
     * Convert value to the default sensor units.
     *
     * @param dblValue Value to convert
     * @param iIndex   Current unit index
     *
     * @return Converted value in the default sensor units.
     */
    public double convertToWithoutRound(double dblValue, int iIndex)
    {
        // There is only one unit, so the value is returned unchanged in both directions.
        return dblValue;
    }

    /**
     * Convert value from the default sensor units
     *
     * @param dblValue Value to convert
     * @param iIndex   Current unit index
     *
     * @return The converted value.
     */
    public double convertFromWithoutRound(double dblValue, int iIndex)
    {
        return dblValue;
    }
}
