package RalreVan;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

/**
 * Singleton set up through activate; writes performance timings through the perf logging
 * configuration.
 */
public class PerfLogging {
	/** Singleton instance */
	private static PerfLogging instance = null;

	/** Logger for this class */
	private static Logger logger = LogManager.getLogger(PerfLogging.class);

	private Timer timer; // Timer for heap stats

	/** Start times of running operations, keyed by logger name */
	private final ConcurrentMap<String, Long> objectLogMap = new ConcurrentHashMap<String, Long>();
	
	private PerfLogging() {
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		
		// The built appender and perf logger are added below to the program's current configuration,
		// which stays in force.
		ConfigurationBuilder<BuiltConfiguration> builder = 
				ConfigurationBuilderFactory.newConfigurationBuilder();

		try{
			File folder = new File( OnsetSystem.getLogFileFolderString() );
			if ( !folder.exists() ){
				folder.mkdirs();
			}
			LayoutComponentBuilder standard = builder.newLayout("PatternLayout");

			// Create the policy that will trigger the log rollover
			ComponentBuilder triggeringPolicies = builder.newComponent("Policies")
					// This is triggered every night at midnight:
					.addComponent(builder.newComponent("CronTriggeringPolicy")
						       .addAttribute("schedule", "0 0 0 * * ?"))
					// Also trigger based on log file size.
							.addComponent(builder.newComponent(
							"SizeBasedTriggeringPolicy")
							.addAttribute("size", "10M"));
			// Create the actual appended with all the options
			builder.add(builder.newAppender("rolling", "RollingFile")
					.addAttribute("fileName", folder.getPath() + File.separator + "perf_log.txt")
					.addAttribute("filePattern", folder.getPath() + File.separator + "perf_log-%d{MM-dd-yy}.log.gz")
					.add( standard )
					.addComponent(triggeringPolicies));
			builder.add(builder.newLogger("perf", Level.INFO)
					.add(builder.newAppenderRef("rolling"))
					.addAttribute("additivity", false));
			Configuration perfConfig = builder.build();
			perfConfig.start();
			Configuration config = context.getConfiguration();
			config.addAppender(perfConfig.getAppender("rolling"));
			config.addLogger("perf", perfConfig.getLoggerConfig("perf"));
			context.updateLoggers();
		}catch(Exception e){
			logger.warn("Unable to create PerfLogging: " + e);
		}
		
		// This timer is not stored, so it cannot be cancelled later.
		new Timer("Performance log file push timer", true);
	}

	/**
	 * Create a performance logging object. Note that only one of these may exist in any program.
	 * @return A PerfLogging if one does not already exist, else null.
	 */
  public static synchronized PerfLogging activate(){
      if(instance == null){
          instance = new PerfLogging();
          return instance;
      }
      return null;
  }

  /**
   * @return Static instance of performance logging. MAY return null if no object has been activated.
   */
  public static PerfLogging getInstance(){
      return instance;
  }

  /**
   * @return Whether performance logging is active.
   */
  public static boolean isActive(){
      if(instance != null){
          return true;
      }
      return false;
  }
  
  public void startMemoryLogging() {
		if(timer != null) {
			logger.info("Memory logging already started");
		}else {
			timer = new Timer("Memory performance logging timer", true);
			
			Logger usedLogger = LogManager.getLogger("perf.heap.used");
			Logger committedLogger = LogManager.getLogger("perf.heap.committed");
			MemoryUsageTask task = new MemoryUsageTask(this, usedLogger, committedLogger);
			// Samples heap usage at once and then every 10 seconds on the timer's own thread.
			timer.schedule(task, 0, 10000); // 10s interval
		}
	}

	/**
	 * Starts a performance logging timer to time how long an operation takes
	 * @param logger Logger whose name identifies the operation being timed
	 */
	public void startTimeLog(Logger logger) {
		if(logger != null) {
			// Keyed by logger name, so a second start for the same name replaces the earlier start
			// time.
			objectLogMap.put(logger.getName(), System.currentTimeMillis());
		}
	}

	/**
	 * Concludes the timer for the operation and then logs the duration with the proper perf.* category
	 * @param cLogger Logger whose name identifies the operation being timed
	 */
	public void finishTimeLog(Logger cLogger) {
		if(cLogger == null) {
			return;
		}
		Long time = objectLogMap.get(cLogger.getName());
		// The start entry is kept after logging, so repeated finishes measure from the same start.
		if(time != null) {
			cLogger.info(System.currentTimeMillis() - time);
		}
	}

	/**
	 * @throws CloneNotSupportedException. Do not use. Use activate for construction.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		throw new CloneNotSupportedException();
    }
}
