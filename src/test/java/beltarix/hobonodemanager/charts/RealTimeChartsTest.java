/*
 * Stores three temperature readings of one sensor, 30, 10 and 1 hours old, then checks the real
 * time charts. At first the sensor plot and the measurement plot hold only the newest reading.
 * Widening the time frame pulls in the 10 hour reading while the value axis still covers both
 * values. Plot data is looked up through LocalChartArray, keyed by sensor serial or by measurement
 * name. The sensor is built in memory, and only the readings are in the database.
 */
package beltarix.hobonodemanager.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import beltarix.hobonodemanager.charts.types.chartRecord;

import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.InsertObservationRequest;
import com.quanora.cosmos.persistence.pojos.MeasurementTypes;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.Products;

import java.io.IOException;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jfree.data.Range;
import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The node manager's real time plots, filled from readings stored in a new Derby database.
 */
class RealTimeChartsTest {

	/**
	 * Only the first database test class to run picks the folder; this one then reuses it.
	 */
	@BeforeAll
	static void openDatabase() throws IOException {
		// the connection is shared by the whole run, so a database opened before stays in use
		if (System.getProperty("hoboware.db.location") == null)
			System.setProperty("hoboware.db.location", Files.createTempDirectory("nodemanager").resolve("db").toString());
	}

	/** A temperature sensor on channel 1 of the node, with its type selected. */
	private static Element sensor(String serial) {
		// The measurement type's name keys the measurement plot and its SI unit is the unit shown.
		MeasurementTypes type = new MeasurementTypes();
		type.setMeasurementType("Temperature");
		type.setSiUnits("°C");
		Products product = new Products();
		product.setDefaultMeasurementTypeId(type);
		product.setSensorTypeSelected(1);
		Element device = new Element();
		device.setSerialNumber(serial);
		DeploymentDevices dd = new DeploymentDevices();
		dd.setDeviceId(device);
		Element sensor = new Element();
		sensor.setSerialNumber(serial);
		sensor.setSubSerialNumber("1");
		sensor.setProductId(product);
		DeploymentDeviceSensors dds = new DeploymentDeviceSensors();
		dds.setDeploymentDeviceId(dd);
		dds.setSensorId(sensor);
		dds.setIsActive(1);
		// The sensor link is also added from the element's side, so code starting at the element
		// reaches its device and serial.
		sensor.getDeploymentDeviceSensors().add(dds);
		return sensor;
	}

	@Test
	void longerSpanShowsTheReadingsOfTheWholeSpan() throws Exception {
		long now = System.currentTimeMillis();
		InsertObservationRequest insert = new InsertObservationRequest();
		// Each value is the reading's age in hours, so a plotted value tells which reading it is.
		for (long hoursAgo : new long[] {30, 10, 1}) {
			Observation o = new Observation();
			// The id joins the device serial and the sensor's full serial with a colon, matching
			// the sensor built for serial 6301.
			o.setDeploymentDeviceSensorId("6301:6301-1");
			o.setTimestamp(now - hoursAgo * 3600000L);
			o.setValue(String.valueOf(hoursAgo));
			insert.getObservations().add(o);
		}
		PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL).insertObservation().insertObservation(insert);
		JXTable sensorTable = new JXTable(new DefaultTableModel(0, 1));
		JXTable measurementTable = new JXTable(new DefaultTableModel(0, 1));
		RealTimeCharts charts = new RealTimeCharts(null, sensorTable, measurementTable, null, null);
		assertTrue(charts.addSensorToSensorPlots(sensor("6301"), sensorTable, measurementTable, false));
		TimeSeries series = LocalChartArray.getChartRecord("6301-1", chartRecord.SENSOR).getSeries().get("6301-1");
		TimeSeries measurement = LocalChartArray.getChartRecord("Temperature", chartRecord.MEASUREMENT).getSeries().get("6301-1");
		// Of the readings 30, 10 and 1 hours old, only the last falls in the starting frame.
		assertEquals(1, series.getItemCount());

		// from 4 hours to a day: the reading of 10 hours ago shows too, on both plots and within the value axis
		charts.setPlotTimeFrame(1);
		// With frame 1 the readings of 1 and 10 hours ago count and the one of 30 hours does not,
		// so both series grow to two items.
		assertEquals(2, series.getItemCount());
		assertEquals(2, measurement.getItemCount());
		// An empty task run with invokeAndWait returns only after the event thread has run
		// everything queued before it, so plot updates queued by the frame change are done before
		// the range is read.
		SwingUtilities.invokeAndWait(() -> { });
		Range shown = LocalChartArray.getChartRecord("6301-1", chartRecord.SENSOR).getSensorPlot().getRangeAxis().getRange();
		// The range text appears in the message only when the check fails.
		assertTrue(shown.contains(series.getMinY()) && shown.contains(series.getMaxY()), shown.toString());
	}
}
