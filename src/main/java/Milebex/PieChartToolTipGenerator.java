package Milebex;

import Milebex.utilities.DurationFormat;

import java.text.NumberFormat;
import java.util.Locale;

import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.PieDataset;

/**
 * Generates tooltips for pie charts, showing section values as durations.
 * @see org.jfree.chart.labels.StandardPieToolTipGenerator
 */
public class PieChartToolTipGenerator extends StandardPieToolTipGenerator {


    public PieChartToolTipGenerator(Locale locale) {
        // Tooltip layout: section key, then the value formatted as a duration, then the
        // percentage.
        super("{0}: {1}, {2}", locale);
	}

	/**
	 * Constructs a labels generator using the specified format string.  Labels are formatted according
	 * to the default locale.
	 *
	 * @param labelFormat   the label format (<code>null</code> not permitted).
	 */
	public PieChartToolTipGenerator(String labelFormat) {
	    this(labelFormat, Locale.getDefault());
    }

    /**
     * Builds the values for one section: key, value as a duration,
     * percentage and dataset total.
     */
    protected Object[] createItemArray(PieDataset dataset, Comparable key) {
        // Slots 0 to 3 match placeholders {0} to {3}: key, duration text, percent and formatted
        // total.
        Object[] result = new Object[4];
        double total = DatasetUtilities.calculatePieDatasetTotal(dataset);
        result[0] = key.toString();

        // duration format, required so label can show H:M:S as opposed to arbitrary
        // long values
        Number value = dataset.getValue(key);
        if (value != null) {
            System.out.println("value is: " + value);
            // The value is truncated to a long before formatting, so any fraction of the stored
            // unit is dropped.
            result[1] = new DurationFormat().formatDurationWithLabels(value.longValue(), true, true);
        }
        else {
            result[1] = "null";
        }

        // Zero, negative and null values all show as 0%. Positive values are divided by the
        // dataset total. For example, 30 out of a total of 120 gives 0.25, which is formatted as
        // 25%.
        double percent = 0.0;
        if (value != null) {
            double d = value.doubleValue();
            if (d > 0.0) {
                percent = d / total;
            }
        }
        result[2] = getPercentFormat().format(percent);
        result[3] = getNumberFormat().format(total);
        return result;
    }

    /**
     * Creates an instance using the specified format string.
     *
     * @param labelFormat  the label format (<code>null</code> not permitted).
     * @param locale  the locale (<code>null</code> not permitted).
     */
	public PieChartToolTipGenerator(String labelFormat, Locale locale) {
        this(labelFormat, NumberFormat.getNumberInstance(locale),
             NumberFormat.getPercentInstance(locale));
    }

    /**
     * Creates an instance using the specified format string.
     *
     * @param labelFormat  the label format (<code>null</code> not permitted).
     * @param numberFormat  the format object for the values (<code>null</code> not 
     *     permitted).
     * @param percentFormat  the format object for the percentages (<code>null</code> 
     *     not permitted).
     */
    public PieChartToolTipGenerator(String labelFormat, NumberFormat numberFormat,
                                NumberFormat percentFormat) {
        super(labelFormat, numberFormat, percentFormat);
    }

	/**
	 * Generates a tool tip for a pie chart section.
	 *
     * @param dataset  the dataset to get the data from.
     * @param key  the key for the section.
	 *
	 * @return  the tool tip as a String.
	 */
	public String generateToolTip(PieDataset dataset, Comparable key) {
        // The tooltip is built by the label path of the parent class, using this class's
        // createItemArray.
        return generateSectionLabel(dataset, key);
    }
}
