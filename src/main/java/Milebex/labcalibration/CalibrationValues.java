/*
 * Holds one calibration's readings and derived values as nullable Doubles and formats each one for
 * display, with null meaning not yet set. Every text method returns the "---" placeholder for an
 * unset value. Readings, gain and offset use a fixed three-decimal format, while measured, raw and
 * corrected values use the caller's pattern. The value fields are package-private, so code in the
 * same package can read and write them directly. The static clear sets every value back to null
 * but keeps the formats and the maximum.
 */
package Milebex.labcalibration;

import java.text.DecimalFormat;

// container-esque class to simplify organization
final class CalibrationValues
{
    /**
     * Stored from the constructor and only returned by getMaxValue.
     */
    private double maxValue;
    private java.text.DecimalFormat valueFormat;
    private java.text.DecimalFormat decimalFormat;
    private java.text.DecimalFormat unitFormat;
    /**
     * Each of these stays null until its setter runs; the matching text method shows the
     * placeholder while it is null.
     */
    Double reading100;
    Double reading0;
    Double gain;
    Double offset;
    Double measured;
    Double measuredRaw;
    Double corrected;
    protected String placeholder;

    public CalibrationValues(LabCalibrationDialog dialog, String valuePattern,
            double max, String displayUnits)
    {
        reading100 = null;
        reading0 = null;
        gain = null;
        offset = null;
        measured = null;
        measuredRaw = null;
        corrected = null;
        placeholder = "---";
        // In a locale using a period and comma, 1234.5 becomes "1,234.500" and -0.25 becomes
        // "-0.250".
        decimalFormat = new DecimalFormat("#,##0.000;-#,##0.000");
        // valuePattern and displayUnits are both parsed as DecimalFormat patterns, so an invalid
        // string makes the constructor throw IllegalArgumentException.
        valueFormat = new DecimalFormat(valuePattern);
        unitFormat = new DecimalFormat(displayUnits);
        maxValue = max;
    }

    public final String formatValue(double dataValue)
    {
        return decimalFormat.format(dataValue);
    }

    public final Double getReading100()
    {
        return reading100;
    }

    public final String reading100Text()
    {
        return reading100 != null ? decimalFormat.format(reading100)
                : placeholder;
    }

    public final void setReading100(double newReading100)
    {
        // The double is autoboxed, so after any setter runs the field is non-null until clear is
        // called.
        reading100 = newReading100;
    }

    public final Double getReading0()
    {
        return reading0;
    }

    public final String reading0Text()
    {
        return reading0 != null ? decimalFormat.format(reading0) : placeholder;
    }

    public final void setReading0(double newReading0)
    {
        reading0 = newReading0;
    }

    public final Double getMeasured()
    {
        return measured;
    }

    public final String measuredText()
    {
        return measured != null ? valueFormat.format(measured) : placeholder;
    }

    public final void setMeasured(double newMeasured)
    {
        measured = newMeasured;
    }

    public final double getMeasuredRaw()
    {
        // Unlike the other getters, this unboxes, so it throws NullPointerException if the raw
        // measurement has not been set or has been cleared.
        return measuredRaw.doubleValue();
    }

    public final String measuredRawText()
    {
        return measuredRaw != null ? valueFormat.format(measuredRaw)
                : placeholder;
    }

    public final void setMeasuredRaw(double newMeasuredRaw)
    {
        measuredRaw = newMeasuredRaw;
    }

    public final Double getCorrected()
    {
        return corrected;
    }

    public final String correctedText()
    {
        return corrected != null ? valueFormat.format(corrected) : placeholder;
    }

    public final void setCorrected(double newCorrected)
    {
        corrected = newCorrected;
    }

    public final Double getGain()
    {
        return gain;
    }

    public final String gainText()
    {
        return gain != null ? decimalFormat.format(gain) : placeholder;
    }

    /**
     * Takes a Double rather than a double, so gain and offset can be set back to null
     * individually.
     */
    public final void setGain(Double newGain)
    {
        gain = newGain;
    }

    public final Double getOffset()
    {
        return offset;
    }

    public final String offsetText()
    {
        return offset != null ? decimalFormat.format(offset) : placeholder;
    }

    public final void setOffset(Double newOffset)
    {
        offset = newOffset;
    }

    public final java.text.DecimalFormat getValueFormat()
    {
        return valueFormat;
    }

    public final java.text.DecimalFormat getUnitFormat()
    {
        return unitFormat;
    }

    public final double getMaxValue()
    {
        return maxValue;
    }

    // clears all readings and calculated values
    static void clear(CalibrationValues values)
    {
        // Only the values are reset; placeholder, the three formats and maxValue stay as they were
        // built.
        values.reading100 = null;
        values.reading0 = null;
        values.gain = null;
        values.offset = null;
        values.measured = null;
        values.measuredRaw = null;
        values.corrected = null;
    }
}
