/*
 * Formats pie tooltips with the slice value shown as a duration, not a plain number.
 * createItemArray builds the four values that a format pattern can refer to. generateToolTip
 * delegates to the base class's generateSectionLabel, which fills the pattern from that array.
 */
package Milebex.piecharts;

import Milebex.utilities.DurationFormat;

import java.text.NumberFormat;
import java.util.Locale;

import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.PieDataset;

/**
 * A tooltip generator that uses formatted duration strings
 */
public class PieChartToolTipGenerator extends StandardPieToolTipGenerator {

    public PieChartToolTipGenerator(Locale locale) {
        // In this pattern {0} is the key, {1} the duration text and {2} the percentage. The total
        // in {3} is computed but this pattern does not show it.
        super("{0}: {1}, {2}", locale);
    }
    public PieChartToolTipGenerator(String labelFormat) {
        this(labelFormat, Locale.getDefault());
    }

    protected Object[] createItemArray(PieDataset data, Comparable key) {

        Object[] result = new Object[4];
        double total = DatasetUtilities.calculatePieDatasetTotal(data);
        result[0] = key.toString();
        Number value = data.getValue(key);
        if (value != null) {
            System.out.println("value is: " + value);
            // The value is cut down to a long before it is formatted as a duration, so any
            // fractional part is dropped.
            result[1] = new DurationFormat().formatDurationWithLabels(value.longValue(), true, true);
        }
        else { result[1] = "null"; }
        
        // The percentage stays 0 for null, zero or negative values. For example, values 25 and 75
        // give a total of 100, so the slice worth 25 gets 0.25, which is formatted as 25%.
        double percent = 0.0;
        if (value != null) {
            double val = value.doubleValue();
            if (val > 0.0) {
                percent = val / total;
            }
        }
        result[2] = getPercentFormat().format(percent);
        result[3] = getNumberFormat().format(total);
        
        return result;

    }

    public PieChartToolTipGenerator(String labelFormat, Locale locale) {
        this(labelFormat, NumberFormat.getNumberInstance(locale),
             NumberFormat.getPercentInstance(locale));
    }
    public PieChartToolTipGenerator(String labelFormat, NumberFormat nf, NumberFormat pf) {
        super(labelFormat, nf, pf);
    }

    /** 
     * Uses the section label as the tooltip text.
     */
    public String generateToolTip(PieDataset data, Comparable key) {

        return generateSectionLabel(data, key);
    }

}
