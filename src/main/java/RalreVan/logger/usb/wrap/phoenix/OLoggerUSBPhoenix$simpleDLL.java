package RalreVan.logger.usb.wrap.phoenix;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * This is the interface class the jna will use to find the functions in the dll.
 * The functions have to match the function names in the dll.
 */
public interface OLoggerUSBPhoenix$simpleDLL extends Library 
{	OLoggerUSBPhoenix$simpleDLL INSTANCE = (OLoggerUSBPhoenix$simpleDLL) Native.loadLibrary("JavaDLL",OLoggerUSBPhoenix$simpleDLL.class);
	boolean PerformFirmwareUpdate(String filePath);
	boolean IssueDeviceReset();
}
