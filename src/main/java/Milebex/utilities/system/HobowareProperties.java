/*
 * Prepares JVM-wide system properties for a desktop application. setDefaultProperties selects the
 * system look and feel, or on a Mac sets menu-bar and rendering properties. loadSystemProperties
 * returns at once if a web services URL starting with "http" is already set. Otherwise it reads
 * app.properties from the classpath or from a per-OS settings folder through
 * getPropFileInputStream and merges it into the System properties. It then rewrites each feature
 * switch to "true" only when the raw value equals that switch's fixed activation value, and to
 * "false" otherwise. All results live in System properties, where later code reads them.
 */
package Milebex.utilities.system;

import Milebex.OWinFoldersJna;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;

public class HobowareProperties {
	static {
		// Fetches the class logger once when the class loads; the returned logger is not kept.
		LogManager.getLogger(HobowareProperties.class);
	}

	
	
	/**
	 * Used both as a resource name at the classpath root and as the file name at the end of the
	 * OS-specific settings path.
	 */
	private String propFileName = "app.properties";
	 
	  /**
	   * Sent as the Mac application menu name in setDefaultProperties.
	   */
	  private String productName = Brand.PRODUCT_NAME;
	  
	  public void setDefaultProperties() {
	      // Set up the look and feel, or the Mac related properties
		    System.setProperty("HOBOware.inDesktop", "true");
		    // Only non-Mac systems switch the look and feel. A failure is printed, and the current
		    // look and feel stays in place.
		    if (!OnsetSystem.isMacintosh() ){
		    	try {
		    		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		    	}
		    	catch (Exception E)
				     {
				     	System.out.println("Exception encountered calling UIManager.setLookAndFeel." + E.getMessage());
				     }                  
		    }
		    else {
		    // These are read by the Mac AWT, so they take effect only if set before Swing windows
		    // and menus are built.
		    System.setProperty("com.apple.mrj.application.apple.menu.about.name", productName);
	    	System.setProperty("apple.awt.com.apple.macos.use-file-dialog-packages", "true");
	    	System.setProperty("com.apple.mrj.application.apple.menu.about.name", productName);
	    	System.setProperty("com.apple.mrj.application.growbox.intrudes", "false");
	    	System.setProperty("apple.awt.showGrowBox", "false");
	    	System.setProperty("apple.awt.window.position.forceSafeCreation","false");
	    	System.setProperty("apple.awt.window.position.forceSafeUserPositioning","false");
	    	
	    	System.setProperty("apple.awt.antialiasing", "on");
	    	System.setProperty("apple.awt.rendering", "speed");
	    	
	    	System.setProperty("apple.awt.graphics.UseQuartz", "false");
	    	System.setProperty("apple.laf.useScreenMenuBar", "true");
	    	System.setProperty("apple.awt.grahics.EnableLazyDrawing", "true");
	    	System.setProperty("apple.awt.graphics.OptimizeShapes", "true");
		    }
	  }
	  	  
