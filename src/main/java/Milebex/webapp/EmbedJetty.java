package Milebex.webapp;

import Milebex.HOBOware;
import Milebex.OWinFoldersJna;
import Milebex.PreferencesDialog;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.Preferences;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Handles starting up and shutting down the embedded Jetty server
 * and the contexts of its webapps.
 */
public class EmbedJetty implements LifeCycle.Listener {
	
	private static Logger logger = LogManager.getLogger(EmbedJetty.class);
	
	private static EmbedJetty instance; // singleton

	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

	private Server server; // lazy-init
	private ContextHandlerCollection contexts = new ContextHandlerCollection();
	
	@Override
	@SneakyThrows
	public Object clone() {
		throw new CloneNotSupportedException(); // singleton
	}

	/**
	 * Returns the singleton, creating it on first use.
	 */
	public static synchronized EmbedJetty getInstance() {
		if (instance == null) { // lazyinit
			Properties sysProps = System.getProperties();
			// The logging property is set before the first instance exists, so that Jetty picks up
			// the Log4j2 logger class when it initialises.
			sysProps.setProperty("org.eclipse.jetty.util.log.class", "org.apache.logging.log4j.appserver.jetty.Log4j2Logger");
			instance = new EmbedJetty();
		}
		return instance;
	}
	
	private EmbedJetty() {
	}
	
	/**
	 * Stop the whole Jetty server if no webapps are running.
	 * @return true if shut down actually happened.
	 */
	public boolean stopIfIdle(){
		// A webapp counts as idle here if it was never created as well as if it is stopped, since
		// isRunning returns false for both.
		for(Webapp w : Webapp.values()){
			if(isRunning(w)){
				return false;
			}
		}
		stopServer();
		logger.info("Stopped webserver; no running webapps");
		return true;
	}
	
	/**
	 * Stop the Jetty server (all ports and contexts and webapps).
	 */
	@SneakyThrows
	public void stopServer(){
		if(server==null || !server.isRunning()){
			return;
		}
		server.stop();
		logger.info("Stopped webserver");
	}
	
	/**
	 * Stops the Jetty context, but not the server itself.
	 */
	@SneakyThrows
	public void stopWebapp(Webapp type){
		Handler webapp = null;
		if((webapp = findWebapp(type))==null){
			return;
		}
		WebAppContext wac = (WebAppContext) webapp;
		// Every context made by startWebapp carries its config under this attribute;
		// lifeCycleStopped clears it, so this must run before stop().
		WebappConfig webappConfig = ((WebappConfig)wac.getAttribute("com.quanora.config"));
		webappConfig.removeSubcontexts(contexts);
		// The temp directory is kept across the stop, so the extracted webapp files are not
		// deleted.
		wac.setPersistTempDirectory(true);
		webapp.stop();
		logger.info("Stopped webapp "+type);

		// Close the port if no webapps are using it:
		syncConnectors();
	}

