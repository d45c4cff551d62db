package Milebex.searchfiles;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A logger model the data file search can look for: its product name and the product ID that its
 * data files carry in their header. The known models are listed in the resource
 * Milebex/searchfiles/Loggers.properties (product ID = product name).
 */
public class LoggerPIDwithName {

    private static Logger log = LogManager.getLogger(LoggerPIDwithName.class);
    private static final String LOGGERS_RESOURCE = "Milebex/searchfiles/Loggers.properties";

    private int pid;
    private String name;

    /** An empty entry, used to get the list of all models. */
    public LoggerPIDwithName() {
        // A product ID of -1 with an empty name stands for no model.
        this(-1, "");
    }

    public LoggerPIDwithName(int pid, String name) {
        this.pid = pid;
        this.name = name;
    }

    /** All known logger models, sorted by name. */
    public ArrayList<LoggerPIDwithName> getList() {
        ArrayList<LoggerPIDwithName> list = new ArrayList<LoggerPIDwithName>();
        Properties models = new Properties();
        try (InputStream in = LoggerPIDwithName.class.getClassLoader().getResourceAsStream(LOGGERS_RESOURCE)) {
            // A missing resource leaves the list empty rather than failing.
            if (in != null) {
                models.load(in);
            }
        } catch (IOException e) {
            // After a read error the method goes on with whatever was loaded, possibly nothing.
            log.error("Could not read the list of logger models: " + e.getMessage());
        }
        for (String key : models.stringPropertyNames()) {
            // A key that is not an integer throws NumberFormatException out of getList. Keys are
            // unique, so each product ID is listed at most once.
            list.add(new LoggerPIDwithName(Integer.parseInt(key.trim()), models.getProperty(key).trim()));
        }
        // The list is alphabetical by name, ignoring case, whatever the order of lines in the
        // file.
        Collections.sort(list, Comparator.comparing(LoggerPIDwithName::toString, String.CASE_INSENSITIVE_ORDER));
        return list;
    }

    public int getPID() {
        return pid;
    }

    @Override
    public String toString() {
        return name;
    }
}
