package Milebex;

import RalreVan.OnsetSystem;

import interfaces.ApplicationInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.JOptionPane;

/**
 * run() does a delayed background check; WebUpdater also calls checkWebForUpdates directly on its
 * own thread. The constructor ignores its argument.
 */
public class OQueryForUpdate extends Thread {
    protected OQueryForUpdate(WebUpdater theParent){
    }

   /**
    * Waits, then checks for updates and passes the result to the main frame.
    */ 
    @Override
    public void run(){
        String l_sResponse = null ;
        try{
            // Waits 300000 ms (5 minutes) first; an interrupt lands in the general handler and no
            // query is made.
            Thread.sleep(300000L) ;
            l_sResponse = checkWebForUpdates() ;
            if(l_sResponse == null) {
            	WebUpdater.log.error(
					"Acme web site is unavailable - probable cause is no connection to Internet"
				);
				return ;
			}
            // An empty line from the server means no update, so nothing is passed on.
            if (l_sResponse.length() <= 0) {
            	WebUpdater.log.error("No update URL received from Acme web site");
            	return ;
            }
			WebUpdater.log.debug("Passing the update URL to MilebexFrame, URL=" + l_sResponse);
			
            // The raw response is handed over, including any '&'-separated tokens.
            ApplicationInterface.useInstance().getMainApplication().getFrame().displayUpdateCheckMessage(l_sResponse) ;                
        }catch(Exception ex){
            WebUpdater.log.error("General exception from OQueryForUpdate, = " +
                (ex.getMessage()==null ? "":ex.getMessage()), ex);
            return ;
        }
    }
    



