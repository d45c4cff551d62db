package Milebex;

import Milebex.utilities.system.HobowareProperties;
import Milebex.view.Brand;

import MilebexLite.MilebexLite;

import RalreVan.OnsetSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * Launcher: prepares per-user settings files, then makes sure only one instance runs. A second
 * launch hands its file argument to the running instance and exits.
 */
public class HOBOware {

  // Dialog properties bundles
  protected static ResourceBundle lkDialogBundle = ResourceBundle.getBundle("Milebex/LicenseKey");
  public static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

  // Big booleans
  public static boolean LITE_VERSION = false;
  /**
   * Evaluated once at class load, while LITE_VERSION is still false. Changing LITE_VERSION later
   * does not update this modifier.
   */
  public static String APP_MODIFIER = LITE_VERSION ? Brand.PRODUCT_MODIFIER_LITE : Brand.PRODUCT_MODIFIER_PRO;

  public static String APP_VERSION = "3.7.28";
  public static String BUILD_DESCRIPTOR_MAC = "";
  public static String BUILD_DESCRIPTOR_PC = "";
  public static String BUILD = "_0415_1447";
  public static boolean RELEASE_CANDIDATE = true;
  public static boolean BETA_VERSION = false;

  public static LicenseKey LICENSE_KEY = null;

  private static boolean macFileOpenSuppressed = false;
  private static boolean restarting = false;
  private static String suppressedMacFileName = "";

  public static ArrayList CLASSES_NOT_IN_LITE = new ArrayList();

  public static Preferences m_UserPrefs = Preferences.userNodeForPackage(Milebex.class);
  public static Preferences m_LicenseKeyPrefs = null;
  public static Preferences m_LicenseKeyPrefsOld = null;



  /**
   * Startup order matters. Brand properties load first because the error dialogs below use
   * Brand.PRODUCT_NAME, and the Mac settings folder is created before any file is copied into it.
   */
  public static void main(String[] args)
  {

    Brand.loadProperties();

    m_LicenseKeyPrefs = Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.LICENSE_KEY_NODE);
    m_LicenseKeyPrefsOld = Preferences.userNodeForPackage(Milebex.class);
    LICENSE_KEY = new LicenseKey();

    if(LITE_VERSION)
    {
      // Lite keeps its user preferences under a separate package node from the full app.
      m_UserPrefs = Preferences.userNodeForPackage(MilebexLite.class);
    }

    // There are classes that are in main app but
    // are not in Lite
    CLASSES_NOT_IN_LITE.add("OLoggerUF512");
    CLASSES_NOT_IN_LITE.add("OLoggerUF513");
    CLASSES_NOT_IN_LITE.add("OLoggerUF516");

