/*
 * Handles a click on one sensor menu item. It makes the item's sensor the owning button's
 * selection and notifies selection listeners with the previous and new sensor. It then hides the
 * popup and refreshes the button label and icon.
 */
package Milebex.beans;

import Milebex.beans.SensorSelectorButton.SensorMenuItem;

import RalreVan.sensor.OExternalSensor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuItemSelectListener implements ActionListener {
		private SensorMenuItem menuItem;
		MenuItemSelectListener(SensorMenuItem menuItem, SensorSelectorButton parentButton) {
			super();
			this.menuItem = menuItem;
		}
		@Override
		public final void actionPerformed(ActionEvent ae) {
			SensorMenuItem item = menuItem;
			SensorSelectorButton.log.debug("Menu item selected: " + item.sensor.getNameFromBundle());
			// Read before setSelectedSensor so the event carries the old value;
			// PropertyChangeSupport fires nothing when old and new are equal and non-null.
			OExternalSensor oldSensor = item.parentButton.getSelectedSensor();
			SensorSelectorButton thisPtr = item.parentButton;
			thisPtr.setSelectedSensor(item.sensor);
			item.parentButton.changeSupport.firePropertyChange(SensorSelectorButton.selectionPropertyName, oldSensor, item.sensor);
			item.parentButton.popupMenu.setVisible(false);
			thisPtr.updateDisplay(thisPtr.getMenuLabel(item.sensor));
		}
	}
