package beltarix.hobonodemanager.charts.types;

import com.quanora.cosmos.persistence.pojos.Element;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeries;

/**
 * One real time plot: of one sensor ("sensor", named by the sensor's serial number and channel),
 * or of every plotted sensor of a measurement type ("measurement", named by the type). It holds
 * the chart, its panel, and a series of readings per sensor.
 */
public class chartRecord {

	public static final String SENSOR = "sensor";
	public static final String MEASUREMENT = "measurement";

	private final String uniqueID;
	private final String type;
	private final Element element;
	private final JFreeChart jChart;
	private final ChartPanel chartPanel;
	/**
	 * Keyed by sensor serial number and channel. LinkedHashMap keeps insertion order, and that
	 * order decides which sensor counts as first in getLastValue.
	 */
	private final Map<String, TimeSeries> series = new LinkedHashMap<>();

	/**
	 * @param element the sensor of a sensor plot, null for a measurement plot
	 */
	public chartRecord(String uniqueID, String type, Element element, JFreeChart jChart, ChartPanel chartPanel) {
		this.uniqueID = uniqueID;
		this.type = type;
		this.element = element;
		this.jChart = jChart;
		this.chartPanel = chartPanel;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public String getType() {
		return type;
	}

	/** @return the sensor of a sensor plot, or null */
	public Element getElement() {
		return element;
	}

	public JFreeChart getJChart() {
		return jChart;
	}

	public ChartPanel getChartPanel() {
		return chartPanel;
	}

	/** @return the plot of the chart */
	public XYPlot getSensorPlot() {
		// Null when the record was built without a chart.
		return jChart == null ? null : jChart.getXYPlot();
	}

	/** @return the series of readings per sensor, by the sensor's serial number and channel */
	public Map<String, TimeSeries> getSeries() {
		return series;
	}

	/** @return the time of the latest reading on the plot, or 0 */
	public long getLastTime() {
		// 0 doubles as "no readings", so sorting by time puts empty plots first in ascending
		// order.
		long last = 0;
		// Only the last item of each series is read. TimeSeries keeps its items ordered by period,
		// so that item is the latest of the series.
		for (TimeSeries s : series.values())
			if (s.getItemCount() > 0)
				last = Math.max(last, s.getTimePeriod(s.getItemCount() - 1).getLastMillisecond());
		return last;
	}

	/** @return the latest reading of the plot's first sensor, or NaN */
	public double getLastValue() {
		// Returns the last value of the first non-empty series in insertion order. In a
		// measurement plot this is one sensor's reading, not a summary of all of them.
		for (TimeSeries s : series.values())
			if (s.getItemCount() > 0)
				return s.getValue(s.getItemCount() - 1).doubleValue();
		return Double.NaN;
	}
}
