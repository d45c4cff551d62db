/*
 * On Escape, clears the manager's active measurement chart: it hides the chart border, drops the
 * active panel from the dialog and the real-time charts, clears their active chart and repaints
 * the measurement table. Does nothing when no chart exists.
 */
package beltarix.hobonodemanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MeasurementChartEscapeListener	extends KeyAdapter {
	
	private BeltarixManagerDialog	dialog;
			
	MeasurementChartEscapeListener( BeltarixManagerDialog d ) {
		dialog = d;
	}
			
	public final void keyTyped(KeyEvent e) {
	
		char keyTyped = e.getKeyChar();
		
		// VK_ESCAPE equals the Escape character code, so comparing it with the typed char works.
		if ( keyTyped == KeyEvent.VK_ESCAPE ) {
			if ( dialog.measurementChart != null ) {
	
				dialog.measurementChart.setBorderVisible(false);
				
				dialog.activeMeasurementChartPanel = null;
				dialog.rtCharts.setActiveMeasurementChartPanel(null);
	
				dialog.rtCharts.setChartActiveMeasurementChart(null);
				
				dialog.measurementTable.repaint();
			}
		}
	}
	
}
