package Milebex;

import RalreVan.OnsetSystem;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * Checks web site for updated tools and/or wizards.
 */

public class WebUpdater {
	protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	protected static Logger log = LogManager.getLogger(WebUpdater.class);
	/**
	 * The base addresses end in '?' so query parameters can be appended directly.
	 */
	public static final String
							// Production URL
							UPDATES_URL						= "https://www.acme.example/hoboware/home.php?",
							
							// Developers build of test server (for our use only)
							OLD_TEST_UPDATES_URL			= "http://www.acme.example/hoboware/home.php?",
							
							// Alternate build of test server (for our use only)
							ALT_TEST_UPDATES_URL			= "http://www.acme.example/hoboware/index.php?",
							
							// search value for action = parameter for web server							
							UPDATE_ALL_ACTION				= "lookup",
							
							TOOLS_LOOKUP_TAG			= "tools",
							
							WIZARDS_LOOKUP_TAG		= "da";
	
	/**
	 * Queries the web server for updates and shows the update dialog if any are available.
	 * @param theFrame		Associated GUI reference
	 * @param thePrefs		User preferences
	 * @return boolean		true if nothing done or operation successful, false otherwise
	 */    	
    public boolean checkForUpdates(MilebexFrame theFrame, Preferences thePrefs){
    	// 0 means tool updates were found and the dialog always shows; 1 means only wizards, which
    	// the preference can suppress.
    	int bComponentsOnly = 0;
    	String msgString;
    	String updateInfo,
			   updateParms[];
    	
    	// get web response always a String on response
    	// connect to current release web server and get URL for the web page that lists our updates
    	OQueryForUpdate oQuery = new OQueryForUpdate(this); 
    	// This runs on the caller's thread and can block for the connect timeout plus the read
    	// timeout.
    	updateInfo = oQuery.checkWebForUpdates();
    	Image icon;

    	if(Milebex.isLiteVersion()){
    		icon = theFrame.getToolkit().getImage(
					ClassLoader.getSystemResource(
						"Milebex/Images/HOBOworld_Icons/HOBOwareLite.png"
					)
				);
    	} else {
    		icon = theFrame.getToolkit().getImage(
					ClassLoader.getSystemResource(
						"Milebex/Images/HOBOworld_Icons/HOBOwarePro.png"
					)
				);
    	}
    	
		ImageIcon boxIcon = new ImageIcon(icon.getScaledInstance(48, 48, Image.SCALE_SMOOTH));
    	// null means the server could not be reached or sent no line.
    	if (updateInfo == null) {
			JOptionPane.showMessageDialog(theFrame, UIMessageLibrary.getMessage(UIMessageLibrary.NO_INTERNET_CONNECTION),
										uimessageBundle.getString("update.check"),
										JOptionPane.INFORMATION_MESSAGE, boxIcon);
			return false;
    	}
    	
    	// Tokens in the response string are delimited by the ampersand
    	//   0th token : true or false to upgrade tools
    	//   1st token : true or false to upgrade wizards
    	//   2nd token : URL of online document or downloadable PDF
    	//   3rd token : HTML text to display in an XHTML panel
    	updateParms = updateInfo.split("&");
    	// split drops trailing empty tokens, so "false&false&" gives only 2 and ends here; token 2
    	// is needed below for the dialog.
    	if (updateParms.length < 3) {
			log.error("Web server replied with less than 3 tokens " + updateInfo);
			JOptionPane.showMessageDialog(theFrame, UIMessageLibrary.getMessage(UIMessageLibrary.INVALID_UPDATE),
										uimessageBundle.getString("update.check"),
										JOptionPane.INFORMATION_MESSAGE, boxIcon);
			return false;
    	}
    	// "false&false&&No Comments"
    	if (updateParms[0].equals("false") && updateParms[1].equals("false")) {
			log.error("Web server has no updates or new products available");
			JOptionPane.showMessageDialog(theFrame, UIMessageLibrary.getMessage(UIMessageLibrary.NO_UPDATE_AVAILABLE),
										uimessageBundle.getString("update.check"),
										JOptionPane.INFORMATION_MESSAGE, boxIcon);
    				return true;
    	}
    	
    	// Determine if any tool components are new or have been updated
    	msgString = "";
    	// Any HTML token forces tool-update mode, so the dialog is shown whatever the wizard
    	// preference says.
    	if (updateParms.length > 3)	updateParms[0] = "true";
    	if (updateParms[0].equals("true"))	{

			bComponentsOnly = 0;
			msgString = UIMessageLibrary.getMessage(UIMessageLibrary.UPDATE_AVAILABLE_HTML);
    	} else if (updateParms[1].equals("true"))	{
			// Only new or updated HOBOware wizards were found
			bComponentsOnly = 1;
			msgString = UIMessageLibrary.getMessage(UIMessageLibrary.NEW_PRODUCTS_AVAILABLE_HTML);
    	}
    	
    	// If it exists, save in a local file the HTML contents received
    	// from web server.
    	String theDoc = "";
    	try	{
    		if (updateParms.length>3 && updateParms[3] != null)	{
    			theDoc = updateParms[3];
    			updateParms[0] = updateParms[1] = "true";
    		}
    	}
    	catch (Exception e) { e.printStackTrace();	}
    	
    	// If only wizard components were found, no update dialog should appear
    	if (bComponentsOnly != 0)
    		// But the preference overrides this to bring up the dialog always
			if (!thePrefs.getBoolean("update_all_components",
									 PreferencesDialog.bUPDATE_ALL_COMPONENTS)){
				log.debug("Only new components were found and the pref is set to ignore them.");
				JOptionPane.showMessageDialog(theFrame, UIMessageLibrary.getMessage(UIMessageLibrary.NO_UPDATE_AVAILABLE),
										uimessageBundle.getString("update.check"),
										JOptionPane.INFORMATION_MESSAGE, boxIcon);
				return true;
			}
    	
    	// Prepare the (optional) document to display if required.
    	// Write the HTML text received from web server to a file
    	//   and load it into an XHTML panel.
    	FSScrollPane xhtmlPanel = null;

    	if (theDoc.length() > 0)	{
    		String theHTML = theDoc;
    		File theFile;
			// The file name is fixed, so each check replaces the previous file.
			if (OnsetSystem.isWindoze()) {
				theFile = new File(System.getProperty("java.io.tmpdir"), "asample.html");
			} else {
				theFile = new File(System.getProperty("user.home"), "asample.html");
			}
			
			// Write the received HTML to the temporary file
			try {
				// The stream below opens in append mode, so the old file must go first or the new
				// HTML would be added to its end.
				theFile.delete();
			} catch (Exception e) { e.printStackTrace();}
			
	        FileChannel fc;
			try {
				FileOutputStream fOut = new FileOutputStream(theFile, true);
				fc = fOut.getChannel();
				// getBytes uses the platform default charset; flip sets the limit to the HTML
				// length, so the 50 spare bytes are never written.
				byte[] htmlBytes = theHTML.getBytes();
				ByteBuffer buff = ByteBuffer.allocate(htmlBytes.length+50);
				buff.put(htmlBytes);
				buff.flip();
				fc.write(buff);
				fOut.close();
			} catch (java.io.IOException e) { e.printStackTrace();	}
			
			// Create the panel to render the hypertext
			XHTMLPanel l_panel = new org.xhtmlrenderer.simple.XHTMLPanel();
			l_panel.setCenteredPagedView(true);
	    	JLabel l_jTheJLabel = new JLabel();

	    	// LOAD
			l_panel.setFont(l_jTheJLabel.getFont());
			try {
				// If the document fails to load, the check ends with false and no update dialog
				// appears.
				l_panel.setDocument(theFile);
			} catch (Exception x) {
				log.error(x);
				JOptionPane.showMessageDialog(theFrame, x.getMessage(),
											  uimessageBundle.getString("update.check"),
											  JOptionPane.INFORMATION_MESSAGE, boxIcon);
				return false;
			}
			
			xhtmlPanel = new FSScrollPane(l_panel);
			xhtmlPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			xhtmlPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			
			// The panel is fixed at a quarter of the screen width and a sixth of its height; for
			// example, 1920x1080 gives 480x180.
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			int quarterWidth = dim.width/4;
			int sixthHeight = dim.height/6;
			xhtmlPanel.setMinimumSize(new Dimension(quarterWidth, sixthHeight));
			xhtmlPanel.setPreferredSize(new Dimension(quarterWidth, sixthHeight));
			xhtmlPanel.setMaximumSize(new Dimension(quarterWidth, sixthHeight));
			xhtmlPanel.setAutoscrolls(true);
    	}
    	
    	// Token 2 can be empty, as in "true&false&&text", and is passed on as is.
    	OUpdateDialog oDialog = new OUpdateDialog(	theFrame,
    									updateParms[2], 					//web page url string
    									uimessageBundle.getString("here"),	//post view text
    									msgString,							//msg to user
    									null,								//not used here
    									xhtmlPanel							// JScrollPane
    								);
    	oDialog.initComponents();
    	oDialog.showWindow(false);         	
		return true;
    }
}
