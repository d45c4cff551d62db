/*
 * Replaces the live Log4j configuration at runtime with a fresh one from
 * OnsetConfigurationFactory. The new configuration either forces one level on the application
 * loggers or restores property-based levels, and in both cases attaches the debug console when a
 * system is given. levelStringToObj turns numeric level strings into Log4j levels.
 */
package Milebex;

import RalreVan.OnsetSystem;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;

/**
 * Helpers for rebuilding the Log4J configuration at runtime, for example:
 * 
 * <code>OnsetLogging.setDebugConsole(this.onsetSystem)</code>
 */

public class OnsetLogging {
	
	private OnsetLogging() {}
	
	/**
	 * The whole configuration is rebuilt rather than adjusted, so passing a null system drops the
	 * debug console; synchronized keeps two rebuilds from interleaving.
	 */
	public static synchronized void setLoggingLevel(int newDebugLevel, OnsetSystem system) {
		Level debugLevel = levelStringToObj(String.valueOf(newDebugLevel));

		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		Configuration config = ctx.getConfiguration();

		// Make the new config
		ConfigurationBuilder builder = OnsetConfigurationFactory.newConfigurationBuilder();
		Configuration newConfig = OnsetConfigurationFactory.createConfiguration(config.getName(), debugLevel, system, builder);

		// Apply (and start) the new configuration
		ctx.setConfiguration(newConfig);
	}
	
	public static synchronized void setDebugConsole(OnsetSystem onsetSystem) {

		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		Configuration config = ctx.getConfiguration();

		// Make the new config
		ConfigurationBuilder builder = OnsetConfigurationFactory.newConfigurationBuilder();
		Configuration newConfig = OnsetConfigurationFactory.createConfiguration(config.getName(), null, onsetSystem, builder);
		
		// Apply (and start) the new configuration
		ctx.setConfiguration(newConfig);
    }
	
    /**
     * Null or non-numeric input parses as 0 and gives OFF, as does any value outside 0 to 6. Both
     * 3 and 4 give DEBUG, so "5" gives TRACE and "abc" gives OFF.
     */
    public static Level levelStringToObj(String newDebugLevel) {
		Level dl;
		int level = 0;
		try { level = Integer.parseInt(newDebugLevel); } catch (Exception e) {}

		switch(level) {
		case 6: dl = Level.ALL; break;
		case 5: dl = Level.TRACE; break;
		case 4: dl = Level.DEBUG; break;
		case 3: dl = Level.DEBUG; break;
		case 2: dl = Level.INFO; break;
		case 1: dl = Level.ERROR; break;
		case 0: default: dl = Level.OFF; break;
		}
		return dl;	
	}
	
    public static String determineLogFileLocation() {
    	return OnsetSystem.getLogFileFolderString();
    }
    
    /**
     * Cloning is refused, in line with the private constructor, since the class holds only static
     * helpers.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException(); 
    }
}
