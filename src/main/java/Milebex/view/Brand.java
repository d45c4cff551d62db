/*
 * Holds branding strings and feature flags as mutable static fields that a single call to
 * loadProperties fills from brand.properties on the class path. Before that call the strings are
 * empty and the include flags are true. Afterwards a missing key gives a null string (the three
 * colours have defaults) or a false flag. Every loaded key is also copied into the JVM system
 * properties, and EmbedJetty reads some of these fields, such as the context path and the folder
 * name.
 */
package Milebex.view;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Branding values loaded from the brand.properties file.
 */
public class Brand {
	private static Logger logger = LogManager.getLogger(Brand.class);

	/**
	 * Each string starts empty and is replaced on load; a key absent from the file leaves the
	 * field null rather than empty.
	 */
	public static String COMPANY_NAME = "";
	public static String COMPANY_NAME_FOLDER_SPACES = "";
	public static String COMPANY_NAME_FOLDER_NOSPACES = "";
	public static String COMPANY_URL = "";
	public static String COMPANY_URL_TEXT = "";
	public static String COMPANY_SHORT_NAME = "";
	public static String PRODUCT_NAME = "";
	public static String PRODUCT_NAME_FOLDER = "";
	public static String PRODUCT_TAG_LINE = "";
	public static String PRODUCT_VERSION = "";
	public static String PRODUCT_MODIFIER_PRO = "";
	public static String PRODUCT_MODIFIER_LITE = "";
	public static String PRODUCT_DESCRIPTOR = "";
	public static String PRODUCT_COLOR = "";
	public static String PRODUCT_TEXT1_COLOR = "";
	public static String PRODUCT_TEXT2_COLOR = "";
	public static String HNM_NAME = "";
	public static String HNV_NAME = "";
	public static String HNV_CONTEXT_PATH = "";
	/**
	 * These flags start true, but loadProperties sets each one to false unless its key holds
	 * exactly the lowercase text true; True, yes or a missing key all give false.
	 */
	public static boolean INCLUDE_HNMANAGER = true;
	public static boolean INCLUDE_HOBOLINK = true;
	public static boolean INCLUDE_STATION_LOGGERS = true;
	public static boolean INCLUDE_COPYRIGHT = true;
	public static String COPYRIGHT_YEAR = "";
	public static String UPDATE_UX_FIRMWARE_TEXT = "";
	public static String RESET_UX_LOGGER_TEXT = "";
	
	/**
	 * Not a singleton, just a set of 'globals'.
	 */
	private Brand(){}
	
	/**
	 * Loads all the global String variables from the brand.properties file.
	 * It also puts all the brand.properties values into the System Properties.
	 */
	public static void loadProperties(){
		// The system class loader resolves the name, so the file has to sit at the root of the
		// class path.
		InputStream inputStream = ClassLoader.getSystemResourceAsStream("brand.properties");
		Properties properties = new Properties();
		try {
			properties.load(inputStream);
			COMPANY_NAME = properties.getProperty("app.brand.company.name");
			COMPANY_NAME_FOLDER_SPACES = properties.getProperty("app.brand.company.name.folder1");
			COMPANY_NAME_FOLDER_NOSPACES = properties.getProperty("app.brand.company.name.folder2");
			COMPANY_URL = properties.getProperty("app.brand.company.url");
			COMPANY_URL_TEXT = properties.getProperty("app.brand.company.url.text");
			COMPANY_SHORT_NAME = properties.getProperty("app.brand.company.shortname");
			PRODUCT_NAME = properties.getProperty("app.brand.product.name");
			PRODUCT_NAME_FOLDER = properties.getProperty("app.brand.product.name.folder");
			PRODUCT_TAG_LINE = properties.getProperty("app.brand.product.tagline");
			PRODUCT_VERSION = properties.getProperty("app.brand.product.version");
			PRODUCT_MODIFIER_PRO = properties.getProperty("app.brand.product.modifier.pro");
			PRODUCT_MODIFIER_LITE = properties.getProperty("app.brand.product.modifier.lite");
			PRODUCT_DESCRIPTOR = properties.getProperty("app.brand.product.descriptor");
			// Only the three colour keys have fallbacks, each a comma-separated string such as
			// 50,50,50, used when the key is absent.
			PRODUCT_COLOR = properties.getProperty("app.brand.product.color", "50,50,50");
			PRODUCT_TEXT1_COLOR = properties.getProperty("app.brand.product.text1.color", "200,200,200");
			PRODUCT_TEXT2_COLOR = properties.getProperty("app.brand.product.text2.color", "200,200,200");
			HNM_NAME = properties.getProperty("app.brand.hnm.name");
			HNV_NAME = properties.getProperty("app.brand.hnv.name");
			HNV_CONTEXT_PATH = properties.getProperty("app.brand.hnv.context.path");
			INCLUDE_HNMANAGER = "true".equals(properties.getProperty("app.brand.include.hnmanager"));
			INCLUDE_HOBOLINK = "true".equals(properties.getProperty("app.brand.include.hobolink"));
			INCLUDE_STATION_LOGGERS = "true".equals(properties.getProperty("app.brand.include.station.loggers"));
			INCLUDE_COPYRIGHT = "true".equals(properties.getProperty("app.brand.include.copyright"));
			COPYRIGHT_YEAR = properties.getProperty("app.brand.copyright.year");
			UPDATE_UX_FIRMWARE_TEXT = properties.getProperty("app.brand.update.ux.firmware");
			RESET_UX_LOGGER_TEXT = properties.getProperty("app.brand.reset.ux.logger");
			
			// A blank or missing descriptor becomes empty; otherwise one trailing space is
			// appended, so Pro is stored as "Pro " and can be placed directly before another word.
			if(PRODUCT_DESCRIPTOR==null || PRODUCT_DESCRIPTOR.trim().length()==0){
				PRODUCT_DESCRIPTOR = "";
			} else {
				PRODUCT_DESCRIPTOR+=" ";
			}
			
			Properties sysProps = System.getProperties();
			// Every loaded key, including keys with no matching field, goes into the JVM-wide
			// system properties and replaces any system property of the same name.
			sysProps.putAll(properties);
		} catch (IOException e) {
			// The failure is only logged and nothing is rethrown; load throws before any field is
			// assigned, so the fields keep their previous values and no system property is set.
			logger.error("Error loading brand.properties.");
		}
	}
	
}
