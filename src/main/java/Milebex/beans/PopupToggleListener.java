/*
 * Runs when the sensor button is pressed. It first brings the check marks of the popup's sensor
 * menu items in line with the button's current selection, then shows the popup. Items placed
 * directly under a heading menu are checked only when the selected sensor has no selectable range
 * and the identifiers match. Items inside a range submenu are checked only at the position equal
 * to the selected range index, again with matching identifiers. When nothing is selected, no marks
 * change; an exception while syncing is logged and the popup still opens.
 */
package Milebex.beans;

import Milebex.beans.SensorSelectorButton.SensorMenuItem;

import RalreVan.sensor.OExternalSensor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class PopupToggleListener implements ActionListener {
		private SensorSelectorButton button;
		PopupToggleListener(SensorSelectorButton button) {
			super();
			this.button = button;
		}

		@Override
		public final void actionPerformed(ActionEvent ae) {
			SensorSelectorButton parentButton = button;
			// first, check that all the menuitems within each jmenu has the right 
			// selected or unselected state
			if (button.selectedSensor == null)
				SensorSelectorButton.log.debug("Null selected sensor, not selecting menu item");
			else {
				try {
					Component[] components = parentButton.popupMenu.getComponents();
					for (Component comp : components) {
						if (comp instanceof JMenu) {
							for (int j = 0; j < ((JMenu) comp).getItemCount(); j ++) {
								JMenuItem item = ((JMenu) comp).getItem(j);
								if (item instanceof SensorMenuItem) {
									// A selection with a selectable range was made from a submenu,
									// so no item placed directly under a heading can match it and
									// each is unchecked.
									if (parentButton.selectedSensor.getSelectableRange() != null)
										((SensorMenuItem)item).setSelected(false);
									else {
										OExternalSensor sensor = ((SensorMenuItem) item).sensor;
										if (sensor.getIdentifier() == parentButton.selectedSensor.getIdentifier()) {
											((SensorMenuItem)item).setSelected(true);
											continue;
										}
										((SensorMenuItem)item).setSelected(false);
									}

								}
								else if (item instanceof JMenu) {
									// Stays -1 when the selection has no range, so every item in
									// this submenu is unchecked. Example: with range index 2, only
									// the item at k == 2 can be checked, and only if its sensor
									// identifier matches.
									byte index = -1;
									if (parentButton.selectedSensor.getSelectableRange() != null)
										index = parentButton.selectedSensor.getSelectableRange().getRangeSelection();	
									for (int k = 0; k < ((JMenu) item).getItemCount(); k ++) {
										JMenuItem subItem = ((JMenu) item).getItem(k);
										if (subItem instanceof SensorMenuItem) {
											SensorMenuItem sensorMenuItem = (SensorMenuItem) subItem;
											OExternalSensor sensor = sensorMenuItem.sensor;
											if (index != -1 && index == k) {
												if (sensor.getIdentifier() == parentButton.selectedSensor.getIdentifier())
													((SensorMenuItem)subItem).setSelected(true);
												else
													((SensorMenuItem)subItem).setSelected(false);
											} else
												((SensorMenuItem)subItem).setSelected(false);
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					SensorSelectorButton.log.error(e);
				}
			}
			// The popup opens one button height below the button's top-left corner.
			parentButton.popupMenu.show(parentButton, 0, 
					(int) parentButton.getPreferredSize().getHeight());
		}
	}
