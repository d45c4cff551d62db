/*
 * Resolves Windows special folder paths by calling Shell32's SHGetFolderPath through JNA, with no
 * DLL of its own to load. Each public getter checks OnsetSystem.isWindoze() and returns null on
 * other platforms. On Windows it passes its CSIDL constant to getFolderPath, which fills one
 * shared static buffer and converts it to a String. getCommonAppDataFolder returns the working
 * directory instead when the hoboware.devmode property is true, and getGenericFolder accepts any
 * CSIDL value.
 */
package Milebex;

import RalreVan.OnsetSystem;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShlObj;

/**
 * Static class for common folders used in Windows
 * Uses Java Native Access for Windows Folders
 */

public class OWinFoldersJna {

    // shared path buffer of MAX_PATH (260) chars
    private static char[] pathBuffer;

    //
    // valid CSIDL values
    //
    public static final int CSIDL_PROFILE = 0x0028;

    public static final int  CSIDL_MYDOCUMENTS = 0x0005;

    public static final int  CSIDL_DESKTOP = 0x0000;

    public static final int  CSIDL_DESKTOPDIRECTORY = 0x0010;
    public static final int  CSIDL_COMMON_DESKTOPDIRECTORY = 0x0019;

    public static final int  CSIDL_APPDATA = 0x001A;
    public static final int  CSIDL_LOCAL_APPDATA = 0x001C;
    public static final int  CSIDL_COMMON_APPDATA = 0x0023;

    /**
     * These equal the decimal values in OWinFolders: 0x0026 is 38, 0x002A is 42, 0x002B is 43 and
     * 0x002C is 44, just as CSIDL_PROFILE at 0x0028 is 40.
     */
    public static final int CSIDL_PROGRAM_FILES = 0x0026;
    public static final int CSIDL_PROGRAM_FILESX86 = 0x002A;
    public static final int CSIDL_PROGRAM_FILES_COMMON = 0x002B; // /Program Files/Common
    public static final int CSIDL_PROGRAM_FILES_COMMONX86 = 0x002C;

    public static final int  CSIDL_COMMON_DOCUMENTS = 0x002E;

    /**
     * Package-private; the class is used only through its static methods.
     */
    OWinFoldersJna() {
    }

    /**
     * Allocates the 260-char buffer on first use and zeroes all of it on later calls, so the text
     * read back ends at the new path's end; for example, a 20-char path fetched after a 40-char
     * one cannot pick up that path's last 20 chars.
     */
    private static void clearPathBuffer() {
        if (pathBuffer == null)
            pathBuffer = new char[260];
        else {
            for (int i=0; i<260; i++)
                pathBuffer[i]=0; // clear old values
        }
    }

    public static String getUserDocumentsFolder() {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(CSIDL_MYDOCUMENTS);
        }
        return null;
    }

    public static String getCommonDocumentsFolder() {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(CSIDL_COMMON_DOCUMENTS);
        }
        return null;
    }

    public static String getUserLocalAppDataFolder() {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(CSIDL_LOCAL_APPDATA);
        }
        return null;
    }

    public static String getUserRoamingAppDataFolder() {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(CSIDL_APPDATA);
        }
        return null;
    }

    public static String getCommonAppDataFolder() {
        if ("true".equals(System.getProperty("hoboware.devmode"))) {
            System.out.println("dev mode");
            return System.getProperty("user.dir");
        } else {
            if (OnsetSystem.isWindoze()) {
                return getFolderPath(CSIDL_COMMON_APPDATA);
            }
            return null;
        }
    }

    public static String getProgramFilesFolder() {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(CSIDL_PROGRAM_FILES);
        }
        return null;
    }

    public static String getProgramFilesX86Folder() {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(CSIDL_PROGRAM_FILESX86);
        }
        return null;
    }
    public static String getProgramFilesCommonFolder() {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(CSIDL_PROGRAM_FILES_COMMON);
        }
        return null;
    }

    public static String getProgramFilesX86CommonFolder() {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(CSIDL_PROGRAM_FILES_COMMONX86);
        }
        return null;
    }

    public static String getUserHomeFolder() {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(CSIDL_PROFILE);
        }
        return null;
    }

    /**
     * Lets callers ask for any CSIDL, such as CSIDL_DESKTOP or CSIDL_DESKTOPDIRECTORY, which have
     * no getter of their own.
     */
    public static String getGenericFolder(int whatFolder) {
        if (OnsetSystem.isWindoze()) {
            return getFolderPath(whatFolder);
        }
        return null;
    }

    private static String getFolderPath(int whatFolder) {
        clearPathBuffer();
        // SHGFP_TYPE_CURRENT asks for the folder's current location; the path is written into
        // pathBuffer, and Native.toString reads it up to the first zero char.
        Shell32.INSTANCE.SHGetFolderPath(null, whatFolder, null, ShlObj.SHGFP_TYPE_CURRENT, pathBuffer);
        return Native.toString(pathBuffer);
    }
}
