package beltarix.hobonodemanager.charts;

import Milebex.PreferencesDialog;

import BrinoRia.BtraceLog;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.GetObservationResponse;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.TemporalFilter;
import com.quanora.cosmos.persistence.pojos.TimePeriod;

import beltarix.hobonodemanager.BeltarixManagerDialog;
import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.hobonodemanager.charts.types.observation;
import beltarix.utilities.BeltarixUtilities;

import java.awt.print.PrinterException;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * The real time plots of the node manager: one plot per plotted sensor in the sensor table, and
 * one plot per measurement type, holding every plotted sensor of that type, in the measurement
 * table. Plots span the last 4 hours, day, week or month; they are filled from the database and
 * then with each reading the collection engine reports.
 */
public class RealTimeCharts {

	private static Logger logger = LogManager.getLogger(RealTimeCharts.class);

	private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	/** The spans of the plots, by time index: 4 hours, a day, a week and 30 days. */
	static final long[] SPANS = {4 * 3600000L, 24 * 3600000L, 7 * 24 * 3600000L, 30 * 24 * 3600000L};

	/** The time index of the plots' span, into {@link #SPANS}. */
	public int intTimeIndex = 0;

	private final JXTable sensorTable;
	private final JXTable measurementTable;
	private final BeltarixManagerDialog dialog;
	private final Preferences prefs;
	/**
	 * 0 while the sensor plots show, 1 while the measurement plots show.
	 */
	private int activeChartIndex = 0;
	private boolean enabled = true;
	/**
	 * Whether every plot marks its readings. It starts from the mark_all_points preference.
	 */
	private boolean pointsShown;
	private JFreeChart activeSensorChart;
	private ChartPanel activeSensorChartPanel;
	private JFreeChart activeMeasurementChart;
	private ChartPanel activeMeasurementChartPanel;