    if (OnsetSystem.isMacintosh()) {
      // Check to see if the Mac settings folder exists. Create it if necessary
      String appledSeedFolder = OnsetSystem.getMacSettingsFilesFolderString();
      Path path = Paths.get(appledSeedFolder);
      // If the folder cannot be created, the user sees a reinstall message and the process exits
      // with status 9.
      if (Files.notExists(path)) {
        try {
          Files.createDirectory(path);
        } catch (Exception e) {
          File hoboWareProperties = new File( OnsetSystem.getHOBOwarePropertiesFullPathString() );
          JOptionPane.showMessageDialog(null, MessageFormat.format(HOBOware.uimessageBundle.getString("file.0.not.found.please.reinstall.1"), hoboWareProperties.getName(),Brand.PRODUCT_NAME));
          System.exit(9);
        }
      }

      // Check to see if the hoboware.properties file is in the user folder. Create it if necessary.
      String inUserFolder = OnsetSystem.getHOBOwarePropertiesFullPathString() ;
      Path propertiesPath = Paths.get(inUserFolder);
      if (Files.notExists(propertiesPath)) {
        String pristinePropsString = OnsetSystem.getMacPristineAppPropertiesString();
        Path sourcePath = Paths.get(pristinePropsString);
        // The copy target is named after the pristine source file inside the settings folder. The
        // recheck below catches the case where that name differs from the expected user path.
        Path targetPath = path.resolve(sourcePath.getFileName());
        try {
          Files.copy(sourcePath, targetPath,  StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
          File hoboWareProperties = new File( inUserFolder );
          JOptionPane.showMessageDialog(null, MessageFormat.format(HOBOware.uimessageBundle.getString("file.0.not.found.please.reinstall.1"), hoboWareProperties.getName(),Brand.PRODUCT_NAME));
          System.exit(9);
        }
        // The copy may succeed yet leave the expected path absent. This recheck covers that case,
        // and it ends in the same exit.
        if (Files.notExists(propertiesPath)) {
          File hoboWareProperties = new File( inUserFolder );
          JOptionPane.showMessageDialog(null, MessageFormat.format(HOBOware.uimessageBundle.getString("file.0.not.found.please.reinstall.1"), hoboWareProperties.getName(),Brand.PRODUCT_NAME));
          System.exit(9);
        }
      }

      // Check to see if the sensor list file is in the user folder. Create it if necessary.
      String inUserFolderSensorList = OnsetSystem.getOnsetSensorListFullPathString() ;
      Path sensorListPath = Paths.get(inUserFolderSensorList);
      if (Files.notExists(sensorListPath)) {
        String pristineSensorListString = OnsetSystem.getMacPristineOnsetSensorListString();
        Path sensorListSourcePath = Paths.get(pristineSensorListString);
        Path sensorListTargetPath = path.resolve(sensorListSourcePath.getFileName());
        try {
          Files.copy(sensorListSourcePath, sensorListTargetPath,  StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
          File file = new File( inUserFolderSensorList );
          JOptionPane.showMessageDialog(null, MessageFormat.format(HOBOware.uimessageBundle.getString("file.0.not.found.please.reinstall.1"), file.getName(),Brand.PRODUCT_NAME));
          System.exit(9);
        }
        if (Files.notExists(sensorListPath)) {
          File file = new File( inUserFolderSensorList );
          JOptionPane.showMessageDialog(null, MessageFormat.format(HOBOware.uimessageBundle.getString("file.0.not.found.please.reinstall.1"), file.getName(),Brand.PRODUCT_NAME));
          System.exit(9);
        }
      }

      // Make sure the error handling cache file is present in the user folder.
      String userFolderEHCache = OnsetSystem.getEHCacheFullPathString();
      Path pathEHCache = Paths.get(userFolderEHCache);
      if(Files.notExists(pathEHCache))
      {
        String macPristineEHCache = OnsetSystem.getMacPristineEHCacheString();
        Path ehCacheSourcePath = Paths.get(macPristineEHCache);
        Path ehCacheTargetPath = path.resolve(ehCacheSourcePath.getFileName());
        try {
          Files.copy(ehCacheSourcePath, ehCacheTargetPath,  StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
          File file = new File( userFolderEHCache );
          JOptionPane.showMessageDialog(null, MessageFormat.format(HOBOware.uimessageBundle.getString("file.0.not.found.please.reinstall.1"),file.getName(),Brand.PRODUCT_NAME));
          System.exit(9);
        }
        if (Files.notExists(pathEHCache)) {
          File file = new File( userFolderEHCache );
          JOptionPane.showMessageDialog(null, MessageFormat.format(HOBOware.uimessageBundle.getString("file.0.not.found.please.reinstall.1"),file.getName(),Brand.PRODUCT_NAME));
          System.exit(9);
        }
      }


    }

    // Checked on every platform. On Mac this is the file just copied, so it also guards the path
    // that skipped copying.
    File hoboWareProperties = new File( OnsetSystem.getHOBOwarePropertiesFullPathString() );
    if( !hoboWareProperties.exists() )
    {
      JOptionPane.showMessageDialog(null, MessageFormat.format(HOBOware.uimessageBundle.getString("file.0.not.found.please.reinstall.1"), hoboWareProperties.getName(),Brand.PRODUCT_NAME));
      System.exit(9);
    }

    // The constructor does the real startup work. It may call System.exit if another instance is
    // active.
    HOBOware hobowareInstance = new HOBOware(args);
  }

  /**
   * Special HOBOware constructor that passes in a user preference node.
   * @param args
   * @param prefs
   */
  public HOBOware(String[] args, Preferences prefs) {
    // Only replaces the shared static preferences node. It skips property loading, the
    // single-instance check and the splash.
    m_UserPrefs = prefs;
  }

  /**
   * HOBOware constructor
   */
  public HOBOware(String[] args) {

    // load the system properties before anything else runs
    // that may try and access it...

    try {
      // Defaults are applied before loading so that keys missing from the file still have values.
      // A failure here is only logged, and startup goes on.
      HobowareProperties hoboSystemProperties = new HobowareProperties();

      // apply the default system properties before loading the system properties.
      hoboSystemProperties.setDefaultProperties();

      hoboSystemProperties.loadSystemProperties();

    } catch (Exception e) {
      System.out.println("Failed to load hoboware properties.");
      e.printStackTrace();
    }

    Preferences generalPrefs = null;

    try {
      generalPrefs = m_UserPrefs.node(PreferencesDialog.GENERAL);
    } catch (Exception e) {
      System.out.println("Error retrieving general node...");
      e.printStackTrace();
    }

    System.out.println("Got GENERAL prefs node.");

    // Must run before the splash and invokeMain. A second instance therefore exits without showing
    // any UI.
    if (isAppActive()) {
      System.out.println("App is already active.");
      if (args.length != 0) {
        // Arguments beginning with '-' are treated as options and are not queued as files.
        if (args[0].charAt(0) != '-') {
          System.out.println("File arg: " + args[0]);
          String fileReadyString = "";

          // See if the user has already queued some
          // files to be opened
          fileReadyString = m_UserPrefs.get("file_ready", PreferencesDialog.strFILE_READY);
          // Pending files are kept as one pipe-separated string. This launch's file is appended
          // after any already queued.
          if (fileReadyString != null &&
            !fileReadyString.equals("")) {
            fileReadyString += PreferencesDialog.pipeSeparator + args[0];
          } else {
            fileReadyString = args[0];
          }

          // Set the "file_ready" preference to this file
          // or include it in the sequence if one (or more)
          // file is already queued up
          m_UserPrefs.put("file_ready", fileReadyString);
          try {
            // Flushed right away because System.exit follows. The running instance can only see
            // the value once it reaches the backing store. A flush failure is ignored.
            m_UserPrefs.flush();
          } catch (BackingStoreException bse) {
          }
        }
      }

      System.out.println("exiting app");
      System.exit(0);
    } else {
      System.out.println("App is NOT already active.");
      // The first instance clears the queue so that stale entries from earlier runs are not
      // opened.
      m_UserPrefs.put("file_ready", "");
      System.out.println("Stored FILE_READY pref");
    }

    boolean showSplash = true;
    if(generalPrefs != null) {
      showSplash = generalPrefs.getBoolean("show_splash", true);
    } else {
      System.out.println("General node is NULL");
    }

    System.out.println("showSplash pref: " + showSplash);

    // The dealer property forces the splash on, but only showSplash decides disposal. A splash
    // forced on while showSplash is false is not disposed here.
    if (showSplash || "true".equals(System.getProperty("hoboware.enable.dealer"))) {
      SplashWindow.splash(null, false);
    }

    SplashWindow.invokeMain("Milebex.Milebex", args);

    // close the splash window

    if (showSplash) {
      SplashWindow.disposeSplash();
    }
  }

  /**
   * Returns HOBOware's user preferences.
   *
   */
  public static Preferences getApplicationPreferences() {
    return m_UserPrefs;
  }

  /**
   * Returns the general preferences node.
   *
   */
  public static Preferences getGeneralPrefsNode() {
    Preferences prefs = null;
    prefs = m_UserPrefs.node(PreferencesDialog.GENERAL);

    return prefs;
  }

  /**
   * Returns true if the license key is expired, new, a trial or not valid.
   *
   */
  public static boolean showLicenseKeyWarning() {
    boolean returnValue = false;

    // Any one of these states is enough to warn.
    if (LICENSE_KEY.isExpired() ||
      LICENSE_KEY.isNewInstallation() ||
      LICENSE_KEY.isTrial() ||
      LICENSE_KEY.isRetrial() ||
      !LICENSE_KEY.isValid()) {
      returnValue = true;
    }

    return returnValue;
  }

  /**
   * Return the name of the application.
   *
   */
  public static String getApplicationName() {
    return Brand.PRODUCT_NAME;
  }

  public static boolean isBranded() {
    // Any product name other than "HOBOware", compared case-insensitively, counts as branded.
    return !"HOBOware".equalsIgnoreCase(Brand.PRODUCT_NAME);
  }

  public static String getHOBOExtension() {
    if (isBranded()) {
      return "hob";
    } else {
      return "hobo";
    }
  }

  /**
   * Branded builds accept both extensions, with "hob" first. Unbranded builds accept "hobo" only.
   */
  public static String[] getHOBOExtensions() {
    String[] retStr;
    if (isBranded()) {
      retStr = new String[2];
      retStr[0] = "hob";
      retStr[1] = "hobo";
    } else {
      retStr = new String[1];
      retStr[0] = "hobo";
    }
    return retStr;
  }

  /**
   * returns whether or not the HOBO Node Manager module should be shown
   */
  public static boolean isHNMEnabled() {
    // is HNM branded in?
    boolean rv = !Milebex.isLiteVersion() &&
      Brand.INCLUDE_HNMANAGER &&
      "true".equals(System.getProperty("hoboware.enable.beltarix"));
    return rv;
  }

  public static boolean isLiteVersion() {
    return LITE_VERSION;
  }

  public static String getFullApplicationName() {
    return getApplicationName() + " " + APP_MODIFIER;
  }

  public static String getFullApplicationNameForTitleBar() {

    // Created lazily so the title bar works even if main has not run.
    if (LICENSE_KEY == null) {
      LICENSE_KEY = new LicenseKey();
    }

    if (LICENSE_KEY.isTrial() || LICENSE_KEY.isRetrial()) {
      SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);

      return getFullApplicationName() + " - " + lkDialogBundle.getString("expires") +
        " " + sdf.format(new Date(LICENSE_KEY.getExpirationTimestamp()));
    } else {
      return HOBOware.getFullApplicationName();
    }
  }

  public static boolean isRestarting()
  {
    return restarting;
  }

  public static void setIsRestarting(boolean restarting)
  {
    HOBOware.restarting = restarting;
  }

  public static boolean isMacFileOpenSuppressed()
  {
    return macFileOpenSuppressed;
  }

  public static void setMacFileOpenSuppressed(boolean suppressed)
  {
    macFileOpenSuppressed = suppressed;
  }

  public static String getSuppressedMacFileName()
  {
    return suppressedMacFileName;
  }

  public static void setSuppressedMacFileName(String suppressedFileName)
  {
    suppressedMacFileName = suppressedFileName;
  }

  public static String getApplicationModifier() {
    return APP_MODIFIER;
  }

  public static String getApplicationVersion() {
    return APP_VERSION;
  }

  /**
   * Text from the first '_' onward is dropped before the dots are removed, so "3.7.28" is reduced
   * with its dots removed.
   */
  public static int getApplicationVersionAsInt() {
    String version;
    if(APP_VERSION.indexOf("_") >= 0) {
       version = APP_VERSION.substring(0, APP_VERSION.indexOf("_"));
    } else {
      version = APP_VERSION;
    }
    return OnsetSystem.removeTheChars(version, '.');
  }

  public static String getBuildNumber() {
    return BUILD;
  }

  public static boolean isRC() {
    return RELEASE_CANDIDATE;
  }

  public static String getMacBuildDescriptor() {
    return BUILD_DESCRIPTOR_MAC;
  }

  public static String getPCBuildDescriptor() {
    return BUILD_DESCRIPTOR_PC;
  }

  /**
   * Retrieve the current user's preferences.
   *
   */
  public static Preferences getUserPreferences() {
    return m_UserPrefs;
  }

  /**
   * Retrieve the license key preferences node.
   *
   */
  public static Preferences getSystemPreferences() {
    return m_LicenseKeyPrefs;
  }

  /**
   * Returns true if this is a beta version.
   */
  public static boolean isBeta() {

    return BETA_VERSION;
  }

  // Lock files used to check whether another
  // HOBOware instance is already running.
  File lockFile;
  private FileChannel lockChannel;
  private FileLock lock;

  File oldLockFile;
  private FileChannel oldLockChannel;
  private FileLock oldLock;

  /**
   * Returns true whenever this process did not get the lock, including on any unexpected error. A
   * false result leaves the lock held until JVM shutdown.
   */
  public boolean isAppActive() {
    try {
      if (OnsetSystem.isWindoze()) {
        // Get the new lock file location
        lockFile = new File(System.getProperty("java.io.tmpdir"), Brand.PRODUCT_NAME_FOLDER + ".tmp");
        System.out.println("New lock file location " + lockFile.getAbsolutePath());
        // Get the old lock file location too (backwards compatibility).
        oldLockFile = new File(OWinFoldersJna.getUserHomeFolder(), Brand.PRODUCT_NAME_FOLDER + ".tmp");
        System.out.println("Old lock file location " + oldLockFile.getAbsolutePath());
        // if we cannot create a file we assume HOBOware is already running.
        try {
          lockChannel = new RandomAccessFile(lockFile, "rw").getChannel();
        } catch (FileNotFoundException fnfe) {
          System.out.println("FileNotFoundException exception from RandomAccessFile constructor (creating file " + lockFile.getAbsolutePath() + "), closing lock...");
          fnfe.printStackTrace();
          releaseLock();
          // return true since this process did not acquire the lock
          return true;
        } catch (SecurityException se) {
          // this is thrown if write permission is denied.
          System.out.println("SecurityException exception from RandomAccessFile constructor (creating file " + lockFile.getAbsolutePath() + "), closing lock...");
          se.printStackTrace();
          releaseLock();
          // return true since this process did not acquire the lock
          return true;
        }

        // See if we can create the lock file at the old location.
        try {
          // Create a new old lock file.  But make sure to delete it first.
          oldLockFile.createNewFile();
          oldLockFile.delete();

          try {
            oldLockChannel = new RandomAccessFile(oldLockFile, "rw").getChannel();
          } catch (FileNotFoundException fnfe) {
            System.out.println("FileNotFoundException exception from RandomAccessFile constructor (creating file " + oldLockFile.getAbsolutePath() + "), closing lock...");
            fnfe.printStackTrace();
            // These paths release only the old lock channel. The primary lock check goes on.
            releaseOldLock();
            oldLockChannel = null;
          } catch (SecurityException se) {
            // this is thrown if write permission is denied.
            System.out.println("SecurityException exception from RandomAccessFile constructor (creating file " + lockFile.getAbsolutePath() + "), closing lock...");
            se.printStackTrace();
            releaseOldLock();
            oldLockChannel = null;
          }
        } catch (IOException ioe) {
          System.out.println("IOException exception from File.createNewFile() (creating file " + oldLockFile.getAbsolutePath() + "), closing lock...");
          ioe.printStackTrace();
          releaseOldLock();
          oldLockChannel = null;
          JOptionPane.showMessageDialog(null, this.oldLockFile.getParent() + " : " + ioe.getMessage());
        }

      } else {
        // Outside Windows, a failure to open this file escapes to the general catch, which also
        // returns true.
        lockFile = new File(System.getProperty("user.home"), Brand.PRODUCT_NAME_FOLDER + ".tmp");
        // if we cannot create a file we assume HOBOware is already running.
        lockChannel = new RandomAccessFile(lockFile, "rw").getChannel();
      }

      try {
        System.out.println("Trying lock");
        // tryLock returns null when another process holds the lock. OverlappingFileLockException
        // means this JVM already holds it.
        lock = lockChannel.tryLock();
      } catch (OverlappingFileLockException e) {
        System.out.println("Lock failed, closing lock");
        releaseLock();
        // return true since this process did not acquire the lock
        return true;
      }

      if (lock == null) {
        System.out.println("Lock is null, closing lock...");
        releaseLock();
        // return true since this process did not acquire the lock.
        return true;
      } else {
        System.out.println("Lock succeeded");

        // Clean up the lock files when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(new HoboWareStartupThread(this));

        // See if we can lock the old lock file as well.
        if (OnsetSystem.isWindoze()) {
          try {
            if (oldLockFile.exists() && oldLockChannel != null) {
              System.out.println("Trying old lock");
              oldLock = oldLockChannel.tryLock();
              if (oldLock != null) {
                System.out.println("Old lock succeeded");
              } else {
                System.out.println("Old lock is null, closing lock...");
                releaseOldLock();
                // The primary lock stays held on this path. It is only released by the shutdown
                // hook when the process exits.
                return true;
              }
            }
          } catch (OverlappingFileLockException ofle) {
            System.out.println("Old lock failed with OverlappingFileLockException, closing lock");
            releaseOldLock();
            // Return true since this process did not acquire the lock
            return true;
          }
        }

        return false;
      }
    } catch (Exception e) {
      System.out.println("General failure in isAppActive(). Act as if HOBOware is already running.");
      e.printStackTrace();
      releaseLock();
      releaseOldLock();
      return true;
    }
  }

  /**
   * Release comes before close, and each step has its own catch so that a failure in one does not
   * skip the other. Safe to call when nothing was acquired.
   */
  final void releaseLock() {
    try {
      if (lock != null) {
        lock.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (lockChannel != null) {
        lockChannel.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A no-op off Windows, where no old lock is ever opened.
   */
  final void releaseOldLock() {
    if (OnsetSystem.isWindoze()) {
      try {
        if (oldLock != null) {
          oldLock.release();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (oldLockChannel != null) {
          oldLockChannel.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Any failure is ignored. A leftover file is harmless because the test is the lock, not whether
   * the file exists.
   */
  void deleteLockFile() {
    try {
      lockFile.delete();
    } catch (Exception e) {
    }
  }

  void deleteOldLockFile() {
    if (OnsetSystem.isWindoze()) {
      try {
        if (oldLockFile != null && oldLockFile.exists()) {
          oldLockFile.delete();
        }
      } catch (Exception e) {
      }
    }
  }

}
