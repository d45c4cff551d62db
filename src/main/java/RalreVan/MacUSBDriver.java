package RalreVan;

import com.quanora.devicecomm.usb.driver.MacUSBDriverXface;

/*
 * The OUSB driver
 * This class serves as the interface to the OUSB native library.
 *
 * We use JNI - Java Native Interface to call API's within the library
 */
public class MacUSBDriver implements MacUSBDriverXface {

  private OnsetSystem onsetSystem;

  private static final boolean nativeLibraryLoaded;

  // Load the USB library when the class is first loaded
  static {
    // Runs once at class load. Without the native OUSB library (no USB driver installed) the
    // program runs without USB devices.
    boolean loaded;
    try {
      System.loadLibrary("OUSB");
      loaded = true;
    } catch (UnsatisfiedLinkError e) {
      System.out.println("MacUSBDriver: the OUSB library is not installed, no USB devices are available");
      loaded = false;
    }
    nativeLibraryLoaded = loaded;
  }

  /** Whether the native OUSB library is installed; without it no driver object is made. */
  public static boolean isNativeLibraryLoaded() {
    return nativeLibraryLoaded;
  }

  //
  //    Initialize the Library
  //    Parameters: log level, location path
  //    return    : success or error code
  //
  public native short init(int level, byte[] path);

  //
  //    Display USB device by index, debug use
  //    Parameters: device index
  //
  public native String displayDevice(short dev_idx);

  //
  //    Open a USB device by location ID
  //    Parameters: location ID
  //    return    : success or error code
  //
  @Override
  public native short open(int loc);

  //
  //    Close a USB device by location ID
  //    Parameters: location ID
  //    return    : success or error code
  //
  @Override
  public native short close(int loc);

  //
  //    Check a USB device open state by location ID
  //    Parameters: location ID
  //
  @Override
  public native short isOpen(int loc);

  //
  //    Send a command to USB device and wait for the response until timeout
  //    Parameters: location , send buffer, recv buffer, timeout
  //
  @Override
  public native int executeCommand(int loc, byte[] send, byte[] recv, short time);

  //
  //    Send a command to USB device
  //    Parameters: location , send buffer, recv buffer, timeout
  //
  public native int executeCommand2(int loc, byte[] send, byte[] recv, short time);

  //
  //    Send a command to USB device
  //    Parameters: location , send buffer, recv buffer, length
  //
  @Override
  public native int executeCommand3(int loc, byte[] send, byte[] recv, int len);

  //
  //    Send a command to USB device
  //    Parameters: location , send buffer, length
  //
  public native int executeCommand4(int loc, byte[] send, int len);

  //
  //    Send a command to USB device
  //    Parameters: location , send buffer, recv buffer, timeout
  //
  public native int executeCommand5(int loc, byte[] send, byte[] recv, short time);

  //
  //    Receive message into recv buffer with timeout
  //    Parameters: location, recv buffer, timeout
  //
  @Override
  public native int receiveMessage(int loc, byte[] recv, int time);
  //
  //    Terminate a currently blocked READ
  //    Parameters: location
  //
  public native void terminateRead(int loc);

  //
  //    Get USB device Description by device index
  //    Parameters: device index
  //
  public native String getDescription(short index);

  //
  //    Get Vendor Number of USB device by device index
  //    Parameters: device index
  //
  public native String getVendorNumber(short index);

  //
  //    Get Vendor Name of USB device by device index
  //    Parameters: device index
  //
  public native String getVendorName(short index);

  //
  //    Get Serial Number of USB device by device index
  //    Parameters: device index
  //
  public native String getSerialNumber(short index);

  //
  //    Get Vendor ID of USB device by device index
  //    Parameters: device index
  //
  public native String getVendorID(short index);

  //
  //    Get Model Number of USB device by device index
  //    Parameters: device index
  //
  public native String getModelNumber(short index);

  //
  //    Get PID of USB device by device index
  //    Parameters: device index
  //    return    : PID
  //
  public native int getPID(short index);

  //
  //    Get Location ID of USB device by device index
  //    Parameters: device index
  //    return    : Location ID
  //
  @Override
  public native int getLocationID(short index);

  //
  //    Get Version Number of USB device by device index
  //    Parameters: device index
  //    return    : Version Number
  //
  public native int getVersionNumber(short index);

