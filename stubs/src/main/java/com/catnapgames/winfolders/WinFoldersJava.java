/*
 * Stand-in for the outside Windows special-folder library com.catnapgames.winfolders.WinFoldersJava,
 * which no registry serves. It asks Windows' shell for the folder of a CSIDL number through JNA (a
 * served library); on a machine without Windows the shell is not there and the call fails, as the
 * native original does without its DLL (OWinFolders calls it only on Windows).
 */
package com.catnapgames.winfolders;

import com.sun.jna.platform.win32.Shell32Util;

public class WinFoldersJava {
	public static String getSpecialFolderPath(int csidl) {
		return Shell32Util.getFolderPath(csidl);
	}
}
