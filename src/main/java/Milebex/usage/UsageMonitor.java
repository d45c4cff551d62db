/*
 * Records feature-usage events through one static analytics SDK instance. startMonitor creates,
 * configures and starts the SDK on release-candidate builds, then records the license type and the
 * operating system name, version and bit size. Each tracking method with a body forwards to the
 * SDK only while the shared instance exists, so calls made before startMonitor or after
 * stopMonitor are dropped. stopMonitor stops the SDK with a bounded flush time and clears the
 * instance.
 */
package Milebex.usage;

import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.utilities.system.ApplicationUtilities;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import com.revulytics.rui.sdk.RUIProtocol;
import com.revulytics.rui.sdk.RUISDK;
import com.revulytics.rui.sdk.core.SDKImpl;

import java.util.Map;

import javax.swing.JOptionPane;

public class UsageMonitor
{
    /**
     * Shared by all methods; null means analytics is off, either before a successful start or
     * after stopMonitor.
     */
    private static RUISDK sdk = null;

    public static void startMonitor() {
        // On builds without the release-candidate flag, sdk stays null and every tracking call
        // does nothing.
        if (sdk == null && HOBOware.RELEASE_CANDIDATE) {
            sdk = new SDKImpl(false);
            if (sdk != null) {//init data
                String LogFileFolderString = OnsetSystem.getLogFileFolderString();
                String appID = "YOUR_APP_ID";
                String product = Brand.PRODUCT_NAME;
                String hostname = "63692.tbnet1.com";
                String secretKey = "YOUR_SECRET_KEY";
                RUIProtocol protocol = RUIProtocol.HTTP_PLUS_ENCRYPTION;

                // Configuration and product data are set before startSDK, and the first events are
                // tracked only after it.
                sdk.createConfig(LogFileFolderString, appID, product, hostname, protocol, secretKey, false, false);

                // Edition label sent as product data: Pro when the license key reports pro,
                // otherwise Free.
                String test = "Free";
                if (HOBOware.LICENSE_KEY.isPro()) test = "Pro";
                // Built as language_country from JVM properties, so en and US give en_US.
                String locale = System.getProperty("user.language") + "_" + System.getProperty("user.country");
                String verStr = Milebex.getApplicationVersion();
                String build = Milebex.getBuildNumber();
                // Strips one leading underscore, so a build of _1234 is sent as 1234.
                if (build.startsWith("_")) build = build.substring(1);
                sdk.setProductData(test, locale, verStr, build);

                sdk.startSDK();

                // The first matching test decides the label, so a key that reports both trial and
                // pro is recorded as Trial; Unknown is sent only when every test fails on a valid
                // key.
                if (HOBOware.LICENSE_KEY.isTrial()) {
                    UsageMonitor.trackCategorizedFeature("HOBOwareApplicationType", "Trial");
                }
                else if (HOBOware.LICENSE_KEY.isLite()) {
                    UsageMonitor.trackCategorizedFeature("HOBOwareApplicationType", "Free");
                }
                else if (HOBOware.LICENSE_KEY.isExpired()) {
                    UsageMonitor.trackCategorizedFeature("HOBOwareApplicationType", "Expired");
                }
                else if (HOBOware.LICENSE_KEY.isNewInstallation()) {
                    UsageMonitor.trackCategorizedFeature("HOBOwareApplicationType", "NewInstallation");
                }
                else if (HOBOware.LICENSE_KEY.isRetrial()) {
                    UsageMonitor.trackCategorizedFeature("HOBOwareApplicationType", "ReTrial");
                }
                else if (HOBOware.LICENSE_KEY.isPro()) {
                    UsageMonitor.trackCategorizedFeature("HOBOwareApplicationType", "Pro");
                }
                else if (!HOBOware.LICENSE_KEY.isValid()) {
                    UsageMonitor.trackCategorizedFeature("HOBOwareApplicationType", "Invalid");
                }
                else {
                    UsageMonitor.trackCategorizedFeature("HOBOwareApplicationType", "Unknown");
                }

                if (OnsetSystem.isWindoze()) {
                	String osVers;
                	// On Windows, os.name is sent with spaces and dots replaced by underscores, so
                	// Windows 7 becomes Windows_7. Only a JVM older than 1.8.0_60 that reports
                	// os.version 10.0, under a name other than Windows Server 2016, sends the
                	// fixed Windows_10.
                	if (ApplicationUtilities.isJvmAtLeastVersion("1.8.0_60") || (System.getProperty("os.name").equals("Windows Server 2016")) || !(System.getProperty("os.version").equals("10.0"))) {
                		osVers = System.getProperty("os.name").replaceAll("[ \\.]", "_");
                	}
                	else {
                		osVers = "Windows_10";
                	}
                    UsageMonitor.trackCategorizedFeatureText("OperatingSystem", "NameAndVersion", osVers);
                }
                else {
                    // Joins name and version with underscores; with Mac OS X and version info
                    // 10.15.7 the text is Mac_OS_X_10_15_7.
                    UsageMonitor.trackCategorizedFeatureText("OperatingSystem", "NameAndVersion", System.getProperty("os.name").replaceAll(" ", "_") + "_" + OnsetSystem.getOperatingSystemVersionInfo().replaceAll("\\.", "_"));
                }
                
                UsageMonitor.trackCategorizedFeatureText("OperatingSystem", "Bitsize", OnsetSystem.getProcessorBitSize());

            } else
                JOptionPane.showMessageDialog(null, "Error enabling Analytics");
        }
    }