  //
  //    Get Number of USB devices
  //    Parameters: none
  //    return    : number of USB devices
  //
  public native int getDeviceCount();

  //
  //    Find USB device index by location ID
  //    Parameters: location ID
  //    return    : device index
  //
  public native short findDeviceWithLocationID(int loc);

  //
  //    Begin or end a transaction
  //
  public native void beginTransaction();
  /**
   * Pairs with beginTransaction, so every begin needs a matching end.
   */
  public native void endTransaction();

  //
  //    Reset log level
  //    Parameters: log level
  //
  public native void resetLogLevel(int level);

  //
  //    Print USB device collection
  //    Parameters: none
  //
  public native void printCollection();

  //
  //    Read raw bytes into the buffer
  //
  public native int getRawBytes(byte[] recv);

  public void storeOnsetSystem(OnsetSystem os) {
    onsetSystem = os;
  }

  /**
   * Native code can call back here; with no stored system this returns 0 and only prints.
   */
  public int notifyUIOfDeviceChange(int loc, int dir) {
    // Direction 0 is printed as Remove and any other value as Add.
    System.out.println("PC/MacUSBDriver:notifyUIOfDeviceChange, serial # = " + loc + ", Direction = " + (dir == 0
        ? "Remove" : "Add"));
    if (onsetSystem != null)
      return onsetSystem.notifyUIOfDeviceChange(loc, dir);
    else
      return 0;
  }

  public int notifyUIOfReceiverChange(boolean b) {
    if (onsetSystem != null){
		onsetSystem.writeLoggingMessage("PC/MacUSBDriver:notifyUIOfReceiverChange - invoking OnsetSystem.notifyUIOfReceiverChange");
        return onsetSystem.notifyUIOfReceiverChange(b);
	}
    else
      System.out.println("PC/MacUSBDriver:notifyUIOfReceiverChange, no OnsetSystem object");
    // Reached only when no system is stored.
    return 0;

  }

  /**
   * Synchronized so that messages from native callbacks and Java threads don't interleave.
   */
  public synchronized void writeLoggingMessage(String msg) {
    if (onsetSystem != null)
      onsetSystem.writeLoggingMessage(msg);
    else {
      System.out.println("Inside writeLoggingMessage, but m_oSys is null");
      System.out.println("Message is -> " + msg);
    }
  }


  public synchronized void writeOUSBLoggingMessage(String msg) {
    if (onsetSystem != null) {
      System.out.println("Inside MACUSBDriver:writeOUSBLoggingMessage");
      onsetSystem.writeLoggingMessage(msg);
    }
    else {
      System.out.println("Inside writeOUSBLoggingMessage, but m_oSys is null");
      System.out.println("Message is -> " + msg);
    }

  }

  //
  //    run driver to test
  //
  public static void main(String[] args) {

    // definition
    MacUSBDriver oMacDrv = new MacUSBDriver();
    byte[] pSend = new byte[10];
    byte[] pRecv = new byte[100];
    short  lRet;
    //-----------------------------------------------------------------------
    // test Init
    //-----------------------------------------------------------------------
    lRet = oMacDrv.init(1, "foo".getBytes());
    System.out.println("back from init with " + lRet);
    // Only a negative init result counts as an error, and it becomes the process exit code.
    if ((lRet < 0)) {
      System.out.println("Error return from init = " + lRet);
      System.exit( lRet );
    }

    //-----------------------------------------------------------------------
    // test open
    //-----------------------------------------------------------------------
    int   locId = 0x000A3C41;
    lRet = oMacDrv.open(locId);
    System.out.println("back from open with " + lRet);

    //-----------------------------------------------------------------------
    // test executeCommand
    //-----------------------------------------------------------------------
    pSend[0] = (byte)0x01;
    pSend[1] = (byte)0x02;
    int   wLen = 0;

    wLen = oMacDrv.executeCommand(locId, pSend, pRecv, (short)100);
    // pRecv[0] is printed as the status byte of the reply.
    System.out.println("back from executeCommand with " + wLen + ", status = " + pRecv[0]);

    //-----------------------------------------------------------------------
    // test close
    //-----------------------------------------------------------------------
    lRet = oMacDrv.close(locId);
    System.out.println("back from close with " + lRet);

  }

} // end of MacUSBDriver
