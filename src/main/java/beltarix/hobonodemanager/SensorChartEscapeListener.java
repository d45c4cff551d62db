/*
 * On Escape, clears the manager's active sensor chart: it hides the chart border, drops the active
 * panel from the dialog and the real-time charts, clears their active chart and repaints the
 * sensor table. Does nothing when no chart exists.
 */
package beltarix.hobonodemanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SensorChartEscapeListener	extends KeyAdapter {

	private BeltarixManagerDialog	dialog;
	
	SensorChartEscapeListener( BeltarixManagerDialog d ) {
		dialog = d;
	}

	public final void keyTyped(KeyEvent e) {
	
		char keyTyped = e.getKeyChar();
		
		if ( keyTyped == KeyEvent.VK_ESCAPE ) {
			if ( dialog.sensorChart != null ) {
				
				dialog.sensorChart.setBorderVisible(false);
				
				dialog.activeSensorChartPanel = null;
				dialog.rtCharts.setActiveSensorChartPanel(null);
				
				dialog.rtCharts.setChartActiveSensorChart(null);
				
				dialog.sensorTable.repaint();
			}
		}
	}
	
}
