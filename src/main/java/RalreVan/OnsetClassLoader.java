/*
 * Resolves a device to a logger implementation class and instantiates it. getLoggerClassName
 * builds a simple class name from the device's comm class and PID. createClass picks a jar path
 * from the working directory and platform, then scans that jar's .class entries for the name and
 * loads the match through a URLClassLoader on the same jar. When the jar cannot be opened it falls
 * back to findProgramClass. checkAndSetDeviceSupported marks a device supported when a class is
 * found, and getLoggerFromURLClassLoader instantiates the class as an OLogger or throws an
 * OException.
 */
package RalreVan;

import Milebex.HOBOware;

import RalreVan.logger.OLogger;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.URLClassLoader;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Looks up logger implementation classes by simple name inside a HOBOware classes jar, or among
 * the program's own classes when there is no such jar; holds only static methods.
 */
public class OnsetClassLoader {
    private static Logger logger = LogManager.getLogger(OnsetClassLoader.class);

    /*
     * Private constructor. Static methods only.
     */
    private OnsetClassLoader(){
    }

    /**
     * 
     * @param className simple name of the class to look up
     * @return a class loaded from either HOBOwareClasses.jar
     * or HOBOwareClassesObs.jar, or null if it was not found.
     */
    public static Class createClass(String className) {
        logger.debug("Creating class: " + className);

        String jarFileUrlString = null;

        // When running from a development build, the classes are
        // under the directory called "classes".
        String slash = File.separator;
        // A working directory containing Core/target/classes marks a development build, and every
        // separator-plus-"classes" is replaced by the jar name, e.g. /x/Core/target/classes
        // becomes /x/Core/target/HOBOwareClasses.jar.
        if(System.getProperty("user.dir").contains("Core"+slash+"target"+slash+"classes")){
            jarFileUrlString = System.getProperty("user.dir").replace(slash+"classes", slash+"HOBOwareClasses.jar");
        } else {
            // On Windows the jar sits in a Jars subfolder of the working directory; elsewhere it
            // sits directly in it.
            if(OnsetSystem.isWindoze()){
                jarFileUrlString = System.getProperty("user.dir") + slash + "Jars" + slash + "HOBOwareClassesObs.jar";
            } else {
                jarFileUrlString = System.getProperty("user.dir") + slash + "HOBOwareClassesObs.jar";
            }
        }
        logger.debug("Jar is located at: " + jarFileUrlString);
        Class loggerClass = null;
        ClassLoader classLoader = null;
        Enumeration e = null;

        // A failure to open the jar is only logged and leaves e null, which sends the lookup to
        // findProgramClass below.
        try{
            JarFile jarFile = new JarFile(jarFileUrlString);
            e = jarFile.entries();
        } catch (Exception ex) {
            logger.debug("Exception creating JarFile in createClass: " + ex.getMessage());
        }

        try {
            // Create a new class loader with the directory
            URL urls[] = { new URL("jar:file:" + jarFileUrlString+"!/") };
            classLoader = URLClassLoader.newInstance(urls);
        } catch (Exception ex) {
            logger.debug("Exception creating URLClassLoader in createCLass: " + ex.getMessage());
        }

        // Without the separate classes jar the logger classes are part of the program itself.
        if(e == null){
            return findProgramClass(className);
        }

        // The label lets a match end the whole scan, not just the inner loop.
        outer:
        // e = all the entries in the Jar file
        while(e.hasMoreElements()){
            // The inner loop body runs once per entry: every path through it ends in a break, so a
            // plain break moves to the next entry and break outer stops scanning.
            while(true){
                // step through each element
                JarEntry je = (JarEntry) e.nextElement();
                // Jar entries can inlude directories
                if(je.isDirectory() || !je.getName().endsWith(".class")){
                    break;
                }

                // -6 because of .class
                String className2 = je.getName().substring(0,je.getName().length()-6);
                className2 = className2.replace('/', '.');

                try{
                    // Only the simple name after the last dot is compared, so the first entry with
                    // that name wins whatever its package; a load failure is logged and the scan
                    // goes on.
                    if(className2.substring(className2.lastIndexOf(".")+1).equals(className)) {
                        loggerClass = classLoader.loadClass(className2);
                        logger.debug("Class Found in JarFile, creating: " + loggerClass);
                        break outer;
                    }
                }catch(Exception ex){
                    logger.debug("Exception trying to create class in createClass: " + ex.getMessage());
                }
                break;
            }
        }

        // Null when no entry matched.
        return loggerClass;
    }