	  public void loadSystemProperties() throws IOException {

		// Do not attempt to refresh the properties if they have already been
		// created and loaded.
		if( isSystemPropertiesValid() ) { 
			// An injected web services URL means the properties were already supplied. A repeat
			// call therefore neither reloads the file nor rewrites the switches.
			return;
		}

		// Else, we have to get them from the resources or file
		System.out.println("Loading system properties.");
		 // This can be null when neither the resource nor the settings file is usable.
		 // Properties.load then throws NullPointerException, which the generic catch prints and
		 // rethrows.
		 InputStream inputStream = getPropFileInputStream();
		 
		 try {

			 // Merges the loaded entries into the live System properties, overwriting keys of the
			 // same name.
			 System.getProperties().load(inputStream);
			 System.out.println("*** Just loaded app.properties *** ");


		 } catch (IOException ex) {

			 System.out.println("Failed to load system properties... throwing exception." + ex.getMessage());
			 throw ex;

		 } catch (Exception e) {

			 System.out.println("Failed to load system properties... throwing exception." + e.getMessage());
			 throw e;

		 } finally {
			 // Runs whether or not loading worked. A close failure is printed and rethrown.
			 if (inputStream != null) {
				 try {
					 inputStream.close();
				 }
				 catch (IOException E) {
					 System.out.println("Exception encountered calling inputStream.close for hoboware properties." + E.getMessage());
					 throw E;
				 }

			 }

		 }


		 HobowareProperties hProps = this;
		 System.out.println("translating encoded properties"); 
		 // Dumps every system property to standard output, including the raw switch values before
		 // they are rewritten below.
		 hProps.printSystemProperties();

		 // The debug menu value is copied as written after trimming, and defaults to "off" when
		 // absent.
		 System.setProperty("DebugMenu", System.getProperty("hoboware.DbM","off").trim());

		 String rawDevToolsMenuValue = System.getProperty("hoboware.DevM","off");
		 // Every switch below follows one pattern. The raw value is compared with its own fixed
		 // activation value, and the property ends as the plain string "true" or "false", so an
		 // absent or unknown value turns the feature off. This first comparison is case-sensitive
		 // and untrimmed; the later ones ignore case, and only some of them trim.
		 if (rawDevToolsMenuValue.equals("on_auth11")) {
			 System.setProperty("DevToolsMenu", "true");
		 }
		 else
		 {
			 System.setProperty("DevToolsMenu", "false");
		 }

		 String enableHobnodeText =  System.getProperty("hoboware.enable.beltarix", "");
		 System.out.println("enableHobnode: *" + enableHobnodeText + "*");

		 if  (enableHobnodeText.trim().equalsIgnoreCase("on_auth12") == true) {
			 // Writes back under the same key, so after loading the key holds only "true" or
			 // "false" and the original text is gone.
			 System.setProperty("hoboware.enable.beltarix", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.beltarix", "false");
		 }
		 
		 String showHobnodeDebugText =  System.getProperty("hoboware.show.beltarix.debug", "");
		 if  (showHobnodeDebugText.equalsIgnoreCase("on_auth101") == true) {
			 System.setProperty("hoboware.show.beltarix.debug", "true");
		 }
		 else {
			 System.setProperty("hoboware.show.beltarix.debug", "false");
		 }

		 String enableGraphingPreferencesText =  System.getProperty("hoboware.enable.graphing.preferences", "");
		 if  (enableGraphingPreferencesText.equalsIgnoreCase("on_auth34") == true) {
			 System.setProperty("hoboware.enable.graphing.preferences", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.graphing.preferences", "false");
		 }
		 
		 String enableFirmwareUpdatesText =  System.getProperty("hoboware.enable.firmwareupdates", "");
		 if  (enableFirmwareUpdatesText.equalsIgnoreCase("on_auth1536") == true) {
			 System.setProperty("hoboware.enable.firmwareupdates", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.firmwareupdates", "false");
		 }
		 
		 
		

		 String enablePieChartsText =  System.getProperty("hoboware.enable.piecharts", "");
		 System.out.println("enablePieCharts: *" + enablePieChartsText + "*");

		 if  (enablePieChartsText.equalsIgnoreCase("on_auth470") == true) {
			 System.setProperty("hoboware.enable.piecharts", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.piecharts", "false");
		 }

		 String enablecropText =  System.getProperty("hoboware.enable.crop", "");
		 if  (enablecropText.equalsIgnoreCase("on_auth183") == true) {
			 System.setProperty("hoboware.enable.crop", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.crop", "false");
		 }

		 String enableStitchText =  System.getProperty("hoboware.enable.stitch", ""); 
		 if  (enableStitchText.equalsIgnoreCase("on_auth99") == true) { 
			 System.setProperty("hoboware.enable.stitch", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.stitch", "false");
		 }

		 String daOnStitchText =  System.getProperty("hoboware.enable.da.on.stitch", "");
		 if  (daOnStitchText.equalsIgnoreCase("on_auth78") == true) {
			 System.setProperty("hoboware.enable.da.on.stitch", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.da.on.stitch", "false");
		 }
		 
		// "hobonodemanager.debug.memoryplot" becomes "true" only for its activation code
		 if("on_auth12".equalsIgnoreCase(System.getProperty("hobonodemanager.debug.memoryplot", ""))){
			 System.setProperty("hobonodemanager.debug.memoryplot", "true");			 
			}else{
			 System.setProperty("hobonodemanager.debug.memoryplot","false");
			}
		 

		 
		 String enablePerfmonText =  System.getProperty("hoboware.enable.perfmon", "");
		 if  (enablePerfmonText.equalsIgnoreCase("on_auth213") == true) {
			 System.setProperty("hoboware.enable.perfmon", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.perfmon", "false");
		 }
		 // Prints the raw value read before the rewrite, not the final "true" or "false".
		 System.out.println("Set: hoboware.enable.perfmon = " + enablePerfmonText);

		 // The "off" default and the trim mean that spaces around the value in the file do not
		 // block a match.
		 String enableSethostipText =  System.getProperty("hoboware.enable.sethostip", "off").trim();
		 if  (enableSethostipText.equalsIgnoreCase("on_authsethostip") == true) {
			 System.setProperty("hoboware.enable.sethostip", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.sethostip", "false");
		 }

		 String enableSetapnText = System.getProperty("hoboware.enable.setapn", "off").trim();
		 if(enableSetapnText.equalsIgnoreCase("on_authdealersetapn") == true) {
			 System.setProperty("hoboware.enable.setapn", "true");
		 }else {
			 System.setProperty("hoboware.enable.setapn", "false");
		 }

		 String enableDealerText =  System.getProperty("hoboware.enable.dealer", "off").trim();
		 if  (enableDealerText.equalsIgnoreCase("on_authdealer470") == true) {
			 System.setProperty("hoboware.enable.dealer", "true");
		 }
		 else {
			 System.setProperty("hoboware.enable.dealer", "false");
		 }


	 }
	 
	 
		
			/** Returns an input stream for the props file.
			*  The classpath resource is used when it exists and the system properties are valid;
			*  otherwise the props file on disk is opened, or null is returned if it does not exist.
			*/
		 
		public InputStream getPropFileInputStream()  throws FileNotFoundException{
			 InputStream inputStream = null;
			 
			// The classpath root is tried first.
			inputStream = this.getClass().getResourceAsStream("/" + propFileName );
		        System.out.println("For props file: " + propFileName + "Input stream is: " + inputStream);
		 		 
 			 boolean hsProperties = this.isSystemPropertiesValid();
 			 
			// Even when the resource exists, an invalid property set sends the lookup to the
			// settings file on disk, and that file's stream replaces the resource stream.
			if  (inputStream == null || !hsProperties) {
				System.out.println("Loading properties, input stream is null or properties are invalid, trying another way.");
				 File propFile;
				try {
					propFile = new File(this.getHOBOwarePropertiesFullPathString());
					// A missing file yields null rather than an exception. The catch below covers
					// a file that exists but cannot be opened.
					if (propFile.exists() ) {
						inputStream = new FileInputStream(this.getHOBOwarePropertiesFullPathString()   );
					}
					else {
						inputStream = null;
					}
				} catch (FileNotFoundException e) {
					System.out.println("FileNotFoundException encountered creating new FileInputStream for hoboware properties at file: " + this.getHOBOwarePropertiesFullPathString() + "   "  + e.getMessage());
					throw e;
				}
			}
			else {
				System.out.println("Successfully loaded properties from resources.");
			}
			return inputStream;

	 }
		
		
		 /**
		 * 
		 * returns the OS specific full path of the HOBOware properties file
		 * 
		 * @return absolute hoboware app file name
		 */
		public String getHOBOwarePropertiesFullPathString()
		{
			StringBuilder propsFullPathStringBuiler = new StringBuilder();
			
			String propsFolderPathStr = null;
			// Windows uses the common application data folder, adding company and product
			// subfolders unless dev mode is on. Mac uses a settings folder supplied by
			// OnsetSystem, Linux uses a hidden folder under the user home, and any other OS
			// throws.
			if (OnsetSystem.isWindoze())
			{

				if("true".equals(System.getProperty("hoboware.devmode"))) //in dev mode the settings go directly in common appdata
				{
					propsFolderPathStr = OWinFoldersJna.getCommonAppDataFolder();
				}
				else
				{
					propsFolderPathStr = OWinFoldersJna.getCommonAppDataFolder()+ File.separator + Brand.COMPANY_NAME_FOLDER_SPACES + File.separator + Brand.PRODUCT_NAME_FOLDER;
				}

			}
			else if(OnsetSystem.isMacintosh())
			{
				propsFolderPathStr = OnsetSystem.getMacSettingsFilesFolderString();
			}
			else if(OnsetSystem.isLinux())
			{	
				propsFolderPathStr   = System.getProperty("user.home") + File.separator + ".example_vendor";
			}
			else
			{
				// This exception is unchecked, so on an unrecognised OS loadSystemProperties ends
				// with it rather than with an IOException.
				throw new RuntimeException("System OS not recognized");
			}
			
			propsFullPathStringBuiler.append(propsFolderPathStr);
			propsFullPathStringBuiler.append(File.separator);
			propsFullPathStringBuiler.append(propFileName);
			
			
			System.out.println("Loading properties from: " + propsFullPathStringBuiler.toString());
			return propsFullPathStringBuiler.toString();
		
		}
		
		/** 
		 * Looks to see if a key property is populated with valid data
		 * 
		 */
		private static boolean isSystemPropertiesValid() {
			 
			//Check to see if the webhost has been injected, then return valid
			String webhostToCheck = System.getProperty("hoboware.webservices.url");
			// Only the prefix is checked, so any value beginning with "http", including "https",
			// counts as valid. Nothing else about the loaded properties is inspected.
			if (webhostToCheck != null && webhostToCheck.startsWith("http")) {
		  		System.out.println("System Properties are valid.");
		  		return true;
		  		
			}
	  		System.out.println("System Properties Invalid.");
		  return false;
		}
		 
		/**
		 * Prints the full list of system properties.
		 */
		public void printSystemProperties() {
		  Properties p = System.getProperties();
		  // Properties.list shortens long values when it prints them, so this dump may not show
		  // full values.
		  p.list(System.out);
		}

}
