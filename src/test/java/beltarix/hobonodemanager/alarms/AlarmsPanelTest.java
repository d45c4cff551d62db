/*
 * Checks that the state and measurement filters of the sensor alarms table still test the right
 * cells after the user drags a column to a new place in the view.
 */
package beltarix.hobonodemanager.alarms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * The filters of the sensor alarms table of the node manager.
 */
class AlarmsPanelTest {

	/**
	 * Rows go straight into the model in model column order: a blank alarm fills every cell except
	 * the state, device and measurement cells that the filters read.
	 */
	private static void addRow(AlarmsPanel panel, ALARM_STATE state, String device, String measurement) {
		Alarms a = new Alarms();
		((DefaultTableModel) panel.sensorTable.getModel())
				.addRow(new Object[] { a, state, device, a, measurement, a, a, a, a, a });
	}

	@Test
	void filtersReadTheirColumnsAfterTheUserMovesColumns() {
		AlarmsPanel panel = new AlarmsPanel();
		addRow(panel, ALARM_STATE.TRIPPED, "Node 1", "Temperature");
		addRow(panel, ALARM_STATE.TRIPPED, "Node 1", "RH");
		addRow(panel, ALARM_STATE.UNTRIPPED, "Node 2", "RH");
		// the user drags the measurement column to the front
		panel.sensorTable.moveColumn(AlarmsPanel.MEASUREMENT_COL, 0);

		((DefaultComboBoxModel) panel.getComboBoxAlarmStates().getModel()).addElement(ALARM_STATE.TRIPPED);
		((DefaultComboBoxModel) panel.getComboBoxMeasurements().getModel()).addElement("RH");
		// A non-editable JComboBox ignores a selection that is not in its list, so each value is
		// added to its model first.
		panel.getComboBoxAlarmStates().setSelectedItem(ALARM_STATE.TRIPPED);
		panel.getComboBoxMeasurements().setSelectedItem("RH");
		panel.applyFilters();

		// Only the second row added is both tripped and RH. Its measurement is read through the
		// model column, which moving a view column leaves in place.
		assertEquals(1, panel.sensorTable.getRowCount());
		assertEquals("RH", panel.sensorTable.getModel().getValueAt(panel.sensorTable.convertRowIndexToModel(0), AlarmsPanel.MEASUREMENT_COL));
	}
}
