/*
 * Configures the BeltaRix Viewer webapp in the embedded Jetty server. It turns on welcome-file
 * handling for the main context and adds static-file contexts at /map and, when the user has set
 * an import folder, at /data. EmbedJetty calls createContext, then addSubcontexts, and later calls
 * removeSubcontexts when it stops the webapp. The two handler fields carry state between those
 * calls. Stopping either handler fires lifeCycleStopped here, which destroys it.
 */
package Milebex.webapp;

import Milebex.HOBOware;
import Milebex.PreferencesDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Contains specific behaviour for BeltaRix Viewer's subcontext handlers.
 */
public class BeltarixWebappConfig extends WebappConfig {
	private static Logger logger = LogManager.getLogger(BeltarixWebappConfig.class);

	/**
	 * Set in addSubcontexts and read on removal and in lifeCycleStopped; dataHandler stays null
	 * when no import folder is configured, which the null checks on removal handle.
	 */
	private ServletContextHandler mapHandler;
	private ServletContextHandler dataHandler;

	BeltarixWebappConfig(EmbedJetty.Webapp webappEnum, int port, String strParentPath) {
		super(webappEnum, port, strParentPath);
	}

	@Override
	final WebAppContext createContext(String context) {
		WebAppContext webappContext = super.createContext(context);

		// Serve and redirect to the welcome file:
		webappContext.setInitParameter("org.eclipse.jetty.servlet.Default.welcomeServlets", "true");
		webappContext.setInitParameter("org.eclipse.jetty.servlet.Default.redirectWelcome", "true");

		return webappContext;
	}

	/**
	 * Create any mapping required to host the map folder and the user's data folder:
	 */
	@Override
	final List<ContextHandler> addSubcontexts(ContextHandlerCollection contexts){
		// The map folder under the webapp base directory is created if it is missing, before it
		// becomes the /map resource base.
		String mapResourceBase = getBaseDir()+File.separator+"map";
		File mapResourceFolder = new File(mapResourceBase);
		if(!mapResourceFolder.exists()){
			mapResourceFolder.mkdirs();
		}

		mapHandler = new ServletContextHandler(contexts, "/map", ServletContextHandler.SESSIONS);
		mapHandler.setResourceBase(mapResourceBase);
		ResourceHandler mapResourceHandler = new ResourceHandler();
		mapHandler.setHandler(mapResourceHandler);
		// catch lifecycle stop destruction:
		mapHandler.addLifeCycleListener(this);
		contexts.addHandler(mapHandler);
		
		// EmbedJetty stops and restarts each handler returned here when it hot-deploys into a
		// server that is already running.
		List<ContextHandler> ret = new ArrayList<ContextHandler>();
		ret.add(mapHandler);

		// Any automatic file import folder configured by the user in the prefs:
		String dataResourceBase = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).get("add_local_file_location", PreferencesDialog.strADD_LOCAL_FILE_LOCATION);
		// The preference falls back to PreferencesDialog.strADD_LOCAL_FILE_LOCATION; only a
		// non-null, non-empty value creates the /data context.
		if(dataResourceBase!=null && !dataResourceBase.isEmpty()){
			dataHandler = new ServletContextHandler(contexts, "/data", ServletContextHandler.SESSIONS);
			dataHandler.setResourceBase(dataResourceBase);
			ResourceHandler resourceHandler = new ResourceHandler();
			dataHandler.setHandler(resourceHandler);
			// catch lifecycle stop destruction:
			dataHandler.addLifeCycleListener(this);
			contexts.addHandler(dataHandler);
			
			ret.add(dataHandler);
		}
		return ret;
	}
	
	@Override
	@SneakyThrows
	final void removeSubcontexts(ContextHandlerCollection contexts){
		// Each handler is stopped before it is removed; stopping fires lifeCycleStopped below,
		// which destroys it, and SneakyThrows lets checked exceptions from stop escape unchecked.
		if(mapHandler!=null){
			mapHandler.stop();
			contexts.removeHandler(mapHandler);
		}
		if(dataHandler!=null){
			dataHandler.stop();
			contexts.removeHandler(dataHandler);
		}
	}

	public static int getPortPreference() {
		String strPort = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).get("hnv.port", "8080");
		// The preference is a string that defaults to 8080, which EmbedJetty uses for both
		// BELTARIX and HOBOAPI; a non-numeric value such as 80a makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(strPort);
	}

	@Override
	public void lifeCycleStopped(LifeCycle lifecycle) {
		if(lifecycle instanceof ServletContextHandler){
			ServletContextHandler dataMapcontext = (ServletContextHandler) lifecycle;
			// Only the two handlers created by this config are destroyed; the listener is removed
			// first so that the stopped handler no longer refers to this config.
			if(dataMapcontext.equals(mapHandler)
					|| dataMapcontext.equals(dataHandler)){
				logger.info("Destroying servlet context "+dataMapcontext);
				dataMapcontext.removeLifeCycleListener(this); // garbage collect this
				dataMapcontext.destroy();
			}
		}
	}

}
