package Milebex;

import RalreVan.OnsetSystem;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreferencesDialog extends AnimatedSheetDialog {

    
    MilebexFrame frame;
    OnsetSystem onsetSystem;
    boolean enabled = true;
    private double scaleFactor;
    
    protected Preferences m_GeneralNode;
    protected Preferences m_LastLaunchNode;
    protected Preferences m_Dialogs;
    protected Preferences m_ChangeListenerNode;

    
    /**
     * Clears every preference node, then each tool's and processor's own prefs, and only then
     * reapplies prefs to the frame so it sees the emptied values. A BackingStoreException or
     * IllegalStateException stops at the node that failed, leaving the rest uncleared and nothing
     * reapplied.
     */
    protected void restoreDefaultPrefs() {
	try {
	    //clear Milebex's preferences
	    m_GeneralNode.clear();
	    m_LastLaunchNode.clear();
	    m_Dialogs.clear();
	    m_ChangeListenerNode.clear();
	    clearToolsPrefs();
	    clearProcessorPrefs();
	    // After the clears the key is absent, so this passes the fallback true and the unit icon
	    // is reset to US units.
	    m_ParentFrame.setUnitIconExternally(m_GeneralNode.getBoolean("us_units", true));
	    frame.applyUserPrefs(frame.getPreferences());
	    onsetSystem.writeLoggingMessage("Restored default prefs");
	}
	catch (BackingStoreException ex) {
	    OSwingUtilities.printStackTrace(ex, onsetSystem);
	}
	catch (IllegalStateException ex) {
	    OSwingUtilities.printStackTrace(ex, onsetSystem);
	}
    }
    
        
    /**
     * Calls OTool.getPreferencesPanel for each tool and adds a preference pane
     * for every tool that returns a panel.
     */
    protected void addToolsPrefs() {
	
	// A null tool list means there are no panes to add, so the method returns quietly; store and
	// clear below do the same.
	ArrayList m_oToolList;
        
	if ((m_oToolList = frame.m_oToolList) == null)
	    return;

	JPanel curPanel;
	ImageIcon icon;
        OTool tool;
        ListIterator iterator = m_oToolList.listIterator();
      	while (iterator.hasNext()) {
            tool = (OTool)iterator.next();
            curPanel = tool.getPreferencesPanel(this);
            if (curPanel == null) {
                continue;
            }
            
            // Uses the large icon when present and otherwise the small one; a tool with neither
            // throws a NullPointerException at the scaling below.
            icon = (ImageIcon)tool.getToolsIconLg();
            if (icon == null)
            {
                icon = (ImageIcon)tool.getToolsIcon();
            }
            addButtonToPane(createPanelButton(new ImageIcon(icon.getImage().getScaledInstance(32 , 32, java.awt.Image.SCALE_SMOOTH)),
            tool.getPreferencesTitle()));
            
            JScrollPane panelScroller = new JScrollPane(curPanel);
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // Width follows scaleFactor and height is half the screen, so on a 1920x1080 screen
            // with scaleFactor 0.5 each pane is at most 960x540 and scrolls beyond that.
            panelScroller.setPreferredSize(new Dimension((int) (screen.width * scaleFactor), 
                    (int) (screen.height * 0.50)));
            panelScroller.setMaximumSize(new Dimension((int) (screen.width * scaleFactor), 
                    (int) (screen.height * 0.50)));
            
            // Scrolls 16 pixels per wheel step.
            panelScroller.getVerticalScrollBar().setUnitIncrement(16);
            addPreferencePane(panelScroller, tool.getPreferencesTitle());
        }

    }
    
    
    /**
     * Calls OTool.storePreferences for each tool.
     */
    protected void storeToolsPrefs() {
	
	ArrayList m_oToolList;

	if ((m_oToolList = frame.m_oToolList) == null)
	    return;

	OTool tool;
        ListIterator iterator = m_oToolList.listIterator();
      	while (iterator.hasNext()) 
        {
            tool = (OTool)iterator.next();
            tool.storePreferences();
        }
        
    }
       
    /**
     * Calls OTool.clearPreferences for each tool.
     */
    protected void clearToolsPrefs() {
	
	ArrayList m_oToolList;

	if ((m_oToolList = frame.m_oToolList) == null)
	    return;

	OTool tool;
        ListIterator iterator = m_oToolList.listIterator();
      	while (iterator.hasNext()) 
        {
            tool = (OTool)iterator.next();
            tool.clearPreferences();
        }
        
    }
    
    
    /**
     * Make sure to clean up the processors as well, most notably this means clearing 
     * their preferences nodes. 
     */
    protected void clearProcessorPrefs()
    {
        
        ArrayList m_oProcessorList;
	if ((m_oProcessorList = frame.m_oProcessorList) == null)
	    return;       
        // Any exception from a processor ends the loop and is swallowed, so processors after it
        // keep their preferences.
        try{
            ListIterator iterator = m_oProcessorList.listIterator();
            OProcessor processor;
            while (iterator.hasNext()) 
            {
                processor = (OProcessor)iterator.next();
                processor.clearPreferences();
            }      
        }
        catch(Exception e)
        {
            
        }
        
        
    }
}