    public static void trackFeature(String feature) {
        if (sdk != null)
            sdk.trackEvent("Feature String", feature);
    }

    public static void stopMonitor() {
        int flushTime = 5;
        // The property overrides the default of 5. A non-integer falls back to 5, a negative value
        // becomes -1 and anything above 15 becomes 15, so 30 gives 15 and -7 gives -1.
        String stopSyncTime = System.getProperty("hoboware.analytics.stop.sync.time", "default").trim();
        if (!stopSyncTime.equals("default")) {
            try {
                flushTime = Integer.parseInt(stopSyncTime);
            }
            catch(NumberFormatException ex) {
                flushTime = 5;
            }
            if (flushTime < 0) {
                flushTime = -1;
            }
            else if (flushTime > 15) {
                flushTime = 15;
            }
        }
        if (sdk != null) {
            sdk.stopSDK(flushTime);
            // Clearing sdk turns later tracking calls into no-ops and lets startMonitor create a
            // fresh instance.
            sdk = null;
        }
    }

    public static void trackException(Throwable e, String msg, Object... args) {
        
    }

    public static void trackException(Throwable e, String msg) {
        
    }

    public static void trackException(Throwable e) {
        
    }
    
	public static void trackFeatureList(java.lang.String[] featurelist) {
    	if (sdk != null)    		
	 	    for (String f : featurelist)
	 	        trackFeature(f);		    
	}
	
	public static void trackFeatureValue(java.lang.String feature, long value) {
    	// The long is widened to double, so values beyond 2^53 can lose their lowest digits.
    	if (sdk != null)
    	    sdk.trackEventNumeric("Numeric Feature", feature, new Long(value).doubleValue());
	}
	
	public static void trackFeatureText(java.lang.String feature, java.lang.String text) {
    	if (sdk != null)
    	    sdk.trackEventText("Text Feature", feature, text);
	}	
	
	public static void trackFeatureList(java.lang.String category, java.util.List kv) {
    	// Sends the caller's category as the event name under the fixed category Customer List.
    	if (sdk != null)
    	    sdk.trackEventCustom("Customer List", category, kv);
	}    
	
	public static void trackCategorizedFeatureList(java.lang.String category, java.lang.String[] featureList) {
    	// Sends one plain event per entry, all under the same category.
    	if (sdk != null)
            for (String f : featureList)
            	trackCategorizedFeature(category, f);
    }

	public static void trackCategorizedFeature(java.lang.String category, java.lang.String method) {
    	if (sdk != null)    		
    	    sdk.trackEvent(category, method);
	}

	public static void trackCategorizedFeatureValue(java.lang.String category, java.lang.String feature, long value) {
    	if (sdk != null)    		
    	    sdk.trackEventNumeric(category, feature, new Long(value).doubleValue());
	}
	
	public static void trackCategorizedFeatureText(java.lang.String category, java.lang.String feature, java.lang.String text) {
    	if (sdk != null)    		
    	    sdk.trackEventText(category, feature, text);
	}
	
	public static void trackCategorizedFeatureList(java.lang.String category, java.lang.String feature, java.util.List list) {
    	if (sdk != null)    		
    	    sdk.trackEventCustom(category, feature, list);
	}
	
	public static void trackExceptionRawMessage(java.lang.String installationId, java.lang.String version, java.lang.String summary, java.lang.String rawMessages) {
		
	}
    
	/**
	 * Unlike the long-valued variants, this passes the double through unchanged.
	 */
	public static void trackCategorizedFeatureDouble(java.lang.String category, java.lang.String feature, double text) {
    	if (sdk != null)    		
    	    sdk.trackEventNumeric(category, feature, text);
	}

	public static void trackFeatureStop(String feature) {
		
	}

	public static void trackFeatureCancel(String feature) {
		
	}

	public static void setInstallationInfo(String method) {
		
	}

	public static void setInstallationInfo(String string, Map<String, ?> instrumentTypes) {
		
	}
    
}
