/*
 * Supplies Log4j 2 with a configuration built in code rather than read from a file. The
 * configuration has a console appender, two log files that roll daily and by size, a root logger
 * at ERROR, and a fixed list of named loggers that write only to their own appenders. Log4j calls
 * getConfiguration, which ignores the located source and builds with no forced level. OnsetLogging
 * calls createConfiguration directly to rebuild with a given level or with the debug console
 * attached. The constructor loads brand and application properties before Log4j asks for a
 * configuration, and building reads brand values and system properties.
 */
package Milebex;

import Milebex.utilities.system.HobowareProperties;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import java.io.File;
import java.net.URI;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.ConfigurationFactory;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.LoggerComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.RootLoggerComponentBuilder;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class OnsetConfigurationFactory extends ConfigurationFactory {
    /**
     * Date, level padded to five characters, thread, source file and line, message, then newline;
     * the console and both rolling files share this pattern.
     */
    public static String PATTERN = "%d %5p [%t] (%F:%L) - %m%n";
	
	/**
	 * A failure to load the properties is printed and otherwise ignored, so levels then come from
	 * whatever system properties already exist.
	 */
	public OnsetConfigurationFactory(){
	    // This pulls in the Brand logic.
	    Brand.loadProperties();
	    
	    // this sets all properties, including onset/hoboware properties
        try {
            HobowareProperties hprop = new HobowareProperties();
            hprop.setDefaultProperties();
            hprop.loadSystemProperties();
		} catch (Exception e) {
            System.out.println("Failed to load hoboware properties.");
			e.printStackTrace();
		}

	}
    
    /**
     * With no forced level, each logger takes its level from system properties, and no debug
     * console is attached.
     */
    public static Configuration createConfiguration(final String name, final ConfigurationBuilder builder) {
        return createConfiguration(name, null, builder);
    }

    public static Configuration createConfiguration(final String name, final Level debugLevel, final ConfigurationBuilder builder) {
        return createConfiguration(name, debugLevel, null, builder);
    }

    public static Configuration createConfiguration(final String name, final Level debugLevel, OnsetSystem onsetSystem, final ConfigurationBuilder builder) {
        // The configuration is always given this name, whatever name is passed in.
        builder.setConfigurationName("HOBOwareBaseConfig");

        String appenderName = "StdOut";
        AppenderComponentBuilder appenderBuilder = builder.newAppender(appenderName, "CONSOLE")
        		.addAttribute("target", ConsoleAppender.Target.SYSTEM_OUT);
        appenderBuilder.add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN));
        builder.add(appenderBuilder);
        
        appenderName = "RollingFile";
        String fileLocation = "HOBOware30_log.txt";
        // The main log file takes the brand folder name when the product is branded, and a fixed
        // name otherwise.
        if (HOBOware.isBranded()) {
        	fileLocation = Brand.PRODUCT_NAME_FOLDER+"_log.txt";
        }
	    addRollingFileAppender(builder, appenderName, fileLocation);
	    
	    appenderName = "OCERollingFile";
        fileLocation = "hoboce_log.txt";
	    addRollingFileAppender(builder, appenderName, fileLocation);
        
        // Loggers not listed below fall back to the root, which passes only ERROR and FATAL events
        // to the console and the main file.
        RootLoggerComponentBuilder rootLogger = builder.newRootLogger(Level.ERROR);
        rootLogger.add(builder.newAppenderRef("StdOut"));
        rootLogger.add(builder.newAppenderRef("RollingFile"));
        builder.add(rootLogger);

        String[] appenderRefs = { "StdOut", "RollingFile" };
        
        // Each listed logger has additivity turned off, so its events go only to the appenders
        // named here and are not written a second time through the root.
        addLogger(builder, "Milebex", debugLevel, appenderRefs);
        addLogger(builder, "MilebexLite", debugLevel, appenderRefs);
        addLogger(builder, "Graphing", debugLevel, appenderRefs);
        addLogger(builder, "beltarix", debugLevel, appenderRefs);
        addLogger(builder, "RalreVan", debugLevel, appenderRefs);
        addLogger(builder, "com.mchange.v2", debugLevel, appenderRefs);
        addLogger(builder, "org.hibernate", debugLevel, appenderRefs);
        addLogger(builder, "com.quanora.cosmos.persistence.sql", debugLevel, appenderRefs);
        addLogger(builder, "DataNucleus", debugLevel, appenderRefs);
        addLogger(builder, "org.eclipse", debugLevel, appenderRefs);
        addLogger(builder, "org.apache.mina", debugLevel, appenderRefs);
        addLogger(builder, "com.quanora", debugLevel, appenderRefs);

		// Reusing the array is safe because addLogger turns the names into appender references
		// immediately: the loggers above keep RollingFile, while BrinoRia writes to the console
		// and the separate OCE file.
		appenderRefs[1] = "OCERollingFile";
		addLogger(builder, "BrinoRia", debugLevel, appenderRefs);

        // The builder describes components only by name and attributes, so the console appender,
        // which needs the OnsetSystem instance, is added to the built configuration and then to
        // each logger config it lists.
        Configuration configuration = (Configuration) builder.build();
        // Given a system, the debug console receives every line the loggers write; it ends each line itself
        if (onsetSystem != null) {
            Appender console = OnsetDebugConsoleAppender.createAppender("DebugConsole", null, PatternLayout.newBuilder().withPattern("%d %5p [%t] (%F:%L) - %m").build(), null, onsetSystem);
            configuration.addAppender(console);
            for (LoggerConfig loggerConfig : configuration.getLoggers().values()) {
                loggerConfig.addAppender(console, null, null);
            }
        }
        return configuration;
    }
    
    /**
     * An explicit debugLevel overrides every logger except com.mchange.v2 and org.hibernate. For
     * those two, levelForLogger("2") matches no case, so they stay at ERROR. With no debugLevel,
     * each logger reads its own property.
     */
    private static void addLogger(final ConfigurationBuilder builder, 
    		final String loggerName, final Level debugLevel, final String... appenderNames) {
    	
    	Level level = debugLevel;
        if (level == null) {
        	level = levelForLogger(loggerName);
        }
        else if ("com.mchange.v2".equals(loggerName) || "org.hibernate".equals(loggerName)) {
        	// com.mchange and org.hibernate do not follow the requested level
        	level = levelForLogger("2");
        }

    	LoggerComponentBuilder loggerBuilder = builder.newLogger(loggerName, level);
    	for (String appenderName : appenderNames) {
    		loggerBuilder.add(builder.newAppenderRef(appenderName));
    	}
    	
        loggerBuilder.addAttribute("additivity", false);
        builder.add(loggerBuilder);
    }

    /**
     * Creates the log folder if it is missing, then defines a file that rolls at midnight each day
     * or on reaching 10 MB, whichever comes first. Rolled copies are gzipped with a month-day-year
     * suffix. Errors are printed, and the appender is then not added.
     */
    private static void addRollingFileAppender(final ConfigurationBuilder builder,
    		final String appenderName, String filename) {
    	try {
    		File logFileLocation = new File(OnsetSystem.getLogFileFolderString());
    		if (!logFileLocation.exists()) {
    			logFileLocation.mkdirs();
    		}

    		LayoutComponentBuilder standard = builder.newLayout("PatternLayout").
    				addAttribute("pattern", PATTERN);
    		ComponentBuilder triggeringPolicy = builder.newComponent("Policies").
    				addComponent(builder.newComponent("CronTriggeringPolicy").
    						addAttribute("schedule", "0 0 0 * * ?")).
    				addComponent(builder.newComponent("SizeBasedTriggeringPolicy").
    						addAttribute("size", "10M")); 

    		builder.add(builder.newAppender(appenderName, "RollingFile").
    				addAttribute("fileName", logFileLocation.getPath()+File.separator+filename).
    				addAttribute("filePattern", logFileLocation.getPath()+File.separator+filename+"-%d{MM-dd-yy}.log.gz")
    				.add(standard)
    				.addComponent(triggeringPolicy));

    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * @see org.apache.logging.log4j.core.config.ConfigurationFactory#getConfiguration(org.apache.logging.log4j.core.LoggerContext, org.apache.logging.log4j.core.config.ConfigurationSource)
     */
    public Configuration getConfiguration(final LoggerContext loggerContext, ConfigurationSource source) {
        // Whatever source Log4j located, the same code-built configuration is returned; the
        // source's contents are never read.
        return getConfiguration(loggerContext, source.toString(), null);
    }
    
    /**
     * @see org.apache.logging.log4j.core.config.ConfigurationFactory#getConfiguration(org.apache.logging.log4j.core.LoggerContext, java.lang.String, java.net.URI)
     */
    public Configuration getConfiguration(final LoggerContext loggerContext, final String name, final URI configLocation) {        
        return createConfiguration(name, newConfigurationBuilder());
    }
    
    
    /**
     * @see org.apache.logging.log4j.core.config.ConfigurationFactory#getSupportedTypes()
     */
    @Override
    protected String[] getSupportedTypes() {
        // The wildcard makes this factory accept any configuration file type.
        return new String[] { "*" };
    }

    /**
     * Names not listed here stay at ERROR. Each case converts a numeric system property through
     * levelStringToObj: an unset hoboware.LogLevel gives null, which parses as 0 and so gives OFF;
     * hoboce.LogLevel defaults to "0", also OFF; hoboware.LogLevel=4 gives DEBUG.
     */
    private static Level levelForLogger(String loggerName) {
    	Level level = Level.ERROR;
    	
    	switch(loggerName) {
    	case "Milebex":
        case "Graphing":
        case "RalreVan":
        case "Processors":
        case "beltarix":
        case "MilebexLite":
        case "com.quanora":
        	level = OnsetLogging.levelStringToObj(System.getProperty("hoboware.LogLevel"));
        	break;
        case "BrinoRia":
        	level = OnsetLogging.levelStringToObj(System.getProperty("hoboce.LogLevel", "0"));
        	break;
        case "com.mchange.v2":
        	level = OnsetLogging.levelStringToObj(System.getProperty("c3p0.logging.level"));
        	break;
        case "org.hibernate":
        	level = OnsetLogging.levelStringToObj(System.getProperty("hibernate.logging.level"));
        	break;
        case "com.quanora.cosmos.persistence.sql":
        	level = OnsetLogging.levelStringToObj(System.getProperty("onset.logging.level"));
        	break;
        case "org.eclipse":
        case "org.apache.mina":
        case "DataNucleus":
        	level = OnsetLogging.levelStringToObj(System.getProperty("comm.logging.level"));
        	break;
        }
    	
    	return level;
    }
}