    /** 
	 * Sends a request to the HOBOware web servers to see if any
     * updates are available and if so returns a URL to a
     * web page with more details
     * @return  URL of a web page if active, "" if no update available, null if
     * cannot contact web servers. More than one token separated by special
     * char '&' may be returned if new components available. In that case:
     * first:token = true if tool components have been updated, second token = true if
     * wizard components have been updated and third and fourth are URL and text.
     */
    public String checkWebForUpdates(){
		BufferedReader l_BufferedReaderResponse ;
		String	     l_sOSIdStringFragment = "",
                   l_sResponse = null ,
                   l_sApplicationVersion = "",
                   l_sBigQueryString,
				   l_sBaseURLString = null,
				   l_sLiteOrPro;
		int        l_iTimeoutMs = 0  ;
		
		try{
			// platform=
			if(OnsetSystem.isMacintosh()){
				l_sOSIdStringFragment += "mac" ;
			} else if(OnsetSystem.isWindoze()){
				l_sOSIdStringFragment += "windows" ;
			} else {
				l_sOSIdStringFragment += "linux";
			}     
			
			// ver=
			String	alt_APP_VERSION = System.getProperty("hoboware.webupdates.test.appversion", "default").trim();
			
			 // Be sure the string is in the correct format
			Pattern pattern = Pattern.compile("[0-9]{1,2}\\.[0-9]{1,2}\\.[0-9]{1,3}");
			// Accepts 1-2, 1-2 and 1-3 digit groups: "3.7.12" matches, "3.7" and "10.100.1" do
			// not, and those fall back to the real version.
			Matcher matcher = pattern.matcher(alt_APP_VERSION);
			
			// If version string not in correct format or is the default, use
			//   the application version instead
			if (alt_APP_VERSION.equals("default") || !matcher.matches())
				l_sApplicationVersion = Milebex.getApplicationVersion();
			else l_sApplicationVersion = alt_APP_VERSION;
			
			/*
			 * URL and timeout
			 * 	=============
			 */
			 
			String alt_UPDATES_URL = System.getProperty("hoboware.webupdates.test.url", "").trim();
			// Values equal to either test constant are dropped and the production address is used.
			// Any other non-empty value replaces the base and must end in '?' or '&'.
			if (alt_UPDATES_URL.equals(WebUpdater.ALT_TEST_UPDATES_URL) ||
				alt_UPDATES_URL.equals(WebUpdater.OLD_TEST_UPDATES_URL))
				alt_UPDATES_URL = null;
			
			// default value is the production URL
			l_sBaseURLString = WebUpdater.UPDATES_URL;
			
			// Override using private mechanism if set
			if (alt_UPDATES_URL != null && alt_UPDATES_URL.length() > 0)
				l_sBaseURLString = alt_UPDATES_URL + "action=" + WebUpdater.UPDATE_ALL_ACTION + "&platform=" + l_sOSIdStringFragment + "&ver=" + l_sApplicationVersion ;
			else l_sBaseURLString = l_sBaseURLString + "action=" + WebUpdater.UPDATE_ALL_ACTION + "&platform=" + l_sOSIdStringFragment + "&ver=" + l_sApplicationVersion ;
			
			
			// determine if hoboware is pro or lite, added edition=lite or edition=pro
			if (HOBOware.isLiteVersion()) {
				l_sLiteOrPro = "lite";
			} else {
				l_sLiteOrPro = "pro";
			}
			
			l_sBaseURLString = l_sBaseURLString + "&edition=" + l_sLiteOrPro;
			
			//** LOCALE **//
			// Add language tag to query with the set of languages we support.
			// English unless English help is turned off and the system locale is French
			String theLangFragment = "en_US";
			// English is used unless the property is exactly "false"; even then, French is chosen
			// only when the default locale's language contains "FR".
			boolean bUseEnglish = !System.getProperty("hoboware.use.english.help","").equals("false");
			
			// If not necessary to use English, see if French is set
			if (!bUseEnglish)	{
				Locale theLocale = Locale.getDefault();
				String sysLocale = theLocale.getLanguage().toUpperCase();
				if (sysLocale.contains("FR"))	theLangFragment = "fr_FR";
			}
			
			WebUpdater.log.debug("Locale string set to: " + theLangFragment);
			
			// Construct the address query string here
			l_sBigQueryString = l_sBaseURLString + ("&tools=") ;
				
    		// Tools are sent as name:version joined by '%', e.g. "tools=a:1.0%b:2.1"; the last
    		// character is cut off to drop the final '%'.
    		ArrayList<OTool> toolList = ApplicationInterface.useInstance().getMainApplication().getFrame().getToolList() ;
            if(toolList != null && toolList.size() > 0){
                for(ListIterator listIterator = toolList.listIterator(); listIterator.hasNext();){
                    OTool nextTool = (OTool) listIterator.next() ;
                    // A tool that throws is logged and left out; the query still goes ahead.
                    try{
						String toolString = nextTool.getUpdateQueryName() + ":" + nextTool.getToolVersion() + "%";
						l_sBigQueryString = l_sBigQueryString + toolString ;
                    } catch(Exception ex){
                        WebUpdater.log.error(
							"Tool threw an exception from either query name or version", 
							ex
						);
					}
                }
                l_sBigQueryString = l_sBigQueryString.substring(0, l_sBigQueryString.length() - 1) ;
            }
            
			l_sBigQueryString = l_sBigQueryString + ("&da=");
			// Unlike tools, one processor throwing aborts the whole query, which returns null.
			ArrayList<OProcessor> processorList = ApplicationInterface.useInstance().getMainApplication().getFrame().getProcessorList() ;
			if(processorList != null && processorList.size() > 0){
                for(ListIterator listIterator = processorList.listIterator(); listIterator.hasNext();){
                    OProcessor nextTool = (OProcessor) listIterator.next() ;
                    String processorString = nextTool.getUpdateQueryName() + ":" + nextTool.getVersion() + "%";
                    l_sBigQueryString = l_sBigQueryString + processorString ;
                }
                l_sBigQueryString = l_sBigQueryString.substring(0, l_sBigQueryString.length() - 1);
            }
			
			// Add the language tag
			l_sBigQueryString = l_sBigQueryString + "&language=" + theLangFragment;
 	
 			// Write full Update URL to the log for debug purpose.	
			WebUpdater.log.debug("Check-for-updates URL = " + l_sBigQueryString);

			URL url = new URL(l_sBigQueryString);
			
			// Timeout used both to connect and to read the data
			l_iTimeoutMs = 
				Math.abs(Integer.parseInt(System.getProperty("hoboware.webupdates.timeout", "20000").trim()));
			
			int l_iTimeoutConnect = l_iTimeoutMs, 
			    l_iTimeoutDataRead = l_iTimeoutMs ;
			// The cast needs an https address; an http override throws ClassCastException, and the
			// general handler turns that into null.
			HttpsURLConnection urlConn = (HttpsURLConnection) url.openConnection();
	        urlConn.setConnectTimeout(l_iTimeoutConnect);
	        urlConn.setReadTimeout(l_iTimeoutDataRead);
	        urlConn.setAllowUserInteraction(false);
	        urlConn.setDoOutput(true); 
	        
	        // Only the first line of the reply is read; any further lines are ignored.
	        InputStream response = urlConn.getInputStream();
	        InputStreamReader streamReader = new InputStreamReader(response);
	        BufferedReader br = new BufferedReader(streamReader);;
			
			// We only expect one line returned by the URL.
			l_BufferedReaderResponse = br;
			// Write the response to a string for return
			l_sResponse = l_BufferedReaderResponse.readLine() ;
			
			//close the input stream
			l_BufferedReaderResponse.close() ;
			// null means the stream ended before any line arrived.
			if(l_sResponse == null){
				WebUpdater.log.error("No HTTP data received from the web server");
				return null;
			}
			
			WebUpdater.log.debug("Check-for-updates response = " + l_sResponse);
        } catch(MalformedURLException ex){
            WebUpdater.log.error("Malformed URL exception from OQueryForUpdate, = " +
            	(ex.getMessage()==null ? "":ex.getMessage()), ex);
            return null ;
        } catch(IOException ex){
        	// notify user of update connection timeout
        	JOptionPane.showMessageDialog(null, WebUpdater.uimessageBundle.getString("timeout.accessing.website"),
		    							  WebUpdater.uimessageBundle.getString("timeout.title"), JOptionPane.ERROR_MESSAGE);
        	
        	// Only I/O failures, timeouts included, also show the user a dialog, even when the
        	// check runs on the background thread.
        	WebUpdater.log.error("I/O exception from OQueryForUpdate, = " +
        			(ex.getMessage()==null ? "":ex.getMessage()), ex);
            return null;
        } catch(Exception ex){
            WebUpdater.log.error("General exception from OQueryForUpdate, = " +
                (ex.getMessage()==null ? "":ex.getMessage()), ex);
            return null ;     
        }
        // This can be "" if the server sent an empty line.
        return l_sResponse ;
    }
	
