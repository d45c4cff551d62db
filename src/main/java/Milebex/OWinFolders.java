/*
 * Looks up Windows special folder paths through the WinFoldersJava native library, which the
 * getters load on first use from the working directory. A static flag records a successful load.
 * On other platforms nothing is loaded and the getters return null. The exception is
 * getCommonAppDataFolder, which returns the working directory instead when the hoboware.devmode
 * property is true.
 */
package Milebex;

import RalreVan.OnsetSystem;

import com.catnapgames.winfolders.WinFoldersJava;

import java.io.File;

/**
 * Static class for common folders used in Windows
 * Loads the 64-bit or 32-bit native library as needed
 */

public class OWinFolders {

    /**
     * Set only after System.load returns, so a load that throws leaves it false and the next call
     * tries again.
     */
    private static boolean nativeLoaded = false;

    public static final int CSIDL_PROGRAM_FILES = 38;
    public static final int CSIDL_PROGRAM_FILES_COMMON = 43; // /Program Files/Common
    public static final int CSIDL_PROFILE = 40;
    public static final int CSIDL_PROGRAM_FILESX86 = 42;
    public static final int CSIDL_PROGRAM_FILES_COMMONX86 = 44;

    /**
     * Package-private with no body, so other packages cannot instantiate it; every member is
     * static.
     */
    OWinFolders() {
    }

    private static void loadNativeLibrary() {
        if (OnsetSystem.isWindoze()) {
            if (nativeLoaded)
                return;
            // sun.arch.data.model reports the JVM's bitness: "64" selects
            // WinFoldersJava_x64-1.1.dll and "32" selects WinFoldersJava-1.1.dll, because the DLL
            // has to match the JVM rather than the operating system.
            String architecture  = System.getProperty("sun.arch.data.model");
            String arch = architecture.contains("64") ? "_x64" : "";
            // new File("").getAbsolutePath() is the current working directory, so the DLL is found
            // only when the program runs from the folder that holds it.
            System.load(new File("").getAbsolutePath() + "\\WinFoldersJava" +arch+ "-1.1.dll");
            nativeLoaded = true;
        }
    }

    public static String getUserDocumentsFolder() {
        loadNativeLibrary();
        if (nativeLoaded)
            return WinFoldersJava.getSpecialFolderPath(5); // CSIDL_PERSONAL
        return null;
    }

    public static String getCommonDocumentsFolder() {
        loadNativeLibrary();
        if (nativeLoaded)
            return WinFoldersJava.getSpecialFolderPath(46); // CSIDL_COMMON_DOCUMENTS
        return null;
    }

    public static String getUserLocalAppDataFolder() {
        loadNativeLibrary();
        if (nativeLoaded)
            return WinFoldersJava.getSpecialFolderPath(28); // CSIDL_LOCAL_APPDATA
        return null;

    }

    public static String getUserRoamingAppDataFolder() {
        loadNativeLibrary();
        if (nativeLoaded)
            return WinFoldersJava.getSpecialFolderPath(26); // CSIDL_APPDATA
        return null;
    }

    public static String getCommonAppDataFolder() {
        // Dev mode skips the native library entirely, so this branch works on any platform.
        if ("true".equals(System.getProperty("hoboware.devmode"))) {
            System.out.println("dev mode");
            return System.getProperty("user.dir");
        } else {
            loadNativeLibrary();
            if (nativeLoaded)
                return WinFoldersJava.getSpecialFolderPath(35); // CSIDL_COMMON_APPDATA
            return null;
        }
    }

    public static String getProgramFilesFolder() {
        loadNativeLibrary();
        if (nativeLoaded)
            return WinFoldersJava.getSpecialFolderPath(OWinFolders.CSIDL_PROGRAM_FILES);
        return null;
    }

    public static String getProgramFilesX86Folder() {
        loadNativeLibrary();
        if (nativeLoaded)
            return WinFoldersJava.getSpecialFolderPath(OWinFolders.CSIDL_PROGRAM_FILESX86);
        return null;
    }

    public static String getProgramFilesCommonFolder() {
        loadNativeLibrary();
        if (nativeLoaded)
            return WinFoldersJava.getSpecialFolderPath(OWinFolders.CSIDL_PROGRAM_FILES_COMMON);
        return null;
    }

    public static String getProgramFilesX86CommonFolder() {
        loadNativeLibrary();
        if (nativeLoaded)
            return WinFoldersJava.getSpecialFolderPath(OWinFolders.CSIDL_PROGRAM_FILES_COMMONX86);
        return null;
    }


   public static String getUserHomeFolder() {
        loadNativeLibrary();
        if (nativeLoaded)
            return WinFoldersJava.getSpecialFolderPath(OWinFolders.CSIDL_PROFILE);
        return null;
    }

}