    /**
     * Finds a class by simple name among the program's own classes (its jar or class folder).
     * @return the class, or null if there is none
     */
    private static Class findProgramClass(String className) {
        try {
            // The code source is either a class folder or the jar the program runs from.
            File location = new File(OnsetClassLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (location.isDirectory()) {
                // In a folder, the first file named className.class found by the walk is converted
                // from its relative path into a binary name.
                try (Stream<Path> paths = Files.walk(location.toPath())) {
                    Optional<Path> found = paths.filter(p -> p.getFileName().toString().equals(className + ".class")).findFirst();
                    if (found.isPresent()) {
                        String name = location.toPath().relativize(found.get()).toString();
                        return Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'));
                    }
                }
            } else {
                // In a jar, the first entry whose path ends in /className.class is loaded, so
                // classes in the root package, which have no slash, never match.
                try (JarFile jar = new JarFile(location)) {
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                        String name = entries.nextElement().getName();
                        if (name.endsWith("/" + className + ".class")) {
                            return Class.forName(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a missing code source or an unreadable jar, is logged and gives
            // null.
            logger.debug("Exception looking up " + className + " among the program classes: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Given a device, check to see if it is supported or not.
     * 
     * @param device
     */
    public static void checkAndSetDeviceSupported(ODevice device){
        logger.debug("check and set device supported");
        // The outer try catches failures in building the name, the inner one failures in the
        // lookup; both set supported to false, while a plain null class leaves the flag as it was.
        try{
        String loggerClassName = OnsetClassLoader.getLoggerClassName(device);
        logger.debug("Logger name is: " + loggerClassName);
        try{
            Class loggerClass = OnsetClassLoader.createClass(loggerClassName);
            if(loggerClass != null){
                logger.debug("Logger bean not null, setting device supported to true");
                device.setSupported(true);
            }else{
                logger.debug("OnsetSystem:checkAndSetDeviceSupported - device not supported, path to class = " + loggerClassName);
            }
        }catch(Exception ex){
            device.setSupported(false);
        }
        }catch(Exception ex){
            logger.debug("Error in checkAndSetDeviceSupported: " + ex.getMessage() + " setting supported to false");
            device.setSupported(false);
        }

    }

    /**
     * Lombok lets the checked exceptions of newInstance escape without a throws clause.
     */
    @SneakyThrows
    public static OLogger getLoggerFromURLClassLoader(ODevice device){
        logger.debug("getLoggerFromURLClassLoader");
        if(device == null){
            return null;
        }

        String loggerClassName = getLoggerClassName(device);
        logger.debug("Logger class name is: " + loggerClassName);

        // In the lite version, names listed in CLASSES_NOT_IN_LITE are replaced by an empty name
        // before the lookup.
        if(HOBOware.isLiteVersion() && HOBOware.CLASSES_NOT_IN_LITE.contains(loggerClassName)){
            logger.debug("Class not in lite blanking logger class name");
            loggerClassName = "";
        }

        Class loggerClass = createClass(loggerClassName);
        if(loggerClass == null){
            // A class that cannot be found raises error 3003 with category 3 and the library
            // message for that code.
            throw new OException(3,
                    3003,
                    OMessageLibrary.getMessage(3003));

        }

        logger.debug("returning from getLoggerFromURLClassLoader: " + loggerClass);
        // Needs an accessible no-argument constructor, and the class must implement OLogger or the
        // cast fails.
        return (OLogger)loggerClass.newInstance();
    }

    private static String getLoggerClassName(ODevice device){
        String loggerClassName = "";
        switch(device.getCommClass()){
            case 0:
                // Comm class 0 pads PIDs below 10 to two digits: PID 5 gives OLoggerSF05, PID 12
                // gives OLoggerSF12.
                if(device.getPID() < 10){
                    loggerClassName = "OLogger" + "SF" + (device.getPID() < 10 ? "0" : "") + device.getPID();
                }else{
                    loggerClassName = "OLogger" + "SF" + device.getPID();
                }
                break;
            // Though listed before cases 1, 4 and 5, default only catches other comm classes; it
            // pads the PID to at least three digits without grouping, e.g. 7 gives OLoggerUF007
            // and 1234 gives OLoggerUF1234.
            default:
                NumberFormat formatter = NumberFormat.getNumberInstance();
                formatter.setGroupingUsed(false);
                formatter.setMinimumIntegerDigits(3);

                loggerClassName = "OLogger" + "UF" + formatter.format(device.getPID());
                break;
            case 1:
                // Comm classes 1, 4 and 5 use the PID unpadded, so comm class 5 with PID 5 gives
                // OLoggerSF5, unlike comm class 0.
                loggerClassName = "OLogger" + "IF" + device.getPID();
                break;
            case 4:
                loggerClassName = "OLogger" + "RF" + device.getPID();
                break;
            case 5:
                loggerClassName = "OLogger" + "SF" + device.getPID();
                break;
        }
        return loggerClassName;
    }
}