	    /**
     * Sends a request similar to the above, but only checks for an HOBOware update, not tools
     * @return URL to a download page if active, "" if no update available, null
     * if cannot contact web servers
     */
    public String checkWebForHOBOwareUpdate()
    {
    	String httpReponse = null,
			    osCode = null,
			    queryString = "https://www.acme.example/hoboware?action=query&platform=",
			    results[] = null;
    	URL l_URL;
    	int serverVersion=0, clientVersion;
		
		try {
			if (OnsetSystem.isMacintosh())
				osCode = "mac";
			else if (OnsetSystem.isWindoze())
				osCode = "windows";
			else osCode = "linux";
			
			queryString += osCode + "&ver=";
			queryString += Milebex.getApplicationVersion();
			l_URL = new URL(queryString);
			// No connect or read timeout is set on this connection, unlike the query above.
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(l_URL.openStream()));
			
			
			// In response to this, the server returns 2 results separated by &
			//	result[0] = Latest client version available
			//  result[1] = URL of information on web (only if a new version exists)
			httpReponse = bufferedreader.readLine();
			bufferedreader.close();
			
			if (httpReponse == null)	{
				WebUpdater.log.error("No HTTP data received from the web server");
				return null;
			}
		} catch(MalformedURLException mue) {	
			WebUpdater.log.error("Malformed URL exception from OQueryForUpdate, = " +
                (mue.getMessage() == null ? "":mue.getMessage()), mue);
			return null;
	    }  catch(IOException ioe) {	
	    	WebUpdater.log.error("I/O exception from OQueryForUpdate, = " +
               	(ioe.getMessage() == null ? "":ioe.getMessage()), ioe);
			return null;
	    } catch(Exception e) {
            WebUpdater.log.error("General exception from OQueryForUpdate, = " +
                (e.getMessage()==null ? "":e.getMessage()), e);
            return null;
	    }
	    
	    
	    // Ugly addition: we have to see if the version available is more
	    // than the already-loaded one.  use split
	    try	{
	    	// serverVersion stays 0 when the first token is empty, so the comparison below returns
	    	// "" for any non-negative client version.
	    	results = httpReponse.split("&");
	    	if (results[0].length() > 0)
	    		serverVersion = OnsetSystem.removeTheChars(results[0], '.');
	    } catch (Exception wAs){
	    	WebUpdater.log.error("Error in processing the version string received from the web server ", wAs);
	    	return "";
	    }
	    
	    try		{
	    	clientVersion = Milebex.getApplicationVersionAsInt();
	 		if (serverVersion <= clientVersion)	return "";
	 		
	 		// Just a last precaution to make sure the string received (minus the version number) starts with 'http'
	 		if (results[1].length() <= 0) return null; 
	 		WebUpdater.log.debug("String received from web server = " + results[1]);
	 		if (!results[1].startsWith("http")) return "";
	 		return results[1];
	    } catch (Exception ex)	{
	    	WebUpdater.log.error("Error in Milebex.Milebex.getApplicationVersionAsInt() ", ex);
	       	return "";
	    }
    }
    
	    
}
