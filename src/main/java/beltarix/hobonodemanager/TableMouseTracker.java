/*
 * On each mouse move, stores the device table row and column under the pointer in static fields of
 * the manager dialog; a point outside the cells stores -1.
 */
package beltarix.hobonodemanager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Tracks the position of the mouse in the device table.
 * 
 */
final class TableMouseTracker implements MouseMotionListener {
	
	private BeltarixManagerDialog dialog;
	
	TableMouseTracker(BeltarixManagerDialog d) {
		dialog = d;
	}
	
	public final void mouseMoved(MouseEvent e) {
		BeltarixManagerDialog.mouseInRow = dialog.deviceTable.rowAtPoint(e.getPoint());
		BeltarixManagerDialog.mouseInColumn = dialog.deviceTable.columnAtPoint(e.getPoint());
	}
	
	/**
	 * Drags leave the stored position unchanged.
	 */
	public final void mouseDragged(MouseEvent e) {
		
	}
}
