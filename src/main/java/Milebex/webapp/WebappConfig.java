package Milebex.webapp;

import java.io.File;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Stores configuration information for a Jetty webapp module,
 * as well as methods for setting up a webapp context.
 */
public class WebappConfig implements LifeCycle.Listener {
    /**
     * Holds a webapp's enum, port and base directory, and builds its WebAppContext.
     */
    private static Logger logger = LogManager.getLogger(WebappConfig.class);
    private EmbedJetty.Webapp appEnum;
    private int port;
    private String baseDir;

    /**
     * Instantiates a new instance of this class according to the specified webapp title enumerated value.
     *
     * @param appEnum One of the enumerated webapp titles
     * @param port The port for the webapp
     * @param baseDir The base directory for the webapp
     */
    WebappConfig(EmbedJetty.Webapp appEnum, int port, String baseDir) {
        this.appEnum = appEnum;
        this.port = port;
        this.baseDir = baseDir;
    }

    /**
     * Gets the enumerated webapp title.
     *
     * @return The enumerated webapp title
     */
    public EmbedJetty.Webapp getAppEnum() {
        return this.appEnum;
    }

    /**
     * Gets the port this webapp will use.
     * @return The port for this webapp
     */
    public int getPort() {
        return this.port;
    }


    /**
     * Creates and initialize a webapp context.
     *
     * @param contextPath The top-level path from which web resources will be served
     *
     * @return The initialized webapp context
     */
    @SneakyThrows
    WebAppContext createContext(String contextPath) {
        // the war file path is inspected/validated using this object
        File warFile = new File(System.getProperty("user.dir"), this.appEnum.warTitle + ".war");

        // check if file exists
        if (!warFile.exists()) {
            // The WAR is looked up in the process working directory, not baseDir; a missing file
            // fails startup.
            throw new RuntimeException(new StringBuilder("Webapp WAR file not found: ").append(warFile.toString()).toString());
        }

        logger.info(new StringBuilder("Initializing webapp ").append(this.appEnum.warTitle).toString());

        // initialize various webapp components
        WebAppContext context = new WebAppContext();
        context.setSessionHandler(new SessionHandler());
        context.setContextPath(contextPath);
        // A canonical path is used so the WAR location does not depend on relative segments.
        context.setWar(warFile.getCanonicalPath());
        context.setExtractWAR(true);
        // Extraction goes to baseDir/web/<warTitle>, the same tree Rx3000WebappConfig uses for its
        // data path.
        context.setTempDirectory(new File(this.baseDir+File.separator+"web", this.appEnum.warTitle));

        // A pending rebuild is honoured once: the flag is cleared on the shared enum, so only the
        // next context created discards its extracted files; later ones persist them.
        if (this.appEnum.rebuildFilesFlag) {
            this.appEnum.rebuildFilesFlag = false;
            context.setPersistTempDirectory(false);
        } else {
            context.setPersistTempDirectory(true);
        }

        return context;
    }

    /**
     * Adds subcontexts to the specified collection of handlers.
     *
     * @param contexts The set of "root" context handlers to which subcontexts may be added
     * @return The list of added subcontexts
     */
    List addSubcontexts(ContextHandlerCollection contexts) {
        // The base config adds no subcontexts; the shared immutable empty list is returned.
        return Collections.EMPTY_LIST;
    }

    /**
     * Removes subcontexts from the specified collection of handlers.
     *
     * @param contexts The set of "root" context handlers from which subcontexts may be removed
     */
    void removeSubcontexts(ContextHandlerCollection contexts) {
    }

    final String getBaseDir() {
        return this.baseDir;
    }

    /**
     * All listener callbacks are no-ops here; subclasses override the events they need.
     */
    @Override
    public void lifeCycleFailure(LifeCycle event, Throwable cause) {
    }

    @Override
    public void lifeCycleStarted(LifeCycle event) {
    }

    @Override
    public void lifeCycleStarting(LifeCycle event) {
    }

    @Override
    public void lifeCycleStopped(LifeCycle event) {
    }

    @Override
    public void lifeCycleStopping(LifeCycle event) {
    }
}