	/**
	 * Starts with every sensor of the deployment marked for plotting. The maximum is not checked
	 * here, so all of them are plotted.
	 */
	public RealTimeCharts(Deployments dep, JXTable sensorTable, JXTable measurementTable, JPanel cardPanel,
			BeltarixManagerDialog dialog) {
		this.sensorTable = sensorTable;
		this.measurementTable = measurementTable;
		this.dialog = dialog;
		this.prefs = Milebex.HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		this.pointsShown = prefs.getBoolean("mark_all_points", false);
		// LocalChartArray is static, so without this it would still hold the plots made by an
		// earlier instance.
		LocalChartArray.clear();
		// Only sensors whose ShowOnPlot is exactly 1 are plotted. Null counts as not shown.
		if (dep != null)
			for (DeploymentDevices dd : dep.getDeploymentDevices())
				for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors())
					if (dds.getShowOnPlot() != null && dds.getShowOnPlot().intValue() == 1)
						addSensorToSensorPlots(dds.getSensorId(), sensorTable, measurementTable, false);
	}

	private boolean usUnits() {
		// US units are used when the preference is unset.
		return prefs.getBoolean("us_units", true);
	}

	/** @return the number of sensor plots the user may have, from the preferences */
	int getMaximumPlots() {
		// This reads a different preferences node than prefs. It gives 20 when unset.
		return Preferences.userNodeForPackage(Milebex.Milebex.class).node("General").node(PreferencesDialog.CHANGE_LISTENER)
				.getInt("maximum_real_timePlots", 20);
	}

	/**
	 * @param showMessage tell the user when the maximum is reached
	 * @return true when as many sensors are plotted as the preferences allow
	 */
	public boolean checkForMaximumPlots(boolean showMessage) {
		// Only sensor plots count; measurement plots never count toward the maximum.
		boolean reached = getCountOfCharts() >= getMaximumPlots();
		if (reached && showMessage)
			JOptionPane.showMessageDialog(dialog, java.text.MessageFormat.format(bundle.getString("maximum.plots.reached"),
					getMaximumPlots()), Milebex.view.Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
		return reached;
	}

	/** @return the number of sensor plots */
	public int getCountOfCharts() {
		return LocalChartArray.getChartRecords(chartRecord.SENSOR).size();
	}

	private static String serialOf(Element sensor) {
		// The key of a sensor's plots. The same sensor must always give the same key, or its plots
		// are not found again.
		return BeltarixUtilities.formatSensorSN(sensor.getSerialNumber(), sensor.getSubSerialNumber());
	}

	private JFreeChart createChart(String title, String units, TimeSeriesCollection dataset, boolean legend) {
		// There is no time axis label. The flags after the dataset are legend, tooltips and URLs.
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title, null, units, dataset, legend, true, false);
		XYItemRenderer renderer = chart.getXYPlot().getRenderer();
		// Markers follow the current toggle, so new plots match the plots already shown.
		if (renderer instanceof XYLineAndShapeRenderer)
			((XYLineAndShapeRenderer) renderer).setBaseShapesVisible(pointsShown);
		return chart;
	}

	private static String unitsOf(DeploymentDeviceSensors dds, boolean usUnits) {
		// The unit is whatever follows the first space of the converted text, so "0 mV" gives
		// "mV". Text without a space gives no unit.
		String units = (String) BeltarixUtilities.convertValueForSensor(0, dds, null, false, usUnits, true, false);
		int space = units.indexOf(' ');
		return space < 0 ? "" : units.substring(space + 1);
	}

	/**
	 * Adds a plot of the sensor, filled with its readings of the plots' span, and adds the sensor
	 * to the plot of its measurement type.
	 * @return true when the sensor is plotted
	 */
	public boolean addSensorToSensorPlots(Element sensor, JXTable sensorTable, JXTable measTable, boolean checkMaximum) {
		// An already plotted sensor counts as success before the maximum is checked, so adding it
		// again never fails at the limit.
		String id = serialOf(sensor);
		if (LocalChartArray.getChartRecord(id, chartRecord.SENSOR) != null)
			return true;
		if (checkMaximum && checkForMaximumPlots(true))
			return false;
		DeploymentDeviceSensors dds = sensor.getSensor();
		// Nothing is added for a sensor without a deployment sensor or with an unselected sensor
		// type.
		if (dds == null || sensor.getProductId() == null || !sensor.getProductId().isSensorTypeSelected())
			return false;
		String measurementType = BeltarixUtilities.getMeasurementTypeForSensor(dds);
		String units = unitsOf(dds, usUnits());
		TimeSeries series = new TimeSeries(BeltarixUtilities.getLabelForSensor(dds));
		// The history is loaded before the series joins a dataset, so no chart listens while it
		// fills.
		loadHistory(series, dds);
		TimeSeriesCollection dataset = new TimeSeriesCollection(series);
		JFreeChart chart = createChart(BeltarixUtilities.getLabelForSensor(dds) + " (" + id + ")", units, dataset, false);
		chartRecord record = new chartRecord(id, chartRecord.SENSOR, sensor, chart, new ChartPanel(chart));
		// The sensor plot keeps its one series under the sensor's own key, which updatePlots and
		// setPlotTimeFrame look up.
		record.getSeries().put(id, series);
		// The table row holds the record itself, and rowOf later finds it by identity.
		LocalChartArray.addChartRecord(record);
		((DefaultTableModel) sensorTable.getModel()).addRow(new Object[] {record});

		// There is one measurement plot per measurement type, made by the first sensor of that
		// type. Its legend tells the sensors apart.
		chartRecord measurement = LocalChartArray.getChartRecord(measurementType, chartRecord.MEASUREMENT);
		if (measurement == null) {
			TimeSeriesCollection measurementData = new TimeSeriesCollection();
			// The plot takes the units of the sensor that makes it.
			JFreeChart measurementChart = createChart(measurementType, units, measurementData, true);
			measurement = new chartRecord(measurementType, chartRecord.MEASUREMENT, null, measurementChart,
					new ChartPanel(measurementChart));
			LocalChartArray.addChartRecord(measurement);
			((DefaultTableModel) measTable.getModel()).addRow(new Object[] {measurement});
		}
		// A separate copy, so that clearing or trimming one plot's series leaves the other's
		// readings alone.
		TimeSeries measurementSeries = new TimeSeries(series.getKey());
		copy(series, measurementSeries);
		measurement.getSeries().put(id, measurementSeries);
		((TimeSeriesCollection) measurement.getSensorPlot().getDataset()).addSeries(measurementSeries);
		// m_NumberSensorsPlotted is set to the sensor plot count after every change.
		BeltarixManagerDialog.m_NumberSensorsPlotted = getCountOfCharts();
		// Both plots are set to the current span, and readings older than it are dropped.
		adjust(record);
		adjust(measurement);
		return true;
	}

	private static void copy(TimeSeries from, TimeSeries to) {
		// addOrUpdate replaces a value already at the same period instead of failing on the
		// duplicate.
		for (int i = 0; i < from.getItemCount(); i++)
			to.addOrUpdate(from.getTimePeriod(i), from.getValue(i));
	}

	/** Fills the series with the sensor's readings of the plots' span, in the units shown. */
	private void loadHistory(TimeSeries series, DeploymentDeviceSensors dds) {
		// Readings are requested from now minus the span up to now, for example the last 4 hours
		// at time index 0.
		long now = System.currentTimeMillis();
		GetObservationRequest request = new GetObservationRequest();
		// The sensor is named by its full serial, built from the device serial, sensor serial and
		// sub-serial.
		request.getDeploymentDeviceSensorIds().add(BeltarixUtilities.formatFullSN(
				dds.getDeploymentDeviceId().getDeviceId().getSerialNumber(), dds.getSensorId().getSerialNumber(),
				dds.getSensorId().getSubSerialNumber()));
		TimePeriod period = new TimePeriod();
		period.setStart(new Date(now - SPANS[intTimeIndex]));
		period.setEnd(new Date(now));
		TemporalFilter filter = new TemporalFilter();
		filter.setOperator(TemporalFilter.DURING);
		filter.setTime(period);
		request.setTimePeriod(filter);
		try {
			GetObservationResponse response = PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL)
					.getObservation().getObservation(request);
			// An error reply leaves the series as it was, with the error logged.
			if (response.getErrorMessage() != null) {
				logger.error("Reading the history of " + series.getKey() + ": " + response.getErrorMessage().getMessage());
				return;
			}
			boolean us = usUnits();
			for (Object o : response.getObservations()) {
				Observation obs = (Observation) o;
				// A reading that is not a number, or has no value, is skipped on its own; the rest
				// still load.
				try {
					double value = Double.parseDouble(obs.getValue());
					// Readings are converted to the units shown, the same as live readings in
					// updatePlots.
					series.addOrUpdate(new Millisecond(new Date(obs.getTimestamp())),
							(Double) BeltarixUtilities.convertValueForSensor(value, dds, null, false, us, false, false));
				} catch (NumberFormatException | NullPointerException e) {
					logger.debug("Skipping reading " + obs.getValue() + " of " + series.getKey());
				}
			}
		} catch (RuntimeException e) {
			// A failing query is logged and keeps whatever readings were added before it failed.
			logger.error("Reading the history of " + series.getKey() + ": " + e.getMessage());
		}
	}

	private static int rowOf(JTable table, chartRecord record) {
		// Rows are matched by identity in column 0, where the records were put.
		for (int i = 0; i < table.getModel().getRowCount(); i++)
			if (table.getModel().getValueAt(i, 0) == record)
				return i;
		// -1 when the record is not in the table.
		return -1;
	}

	/**
	 * Removes the plot of the sensor.
	 * @param removeData also forget its readings
	 */
	public void removeSensorFromSensorPlots(Element sensor, JTable table, boolean removeData) {
		chartRecord record = LocalChartArray.getChartRecord(serialOf(sensor), chartRecord.SENSOR);
		if (record == null)
			return;
		// A row is removed only when the record is found in the given table.
		int row = rowOf(table, record);
		if (row >= 0)
			((DefaultTableModel) table.getModel()).removeRow(row);
		// Without removeData the readings stay in the series. The measurement plots hold their own
		// copies, which removeSensorFromMeasurementPlots handles.
		if (removeData)
			for (TimeSeries s : record.getSeries().values())
				s.clear();
		// The chosen plot is forgotten, so zoom and print fall back to the first plot.
		if (record.getJChart() == activeSensorChart)
			setChartActiveSensorChart(null);
		LocalChartArray.removeChartRecord(record.getUniqueID(), chartRecord.SENSOR);
		BeltarixManagerDialog.m_NumberSensorsPlotted = getCountOfCharts();
	}

	/** Takes the sensor off the plot of its measurement type; a plot left empty is removed. */
	public void removeSensorFromMeasurementPlots(Element sensor, JTable table, boolean removeData) {
		String id = serialOf(sensor);
		// The sensor is taken off every measurement plot that holds it, not only the plot of its
		// type.
		for (chartRecord record : LocalChartArray.getChartRecords(chartRecord.MEASUREMENT)) {
			// Removing the series from the map first means a later call finds nothing to remove.
			TimeSeries series = record.getSeries().remove(id);
			if (series == null)
				continue;
			((TimeSeriesCollection) record.getSensorPlot().getDataset()).removeSeries(series);
			if (removeData)
				series.clear();
			// A measurement plot left without sensors is removed with its row. It is made again
			// when a sensor of its type is added.
			if (record.getSeries().isEmpty()) {
				int row = rowOf(table, record);
				if (row >= 0)
					((DefaultTableModel) table.getModel()).removeRow(row);
				if (record.getJChart() == activeMeasurementChart)
					setChartActiveMeasurementChart(null);
				LocalChartArray.removeChartRecord(record.getUniqueID(), chartRecord.MEASUREMENT);
			}
		}
	}

	/** Adds a reading to the plots of its sensor, unless the plots are paused. */
	public void updatePlots(observation obs, BtraceLog log) {
		// While paused, readings are dropped. enableRealTimeCharts with refresh reads them again
		// from the database.
		if (!enabled || obs.getSensorElment() == null)
			return;
		Element sensor = obs.getSensorElment();
		String id = serialOf(sensor);
		// The value is converted on the calling thread. Only the series updates go to the event
		// thread, where the charts are changed.
		final double value = (Double) BeltarixUtilities.convertValueForSensor(obs.getData(), sensor.getSensor(), null, false,
				usUnits(), false, false);
		final Millisecond time = new Millisecond(new Date(obs.getObservationTime()));
		// The record is looked up again on the event thread, since the plot may have been removed
		// before this runs.
		SwingUtilities.invokeLater(() -> {
			chartRecord record = LocalChartArray.getChartRecord(id, chartRecord.SENSOR);
			// A reading still reaches the measurement plots that hold its sensor, even when the
			// sensor has no sensor plot.
			if (record != null)
				record.getSeries().get(id).addOrUpdate(time, value);
			for (chartRecord measurement : LocalChartArray.getChartRecords(chartRecord.MEASUREMENT)) {
				TimeSeries series = measurement.getSeries().get(id);
				if (series != null)
					series.addOrUpdate(time, value);
			}
		});
	}

	/** Shows the span of the time index, ending now, on a plot, and drops readings older than it. */
	private void adjust(chartRecord record) {
		// The span ends now. For example, index 1 shows from 24 hours ago until now.
		long end = System.currentTimeMillis();
		long start = end - SPANS[intTimeIndex];
		for (TimeSeries series : record.getSeries().values()) {
			// With a maximum age, the series also drops old readings as new ones are added, not
			// only here.
			series.setMaximumItemAge(SPANS[intTimeIndex]);
			// false sends no change event here. Setting the axis range below redraws the plot.
			series.removeAgedItems(end, false);
		}
		// The time axis is fixed to the span instead of fitting the readings.
		record.getSensorPlot().getDomainAxis().setRange(start, end);
		// the value axis fits the readings in view, so it is fitted again to the new span
		record.getSensorPlot().configureRangeAxes();
	}

	/**
	 * Moves the plots to the span of the time index, ending now.
	 * @param endOffset not used by the real time plots, which always end now
	 * @param sensorId the sensor plot to move, or "all"
	 * @param measurementType the measurement plot to move, or "all"
	 * @param table the table to repaint, or null for both
	 */
	public void adjustPlotTimeFrame(int timeIndex, int endOffset, String sensorId, String measurementType, JTable table,
			boolean repaint, BtraceLog log) {
		// Stored at once, so plots made before the queued update runs already use the new span.
		// Unlike setPlotTimeFrame, this does not clamp, so timeIndex must be 0 to 3.
		intTimeIndex = timeIndex;
		// Runs on the event thread because it changes charts and tables.
		SwingUtilities.invokeLater(() -> {
			for (chartRecord record : LocalChartArray.getChartRecords(chartRecord.SENSOR))
				if ("all".equals(sensorId) || record.getUniqueID().equals(sensorId))
					adjust(record);
			for (chartRecord record : LocalChartArray.getChartRecords(chartRecord.MEASUREMENT))
				if ("all".equals(measurementType) || record.getUniqueID().equals(measurementType))
					adjust(record);
			if (repaint) {
				if (table == null || table == sensorTable)
					sensorTable.repaint();
				if (table == null || table == measurementTable)
					measurementTable.repaint();
			}
		});
	}

	/** Shows the span of the time index (0 for 4 hours up to 3 for a month), reading the readings again. */
	public void setPlotTimeFrame(int timeIndex) {
		// Clamped to the spans, so 7 becomes 3 and -1 becomes 0.
		intTimeIndex = Math.max(0, Math.min(timeIndex, SPANS.length - 1));
		for (chartRecord record : LocalChartArray.getChartRecords(chartRecord.SENSOR)) {
			// The sensor plot's series is keyed by the plot's own name.
			TimeSeries series = record.getSeries().get(record.getUniqueID());
			// Cleared and read again from the database, so readings missed while paused come back.
			series.clear();
			series.setMaximumItemAge(SPANS[intTimeIndex]);
			loadHistory(series, record.getElement().getSensor());
			// Every measurement plot holding this sensor gets a fresh copy of its readings.
			for (chartRecord measurement : LocalChartArray.getChartRecords(chartRecord.MEASUREMENT)) {
				TimeSeries m = measurement.getSeries().get(record.getUniqueID());
				if (m != null) {
					m.clear();
					m.setMaximumItemAge(SPANS[intTimeIndex]);
					copy(series, m);
				}
			}
		}
		// adjustPlotTimeFrame then sets the axes and drops readings outside the span, on the event
		// thread.
		adjustPlotTimeFrame(intTimeIndex, 0, "all", "all", null, true, null);
	}

	/** @param index 0 while the sensor plots show, 1 while the measurement plots show */
	public void setActiveChartIndex(int index) {
		// Chooses which of the chosen panels, and which table, activePanel uses.
		activeChartIndex = index;
	}

	public void setChartActiveSensorChart(JFreeChart chart) {
		activeSensorChart = chart;
	}

	public void setActiveSensorChartPanel(ChartPanel panel) {
		activeSensorChartPanel = panel;
	}

	public void setChartActiveMeasurementChart(JFreeChart chart) {
		activeMeasurementChart = chart;
	}

	public void setActiveMeasurementChartPanel(ChartPanel panel) {
		activeMeasurementChartPanel = panel;
	}

	/** @return the panel of the chosen plot of the table that shows, else of its first plot */
	private ChartPanel activePanel() {
		ChartPanel panel = activeChartIndex == 0 ? activeSensorChartPanel : activeMeasurementChartPanel;
		if (panel != null)
			return panel;
		JTable table = activeChartIndex == 0 ? sensorTable : measurementTable;
		// Without a chosen plot, the first row's plot is used. With no rows there is no panel, and
		// zoom, restore and print do nothing.
		return table.getRowCount() == 0 ? null : ((chartRecord) table.getValueAt(0, 0)).getChartPanel();
	}

	private void repaintTables() {
		sensorTable.repaint();
		measurementTable.repaint();
	}

	/** Zooms into the middle of the chosen plot. */
	public void zoomIn(int button) {
		ChartPanel panel = activePanel();
		if (panel == null)
			return;
		// Zooms about the panel's centre. For example, a 200 by 100 pixel panel zooms about 100,
		// 50.
		panel.zoomInBoth(panel.getWidth() / 2.0, panel.getHeight() / 2.0);
		repaintTables();
	}

	/** Zooms out of the middle of the chosen plot. */
	public void zoomOut() {
		ChartPanel panel = activePanel();
		if (panel == null)
			return;
		panel.zoomOutBoth(panel.getWidth() / 2.0, panel.getHeight() / 2.0);
		repaintTables();
	}

	/** Shows the chosen plot at full scale again: all readings of the span. */
	public void restorePlot() {
		ChartPanel panel = activePanel();
		if (panel == null)
			return;
		// Restoring the auto range alone would fit the readings, so adjust sets the time axis back
		// to the span.
		panel.restoreAutoRangeBounds();
		// Whichever record owns the panel, sensor or measurement, is adjusted.
		for (chartRecord record : LocalChartArray.getChartRecords(chartRecord.SENSOR))
			if (record.getChartPanel() == panel)
				adjust(record);
		for (chartRecord record : LocalChartArray.getChartRecords(chartRecord.MEASUREMENT))
			if (record.getChartPanel() == panel)
				adjust(record);
		repaintTables();
	}

	/**
	 * Shows or hides the markers of the readings on every plot.
	 * @param save keep the choice in the preferences
	 */
	public void togglePointsMarkers(boolean save) {
		// The toggle reaches new plots through pointsShown and existing plots through the loop
		// below.
		pointsShown = !pointsShown;
		for (String type : new String[] {chartRecord.SENSOR, chartRecord.MEASUREMENT})
			for (chartRecord record : LocalChartArray.getChartRecords(type)) {
				XYItemRenderer renderer = record.getSensorPlot().getRenderer();
				if (renderer instanceof XYLineAndShapeRenderer)
					((XYLineAndShapeRenderer) renderer).setBaseShapesVisible(pointsShown);
			}
		// Without save, the choice lasts until the next instance, which reads mark_all_points
		// again.
		if (save)
			prefs.putBoolean("mark_all_points", pointsShown);
		repaintTables();
	}

	/**
	 * Pauses or resumes the plots.
	 * @param refresh on resuming, read the readings that came while paused
	 */
	public void enableRealTimeCharts(boolean enable, boolean refresh) {
		// Pausing only stops new readings in updatePlots; the plots keep what they show.
		enabled = enable;
		if (enable && refresh)
			setPlotTimeFrame(intTimeIndex);
	}

	/** Prints the chosen plot. */
	public void printCharts() {
		// createChartPrintJob asks the user for a printer and prints the panel's chart.
		ChartPanel panel = activePanel();
		if (panel != null)
			panel.createChartPrintJob();
	}

	/** Forgets every plot and empties the plot tables. */
	public void shutdownPlots() {
		// Disabled first, so readings that arrive after this are dropped.
		enabled = false;
		((DefaultTableModel) sensorTable.getModel()).setRowCount(0);
		((DefaultTableModel) measurementTable.getModel()).setRowCount(0);
		LocalChartArray.clear();
		// Matches the now empty chart store.
		BeltarixManagerDialog.m_NumberSensorsPlotted = 0;
	}
}
