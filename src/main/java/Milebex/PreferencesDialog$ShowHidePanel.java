/*
 * Builds a collapsible section: a header row with an arrow icon and a bold title, above a content
 * panel that starts hidden. The constructor registers the section in the dialog's entries and
 * appends the content to the shared panel list. It then gives the header a ShowHideListener that
 * toggles the section on click. setOpen drives the same listener with a null event, so
 * programmatic toggles and mouse toggles take the same path.
 */
package Milebex;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreferencesDialog$ShowHidePanel extends  JPanel
{
  private PreferencesDialog$ShowHideListener listener;
  
  public PreferencesDialog$ShowHidePanel(PreferencesDialog dialog, String text,
			  JPanel panel, ArrayList panels, boolean open) {
    dialog.entries.add(this);
    // The panel must be in the list before the listener is built, because the listener takes the
    // list's last index as its content.
    panels.add(panel);
    panel.setVisible(false);

    setLayout(new GridBagLayout());
    setBackground(Color.white);
 
	this.setBorder(OSwingUtilities.createTitledBorder("", Color.white));
    JLabel iconLabel = new JLabel();
    iconLabel.setIcon(dialog.rightArrowIcon);
    
    JLabel textLabel = new JLabel(text);
	textLabel.setFont(textLabel.getFont().deriveFont(Font.BOLD, 12));
    
	JPanel headerPanel = new JPanel();
    headerPanel.setLayout(new GridBagLayout());
    headerPanel.setBackground(Color.white);

    listener = new PreferencesDialog$ShowHideListener(dialog, panels, this, iconLabel);
    headerPanel.addMouseListener(listener);
    headerPanel.add(iconLabel, ODialog.makeGridBagConstraints(0, 0, 1, 1,
		  0.0, 0.0, GridBagConstraints.NORTHWEST,
		  GridBagConstraints.NONE,
		  new Insets(ODialog.PAD, ODialog.PAD, ODialog.PAD, ODialog.PAD), 1, 0));
    headerPanel.add(textLabel, ODialog.makeGridBagConstraints(1, 0, 1, 1,
		  1.0, 0.0, GridBagConstraints.NORTHWEST,
		  GridBagConstraints.NONE,
		  new Insets(ODialog.PAD, ODialog.LEFT, ODialog.PAD, ODialog.PAD), 0, 0));

    add(headerPanel, ODialog.makeGridBagConstraints(0, 0, 0, 1,
		  1.0, 0.0, GridBagConstraints.NORTHWEST,
		  GridBagConstraints.HORIZONTAL,
		  new Insets(ODialog.PAD, ODialog.PAD, ODialog.PAD, ODialog.PAD), 0, 0));
    add(panel, ODialog.makeGridBagConstraints(0, 1, 0, 1,
    		  1.0, 0.0, GridBagConstraints.NORTHWEST,
    		  GridBagConstraints.NONE,
    		  new Insets(ODialog.PAD, ODialog.PAD, ODialog.PAD, ODialog.PAD), 0, 0));
	// The open field is still false here, since field initializers run before this body. So true
	// opens the section and false leaves it closed.
	setOpen(open);
  }
  
  boolean open = false;
  
  public boolean isOpen(){
  	return open;
  }
  
  public void setOpen(boolean open){
  	// The early return keeps the flag and the visibility in step, because the listener flips
  	// visibility rather than setting it.
  	if (this.open == open){
  	  		return;
  	}
  	
  	this.open = open;
  	listener.mouseClicked(null);
  }
  
}
