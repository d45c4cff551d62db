/*
 * Mirrors the event panel's unit text into the sensors panel's lcdEventUnits label on every
 * document insert, removal or attribute change.
 */
package Milebex.launch;

final class UnitTextDocumentListener implements javax.swing.event.DocumentListener {
	private EventSensorPanel panel;
	private LaunchPanelSensors sensors;
	
	UnitTextDocumentListener(LaunchPanelSensors s, EventSensorPanel p) {
		sensors = s;
		panel = p;
	}
	
	public final void changedUpdate(javax.swing.event.DocumentEvent e) {
		updateUnitLabel();
	}

	public final void removeUpdate(javax.swing.event.DocumentEvent e) {
		updateUnitLabel();
	}
	
	public final void insertUpdate(javax.swing.event.DocumentEvent e) {
		updateUnitLabel();
	}
	
	private void updateUnitLabel() {
		String unit = panel.getUnit();
		// Cuts the unit to its first three characters, e.g. "gallons" shows as "gal"; units of
		// three or fewer characters pass unchanged.
		unit = (unit.length() > 3) ? unit.substring(0, 3) : unit;
		sensors.lcdEventUnits.setText(unit);
	}

}
