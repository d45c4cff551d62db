/*
 * Toggles one collapsible section on each click. It shows or hides the content panel, swaps the
 * arrow icon, sets the section's border and background to match, and then repaints the dialog.
 */
package Milebex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreferencesDialog$ShowHideListener extends MouseAdapter {
	private ArrayList panels;
	private PreferencesDialog$ShowHidePanel panel;
	private JLabel iconLabel;
	private PreferencesDialog dialog;
	private int openIndex = 0;
	
	public PreferencesDialog$ShowHideListener(PreferencesDialog dialog, ArrayList panels, PreferencesDialog$ShowHidePanel panel, JLabel iconLabel) {
		super();
		this.dialog = dialog;
		// Binds to the last panel in the list, which is the content panel that the owning section
		// added just before creating this listener.
		this.openIndex = panels.size() - 1;
		this.panel = panel;
		this.panels = panels;
		this.iconLabel = iconLabel;
	}
	
  public void mouseClicked(MouseEvent e) {                                          
    if(((JPanel) panels.get(openIndex)).isVisible()) {
      ((JPanel) panels.get(openIndex)).setVisible(false);
      iconLabel.setIcon(dialog.rightArrowIcon);
	  this.panel.setBorder(OSwingUtilities.createTitledBorder("", Color.white 	));
  	  dialog.setEntirePanelBackground(panel, Color.white);
  	  // A null event marks a call from setOpen, which has already set the flag itself.
  	  if (e != null){
  	  	panel.open = false;
  	  }
    } else {
      ((JPanel) panels.get(openIndex)).setVisible(true);
      Dimension d = iconLabel.getPreferredSize();
      iconLabel.setIcon(dialog.downArrowIcon);
      iconLabel.setPreferredSize(d);
      
	  this.panel.setBorder(OSwingUtilities.createTitledBorder(""));
	  dialog.setEntirePanelBackground(panel, new Color (230, 241, 255));
  	  if (e != null){
  	  	panel.open = true;
  	  }
    }
    
    dialog.repaint();
  }
}