	/**
	 * Creates the server and its connectors if necessary, then creates and starts the webapp's context.
	 * @throws IllegalStateException if the webapp already exists.
	 */
	@SneakyThrows
	public void startWebapp(Webapp webapp){
		if(server==null){
			logger.info("Creating Jetty web server");
			server = new Server();
			HandlerCollection handlers = new HandlerCollection();
			handlers.setHandlers(new Handler[] { contexts });
			server.setHandler(handlers);

			// Bind to all the ports that any of the webapps need:
			Set<Integer> ports = new HashSet<Integer>();
			for(Webapp w : Webapp.values()){
				// Configs are built for every webapp only to read their ports, so that all needed
				// connectors exist before the server's first start. RX3000 reports port 0, which
				// Jetty treats as any free port.
				ports.add(createWebappConfig(w).getPort());
			}
			for(Integer port : ports){
				// Port 0 or below skips the bind test, because a free port will be picked when the
				// connector starts.
				if(port>0) {
					try{
						// Bind test: skip ports that are already in use
						ServerSocket socket = new ServerSocket(port);
						socket.close();
					} catch (IOException e) {
						logger.warn("Connector not created for port "+port+"; failed bind test.");
						continue;
					}
				}

				ServerConnector connector = new ServerConnector(server);
				connector.setPort(port);
				server.addConnector(connector);
			}
		} else if(!server.isRunning()) {
			// A previously stopped server is started again:
			logger.info("Restarting stopped Jetty web server");
			server.start();
			logger.info("Restarted Jetty web server");
		}

		Handler existingContext = null;
		// findWebapp returns null whenever the server is not running, so on a server that is not
		// running this duplicate check never throws.
		if((existingContext = findWebapp(webapp))!=null){
			logger.error("Webapp already exists ...unexpected");
			throw new IllegalStateException("Webapp already exists: "+webapp);
		}

		logger.debug("Creating webapp "+webapp);
		WebappConfig webappConfig = createWebappConfig(webapp);
		WebAppContext webappContext = null;
		switch(webappConfig.getAppEnum()){
		case BELTARIX:
			webappContext = webappConfig.createContext(Brand.HNV_CONTEXT_PATH);
			break;
		case HOBOAPI:
			webappContext = webappConfig.createContext("/HOBOAPI");
			break;
		case RX3000:
			webappContext = webappConfig.createContext("/u40config");
			break;
		default:
			break;
		}
		// Registering this listener means that a later stop removes and destroys the context
		// through lifeCycleStopped.
		webappContext.addLifeCycleListener(this);
		contexts.addHandler(webappContext); // add it to collection

		webappContext.setServer(server);

		// Add and create any additional subcontext handlers the webapp may need:
		List<ContextHandler> subcontexts = webappConfig.addSubcontexts(contexts);

		// Save a reference to config on the webapp:
		webappContext.setAttribute("com.quanora.config", webappConfig);  // config value access
		
		if (server.isRunning()){
			// Hot deploy the webapp and its subcontexts:
			if ((existingContext = findWebapp(webapp)) != null) {
				existingContext.stop();
				existingContext.start();
				for (ContextHandler subcontext : subcontexts) {
					subcontext.stop();
					subcontext.start();
					subcontext.setAvailable(true);
				}
			} else {
				logger.error("Can't hot deploy webapp "+webapp);
			}
		}
		
		logger.info("Started webapp "+webapp);

		// On the first start, the server start also starts the new context and subcontexts that
		// were just added to the collection.
		if (!server.isRunning()) {
			logger.info("Starting Jetty web server");
			server.start();
			logger.info("Started Jetty web server");
		}
		
        // Connectors for ports that no running webapp uses are stopped, so only the ports in use
        // stay open.
        syncConnectors();
	}
	
	/**
	 * @return true if the webapp is created and running.
	 */
	public boolean isRunning(Webapp type){
		Handler webapp = null;
		if((webapp = findWebapp(type))==null){
			return false;
		}
		return webapp.isRunning();
	}

	/**
	 * Convenience method to get the full WebAppContext Handler, if it exists.
	 * @return null if the server is not running or the webapp is not found.
	 */
	public Handler findWebapp(Webapp type){
		if(server==null || !server.isRunning()){
			return null;
		}
		for(Handler webapp : contexts.getChildHandlersByClass(WebAppContext.class)){
			WebappConfig config = (WebappConfig)((WebAppContext) webapp).getAttribute("com.quanora.config");
			if(config.getAppEnum()==type) {
				return webapp;
			}
		}
		return null;
	}

	/**
	 * Convenience method to return the port a running Webapp's connector is actually bound to.
	 * @return Returns null if the Webapp is not currently running or has no connector.
	 */
	public Integer getRealPort(Webapp type){
		// Find the port configured for the webapp:
		Handler webapp = null;
		// The port checked here is the configured one; for a configured 0 the local port returned
		// below is the one actually picked.
		if((webapp = findWebapp(type))==null || !((WebAppContext) webapp).isRunning()){
			return null;
		}
		int port = ((WebappConfig)((WebAppContext) webapp).getAttribute("com.quanora.config")).getPort();
		
		// Find the connector that was created for that port:
		ServerConnector connector = null;
		if(server==null || server.getConnectors()==null){
			;
		} else {
			Connector[] connectors = server.getConnectors();
			for(int c=0;c<connectors.length;c++){
				ServerConnector sc = (ServerConnector)connectors[c];
				if(sc.getPort()==port){
					connector = sc;
					break;
				}
			}
		}
		
		// No connector exists if the port failed its bind test:
		if(connector==null){
			return null;
		}
		
		// Return the actual port that the connector is on:
		return connector.getLocalPort();
	}

	@Override
	public void lifeCycleFailure(LifeCycle lifecycle, Throwable cause) {
	}

	@Override
	public void lifeCycleStarted(LifeCycle lifecycle) {
	}

	@Override
	public void lifeCycleStarting(LifeCycle lifecycle) {
	}

