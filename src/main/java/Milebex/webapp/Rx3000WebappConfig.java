/*
 * Configures the Rx3000 webapp on Jetty by building its WAR context and adding a "/data" servlet
 * subcontext handled by JsonEntityHandler. The WAR context's system-class list is narrowed from
 * all of javax to a few javax packages and two driver classes. createContext must run before
 * addSubcontexts, since it records the context path that the data subcontext is mounted under. The
 * class listens to the data context's lifecycle so it can destroy the context once
 * removeSubcontexts has stopped it.
 */
package Milebex.webapp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

public class Rx3000WebappConfig extends WebappConfig {
    private static Logger logger = LogManager.getLogger(Rx3000WebappConfig.class);
    private ServletContextHandler dataContext;
	private String contextPath;

    Rx3000WebappConfig(EmbedJetty.Webapp appEnum, int port, String baseDir) {
        super(appEnum, 0, baseDir);
    }

	@Override
	final WebAppContext createContext(String contextPath) {
		WebAppContext context = super.createContext(contextPath);
		this.contextPath = contextPath;

		// Let welcome files be served by servlets and redirect to them
		context.setInitParameter("org.eclipse.jetty.servlet.Default.welcomeServlets", "true");
		context.setInitParameter("org.eclipse.jetty.servlet.Default.redirectWelcome", "true");

		// Replace the blanket 'javax.' system class entry with specific javax packages
		List<String> systemClasses = new ArrayList<>();
		boolean foundPlainJavax = false;
		// Keeps every entry except the exact "javax." prefix and notes whether that prefix was
		// present.
		for (String systemClass : context.getSystemClasses()) {
        	if ( ! systemClass.equals("javax.")) {
        		systemClasses.add(systemClass);
        	} else {
        		foundPlainJavax = true;
        	}
        }
		// If Jetty's defaults lack "javax.", the actual list is logged and startup fails rather
		// than silently running with a different class split.
		if ( ! foundPlainJavax) {
			StringBuilder sb = new StringBuilder("System Classes:");
			for (String systemClass : context.getSystemClasses()) {
				sb.append("\n   ").append(systemClass);
			}
			logger.info(sb);
			throw new RuntimeException("'javax.' missing from system classes");
		}
		// Only these javax packages and the two driver classes are now loaded from the server
		// classpath; other javax classes can come from the WAR.
		systemClasses.addAll(Arrays.asList(

				"javax.el.",
				"javax.enterprise.",
				"javax.servlet.",
				"javax.xml.",

				"com.quanora.devicecomm.usb.driver.HobowareBridge",
				"com.quanora.devicecomm.usb.driver.MacUSBDriverXface"

		));

		context.setSystemClasses(systemClasses.toArray(new String[0]));

        return context;
    }

    @Override
    final List addSubcontexts(ContextHandlerCollection contexts) {
        // build paths for data folder/servlet
		StringBuilder sb = new StringBuilder(getBaseDir());
		sb.append(File.separator);
		sb.append("web");
		sb.append(File.separator);
		sb.append(getAppEnum().warTitle);
		sb.append(File.separator);
		sb.append("webapp");
		sb.append(File.separator);
		sb.append("resources");
		sb.append(File.separator);
		sb.append("data");
		// For baseDir "/opt/app" this yields "/opt/app/web/<warTitle>/webapp/resources/data" on a
		// Unix file separator.
		String dataPath = sb.toString();

		// initialize data path servlet
		dataContext = new ServletContextHandler(contexts, (contextPath == null ? "" : contextPath) + "/data", ServletContextHandler.SESSIONS);
		dataContext.setResourceBase(getBaseDir() + File.separator + "data");
		dataContext.setHandler(new JsonEntityHandler(dataPath));
		// Registering this listener is what lets lifeCycleStopped destroy the context after it
		// stops.
		dataContext.addLifeCycleListener(this);
		logger.info(new StringBuilder("Added subcontext ").append(dataContext).toString());

		List rv = new ArrayList(1);
		rv.add(dataContext);

        return rv;
    }

	@Override
	@SneakyThrows
	final void removeSubcontexts(ContextHandlerCollection contexts) {
		// The null check and the reset to null let this run again without stopping or removing a
		// handler twice.
		if (dataContext != null) {
			dataContext.stop();
			contexts.removeHandler(dataContext);
			logger.info(new StringBuilder("Removed subcontext ").append(dataContext).toString());
			dataContext = null;
		}
	}

	@Override
	public void lifeCycleStopped(LifeCycle event) {
		if (event instanceof ServletContextHandler) {
			ServletContextHandler context = (ServletContextHandler)event;
			// Only the data subcontext is destroyed; the listener is detached first so the
			// destroyed context sends no further callbacks here.
			if (context.equals(dataContext)) {
				logger.info(new StringBuilder("Destroying servlet context ").append(context).toString());
				context.removeLifeCycleListener(this);
				context.destroy();
			}
		}
	}
}