	@Override
	public void lifeCycleStopped(LifeCycle lifecycle) {
		if(lifecycle instanceof WebAppContext){
			WebAppContext wac = (WebAppContext) lifecycle;
			logger.info("Destroying webapp "+wac);
			// Clearing the attribute means that any later findWebapp or syncConnectors pass that
			// meets this context before its removal would fail on the cast result.
			wac.setAttribute("com.quanora.config", null); // garbage collect it
			
			// Destroy it, so it is gone from the ContextHandlerCollection:
			contexts.removeHandler(wac);
			
			wac.removeLifeCycleListener(this); // garbage collect this
			wac.destroy();
		}
	}

	@Override
	public void lifeCycleStopping(LifeCycle lifecycle) {
	}
	
	/*
	 * Creates the configuration of a webapp with its port and base folder.
	 */
	private static WebappConfig createWebappConfig(Webapp webapp){
		WebappConfig ret = null;
		
		String parentPath;
		switch (webapp){
		case BELTARIX:
			parentPath = getAppDataFolder()+File.separator+"cosmos";
			ret = new BeltarixWebappConfig(webapp, BeltarixWebappConfig.getPortPreference(), parentPath);
			break;
		case HOBOAPI:
			parentPath = getAppDataFolder()+File.separator+"cosmos";
			// HOBOAPI shares the BELTARIX port preference and its "cosmos" folder, so both webapps
			// sit behind a single connector.
			ret = new WebappConfig(webapp, BeltarixWebappConfig.getPortPreference(), parentPath);
			break;
		case RX3000:
			parentPath = getAppDataFolder()+File.separator+"orion";
			ret = new Rx3000WebappConfig(webapp, 0, parentPath);
			break;
		}
		return ret;
	}
	
	/**
	 * Starts the connectors on ports used by running webapps and stops the rest.
	 */
	@SneakyThrows
	private void syncConnectors(){
		if(server== null || !server.isRunning()){
			return;
		}
		logger.debug("Syncing connectors/ports to running webapps...");
		Set<Integer> ports = new HashSet<Integer>();
		for(Handler webapp : contexts.getChildHandlersByClass(WebAppContext.class)){
			if(((WebAppContext)webapp).isRunning()){
				WebappConfig wc = (WebappConfig)(((WebAppContext) webapp).getAttribute("com.quanora.config"));
				int port = wc.getPort(); 
				ports.add(port);
			}
		}
		// Manage the running connection pool to only include connectors on used ports:
		Connector[] connectors = server.getConnectors();
		for(int c=0;c<connectors.length;c++){
			ServerConnector sc = (ServerConnector) connectors[c];
			Integer serverPort = sc.getPort();
			if(ports.contains(serverPort)){
				sc.start();
				logger.debug("Ensured connector is started for port "+serverPort);
			} else {
				sc.stop();
				logger.debug("Ensured connector is stopped for port "+serverPort);
			}
			
		}
		logger.debug("Synced connectors/ports to running webapps.");
	}

	/**
	 * Returns the per-user application data folder for this platform.
	 */
	private static String getAppDataFolder(){
		String strLogsFolderPath =  "AppData" + File.separator + "Local" + File.separator + Brand.COMPANY_NAME_FOLDER_NOSPACES;
		if(System.getProperty("os.name").equals("Mac OS X")){
			strLogsFolderPath = "Documents" + File.separator + Brand.COMPANY_NAME_FOLDER_NOSPACES;
		}
		// These checks run in order and the last match wins; any OS name not listed keeps the
		// AppData layout.
		if(System.getProperty("os.name").equals("Windows XP")){
			strLogsFolderPath = "Application Data" + File.separator + Brand.COMPANY_NAME_FOLDER_NOSPACES;
		}
		if(System.getProperty("os.name").equals("Linux")){
			strLogsFolderPath = ".example_vendor";
		}
		// On Windows the home folder comes from OWinFoldersJna rather than "user.home".
		if(OnsetSystem.isWindoze()){
			strLogsFolderPath = OWinFoldersJna.getUserHomeFolder() + File.separator + strLogsFolderPath;
		} else {
			strLogsFolderPath = System.getProperty("user.home") + File.separator + strLogsFolderPath;
		}
		return strLogsFolderPath;
	}

	/**
	 * The possible locally running webapps.
	 */
	public enum Webapp {

		BELTARIX("BeltaRixWeb"),
		HOBOAPI("HOBOAPI"),
		RX3000("PresentationLayer-HOBOwareJava7");

		public final String warTitle;
		/**
		 * Every constant starts with this mutable flag set to true; its state is shared by the
		 * whole JVM.
		 */
		public boolean rebuildFilesFlag;
		
		private Webapp(String strWarTitle){
			this.warTitle = strWarTitle;
			this.rebuildFilesFlag = true;
		}
	}

}
